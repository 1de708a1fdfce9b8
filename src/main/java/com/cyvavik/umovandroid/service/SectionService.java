package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Section;

import java.util.List;

public class SectionService {

	private final Context context;

	public SectionService(Context context) {
		this.context = context;
	}

	public List<Section> getSectionsOfActivityTask(ActivityTask activityTask) {
		return DataBaseManager.getInstance(context).query(Section.class,
				"SELECT * FROM section WHERE activityId = ? ORDER BY orderIndex, id", String.valueOf(activityTask.getActivityId()));
	}
}
