/*
 * Base activity that prepares services, runs the subclass's onCreateBusiness to set the layout,
 * and then wires the toolbar and an optional side drawer from that layout. It records itself in
 * ViewController on create and resume. A LinkedAction set through setActionBarBackButton takes
 * over both the up button and the back key. It turns a reader's result into a search and runs a
 * subclass's Runnable once all permissions of its request are granted. Service fields are ready
 * from onCreateBusiness on; the drawer fields stay null unless the layout and subclass supply a
 * drawer.
 */
package com.cyvavik.umovandroid.view.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.snackbar.Snackbar;
import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.ActionOpenChat;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.component.ItemsAndTasksSearchManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.CustomThemeParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens. Its services are ready before onCreateBusiness, which sets the
 * screen's layout; the layout's Toolbar (R.id.toolbar) then becomes the action bar, and a layout
 * with a DrawerLayout (R.id.drawerLayout) gets the side menu of getAdapterForNavigationDrawer.
 */
public abstract class TTActionBarActivity extends TTActivityBase {

	/**
	 * Permission results under this code are ignored by onRequestPermissionsResult; other codes
	 * belong to screen components.
	 */
	private static final int VERIFY_ANDROID_PERMISSIONS_REQUEST_CODE = 1000;
	private static final String[] ANDROID_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};
	/**
	 * Extra keys a reader may return its value under, tried in this order; the first non-null one
	 * is used.
	 */
	private static final String[] READER_RESULT_EXTRAS = {"scanditResult", "la.droid.qr.result", "solvilioResult", "SCAN_RESULT"};

	protected SystemParametersService systemParametersService;
	protected FeatureToggleService featureToggleService;
	protected CustomThemeService customThemeService;
	protected CustomThemeParser customThemeParser;
	protected ItemsAndTasksSearchManager itemsAndTasksSearchManager;
	/**
	 * Tracks the open and close calls below.
	 */
	protected boolean materialDesignSearchLayoutOpenned;

	private MultimediaLinksService multimediaLinksService;
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle actionBarDrawerToggle;
	private DrawerLayout.DrawerListener drawerListener;
	private String actionBarTitle;
	private LinkedAction backAction;
	private boolean mustExecuteOnActivityResult = true;
	/**
	 * Becomes true only after the layout, toolbar and drawer are set up, so setActionBarBackButton
	 * waits until then to touch the toolbar.
	 */
	private boolean created;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before onCreateBusiness, so code run there already sees this screen as the
		// current one.
		ViewController.setCurrentActivity(this);
		systemParametersService = new SystemParametersService(this);
		featureToggleService = new FeatureToggleService(this);
		customThemeService = new CustomThemeService(this);
		customThemeParser = new CustomThemeParser(this);
		multimediaLinksService = new MultimediaLinksService(this);

		// Services must exist before this call, and the toolbar and drawer lookups need the layout
		// it sets, so the order cannot change.
		onCreateBusiness(savedInstanceState);

		configureNavigationDrawer(setUpToolbar());
		created = true;
	}

	/**
	 * The layout's toolbar as the action bar, with the back button's title; again for a layout set
	 * after the screen was created (a new page).
	 */
	private Toolbar setUpToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		// A layout without R.id.toolbar keeps the theme's action bar, or has none.
		if (toolbar != null)
			setSupportActionBar(toolbar);
		// The title and up arrow are applied only when a back action exists; otherwise the title
		// is left alone.
		if (backAction != null && getSupportActionBar() != null) {
			getSupportActionBar().setTitle(actionBarTitle);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		return toolbar;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered again because another screen may have become current while this one was in
		// the background.
		ViewController.setCurrentActivity(this);
	}

	/**
	 * Whether results of other screens are handled here; a screen that handles its own says no.
	 */
	public void setMustExecuteOnActivityResult(boolean mustExecuteOnActivityResult) {
		this.mustExecuteOnActivityResult = mustExecuteOnActivityResult;
	}

	/**
	 * The chat button of the screen's layout (R.id.openChat), when the current task type has chat.
	 */
	public void showChatButton() {
		View openChat = findViewById(R.id.openChat);
		TaskType taskType = TaskExecutionManager.getInstance().getCurrentTaskType();
		// Without a chat button in the layout, nothing is shown or wired.
		if (openChat == null)
			return;
		openChat.setVisibility(taskType != null && taskType.isEnableChat() ? View.VISIBLE : View.GONE);
		// The current task is read at tap time, not when the button is set up.
		openChat.setOnClickListener(view -> new ActionOpenChat(this, TaskExecutionManager.getInstance().getCurrentTask().getId()).execute());
	}

	/**
	 * A value a reader read for the search (request code 0), when this screen handles results: the
	 * reader's extra, or else the NFC value the application holds, fills the search field and runs
	 * the search.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs only when all hold: this screen handles results, request code 0, RESULT_OK, and a
		// subclass has set the search manager.
		if (!mustExecuteOnActivityResult || requestCode != 0 || resultCode != RESULT_OK || itemsAndTasksSearchManager == null)
			return;
		String value = null;
		// Stops at the first extra found; a null data intent skips straight to the NFC value.
		for (int i = 0; value == null && data != null && i < READER_RESULT_EXTRAS.length; i++)
			value = data.getStringExtra(READER_RESULT_EXTRAS[i]);
		if (value == null) {
			value = getUMovApplication().getNFCCollectedValue();
			// The NFC value is cleared once taken, so a later result cannot reuse it.
			getUMovApplication().setNFCCollectedValue(null);
		}
		if (value != null) {
			itemsAndTasksSearchManager.setValue(value);
			itemsAndTasksSearchManager.doSearch();
		}
	}

	public CustomThemeService getCustomThemeService() {
		return customThemeService;
	}

	public UMovApplication getUMovApplication() {
		return (UMovApplication) getApplication();
	}

	/**
	 * The screen's title, and what the up button and the back key do.
	 */
	public void setActionBarBackButton(String title, LinkedAction backAction) {
		this.actionBarTitle = title;
		this.backAction = backAction;
		// Before onCreate finishes, the values are only stored; onCreate's setUpToolbar applies
		// them.
		if (created)
			setUpToolbar();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up button runs the back action only when one is set; otherwise the normal handling
		// applies.
		if (item.getItemId() == android.R.id.home && backAction != null) {
			backAction.execute();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (backAction != null)
			backAction.execute();
		else
			super.onBackPressed();
	}

	/**
	 * Must set the content view; the toolbar and drawer are looked up in that layout right after
	 * it returns.
	 */
	public abstract void onCreateBusiness(Bundle savedInstanceState);

	private void configureNavigationDrawer(Toolbar toolbar) {
		DrawerLayout drawer = findViewById(R.id.drawerLayout);
		// A drawer is built only when the layout has R.id.drawerLayout and the subclass returns an
		// adapter; otherwise drawerLayout stays null, isDrawerOpened is false and closeDrawer does
		// nothing.
		if (drawer == null || getAdapterForNavigationDrawer() == null)
			return;
		drawerLayout = drawer;
		// A layout with R.id.drawerLayout must also contain R.id.drawerList.
		ListView drawerList = findViewById(R.id.drawerList);
		drawerList.setAdapter(getAdapterForNavigationDrawer());
		drawerList.setOnItemClickListener(getListItemClickListener());
		actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawerOpen, R.string.drawerClose);
		drawerLayout.addDrawerListener(actionBarDrawerToggle);
		// A listener set before the drawer existed is attached here; setDrawerListener attaches
		// later ones directly.
		if (drawerListener != null)
			drawerLayout.addDrawerListener(drawerListener);
		// Matches the toggle's icon to the drawer's current open or closed state.
		actionBarDrawerToggle.syncState();
	}

	/**
	 * The side menu's rows; none by default.
	 */
	public BaseAdapter getAdapterForNavigationDrawer() {
		return null;
	}

	public AdapterView.OnItemClickListener getListItemClickListener() {
		return null;
	}

	public void setDrawerListener(DrawerLayout.DrawerListener drawerListener) {
		this.drawerListener = drawerListener;
		if (drawerLayout != null)
			drawerLayout.addDrawerListener(drawerListener);
	}

	public boolean isShowNavigationDrawer() {
		return actionBarDrawerToggle != null;
	}

	public ActionBarDrawerToggle getActionBarDrawerToggle() {
		return actionBarDrawerToggle;
	}

	public boolean isDrawerOpened() {
		return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
	}

	public void closeDrawer() {
		if (drawerLayout != null)
			drawerLayout.closeDrawer(GravityCompat.START);
	}

	public void openMaterialDesignSearchLayout() {
		// Needs a search manager set by the subclass.
		itemsAndTasksSearchManager.open();
		materialDesignSearchLayoutOpenned = true;
	}

	public void closeMaterialDesignSearchLayout() {
		itemsAndTasksSearchManager.close();
		materialDesignSearchLayoutOpenned = false;
	}

	public void removeFocusFromSearchValueComponent() {
		itemsAndTasksSearchManager.removeFocusFromSearchValueComponent();
	}

	public Activity getActivity() {
		return this;
	}

	public MultimediaLinksService getMultimediaLinksService() {
		return multimediaLinksService;
	}

	public Snackbar createSnackBar(String text, int duration) {
		// Anchored to the activity's content root, so it works with any layout.
		return Snackbar.make(findViewById(android.R.id.content), text, duration);
	}

	public void showSnackBarNewChatMessage() {
		createSnackBar(getString(R.string.newChatMessage), Snackbar.LENGTH_LONG).show();
	}

	/**
	 * Asks for the dangerous permissions the app needs and does not hold yet.
	 */
	public void verifyAndroidPermissions() {
		// Asks only for permissions not yet granted; when all are granted, no dialog appears.
		List<String> missing = new ArrayList<>();
		for (String permission : ANDROID_PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
				missing.add(permission);
		}
		if (!missing.isEmpty())
			ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), VERIFY_ANDROID_PERMISSIONS_REQUEST_CODE);
	}

	/**
	 * What to run once a permission a screen component asked for (under that request code) is
	 * granted; nothing by default.
	 */
	public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission(int requestCode) {
		return null;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Own requests are ignored, and so is an empty result, which Android gives when a request
		// is interrupted.
		if (requestCode == VERIFY_ANDROID_PERMISSIONS_REQUEST_CODE || grantResults.length == 0)
			return;
		for (int grantResult : grantResults) {
			// A single denial stops the component's Runnable from running.
			if (grantResult != PackageManager.PERMISSION_GRANTED)
				return;
		}
		Runnable runnable = getComponentRunnableToExecuteAfterAllowAndroidPermission(requestCode);
		if (runnable != null)
			runnable.run();
	}
}
