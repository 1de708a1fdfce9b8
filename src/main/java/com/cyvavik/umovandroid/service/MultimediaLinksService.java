/*
 * Every path goes through extractMultimediaIdFromUrl, so a URL's last path segment is both the
 * name of its kept file and the loader's id. Two URLs that end in the same segment therefore share
 * one file. setImageByUrlOrDefaultImage shows a placeholder first, then load starts an ImageLoader
 * whose error handler may try the default URL once.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.imageloader.DefaultImageLoaderDelegate;
import com.cyvavik.umovandroid.imageloader.ImageLoader;
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.squareup.picasso.Callback;

import java.io.File;

/**
 * Images and media files the app gets by URL from its server. A media's id is the file name of its
 * URL; after a download it is kept under that name in the app's files, folder media. Images are
 * shown through the ImageLoader: from its memory cache, the kept file or a download.
 */
public class MultimediaLinksService {

	private final Context context;

	public MultimediaLinksService(Context context) {
		this.context = context;
	}

	public String extractMultimediaIdFromUrl(String url) {
		// A URL whose path ends in media/a.png gives "a.png", even with a query string after it. A
		// null URL, or one with no path, gives the empty string instead of null.
		String id = url == null ? null : Uri.parse(url).getLastPathSegment();
		return id == null ? "" : id;
	}

	/**
	 * Where the media is kept on the device, whether it is there yet or not: by its id alone, so
	 * isRemote and mediaKey do not change the place.
	 */
	public File getFile(String mediaId, boolean isRemote, String mediaKey) {
		return new File(new File(context.getFilesDir(), "media"), mediaId);
	}

	/**
	 * A media of the server must be downloaded while the device does not keep it.
	 */
	public boolean mustDownloadMedia(String mediaId, boolean isRemote, String mediaKey) {
		// A local media (isRemote false) is never downloaded, even when no file is kept for it.
		return isRemote && !getFile(mediaId, isRemote, mediaKey).exists();
	}

	/**
	 * The logo the server serves at media/KEY.png, as the device keeps it. While it is not kept,
	 * this gives null and downloads it in the background for the next time.
	 */
	public Bitmap getLogo(String key) {
		// The server URL is joined as is, so it must end with a slash. For a base ending in "/"
		// and key "top", the URL ends "media/top.png" and the mediaId is "top.png". The settings
		// asset is read again on each call.
		String url = new SettingsPropertiesService(context).getSettingsProperties().getServerUrl() + "media/" + key + ".png";
		String mediaId = extractMultimediaIdFromUrl(url);
		Bitmap logo = new DefaultImageLoaderDelegate().loadImageFromDisk(context, url, mediaId, null, null);
		// On a first call nothing is kept yet, so the caller gets null. Only a later call, once
		// the background load has finished, can return the bitmap.
		if (logo == null)
			new ImageLoader(context, mediaId, key, url, true, null, null, 0, 0, this).loadImageIntoImageViewAsync();
		return logo;
	}

	public void setImageByUrlOrDefaultImage(String defaultUrl, String url, ImageView imageView, boolean fit, int width, int height, int placeholderResourceId) {
		setImageByUrlOrDefaultImage(defaultUrl, url, imageView, fit, null, width, height, placeholderResourceId, null);
	}

	/**
	 * Shows the image at the URL, or at the default URL when there is none or it fails, and the
	 * placeholder (the location icon for 0) until then. The load is told to the listener or, without
	 * one, to the Picasso callback.
	 */
	public void setImageByUrlOrDefaultImage(String defaultUrl, String url, ImageView imageView, boolean fit, ImageLoaderListener listener, int width, int height, int placeholderResourceId, final Callback callback) {
		if (fit)
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The placeholder replaces any earlier image before loading starts. A
		// placeholderResourceId of 0 means the location icon.
		imageView.setImageResource(placeholderResourceId != 0 ? placeholderResourceId : R.drawable.icon_location);
		// A listener that is given wins. The Picasso callback is wrapped only when there is no
		// listener, so with both given the callback is never called.
		if (listener == null && callback != null) {
			listener = new ImageLoaderListener() {

				@Override
				public void onLoadStarted() {
				}

				@Override
				public void onLoadSuccess() {
					callback.onSuccess();
				}

				@Override
				public void onLoadError() {
					callback.onError();
				}
			};
		}
		// With a non-empty url, it loads url and keeps defaultUrl as the fallback. With a null or
		// empty url, it loads defaultUrl directly with no fallback, so a failure there goes
		// straight to the listener.
		boolean hasUrl = !TextUtils.isEmpty(url);
		load(hasUrl ? url : defaultUrl, hasUrl ? defaultUrl : null, imageView, listener, width, height);
	}

	private void load(String url, final String defaultUrl, final ImageView imageView, final ImageLoaderListener listener, final int width, final int height) {
		// A new loader is made for each attempt, and its id is the last path segment of the URL
		// being tried.
		final ImageLoader imageLoader = new ImageLoader(context, extractMultimediaIdFromUrl(url), null, url, true, null, imageView, width, height, this);
		imageLoader.setListener(new ImageLoaderListener() {

			@Override
			public void onLoadStarted() {
				// Start and success are passed through unchanged; the listener may be null.
				if (listener != null)
					listener.onLoadStarted();
			}

			@Override
			public void onLoadSuccess() {
				if (listener != null)
					listener.onLoadSuccess();
			}

			// The retry passes a null fallback, so there is at most one retry, and a second
			// failure reaches the listener. If the view's tag is no longer this loader, the retry
			// is skipped and the listener gets the error.
			@Override
			public void onLoadError() {
				// A view that went on to another image keeps it.
				if (!TextUtils.isEmpty(defaultUrl) && imageView.getTag() == imageLoader)
					load(defaultUrl, null, imageView, listener, width, height);
				else if (listener != null)
					listener.onLoadError();
			}
		});
		imageLoader.loadImageIntoImageViewAsync();
	}
}
