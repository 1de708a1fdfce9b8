/*
 * Collects an address from five text inputs and returns it to the caller on OK.
 */
package com.cyvavik.umovandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.component.address.UMovAddress;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

/**
 * The address screen of an address field: the agent types the address, and OK gives it back to the
 * fields screen as a UMovAddress (EXTRA_ADDRESS) with RESULT_OK.
 */
public class ActivityAddress extends TTActionBarActivity {

	/**
	 * The key the caller reads the UMovAddress from in the result Intent.
	 */
	public static final String EXTRA_ADDRESS = "UMOVADDRESS_TO_SEND_FOR_ADDRESS_FIELD";

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_address);
		setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));
		// Leaving without OK returns the Activity default of RESULT_CANCELED with no address.
		findViewById(R.id.addressOkButton).setOnClickListener(button -> {
			// Each text is read when OK is pressed, in the order street, number, city, state, zip
			// code.
			UMovAddress address = new UMovAddress(textOf(R.id.addressStreet), textOf(R.id.addressNumber), textOf(R.id.addressCity),
					textOf(R.id.addressState), textOf(R.id.addressZipCode));
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_ADDRESS, address));
			finish();
		});
	}

	private String textOf(int editTextId) {
		return ((EditText) findViewById(editTextId)).getText().toString();
	}
}
