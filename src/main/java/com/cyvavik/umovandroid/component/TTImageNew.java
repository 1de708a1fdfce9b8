/*
 * Offers three ways to fill an image field, each button shown only when the field is editable:
 * camera and gallery when the input method does not draw, drawing when it does. The camera path
 * writes into a file from newMediaFile and marks the image as coming from the external camera; the
 * gallery and drawing paths clear that mark. The fields screen reads getCameraFile and
 * isImageFromExternalCamera when a result comes back. showAnswer shows the answer's image decoded
 * at reduced size and lists the field's photo historicals for the current item.
 */
package com.cyvavik.umovandroid.component;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.action.ActionSelectPhotoHistoricalList;
import com.cyvavik.umovandroid.imagegallery.MediaGallery;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.service.ImageService;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.util.ImageUtils;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.ActivityDrawNew;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;

import java.io.File;

/**
 * An image field (type I): a photo taken with the camera app or picked from the gallery, or a
 * drawing for the drawing input method; the answer is the image file's path. It shows the photo
 * and lists the photos taken for the field, each shown by a tap, to go back or delete it.
 */
public class TTImageNew extends TTMediaComponent {

	/**
	 * Only openCamera assigns it, so it keeps the last camera file even after the gallery or
	 * drawing is used.
	 */
	private File cameraFile;
	/**
	 * True only from a camera request until the next gallery or drawing tap.
	 */
	private boolean imageFromExternalCamera;

	public TTImageNew(Field field, TaskExecutionManager taskExecutionManager) {
		super(field, R.layout.ttimage, taskExecutionManager);
	}

	@Override
	protected void setUpView() {
		boolean drawing = field.isInputMethodWithDraw();
		View camera = view.findViewById(R.id.ttImageCameraButton);
		View gallery = view.findViewById(R.id.ttImageGalleryButton);
		View draw = view.findViewById(R.id.ttImageDrawButton);
		camera.setVisibility(isEditable() && !drawing ? View.VISIBLE : View.GONE);
		// The gallery button copies the camera's visibility, so both are shown or hidden together.
		gallery.setVisibility(camera.getVisibility());
		draw.setVisibility(isEditable() && drawing ? View.VISIBLE : View.GONE);
		// The camera opens only with the CAMERA permission; when it must be asked for, the fields
		// screen runs openCamera once it is granted.
		camera.setOnClickListener(button -> runWithPermission(Manifest.permission.CAMERA, this::openCamera));
		gallery.setOnClickListener(button -> {
			// The mark is cleared before leaving, so the coming result is not taken as a camera
			// photo.
			imageFromExternalCamera = false;
			new MediaGallery(activity).openGallery(field, 0);
		});
		draw.setOnClickListener(button -> {
			imageFromExternalCamera = false;
			startForResult(new Intent(activity, ActivityDrawNew.class).putExtra(Intent.EXTRA_TITLE, field.getDescription()));
		});
	}

	/**
	 * The camera app writes the photo to a new file; the gallery's newest image is noted first, so
	 * that a copy the camera app adds to the gallery can be deleted.
	 */
	private void openCamera() {
		imageFromExternalCamera = true;
		// A new file each time, named from the field's id and the current time in milliseconds.
		cameraFile = newMediaFile(".jpg");
		// The id is stored on the activity's own intent, so the fields screen can read it back
		// when the camera result returns.
		activity.getIntent().putExtra(ActivityFields.ID_EXTRA_LAST_MEDIA_FROM_MEDIA_GALLERY, new ImageService(activity).getLastMediaIdFromMediaGallery(activity.getContentResolver()));
		((ActivityFields) activity).launchOpenCameraLauncher(field.getId(), UMovUtils.getUriForFile(activity, cameraFile));
	}

	/**
	 * The file the camera app was last asked to write the photo in; null before.
	 */
	public File getCameraFile() {
		return cameraFile;
	}

	public boolean isImageFromExternalCamera() {
		return imageFromExternalCamera;
	}

	/**
	 * Shows the photo and the list of the field's photos again.
	 */
	public void updatePhotoButton() {
		// Before createView there is no view to update; the answer is drawn when the view is made.
		if (view != null)
			showAnswer();
	}

	@Override
	protected void showAnswer() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize 4 decodes every fourth pixel in each direction, so a 4000 by 3000 photo
		// loads as 1000 by 750, a sixteenth of the memory.
		options.inSampleSize = 4;
		((ImageView) view.findViewById(R.id.ttImagePhoto)).setImageBitmap(getAnswer().isEmpty() ? null : ImageUtils.decodeFile(getAnswer(), options));
		LinearLayout list = view.findViewById(R.id.ttImageHistoricalList);
		// The list is rebuilt from scratch on each call, so repeated calls never duplicate rows.
		list.removeAllViews();
		// Only this field's historicals for the current item are listed, so TaskExecutionManager
		// must have a current item here.
		for (MediaHistorical media : new MediaHistoricalService(context).retrieveByField(field.getId(), TaskExecutionManager.getInstance().getCurrentItem().getId())) {
			TextView row = new TextView(activity);
			// Each row shows only the file's name, without its folder.
			row.setText(new File(media.getFileNameWithPath()).getName());
			row.setPadding(0, 12, 0, 12);
			// A tap hands that row's historical to ActionSelectPhotoHistoricalList.
			row.setOnClickListener(text -> new ActionSelectPhotoHistoricalList(activity, false, media).execute());
			list.addView(row);
		}
	}
}
