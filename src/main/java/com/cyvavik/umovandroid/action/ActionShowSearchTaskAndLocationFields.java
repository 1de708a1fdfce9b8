package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.app.AlertDialog;

import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.util.AppRuntime;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lets the agent choose the task and location fields a task search looks in.
 */
public class ActionShowSearchTaskAndLocationFields extends LinkedAction {

	public ActionShowSearchTaskAndLocationFields(Activity activity) {
		super(activity);
	}

	@Override
	public void doAction() {
		final AppRuntime appRuntime = new AppRuntime(getActivity());
		final List<String> fields = TaskService.SEARCH_FIELDS;
		final Set<String> chosen = new HashSet<>(appRuntime.getTaskSearchFields());
		final String[] labels = new String[fields.size()];
		final boolean[] checked = new boolean[fields.size()];
		for (int i = 0; i < fields.size(); i++) {
			labels[i] = LanguageService.getValue(getActivity(), "task.search.field." + fields.get(i));
			checked[i] = chosen.contains(fields.get(i));
		}
		getActivity().runOnUiThread(() -> new AlertDialog.Builder(getActivity())
				.setTitle(LanguageService.getValue(getActivity(), "task.search.fields"))
				.setMultiChoiceItems(labels, checked, (dialog, which, isChecked) -> {
					if (isChecked)
						chosen.add(fields.get(which));
					else
						chosen.remove(fields.get(which));
				})
				.setPositiveButton(android.R.string.ok, (dialog, which) -> appRuntime.setTaskSearchFields(chosen))
				.setNegativeButton(android.R.string.cancel, null)
				.show());
	}
}
