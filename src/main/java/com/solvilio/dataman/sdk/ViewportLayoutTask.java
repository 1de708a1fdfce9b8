/*
 * Sizes the preview so it keeps the screen's aspect ratio while covering the whole container,
 * overflowing in one direction. The scroll view takes the container's size while cameraLayout and
 * the surface take the larger size. Buttons and overlays are offset by half the overflow so they
 * land in the visible area. cameraLayout is then hidden, and a DelayedLayoutTask 300 ms later
 * scrolls to the center and shows it.
 */
package com.solvilio.dataman.sdk;

import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import camera.ScannerOverlay;

import java.util.Timer;

class ViewportLayoutTask implements Runnable
{
    final BarcodeScannerView outer;

    ViewportLayoutTask(BarcodeScannerView barcodeScannerView){
        outer = barcodeScannerView;
    }

    public void run() {
        if (outer.rootLayout == null)
            return;
        BarcodeScannerView.activity.findViewById(android.R.id.content).getWidth();
        BarcodeScannerView.activity.findViewById(android.R.id.content).getHeight();

        Display display = ((WindowManager) BarcodeScannerView.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);

        int screenSizeWidth = screenSize.x;
        int screenSizeHeight = screenSize.y;

        double containerWidth = (double) outer.container.getMeasuredWidth();
        double containerHeight = (double) outer.container.getMeasuredHeight();
        double fullWidth = 0, fullHeight = 0;

        // find container size which fits given aspect
        float aspect = (float) screenSizeHeight / (float) screenSizeWidth;

        // aspect is screen height over width, so containerWidth * aspect is the height the view
        // needs at the container's width. If that covers the container it is used; otherwise the
        // height is the container's and the width follows from it. On a 1080x1920 screen, a
        // 1000x500 container gives 1000x1778 and a 400x800 container gives 450x800.
        fullWidth = containerWidth * aspect;
        if (fullWidth >= containerHeight) {
            fullHeight = fullWidth;
            fullWidth = containerWidth;
        } else {
            fullHeight = containerHeight;
            fullWidth = fullHeight / aspect;
        }

        int width = (int) Math.round(fullWidth), height = (int) Math.round(fullHeight);

        float viewWidthF = width;
        float viewHeightF = height;

        // The scroll view gets the container's size, which cuts off the overflow.
        RelativeLayout.LayoutParams scrollLayoutParams = new RelativeLayout.LayoutParams((int) Math.round(containerWidth), (int) Math.round(containerHeight));

        outer.scrollView.setLayoutParams(scrollLayoutParams);

        outer.cameraLayout.setLayoutParams(new FrameLayout.LayoutParams(Math.round(viewWidthF), Math.round(viewHeightF)));
        outer.surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(Math.round(viewWidthF), Math.round(viewHeightF)));

        if (ScannerOverlay.overlayMode == ScannerOverlay.OverlayMode.OM_LEGACY) {
            if (BarcodeScannerView.showFlashButton) {
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, BarcodeScannerView.activity.getResources().getDisplayMetrics());
                // Relies on setupCameraView having created flashButton in legacy mode whenever
                // showFlashButton is set. With view height 1778 and container height 500,
                // topMargin is 639 px plus 6 dp, just below the visible top edge.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) outer.flashButton.getLayoutParams();

                layoutParams.topMargin = (int) (viewHeightF / 2f - containerHeight / 2) + margin;
                layoutParams.rightMargin = (int) ((viewWidthF - containerWidth) / 2) + margin;
                outer.flashButton.setLayoutParams(layoutParams);
            }
            if (BarcodeScannerView.showZoomButton) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) outer.zoomButton.getLayoutParams();
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, BarcodeScannerView.activity.getResources().getDisplayMetrics());
                layoutParams.topMargin = (int) ((viewHeightF - containerHeight) / 2) + margin;
                layoutParams.leftMargin = (int) ((viewWidthF - containerWidth) / 2) + margin;
                outer.zoomButton.setLayoutParams(layoutParams);
            }
        } else {
            if (outer.partialLayout != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) outer.partialLayout.getLayoutParams();
                layoutParams.height = (int) containerHeight;
                layoutParams.width = (int) containerWidth;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                outer.partialLayout.setLayoutParams(layoutParams);
            }
        }

        if (outer.overlayLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) outer.overlayLayout.getLayoutParams();
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, BarcodeScannerView.activity.getResources().getDisplayMetrics());
            // Half the overflow plus the container height minus 80 dp, plus 6 dp, puts the overlay
            // 74 dp above the visible bottom edge.
            layoutParams.topMargin = (int) ((viewHeightF - containerHeight) / 2 + margin + containerHeight - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, BarcodeScannerView.context.getResources().getDisplayMetrics()));

            outer.overlayLayout.setLayoutParams(layoutParams);
        }

        // Hidden until the delayed step has scrolled it, so the uncentered view is not shown.
        outer.cameraLayout.setVisibility(View.INVISIBLE);

        Timer timer = new Timer();
        // The scroll and overlay work waits 300 ms on a new Timer, then returns to the UI thread
        // through DelayedLayoutTask.
        timer.schedule(new DelayedLayoutTask(this, viewWidthF, containerWidth, viewHeightF, containerHeight, width, height), 300);
    }
}
