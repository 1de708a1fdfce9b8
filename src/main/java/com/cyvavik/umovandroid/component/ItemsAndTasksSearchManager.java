/*
 * Drives a search bar that searches tasks (mode 0) or items (mode 1). After construction,
 * doConfiguration wires the field's styling and keyboard handling, the clear button, the
 * code-reader or NFC button and the settings button. open and close show and hide the bar.
 * doSearch trims the entered text and, when it is not empty, runs the task or item search action
 * against the fragment given through setTaskFragment or setSectionFragment. When the feature
 * toggle allows it, a broadcast turns a device scanner plugin on when the bar opens or the field
 * is touched, and off on search or loss of focus.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.action.ActionSearchItems;
import com.cyvavik.umovandroid.action.ActionSearchTasks;
import com.cyvavik.umovandroid.action.ActionShowSearchItemsSettings;
import com.cyvavik.umovandroid.action.ActionShowSearchTaskAndLocationFields;
import com.cyvavik.umovandroid.component.input.BarcodeScanner;
import com.cyvavik.umovandroid.component.input.QRDroidZapper;
import com.cyvavik.umovandroid.component.input.ScanditScanner;
import com.cyvavik.umovandroid.component.input.solvilio.SolvilioScanner;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.fragment.materialdesign.TaskFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.ItemQuery;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.view.WaitingNFCActivity;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

public class ItemsAndTasksSearchManager {

	private final Activity activity;
	private final ImageView additionalSearchButton;
	private final AppRuntime appRuntime;
	private final CustomThemeService customThemeService;
	private final FeatureToggle featureToggle;
	private final ImageView searchSettingsButton;
	private final InputMethodManager inputMethodManager;
	private final ItemService itemService;
	private final MobileParameters mobileParameters;
	private final EditText searchValueField;
	private final ImageView clearSearchButton;
	private final Section section;
	private final View searchView;
	/**
	 * 0 searches tasks and 1 searches items, per doSearch. Any other value runs no search, and its
	 * settings button shows the task and location fields.
	 */
	private final int searchMode;
	private final SystemParameters systemParameters;
	/**
	 * Both fragments are set after construction and read only by doSearch. The one for the current
	 * mode must be set before the first search.
	 */
	private ItemsFragment itemsFragment;
	private TaskFragment taskFragment;
	
	public ItemsAndTasksSearchManager(Activity activity, View searchView, int searchMode, Section section) {
		this.activity = activity;
		this.searchMode = searchMode;
		this.searchView = searchView;
		final MobileParametersService mobileParametersService = new MobileParametersService(activity);
		this.mobileParameters = mobileParametersService.getMobileParameters();
		
		this.searchValueField = (EditText) searchView.findViewById(R.id.searchValue);
		this.clearSearchButton = (ImageView) searchView.findViewById(R.id.clearSearchCriteria);
		this.additionalSearchButton = (ImageView) searchView.findViewById(R.id.additionalSearch);
		this.searchSettingsButton = (ImageView) searchView.findViewById(R.id.searchItemsSettings);
		this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		this.itemService = new ItemService(activity);
		this.customThemeService = new CustomThemeService(activity);
		this.section = section;
		this.featureToggle = new FeatureToggleService(activity).getFeatureToggle();
		this.systemParameters = new SystemParametersService(activity).getSystemParameters();
		this.appRuntime = new AppRuntime(activity);
	}
	
	/**
	 * A manually changed task-search mode, as tracked by AppRuntime, takes the user's mobile
	 * parameter. Otherwise the system-wide default applies.
	 */
	private int getAdditionalTaskSearchType() {
		int additionalSearchType = 0;
		
		if (appRuntime.isModeTaskSearchManuallyChanged()) {
			additionalSearchType = mobileParameters.getAdditionalSearchType();
		} else {
			additionalSearchType = systemParameters.getBarcodeScannerModeTaskSearch();
		}
		
		return additionalSearchType;
	}
	
	/**
	 * The searchType (1 barcode, 2 QR code, 3 data matrix, 4 any code) is passed unchanged to
	 * whichever reader is chosen.
	 */
	private View.OnClickListener onClickAdditionalSearchForReadCode(final int searchType) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The reader precedence is Scandit, then Solvilio, then QRDroid (only for type 2, QR
				// code), and otherwise the built-in barcode scanner.
				if (featureToggle.isEnableScanditAsBarcodeReader()) {
					new ScanditScanner().read(activity, null, searchType);
				} else if (featureToggle.isEnableSolvilioAsBarcodeReader()) {
						new SolvilioScanner(activity).read(null, searchType);
				} else {
					if ((searchType == 2) && (featureToggle.isUseQRDroidAppToReadQRCode())) {
						new QRDroidZapper(activity, null).readQRCode();
					} else {
						new BarcodeScanner(activity).read(searchType);
					}
				}
			}
		};
	}
	
	private View.OnClickListener onClickSearchSettings() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only mode 1 opens the item search settings. Every other mode opens the task and
				// location field chooser.
				if (searchMode == 1) {
					new ActionShowSearchItemsSettings(activity).execute();
				} else {
					new ActionShowSearchTaskAndLocationFields(activity).execute();
				}
			}
		};
	}

	/**
	 * In item mode, a section setting of 0 defers to the mobile parameters, 1 to 5 map to the same
	 * type, and unknown values leave 0. For example, section 0 with mobile parameter 2 gives the
	 * QR icon and reader type 2. A final type of 0 or an unknown value leaves the button exactly
	 * as the layout defined it.
	 */
	private void setAdditionalSearchAppearanceAndAction() {
		int additionalSearchType = 0;
		
		if (searchMode == 1) {
			switch (section.getAdditionalItemsSearch()) {
				case 0:
					additionalSearchType = mobileParameters.getAdditionalSearchTypeByItems();
					break;
	
				case 1: // CÓDIGO DE BARRAS
					additionalSearchType = 1;
					break;
	
				case 2: // QRCODE
					additionalSearchType = 2;
					break;
	
				case 3: // DATA MATRIX
					additionalSearchType = 3;
					break;
					
				case 4: // LEITOR (CÓDIGO DE BARRAS, QRCODE, DATA MATRIX)
					additionalSearchType = 4;
					break;
					
				case 5: // NFC
					additionalSearchType = 5;
					break;
	
				default:
					break;
			}
		} else {
			additionalSearchType = getAdditionalTaskSearchType();
		}
		
		switch (additionalSearchType) {
			case 1:
				additionalSearchButton.setImageResource(customThemeService.getDrawableIdByButtonsIconsGroup("barcode"));
				additionalSearchButton.setVisibility(View.VISIBLE);
				additionalSearchButton.setOnClickListener(onClickAdditionalSearchForReadCode(1));
				break;
	
			case 2:
				additionalSearchButton.setImageResource(customThemeService.getDrawableIdByButtonsIconsGroup("icon_qrcode"));
				additionalSearchButton.setVisibility(View.VISIBLE);
				additionalSearchButton.setOnClickListener(onClickAdditionalSearchForReadCode(2));
				break;
	
			case 3:
				additionalSearchButton.setImageResource(customThemeService.getDrawableIdByButtonsIconsGroup("icon_datamatrix"));
				additionalSearchButton.setVisibility(View.VISIBLE);
				additionalSearchButton.setOnClickListener(onClickAdditionalSearchForReadCode(3));
				break;
				
			case 4:
				additionalSearchButton.setImageResource(customThemeService.getDrawableIdByButtonsIconsGroup("icon_reader_all"));
				additionalSearchButton.setVisibility(View.VISIBLE);
				additionalSearchButton.setOnClickListener(onClickAdditionalSearchForReadCode(4));
				break;
	
			case 5:
				additionalSearchButton.setImageResource(customThemeService.getDrawableIdByButtonsIconsGroup("icon_nfc"));
				additionalSearchButton.setVisibility(View.VISIBLE);
				additionalSearchButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Request code 0 means the NFC result comes back through the hosting
						// activity's onActivityResult, not through this class.
						activity.startActivityForResult(new Intent(activity, WaitingNFCActivity.class), 0);
					}
				});
				break;
	
			default:
				break;
		}
	}
	
	private void setClearSearchCriteriaAppearenceAndAction() {
		clearSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the text fires the TextWatcher below, which hides this button again.
				searchValueField.setText("");
			}
		});
	}
	
	private void setSearchSettingsButton() {
		searchSettingsButton.setImageResource(customThemeService.getDrawableIdByButtonsIconsGroup("icon_menu_settings"));
		searchSettingsButton.setVisibility(View.VISIBLE);
		searchSettingsButton.setOnClickListener(onClickSearchSettings());
	}
	
	private void setSearchValueAppearenceAndAction() {
		searchValueField.setTextColor(ContextCompat.getColor(activity, R.color.gray_1));
		searchValueField.setHintTextColor(ContextCompat.getColor(activity, R.color.transparent_gray));
		this.searchValueField.setHint(activity.getResources().getString(R.string.search));
		searchValueField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_search_hint_gray, 0, 0 , 0);

		// 0 selects a text keyboard and 1 a numeric one. Any other value keeps the layout's input
		// type.
		switch (mobileParameters.getKeyboardType()) {
			case 0:
				searchValueField.setInputType(InputType.TYPE_CLASS_TEXT);
				break;
			case 1:
				searchValueField.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
		}
		
		searchValueField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean gotFocus) {
				if (gotFocus) {  
					// Opening the bar requests focus, and this listener turns that focus into a
					// visible soft keyboard.
					inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);  
				}
			}
		});
		
		// Pesquisa de itens através da tecla ENTER do teclado
		searchValueField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)  {
				// The keyboard's search action comes with a null event, the Enter key with its event.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					doSearch();
					return true;
				}
				return false;
			}
		});
		
		searchValueField.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable e) {
				final String filter = e.toString();
				// The text is not trimmed here, so a field holding only spaces shows the clear
				// button even though doSearch ignores it.
				if (TextUtils.isEmpty(filter)) {
					clearSearchButton.setVisibility(View.GONE);
				} else {
					clearSearchButton.setVisibility(View.VISIBLE);
				}
			}
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}
	
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		
		// Controla o leitor de código de barras da Zebra.
		if (featureToggle.isEnableControlOverOnAndOffZebraBarcodeReader()) {
			searchValueField.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					   // Returning true consumes every touch, which skips the default focus
					   // handling, so focus is requested by hand.
					   if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
						   enableDataWedgeZebraBarcodeReader();
						   searchValueField.requestFocus();
					   }

					   return true;
				}
			});
		}
	}
	
	/**
	 * Hides the keyboard before hiding the view, while the field's window token is still valid.
	 * The scanner plugin is not switched off here.
	 */
	public void close() {
		inputMethodManager.hideSoftInputFromWindow(searchValueField.getWindowToken(), 0);
		searchView.setVisibility(View.GONE);
	}
	
	/**
	 * Sends a broadcast with the plugin-disable command. It does nothing unless the feature toggle
	 * is on.
	 */
	public void disableDataWedgeZebraBarcodeReader() {
		if (featureToggle.isEnableControlOverOnAndOffZebraBarcodeReader()) {
			// Desliga plugin scanner software no coletor.
		    Intent i = new Intent();
		    i.setAction("com.symbol.datawedge.api.ACTION");
		    i.putExtra("com.symbol.datawedge.api.SCANNER_INPUT_PLUGIN", "DISABLE_PLUGIN");
		    i.putExtra("SEND_RESULT", "true");
		    i.putExtra("COMMAND_IDENTIFIER", "DISABLE_ZEBRA_SCANNER");
		    activity.sendBroadcast(i);
		}
	}
	
	/**
	 * Call once, after construction and before open, so that every listener and icon is in place.
	 */
	public void doConfiguration() {
		setSearchValueAppearenceAndAction();
		setClearSearchCriteriaAppearenceAndAction();
		setAdditionalSearchAppearanceAndAction();
		setSearchSettingsButton();
	}

	public void doSearch() {
		// Leading and trailing spaces are dropped, so "  abc " searches "abc", and input made only
		// of whitespace does nothing. Closing the layout requires the activity to be a
		// TTActionBarActivity.
		final String value = searchValueField.getText().toString().trim();
		if (!TextUtils.isEmpty(value)) {
			disableDataWedgeZebraBarcodeReader();
			if (!mustAlwaysShowTaskSearchLayout()) {
				((TTActionBarActivity) activity).closeMaterialDesignSearchLayout();
			}

			ItemQuery itemQuery;
			
			switch (searchMode) {
				case 0: // MODO TAREFA
					// The task value is stored statically, while the item keywords are stored on
					// the manager's singleton instance.
					TaskExecutionManager.setValueToFindOnTasksSearch(value);
					new ActionSearchTasks(activity, taskFragment, value).execute();
					break;

				case 1: // MODO ITEM
					itemQuery = itemService.createItemQueryForSearch(value);
					TaskExecutionManager.getInstance().setValueToFindOnItemsSearch(itemQuery.getSearchKeywords());
					new ActionSearchItems(activity, itemsFragment, itemQuery, searchValueField).execute();
					break;
			}
		}
	}
	
	/**
	 * Sends a broadcast with the plugin-enable command, again only when the feature toggle is on.
	 */
	public void enableDataWedgeZebraBarcodeReader() {
		if (featureToggle.isEnableControlOverOnAndOffZebraBarcodeReader()) {
			// Liga plugin scanner software no coletor.
			Intent i = new Intent();
			i.setAction("com.symbol.datawedge.api.ACTION");
			i.putExtra("com.symbol.datawedge.api.SCANNER_INPUT_PLUGIN", "ENABLE_PLUGIN");
			i.putExtra("SEND_RESULT", "true");
			i.putExtra("COMMAND_IDENTIFIER", "ENABLE_ZEBRA_SCANNER");
			activity.sendBroadcast(i);
		}
	}

	/**
	 * Simulates a tap, so it runs whatever reader or NFC action the configuration bound. If no
	 * listener was bound, nothing runs.
	 */
	public void executeAdditionalSearch() {
		additionalSearchButton.performClick();
	}
	
	public boolean mustAlwaysShowTaskSearchLayout() {
		// A search tasks mode of 2 keeps the task search bar visible after a search.
		return systemParameters.getSearchTasksMode() == 2;
	}

	public void open() {
		searchView.setVisibility(View.VISIBLE);
		// When the task bar always stays visible, focus is cleared so that no keyboard pops up.
		// Otherwise the focus request shows the keyboard through the focus listener. The scanner
		// plugin is enabled in both cases.
		if (searchMode == 0 && mustAlwaysShowTaskSearchLayout()) {
			searchValueField.clearFocus();
		} else {
			searchValueField.requestFocus();
		}
		
		enableDataWedgeZebraBarcodeReader();
	}
	
	public void removeFocusFromSearchValueComponent() {
		searchValueField.clearFocus();
		disableDataWedgeZebraBarcodeReader();
	}

	public void setSectionFragment(ItemsFragment sectionFragment) {
		this.itemsFragment = sectionFragment;
	}

	public void setTaskFragment(TaskFragment taskFragment) {
		this.taskFragment = taskFragment;
	}
	
	/**
	 * Fires the TextWatcher, which updates the clear button, but does not start a search.
	 */
	public void setValue(String value) {
		searchValueField.setText(value);
	}
}
