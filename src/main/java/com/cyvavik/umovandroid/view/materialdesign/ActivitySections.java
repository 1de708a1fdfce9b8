/*
 * Shows the sections of the activity task currently held by the TaskExecutionManager singleton as
 * a vertical list, under a header with the task's location icon and description. onCreateBusiness
 * reads the execution state from the launching intent and the current sections, then fills the
 * header, collapses the app bar and binds the list. The options menu offers data checking and
 * finalizing the activity task, and both entries are hidden when every section is a consultation
 * section. Each time the screen starts, the list is redrawn through the adapter built at creation.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.action.ActionBackToActivities;
import com.cyvavik.umovandroid.action.ActionCheckData;
import com.cyvavik.umovandroid.action.ActionFinalizeActivityTask1PrePhotos;
import com.cyvavik.umovandroid.adapter.materialdesign.SectionsAdapter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.type.ActivityCheckDataPreviousFlow;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.List;

public class ActivitySections extends TTActionBarActivity {

	/**
	 * Positions of the items in the inflated menu, used with menu.getItem(index), so they must
	 * follow the item order of menu_activity_sections_md.
	 */
	private static final int MENU_CHECK_DATA = 0;
	private static final int MENU_FINALIZE_ACTIVITY_TASK = 1;
	/**
	 * Intent extra key for the ExecutionState passed to SectionsAdapter; if the extra is absent,
	 * getSerializableExtra yields null and null is handed to the adapter.
	 */
	public static final String ID_EXTRA_EXECUTION_STATE = "com.cyvavik.umovandroid.view.ActivitySectionsMD.executionState";

	private ImageView locationIcon;
	private TextView locationDescription;
	private AppBarLayout appbar;

	private MultimediaLinksService multimediaLinksService;
	private SectionsAdapter sectionsAdapter;
	private RecyclerView recyclerViewSections;
	private List<Section> currentSections;
	private ExecutionState executionState;

	// ********************************************************************
	// INICIO_MÉTODOS_PRIVADOS
	// ********************************************************************

	private void collapseToolbar() {
		// Collapses the app bar immediately, with no animation, so the section list starts with
		// the most room.
		appbar.setExpanded(false, false);
	}

	private void loadHeaderData() {
		// Loads the current task's icon from its download URL, falling back to the system's
		// default location image.
		multimediaLinksService.setImageByUrlOrDefaultImage(systemParametersService.getSystemParameters().getUrlLocationImageDefault(),
				TaskExecutionManager.getInstance().getCurrentTask().getUrlIconDownload(),
				locationIcon,
				false,
				0,
				0,
				0);

		locationDescription.setText(TaskExecutionManager.getInstance().getCurrentTask().getLocation().getDescription());
		customThemeParser.applyTextColorByButtonsGroup(locationDescription, false);

		// When activity types are shown, the type's own setting can hide the header; a type that
		// retrieveById cannot find leaves the header visible.
		if (systemParametersService.getSystemParameters().isShowActivityType()) {
			ActivityTypeService activityTypeService = new ActivityTypeService(this);
			ActivityType activityType = activityTypeService.retrieveById(TaskExecutionManager.getInstance().getCurrentActivityTask().getActivityTypeId());

			if (activityType != null && !activityType.isShowHeaderDataLocationAndTask()) {
				locationIcon.setVisibility(View.GONE);
				locationDescription.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds a new adapter on every call from the fields set in onCreateBusiness, so
	 * currentSections and executionState must be assigned first.
	 */
	private void showSections() {
		sectionsAdapter = new SectionsAdapter(this, currentSections, executionState);
		recyclerViewSections.setLayoutManager(new LinearLayoutManager(this));
		recyclerViewSections.setAdapter(sectionsAdapter);
	}

	/**
	 * Returns true on an empty list, so with no sections both menu entries are hidden; one section
	 * that is not consultation-only makes it false.
	 */
	public boolean isAllSectionsAreConsultation() {
		for (Section section : currentSections) {
			if (!section.isConsultationSection())
				return false;
		}
		return true;
	}

	// ********************************************************************
	// FIM_MÉTODOS_PRIVADOS
	// ********************************************************************

	@Override
	public void onCreateBusiness(Bundle icicle) {

		setContentView(R.layout.activity_sections_md);

		this.setActionBarBackButton(TaskExecutionManager.getInstance().getCurrentActivityTask().getDescription(), new ActionBackToActivities(this));

		multimediaLinksService = new MultimediaLinksService(this);
		locationIcon = (ImageView) findViewById(R.id.locationIcon);
		locationDescription = (TextView) findViewById(R.id.locationDescription);
		appbar = (AppBarLayout) findViewById(R.id.appbar);
		recyclerViewSections = (RecyclerView) findViewById(R.id.recyclerViewSections);

		// Must be read before showSections, which passes it to the adapter.
		executionState = (ExecutionState) getIntent().getSerializableExtra(ID_EXTRA_EXECUTION_STATE);

		currentSections = TaskExecutionManager.getInstance().getCurrentSections();

		// The header, toolbar and list steps run after every view lookup above, because each one
		// dereferences those fields.
		loadHeaderData();

		collapseToolbar();

		showSections();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_activity_sections_md, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Dispatch below uses resource ids, not the index constants, and the item is always
		// reported as handled.
		super.onOptionsItemSelected(item);

		int itemId = item.getItemId();

		if (itemId == R.id.menu_activity_sections_md_finalize_activity_task)
			new ActionFinalizeActivityTask1PrePhotos(this).execute();
		else if (itemId == R.id.menu_activity_sections_md_check_data)
			new ActionCheckData(this, ActivityCheckDataPreviousFlow.UNSPECIFIED, false).execute();

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		menu.getItem(MENU_CHECK_DATA).setTitle(LanguageService.getValue(this, "general.showSummaryOfInformedData"));
		menu.getItem(MENU_CHECK_DATA).setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_collected_items"));
		menu.getItem(MENU_FINALIZE_ACTIVITY_TASK).setTitle(LanguageService.getValue(this, "general.finalizeActivity"));
		menu.getItem(MENU_FINALIZE_ACTIVITY_TASK).setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_check"));

		// Example: sections [consultation, editable] give false, so both items stay visible;
		// [consultation, consultation] hides both.
		menu.getItem(MENU_CHECK_DATA).setVisible(!isAllSectionsAreConsultation());
		menu.getItem(MENU_FINALIZE_ACTIVITY_TASK).setVisible(!isAllSectionsAreConsultation());

		return true;

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Redraws every row each time the activity becomes visible again, reusing the adapter
		// created by showSections.
		sectionsAdapter.notifyDataSetChanged();
	}

}
