/*
 * Starts a barcode-only scan for one form field, picking the engine from feature toggles captured
 * at construction. read() sends the request to one of three places: Scandit in barcode mode, the
 * Solvilio launcher, or the camera BarcodeScanner in barcode mode. setOnClickListener wires the
 * button so that each tap calls read(), and setImageResource gives it the gray barcode icon.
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

public class BarCodeInputMethod implements InputMethodInterface, View.OnClickListener {

    private final Activity activity;
    private final Field field;
    private final FeatureToggle featureToggle;

    public BarCodeInputMethod(Activity activity, Field field){
        this.field = field;
        this.activity   =   activity;

        // This is the only place the toggles are read, so every read() call on this instance
        // routes by the values stored at this moment.
        FeatureToggleService featureToggleService = new FeatureToggleService(activity);
        featureToggle  =  featureToggleService.getFeatureToggle();
    }

    @Override
    public void onClick(View view) {
        read();
    }

    @Override
    public void read() {

        // Scandit takes precedence over Solvilio when both toggles are on. The camera BarcodeScanner
        // is used when neither is on.
        if(featureToggle.isEnableScanditAsBarcodeReader()){
            new ScanditScanner().readBarcode( activity,field);

        }else if (featureToggle.isEnableSolvilioAsBarcodeReader()){
            SolvilioScanner solvilioScanner = new SolvilioScanner(this.activity);
            // Read type 0 adds no restriction, so Solvilio limits itself to barcodes only through
            // the field's own input method.
            solvilioScanner.read(this.field, 0);

        } else {
            BarcodeScanner barcodeScanner = new BarcodeScanner(activity, field);
            barcodeScanner.readBarcode();
        }
    }

    @Override
    public void setImageResource(ImageButton imageButton) {
        imageButton.setImageResource(R.drawable.icon_barcode_gray);
    }

    @Override
    public void setOnClickListener(ImageButton imageButton) {
        // Because this object is the listener, each tap goes through onClick into read().
        imageButton.setOnClickListener(this);
    }
}
