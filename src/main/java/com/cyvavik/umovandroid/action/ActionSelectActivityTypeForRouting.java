/*
 * Opens the web router, first letting the user pick an activity type when several types have
 * routing. doAction fetches those types; with more than one it builds an option list in which each
 * entry carries an ActionShowWebRouter for its own type. With a null result, no types or exactly
 * one type, it runs an ActionShowWebRouter without a type on the current thread.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.adapter.SimpleOptionAdapter;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.SimpleOptionModel;
import com.cyvavik.umovandroid.service.ActivityTypeService;

import java.util.ArrayList;
import java.util.List;

public class ActionSelectActivityTypeForRouting extends LinkedAction {

	private final ActivityTypeService activityTypeService;

	private List<ActivityType> activityTypes;

	public ActionSelectActivityTypeForRouting(Activity activity) {
		super(activity);
		activityTypeService = new ActivityTypeService(this.getActivity());
	}

	private SimpleOptionModel buildOptionModel(ActivityType activityType) {
		SimpleOptionModel result = new SimpleOptionModel();

		result.setDescription(activityType.getDescription());
		result.setAction(new ActionShowWebRouter(getActivity(), activityType));
		result.setResourceImageId(-10);

		return result;
	}

	private void executeActionShowWebRouter(){
		// The router gets a null type here even when exactly one routing type exists.
		final ActionShowWebRouter actionShowWebRouter = new ActionShowWebRouter(getActivity(), null);

		actionShowWebRouter.executeOnCurrentThread();
	}
	private void showListForSelectActivityTypeForRouting() {
		List<SimpleOptionModel> optionModelList = new ArrayList<SimpleOptionModel>();

		for (ActivityType activityType : activityTypes) {

			optionModelList.add(buildOptionModel(activityType));
		}

		final SimpleOptionAdapter simpleOptionAdapter = new SimpleOptionAdapter(
				getActivity(), optionModelList);

		final String title = getActivity().getResources().getString(R.string.selectActivytTypeForRouting);

		getResult().setSimpleOptionAdapter(simpleOptionAdapter, title, true);
	}

	@Override
	public void doAction() {

		activityTypes = activityTypeService
				.retrieveAllActivityTypesHasRouting().getQueryResult();

		// For example, two routing types show the list, while a single type goes straight to the
		// untyped router.
		if (activityTypes != null && activityTypes.size() > 1) {

			this.showListForSelectActivityTypeForRouting();
		} else {

			this.executeActionShowWebRouter();
		}
	}

	/**
	 * Neither saving nor undoing has any state to handle, so both hooks are empty.
	 */
	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
