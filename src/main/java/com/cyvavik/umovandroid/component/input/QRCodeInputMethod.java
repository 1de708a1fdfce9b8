/*
 * Starts a QR-code-only scan for one form field, choosing among four engines with feature toggles
 * captured at construction. It is the only input method here that can hand off to QRDroidZapper.
 * read() runs on each tap of the button wired in setOnClickListener, and setImageResource shows
 * the QR code icon.
 */
package com.cyvavik.umovandroid.component.input;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.component.input.solvilio.SolvilioScanner;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.FeatureToggleService;

public class QRCodeInputMethod implements InputMethodInterface, View.OnClickListener {

    private Activity activity;
    private Field field;
    private FeatureToggle featureToggle;

    public QRCodeInputMethod(Activity activity, Field field){
        this.field = field;
        this.activity   =   activity;

        FeatureToggleService featureToggleService = new FeatureToggleService(activity);
        // The toggle snapshot is taken once, so read() keeps routing by these values for the life
        // of this instance.
        featureToggle  =  featureToggleService.getFeatureToggle();
    }

    @Override
    public void onClick(View view) {
        read();
    }

    @Override
    public void read() {

        // Precedence is Scandit, then QRDroid, then Solvilio, then the camera BarcodeScanner. An
        // earlier toggle hides the later ones.
        if(featureToggle.isEnableScanditAsBarcodeReader()){
            new ScanditScanner().readQRCode( activity,field);

        } else if (featureToggle.isUseQRDroidAppToReadQRCode()) {
            // Reached only when the Scandit toggle is off and the QRDroid toggle is on, whatever
            // the Solvilio toggle says.
            QRDroidZapper qrScanner = new QRDroidZapper(activity, field);
            qrScanner.readQRCode();

        } else if (featureToggle.isEnableSolvilioAsBarcodeReader()){
            SolvilioScanner solvilioScanner = new SolvilioScanner(this.activity);
            // Read type 0 adds no restriction, so Solvilio limits itself to QR only through the
            // field's own input method.
            solvilioScanner.read(this.field, 0);

        } else {
            BarcodeScanner barcodeScanner = new BarcodeScanner(activity, field);
            barcodeScanner.readQRCode();
        }
    }

    @Override
    public void setImageResource(ImageButton imageButton) {
        // Uses the same icon as the any-type input method.
        imageButton.setImageResource(R.drawable.icon_qr_code);
    }

    @Override
    public void setOnClickListener(ImageButton imageButton) {
        imageButton.setOnClickListener(this);
    }
}
