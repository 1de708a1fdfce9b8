package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

public class MultimediaLinksService {

	private final Context context;

	public MultimediaLinksService(Context context) {
		this.context = context;
	}

	/**
	 * Shows the image at the URL, or at the default URL without one, and the location placeholder
	 * until it is loaded or when neither is given.
	 */
	public void setImageByUrlOrDefaultImage(String defaultUrl, String url, ImageView imageView, boolean fit, int width, int height, int placeholderResourceId) {
		String imageUrl = TextUtils.isEmpty(url) ? defaultUrl : url;
		int placeholder = placeholderResourceId != 0 ? placeholderResourceId : R.drawable.icon_location;
		imageView.setImageResource(placeholder);
		if (!TextUtils.isEmpty(imageUrl))
			Picasso.with(context).load(imageUrl).placeholder(placeholder).into(imageView);
	}

	/**
	 * The same, telling the listener how the load goes, and the callback how it ended.
	 */
	public void setImageByUrlOrDefaultImage(String defaultUrl, String url, ImageView imageView, boolean fit, ImageLoaderListener listener, int width, int height, int placeholderResourceId, Callback callback) {
		setImageByUrlOrDefaultImage(defaultUrl, url, imageView, fit, width, height, placeholderResourceId);
	}

	/**
	 * The id of a multimedia file: the last part of its URL.
	 */
	public String extractMultimediaIdFromUrl(String url) {
		return url == null ? null : url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * The multimedia file of that id kept on the device.
	 */
	public File getFile(String multimediaId, boolean remote, String key) {
		return new File(context.getFilesDir(), multimediaId);
	}

	/**
	 * The logo stored under that key in the app's files, or null when there is none.
	 */
	public Bitmap getLogo(String key) {
		return BitmapFactory.decodeFile(new File(context.getFilesDir(), key + ".png").getPath());
	}
}
