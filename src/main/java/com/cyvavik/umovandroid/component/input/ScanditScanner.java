/*
 * Launches ScanditScanner as an activity for result and passes the wanted reader type in the
 * "readerType" extra. Callers create a plain instance with new and use its public read methods
 * only as launchers. Each one first asks the permissions service to verify camera permission,
 * using the field's order index (or 0) as request code, and launches nothing when that returns
 * false. The lifecycle overrides only call super, so the activity adds nothing beyond the
 * AppCompatActivity defaults.
 */
package com.cyvavik.umovandroid.component.input;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;

public class ScanditScanner extends AppCompatActivity {

    private Intent getIntent(Activity activity){
        // An explicit intent that targets this same class, started from the caller's activity.
        return new Intent(activity, ScanditScanner.class);
    }

    private boolean verifyCameraPermissions(Activity activity, Field field){
        // The permission check uses the same request code as the scan that follows, so both are
        // tied to the same field.
        int requestCode = field == null ? 0 : field.getOrderIndex();
        MarshmallowOrHigherVersionDangerousPermissionsService marshMallowService = new MarshmallowOrHigherVersionDangerousPermissionsService(activity);
        return marshMallowService.verifyCameraPermissions(requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Reader types: 1 barcode, 2 QR code, 3 Data Matrix, 4 any type.
    public void read(Activity activity, Field readField, int readOperation) {
        // Values with no case, such as 0 or 5, fall to default and read barcodes, the same as 1.
        switch (readOperation){
            case 4:
                readAnyType(activity, readField);
                break;

            case 2:
                readQRCode(activity, readField);
                break;

            case 1:
                readBarcode(activity, readField);
                break;

            case 3:
                readDataMatrix(activity, readField);
                break;

            default:
                readBarcode(activity, readField);
                break;
        }
    }

    public void readAnyType(Activity activity, Field readField) {
        if(verifyCameraPermissions(activity, readField)) {
            Intent intent = getIntent(activity);
            intent.putExtra("readerType", 4);
            int requestCode = readField == null ? 0 : readField.getOrderIndex();

            // When verification returns false this method returns without launching, and no scan
            // is pending.
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void readBarcode(Activity activity, Field readField) {
        if(verifyCameraPermissions(activity, readField)) {
            Intent intent = getIntent(activity);
            intent.putExtra("readerType", 1);
            int requestCode = readField == null ? 0 : readField.getOrderIndex();

            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void readBySystemParametersBarcodeMode(Activity activity, int barcodeMode) {
        // Passing no field gives permission request code 0, which matches the scan's request code
        // below.
        if(verifyCameraPermissions(activity, null)) {
            Intent intent = getIntent(activity);
            // barcodeMode is put into "readerType" as given, without the mapping that read()
            // applies.
            intent.putExtra("readerType", barcodeMode);
            activity.startActivityForResult(intent, 0);
        }
    }

    public void readDataMatrix(Activity activity, Field readField) {
        if(verifyCameraPermissions(activity, readField)) {
            Intent intent = getIntent(activity);
            intent.putExtra("readerType", 3);
            int requestCode = readField == null ? 0 : readField.getOrderIndex();

            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void readQRCode(Activity activity, Field readField) {
        if(verifyCameraPermissions(activity, readField)) {
            Intent intent = getIntent(activity);
            intent.putExtra("readerType", 2);
            int requestCode = readField == null ? 0 : readField.getOrderIndex();

            activity.startActivityForResult(intent, requestCode);
        }
    }
}
