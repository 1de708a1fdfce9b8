/*
 * Obtains one device location fix through Android's LocationManager and reports the outcome to
 * subclass callbacks. requestGeoPosition stores the timeout and manager, picks a provider from the
 * system parameters, builds a listener, and starts updates on the main looper thread. The
 * listener's first fix, a Timer-driven timeOut, or cancel all converge on finish. finish runs once
 * per request, stops the timer and updates, and dispatches to onFail, onCaptureUsingMockLocation
 * or onGetGeoCoordinates unless canceled. timeOut can fall back to another provider and restart
 * before giving up. awaitNotified lets another thread block until a subclass sets notified.
 */
package com.cyvavik.umovandroid.geoposition;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.GPSProviderType;
import com.cyvavik.umovandroid.util.GPSUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Classe utilizada para requisitar posição GPS ao aparelho.
 */
public abstract class GeoPositionRequester {

	/**
	 * Set by the first requestGeoPosition call and never cleared, so an instance starts at most
	 * one request.
	 */
	private boolean requested = false;
	protected boolean canceled = false;
	/**
	 * Set by subclasses while holding this object's monitor; awaitNotified reads it under the same
	 * monitor.
	 */
	protected boolean notified = false;
	/**
	 * True from the start of a request until the first finish call; it makes finish a one-shot
	 * when a fix, a timeout and a cancel race.
	 */
	private boolean requestOnGoing = false;
	protected final Context context;
	protected SystemParameters systemParameters;

	private final PhoneParametersService phoneParametersService;

	private final AgentService agentService;
	private final GPSUtils gpsUtils;

	protected String provider;
	private LocationManager locationManager;
	private Timer timer;
	private LocationListener locationListener;
	/**
	 * In milliseconds; zero or negative disables the timeout entirely.
	 */
	private int timeOutDelay;
	/**
	 * When set before the request starts, the first attempt uses GPSUtils' best high-accuracy
	 * provider; timeOut clears it and retries with the parameter-based provider.
	 */
	private boolean highAccuracy;

	/** Método chamado ao ser iniciado o processo para requisição da posição GPS. */
	protected abstract void onStartRequest();

	/**
	 * Método chamado ao ser obtida a posição GPS.
	 * 
	 * @param location
	 * @param locationProvider
	 * @param locationHasGPS
	 * @param gpsEnabled
	 * @param networkEnabled
	 * @param message
	 * @param geocoordinateHigherAccuracy
	 */
	protected abstract void onGetGeoCoordinates(Location location, String locationProvider, Integer locationHasGPS,
			Integer gpsEnabled, Integer networkEnabled, String message, long geocoordinateHigherAccuracy);

	/**
	 * Método chamado ao não ser obtida a posição GPS.
	 * 
	 * @param message
	 * @param cause
	 */
	protected abstract void onFail(String message, Throwable cause);

	/** Método chamado ao ser a captura do GPS cancelada. */
	public abstract void onCanceled();

	/**
	 * Método chamado ao ser capturada a posição GPS através de um mockLocation.
	 * 
	 * @param location
	 */
	public abstract void onCaptureUsingMockLocation(Location location);

	public GeoPositionRequester(Context context) {
		this.context = context;
		this.phoneParametersService = new PhoneParametersService(context);
		systemParameters = new SystemParametersService(context).getSystemParameters();
		this.agentService = new AgentService(context);
		this.gpsUtils = new GPSUtils(context);
	}

	/**
	 * Needs locationManager to be assigned first. A capture accuracy of 0 picks the single best
	 * high-accuracy provider; any other value asks for both GPS and network, which setProvider
	 * narrows to what is available.
	 */
	private void defineProviderFromSystemParameters() {

		if (systemParameters.getGpsExecutionCaptureAccuracy() == 0) {
			final GPSUtils gpsUtils = new GPSUtils(this.getContext(), this.locationManager);
			this.setProvider(gpsUtils.getBestProviderForHighAccuracy());
		} else {
			this.setProvider("BOTH_PROVIDER");
		}

	}

