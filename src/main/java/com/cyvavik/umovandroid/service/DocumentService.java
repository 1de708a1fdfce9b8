package com.cyvavik.umovandroid.service;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.cyvavik.umovandroid.component.TTDocument;

/**
 * The documents of document fields.
 */
public class DocumentService {

	public DocumentService(Context context) {
	}

	public void onPickUpDocument(ContentResolver contentResolver, Uri uri, TTDocument document) {
	}
}
