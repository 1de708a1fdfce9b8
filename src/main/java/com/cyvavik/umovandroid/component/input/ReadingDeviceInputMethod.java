/*
 * Reads any code type for one form field, with the same engine routing as the any-type input
 * method but shown with the gray barcode icon. Feature toggles are captured once at construction.
 * read() runs on each tap of the button wired through setOnClickListener.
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

public class ReadingDeviceInputMethod implements InputMethodInterface, View.OnClickListener {

    private Activity activity;
    private Field field;
    private FeatureToggle featureToggle;

    public ReadingDeviceInputMethod(Activity activity, Field field){
        this.field = field;
        this.activity   =   activity;

        FeatureToggleService featureToggleService = new FeatureToggleService(activity);
        // The toggles are read only here, so later changes to them do not reach this instance.
        featureToggle  =  featureToggleService.getFeatureToggle();
    }

    @Override
    public void onClick(View view) {
        read();
    }

    @Override
    public void read() {

        // Scandit takes precedence over Solvilio when both toggles are on. Otherwise the camera
        // BarcodeScanner reads any type.
        if(featureToggle.isEnableScanditAsBarcodeReader()){
            new ScanditScanner().readAnyType( activity,field);

        } else if (featureToggle.isEnableSolvilioAsBarcodeReader()){
            SolvilioScanner solvilioScanner = new SolvilioScanner(this.activity);
            // Read type 0 adds no restriction, so SolvilioScanner picks symbologies from the field
            // alone: QR only, barcode only, or C128, I2O5 and QR together.
            solvilioScanner.read(this.field, 0);

        } else {
            BarcodeScanner barcodeScanner = new BarcodeScanner(activity, field);
            barcodeScanner.readAnyType();
        }
    }

    @Override
    public void setImageResource(ImageButton imageButton) {
        imageButton.setImageResource(R.drawable.icon_barcode_gray);
    }

    @Override
    public void setOnClickListener(ImageButton imageButton) {
        imageButton.setOnClickListener(this);
    }
}
