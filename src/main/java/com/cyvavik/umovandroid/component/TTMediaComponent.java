/*
 * Holds the answer of a field filled by another screen or app and drives that round trip.
 * createView binds the activity and view, hides the start button of a non-editable field, lets the
 * subclass wire its buttons in setUpView and then shows the answer. Subclasses start the other
 * screen with startForResult, or through runWithPermission when a permission is needed; both use
 * the field's order index as request code, and the permission work is kept until the screen asks
 * for it. The answer lives only in this object: setAnswer validates and stores it and redraws once
 * a view exists, and it is written to the parcel for backup.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.MediaHistoricalService;

import java.io.File;

/**
 * A field answered through another screen or app, not typed: a media file, whose path is the
 * answer and which is kept as a media historical of the field too (isMediaType), or an address, or
 * a multimedia URL. The other screen's result comes back to the fields screen by the field's order
 * index. Its layout's mediaAnswer shows the answer (a media file by its name); its mediaButton, when
 * it has one, starts the other screen, and is hidden when the field is not editable.
 */
public abstract class TTMediaComponent extends TTComponent {

	/**
	 * Null until createView runs; the subclasses' buttons and callbacks use it to start screens.
	 */
	protected Activity activity;
	/**
	 * Null until createView runs; setAnswer checks it before drawing, while showAnswer assumes it
	 * is set.
	 */
	protected View view;
	/**
	 * Starts empty; getAnswer and getAnswerExternalValue both return it unchanged.
	 */
	private String answer = "";
	/**
	 * The last work passed to runWithPermission while the permission was missing; a later request
	 * replaces it.
	 */
	private Runnable runnableAfterPermission;

	protected TTMediaComponent(Field field, int layoutId, TaskExecutionManager taskExecutionManager) {
		super(field, layoutId, taskExecutionManager);
	}

	@Override
	public View createView(Activity activity) {
		this.activity = activity;
		view = super.createView(activity);
		View button = view.findViewById(R.id.mediaButton);
		// A layout without mediaButton is allowed; the button is hidden before setUpView, which
		// may still attach listeners to it.
		if (button != null && !isEditable())
			button.setVisibility(View.GONE);
		// Order matters: the activity and view must be set before setUpView and showAnswer use
		// them.
		setUpView();
		showAnswer();
		return view;
	}

	/**
	 * Sets up the buttons of the view.
	 */
	protected abstract void setUpView();

	protected void showAnswer() {
		TextView answerText = view.findViewById(R.id.mediaAnswer);
		// For a media file only the name shows, so "/data/fields/12_5.jpg" shows "12_5.jpg"; other
		// types show the full text.
		answerText.setText(isMediaType() ? new File(answer).getName() : answer);
	}

	/**
	 * A file for a new media of the field, in the app's files, folder fields: the field's id, the
	 * time and the suffix name it.
	 */
	public File newMediaFile(String suffix) {
		File folder = new File(context.getFilesDir(), "fields");
		// mkdirs creates the folder the first time and does nothing when it exists; its result is
		// not checked.
		folder.mkdirs();
		// Field 12 with suffix ".jpg" at 5000 ms gives "12_5000.jpg"; two calls for one field
		// within the same millisecond give the same name.
		return new File(folder, field.getId() + "_" + System.currentTimeMillis() + suffix);
	}

	/**
	 * The media file collected becomes the answer and a media historical of the field, for the
	 * current item.
	 */
	public void setMediaFile(File file) {
		// The historical is recorded first; then the path becomes the answer and the change is
		// reported as the user's.
		new MediaHistoricalService(context).create(field.getId(), TaskExecutionManager.getInstance().getCurrentItem().getId(), file.getPath());
		setAnswer(file.getPath());
		notifyValueChangedByUser();
	}

	/**
	 * Runs the work now when the permission is granted; otherwise asks for it, and the screen runs
	 * the work once it is granted.
	 */
	protected void runWithPermission(String permission, Runnable runnable) {
		// Granted permissions run the work synchronously, on the caller's thread.
		if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
			runnable.run();
		} else {
			runnableAfterPermission = runnable;
			// The screen's permission result arrives with the field's order index as request code,
			// which lets it find this component and its kept work.
			ActivityCompat.requestPermissions(activity, new String[]{permission}, field.getOrderIndex());
		}
	}

	@Override
	public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission() {
		return runnableAfterPermission;
	}

	protected void startForResult(Intent intent) {
		// The result reaches the activity's onActivityResult with the field's order index as
		// request code.
		activity.startActivityForResult(intent, field.getOrderIndex());
	}

	@Override
	public String getAnswer() {
		return answer;
	}

	@Override
	public String getAnswerExternalValue() {
		return answer;
	}

	@Override
	public void setAnswer(String answer) {
		// validateAnswer may change the value before it is stored; the view is redrawn only once
		// it exists.
		this.answer = validateAnswer(answer);
		if (view != null)
			showAnswer();
	}

	@Override
	public void setExpressionValueForEachFieldType(ExpressionValue expressionValue) {
		// The expression's JSON form is kept as the last value set by expressions, and its plain
		// text form becomes the answer.
		setLastValueSettedByValueExpressions(expressionValue.toJsonString());
		setAnswer(expressionValue.toString());
		notifyValueChangedByExpressionValue();
	}

	@Override
	public boolean hasValidContent() {
		// Any answer, even an empty one, counts as valid content.
		return true;
	}

	@Override
	public void refreshContent() {
		// Refreshing validates and redraws the current answer again.
		setAnswer(answer);
	}

	@Override
	public boolean isMediaType() {
		return true;
	}

	@Override
	public void onEditingEnded() {
	}

	@Override
	protected void writeComponentTypeToParcel(Parcel dest) {
		// Marks the parcel as holding a media base component.
		dest.writeInt(ComponentBaseType.MEDIA_BASE_COMPONENT.getType());
	}

	@Override
	protected void doBackupComponentProperties(Parcel dest) {
		// Only the answer is backed up; the activity, view and kept permission work are not.
		dest.writeString(answer);
	}
}
