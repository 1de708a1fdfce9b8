/*
 * Opens a multimedia item in a viewer picked from the system chooser. It uses the kept file when
 * it exists and the remote URL otherwise.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.File;

/**
 * Shows a multimedia image in a viewer app the agent picks: the file the app keeps of it, or its URL
 * while none is kept.
 */
public class ActionShowMedia extends LinkedAction {

	private final String multimediaId;
	private final String url;
	private final String subType;

	public ActionShowMedia(Activity activity, String multimediaId, String url, String subType) {
		super(activity, true);
		this.multimediaId = multimediaId;
		this.url = url;
		this.subType = subType;
	}

	@Override
	public void doAction() {
		File file = new MultimediaLinksService(getActivity()).getFile(multimediaId, true, null);
		// An existing file is exposed through a content URI; otherwise the stored URL is parsed as
		// is.
		Uri uri = file.exists() ? UMovUtils.getUriForFile(getActivity(), file) : Uri.parse(url);
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "I".equalsIgnoreCase(subType) ? "image/*" : null)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		getResult().setIntent(Intent.createChooser(view, null));
	}
}
