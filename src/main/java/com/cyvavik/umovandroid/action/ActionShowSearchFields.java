/*
 * Base for dialogs that pick the fields a search looks in. Subclasses supply the field keys, a
 * label key prefix, and how the chosen set is read and stored. doAction builds a multi-choice list
 * with the fields already chosen checked. A copy of the set follows the toggles, and it is stored
 * only when the agent presses OK.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.app.AlertDialog;

import com.cyvavik.umovandroid.service.LanguageService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lets the agent choose the fields a search looks in.
 */
abstract class ActionShowSearchFields extends LinkedAction {

	private final String labelKeyPrefix;
	private final List<String> fields;

	ActionShowSearchFields(Activity activity, String labelKeyPrefix, List<String> fields) {
		super(activity);
		this.labelKeyPrefix = labelKeyPrefix;
		this.fields = fields;
	}

	/**
	 * Read once per dialog; the set returned is copied, never edited.
	 */
	protected abstract Set<String> getChosenFields();

	protected abstract void setChosenFields(Set<String> chosenFields);

	@Override
	public void doAction() {
		// A copy, so Cancel leaves the stored choice untouched.
		final Set<String> chosen = new HashSet<>(getChosenFields());
		final String[] labels = new String[fields.size()];
		final boolean[] checked = new boolean[fields.size()];
		for (int i = 0; i < fields.size(); i++) {
			// The label key is the prefix plus the field key; for the task search, key x gives
			// "task.search.field.x".
			labels[i] = LanguageService.getValue(getActivity(), labelKeyPrefix + fields.get(i));
			checked[i] = chosen.contains(fields.get(i));
		}
		getActivity().runOnUiThread(() -> new AlertDialog.Builder(getActivity())
				.setTitle(LanguageService.getValue(getActivity(), "task.search.fields"))
				.setMultiChoiceItems(labels, checked, (dialog, which, isChecked) -> {
					// which indexes fields in the same order as labels and checked.
					if (isChecked)
						chosen.add(fields.get(which));
					else
						chosen.remove(fields.get(which));
				})
				.setPositiveButton(android.R.string.ok, (dialog, which) -> setChosenFields(chosen))
				.setNegativeButton(android.R.string.cancel, null)
				.show());
	}
}
