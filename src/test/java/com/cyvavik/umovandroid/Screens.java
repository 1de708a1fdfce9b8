/*
 * Helpers that drive Robolectric activities as a user would and read back what they show. Every
 * text lookup first lays the window out at a fixed 1080 by 1920, because a RecyclerView creates
 * its rows only in a layout pass. Waiting goes through await, which pumps the main looper between
 * checks. awaitStarted, awaitDialog and openFields build on it to follow an action from its
 * trigger to the next screen or dialog. Application state is set through TaskExecutionManager and
 * the DataBaseManager database, which the tests seed beforehand.
 */
package com.cyvavik.umovandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.umovandroid.action.ActionExecuteSection;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;
import com.cyvavik.umovandroid.view.materialdesign.ActivitySections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests look at on a screen, as a person would.
 */
public final class Screens {

	/**
	 * Static helpers only; the private constructor stops instances.
	 */
	private Screens() {
	}

	public static void idle() {
		// Runs every task queued on the main looper, so posted callbacks and results handed back
		// from background work take effect before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits, running the main looper, until the background work of an action brings the condition.
	 */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of idling plus a 10 ms sleep, so the wait gives up after roughly five
		// seconds plus the time the idles take; the sleep lets background threads progress.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		// Checked once more so an unmet condition fails the test with an AssertionError instead of
		// returning quietly.
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Measures and lays out the whole window at exactly 1080 by 1920 pixels so views get sizes and
	 * lists create their rows; lookups need this first.
	 */
	public static void layout(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 1080, 1920);
	}

	/**
	 * The texts the screen shows, in order, each followed by "|".
	 */
	public static String shown(Activity activity) {
		layout(activity);
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		return texts.toString();
	}

	private static void collect(View view, StringBuilder texts) {
		// A hidden or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Buttons and edit texts count as TextView; groups are walked depth-first in child order,
		// so a title followed by one row reads "Title|Row|".
		if (view instanceof TextView)
			texts.append(((TextView) view).getText()).append('|');
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	/**
	 * Depth-first search for the first TextView whose whole text equals the string; unlike shown
	 * it ignores visibility, and it returns null on no match so callers can assert absence.
	 */
	public static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Taps the list row that shows the text.
	 */
	public static void tap(Activity activity, String text) {
		layout(activity);
		View view = findText(activity.getWindow().getDecorView(), text);
		// Climbs from the matched text to the direct child of the RecyclerView, the row that holds
		// the click listener; the text must lie inside a RecyclerView row.
		while (!(view.getParent() instanceof RecyclerView))
			view = (View) view.getParent();
		view.performClick();
	}

	/**
	 * The next screen an action started; what an activity starts is recorded for the whole
	 * application.
	 */
	public static Intent awaitStarted() throws InterruptedException {
		// One-element array because the lambda can only capture an effectively final local, yet it
		// must keep the intent it found.
		Intent[] started = new Intent[1];
		// Once an intent is held, the first test short-circuits, so later evaluations, the final
		// assert included, take no further intent off the recorded queue.
		await(() -> started[0] != null || (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0];
	}

	public static void awaitDialog() throws InterruptedException {
		// Requires a showing dialog, so one that is built but not yet shown keeps the wait going.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	public static String latestDialogMessage() {
		// The latest dialog must be an android.app.AlertDialog or the cast throws; a dialog
		// without a message gives an empty string.
		CharSequence message = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage();
		return message == null ? "" : message.toString();
	}

	/**
	 * The task and activity task being executed, with the activity's sections, as opening them sets.
	 */
	public static void executing(long taskId, long activityTaskId) {
		// Order matters: the sections are read for the activity task set on the line before, so
		// swapping the last two steps would query the earlier value.
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		taskExecutionManager.setCurrentTask(new TaskService(RuntimeEnvironment.getApplication()).retrieveById(taskId));
		taskExecutionManager.setCurrentActivityTask(DataBaseManager.getInstance(RuntimeEnvironment.getApplication())
				.queryFirst(ActivityTask.class, "SELECT * FROM activity_task WHERE id = ?", String.valueOf(activityTaskId)));
		taskExecutionManager.setCurrentSections(new SectionService(RuntimeEnvironment.getApplication()).getSectionsOfActivityTask(taskExecutionManager.getCurrentActivityTask()));
	}

	/**
	 * The fields screen of the section, as executing it from the sections screen opens it.
	 */
	public static ActivityController<ActivityFields> openFields(long sectionId) throws InterruptedException {
		// The sections screen comes first because the action needs a live activity to start the
		// fields screen from.
		ActivitySections sections = Robolectric.buildActivity(ActivitySections.class).setup().get();
		new ActionExecuteSection(sections, DataBaseManager.getInstance(RuntimeEnvironment.getApplication())
				.queryFirst(Section.class, "SELECT * FROM section WHERE id = ?", String.valueOf(sectionId))).executeOnCurrentThread();
		// Built from the intent the action started, extras included; idling then runs what the
		// screen posted on start.
		ActivityController<ActivityFields> controller = Robolectric.buildActivity(ActivityFields.class, awaitStarted()).setup();
		idle();
		return controller;
	}
}
