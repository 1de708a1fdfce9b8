/*
 * Timer task scheduled by surfaceChanged; it only moves the camera start from the Timer's
 * background thread onto the activity's UI thread.
 */
package com.solvilio.dataman.sdk;

import android.view.SurfaceHolder;

import java.util.TimerTask;

class SurfaceStartTask extends TimerTask
{
    final BarcodeScannerView outer;
    final SurfaceHolder holder;

    SurfaceStartTask(BarcodeScannerView barcodeScannerView, SurfaceHolder holder){
        this.outer = barcodeScannerView;
        this.holder = holder;
    }
    public void run() {
        BarcodeScannerView.activity.runOnUiThread(new SurfaceStartRunnable(this));
    }
}
