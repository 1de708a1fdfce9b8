/*
 * Stand-in for the reader device of the scanner SDK behind the Solvilio reader (names as the
 * app's code writes them): a phone-camera reader with its listeners and symbologies. It has no
 * camera of its own, so it stays disconnected and reads nothing.
 */
package i2;

import android.content.Context;
import android.view.ViewGroup;

import com.solvilio.dataman.sdk.g_2;

import java.util.EnumSet;
import java.util.Set;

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
	 * The device's command channel.
	 */
	public static class DataManSystem {
		public void j0(String command) {
		}
	}

	private final Set<k_2> symbologies = EnumSet.noneOf(k_2.class);
	private final DataManSystem dataManSystem = new DataManSystem();
	private j_2 listener;
	private boolean scanning;

	public static e_2 p(Context context, int cameraMode, int previewOptions, ViewGroup container) {
		return new e_2();
	}

	public void t(j_2 listener) {
		this.listener = listener;
	}

	public void j(boolean enableImage) {
	}

	public void k(boolean enableImageGraphics) {
	}

	public void h(g_2 connectionListener) {
		connectionListener.onConnectionCompleted(this, null);
	}

	public com.solvilio.dataman.sdk.g_2 m() {
		return com.solvilio.dataman.sdk.g_2.Disconnected;
	}

	public DataManSystem n() {
		return dataManSystem;
	}

	public void u(k_2 symbology, boolean enabled, Object listener) {
		if (enabled) symbologies.add(symbology); else symbologies.remove(symbology);
	}

	public void s(boolean lightsOn, Object listener) {
	}

	public void v() {
		scanning = true;
	}

	public void w() {
		scanning = false;
	}
}
