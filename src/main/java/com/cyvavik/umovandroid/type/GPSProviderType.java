package com.cyvavik.umovandroid.type;

/**
 * Which location providers capture the agent's position.
 */
public enum GPSProviderType {
	GPS_PROVIDER_TYPE_BEFORE_GPS_AFTER_NETWORK, GPS_PROVIDER_TYPE_GPS_AND_NETWORK_SIMULTANEOUSLY, GPS_PROVIDER_TYPE_ONLY_GPS, GPS_PROVIDER_TYPE_ONLY_NETWORK
}
