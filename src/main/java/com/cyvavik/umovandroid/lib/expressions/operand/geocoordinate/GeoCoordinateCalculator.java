/*
 * Computes the great-circle distance with the haversine formula on a sphere of mean earth radius,
 * and can convert the result to miles.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.geocoordinate;

/**
 * Distances between geo coordinates, along the earth's surface.
 */
public class GeoCoordinateCalculator {

	private static final double EARTH_RADIUS_KM = 6371.0088;
	private static final double MILES_PER_KM = 0.621371;

	/**
	 * In km, or in miles when asked; null for coordinates that are not on the earth.
	 */
	public Double calculateDistance(double latitude1, double longitude1, double latitude2, double longitude2, boolean convertKilometersToMiles) {
		// Exactly ±90 and ±180 are accepted.
		if (Math.abs(latitude1) > 90 || Math.abs(latitude2) > 90 || Math.abs(longitude1) > 180 || Math.abs(longitude2) > 180)
			return null;
		double dLatitude = Math.toRadians(latitude2 - latitude1);
		double dLongitude = Math.toRadians(longitude2 - longitude1);
		double a = Math.pow(Math.sin(dLatitude / 2), 2)
				+ Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2)) * Math.pow(Math.sin(dLongitude / 2), 2);
		// Math.min stops rounding from pushing asin past 1 near antipodal points. From (0,0) to
		// (0,1): a ≈ 7.615e-5, sqrt ≈ 0.0087265, km ≈ 111.19, miles ≈ 69.09.
		double km = 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(a)));
		return convertKilometersToMiles ? km * MILES_PER_KM : km;
	}
}
