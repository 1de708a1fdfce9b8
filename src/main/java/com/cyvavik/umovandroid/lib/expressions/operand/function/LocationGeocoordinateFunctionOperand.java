/*
 * Turns the device's current coordinates into a formula value. Each calculateValue call reloads
 * latitude and longitude from the manipulator into the two fields. It then picks one of two
 * outputs based on whether the task execution manager reports a foreground execution. In the
 * foreground it gives the distance to the section fields location, using units from the system
 * parameters. Otherwise it gives the raw coordinates as "lat,lon" text. Each result carries a flag
 * recording which path produced it.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import android.location.Location;

import com.cyvavik.umovandroid.expressions.LocationActivityExecutionGeoCoordinatesManipulator;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.expressions.operand.geocoordinate.GeoCoordinateCalculator;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.util.List;

@FormulaOperandFirstArgFilter("LINEAR_DISTANCE")
@FormulaOperandToken("M")
public class LocationGeocoordinateFunctionOperand extends Operand {

	/**
	 * Built on first use by its getter from the task execution manager, unless the setter supplies
	 * one before the first calculation.
	 */
	private LocationActivityExecutionGeoCoordinatesManipulator locationActivityExecutionGeocoordinatesManipulator;

	/**
	 * Overwritten on every calculateValue; 0.0 doubles as "no coordinate", because a null from the
	 * manipulator is stored as 0.0 and both result builders treat 0.0 as missing.
	 */
	private double locationLatitude;
	private double locationLongitude;

	@Override
	public List<Long> getReferencedFieldIds() {
		// No section field feeds this operand, so null is returned instead of a list of ids.
		return null;
	}

	@Override
	public ExpressionValue calculateValue() {
		// Must run before either branch, since both builders read the freshly loaded coordinate
		// fields.
		loadLocationGeoCoordinate();

		if (getTaskExecutionManager().isForegroundExecution()) {
			return getExpressionValueWithLinearDistanceCalculated();
		} else {
			return getExpressionValueWithOnlyLocationGeocoordinates();
		}
	}

	private void loadLocationGeoCoordinate() {
		LocationActivityExecutionGeoCoordinatesManipulator locationActivityExecutionGeocoordinatesManipulator = getLocationActivityExecutionGeocoordinatesManipulator();
		Double locationLatitude = locationActivityExecutionGeocoordinatesManipulator.getLocationLatitude();
		Double locationLongitude = locationActivityExecutionGeocoordinatesManipulator.getLocationLongitude();
		// A null latitude or longitude becomes 0.0, which the builders below turn into an empty
		// value.
		this.locationLatitude = (locationLatitude != null) ? locationLatitude : 0.0;
		this.locationLongitude = (locationLongitude != null) ? locationLongitude : 0.0;
	}

	private ExpressionValue getExpressionValueWithLinearDistanceCalculated() {
		ExpressionValue expressionValue;

		Location taskLocation = getTaskExecutionManager().getSectionFieldsLocation();

		// A coordinate of exactly 0.0 on either axis, or no section fields location, yields an
		// empty value without calling the calculator.
		if ((locationLatitude == 0.0) || (locationLongitude == 0.0) || (taskLocation == null)) {
			expressionValue = new ExpressionValue("");
		} else {
			// The kilometres-to-miles choice is read from system parameters on each calculation,
			// so a changed setting applies to the next value.
			SystemParametersService systemParametersService = new SystemParametersService(getContext());
			SystemParameters systemParameters = systemParametersService.getSystemParameters();
			boolean convertKilometersToMiles = systemParameters.isConvertKilometersToMiles();

			GeoCoordinateCalculator geoCoordinateCalculator = new GeoCoordinateCalculator();
			Double distance = geoCoordinateCalculator
					.calculateDistance(locationLatitude, locationLongitude,
							taskLocation.getLatitude(), taskLocation.getLongitude(), convertKilometersToMiles);
			// The calculator may return null, which is turned into an empty value, just like
			// missing input.
			if (distance == null) {
				expressionValue = new ExpressionValue("");
			} else {
				expressionValue = new ExpressionValue(distance.toString());
			}
		}

		// Set to true even for an empty value, so the flag records that the foreground path ran,
		// not that a number was produced.
		expressionValue.setLinearDistanceAlreadyCalculated(true);

		return expressionValue;
	}

	private ExpressionValue getExpressionValueWithOnlyLocationGeocoordinates() {
		ExpressionValue expressionValue;

		if ((locationLatitude == 0.0) || (locationLongitude == 0.0)) {
			expressionValue = new ExpressionValue("");
		} else {
			// For example, latitude -23.5 and longitude -46.6 give "-23.5,-46.6" through plain
			// double-to-string concatenation.
			expressionValue = new ExpressionValue(locationLatitude + "," + locationLongitude);
		}

		expressionValue.setLinearDistanceAlreadyCalculated(false);

		return expressionValue;
	}

	@Override
	public String getOperandDescription() {
		return LanguageService.getValue(getContext(), "expr.macro.linearDistance");
	}

	/**
	 * Creates the manipulator lazily and reuses it on later calls, so it is built once per operand
	 * unless replaced through the setter.
	 */
	public LocationActivityExecutionGeoCoordinatesManipulator getLocationActivityExecutionGeocoordinatesManipulator() {
		if (locationActivityExecutionGeocoordinatesManipulator == null) {
			locationActivityExecutionGeocoordinatesManipulator = new LocationActivityExecutionGeoCoordinatesManipulator(
					getTaskExecutionManager());
		}

		return locationActivityExecutionGeocoordinatesManipulator;
	}

	public void setLocationActivityExecutionGeocoordinatesManipulator(
			LocationActivityExecutionGeoCoordinatesManipulator locationActivityExecutionGeocoordinatesManipulator) {
		this.locationActivityExecutionGeocoordinatesManipulator = locationActivityExecutionGeocoordinatesManipulator;

	}

}
