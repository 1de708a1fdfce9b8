/*
 * Captures one location fix and reports the outcome through a GeoCoordinateCaptureCallback.
 * getGeocoordinate first decides whether a fresh capture is needed. If not, it returns the agent's
 * stored coordinates. Otherwise it either hands the work to the Play services provider, relaying
 * that provider's callbacks into this class's handlers, or registers this object as a
 * LocationListener on the native LocationManager and arms a timeout timer. Each terminal handler
 * removes the listener and cancels the timer before notifying the caller, so the first fix,
 * failure or timeout ends the capture. The timer and locationManager fields are set in
 * startLocationUpdates and cleared or released in stopRequestGeoPositionAndCancelTimer.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.googlePlayServices.GpsExecutionGooglePlayServicesProvider;
import com.cyvavik.umovandroid.util.GPSUtils;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.Timer;
import java.util.TimerTask;

public class GettingGeoCoordinate implements LocationListener {

	private final Activity activity;
	private final GeoCoordinateCaptureCallback callback;
	private final SystemParameters systemParameters;
	/**
	 * The system parameter is in seconds, so 30 becomes 30000 ms. Zero or a negative value makes
	 * startTimer skip the timeout, and then only a fix or an error ends a native capture.
	 */
	private final int timeOutMillis;
	private final AgentService agentService;
	private final UMovUtils umovUtils;
	private final GPSUtils gpsUtils;
	/**
	 * Created fresh for each native capture and set to null once cancelled, so a repeated stop
	 * does not cancel it twice.
	 */
	private Timer timer;
	private LocationManager locationManager;
	
	
	public GettingGeoCoordinate(Activity activity, GeoCoordinateCaptureCallback callback) {
		this.activity = activity;
		this.callback = callback;
		
		this.systemParameters = new SystemParametersService(activity).getSystemParameters();
		this.timeOutMillis = systemParameters.getTimeOutGps() * 1000;
		this.agentService = new AgentService(activity);
		this.umovUtils = new UMovUtils(activity);
		this.gpsUtils = new GPSUtils(activity);
	}

	/**
	 * Reached only through the Play services relay callback built in
	 * loadGeocoordinatesFromGooglePlayServices.
	 */
	private void flowOnCaptureFail(String message) {
		stopRequestGeoPositionAndCancelTimer();
		callback.flowOnCaptureFail(message);
	}
	
	/**
	 * The manager must be handed to GPSUtils before choosing a provider. A null or empty provider
	 * ends the capture with an error before any listener is registered.
	 */
	private void getGeocoordinatesWithHighAccuracy() {
		gpsUtils.setLocationManager(locationManager);
		final String bestProvider = gpsUtils.getBestProviderForHighAccuracy();
	
		if (TextUtils.isEmpty(bestProvider)) {
			onCaptureError();
		} else {
			// This requestLocationUpdates overload delivers updates on the calling thread's
			// Looper, so a call from a background thread is posted to the main thread. In that
			// case registration happens after startTimer has already armed the timeout.
			if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
				loadGeocoordinatesWithHighAccuracy(bestProvider);
			} else {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
		            @Override
		            public void run() {
		            	loadGeocoordinatesWithHighAccuracy(bestProvider);
		            }
		        });
			}
		}
	}
	
	private void getGeocoordinatesWithoutHighAccuracy() {
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			loadGeocoordinatesWithoutHighAccuracy();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
	            @Override
	            public void run() {
	            	loadGeocoordinatesWithoutHighAccuracy();
	            }
	        });
		}
	}
	
	/**
	 * A null location, or one whose latitude or longitude is exactly 0.0, counts as no fix. For
	 * example, latitude 0.0 with longitude -51.2 returns false, and onLocationChanged reports an
	 * error.
	 */
	private boolean hasCoordinates(Location geocoordinates) {
		if (geocoordinates == null) {
			return false;
		}
		
		return ((geocoordinates.getLatitude() != 0.0) && (geocoordinates.getLongitude() != 0.0));
	}
	
	private void loadGeocoordinatesWithHighAccuracy(String bestProvider) {
		try {
			// A minimum time and distance of 0 request every update. A SecurityException, thrown
			// when location permission is missing, becomes a capture error.
			locationManager.requestLocationUpdates(bestProvider, 0, 0, this);
		} catch (SecurityException exception) {
			exception.printStackTrace();
			onCaptureError();
		}
	}
	
	/**
	 * Both providers feed the same listener, so whichever reports first drives onLocationChanged,
	 * and removeUpdates(this) then stops both. If the GPS registration throws, the network
	 * provider is never registered.
	 */
	private void loadGeocoordinatesWithoutHighAccuracy() {
		try {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
		} catch (Exception exception) {
			exception.printStackTrace();
			onCaptureError();
		}
	}
	
	/**
	 * For execution events a new capture is taken only when the agent's last capture is older than
	 * the configured time-to-live in minutes. Other callers always capture.
	 */
	private boolean mustGetGeocoordinates(boolean executionEvent) {
		if (executionEvent) {
			final Agent agent = agentService.getCurrentAgent();
			return umovUtils.isExpiredDateAndTime(agent.getLastDateAndTimeGeoCoordinatesCapture(), systemParameters.getLastGeoCoordinatesTimeToLiveInMinutes());
		} else {
			return true;
		}
	}

	private void onCaptureError() {
		stopRequestGeoPositionAndCancelTimer();
		callback.onCaptureError();
	}
	
	private void onCaptureOutOfPrecision(Location geoCoordinates) {
		stopRequestGeoPositionAndCancelTimer();
		callback.onCaptureOutOfPrecision(geoCoordinates);
	}
	
	private void onCaptureProgress() {
		callback.onCaptureProgress();
	}
	
	private void onCaptureSuccess(Location geoCoordinates) {
		stopRequestGeoPositionAndCancelTimer();
   		// The mock check runs again here because Play services results arrive here directly. Only
   		// fixes that are not mocked are saved on the agent as the last capture.
   		if (gpsUtils.isUsingMockLocation(geoCoordinates)) {
   			callback.onCaptureUsingMockLocation(geoCoordinates);
		} else {
			agentService.updateLastCapturedGeocoordinatesOnAgent(geoCoordinates);
			callback.onCaptureSuccess(geoCoordinates);
		}
	}

	private void onCaptureUsingMockLocation(Location geoCoordinates) {
		stopRequestGeoPositionAndCancelTimer();
		callback.onCaptureUsingMockLocation(geoCoordinates);
	}
	
	private void onDeniedPermission(String permission) {
		stopRequestGeoPositionAndCancelTimer();
		callback.onDeniedPermission(permission);
	}
	
	private void startLocationUpdates(boolean googlePlayServices) {
		onCaptureProgress();

		// The timer exists before registration starts. If registration fails synchronously,
		// onCaptureError sets the timer to null, and startTimer's null check then keeps a timeout
		// from being armed for a capture that has already ended.
		timer = new Timer();
		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		
		if (googlePlayServices) {
			getGeocoordinatesWithHighAccuracy();
		} else {
			getGeocoordinatesWithoutHighAccuracy();
		}

		startTimer();
	}
	
	private void startTimer() {
		if (timeOutMillis > 0 && timer != null) {
			// Runs once on the Timer's own thread after timeOutMillis. It reports an error, which
			// also removes the location listener.
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					onCaptureError();
				}
			};
			timer.schedule(task, timeOutMillis);
		}
	}
	
	public void getGeocoordinate(boolean executionEvent) {
		if (mustGetGeocoordinates(executionEvent)) {
			if (gpsUtils.mustGetGeoCoordinatesOnExecutionFromGooglePlayServices()) {
				loadGeocoordinatesFromGooglePlayServices();
			} else {
				loadGeoCoordinatesFromAndroidNativeApi();
			}
		} else {
			// Reuses the last capture without a listener, timer, mock check or agent update.
			// Double.parseDouble throws if a stored value is null or not numeric.
			final Agent agent = agentService.getCurrentAgent();
			Location geocoordinates = new Location("");
			geocoordinates.setLatitude(Double.parseDouble(agent.getLastCapturedLatitude()));
			geocoordinates.setLongitude(Double.parseDouble(agent.getLastCapturedLongitude()));
			callback.onCaptureSuccess(geocoordinates);
		}
	}

	public void loadGeoCoordinatesFromAndroidNativeApi() {
		// A configured accuracy of 0 takes the single best-provider path. Any other value
		// registers both GPS and network.
		startLocationUpdates(systemParameters.getGpsExecutionCaptureAccuracy() == 0);
	}

	public void loadGeocoordinatesFromGooglePlayServices() {
		// Relays every provider outcome through this class's handlers, so listener and timer
		// cleanup, and the agent update on success, apply as they do on the native path.
		GeoCoordinateCaptureCallback geoCoordinateCapturecallback = new GeoCoordinateCaptureCallback() {
			@Override
			public void flowOnCaptureFail(String message) {
				GettingGeoCoordinate.this.flowOnCaptureFail(message);
			}
			
			@Override
			public void onCaptureError() {
				GettingGeoCoordinate.this.onCaptureError();
			}
			
			@Override
			public void onCaptureOutOfPrecision(Location geoCoordinates) {
				GettingGeoCoordinate.this.onCaptureOutOfPrecision(geoCoordinates);
			}
			
			@Override
			public void onCaptureProgress() {
				GettingGeoCoordinate.this.onCaptureProgress();
			}
			
			@Override
			public void onCaptureSuccess(Location geoCoordinates) {
				GettingGeoCoordinate.this.onCaptureSuccess(geoCoordinates);
			}

			@Override
			public void onCaptureUsingMockLocation(Location geoCoordinates) {
				GettingGeoCoordinate.this.onCaptureUsingMockLocation(geoCoordinates);
			}
			
			@Override
			public void onDeniedPermission(String permission) {
				GettingGeoCoordinate.this.onDeniedPermission(permission);
			}
		};
		
		GpsExecutionGooglePlayServicesProvider googlePlayServicesProvider = new GpsExecutionGooglePlayServicesProvider(activity, geoCoordinateCapturecallback, gpsUtils);
		googlePlayServicesProvider.loadGeoCoordinates();
	}
	
	@Override
	public void onLocationChanged(Location geoCoordinates) {
		if (hasCoordinates(geoCoordinates)) {
			// Se foi configurada uma precisão mínima
			if (gpsUtils.geocoordinateOutOfMinimalPrecisionOnExecution(geoCoordinates)) {
				onCaptureOutOfPrecision(geoCoordinates);
			} else if (gpsUtils.isUsingMockLocation(geoCoordinates)) {
				onCaptureUsingMockLocation(geoCoordinates);
			} else {
				onCaptureSuccess(geoCoordinates);
			}
		} else {
			onCaptureError();
		}
	}

	/**
	 * Provider and status changes are ignored. A capture that never gets a fix ends only through
	 * the timeout.
	 */
	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	/**
	 * Can be called repeatedly, including from outside this class to abort a capture. The
	 * locationManager reference is kept, so a later call removes the listener again.
	 */
	public void stopRequestGeoPositionAndCancelTimer() {
		if (locationManager != null) {
			try {
				locationManager.removeUpdates(this);
			} catch (SecurityException exception) {
				exception.printStackTrace();
			}
		}
		
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
