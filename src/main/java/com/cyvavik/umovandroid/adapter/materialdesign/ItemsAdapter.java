/*
 * Binds the items of the current section. Each bind reads stored answers for the item through
 * FieldHistoricalService, and edits are written straight back, so the list doubles as a quick
 * entry form. Each of the three fields is optional: a null one hides its view. Tapping a row puts
 * the list, the item and its position into TaskExecutionManager and then opens the first fields
 * page.
 */
package com.cyvavik.umovandroid.adapter.materialdesign;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.larepublica.ItemExhibitionType;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

import java.util.List;

/**
 * The rows of a section's items: the item, whether it is collected, and the section fields shown
 * on the list (one read only, one number and one yes/no answered on the row). A tap opens the
 * item's fields.
 */
public class ItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final Activity activity;
	private final List<Item> items;
	private final ItemExhibitionType exhibitionType;
	private final Field readOnlyField;
	private final Field numericField;
	private final Field logicField;
	private final FieldHistoricalService fieldHistoricalService;
	private final MultimediaLinksService multimediaLinksService;
	/**
	 * Read once, when the adapter is made, and passed to every row's image load.
	 */
	private final String urlItemImageDefault;

	public ItemsAdapter(Activity activity, List<Item> items, ItemExhibitionType exhibitionType, Field readOnlyField, Field numericField, Field logicField) {
		this.activity = activity;
		this.items = items;
		this.exhibitionType = exhibitionType;
		this.readOnlyField = readOnlyField;
		this.numericField = numericField;
		this.logicField = logicField;
		this.fieldHistoricalService = new FieldHistoricalService(activity);
		this.multimediaLinksService = new MultimediaLinksService(activity);
		this.urlItemImageDefault = new SystemParametersService(activity).getSystemParameters().getUrlItemImageDefault();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View row = activity.getLayoutInflater().inflate(R.layout.item_row, parent, false);
		if (exhibitionType == ItemExhibitionType.MOBILECOMMERCE)
			row.getLayoutParams().width = parent.getWidth() > 0 ? parent.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT;
		// A bare holder: rows are reached through itemView and findViewById at bind time.
		return new RecyclerView.ViewHolder(row) { };
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		final Item item = items.get(position);
		View row = holder.itemView;
		((TextView) row.findViewById(R.id.itemDescription)).setText(item.getDescription());
		((TextView) row.findViewById(R.id.itemCode)).setText(item.getCode());
		multimediaLinksService.setImageByUrlOrDefaultImage(urlItemImageDefault, item.getUrlIconDownload(), (ImageView) row.findViewById(R.id.itemIcon), false, 0, 0, R.drawable.icon_item);
		TextView collected = row.findViewById(R.id.itemCollected);
		collected.setText(LanguageService.getValue(activity, "screen.items.collected"));
		// Set on every bind, so a recycled row never shows another item's collected mark.
		collected.setVisibility(item.isCollected() ? View.VISIBLE : View.GONE);

		TextView readOnly = row.findViewById(R.id.itemReadOnlyField);
		String readOnlyValue = readOnlyField == null ? null : fieldHistoricalService.getAnswer(readOnlyField.getId(), item.getId());
		// An empty or missing answer hides the line, and so does having no read-only field.
		readOnly.setVisibility(TextUtils.isEmpty(readOnlyValue) ? View.GONE : View.VISIBLE);
		// A description of Price and an answer of 3.50 give "Price: 3.50".
		readOnly.setText(readOnlyField == null ? null : readOnlyField.getDescription() + ": " + readOnlyValue);

		EditText numeric = row.findViewById(R.id.itemNumericField);
		// Cleared first, so a recycled row never keeps the previous item's listener, which would
		// save under that item's id.
		numeric.setOnFocusChangeListener(null);
		numeric.setVisibility(numericField == null ? View.GONE : View.VISIBLE);
		if (numericField != null) {
			numeric.setHint(numericField.getDescription());
			numeric.setText(fieldHistoricalService.getAnswer(numericField.getId(), item.getId()));
			// Saved, trimmed, only when focus leaves the box; typing alone stores nothing.
			numeric.setOnFocusChangeListener((view, hasFocus) -> {
				if (!hasFocus)
					fieldHistoricalService.saveAnswer(numericField.getId(), item.getId(), numeric.getText().toString().trim());
			});
		}

		CheckBox logic = row.findViewById(R.id.itemLogicField);
		// Cleared before setChecked, which would otherwise fire the previous item's listener with
		// this item's state.
		logic.setOnCheckedChangeListener(null);
		logic.setVisibility(logicField == null ? View.GONE : View.VISIBLE);
		if (logicField != null) {
			logic.setText(logicField.getDescription());
			// Only the stored text "true" checks the box; null or anything else leaves it
			// unchecked. Each change saves "true" or "false" at once.
			logic.setChecked("true".equals(fieldHistoricalService.getAnswer(logicField.getId(), item.getId())));
			logic.setOnCheckedChangeListener((view, checked) -> fieldHistoricalService.saveAnswer(logicField.getId(), item.getId(), String.valueOf(checked)));
		}

		row.setOnClickListener(view -> {
			// Read at tap time, so it follows inserts and removals made since the bind.
			TaskExecutionManager.getInstance().setLastItemIndex(holder.getAdapterPosition());
			TaskExecutionManager.getInstance().setCurrentItems(items);
			TaskExecutionManager.getInstance().setCurrentItem(item);
			// The three values are set first, so they are in place when page 0 opens.
			FieldsPagesManager.getInstance().showPage(activity, 0, false);
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
