/*
 * Shows a waiting message and turns on NFC reader mode only while the screen is in front. The
 * first tag's id is stored in UMovApplication, and the screen closes with RESULT_OK.
 */
package com.cyvavik.umovandroid.view;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.service.LanguageService;

/**
 * Waits for an NFC tag: its id, in hexadecimal, becomes the value UMovApplication holds for the
 * screen that started this one, which gets RESULT_OK. A phone without NFC closes it at once
 * (cancelled).
 */
public class WaitingNFCActivity extends Activity implements NfcAdapter.ReaderCallback {

	private NfcAdapter nfcAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView message = new TextView(this);
		message.setGravity(Gravity.CENTER);
		message.setText(LanguageService.getValue(this, "reader.waitingNfcTag"));
		setContentView(message);
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// finish without setResult leaves the Activity default RESULT_CANCELED.
		if (nfcAdapter == null)
			finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reader mode covers NFC-A, B, F and V tags while the screen is resumed; the null check
		// covers the case where there is no adapter.
		if (nfcAdapter != null)
			nfcAdapter.enableReaderMode(this, this, NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_NFC_F | NfcAdapter.FLAG_READER_NFC_V, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Disabled on pause, matching onResume, so no tag is read while another screen is in
		// front.
		if (nfcAdapter != null)
			nfcAdapter.disableReaderMode(this);
	}

	@Override
	public void onTagDiscovered(Tag tag) {
		StringBuilder id = new StringBuilder();
		// Each id byte becomes two uppercase hex digits. Formatter treats a negative byte as
		// unsigned, so the bytes 0x04 and 0xA1 give "04A1".
		for (byte part : tag.getId())
			id.append(String.format("%02X", part));
		((UMovApplication) getApplication()).setNFCCollectedValue(id.toString());
		// The value is stored in UMovApplication before the result, so the caller can read it when
		// RESULT_OK arrives.
		setResult(RESULT_OK);
		finish();
	}
}
