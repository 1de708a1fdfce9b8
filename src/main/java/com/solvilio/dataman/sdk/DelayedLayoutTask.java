/*
 * Carries the sizes computed by ViewportLayoutTask. When its Timer fires 300 ms later, it hands
 * them to a ScrollAndOverlayRunnable on the UI thread, because Timer tasks run on a background
 * thread and views may only change on the UI thread.
 */
package com.solvilio.dataman.sdk;

import java.util.TimerTask;

class DelayedLayoutTask extends TimerTask
{
    final ViewportLayoutTask viewportTask;
    final float viewWidthF;
    /**
     * ViewportLayoutTask passes the container width here; ScrollAndOverlayRunnable subtracts half
     * of it to center the scroll.
     */
    final double measuredWidth;
    final float viewHeightF;
    final double measuredHeight;
    final int width;
    final int height;

    DelayedLayoutTask(ViewportLayoutTask viewportLayoutTask, float viewWidthF, double measuredWidth, float viewHeightF, double measuredHeight, int width, int height){
        this.viewportTask = viewportLayoutTask;
        this.viewWidthF  = viewWidthF;
        this.measuredWidth = measuredWidth;
        this.viewHeightF = viewHeightF;
        this.measuredHeight = measuredHeight;
        this.width = width;
        this.height = height;
    }
    public void run() {
        // timer for scroll
        BarcodeScannerView.activity.runOnUiThread(new ScrollAndOverlayRunnable(this));
    }
}
