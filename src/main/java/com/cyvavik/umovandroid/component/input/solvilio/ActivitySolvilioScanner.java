/*
 * Runs a Solvilio reading session on its own screen. onCreate reads the read type and field from
 * the launching intent, builds a full SolvilioScanner, and attaches its reader to the container
 * layout. Reader callbacks go to that scanner, which configures and starts scanning once the
 * reader is connected, and finishes this activity with the result. onDestroy stops the scan.
 */
package com.cyvavik.umovandroid.component.input.solvilio;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;

import i2.c_2;
import i2.e_2;

/**
 * Hosts the Solvilio reader. Connection and read-result callbacks are forwarded to a SolvilioScanner
 * built from the intent extras.
 */
public class ActivitySolvilioScanner extends AppCompatActivity implements e_2.g_2, e_2.j_2{

    private SolvilioScanner solvilioScanner;
    private MarshmallowOrHigherVersionDangerousPermissionsService permissionsService ;

    @Override
    public void onConnectionCompleted(e_2 dataManReader, Throwable err) {
        // Only errors of type h2.a_2 are handled, by checking camera permission again with request
        // code 0; a null err and other error types are ignored.
        if (err != null) {

            if (err instanceof h2.a_2){
                permissionsService.verifyCameraPermissions(0);
            }
        }
    }

    @Override
    public void onConnectionStateChanged(e_2 dataManReader) {
        solvilioScanner.onConnectionStateChanged(dataManReader);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_solvilio_scanner);

        LinearLayout containerLinearLayout = (LinearLayout) findViewById(R.id.container);

        permissionsService = new MarshmallowOrHigherVersionDangerousPermissionsService(this);

        // A missing extra gives read type 0, which leaves the choice of symbologies to the field.
        int readType = getIntent().getIntExtra("solvilioReadType", 0);

        // This activity is both listener and result target. The field is null when the
        // "solvilioField" extra is absent.
        solvilioScanner = new SolvilioScanner(this, this, this, (Field) getIntent().getSerializableExtra("solvilioField"), readType);
        // This must run after the scanner is constructed, because it creates the reader that
        // startScan and stopScan act on.
        solvilioScanner.initSolvilioReader(containerLinearLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopScan does nothing when the reader was never created.
        solvilioScanner.stopScan();
    }

    @Override
    public void onReadResultReceived(e_2 dataManReader, c_2 readResults) {
        solvilioScanner.onReadResultReceived(dataManReader, readResults);
    }
}
