/*
 * Shows the answer in a WebView, loading it as a URL or as inline HTML by the field's subtype.
 * setUpView configures the WebView once, before showAnswer first loads it, and each later
 * setAnswer reloads the page.
 */
package com.cyvavik.umovandroid.component.multimedia;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.component.TTMediaComponent;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.util.UMovUtils;

/**
 * A multimedia field whose answer is the URL of a page (type M, subtype U) or a page's HTML
 * (subtype X), the field's URL at first. Among other fields it shows the page, following its links
 * in place; alone on its page, the fields screen shows it full screen.
 */
public class TTMultiMediaWeb extends TTMediaComponent {

	public TTMultiMediaWeb(Field field, TaskExecutionManager taskExecutionManager) {
		super(field, R.layout.ttmultimediaweb, taskExecutionManager);
		setAnswer(field.getUrl());
	}

	@Override
	protected void setUpView() {
		new UMovUtils(activity).addSettingsOnWebView(view.findViewById(R.id.ttMultimediaWebView), new WebViewClient(), new WebChromeClient());
	}

	@Override
	protected void showAnswer() {
		WebView webView = view.findViewById(R.id.ttMultimediaWebView);
		// Subtype X is compared ignoring case, so "x" also loads as HTML; any other subtype, or
		// none, loads as a URL.
		if ("X".equalsIgnoreCase(field.getSubType()))
			webView.loadData(getAnswer(), "text/html; charset=UTF-8", null);
		else
			webView.loadUrl(getAnswer());
	}

	@Override
	public boolean isMediaType() {
		// False: the answer is a URL or HTML text, not a media file.
		return false;
	}
}
