package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cyvavik.toptrade.R;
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
	 * The logo stored under that key in the app's files, or null when there is none.
	 */
	public Bitmap getLogo(String key) {
		return BitmapFactory.decodeFile(new File(context.getFilesDir(), key + ".png").getPath());
	}
}
