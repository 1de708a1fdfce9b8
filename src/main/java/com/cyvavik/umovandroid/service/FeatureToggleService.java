/*
 * Gives the single stored feature toggle row, or a default FeatureToggle when the table has none,
 * so callers never get null.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.FeatureToggle;

public class FeatureToggleService {

	private final Context context;

	public FeatureToggleService() {
		// Without a context, the application instance from UMovApplication is used.
		this(UMovApplication.getInstance());
	}

	public FeatureToggleService(Context context) {
		this.context = context;
	}

	public FeatureToggle getFeatureToggle() {
		FeatureToggle featureToggle = DataBaseManager.getInstance(context).queryFirst(FeatureToggle.class, "SELECT * FROM feature_toggle");
		return featureToggle == null ? new FeatureToggle() : featureToggle;
	}
}
