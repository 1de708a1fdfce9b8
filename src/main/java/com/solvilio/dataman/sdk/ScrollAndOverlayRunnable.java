/*
 * Finishes the preview layout on the UI thread once the delay has passed. It rescales the scanning
 * rects to the settled view sizes and scrolls the oversized camera view so its center shows. It
 * then sizes or hides the overlay image for preview mode 2 and re-adds the surface overlay for
 * mode 1. Finally it reveals cameraLayout, which ViewportLayoutTask hid, and it returns early if
 * destroy() dropped the views meanwhile.
 */
package com.solvilio.dataman.sdk;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import camera.ScannerOverlay;

class ScrollAndOverlayRunnable implements Runnable
{
    final DelayedLayoutTask delayedTask;

    ScrollAndOverlayRunnable(DelayedLayoutTask delayedLayoutTask){
        this.delayedTask = delayedLayoutTask;
    }

    public void run() {
        if (delayedTask.viewportTask.outer.rootLayout == null)
            return;
        delayedTask.viewportTask.outer.updateScanningRects();
        // The scroll offset is half the overflow: a view 1778 px tall in a 500 px container
        // scrolls to y = 889 - 250 = 639.
        delayedTask.viewportTask.outer.scrollView.scrollTo((int) (delayedTask.viewWidthF / 2f - (delayedTask.measuredWidth / 2f)), (int) (delayedTask.viewHeightF / 2f - (delayedTask.measuredHeight / 2f)));

        if (delayedTask.viewportTask.outer.previewMode == 2) {
            // The overlay image is created once and reused afterwards.
            if (delayedTask.viewportTask.outer.overlayImage == null) {
                delayedTask.viewportTask.outer.overlayImage = new ImageView(delayedTask.viewportTask.outer.activity);
                //overlay_mw
                delayedTask.viewportTask.outer.overlayImage.setScaleType(ImageView.ScaleType.FIT_XY);
                delayedTask.viewportTask.outer.overlayImage.setImageResource(delayedTask.viewportTask.outer.activity.getResources().getIdentifier("overlay_mw", "drawable", delayedTask.viewportTask.outer.activity.getPackageName()));
                delayedTask.viewportTask.outer.cameraLayout.addView(delayedTask.viewportTask.outer.overlayImage);
            }

            // Sized to the whole camera view. The top margin comes out as 0 or 1 px, because
            // height / 2 is integer division of the value viewHeightF holds.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Math.round(delayedTask.width), Math.round(delayedTask.height));

            params.topMargin =  Math.round(delayedTask.viewHeightF / 2f - delayedTask.height / 2);
            params.width = Math.round(delayedTask.width);
            params.height =  Math.round(delayedTask.height);
            params.topMargin =  Math.round(delayedTask.viewHeightF / 2f - delayedTask.height / 2);

            delayedTask.viewportTask.outer.overlayImage.setLayoutParams(params);
            delayedTask.viewportTask.outer.overlayImage.setVisibility(View.VISIBLE);
        } else {
            if (delayedTask.viewportTask.outer.overlayImage != null) {
                delayedTask.viewportTask.outer.overlayImage.setVisibility(View.GONE);
            }
        }

        if (delayedTask.viewportTask.outer.previewMode == 1) {
            // Removed and re-added so the overlay fits the surface's new size; while stopped with
            // restartOnResume set, it stays off.
            ScannerOverlay.removeOverlay();

            if (delayedTask.viewportTask.outer.scanState != BarcodeScannerView.DecodeState.STOPPED || !delayedTask.viewportTask.outer.restartOnResume) {
                ScannerOverlay.addOverlay(delayedTask.viewportTask.outer.activity, delayedTask.viewportTask.outer.surfaceView);
                if (ScannerOverlay.overlayMode == ScannerOverlay.OverlayMode.OM_CMB) {
                    if (delayedTask.viewportTask.outer.partialLayout != null)
                        ScannerOverlay.attachLayout(BarcodeScannerView.context, delayedTask.viewportTask.outer.partialLayout, delayedTask.viewportTask.outer.listener.fullScannerView);
                }
                ScannerOverlay.setPaused(delayedTask.viewportTask.outer.activity, false);
            }
        }

        delayedTask.viewportTask.outer.rootLayout.requestLayout();
        // Shown only now, after scrolling, so it appears already centered.
        delayedTask.viewportTask.outer.cameraLayout.setVisibility(View.VISIBLE);
    }
}
