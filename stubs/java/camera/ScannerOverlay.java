/*
 * Stand-in for the scanner SDK's viewfinder overlay: over the camera preview, a frame with a line
 * across it while scanning, and the outline of the last code read.
 */
package camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ScannerOverlay {

	public enum OverlayMode {
		OM_CMB, OM_LEGACY
	}

	public static OverlayMode overlayMode = OverlayMode.OM_LEGACY;
	public static boolean isAttached;
	private static boolean paused;
	private static PointF[] location;
	private static int imageWidth;
	private static int imageHeight;
	private static View overlay;

	public static void addOverlay(Context context, SurfaceView surfaceView) {
		removeOverlay();
		overlay = new View(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				Paint paint = new Paint();
				paint.setColor(Color.RED);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(4);
				canvas.drawRect(getWidth() * 0.1f, getHeight() * 0.3f, getWidth() * 0.9f, getHeight() * 0.7f, paint);
				if (!paused)
					canvas.drawLine(getWidth() * 0.1f, getHeight() / 2f, getWidth() * 0.9f, getHeight() / 2f, paint);
				for (int i = 0; location != null && i < location.length; i++) {
					PointF from = location[i], to = location[(i + 1) % location.length];
					canvas.drawLine(from.x * getWidth() / imageWidth, from.y * getHeight() / imageHeight, to.x * getWidth() / imageWidth, to.y * getHeight() / imageHeight, paint);
				}
			}
		};
		if (surfaceView.getParent() != null)
			((ViewGroup) surfaceView.getParent()).addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		isAttached = true;
	}

	public static void removeOverlay() {
		if (overlay != null && overlay.getParent() != null)
			((ViewGroup) overlay.getParent()).removeView(overlay);
		location = null;
		isAttached = false;
	}

	public static void setPaused(Context context, boolean pause) {
		paused = pause;
		if (overlay != null)
			overlay.postInvalidate();
	}

	public static void showLocation(PointF[] points, int width, int height) {
		location = points;
		imageWidth = width;
		imageHeight = height;
		if (overlay != null)
			overlay.postInvalidate();
	}

	/**
	 * Moves the overlay into the scanner's own layout.
	 */
	public static void attachLayout(Context context, RelativeLayout layout, boolean fullView) {
		if (overlay == null || overlay.getParent() == layout)
			return;
		if (overlay.getParent() != null)
			((ViewGroup) overlay.getParent()).removeView(overlay);
		layout.addView(overlay, 0);
	}
}
