/*
 * Finds the items of a section for the execution screens: the section's group tree, its items
 * filtered by group, search keywords, collected state, additional information and tag, and the
 * tags in use. Each query is built as SQL text plus an argument list whose order must follow the
 * placeholders.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.ItemQuery;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.util.AppRuntime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItemService {

	/**
	 * The fields an item search may look in.
	 */
	public static final List<String> SEARCH_FIELDS = Arrays.asList("description", "code");

	private final Context context;
	private final DataBaseManager dataBaseManager;

	public ItemService(Context context) {
		this.context = context;
		this.dataBaseManager = DataBaseManager.getInstance(context);
	}

	/**
	 * A search in the fields the agent chose.
	 */
	public ItemQuery createItemQueryForSearch(String value) {
		// The value is trimmed, and the searched fields come from AppRuntime.
		return new ItemQuery(value.trim(), new AppRuntime(context).getItemSearchFields());
	}

	/**
	 * The master groups of the section (parentGroup null), or the subgroups of a master group.
	 */
	public List<ItemGroup> getItemGroups(Section section, ItemGroup parentGroup) {
		if (parentGroup == null)
			return dataBaseManager.query(ItemGroup.class, "SELECT * FROM item_group WHERE sectionId = ? AND parentId IS NULL ORDER BY orderIndex, id", String.valueOf(section.getId()));
		return dataBaseManager.query(ItemGroup.class, "SELECT * FROM item_group WHERE parentId = ? ORDER BY orderIndex, id", String.valueOf(parentGroup.getId()));
	}

	/**
	 * The section's items, of the group and its subgroups when there is one, that hold every
	 * keyword of the search in one of its searched fields, and that pass the filter. Each is marked
	 * collected when it has answers in the current activity.
	 */
	public List<Item> getItems(Section section, ItemGroup itemGroup, ItemQuery itemQuery, ItemFilter filter) {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		List<String> arguments = new ArrayList<>();
		// The task and activity ids go first because the placeholders of the collected subquery
		// come first in the SQL.
		arguments.add(String.valueOf(taskExecutionManager.getCurrentTask().getId()));
		arguments.add(String.valueOf(taskExecutionManager.getCurrentActivityTask().getId()));
		arguments.add(String.valueOf(section.getId()));
		StringBuilder sql = new StringBuilder("SELECT i.*, EXISTS(SELECT 1 FROM field_historical h WHERE h.itemId = i.id AND h.taskId = ? AND h.activityTaskId = ?) AS collected"
				+ " FROM item i WHERE i.sectionId = ?");
		if (itemGroup != null) {
			// Matches items of the group itself or of its direct subgroups; deeper levels are not
			// reached.
			sql.append(" AND (i.itemGroupId = ? OR i.itemGroupId IN (SELECT id FROM item_group WHERE parentId = ?))");
			arguments.add(String.valueOf(itemGroup.getId()));
			arguments.add(String.valueOf(itemGroup.getId()));
		}
		if (itemQuery != null && !TextUtils.isEmpty(itemQuery.getSearchKeywords())) {
			// Keywords are joined with AND and fields with OR: for red bolt, with description and
			// code searched, the SQL gets (i.description LIKE ? OR i.code LIKE ?) twice, with the
			// arguments %red%, %red%, %bolt%, %bolt%.
			for (String keyword : itemQuery.getKeywords()) {
				List<String> conditions = new ArrayList<>();
				for (String field : SEARCH_FIELDS) {
					if (itemQuery.getSearchedFields().contains(field)) {
						conditions.add("i." + field + " LIKE ?");
						arguments.add("%" + keyword + "%");
					}
				}
				// With no searched field chosen, AND 0 makes the search match no item at all.
				sql.append(conditions.isEmpty() ? " AND 0" : " AND (" + String.join(" OR ", conditions) + ")");
			}
		}
		if (filter.isCollectedOnly())
			sql.append(" AND collected");
		if (filter.isWithAdditionalInfoOnly())
			sql.append(" AND IFNULL(i.additionalInfo, '') <> ''");
		if (filter.getTag() != null) {
			// Wrapping tags in commas makes a tag match only as a whole entry: tags red,blue
			// become ,red,blue, which matches %,blue,% but not %,blu,%.
			sql.append(" AND (',' || i.tags || ',') LIKE ?");
			arguments.add("%," + filter.getTag() + ",%");
		}
		// Ties in description are broken by id, so the order stays stable.
		return dataBaseManager.query(Item.class, sql + " ORDER BY i.description, i.id", arguments.toArray(new String[0]));
	}

	/**
	 * The tags of the section's items, each once.
	 */
	public List<String> getItemsTags(Section section) {
		List<String> tags = new ArrayList<>();
		for (Item item : dataBaseManager.query(Item.class, "SELECT tags FROM item WHERE sectionId = ? AND IFNULL(tags, '') <> ''", String.valueOf(section.getId()))) {
			// Tags are split on commas and trimmed; blank parts are skipped, and each tag is kept
			// once, in the order it is first seen.
			for (String tag : item.getTags().split(",")) {
				if (!tag.trim().isEmpty() && !tags.contains(tag.trim()))
					tags.add(tag.trim());
			}
		}
		return tags;
	}

	/**
	 * Which items a list shows besides the search: only the collected ones, only those with a tag,
	 * only those with additional information.
	 */
	public static class ItemFilter {

		private boolean collectedOnly;
		private String tag;
		private boolean withAdditionalInfoOnly;

		public boolean isCollectedOnly() {
			return collectedOnly;
		}

		public void setCollectedOnly(boolean collectedOnly) {
			this.collectedOnly = collectedOnly;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public boolean isWithAdditionalInfoOnly() {
			return withAdditionalInfoOnly;
		}

		public void setWithAdditionalInfoOnly(boolean withAdditionalInfoOnly) {
			this.withAdditionalInfoOnly = withAdditionalInfoOnly;
		}

		public boolean isEmpty() {
			return !collectedOnly && tag == null && !withAdditionalInfoOnly;
		}
	}
}
