/*
 * Switches the items screen to another item group. doAction stores the group as the current one in
 * TaskExecutionManager and clears the last item index and search before the parent continues. When
 * the parent shows the items, this subclass first queues a UI update that returns every
 * description in the horizontal scroll view to its unselected look and paints this group's
 * description in the theme's primary components color. The two setters must supply the scroll view
 * and text view before that step runs, or the UI update dereferences null.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.widget.TextView;

import com.cyvavik.umovandroid.component.materialdesign.UMovHorizontalScrollView;
import com.cyvavik.umovandroid.component.materialdesign.UpdateViewFromHorizontalScrollViewInterface;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.service.CustomThemeService;

public class ActionSelectItemGroup extends ActionExecuteItemsGroup implements UpdateViewFromHorizontalScrollViewInterface {

	private final ItemGroup itemGroup;
	private final CustomTheme customTheme;
	private TextView descriptionTextView;
	private UMovHorizontalScrollView uMovHorizontalScrollView;
		
	public ActionSelectItemGroup(Activity activity, ItemsFragment itemsFragment,
			ItemGroup itemGroup) {
		super(activity, itemsFragment);
		this.itemGroup = itemGroup;
		// The theme is read once at construction and reused for every recolor.
		this.customTheme = new CustomThemeService(activity).getCustomTheme();
	}

	@Override
	public void doAction() {
		TaskExecutionManager.getInstance().setCurrentItemGroup(itemGroup);
		// Clearing here means the new group does not inherit the previous group's item position or
		// search text.
		TaskExecutionManager.getInstance().clearLastItemIndexAndSearch();
		super.doAction();
	}

	@Override
	public void setDescriptionTextView(TextView descriptionTextView) {
		this.descriptionTextView = descriptionTextView;
	}

	@Override
	public void setUMovHorizontalScrollView(UMovHorizontalScrollView scrollView) {
		this.uMovHorizontalScrollView = scrollView;
	}


	@Override
	protected void setUsingItemsListAndShowItems() {
		//set normal state
		getActivity().runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				uMovHorizontalScrollView.restoreAllDescriptionsToUnselectedState();
				descriptionTextView.setTextColor(ColorStateList.valueOf(customTheme.getComponentsPrimaryColor()));
			}
		});
        super.setUsingItemsListAndShowItems();
	}

}
