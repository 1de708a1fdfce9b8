/*
 * Tests ActivityItems, the list of a section's items, on rows inserted in setUp: two task types,
 * one with chat, a task, section 100 with groups Drinks and Snacks and a Juices subgroup under
 * Drinks, three items and three fields shown on item rows. openSection goes the way the app does:
 * ActivitySections runs ActionExecuteSection for section 100, and the intent it starts builds
 * ActivityItems. The tests cover switching group, search, the kept view type, row answers and the
 * collected filter, the chat button, the finalize menu and tapping an item.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.action.ActionExecuteSection;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.view.ActivityAnaliticalQueryByUrlPublic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.cyvavik.umovandroid.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityItemsTest {

	private SQLiteDatabase db;
	private DataBaseManager dataBaseManager;

	@Before
	public void setUp() {
		dataBaseManager = DataBaseManager.getInstance(RuntimeEnvironment.getApplication());
		db = dataBaseManager.getWritableDatabase();
		// enableChat is 0 for type 1 and 1 for type 2, so the chat case can switch the task over.
		db.execSQL("INSERT INTO task_type (id, enableChat) VALUES (1, 0), (2, 1)");
		db.execSQL("INSERT INTO location (id, description) VALUES (1, 'Central Market')");
		db.execSQL("INSERT INTO task (id, description, locationId, taskTypeId, hasChatMessageNotRead) VALUES (1, 'Deliver order 1021', 1, 1, 0)");
		db.execSQL("INSERT INTO activity_task (id, taskId, activityId, description) VALUES (1, 1, 10, 'Deliver')");
		db.execSQL("INSERT INTO section (id, activityId, description, canChangeExibitionType) VALUES (100, 10, 'Products', 1), (101, 10, 'Signature', 0)");
		db.execSQL("INSERT INTO item_group (id, sectionId, parentId, description, orderIndex) VALUES (1, 100, NULL, 'Drinks', 1), (2, 100, NULL, 'Snacks', 2), (11, 100, 1, 'Juices', 1)");
		// Orange juice sits in Juices under Drinks, Cola directly in Drinks with the tag 'cold',
		// and Chips in Snacks.
		db.execSQL("INSERT INTO item (id, sectionId, itemGroupId, description, code, tags) VALUES (1, 100, 11, 'Orange juice', 'J-01', NULL), (2, 100, 1, 'Cola', 'C-02', 'cold'), (3, 100, 2, 'Chips', 'S-03', NULL)");
		db.execSQL("INSERT INTO field (id, sectionId, description, showOnItemsList) VALUES (1000, 100, 'Boxes', 2), (1001, 100, 'Checked', 3), (1002, 100, 'Price', 1)");
		executing(1, 1);
		// No task type is current after setUp, so the chat button is expected hidden unless a test
		// sets one.
		TaskExecutionManager.getInstance().setCurrentTaskType(null);
	}

	private ActivityItems openSection() throws Exception {
		ActivitySections sections = Robolectric.buildActivity(ActivitySections.class).setup().get();
		// The action runs on the current thread, so the intent it starts is ready when
		// awaitStarted is called next.
		new ActionExecuteSection(sections, dataBaseManager.queryFirst(Section.class, "SELECT * FROM section WHERE id = 100")).executeOnCurrentThread();
		ActivityItems items = Robolectric.buildActivity(ActivityItems.class, awaitStarted()).setup().get();
		idle();
		return items;
	}

	private static RecyclerView itemsList(ActivityItems activity) {
		return activity.findViewById(R.id.itemsList);
	}

	private static Menu menu(ActivityItems activity) {
		return activity.<Toolbar>findViewById(R.id.toolbar).getMenu();
	}

	/**
	 * Opens the search field from the toolbar menu, types the value and submits it with an Enter
	 * key press.
	 */
	private static void search(ActivityItems activity, String value) {
		menu(activity).performIdentifierAction(R.id.menu_activity_sections_with_groups_itemgroups_and_items_finalize_activity_items_search, 0);
		EditText searchValue = activity.findViewById(R.id.searchValue);
		searchValue.setText(value);
		searchValue.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void opensWithTheFirstGroupAndSwitchingGroupShowsItsItemsAndClearsTheSearch() throws Exception {
		ActivityItems activity = openSection();
		assertEquals("Products", activity.getSupportActionBar().getTitle().toString());
		String shown = shown(activity);
		// The group bar lists the top-level groups and then the subgroups of the first group; the
		// list holds Drinks' items, Orange juice from Juices included, and not Chips from Snacks.
		assertTrue(shown.contains("Drinks|Snacks|Juices|"));
		assertTrue(shown.contains("Cola") && shown.contains("Orange juice") && !shown.contains("Chips"));

		search(activity, "cola");
		await(() -> !shown(activity).contains("Orange juice"));
		// Switching to Snacks must show its items, clear the search value and hide the subgroup
		// bar, since Snacks has no subgroups.
		findText(activity.getWindow().getDecorView(), "Snacks").performClick();
		await(() -> shown(activity).contains("Chips"));
		assertFalse(shown(activity).contains("Cola"));
		assertNull(TaskExecutionManager.getInstance().getValueToFindOnItemsSearch());
		assertEquals(View.GONE, activity.findViewById(R.id.itemSubgroups).getVisibility());
	}

	@Test
	public void theViewTypeChosenIsKeptOnTheSection() throws Exception {
		ActivityItems activity = openSection();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.itemsViewTypeMenu).getVisibility());

		// Choosing the grid switches the layout manager at once and saves GRID on the section row,
		// which a reopened screen uses.
		activity.findViewById(R.id.itemsViewTypeAsGrid).performClick();
		assertTrue(itemsList(activity).getLayoutManager() instanceof GridLayoutManager);
		assertEquals("GRID", dataBaseManager.queryFirst(Section.class, "SELECT * FROM section WHERE id = 100").getItemExhibitionType().name());

		ActivityItems reopened = openSection();
		assertTrue(itemsList(reopened).getLayoutManager() instanceof GridLayoutManager);
	}

	@Test
	public void searchShowsTheMatchesOrSaysThereAreNoneAndAnEmptyValueRunsNoSearch() throws Exception {
		ActivityItems activity = openSection();

		// A value of only spaces runs no search, so the search value stays null.
		search(activity, "  ");
		idle();
		assertNull(TaskExecutionManager.getInstance().getValueToFindOnItemsSearch());

		search(activity, "orange");
		await(() -> shown(activity).contains("Results for 'orange'"));
		assertFalse(shown(activity).contains("Cola"));

		search(activity, "zzz");
		// No match shows both the no-results header and the empty-list text.
		await(() -> shown(activity).contains("No results for 'zzz'"));
		assertTrue(shown(activity).contains("No items"));

		// Clearing with a null argument brings back the full list and drops the no-results header.
		activity.clearItemSearchOrCollected(null);
		assertTrue(shown(activity).contains("Cola"));
		assertFalse(shown(activity).contains("No results"));
	}

	@Test
	public void theRowsAnswerTheirFieldsAndTheCollectedItemsCanBeFiltered() throws Exception {
		// With no item tags the tag filter entry is absent from the menu; the test still triggers
		// its id later to reach the filter dialog.
		db.execSQL("UPDATE item SET tags = NULL");
		ActivityItems activity = openSection();
		assertNull(menu(activity).findItem(R.id.menu_activity_sections_with_groups_itemgroups_and_items_filter_by_tags));

		// Rows exist as RecyclerView children only once laid out; Cola is expected as the first
		// row.
		layout(activity);
		RecyclerView list = itemsList(activity);
		View colaRow = list.getChildAt(0);
		assertEquals("Cola", ((android.widget.TextView) colaRow.findViewById(R.id.itemDescription)).getText().toString());
		((CheckBox) colaRow.findViewById(R.id.itemLogicField)).setChecked(true);
		EditText boxes = colaRow.findViewById(R.id.itemNumericField);
		// The number is set while the box has focus, and the saved value is checked only after
		// focus leaves it: field 1000 gets "4" for item 2.
		boxes.requestFocus();
		boxes.setText("4");
		boxes.clearFocus();
		assertEquals("4", dataBaseManager.queryFirst(com.cyvavik.umovandroid.model.FieldAnswer.class, "SELECT value FROM field_historical WHERE fieldId = 1000 AND itemId = 2").getValue());

		activity.refreshItemsList();
		idle();
		// After a refresh Cola's row shows its code, its Boxes answer, the checked field and the
		// collected mark.
		assertTrue(shown(activity).contains("Cola|C-02|4|Checked|Collected|"));
		menu(activity).performIdentifierAction(R.id.menu_activity_sections_with_groups_itemgroups_and_items_filter_by_tags, 0);
		awaitDialog();
		AlertDialog filters = (AlertDialog) ShadowDialog.getLatestDialog();
		// The first option of the filter dialog limits the list to collected items, so Orange
		// juice, with no answers, disappears.
		shadowOf(filters).clickOnItem(0);
		assertTrue(shown(activity).contains("Collected items"));
		assertFalse(shown(activity).contains("Orange juice"));
	}

	@Test
	public void theChatButtonShowsWhenTheTaskTypeEnablesChatAndOpensTheTasksChat() throws Exception {
		ActivityItems withoutChat = openSection();
		assertEquals(View.GONE, withoutChat.findViewById(R.id.openChat).getVisibility());

		// The task row and TaskExecutionManager are both given task type 2 and an unread chat
		// message before the section opens again.
		db.execSQL("UPDATE task SET taskTypeId = 2, hasChatMessageNotRead = 1");
		TaskExecutionManager.getInstance().setCurrentTask(new TaskService(RuntimeEnvironment.getApplication()).retrieveById(1));
		TaskExecutionManager.getInstance().setCurrentTaskType(dataBaseManager.queryFirst(com.cyvavik.umovandroid.model.TaskType.class, "SELECT * FROM task_type WHERE id = 2"));
		ActivityItems activity = openSection();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.openChat).getVisibility());

		activity.findViewById(R.id.openChat).performClick();
		Intent chat = awaitStarted();
		assertEquals(ActivityAnaliticalQueryByUrlPublic.class.getName(), chat.getComponent().getClassName());
		// The chat opens in ActivityAnaliticalQueryByUrlPublic with a URL ending in the chat query
		// for task 1, and opening it clears the task's unread flag.
		assertTrue(chat.getStringExtra(ActivityAnaliticalQueryByUrlPublic.EXTRA_URL).endsWith("chat?workspace=demo&user=agent&taskId=1"));
		assertFalse(new TaskService(activity).retrieveById(1).isHasChatMessageNotRead());
	}

	@Test
	public void finalizeShowsUnlessTheSectionIsForConsultationAndLeadsToFinalizing() throws Exception {
		ActivityItems activity = openSection();
		// The finalize menu entry asks for confirmation before finalizing.
		menu(activity).performIdentifierAction(R.id.menu_activity_sections_with_groups_itemgroups_and_items_finalize_activity, 0);
		awaitDialog();
		assertEquals("Finalize the activity?", latestDialogMessage());

		db.execSQL("UPDATE section SET consultationSection = 1 WHERE id = 100");
		ActivityItems consultation = openSection();
		// Once section 100 is a consultation section, the finalize entry is not in the menu at
		// all.
		assertNull(menu(consultation).findItem(R.id.menu_activity_sections_with_groups_itemgroups_and_items_finalize_activity));
	}

	@Test
	public void tappingAnItemMakesItTheCurrentItem() throws Exception {
		ActivityItems activity = openSection();

		// Tapping the Orange juice row makes item 1 the current item.
		tap(activity, "Orange juice");
		assertEquals(1, TaskExecutionManager.getInstance().getCurrentItem().getId());
	}
}