	/**
	 * Single exit path for every outcome, synchronized with cancel and timeOut.
	 */
	private synchronized void finish(Location location, String locationProvider, Integer locationHasGPS, Integer gpsEnabled,
			Integer networkEnabled, String message, long geocoordinateHigherAccuracy) {

		if (!this.requestOnGoing) {
			return;
		}
		this.requestOnGoing = false;

		if (this.timer != null) {
			this.timer.cancel();
		}

		try {
			this.locationManager.removeUpdates(this.locationListener);
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		// A latitude or longitude of exactly 0 counts as no fix. The empty Location("") built by
		// timeouts, cancel and the no-provider cases has both at 0, so those calls always take the
		// failure branch.
		boolean validAnswer = location.getLatitude() != 0 && location.getLongitude() != 0;

		// The timer and updates are released above even on cancel; only the result callbacks are
		// skipped.
		if (this.canceled) {
			return;
		}

		if (!validAnswer) {
			// Listener fixes carry an empty message, so a real fix at latitude 0 reports the
			// generic no-capture text instead of an empty one.
			this.onFail(message.length() == 0 ? LanguageService.getValue(context, "geoCoordinate.cantCaptureWithoutTime") : message, null);
		} else {

			// Recorded before either callback, so mock locations also update the agent's last
			// coordinates.
			this.agentService.updateLastCapturedGeocoordinatesOnAgent(location);
			if (this.gpsUtils.isUsingMockLocation(location)) {
				this.onCaptureUsingMockLocation(location);
			} else {
				this.onGetGeoCoordinates(location, locationProvider, locationHasGPS, gpsEnabled, networkEnabled, message, geocoordinateHigherAccuracy);
			}
		}

	}

	private void finishByTimeOut() {
		// The delay is passed as a message argument in milliseconds, e.g. 30000 for a 30-second
		// timeout parameter.
		this.finish(new Location(""), "", this.hasGPS(), this.isGPSEnabled(), this.isNetworkEnabled(),
				LanguageService.getValue(context, "geoCoordinate.cantCapture", Integer.valueOf(this.timeOutDelay)),
				0);
	}

	private boolean isGpsEnable() {
		return this.phoneParametersService.hasGPS() && this.phoneParametersService.isGPSEnabled();
	}

	private boolean isNetworkEnable() {
		return this.phoneParametersService.isNetworkEnabled();
	}

	/**
	 * requestLocationUpdates without an explicit Looper needs a Looper thread. Posting to the main
	 * looper lets Timer threads and background callers start or restart the request.
	 */
	private void postRequestAtMainLooper() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				GeoPositionRequester.this.startRequestWithCurrentProvider();
			}
		});
	}

	/**
	 * Maps a requested provider to an available one, or to null. Null later ends the request with
	 * the no-provider error. Example: BOTH_PROVIDER with GPS off and network on yields "network".
	 */
	private void setProvider(String provider) {

		if (TextUtils.isEmpty(provider)) {
			this.provider = null;
		} else if (provider.equalsIgnoreCase("BOTH_PROVIDER")) {

			boolean gpsEnable = this.isGpsEnable();
			if (gpsEnable) {
				// Each side must pass both the phone parameter check and LocationManager's own
				// enabled check.
				gpsEnable = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			}
			boolean networkEnable = this.isNetworkEnable();
			if (networkEnable) {
				networkEnable = this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			}

			if (gpsEnable && networkEnable) {
				this.provider = "BOTH_PROVIDER";
			} else if (gpsEnable) {
				this.provider = LocationManager.GPS_PROVIDER;
			} else if (networkEnable) {
				this.provider = LocationManager.NETWORK_PROVIDER;
			} else {
				this.provider = null;
			}

		} else {
			if (this.locationManager.isProviderEnabled(provider)) {
				this.provider = provider;
			} else {
				this.provider = null;
			}
		}

	}

	private void startRequestWithCurrentProvider() {

		if (this.highAccuracy) {
			// Re-queried on every high-accuracy attempt; this path does not call onStartRequest.
			final String bestProviderForHighAccuracy = new GPSUtils(context, this.locationManager).getBestProviderForHighAccuracy();
			if (TextUtils.isEmpty(bestProviderForHighAccuracy)) {
				this.finish(new Location(""), "", this.hasGPS(), this.isGPSEnabled(), this.isNetworkEnabled(),
						LanguageService.getValue(context, "geoCoordinate.noProviderError"), 0);
			} else {
				try {
					// A zero interval and zero distance deliver every update, and the first one
					// ends the request through finish.
					this.locationManager.requestLocationUpdates(bestProviderForHighAccuracy, 0, 0, this.locationListener);
				} catch (SecurityException e) {
					e.printStackTrace();
				}
				this.startTimeOutCounter();
			}
		} else {
			if (this.provider == null) {
				this.finish(new Location(""), "", this.hasGPS(), this.isGPSEnabled(), this.isNetworkEnabled(),
						LanguageService.getValue(context, "geoCoordinate.noProviderError"), 0);
			} else if (!this.canceled) {

				this.onStartRequest();
				// Both providers share one listener. Whichever delivers first wins, because finish
				// ignores later calls.
				if (this.provider.equalsIgnoreCase("BOTH_PROVIDER")) {
					try {
						this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this.locationListener);
						this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this.locationListener);
					} catch (SecurityException e) {
						e.printStackTrace();
					}
				} else {
					try {
						this.locationManager.requestLocationUpdates(this.provider, 0, 0, this.locationListener);
					} catch (SecurityException e) {
						e.printStackTrace();
					}
				}

				this.startTimeOutCounter();
			}
		}
	}

	/**
	 * Replaces any pending timer so only one timeout is armed. The task runs on the Timer's own
	 * thread, which is why timeOut is synchronized and restarts go through the main looper.
	 */
	private void startTimeOutCounter() {

		if (this.timeOutDelay <= 0) {
			return;
		}

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				GeoPositionRequester.this.timeOut();
			}
		};

		if (this.timer != null) {
			this.timer.cancel();
		}
		this.timer = new Timer();
		this.timer.schedule(task, this.timeOutDelay);
	}

	/**
	 * Fallback chain: a timed-out high-accuracy attempt is retried once with the parameter-based
	 * provider. Under the before-GPS-after-network type, a GPS attempt switches to network when
	 * network is enabled. Anything else finishes with the timeout message.
	 */
	private synchronized void timeOut() {

		try {
			// The registration is dropped before any retry, so the restarted attempt registers the
			// listener again from scratch.
			this.locationManager.removeUpdates(this.locationListener);
		} catch (SecurityException e) {
		}

		if (this.highAccuracy) {
			this.highAccuracy = false;
			this.defineProviderFromSystemParameters();
			this.postRequestAtMainLooper();
		} else {

			if (this.systemParameters.getGpsProviderType() == GPSProviderType.GPS_PROVIDER_TYPE_BEFORE_GPS_AFTER_NETWORK) {
				if ((this.provider != null) && this.provider.equals(LocationManager.GPS_PROVIDER)
						&& this.phoneParametersService.isNetworkEnabled()) {
					this.setProvider(LocationManager.NETWORK_PROVIDER);
					this.postRequestAtMainLooper();
				} else {
					this.finishByTimeOut();
				}
			} else {
				this.finishByTimeOut();
			}

		}
	}

	/** Cancela/Libera o aparelho de utilizar o recurso de GPS. */
	public synchronized void cancel() {

		// Repeated cancels return here. canceled is set before finish so finish skips the result
		// callbacks, and onCanceled runs before updates are released.
		if (this.canceled) {
			return;
		}
		this.canceled = true;

		this.onCanceled();
		this.finish(new Location(""), "", this.hasGPS(), this.isGPSEnabled(), this.isNetworkEnabled(), "", 0);

	}

	/**
	 * Read when the request starts on the main thread and again in timeOut, so it must be set
	 * before requestGeoPosition.
	 */
	public void enableHighAccuracy() {
		this.highAccuracy = true;
	}

	/**
	 * Check if geo coordinate is in execution and compare with minimal precision.
	 * 
	 * @param location
	 * @return
	 */
	boolean geoCoordinateOutOfPrecisionOnExecution(Location location) {

		if (this.gpsUtils.geocoordinateOutOfMinimalPrecisionOnExecution(location)) {
			// The toast is posted to the main looper so this check can run from any thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, context.getString(R.string.geocoordinateOutOfPreciosionMessage), Toast.LENGTH_SHORT).show();
				}
			});
			return true;
		} else {
			return false;
		}

	}

	public Context getContext() {
		return this.context;
	}

	protected int hasGPS() {
		return (this.phoneParametersService.hasGPS() ? 1 : 0);
	}

	protected int isGPSEnabled() {
		return (this.phoneParametersService.isGPSEnabled() ? 1 : 0);
	}

	protected int isNetworkEnabled() {
		return (this.phoneParametersService.isNetworkEnabled() ? 1 : 0);
	}

	/**
	 * Waits until a subclass notifies its end (notified is set with the notify), so a notify before
	 * the wait is not lost; at most two of the parameters' timeouts (a request and its fallback)
	 * and a margin.
	 */
	public synchronized void awaitNotified() {
		// Example: a 30-second parameter gives 30*2000 + 5000 = 65000 ms before giving up.
		long end = System.currentTimeMillis() + this.systemParameters.getTimeOutGps() * 2000L + 5000;
		try {
			// The loop absorbs spurious wakeups. Math.max keeps the wait from reaching 0, since
			// wait(0) would block without limit.
			while (!this.notified && System.currentTimeMillis() < end)
				this.wait(Math.max(1, end - System.currentTimeMillis()));
		} catch (InterruptedException e) {
			// Restores the interrupt flag for the caller after the wait is abandoned.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Check if requester is active.
	 * 
	 * @return
	 */

	public boolean isRequestOnGoing() {
		return this.requestOnGoing;
	}

	/** Requisita uma posição GPS segundo os parâmetros vigentes no sistema. */
	public void requestGeoPosition() {
		// The parameter is in seconds; e.g. 30 becomes 30000 ms.
		int timeoutDelay = this.systemParameters.getTimeOutGps() * 1000;
		this.requestGeoPosition((LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE), timeoutDelay);
	}

	/**
	 * Requisita uma posição GPS com base nos parâmetros informados.
	 * 
	 * @param locationManager
	 * @param timeOutDelay
	 */
	public synchronized void requestGeoPosition(LocationManager locationManager, int timeOutDelay) {

		// Later calls are ignored even after the request ends; a new instance is needed for
		// another fix.
		if (this.requested) {
			return;
		}
		this.requested = true;
		this.requestOnGoing = true;

		this.timeOutDelay = timeOutDelay;
		this.locationManager = locationManager;
		this.defineProviderFromSystemParameters();

		this.locationListener = new LocationListener() {

			@Override
			public synchronized void onLocationChanged(Location location) {
				// Accuracy is rounded to whole meters, e.g. 12.6 becomes 13.
				GeoPositionRequester.this.finish(location, location.getProvider(), GeoPositionRequester.this.hasGPS(),
						GeoPositionRequester.this.isGPSEnabled(), GeoPositionRequester.this.isNetworkEnabled(), "",
						Math.round(location.getAccuracy()));
			}

			@Override
			public void onProviderDisabled(String provider) {
				// Não implementado
			}

			@Override
			public void onProviderEnabled(String provider) {
				// Não implementado
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				// Não implementado
			}

		};

		// On the main thread the request starts synchronously while this monitor is held;
		// otherwise it is posted.
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
			this.startRequestWithCurrentProvider();
		else
			this.postRequestAtMainLooper();
	}

}
