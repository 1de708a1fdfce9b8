/*
 * Shows a photo from the media history in a dialog, with a back button and a delete button. run
 * posts the work to the handler of the hosting screen, so the activity must be a TTActivityBase or
 * the cast fails. The file is read into bytes and decoded into a bitmap; if the read reports
 * failure, no dialog appears at all. Both buttons release the bitmap, and delete first runs
 * ActionDeletePhotoHistorical for this entry.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.ReadBytesResult;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.util.ImageUtils;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.TTActivityBase;

public class ActionSelectPhotoHistoricalList extends ActionBehavior {

	private MediaHistorical mediaHistorical;
	/**
	 * Helper used to read the photo file into bytes.
	 */
	private UMovUtils uMovUtils;

	public ActionSelectPhotoHistoricalList(Activity activity, boolean canNavigate, MediaHistorical mediaHistorical){
		super(activity, canNavigate);
		this.mediaHistorical = mediaHistorical;
		uMovUtils = new UMovUtils(getActivity());
	}

	@Override
	public void run() {
		((TTActivityBase) this.getActivity()).getHandler().post(new Runnable() {
			@Override
			public void run() {
				final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				ImageView imageView = new ImageView(getActivity());
				ReadBytesResult readBytesResult = uMovUtils.getBytesFromFile(mediaHistorical.getFileNameWithPath());

				if (readBytesResult.isSuccess()){
					final Bitmap bitmap = BitmapFactory.decodeByteArray(readBytesResult.getData(), 0, readBytesResult.getData().length);
					imageView.setImageBitmap(bitmap);
					builder.setView(imageView);
					// The dialog cannot be cancelled, so it closes only through one of the two
					// buttons, each of which releases the bitmap.
					builder.setCancelable(false);
					builder.setPositiveButton(LanguageService.getValue(getActivity(), "general.back"), new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ImageUtils.releaseBitmapForFreeMemory(bitmap);
						}
					});
					builder.setNegativeButton(LanguageService.getValue(getActivity(), "general.delete"), new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							(new ActionDeletePhotoHistorical(getActivity(), true, mediaHistorical)).execute();
							ImageUtils.releaseBitmapForFreeMemory(bitmap);
						}						});
					builder.create().show();

				}
			}
		});
	}
}
