/*
 * Lets the agent pick any openable file through the system document picker when the field's button
 * is tapped. The picker's result returns to the fields screen under the field's order index,
 * through startForResult.
 */
package com.cyvavik.umovandroid.component;

import android.content.Intent;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

/**
 * A document field (type DC): a document picked through the system picker; the answer is the
 * path of the app's copy (DocumentService.onPickUpDocument makes it).
 */
public class TTDocument extends TTMediaComponent {

	public TTDocument(Field field, TaskExecutionManager taskExecutionManager) {
		super(field, R.layout.ttdocument, taskExecutionManager);
	}

	@Override
	protected void setUpView() {
		view.findViewById(R.id.mediaButton).setOnClickListener(button ->
				startForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")));
	}
}
