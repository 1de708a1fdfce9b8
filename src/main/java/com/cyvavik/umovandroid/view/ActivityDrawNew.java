/*
 * Shows a signature pad whose pen width is chosen from a menu. OK compresses the drawing to JPEG,
 * hands the bytes to ActivityFields through a static setter and closes with RESULT_OK.
 */
package com.cyvavik.umovandroid.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.cyvavik.umovandroid.databinding.ActivityDrawNewBinding;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.ByteArrayOutputStream;

/**
 * The drawing screen of an image field with the drawing input method: the agent draws, with the
 * thin, medium or thick pen of the pen menu, and OK hands the drawing to the fields screen
 * (ActivityFields.setTempImageDrawnOnImageField) with RESULT_OK.
 */
public class ActivityDrawNew extends TTActionBarActivity {

	/**
	 * The id of the only menu item this screen adds; other ids go to the superclass.
	 */
	private static final int MENU_OK = 1;

	private ActivityDrawNewBinding binding;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		binding = ActivityDrawNewBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));
		// The three buttons set both ends of the pen to 2, 6 or 12 pixels.
		SignaturePad pad = binding.signaturePad;
		binding.dashThinType.setOnClickListener(button -> setPen(pad, 2));
		binding.dashMediumType.setOnClickListener(button -> setPen(pad, 6));
		binding.dashThickType.setOnClickListener(button -> setPen(pad, 12));
	}

	/**
	 * ActivityEditPhoto.setPenWidth is reused so both drawing screens size the pen the same way;
	 * the pen menu is closed after each choice.
	 */
	private void setPen(SignaturePad pad, float width) {
		ActivityEditPhoto.setPenWidth(pad, width);
		binding.dashViewTypeMenu.close(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// OK is always in the action bar, never in the overflow menu.
		menu.add(Menu.NONE, MENU_OK, 0, LanguageService.getValue(this, "general.ok")).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != MENU_OK)
			return super.onOptionsItemSelected(item);
		ByteArrayOutputStream drawing = new ByteArrayOutputStream();
		// JPEG at quality 90 has no alpha channel, so the pad's bitmap is saved as an opaque
		// image.
		binding.signaturePad.getSignatureBitmap().compress(Bitmap.CompressFormat.JPEG, 90, drawing);
		// The bytes are stored before setResult and finish, so they are in place when the fields
		// screen handles RESULT_OK.
		ActivityFields.setTempImageDrawnOnImageField(drawing.toByteArray());
		setResult(RESULT_OK);
		finish();
		return true;
	}
}
