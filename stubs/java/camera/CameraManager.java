/*
 * Stand-in for the camera helper of the scanner SDK, over android.hardware.Camera: it opens the
 * back camera (or the front one) on the preview surface at the preview size asked for, sends each
 * preview frame (obj the frame, arg1 and arg2 its width and height) and each autofocus end to a
 * Handler, and sets zoom (100 is none) and torch.
 */
package camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

public class CameraManager {

	public static boolean useFrontCamera;
	private static CameraManager cameraManager;
	private static int previewWidth = 1280;
	private static int previewHeight = 720;
	private Camera camera;

	public static void init(Context context) {
		if (cameraManager == null)
			cameraManager = new CameraManager();
	}

	public static CameraManager get() {
		init(null);
		return cameraManager;
	}

	public static void setPreviewSize(int width, int height) {
		previewWidth = width;
		previewHeight = height;
	}

	public void openDriver(SurfaceHolder holder, boolean portrait) throws IOException {
		// the camera ids are the facings, as the scanner view asks Camera.getCameraInfo
		if (camera == null)
			camera = Camera.open(useFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
		camera.setPreviewDisplay(holder);
		camera.setDisplayOrientation(portrait ? 90 : 0);
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(previewWidth, previewHeight);
		camera.setParameters(parameters);
	}

	public void close() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

	public Camera getCamera() {
		return camera;
	}

	/**
	 * The largest zoom, 100 without zoom; -1 before the camera is open.
	 */
	public int getMaxZoom() {
		if (camera == null)
			return -1;
		Camera.Parameters parameters = camera.getParameters();
		return parameters.isZoomSupported() ? parameters.getZoomRatios().get(parameters.getMaxZoom()) : 100;
	}

	/**
	 * The largest zoom step of the camera that is not above the zoom.
	 */
	public void setZoom(int zoom) {
		if (camera == null || !camera.getParameters().isZoomSupported())
			return;
		Camera.Parameters parameters = camera.getParameters();
		List<Integer> ratios = parameters.getZoomRatios();
		int step = 0;
		while (step + 1 < ratios.size() && ratios.get(step + 1) <= zoom)
			step++;
		parameters.setZoom(step);
		camera.setParameters(parameters);
	}

	public void startPreview() {
		if (camera != null)
			camera.startPreview();
	}

	public void stopPreview() {
		if (camera != null)
			camera.stopPreview();
	}

	public void requestPreviewFrame(Handler handler, int what) {
		if (camera != null)
			camera.setPreviewCallback((data, previewCamera) -> {
				Camera.Size size = previewCamera.getParameters().getPreviewSize();
				handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
			});
	}

	public void requestAutoFocus(Handler handler, int what) {
		if (camera != null)
			camera.autoFocus((success, focusCamera) -> handler.obtainMessage(what).sendToTarget());
	}

	public boolean isTorchSupported() {
		List<String> modes = camera == null ? null : camera.getParameters().getSupportedFlashModes();
		return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public void setTorch(boolean on) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
	}

	/**
	 * The frame's brightness (its first width x height bytes) as a gray picture.
	 */
	public Bitmap renderFrame(byte[] data, int width, int height) {
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = 0xff000000 | (data[i] & 0xff) * 0x010101;
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
