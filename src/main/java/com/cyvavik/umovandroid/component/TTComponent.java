/*
 * Base of every field component. It holds the field, inflates the view from the layout id, tracks
 * whether the answer changed, and writes itself into a Parcel. writeToParcel writes the kind, the
 * field and the layout id, then the subclass's own data. CREATOR reads the kind and hands the rest
 * either to the TTQualification or TTEditText parcel constructor, or to a media component rebuilt
 * by ComponentFactory, whose answer is the next string. Each subclass must write its data in the
 * order its reader expects.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;

/**
 * The component of a field on the fields screen: its view, made from its layout (whose
 * componentLabel shows the field's description), and its answer. It is parcelled with its kind
 * first (ComponentBaseType), then the field and layout, then what the kind keeps.
 */
public abstract class TTComponent implements Parcelable {

	protected Field field;
	/**
	 * Starts as the same object as field.
	 */
	protected Field properties;
	protected Context context;
	protected CustomThemeService themeManager;
	protected boolean valueSetOnComponent;

	private final int layoutId;
	private boolean componentViewCreated;
	private boolean forceCreateView;
	private boolean valueChanged;
	/**
	 * Only stored here and carried over by copyPropertiesFromRestauredComponent.
	 */
	private String lastValueSettedByValueExpressions;

	protected TTComponent(Field field, int layoutId, TaskExecutionManager taskExecutionManager) {
		this.field = field;
		this.properties = field;
		this.layoutId = layoutId;
		// The application context; views are inflated from the activity given to createView.
		this.context = UMovApplication.getInstance();
		this.themeManager = new CustomThemeService(context);
	}

	protected TTComponent(Parcel in) {
		// Reads the field and the layout id in the order writeToParcel wrote them; CREATOR has
		// already read the kind.
		this((Field) in.readSerializable(), in.readInt(), TaskExecutionManager.getInstance());
	}

	public static final Creator<TTComponent> CREATOR = new Creator<TTComponent>() {
		@Override
		public TTComponent createFromParcel(Parcel in) {
			// Every kind other than media and qualification, an unknown number included, is read
			// as TTEditText.
			int type = in.readInt();
			if (type != ComponentBaseType.MEDIA_BASE_COMPONENT.getType())
				return type == ComponentBaseType.QUALIFICATION_BASE_COMPONENT.getType() ? new TTQualification(in) : new TTEditText(in);
			// A media component is made again by the factory from its field.
			Field field = (Field) in.readSerializable();
			// The layout id is read and dropped; the rebuilt component takes its layout from its
			// own constructor.
			in.readInt();
			TTComponent component = ComponentFactory.create(UMovApplication.getInstance(), field, TaskExecutionManager.getInstance());
			((TTMediaComponent) component).setAnswer(in.readString());
			return component;
		}

		@Override
		public TTComponent[] newArray(int size) {
			return new TTComponent[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the format CREATOR reads: kind, field, layout id, then the subclass data.
		writeComponentTypeToParcel(dest);
		dest.writeSerializable(field);
		dest.writeInt(layoutId);
		doBackupComponentProperties(dest);
	}

	public Field getField() {
		return field;
	}

	public Field getSectionField() {
		return field;
	}

	public boolean isComponentViewCreated() {
		return componentViewCreated;
	}

	public boolean isEditable() {
		return field.isEditable();
	}

	/**
	 * The view from the component's layout, labelled with the field's description.
	 */
	public View createView(Activity activity) {
		// Inflated without a parent, so the root's layout params are dropped until the view is
		// added to one.
		View view = LayoutInflater.from(activity).inflate(layoutId, null);
		TextView label = view.findViewById(R.id.componentLabel);
		// Layouts without a componentLabel get no label.
		if (label != null)
			label.setText(field.getDescription());
		// Set on every call and never reset to false.
		componentViewCreated = true;
		return view;
	}

	public View createView(Activity activity, boolean focus) {
		// focus is ignored here; subclasses can override this.
		return createView(activity);
	}

	/**
	 * An automatic chronometer works unseen, unless forced.
	 */
	public boolean mustShow() {
		// Type "C" with input method 1 is hidden. Type "C" with input method 2, or any other type,
		// is shown. setForceCreateView(true) shows any field.
		return forceCreateView || !("C".equals(field.getFieldType()) && field.getInputMethod() == 1);
	}

	public void setForceCreateView(boolean forceCreateView) {
		this.forceCreateView = forceCreateView;
	}

	public View getHiddenFieldContainer(Activity activity) {
		// An empty view that is already GONE and takes no space.
		View hidden = new View(activity);
		hidden.setVisibility(View.GONE);
		return hidden;
	}

	/**
	 * A multimedia field whose answer is the URL of an image.
	 */
	public boolean isMultimediaImage() {
		// The type is matched exactly and the subtype ignoring case, as in ComponentFactory.
		return "M".equals(field.getFieldType()) && "I".equalsIgnoreCase(field.getSubType());
	}

	public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission() {
		return null;
	}

	public String getFormattedResult(String result) {
		return result;
	}

	public void setNextFocusTo(int nextFocusId) {
	}

	/**
	 * Whether the answer changed since the page opened.
	 */
	public boolean isValueChanged() {
		return valueChanged;
	}

	public void notifyValueChanged(boolean changed) {
		// OR-ed in, so false never clears an earlier change; only
		// copyPropertiesFromRestauredComponent can set it back.
		valueChanged |= changed;
	}

	public void notifyValueChangedByUser() {
		valueChanged = true;
	}

	public void notifyValueChangedByExpressionValue() {
		valueChanged = true;
	}

	public void setLastValueSettedByValueExpressions(String lastValueSettedByValueExpressions) {
		this.lastValueSettedByValueExpressions = lastValueSettedByValueExpressions;
	}

	/**
	 * No answer is "".
	 */
	public String validateAnswer(String answer) {
		return answer == null ? "" : answer;
	}

	public void copyPropertiesFromRestauredComponent(TTComponent restauredComponent) {
		// Copies the change flag and the last expression value from the restored component, so
		// this one keeps them.
		lastValueSettedByValueExpressions = restauredComponent.lastValueSettedByValueExpressions;
		valueChanged = restauredComponent.valueChanged;
	}

	public abstract boolean hasValidContent();

	public abstract void refreshContent();

	public abstract boolean isMediaType();

	public abstract String getAnswer();

	public abstract String getAnswerExternalValue();

	public abstract void onEditingEnded();

	public abstract void setAnswer(String answer) throws FieldManipulationException;

	public abstract void setExpressionValueForEachFieldType(ExpressionValue expressionValue) throws FieldManipulationException;

	protected abstract void writeComponentTypeToParcel(Parcel dest);

	protected abstract void doBackupComponentProperties(Parcel dest);
}
