/*
 * Switches one screen between viewing a photo file and drawing over it. setContentView swaps
 * between two bindings inflated once, and the drawing flag selects the menu and what back does. OK
 * while drawing stretches the transparent drawing over the decoded photo, overwrites the file as
 * JPEG and goes back to viewing. OK while viewing closes the screen.
 */
package com.cyvavik.umovandroid.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.cyvavik.umovandroid.databinding.ActivityDrawEditPhotoBinding;
import com.cyvavik.umovandroid.databinding.ActivityEditPhotoViewBinding;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.util.ImageUtils;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The photo editor of an image field: it shows the photo (EXTRA_PHOTO, a file path); Draw draws on
 * it with a thin, medium or thick pen, and OK there writes the drawing into the photo and shows it
 * again (back leaves the drawing). Its result is always RESULT_OK with RESULT_FROM_PHOTO_EDITOR, so
 * that the fields screen shows the photo again and backs it up.
 */
public class ActivityEditPhoto extends TTActionBarActivity {

	public static final String EXTRA_PHOTO = "photo";
	private static final int MENU_DRAW = 1;
	private static final int MENU_OK = 2;

	private ActivityEditPhotoViewBinding viewBinding;
	private ActivityDrawEditPhotoBinding drawBinding;
	private String photo;
	/**
	 * True while the drawing layout is shown; showPhoto and showDrawing set it before rebuilding
	 * the menu.
	 */
	private boolean drawing;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		photo = getIntent().getStringExtra(EXTRA_PHOTO);
		setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));
		// The result is set before anything else, so every way out, including back, returns
		// RESULT_OK.
		setResult(RESULT_OK, new Intent().putExtra("RESULT_FROM_PHOTO_EDITOR", true));
		viewBinding = ActivityEditPhotoViewBinding.inflate(getLayoutInflater());
		// Both layouts are inflated once, so the pen listeners are attached only once and the pad
		// object is kept across switches.
		drawBinding = ActivityDrawEditPhotoBinding.inflate(getLayoutInflater());
		SignaturePad pad = drawBinding.signaturePadDrawEditPhoto;
		drawBinding.dashDrawThinType.setOnClickListener(button -> setPenWidth(pad, 2));
		drawBinding.dashDrawMediumType.setOnClickListener(button -> setPenWidth(pad, 6));
		drawBinding.dashDrawThickType.setOnClickListener(button -> setPenWidth(pad, 12));
		showPhoto();
	}

	/**
	 * Both ends of the pad's pen at the same width, in pixels.
	 */
	public static void setPenWidth(SignaturePad pad, float width) {
		pad.setMinWidth(width);
		pad.setMaxWidth(width);
	}

	private void showPhoto() {
		// Set before invalidateOptionsMenu so the rebuilt menu shows Draw again.
		drawing = false;
		// The photo is decoded again from the file, so a drawing just written is shown. Null
		// options decode it at full size.
		viewBinding.photoView.setImageBitmap(ImageUtils.decodeFile(photo, null));
		setContentView(viewBinding.getRoot());
		// Each layout has its own toolbar, so the action bar is set again after every switch.
		setSupportActionBar(viewBinding.toolbar);
		invalidateOptionsMenu();
	}

	/**
	 * The photo is the pad's background, stretched over it; the drawing is stretched back over the
	 * photo when it is written.
	 */
	private void showDrawing() {
		drawing = true;
		// Clearing starts each drawing session empty, and a drawing abandoned with back is not
		// kept.
		drawBinding.signaturePadDrawEditPhoto.clear();
		drawBinding.signaturePadDrawEditPhoto.setBackground(new BitmapDrawable(getResources(), ImageUtils.decodeFile(photo, null)));
		setContentView(drawBinding.getRoot());
		setSupportActionBar(drawBinding.toolbar);
		invalidateOptionsMenu();
	}

	private void writeDrawingIntoPhoto() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Canvas needs a mutable bitmap; without inMutable the decoded photo could not be drawn
		// into.
		options.inMutable = true;
		Bitmap edited = ImageUtils.decodeFile(photo, options);
		// A null source rectangle takes the whole drawing, and the destination is the whole photo.
		// A stroke at the middle of the pad therefore lands at the middle of the photo, whatever
		// the sizes of the two.
		new Canvas(edited).drawBitmap(drawBinding.signaturePadDrawEditPhoto.getTransparentSignatureBitmap(), null, new Rect(0, 0, edited.getWidth(), edited.getHeight()), null);
		// The edited photo replaces the original file, at JPEG quality 90.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			edited.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			// On a write failure only the stack trace is printed, and the photo shown next is the
			// file as it was.
			e.printStackTrace();
		}
		showPhoto();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Draw is offered only while viewing; OK is offered in both states, with order 1 so it
		// comes after Draw.
		if (!drawing)
			menu.add(Menu.NONE, MENU_DRAW, 0, LanguageService.getValue(this, "photoEditor.draw")).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, MENU_OK, 1, LanguageService.getValue(this, "general.ok")).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// OK has two meanings: while drawing it writes the drawing into the photo, otherwise it
		// closes the screen.
		if (item.getItemId() == MENU_DRAW)
			showDrawing();
		else if (item.getItemId() == MENU_OK && drawing)
			writeDrawingIntoPhoto();
		else if (item.getItemId() == MENU_OK)
			finish();
		else
			return super.onOptionsItemSelected(item);
		return true;
	}

	@Override
	public void onBackPressed() {
		// While drawing, back returns to the photo without writing the drawing.
		if (drawing)
			showPhoto();
		else
			super.onBackPressed();
	}
}
