package com.cyvavik.umovandroid.component.input.solvilio;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solvilio.dataman.sdk.g_2;
import com.manateeworks.BarcodeScanner;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;

import i2.b_2;
import i2.c_2;
import i2.e_2;

/**
 * Two roles. The one-argument instance only launches ActivitySolvilioScanner through read(). The
 * full constructor drives the reader inside that activity.
 */
public class SolvilioScanner {

    private e_2 reader;
    private final Activity activity;
    private final MarshmallowOrHigherVersionDangerousPermissionsService permissionsService;
    private final e_2.g_2 connectionListener;
    private final e_2.j_2 readResultListener;
    private final Field field;
    private final int readType;

    public SolvilioScanner(Activity activity, e_2.g_2 connectionListener, e_2.j_2 readResultListener, Field field, int readType){
        this.activity = activity;
        this.permissionsService = new MarshmallowOrHigherVersionDangerousPermissionsService(activity);
        this.connectionListener = connectionListener;
        this.readResultListener = readResultListener;
        this.field = field;
        this.readType = readType;
    }

    public SolvilioScanner(Activity activity){
        this(activity, null, null, null, 0);
    }

    private void configureReadType() {

        // Read type 2: QR code only; read type 1: barcodes only.
        if ((field != null && this.field.inputMethodWithOnlyQRCode()) || isSearchModeByReadType(2)){
            reader.u(e_2.k_2.QR, true, null);

        } else if ((field != null && this.field.isInputMethodWithOnlyBarcode()) || isSearchModeByReadType(1)) {
            reader.u(e_2.k_2.C128,  true, null);
            reader.u(e_2.k_2.I2O5,  true, null);

        } else {
            reader.u(e_2.k_2.C128,  true, null);
            reader.u(e_2.k_2.I2O5,  true, null);
            reader.u(e_2.k_2.QR,    true, null);
        }
    }

    private boolean isSearchModeByReadType(int type){
        return this.readType == type;
    }

    protected void initSolvilioReader(ViewGroup view){

        FeatureToggle featureToggle = new FeatureToggleService(activity).getFeatureToggle();
        boolean isEnableHighResolution = featureToggle.isEnableSolvilioHighResolution();
        // Flags depend only on the high-resolution toggle.
        int flags = isEnableHighResolution ? 64 : 0;

        reader = e_2.p(activity, 0, flags, view);
        // Listeners are null for an instance built with the one-argument constructor, so only the
        // full constructor suits this method.
        reader.t(readResultListener);

        reader.j(true);
        reader.k(true);

        reader.h(connectionListener);
    }

    public void onConnectionStateChanged(e_2 dataManReader) {

        g_2 readerState = dataManReader.m();
        // Symbology setup and scanning start only once the state is Connected. Other states are
        // ignored.
        if (readerState == g_2.Connected){
            settingsReaderDevice();
            startScan();
        }
    }

    public void onReadResultReceived(e_2 dataManReader, c_2 readResults){
        // An empty result is ignored. Only the first symbol is used. The activity closes with
        // RESULT_OK and "solvilioResult" only when b() is true; otherwise it stays open.
        if(readResults.a() > 0){
            b_2 symbolCorrent = readResults.c(0);

            if (symbolCorrent.b()) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("solvilioResult", symbolCorrent.a());
                activity.setResult(Activity.RESULT_OK, resultIntent);
                activity.finish();
            }
        }
    }

    public void read(Field field, int readType){
        // The field's order index, or 0, becomes the request code under which the caller receives
        // "solvilioResult".
        int requestCode = field != null ? field.getOrderIndex() : 0;

        if (this.permissionsService.verifyCameraPermissions(requestCode)){
            Intent intent = new Intent(activity, ActivitySolvilioScanner.class);
            intent.putExtra("solvilioReadType", readType);
            intent.putExtra("solvilioField", field);

            requestCode = field != null ? field.getOrderIndex() : 0;
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * This runs after the reader connects and before startScan, so every read uses these
     * symbologies and decoder settings.
     */
    protected void settingsReaderDevice(){
        // Setup barcode recognition.
        BarcodeScanner.MWBsetParam(32, 32, 0);

        // Setup barcode symbologies available in the library.
        configureReadType();

        // Set the decoder effort.
        reader.n().j0("SET DECODER.EFFORT 2");

        // Set the maximum scan timeout to 0.
        reader.n().j0("SET DECODER.MAX-SCAN-TIMEOUT 0");
    }

    protected void startScan(){
        // reader is set only in initSolvilioReader, so a launcher-built instance has none.
        if(reader != null){
            reader.s(true, null);
            reader.v();
        }
    }

    protected void stopScan(){
        if(reader != null){
            reader.w();
        }
    }
}
