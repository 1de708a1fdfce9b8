/*
 * Shares a kept multimedia image through the system share chooser. When the file is absent, it
 * only reports that the image has not been downloaded.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.File;

/**
 * Shares a multimedia image the app keeps (its file, named by the multimedia id) with an app the
 * agent picks; an image not kept yet gives a message.
 */
public class ActionGetAndShareMultimediaImage extends LinkedAction {

	private final File file;
	private final String multimediaId;

	public ActionGetAndShareMultimediaImage(Activity activity, File file, String multimediaId) {
		super(activity, true);
		this.file = file;
		this.multimediaId = multimediaId;
	}

	@Override
	public void doAction() {
		if (!file.exists()) {
			getResult().setMessage(LanguageService.getValue(getActivity(), "multimedia.notDownloaded"));
			return;
		}
		// The content URI from UMovUtils.getUriForFile, together with
		// FLAG_GRANT_READ_URI_PERMISSION, lets the receiving app read the file. The multimedia id
		// goes along as EXTRA_TITLE.
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, UMovUtils.getUriForFile(getActivity(), file))
				.putExtra(Intent.EXTRA_TITLE, multimediaId).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The chooser is given no title.
		getResult().setIntent(Intent.createChooser(send, null));
	}
}
