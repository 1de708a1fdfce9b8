/*
 * Stand-in for the reader device of the scanner SDK behind the Solvilio reader (names as the
 * app's code writes them): the phone-camera reader. Connecting opens the app's scanner view
 * (com.solvilio.dataman.sdk) in the container, or fails with h2.a_2 without the camera permission;
 * the device's commands and symbologies go to the scanner's command table, and each code the
 * scanner reads comes to the reader listener as a good read.
 */
package i2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.manateeworks.BarcodeScanner;
import com.solvilio.dataman.sdk.ChecksumState;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

public class e_2 {

	public interface g_2 {
		void onConnectionCompleted(e_2 reader, Throwable error);
	}

	public interface j_2 {
		void onConnectionStateChanged(e_2 reader);

		void onReadResultReceived(e_2 reader, c_2 results);
	}

	public enum k_2 {
		QR, C128, I2O5
	}

	/**
	 * The device's command channel: "[GET|SET] NAME [values]", answered by the command table.
	 */
	public class DataManSystem {
		public String j0(String command) {
			return scanner.sendCommand(command);
		}
	}

	private final Activity activity;
	private final int previewOptions;
	private final ViewGroup container;
	private final DataManSystem dataManSystem = new DataManSystem();
	private j_2 listener;
	private com.solvilio.dataman.sdk.g_2 state = com.solvilio.dataman.sdk.g_2.Disconnected;
	private final ChecksumState scanner = new ChecksumState() {
		@Override
		public void onScanResult(BarcodeScanner.b_2 result) {
			if (result != null && listener != null)
				listener.onReadResultReceived(e_2.this, new c_2(Collections.singletonList(new b_2(new String(result.c, StandardCharsets.UTF_8), true))));
		}
	};

	private e_2(Activity activity, int previewOptions, ViewGroup container) {
		this.activity = activity;
		this.previewOptions = previewOptions;
		this.container = container;
	}

	/**
	 * The phone's camera as reader; previewOptions 64 asks for the high-resolution preview.
	 */
	public static e_2 p(Context context, int cameraMode, int previewOptions, ViewGroup container) {
		return new e_2((Activity) context, previewOptions, container);
	}

	public void t(j_2 listener) {
		this.listener = listener;
	}

	public void j(boolean enableImage) {
	}

	public void k(boolean enableImageGraphics) {
	}

	public void h(g_2 connectionListener) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			connectionListener.onConnectionCompleted(this, new h2.a_2());
			return;
		}
		scanner.open(activity, container, (previewOptions & 64) != 0);
		state = com.solvilio.dataman.sdk.g_2.Connected;
		connectionListener.onConnectionCompleted(this, null);
		if (listener != null)
			listener.onConnectionStateChanged(this);
	}

	public com.solvilio.dataman.sdk.g_2 m() {
		return state;
	}

	public DataManSystem n() {
		return dataManSystem;
	}

	public void u(k_2 symbology, boolean enabled, Object listener) {
		dataManSystem.j0("SET SYMBOL." + symbology + (enabled ? " ON" : " OFF"));
	}

	public void s(boolean lightsOn, Object listener) {
		dataManSystem.j0("SET LIGHT.INTERNAL-ENABLE " + (lightsOn ? "ON" : "OFF"));
	}

	public void v() {
		if (state == com.solvilio.dataman.sdk.g_2.Connected)
			scanner.setScanning(true);
	}

	public void w() {
		if (state == com.solvilio.dataman.sdk.g_2.Connected)
			scanner.setScanning(false);
	}
}
