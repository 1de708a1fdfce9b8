/*
 * Splits a field's list data text into SimpleModel options, kept in the order of the text.
 */
package com.cyvavik.umovandroid.listdatasource;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a field's options from its list data: "identifier=text" pairs separated by ";" (an option
 * without "=" is its own text).
 */
public class ListDataSourceFactory {

	public ListDataSourceFactory(Context context, TaskExecutionManager taskExecutionManager) {
	}

	public ListDataSource createDataSource(String listData, long fieldId) {
		List<SimpleModel> elements = new ArrayList<>();
		if (!TextUtils.isEmpty(listData)) {
			for (String option : listData.split(";")) {
				// Empty and blank options, as in "a;;b", are skipped; null or empty listData gives
				// no options.
				if (option.trim().isEmpty())
					continue;
				// Limit 2 splits at the first "=" only: "1=Yes;2=No;Maybe" gives (1,Yes), (2,No)
				// and (Maybe,Maybe), and "a=b=c" keeps "b=c" as the text.
				String[] pair = option.split("=", 2);
				elements.add(new SimpleModel(pair[0].trim(), (pair.length > 1 ? pair[1] : pair[0]).trim()));
			}
		}
		return new ListDataSource(elements);
	}
}
