/*
 * Reads the downtime window from the stored system parameters on every check and compares it with
 * the device's local time.
 */
package com.cyvavik.umovandroid.action.constraint;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.time.LocalTime;

/**
 * No work during the server's downtime: from downtimeStart to downtimeEnd ("HH:mm") of the
 * parameters, which may wrap past midnight. Without them there is no downtime.
 */
public class DowntimeConstraint implements ActionConstraint {

	/**
	 * The activity is not kept; parameters come from the context given to isSatisfied.
	 */
	public DowntimeConstraint(Activity activity) {
	}

	@Override
	public boolean isSatisfied(Context context) {
		SystemParameters systemParameters = new SystemParametersService(context).getSystemParameters();
		if (TextUtils.isEmpty(systemParameters.getDowntimeStart()) || TextUtils.isEmpty(systemParameters.getDowntimeEnd()))
			return true;
		LocalTime now = LocalTime.now();
		// LocalTime.parse takes ISO times such as 22:00; other forms throw DateTimeParseException.
		LocalTime start = LocalTime.parse(systemParameters.getDowntimeStart());
		LocalTime end = LocalTime.parse(systemParameters.getDowntimeEnd());
		// Start is inclusive, end exclusive. For 01:00 to 03:00, 01:00 is down and 03:00 is not.
		// For 22:00 to 02:00, 23:30 and 01:00 are down and 12:00 is not. Equal start and end take
		// the wrapping branch, which makes every time down.
		boolean inDowntime = start.isBefore(end) ? !now.isBefore(start) && now.isBefore(end) : !now.isBefore(start) || now.isBefore(end);
		return !inDowntime;
	}

	@Override
	public String getMessage(Context context) {
		return LanguageService.getValue(context, "message.downtime");
	}
}
