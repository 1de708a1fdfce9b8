/*
 * Opens WaitingNFCActivity for one form field when its button, shown with the gray NFC icon, is
 * tapped; no feature toggle is consulted.
 */
package com.cyvavik.umovandroid.component.input;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.view.WaitingNFCActivity;

public class NFCInputMethod  implements InputMethodInterface, View.OnClickListener {

    private Activity activity;
    private Field field;

    public NFCInputMethod(Activity activity, Field field){
        this.activity   =   activity;
        this.field      =   field;
    }

    @Override
    public void onClick(View view) {
        read();
    }

    @Override
    public void read() {

        Intent intent = new Intent(activity, WaitingNFCActivity.class);
        // The NFC result comes back under the field's order index as request code, or 0 when no
        // field was given.
        activity.startActivityForResult(intent, field == null ? 0 : field.getOrderIndex());
    }

    @Override
    public void setImageResource(ImageButton imageButton) {
        imageButton.setImageResource(R.drawable.icon_nfc_gray);
    }

    @Override
    public void setOnClickListener(ImageButton imageButton) {
        imageButton.setOnClickListener(this);
    }
}
