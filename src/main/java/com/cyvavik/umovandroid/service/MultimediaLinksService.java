package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class MultimediaLinksService {

	private final Context context;

	public MultimediaLinksService(Context context) {
		this.context = context;
	}

	/**
	 * The logo stored under that key in the app's files, or null when there is none.
	 */
	public Bitmap getLogo(String key) {
		return BitmapFactory.decodeFile(new File(context.getFilesDir(), key + ".png").getPath());
	}
}
