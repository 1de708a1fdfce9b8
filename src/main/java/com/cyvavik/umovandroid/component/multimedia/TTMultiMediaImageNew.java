/*
 * Loads the answer's image by URL through MultimediaLinksService each time the answer is shown,
 * and wires the image's tap and long tap to showing and sharing. Both derive the multimedia id
 * from the current answer, so changing the answer changes what is shown and shared. The
 * constructor sets the answer before any view exists, so it is first drawn by createView.
 */
package com.cyvavik.umovandroid.component.multimedia;

import android.view.View;
import android.widget.ImageView;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.action.ActionGetAndShareMultimediaImage;
import com.cyvavik.umovandroid.action.ActionShowMedia;
import com.cyvavik.umovandroid.component.TTMediaComponent;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.MultimediaLinksService;

/**
 * A multimedia field whose answer is the URL of an image (type M, subtype I), the field's URL at
 * first. Among other fields it shows the image: a tap shows it in the phone's viewer, a long tap
 * shares it when the activity shares data with other apps. Alone on its page, the fields screen
 * shows it full screen.
 */
public class TTMultiMediaImageNew extends TTMediaComponent implements View.OnClickListener, View.OnLongClickListener {

	public TTMultiMediaImageNew(Field field, TaskExecutionManager taskExecutionManager) {
		super(field, R.layout.ttmultimediaimage, taskExecutionManager);
		// view is still null here, so setAnswer only stores the URL without drawing it.
		setAnswer(field.getUrl());
	}

	@Override
	protected void setUpView() {
		View image = view.findViewById(R.id.ttMultimediaImage);
		image.setOnClickListener(this);
		// Without sharing, no long tap listener is set, so a long tap does nothing.
		if (TaskExecutionManager.getInstance().getCurrentActivityTask().isShareDataWithUMovApps())
			image.setOnLongClickListener(this);
	}

	@Override
	protected void showAnswer() {
		new MultimediaLinksService(activity).setImageByUrlOrDefaultImage(null, getAnswer(), view.findViewById(R.id.ttMultimediaImage), true, 0, 0, 0);
	}

	@Override
	public void onClick(View view) {
		new ActionShowMedia(activity, getMultimediaId(), getAnswer(), field.getSubType()).execute();
	}

	@Override
	public boolean onLongClick(View view) {
		// The file is fetched for the id and handed to the share action with that id; returning
		// true consumes the long tap so no click follows.
		new ActionGetAndShareMultimediaImage(activity, new MultimediaLinksService(activity).getFile(getMultimediaId(), true, null), getMultimediaId()).execute();
		return true;
	}

	private String getMultimediaId() {
		return new MultimediaLinksService(activity).extractMultimediaIdFromUrl(getAnswer());
	}

	@Override
	public boolean isMediaType() {
		// False: the answer is a URL, not a local media file.
		return false;
	}
}
