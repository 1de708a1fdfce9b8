/*
 * Drives ActivityAnaliticalQueryByUrlPublic through its WebViewClient callbacks to check the
 * loading layout, the page, the error container and the try-again button, which loads the URL
 * given in EXTRA_URL again. Robolectric's ShadowWebView records the last loaded URL and exposes
 * the client the activity installed, so the test calls the callbacks itself in the order a real
 * load would fire them.
 */
package com.cyvavik.umovandroid.view;

import android.content.Intent;
import android.view.View;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvavik.toptrade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityAnaliticalQueryByUrlPublicTest {

	/**
	 * Builds a minimal WebResourceRequest for the URL, marked as a main-frame GET with no
	 * redirect, gesture or headers, to hand to onReceivedError.
	 */
	private static WebResourceRequest mainFrameRequest(String url) {
		return new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(url); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return false; }
			public String getMethod() { return "GET"; }
			public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
		};
	}

	@Test
	public void showsLoadingThenThePageOrTheErrorWithTryAgain() {
		String url = "http://127.0.0.1:8085/link/7";
		ActivityAnaliticalQueryByUrlPublic activity = Robolectric.buildActivity(ActivityAnaliticalQueryByUrlPublic.class,
				new Intent().putExtra(ActivityAnaliticalQueryByUrlPublic.EXTRA_URL, url)).setup().get();
		WebView webView = activity.findViewById(R.id.urlPublicAnaliticalQueryWebView);
		ShadowWebView shadowWebView = shadowOf(webView);
		WebViewClient client = shadowWebView.getWebViewClient();
		// setup() runs the activity through creation, and the URL from the extra is loaded at
		// once.
		assertEquals(url, shadowWebView.getLastLoadedUrl());

		client.onPageStarted(webView, url, null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutLoadingUrl).getVisibility());
		client.onPageFinished(webView, url);
		assertEquals(View.GONE, activity.findViewById(R.id.layoutLoadingUrl).getVisibility());
		assertEquals(View.VISIBLE, webView.getVisibility());

		// The error arrives between start and finish, and the finish that follows must keep the
		// error container showing and the WebView hidden.
		client.onPageStarted(webView, url, null);
		client.onReceivedError(webView, mainFrameRequest(url), null);
		client.onPageFinished(webView, url);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.errorPageContainer).getVisibility());
		assertEquals(View.GONE, webView.getVisibility());

		// Loading a blank page first changes the last loaded URL, so the final assertion shows
		// that the try-again click loaded the extra's URL again.
		webView.loadUrl("about:blank");
		activity.findViewById(R.id.analiticalQueryResultTryAgain).performClick();
		assertEquals(url, shadowWebView.getLastLoadedUrl());
	}
}
