/*
 * Loads a URL in a WebView and switches between a loading layout, the page and an error layout
 * with a try-again action. The WebViewClient callbacks share the loadFailed flag, so that the end
 * of a failed load keeps the page hidden.
 */
package com.cyvavik.umovandroid.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvavik.umovandroid.databinding.ActivityAnaliticalqueryByUrlpublicBinding;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

/**
 * Shows a web page by its URL (EXTRA_URL): loading while it loads, then the page, or the error text
 * with try again when it can't be loaded.
 */
public class ActivityAnaliticalQueryByUrlPublic extends TTActionBarActivity {

	public static final String EXTRA_URL = "url";

	private ActivityAnaliticalqueryByUrlpublicBinding binding;
	/**
	 * Set by onReceivedError, cleared by onPageStarted and read by onPageFinished.
	 */
	private boolean loadFailed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The up arrow is handled by onOptionsItemSelected, which closes the screen.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		binding = ActivityAnaliticalqueryByUrlpublicBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		final String url = getIntent().getStringExtra(EXTRA_URL);
		binding.toolbar.setTitle(url);
		binding.urlPublicAnaliticalQueryWebView.getSettings().setJavaScriptEnabled(true);
		binding.urlPublicAnaliticalQueryWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
				// The flag is cleared on every start, so a successful try again shows the page,
				// and any error layout left from before is hidden.
				loadFailed = false;
				binding.layoutLoadingUrl.setVisibility(View.VISIBLE);
				binding.errorPageContainer.setVisibility(View.GONE);
			}

			@Override
			public void onPageFinished(WebView view, String pageUrl) {
				binding.layoutLoadingUrl.setVisibility(View.GONE);
				// onPageFinished is also called after a failed load; the flag keeps the WebView
				// hidden then, so the error layout stays in view.
				binding.urlPublicAnaliticalQueryWebView.setVisibility(loadFailed ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// Errors from images, scripts or frames inside the page are ignored; only a
				// failure of the page itself switches to the error layout.
				if (!request.isForMainFrame())
					return;
				loadFailed = true;
				binding.errorPageContainer.setVisibility(View.VISIBLE);
				binding.urlPublicAnaliticalQueryWebView.setVisibility(View.GONE);
			}
		});
		// Try again reloads the same URL, and onPageStarted then resets the layouts.
		binding.tryAgainText.setOnClickListener(view -> binding.urlPublicAnaliticalQueryWebView.loadUrl(url));
		binding.urlPublicAnaliticalQueryWebView.loadUrl(url);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the action bar's up button.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
