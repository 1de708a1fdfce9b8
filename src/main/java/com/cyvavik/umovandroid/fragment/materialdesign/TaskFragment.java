/*
 * Builds a fragment that lists tasks in a sectioned, expandable RecyclerView. onCreate inflates
 * the whole view once, ties pull-to-refresh to a manual sync, shows any active route filter bar,
 * and hands itself to ActionCreateTaskFragment; onCreateView only returns that prebuilt view.
 * Tasks arrive through setTasks and are drawn by showTasks, which picks an empty, search or list
 * state and rebuilds the adapter, grouping by activity type, by header entries inside the task
 * list, or into one section. The display mode kept in TaskExecutionManager (0 for listing, 1 for
 * search) is read again on each rebuild. A local broadcast receiver, registered by showTasks and
 * dropped in onStop, reloads the list when a task finishes.
 */
package com.cyvavik.umovandroid.fragment.materialdesign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.action.ActionCreateTaskFragment;
import com.cyvavik.umovandroid.action.ActionManualSync;
import com.cyvavik.umovandroid.action.ActionRestartAppAfterAndroidRestoreContext;
import com.cyvavik.umovandroid.action.ActionShowTasks;
import com.cyvavik.umovandroid.fragment.ITaskFragmentBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.manager.WebRouterManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;
import com.cyvavik.umovandroid.model.larepublica.TaskViewType;
import com.cyvavik.umovandroid.model.larepublica.TasksExhibitionType;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskActivityTaskRelationshipService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.type.TaskExhibitionFieldType;
import com.cyvavik.umovandroid.util.ExpandOrCollapseAllTasksModel;
import com.cyvavik.umovandroid.util.TaskExhibitionFieldUtils;
import com.cyvavik.umovandroid.view.larepublica.expanableTaskSection.ExpandableSectionTaskFactory;
import com.cyvavik.umovandroid.view.larepublica.expanableTaskSection.ExpandableTaskSection;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TaskFragment extends Fragment implements FragmentInterface, ITaskFragmentBehavior {

    private TextView noTasksText;
    private TextView searchMessage;
    private RecyclerView recyclerView;
    private LinearLayout searchContainer;
    private LinearLayout routeFilterSearchContainer;
    private LinearLayout routeFilterContainer;
    private View routeFilterDivider;
    private TextView routeFilteredMessage;
    /**
     * Inflated once in onCreate and returned by every onCreateView call; it stays null when the
     * fragment was restored by the system, because onCreate then skips building it.
     */
    private View fragmentView;
    private int tabIndex;
    private String tabDescription = "";
    /**
     * Must be set through setTasks before showTasks runs. It is a flat list in which each header
     * entry (isOnlyHeader) comes before the tasks of its group, as read by getTasksListHeaders and
     * getTasksFromGrouper.
     */
    private List<Task> tasks;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Non-null only while registered with LocalBroadcastManager, which keeps the registration to
     * one receiver at a time.
     */
    private BroadcastReceiver finishTaskReceiver;
    /**
     * Optional override of the host; when null, getActivityTasks casts the hosting activity
     * instead.
     */
    private ActivityTasks activityTasks;
    private SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Null means the fragment is not bound to a single activity type, and configureAdapter then
     * groups by all types, by headers, or not at all.
     */
    private ActivityType activityType;
    /**
     * Loaded once in onCreate and reused by every later rebuild; a fragment restored by the system
     * skips that load, so it never has these parameters.
     */
    private SystemParameters systemParameters;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A non-null saved state means Android recreated the fragment. None of the views below are
        // built in that case, so restartApp ends the activity instead of showing an empty
        // fragment.
        if(!isActivityRestoredByAndroid(savedInstanceState)) {

            setHasOptionsMenu(true);

            this.systemParameters = new SystemParametersService(getContext()).getSystemParameters();

            // Inflated here without a parent rather than in onCreateView, so the same view and the
            // child references below last for the whole life of the fragment.
            fragmentView = LayoutInflater.from(getContext()).inflate(R.layout.tasks_fragment_material_design, null);

            recyclerView = (RecyclerView) fragmentView.findViewById(R.id.recyclerViewTasks);

            noTasksText = (TextView) fragmentView.findViewById(R.id.noTasksOnFragment);

            searchContainer = (LinearLayout) fragmentView.findViewById(R.id.searchContainer);

            searchMessage = (TextView) fragmentView.findViewById(R.id.tasksSearchMessage);

            // This lookup and the one for routeFilterContainer use the same id, so both fields
            // refer to one view; buildViewForApplyFilterOfRouting and clearFilterByRouteRadius set
            // its visibility through them.
            routeFilterSearchContainer = (LinearLayout) fragmentView.findViewById(R.id.searchContainerByRouteFiltered);

            routeFilteredMessage = (TextView) fragmentView.findViewById(R.id.tasksSearchMessageByRouteFiltered);

            routeFilterContainer = (LinearLayout) fragmentView.findViewById(R.id.searchContainerByRouteFiltered);

            routeFilterDivider = fragmentView.findViewById(R.id.searchDividerByRouteFiltered);

            swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swiperefresh);

            swipeRefreshLayout.setColorSchemeColors(new CustomThemeService(getActivity()).getCustomTheme().getComponentsPrimaryColor());

            // Needs a long pull while tasks are listed. showTasks lowers this to 200 when the list
            // is empty, and raises it again when tasks are listed.
            swipeRefreshLayout.setDistanceToTriggerSync(500);

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // Pulling down starts a manual sync on the host activity rather than reloading
                    // this fragment directly.
                    new ActionManualSync(getActivity(), true).execute(true);
                }
            });

            // Must run after the view lookups above and after systemParameters is loaded, because
            // the radius message reads the configured radius.
            showFilterOfRoutingWhenNecessary();

            // Passes the activity type set by setActivityType before onCreate; if none was set it
            // is null, and configureAdapter later picks its grouping from the system parameters.
            new ActionCreateTaskFragment(getActivity(), this, this.activityType).executeOnCurrentThread();
        } else {
            // Restored by the system: restart the app instead of rebuilding this fragment
            restartApp();
        }

    }

    private boolean isActivityRestoredByAndroid(Bundle savedInstanceState) {
        return savedInstanceState != null;
    }

    /**
     * Hands the current agent to the restart action, which runs on the current thread, then
     * finishes the activity so the recreated fragment is never shown.
     */
    private void restartApp() {
        Agent currentAgent = new AgentService(getActivity()).getCurrentAgent();
        new ActionRestartAppAfterAndroidRestoreContext(getActivity(), currentAgent).executeOnCurrentThread();
        getActivity().finish();
    }

    /**
     * Each enabled filter writes to the same message view, so when both are on, the date message
     * replaces the radius one. Called from onCreate and from each onResume; it only shows the bar
     * and never hides it, which is left to clearFilterByRouteRadius.
     */
    public void showFilterOfRoutingWhenNecessary() {

        if (WebRouterManager.getInstance().isFilterTasksByRadiusRoute()) {
            showFilterByRouteRadius();
        }

        if (WebRouterManager.getInstance().isFilterTasksByCurrentDate()) {
            showFilterByCurrentDate();
        }

    }

    /**
     * With a configured radius of 10, the text is the filterBy string followed by "10 KM".
     */
    private void showFilterByRouteRadius() {
        buildViewForApplyFilterOfRouting(getActivity().getResources().getString(R.string.filterBy) + " " +
                systemParameters.getRadiusKmForRouting() + " KM");
    }

    private void showFilterByCurrentDate() {
        buildViewForApplyFilterOfRouting(getActivity().getResources().getString(R.string.filterBy) + " " +
                getCurrentDate());
    }

    private void buildViewForApplyFilterOfRouting(String messageToShowByRouteFiltered) {
        routeFilterSearchContainer.setVisibility(View.VISIBLE);
        routeFilterContainer.setVisibility(View.VISIBLE);
        routeFilterDivider.setVisibility(View.VISIBLE);
        routeFilteredMessage.setText(messageToShowByRouteFiltered);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return fragmentView;
    }

    /**
     * Requires setTasks to have been called first, since a null list fails on isEmpty. Modes other
     * than 0 and 1 match no case and leave the search bar and its message as they were. The
     * receiver is registered on every path, empty or not, and its own null check keeps it to one
     * registration.
     */
    @Override
    public void showTasks() {

        if (this.tasks.isEmpty()) {
            recyclerView.setVisibility(View.GONE);

            switch (TaskExecutionManager.getModeShowTasks()) {

                // Empty search result: shows the no-results text with the query in quotes and
                // hides the no-tasks text; the pull distance is not changed here.
                case 1:

                    searchContainer.setVisibility(View.VISIBLE);

                    searchMessage.setText(getActivity().getResources().getString(R.string.noSearchResults) + " \'" +
                            TaskExecutionManager.getValueToFindOnTasksSearch() + "\'");

                    noTasksText.setVisibility(View.GONE);
                    break;

                // Empty listing: shows the localized no-tasks text and hides the search bar.
                case 0:
                    noTasksText.setVisibility(View.VISIBLE);
                    noTasksText.setText(LanguageService.getValue(getActivity(), "screen.tasks.no.tasks"));
                    swipeRefreshLayout.setDistanceToTriggerSync(200);
                    searchContainer.setVisibility(View.GONE);
                    break;

            }

        } else {

            noTasksText.setVisibility(View.GONE);
            swipeRefreshLayout.setDistanceToTriggerSync(500);

            switch (TaskExecutionManager.getModeShowTasks()) {

                case 0:
                    searchContainer.setVisibility(View.GONE);
                    break;

                case 1:

                    searchContainer.setVisibility(View.VISIBLE);

                    searchMessage.setText(getActivity().getResources().getString(R.string.searchResultMessage) + " \'" +
                            TaskExecutionManager.getValueToFindOnTasksSearch() + "\'");

                    break;

            }

            recyclerView.setVisibility(View.VISIBLE);

            // Tells the RecyclerView that adapter changes do not change its own size. A cache size
            // of zero keeps no scrolled-off rows in the view cache, so they are rebound when they
            // scroll back.
            recyclerView.setHasFixedSize(true);

            recyclerView.setItemViewCacheSize(0);

            // The adapter is rebuilt from scratch on each non-empty showTasks; the empty case
            // keeps the previous adapter and only hides the list.
            setAdapter();
        }

        registerToFinishTaskEventBroadcastReceiver();
    }

    protected void setAdapter() {

        configureAdapter();
    }

    /**
     * Creates a new SectionedRecyclerViewAdapter on every call and chooses one of five layouts:
     * one search section; one section per activity type plus one for untyped tasks; one section
     * per header group; one untitled section when there are no headers; or one section for this
     * fragment's own activity type. Each section comes from ExpandableSectionTaskFactory with a
     * view type, a date flag and four exhibition field values, taken either from an activity type
     * or from the system parameters.
     */
    private void configureAdapter() {

        this.sectionAdapter = new SectionedRecyclerViewAdapter();

        // Search mode ignores grouping: all matched tasks go into section "0" with an empty title,
        // and the four exhibition fields are computed over this.tasks by TaskExhibitionFieldUtils.
        if (TaskExecutionManager.getModeShowTasks() == 1) {

            boolean isShowDateCreateTask = systemParameters.isShowEndDateInCreateTask();

            TaskViewType taskViewTypeForActivityTypeResult = getViewTypeWhenModeSearch();

            String firstFieldExhibitionSearchTask = TaskExhibitionFieldUtils.getTaskExhibitionField(getContext(), getActivityType(), systemParameters, this.tasks, TaskExhibitionFieldType.TASK_EXHIBITION_ONE);

            String secondFieldExhibitionSearchTask = TaskExhibitionFieldUtils.getTaskExhibitionField(getContext(), getActivityType(), systemParameters, this.tasks, TaskExhibitionFieldType.TASK_EXHIBITION_TWO);

            String thirdFieldExhibitionSearchTask = TaskExhibitionFieldUtils.getTaskExhibitionField(getContext(), getActivityType(), systemParameters, this.tasks, TaskExhibitionFieldType.TASK_EXHIBITION_THREE);

            String fourthFieldExhibitionSearchTask = TaskExhibitionFieldUtils.getTaskExhibitionField(getContext(), getActivityType(), systemParameters, this.tasks, TaskExhibitionFieldType.TASK_EXHIBITION_FOUR);

            String sectionTitle = "";

            String sectionId = String.valueOf(0);

            sectionAdapter.addSection(new ExpandableSectionTaskFactory(sectionId, this.getActivity(), getActivityType(), this.tasks,
                            sectionAdapter, sectionTitle, taskViewTypeForActivityTypeResult, isShowDateCreateTask,
                            firstFieldExhibitionSearchTask, secondFieldExhibitionSearchTask, thirdFieldExhibitionSearchTask,
                            fourthFieldExhibitionSearchTask, systemParameters).makeSection());

        } else {

            // No bound activity type: the showActivityType parameter decides between grouping by
            // every activity type and grouping by the header entries inside the task list.
            if (this.activityType == null) {

                if (systemParameters.isShowActivityType()) {

                    ActivityTypeService activityTypeService = new ActivityTypeService(getActivity());

                    List<ActivityType> activitiesTypesList = activityTypeService.getActivitiesTypes();

                    TaskActivityTaskRelationshipService taskActivityTaskRelationshipService = new TaskActivityTaskRelationshipService(getActivity());

                    // Fetched once and reused for every activity type in the loop below, rather
                    // than queried again for each type.
                    List<TaskActivityTaskRelationship> taskActivityTasks = taskActivityTaskRelationshipService.retrieveAll().getQueryResult();

                    int count = 0;

                    // The loop variable shadows the field, which is null in this branch. count
                    // grows only for types that have tasks, so section ids stay contiguous: with
                    // three types whose middle one is empty, the ids are "0" and "1", and the
                    // untyped section gets "2".
                    for (ActivityType activityType : activitiesTypesList) {

                        // Each type's tasks come from TaskService rather than from this.tasks, so
                        // in this branch the sections do not reflect the list passed to setTasks.
                        List<Task> tasksWithActivity = filterTasksByActivityType(activityType);

                        // Runs before the size check and the section build, so each section
                        // receives tasks already updated against the relationship rows fetched
                        // above.
                        taskActivityTaskRelationshipService.setSomeActivityTaskAsExecutedOnTask(tasksWithActivity, taskActivityTasks);

                        if (tasksWithActivity.size() > 0) {

                            String sectionTitle = getTaskHeaderDescriptionText(activityType.getDescription(), activityType, tasksWithActivity);

                            TaskViewType taskViewTypeForActivityType = activityType.getTaskViewType();

                            boolean isShowDateCreateTask = activityType.isShowHeaderDataLocationAndTask();

                            String firstFieldExhibition = activityType.getTaskExhibitionField1();

                            String secondFieldExhibition = activityType.getTaskExhibitionField2();

                            String thirdFieldExhibition = activityType.getTaskExhibitionField3();

                            String fourthFieldExhibition = activityType.getTaskExhibitionField4();

                            String sectionId = String.valueOf(count);

                            // Unlike the header-group and single-section branches, these sections
                            // are added under an explicit key equal to their id.
                            sectionAdapter.addSection(sectionId, new ExpandableSectionTaskFactory(sectionId, this.getActivity(), activityType, tasksWithActivity,
                                    sectionAdapter, sectionTitle.toUpperCase(), taskViewTypeForActivityType, isShowDateCreateTask,
                                    firstFieldExhibition, secondFieldExhibition, thirdFieldExhibition,
                                    fourthFieldExhibition, systemParameters).makeSection());

                            count++;
                        }
                    }

                    TaskService taskService = new TaskService(getActivity());

                    // Untyped tasks also come from TaskService and use the system-wide view type
                    // and exhibition fields; their section takes its title from a string resource
                    // and is left out when the list is empty.
                    List<Task> tasksWithoutActivityTypeList = taskService.getListTaskWithoutActivityType();

                    if (tasksWithoutActivityTypeList.size() > 0) {

                        TaskViewType taskViewTypeLR = this.systemParameters.getViewTaskTypeLR();

                        boolean showDateCreateTask = this.systemParameters.isShowEndDateInCreateTask();

                        String firstFieldExhibition = systemParameters.getTaskExhibitionField1();

                        String secondFieldExhibition = systemParameters.getTaskExhibitionField2();

                        String thirdFieldExhibition = systemParameters.getTaskExhibitionField3();

                        String fourthFieldExhibition = systemParameters.getTaskExhibitionField4();

                        String sectionTitle = getString(R.string.activityTaskGroupTitlekWithoutType).toUpperCase();

                        String sectionId = String.valueOf(count);

                        sectionAdapter.addSection(sectionId, new ExpandableSectionTaskFactory(sectionId, this.getActivity(), null, tasksWithoutActivityTypeList,
                                sectionAdapter, sectionTitle, taskViewTypeLR, showDateCreateTask,
                                firstFieldExhibition, secondFieldExhibition, thirdFieldExhibition,
                                fourthFieldExhibition, systemParameters).makeSection());
                    }

                } else {

                    TaskViewType taskViewTypeLR = this.systemParameters.getViewTaskTypeLR();

                    boolean showDateCreateTask = this.systemParameters.isShowEndDateInCreateTask();

                    String firstFieldExhibition = systemParameters.getTaskExhibitionField1();

                    String secondFieldExhibition = systemParameters.getTaskExhibitionField2();

                    String thirdFieldExhibition = systemParameters.getTaskExhibitionField3();

                    String fourthFieldExhibition = systemParameters.getTaskExhibitionField4();

                    // Header entries in this.tasks define the groups; when there are none, every
                    // task goes into one untitled section.
                    List<String> listTaskGrouper = getTasksListHeaders();

                    if (listTaskGrouper.size() > 0) {

                        // Starts at -1 so the first non-empty group gets id "0"; empty groups are
                        // skipped and take no id.
                        int groupPosition = -1;

                        for (String grouperDescription : listTaskGrouper) {

                            List<Task> tasks = getTasksFromGrouper(grouperDescription);

                            if (tasks.size() > 0) {

                                groupPosition++;

                                String sectionId = String.valueOf(groupPosition);

                                sectionAdapter.addSection(new ExpandableSectionTaskFactory(sectionId, this.getActivity(), null, tasks,
                                        sectionAdapter, getGrouperDescription(grouperDescription, tasks.size()), taskViewTypeLR, showDateCreateTask,
                                        firstFieldExhibition, secondFieldExhibition, thirdFieldExhibition,
                                        fourthFieldExhibition, systemParameters).makeSection());
                            }
                        }

                    } else {

                        String sectionTitle = "";

                        String sectionId = String.valueOf(0);

                        sectionAdapter.addSection(new ExpandableSectionTaskFactory(sectionId, this.getActivity(), null, this.tasks,
                                sectionAdapter, sectionTitle, taskViewTypeLR, showDateCreateTask,
                                firstFieldExhibition, secondFieldExhibition, thirdFieldExhibition,
                                fourthFieldExhibition, systemParameters).makeSection());
                    }
                }
            } else {

                // Bound to one activity type: all tasks form a single section titled with that
                // type's upper-cased description, without the task count that the grouped branch
                // can add.
                String sectionTitle = activityType.getDescription();

                TaskViewType taskViewTypeForActivityType = activityType.getTaskViewType();

                boolean isShowDateCreateTask = activityType.isShowHeaderDataLocationAndTask();

                String firstFieldExhibition = activityType.getTaskExhibitionField1();

                String secondFieldExhibition = activityType.getTaskExhibitionField2();

                String thirdFieldExhibition = activityType.getTaskExhibitionField3();

                String fourthFieldExhibition = activityType.getTaskExhibitionField4();

                String sectionId = String.valueOf(0);

                sectionAdapter.addSection(new ExpandableSectionTaskFactory(sectionId, this.getActivity(), activityType, this.tasks,
                        sectionAdapter, sectionTitle.toUpperCase(), taskViewTypeForActivityType, isShowDateCreateTask,
                        firstFieldExhibition, secondFieldExhibition, thirdFieldExhibition,
                        fourthFieldExhibition, systemParameters).makeSection());

            }
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(linearLayoutManager);

        this.recyclerView.setAdapter(this.sectionAdapter);

        try {
            // Restores the saved list position only when activity types are hidden or the
            // exhibition type is not WITH_TABS. A saved position of 1 is turned into 0, so the
            // list starts at the top, while a position of 5 scrolls to 5. Any exception is printed
            // and skipped so the list is still shown.
            if (!systemParameters.isShowActivityType() || systemParameters.getTaskExhibitionType() != TasksExhibitionType.WITH_TABS) {
                int positionToScroll = new ExpandableTaskSection.TaskListState(getActivity()).getTaskListGlobalSelectedPosition();
                recyclerView.scrollToPosition((positionToScroll == 1 ? positionToScroll-1 : positionToScroll));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, "north" with 4 tasks gives "NORTH (4)" when the counter parameter is on, and
     * "NORTH" otherwise.
     */
    private String getGrouperDescription(String grouperDescription, int size) {

        if (systemParameters.isShowCounterGroupedTasks())
            return (grouperDescription + " (" + size + ")").toUpperCase();
        else
            return grouperDescription.toUpperCase();
    }

    /**
     * Falls back to casting the host, so without setActivityTasks the hosting activity has to be
     * an ActivityTasks.
     */
    private ActivityTasks getActivityTasks() {

        return this.activityTasks == null ? (ActivityTasks) getActivity() : this.activityTasks;
    }

    public void setActivityTasks(ActivityTasks activityTasks) {
        this.activityTasks = activityTasks;
    }

    @Override
    public int getFragmentType() {

        return 0;
    }

    @Override
    public String getTabDescription() {

        return this.tabDescription;
    }

    public void setTabDescription(String tabDescription) {

        this.tabDescription = tabDescription;
    }

    @Override
    public void setTasks(List<Task> pendingTasksList) {

        this.tasks = pendingTasksList;
    }

    public void setTabIndex(int tabIndex) {

        this.tabIndex = tabIndex;
    }

    /**
     * The mode has to be back at 0 before ActionCreateTaskFragment runs, because showTasks and
     * configureAdapter read it to choose the listing layout over the search one. Unlike onCreate,
     * this starts the action with execute rather than executeOnCurrentThread.
     */
    public void clearTasksSearch() {

        closeAndClearSearch();
        TaskExecutionManager.clearValueToFindOnTasksSearch();
        TaskExecutionManager.setModeShowTasks(0);
        TaskExecutionManager.getInstance().setTasksWhenHasNoTabs(null);
        searchContainer.setVisibility(View.GONE);
        new ActionCreateTaskFragment(getActivity(), this, activityType).execute();
    }

    /**
     * Hides the filter bar and reloads the tasks. The message text stays in place, and the bar
     * appears again only if onResume finds a filter still reported by WebRouterManager.
     */
    public void clearFilterByRouteRadius() {

        WebRouterManager.clear();
        routeFilterDivider.setVisibility(View.GONE);
        routeFilterContainer.setVisibility(View.GONE);
        new ActionCreateTaskFragment(getActivity(), this, activityType).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        showFilterOfRoutingWhenNecessary();
    }

    /**
     * Setting the field back to null is what allows a later showTasks to register a fresh
     * receiver.
     */
    private void unregisterToFinishTaskEventBroadcastReceiver() {

        if (this.finishTaskReceiver != null) {
            LocalBroadcastManager.getInstance(getContext())
                    .unregisterReceiver(finishTaskReceiver);
            finishTaskReceiver = null;
        }
    }

    /**
     * Registers only when no receiver is held, so repeated showTasks calls add nothing. The
     * receiver reloads tasks through ActionShowTasks whenever a task-finished broadcast arrives on
     * the local manager. onResume does not register, so after a stop, reloads resume only once
     * showTasks has run again.
     */
    private void registerToFinishTaskEventBroadcastReceiver() {

        if (this.finishTaskReceiver == null) {
            finishTaskReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    new ActionShowTasks(getActivityTasks(), true).execute();
                }
            };

            LocalBroadcastManager.getInstance(getContext())
                    .registerReceiver(finishTaskReceiver, new IntentFilter("com.cyvavik.umovandroid.model.Task.TaskFinishedBroadcastNotificationAction"));
        }

    }

    /**
     * Drops the receiver whenever the fragment stops, so finished-task broadcasts are ignored
     * until the next showTasks.
     */
    @Override
    public void onStop() {
        super.onStop();
        unregisterToFinishTaskEventBroadcastReceiver();
    }

    /**
     * The expand and collapse items are found by position constants from ActivityTasks, not by id,
     * and are visible only when the task list holds more than one header. Their titles are
     * recoloured gray on every prepare.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        List<String> listHeaders = getTasksListHeaders();

        menu.getItem(ActivityTasks.MENU_EXPAND_ALL_TASKS).setVisible(listHeaders.size()>1);
        menu.getItem(ActivityTasks.MENU_EXPAND_ALL_TASKS).setTitle(getTextByExpandOrCollapseAll(R.string.expandAll));

        menu.getItem(ActivityTasks.MENU_COLLAPSE_ALL_TASKS).setVisible(listHeaders.size()>1);
        menu.getItem(ActivityTasks.MENU_COLLAPSE_ALL_TASKS).setTitle(getTextByExpandOrCollapseAll(R.string.collapseAll));
    }

    /**
     * Both items set one shared flag on the ExpandOrCollapseAllTasksModel singleton and redraw
     * every section; any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            case R.id.menuExpandAllTasks:
                ExpandOrCollapseAllTasksModel.INSTANCE.expandedOrCollapseAllTasks(true);
                sectionAdapter.notifyDataSetChanged();
                return true;

            case R.id.menuCollapseAllTasks:
                ExpandOrCollapseAllTasksModel.INSTANCE.expandedOrCollapseAllTasks(false);
                sectionAdapter.notifyDataSetChanged();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * The span covers the full length of the title, so every character is drawn in gray.
     */
    private SpannableString getTextByExpandOrCollapseAll(int titleResId){
        SpannableString stringTitle = new SpannableString(getContext().getResources().getString(titleResId));
        stringTitle.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.gray_5)), 0, stringTitle.length(), 0);
        return stringTitle;
    }

    public void setActivityType(ActivityType activityType) {
        this.activityType = activityType;
    }

    /**
     * Finds the first header whose grouping field matches, ignoring case, and returns the tasks
     * after it up to the next header; the header entry itself is never included. For example, with
     * [header "A", t1, t2, header "B", t3], "a" gives [t1, t2] and "B" gives [t3]. An unknown
     * description, or a header with no tasks after it, gives an empty list.
     */
    public List<Task> getTasksFromGrouper(String grouperDescription){

        List<Task> tasksFromGrouper = new ArrayList<>();

        for(int i =0; i < tasks.size(); i++){

            Task task = tasks.get(i);

            if(task.isOnlyHeader() && task.getGroupingField().equalsIgnoreCase(grouperDescription)) {

                // Collect the tasks that follow the header until the next header
                for(int j= i+1; j < tasks.size(); j++){

                    Task taskFromGrouper = tasks.get(j);

                    if(taskFromGrouper.isOnlyHeader()){
                        break;
                    }else{
                        tasksFromGrouper.add(taskFromGrouper);
                    }

                }
                break;

            }

        }

        return tasksFromGrouper;

    }

    /**
     * Returns the grouping field of each header entry in list order, keeping duplicates; an empty
     * result means the tasks are not grouped.
     */
    public List<String> getTasksListHeaders(){

        List<String> listHeaders = new ArrayList<>();

        for (Task task: tasks) {

            if(task.isOnlyHeader()){
                listHeaders.add(task.getGroupingField());
            }
        }

        return listHeaders;

    }

    /**
     * When this page becomes visible to the user, it registers itself with the host as the target
     * for item and task search, and passes along its activity type description when it has one.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            getActivityTasks().setTaskFragmentForItemsAndTasksSearchManagerMD(this);
            setActivityTypeDescriptionOnActivityTasks();
        }
    }

    private List<Task> filterTasksByActivityType(ActivityType activityType){
        return new TaskService(getContext()).getTasksToShowOnActivityTasks(activityType);
    }

    /**
     * Starts from the system-wide view type and uses the fragment's own activity type only when
     * one is bound and activity types are shown.
     */
    public TaskViewType getViewTypeWhenModeSearch() {
        TaskViewType taskViewTypeForActivityTypeResult = this.systemParameters.getViewTaskTypeLR();
        if(getActivityType() != null && systemParameters.isShowActivityType())
            taskViewTypeForActivityTypeResult = getActivityType().getTaskViewType();
        return taskViewTypeForActivityTypeResult;
    }

    private void setActivityTypeDescriptionOnActivityTasks() {
        if(activityType != null) {
            getActivityTasks().setActivityTypeDescription(activityType.getDescription());
        }
    }

    public ActivityType getActivityType() {
        return activityType;
    }

    /**
     * Appends the count only when the given activity type enables counting. For example, "Visits"
     * with 3 tasks becomes "Visits (3)", which configureAdapter then upper-cases to "VISITS (3)".
     */
    public String getTaskHeaderDescriptionText(String defaultDescription, ActivityType activityType, List<Task> tasksWithActivity) {

        if(activityType.isShowCountTasksByActivityType()) {
            defaultDescription += (" (" + tasksWithActivity.size() + ")");
        }

        return defaultDescription;
    }

    @Override
    public void closeAndClearSearch() {
        getActivityTasks().closeAndClearMaterialDesignSearchLayout();
    }

    /**
     * Formats today's date in the default time zone with the pattern below, for the date filter
     * message.
     */
    private String getCurrentDate(){

        return DateTimeFormat.forPattern("dd/MM/YYYY").print(new LocalDate());
    }

    /**
     * Asks each section in turn whether it holds the task. The first one that returns a position
     * above -1 has its row refreshed, the host's showSnackBarNewChatMessage is called whatever the
     * flag value, and the search stops. Does nothing before the first adapter is built. Each
     * section is cast to ExpandableTaskSection.
     */
    public void updateChatMessageStatusOnTaskList(String taskId, boolean hasChatMessageNotRead) {

        if(sectionAdapter != null) {

            LinkedHashMap<String, io.github.luizgrp.sectionedrecyclerviewadapter.Section> allSections = sectionAdapter.getSectionsMap();

            if(allSections != null && allSections.size() > 0) {

                for (io.github.luizgrp.sectionedrecyclerviewadapter.Section eachSection : allSections.values()) {

                    int positionTaskWithUpdatedStatus = ((ExpandableTaskSection) eachSection).updateTaskChatMessageStatus(taskId, hasChatMessageNotRead);

                    if (positionTaskWithUpdatedStatus > -1) {
                        sectionAdapter.notifyItemChanged(positionTaskWithUpdatedStatus);
                        sectionAdapter.notifyDataSetChanged();
                        ((TTActionBarActivity) getActivity()).showSnackBarNewChatMessage();
                        break;
                    }
                }

            }
        }
    }

}
