/*
 * Shows one page of fields for the current item of a running task and hands each user action (page
 * change, item change, save, clear, finalize, back) to its own action object. refresh reads the
 * page and navigation flags from the launching intent, picks one of three layouts, then sets up
 * the back action, the bottom bar, the item header and the field views in that order, because the
 * later steps use views and objects built by the earlier ones. When the intent says the page holds
 * a single multimedia URL field opened in the app, the screen shows that field full screen, as a
 * web page or as an image, in place of the field list. Results from cameras, readers, editors and
 * pickers come back through onActivityResult, whose request code is the field's order index, or
 * through the TakePicture launcher, and are routed by field type into the matching component. The
 * components, item, section and task all come from the TaskExecutionManager singleton.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.squareup.picasso.Callback;
import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.ActionActivityFieldsBack;
import com.cyvavik.umovandroid.action.ActionActivityFieldsBackToPreviousPage;
import com.cyvavik.umovandroid.action.ActionActivityFieldsChangeItem;
import com.cyvavik.umovandroid.action.ActionActivityFieldsConsultationDone;
import com.cyvavik.umovandroid.action.ActionActivityFieldsFinalizeActivity;
import com.cyvavik.umovandroid.action.ActionActivityFieldsNextPage;
import com.cyvavik.umovandroid.action.ActionActivityFieldsSave;
import com.cyvavik.umovandroid.action.ActionCancelItem;
import com.cyvavik.umovandroid.action.ActionCompressVideoAndSetItAsComponentAnswer;
import com.cyvavik.umovandroid.action.ActionGetAndShareMultimediaImage;
import com.cyvavik.umovandroid.action.ActionShowMedia;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.component.TTDocument;
import com.cyvavik.umovandroid.component.TTImageNew;
import com.cyvavik.umovandroid.component.TTVideoRecorder;
import com.cyvavik.umovandroid.component.UMovReader;
import com.cyvavik.umovandroid.component.address.TTAddress;
import com.cyvavik.umovandroid.component.address.UMovAddress;
import com.cyvavik.umovandroid.component.multimedia.TTMultiMediaImageNew;
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.AudioPlayerAndRecorderService;
import com.cyvavik.umovandroid.service.BackupPhotosInPublicDirectoryService;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.DocumentService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.HeaderService;
import com.cyvavik.umovandroid.service.ImageService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.SearchUtils;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields screen. Both a first launch (onCreateBusiness) and a new intent (onNewIntent) rebuild the
 * whole screen through refresh, so nothing from the previous page survives except what refresh
 * stops first.
 */
public class ActivityFields extends TTActionBarActivity {

    /**
     * Intent extra keys that the caller fills in to describe the page being opened. refresh reads
     * each one with a default of false, or 0 for the page, so a caller that leaves a key out gets
     * no navigation in that direction.
     */
    public static final String ID_EXTRA_HAS_PREVIOUS_ITEM = "com.cyvavik.umovandroid.view.ActivityFieldsMD.hasPreviousItem";
    public static final String ID_EXTRA_HAS_NEXT_ITEM = "com.cyvavik.umovandroid.view.ActivityFieldsMD.hasNextItem";
    public static final String ID_EXTRA_HAS_PREVIOUS_PAGE = "com.cyvavik.umovandroid.view.ActivityFieldsMD.hasPreviousPage";
    public static final String ID_EXTRA_HAS_NEXT_PAGE = "com.cyvavik.umovandroid.view.ActivityFieldsMD.hasNextPage";
    public static final String ID_EXTRA_HAS_ONLY_ONE_MULTIMEDIA_URL_FIELD_OPEN_IN_APP_ON_PAGE = "com.cyvavik.umovandroid.view.ActivityFieldsMD.hasOnlyOneMultimediaURLFieldOpenInAppOnPage";
    public static final String ID_EXTRA_MUST_OPEN_MULTIMEDIA_URL_FIELD_AS_STATIC_HTML = "com.cyvavik.umovandroid.view.ActivityFieldsMD.mustOpenMultimediaURLFieldAsStaticHtml";
    public static final String ID_EXTRA_CURRENT_PAGE = "com.cyvavik.umovandroid.view.ActivityFieldsMD.currentPage";
    public static final String ID_EXTRA_LAST_MEDIA_FROM_MEDIA_GALLERY = "com.cyvavik.umovandroid.view.ActivityFieldsMD.lastMediaIdFromMediaGallery";
    public static final String ID_EXTRA_MUST_BACK_TO_SECTIONS_AND_CONFERENCE = "com.cyvavik.umovandroid.view.ActivityFieldsMD.mustBackToSectionsAndConference";
    /**
     * Static so that a drawing made outside this instance can be handed in through
     * setTempImageDrawnOnImageField before the picture result arrives. pictureFlow passes it to
     * ImageService, and onNewIntent sets it back to null so the next page does not reuse it.
     */
    private static byte[] tempImageDrawnOnImageField;
    private boolean hasPreviousItem;
    private boolean hasNextItem;
    /**
     * Page index taken from the intent. It is passed to every navigation, save and finalize action
     * so they know which page is being left.
     */
    private int currentPage;
    private boolean isConsultationSection;
    private LinearLayout fieldsContainer;
    private ImageService imageService;
    private boolean isConsultationActivity;
    /**
     * Audio fields (type AR) of the page now shown. refresh replaces this list, but it first stops
     * the players held in the old list, and onStop stops them too.
     */
    private List<TTComponent> audioComponentsToBeStopped;
    /**
     * Every media-type field on the page, visible or not. The list is handed to the back,
     * previous-page and cancel actions.
     */
    private List<TTComponent> mediaComponents;

    private ImageView trashCanButton;
    private TextView nextPageButton;
    private TextView previousPageButton;
    private TextView saveButton;
    private TextView consultationDoneButton;
    private boolean hasPreviousPage;
    private boolean hasNextPage;
    private boolean hasOnlyOneMultimediaURLFieldOpenInAppOnPage;
    /**
     * Set only while the full-screen web layout is in use. stopFullScreenWebView sets it to null,
     * and onRestart uses that null to know the page has to be loaded again.
     */
    private WebView webViewFullScreen;
    private ProgressBar multimediaImageProgressBarFullScreen;
    private ImageView multimediaImageViewFullScreen;
    private ImageView multimediaImageRetryFullScreen;
    private TextView loadingUrlTextView;
    private ProgressBar downloadingUrlProgressBar;
    private boolean mustOpenMultimediaURLFieldAsStaticHtml;
    private boolean mustBackToSectionsAndConference;
    private AudioPlayerAndRecorderService audioPlayerAndRecorderService;
    private ActionActivityFieldsBack actionActivityFieldsBack;
    /**
     * Remembers which field launched the TakePicture contract, because its callback gets only a
     * success flag and has to find the component again by this id.
     */
    private long sectionFieldIdOpenCameraLauncherOwner;
    private ActivityResultLauncher<Uri> openCameraLauncher;
    private LinearLayout activityFieldsBottomBar;

    /**
     * Made in the constructor so the base class has the setting before any lifecycle method runs.
     * Activity results are handled by the override of onActivityResult below.
     */
    public ActivityFields() {
        super.setMustExecuteOnActivityResult(false);
    }

    /**
     * Builds the view of a chronometer whose mustShow is false: creation is forced, then the view
     * is added as GONE, so the component gets a view in the layout that the user never sees.
     */
    private void addChronometerAsInvisibleLayout(LinearLayout verticalLinearLayout, TTComponent component, boolean hasFocus) {
        component.setForceCreateView(true);
        View chronometerLayout = component.createView(getActivity(), hasFocus);
        chronometerLayout.setVisibility(View.GONE);
        verticalLinearLayout.addView(getViewWithoutParent(chronometerLayout));
    }

    /**
     * Handles a reader result. A UMovReader takes the value through putValueFromExternalSource
     * with no checks here. Any other component gets the value as its answer, and then the
     * after-read validation expressions decide what happens next, based on the flow number they
     * return.
     */
    private void contentCaptureFlow(TTComponent component, Intent intent) {
        try {
            String barcodeResponse = getValueFromIntent(component, intent);
            if (component instanceof UMovReader) {
                ((UMovReader) component).putValueFromExternalSource(barcodeResponse);
            } else {
                // Kept so that a flow of 3 can put the earlier answer back.
                String originalAnswer = component.getAnswer();
                component.setAnswer(barcodeResponse);
                // Runs after setAnswer, so the expressions see the newly read value.
                ExpressionsFlow result = ExpressionsController.getInstance(getActivity()).executeAfterReadBarCodeValidationExpressions(component.getSectionField().getId(), TaskExecutionManager.getInstance());

                if (result.getFlow() == 3) {
                    component.setAnswer(originalAnswer);
                }

                // Flows 3 and 2 both show the expression's message, as a long toast or as a simple
                // dialog. Only flow 3 also rolls the answer back, so with flow 2 the new value
                // stays.
                if (result.getFlow() == 3 || result.getFlow() == 2) {
                    if (result.isShowMessageAsToast()) {
                        showAsToastMessage(result.getMessage());
                    } else {
                        MaterialDesignShowMessageService.getInstance().showSimpleMessage(this, "", result.getMessage(), null, false, null);
                    }
                }
                if (result.getFlow() == 1) {
                    // With flow 1 the screen moves on only if the field asks for it or the
                    // automatic-forward toggle is on. goFowardAutomatically then taps Next or
                    // Save.
                    if (component.getSectionField().isMustGoFowardOnFieldsScreenAfterToReceiveAnswer() || featureToggleService.getFeatureToggle().isEnableAutomaticFowardAfterBarcodeReader()) {
                        goFowardAutomatically();
                    }
                }
            }
        } catch (FieldManipulationException e) {
            // Thrown by validateCollectedValueForNumericType for a non-numeric NFC value, before
            // setAnswer runs. The field keeps its old answer, and only the stack trace is printed.
            e.printStackTrace();
        }

    }

    /**
     * Puts an image into loading state (no click, a spinner tinted with the theme's component
     * color, retry hidden) and returns the Picasso callback. On success the callback restores the
     * click listener, plus the long-click one for a task that shares data. On error it shows the
     * retry icon and removes both listeners.
     */
    private Callback createPicassoCallback(final ProgressBar progressBar, final ImageView imageView, final ImageView retryImageView, final TTMultiMediaImageNew clickListener, final ActivityTask task) {

        imageView.setOnClickListener(null);
        progressBar.setVisibility(View.VISIBLE);
        retryImageView.setVisibility(View.GONE);

        progressBar.getIndeterminateDrawable().setColorFilter(
                new CustomThemeService(getActivity()).getCustomTheme().getComponentsPrimaryColor(),
                PorterDuff.Mode.SRC_IN);

        // This check reads the task from TaskExecutionManager and always clears the long-click of
        // the full-screen image. The callbacks below test the task that was passed in and act on
        // the imageView argument.
        if (TaskExecutionManager.getInstance().getCurrentActivityTask().isShareDataWithUMovApps()) {
            multimediaImageViewFullScreen.setOnLongClickListener(null);
        }

        return new Callback() {
            @Override
            public void onSuccess() {
                // Sets whatever clickListener was passed in. doImageDownload passes null here, so
                // for the full-screen image this leaves no click listener from this callback.
                imageView.setOnClickListener(clickListener);
                progressBar.setVisibility(View.GONE);
                retryImageView.setVisibility(View.GONE);
                if (task.isShareDataWithUMovApps()) {
                    imageView.setOnLongClickListener(clickListener);
                }

            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
                retryImageView.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(null);
                if (task.isShareDataWithUMovApps()) {
                    imageView.setOnLongClickListener(null);
                }
            }

        };

    }

    /**
     * Returns true, with both arrows hidden, when there is neither a previous nor a next item.
     * Otherwise it shows both and returns false so the caller sets each arrow's state. Example:
     * hasPreviousItem false and hasNextItem true gives two visible arrows, and initPriorItem then
     * dims the prior one.
     */
    private boolean disablePriorAndNextItemIfHasOnlyOneItem(ImageView priorItemView, ImageView nextItemView) {
        if (!hasPreviousItem && !hasNextItem) {
            priorItemView.setVisibility(View.GONE);
            nextItemView.setVisibility(View.GONE);
            return true;
        } else {
            priorItemView.setVisibility(View.VISIBLE);
            nextItemView.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * Loads the URL into the full-screen image view with no default URL and sizes of 0. The same
     * call serves the first load and each retry tap.
     */
    private void doImageDownload(MultimediaLinksService multimediaLinksService, String url, ImageLoaderListener imageLoaderListener, ActivityTask task) {
        multimediaLinksService.setImageByUrlOrDefaultImage(null, url, multimediaImageViewFullScreen, true, imageLoaderListener, 0, 0, 0, createPicassoCallback(multimediaImageProgressBarFullScreen, multimediaImageViewFullScreen, multimediaImageRetryFullScreen, null, task));
    }

    private String getBarcodeResponse(TTComponent component, Intent intent) {
        // Reader precedence: Scandit first, then QR Droid only for QR-only fields with its toggle
        // on, then Solvilio, then the default SCAN_RESULT extra. Each path strips unprintable
        // characters but keeps enter, tab and return.
        String barcodeResponse = featureToggleService.getFeatureToggle().isEnableScanditAsBarcodeReader() ?
                UMovUtils.removeUnprintableCharactersButKeepEnterTabAndReturn(intent.getStringExtra("scanditResult")) :
                component.getSectionField().inputMethodWithOnlyQRCode() && featureToggleService.getFeatureToggle().isUseQRDroidAppToReadQRCode()
                        ? UMovUtils.removeUnprintableCharactersButKeepEnterTabAndReturn(intent.getStringExtra("la.droid.qr.result"))
                        : featureToggleService.getFeatureToggle().isEnableSolvilioAsBarcodeReader() ? UMovUtils.removeUnprintableCharactersButKeepEnterTabAndReturn(intent.getStringExtra("solvilioResult"))
                        : UMovUtils.removeUnprintableCharactersButKeepEnterTabAndReturn(intent.getStringExtra("SCAN_RESULT"));
        // Whichever branch read the value, it goes through this SearchUtils step before it is
        // returned.
        return SearchUtils.addZeroInAnswerWhenContainsZeroInStartBarcodeRead(this, barcodeResponse);
    }

    /**
     * Linear search over the page's current components. It returns null when no component has that
     * id, and the camera callback checks for that case.
     */
    private TTComponent getComponentBySectionFieldId(long sectionFieldId) {
        List<TTComponent> components = TaskExecutionManager.getInstance().getCurrentComponents();
        for (TTComponent component : components) {
            if (component.getSectionField().getId() == sectionFieldId) {
                return component;
            }
        }
        return null;
    }

    /**
     * Builds the header line for the group levels. For example, master group "A" and item group
     * "B" give "A > B". Only one of them gives just its description. Neither gives null, which
     * makes initGroupAndSubgroupHeader hide the line.
     */
    private String getGroupAndSubgroupHeaderText(MasterGroup masterGroup, ItemGroup itemGroup) {

        if (masterGroup == null && itemGroup == null) {
            return null;
        }

        if (masterGroup == null && itemGroup != null) {
            return itemGroup.getDescription();
        }

        if (masterGroup != null && itemGroup == null) {
            return masterGroup.getDescription();
        }

        return masterGroup.getDescription() + " > " + itemGroup.getDescription();

    }

    /**
     * The NFC value is taken from the application object, not from the result intent. Any other
     * input method reads the barcode extras.
     */
    private String getValueFromIntent(TTComponent component, Intent intent) throws FieldManipulationException {
        // Input method 4 is the NFC reader
        if (component.getSectionField().getInputMethod() == 4) {
            UMovApplication app = ((ActivityFields) getActivity()).getUMovApplication();
            String nfcCollectedValue = app.getNFCCollectedValue();
            // Cleared before validation, so a value that fails the numeric check is still used up
            // and is not picked up by a later read.
            app.setNFCCollectedValue(null);
            validateCollectedValueForNumericType(component, nfcCollectedValue);
            return nfcCollectedValue;
        } else {
            return getBarcodeResponse(component, intent);
        }
    }

    /**
     * A component can return a view that is still attached to an earlier layout, for example after
     * a refresh, and Android throws when a child with a parent is added to another ViewGroup. So
     * the view is detached first, and a failure here is only printed.
     */
    private View getViewWithoutParent(View view) {
        if (view != null && view.getParent() != null) {
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    /**
     * Hides both arrows whatever the item count is. It is used where the section does not allow
     * switching items from this screen.
     */
    private void hidePriorAndNextItemIfHasOnlyOneItem(ImageView priorItemView, ImageView nextItemView) {
        priorItemView.setVisibility(View.GONE);
        nextItemView.setVisibility(View.GONE);
    }

    /**
     * Each group level is shown only when the task is navigating through that list. Example: with
     * the group list in use but not the master group list, only the item group's description
     * appears.
     */
    private void initGroupAndSubgroupHeader(View fieldsContainer) {
        boolean isUsingMasterGroupList = TaskExecutionManager.getInstance().isUsingMasterGroupList();
        boolean isUsingGroupList = TaskExecutionManager.getInstance().isUsingGroupList();

        MasterGroup currentMasterGroup = TaskExecutionManager.getInstance().getCurrentMasterGroup();
        ItemGroup currentItemGroup = TaskExecutionManager.getInstance().getCurrentItemGroup();


        TextView groupAndSubgroupTextView = fieldsContainer.findViewById(R.id.fields_fragment_item_header_group_and_subgroup);
        String groupAndSubGroupText = getGroupAndSubgroupHeaderText((isUsingMasterGroupList) ? currentMasterGroup : null, (isUsingGroupList) ? currentItemGroup : null);
        if (groupAndSubGroupText == null) {
            groupAndSubgroupTextView.setVisibility(View.GONE);
        } else {
            groupAndSubgroupTextView.setText(groupAndSubGroupText);
        }
    }

    private void initItemHeaderIcon(View fieldsContainer, final Item item) {
        MultimediaLinksService multimediaLinksService = new MultimediaLinksService(getActivity());
        SystemParametersService systemParametersService = new SystemParametersService(getActivity());

        String defaultImageUrl = systemParametersService.getSystemParameters().getUrlItemImageDefault();

        ImageView iconItemImageView = (ImageView) fieldsContainer.findViewById(R.id.fields_fragment_item_header_item_icon);

        // Falls back to the default item image URL from the system parameters.
        multimediaLinksService.setImageByUrlOrDefaultImage(defaultImageUrl, item.getUrlIconDownload(), iconItemImageView, false, 0, 0, 0);

    }

    /**
     * With a next item, the arrow is fully opaque (alpha 255) and opens it. Without one, the arrow
     * stays visible but is dimmed to 126 of 255 and cannot be clicked.
     */
    private void initNextItem(ImageView nextItemView) {

        if (hasNextItem) {
            nextItemView.setImageAlpha(255);
            nextItemView.setOnClickListener(getActionGoToNextItem());
        } else {

            nextItemView.setImageAlpha(126);
            nextItemView.setOnClickListener(null);

        }
    }

    private void initPriorItem(ImageView priorItemView) {
        if (hasPreviousItem) {
            priorItemView.setImageAlpha(255);
            priorItemView.setOnClickListener(getActionGoToPreviousItem());
        } else {

            priorItemView.setImageAlpha(126);
            priorItemView.setOnClickListener(null);

        }
    }

    /**
     * Shows an image field full screen. The component's answer is the image URL, and the
     * multimedia id taken from it is used to open and share the media. The listener keeps the
     * click, long-click and retry state in line with each load.
     */
    private void initViewFromMultimediaImageFullScreenMode(final TTComponent component) {
        final MultimediaLinksService multimediaLinksService = new MultimediaLinksService(getActivity());

        final String multimediaId = multimediaLinksService.extractMultimediaIdFromUrl(component.getAnswer());
        final String url = component.getAnswer();
        final ActivityTask task = TaskExecutionManager.getInstance().getCurrentActivityTask();
        ImageLoaderListener imageLoaderListener = new ImageLoaderListener() {

            @Override
            public void onLoadStarted() {
                multimediaImageViewFullScreen.setOnClickListener(null);
                multimediaImageProgressBarFullScreen.setVisibility(View.VISIBLE);
                multimediaImageRetryFullScreen.setVisibility(View.GONE);
                if (task.isShareDataWithUMovApps()) {
                    multimediaImageViewFullScreen.setOnLongClickListener(null);
                }
            }

            @Override
            public void onLoadSuccess() {
                // Holds the listener itself so the new click handlers retry through this same
                // listener.
                ImageLoaderListener imageLoaderListener = this;
                multimediaImageViewFullScreen.setVisibility(View.VISIBLE);
                multimediaImageViewFullScreen.setOnClickListener(onClickInMultimediaImageFullScreen(component, multimediaLinksService, multimediaId, url, task, imageLoaderListener));
                multimediaImageProgressBarFullScreen.setVisibility(View.GONE);
                multimediaImageRetryFullScreen.setVisibility(View.GONE);
                if (task.isShareDataWithUMovApps()) {
                    multimediaImageViewFullScreen.setOnLongClickListener(onLongClickInMultimediaImageFullScreen(multimediaLinksService, multimediaId, url, task, imageLoaderListener));
                }
            }

            @Override
            public void onLoadError() {
                multimediaImageViewFullScreen.setOnClickListener(null);
                multimediaImageProgressBarFullScreen.setVisibility(View.GONE);
                multimediaImageRetryFullScreen.setVisibility(View.VISIBLE);
                if (task.isShareDataWithUMovApps()) {
                    multimediaImageViewFullScreen.setOnLongClickListener(null);
                }
            }
        };

        // Listeners are attached before the download starts; onLoadStarted clears them again until
        // the image is loaded. The image is shared only by a task that shares data.
        multimediaImageViewFullScreen.setOnClickListener(onClickInMultimediaImageFullScreen(component, multimediaLinksService, multimediaId, url, task, imageLoaderListener));
        if (task.isShareDataWithUMovApps())
            multimediaImageViewFullScreen.setOnLongClickListener(onLongClickInMultimediaImageFullScreen(multimediaLinksService, multimediaId, url, task, imageLoaderListener));
        multimediaImageRetryFullScreen.setOnClickListener(onClickInMultimediaImageFullScreen(component, multimediaLinksService, multimediaId, url, task, imageLoaderListener));
        // The retry icon gets a long-click handler whether or not the task shares data. On that
        // view the handler only retries the download.
        multimediaImageRetryFullScreen.setOnLongClickListener(onLongClickInMultimediaImageFullScreen(multimediaLinksService, multimediaId, url, task, imageLoaderListener));
        doImageDownload(multimediaLinksService, url, imageLoaderListener, task);

    }

    /**
     * Field types that may take the first focus: the listed single-letter codes, and M only with
     * subtype U or X, compared case-insensitively. subType must be non-null, which
     * mustRequestFocusForComponent ensures by passing an empty string instead.
     */
    private boolean isEditableFieldType(String fieldType, String subType) {
        return fieldType.equals("B") || fieldType.equals("D") || fieldType.equals("L") || fieldType.equals("A") || fieldType.equals("N") || fieldType.equals("T") ||
                (fieldType.equals("M") && (subType.equalsIgnoreCase("U") || subType.equalsIgnoreCase("X")));
    }

    /**
     * True for type C, compared trimmed and case-insensitively, with input method 1.
     * setUpFieldsComponents uses it to keep such a field in the layout as a hidden view.
     */
    private boolean isInvisibleChronometerWithAutomaticStart(TTComponent component) {
        return component.getSectionField().getFieldType().trim().equalsIgnoreCase("C")
                && component.getSectionField().getInputMethod() == 1;
    }

    /**
     * A null subtype becomes an empty string, so an editable M field with no subtype gets no
     * focus, while the other listed types do.
     */
    private boolean mustRequestFocusForComponent(TTComponent component) {
        if (component.getSectionField().isEditable()) {
            String subType = (component.getSectionField().getSubType() == null) ? "" : component.getSectionField().getSubType();
            return isEditableFieldType(component.getSectionField().getFieldType(), subType);
        }
        return false;
    }

    /**
     * The header is hidden for the system's default item and on full-screen multimedia pages.
     */
    private boolean mustShowItemOnHeader(Item item) {
        return item.getId() != systemParametersService.getSystemParameters().getDefaultItemId() && !hasOnlyOneMultimediaURLFieldOpenInAppOnPage;
    }

    /**
     * True only when the intent marks a single in-app multimedia URL field and the toggle that
     * turns full-screen mode off is not set.
     */
    private boolean mustShowOnlyOneMultimediaURLFieldOpenInAppOnPage() {
        return hasOnlyOneMultimediaURLFieldOpenInAppOnPage && !featureToggleService.getFeatureToggle().isDisableMultimediaUrlSectionFieldAsFullScreenMode();
    }

    /**
     * One listener serves both views. A tap on the image opens the media viewer with the field's
     * subtype. A tap on the retry icon starts the download again. Any other view does nothing.
     */
    private View.OnClickListener onClickInMultimediaImageFullScreen(final TTComponent component, final MultimediaLinksService multimediaLinksService, final String multimediaId, final String url, final ActivityTask task, final ImageLoaderListener imageLoaderListener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v == multimediaImageViewFullScreen) {
                    new ActionShowMedia(getActivity(), multimediaId, url, component.getSectionField().getSubType()).execute();
                } else if (v == multimediaImageRetryFullScreen) {
                    doImageDownload(multimediaLinksService, url, imageLoaderListener, task);
                }

            }
        };
    }

    /**
     * A long press on the image shares the image file found by its multimedia id. On the retry
     * icon it reloads. Either way it returns true, which consumes the press so no click follows.
     */
    private View.OnLongClickListener onLongClickInMultimediaImageFullScreen(final MultimediaLinksService multimediaLinksService, final String multimediaId, final String url, final ActivityTask task, final ImageLoaderListener imageLoaderListener) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (v == multimediaImageViewFullScreen) {
                    new ActionGetAndShareMultimediaImage(getActivity(), multimediaLinksService.getFile(multimediaId, true, null), multimediaId).execute();
                } else if (v == multimediaImageRetryFullScreen) {
                    doImageDownload(multimediaLinksService, url, imageLoaderListener, task);
                }
                return true;
            }
        };
    }

    /**
     * Called with the camera result intent from onActivityResult, or with null from the
     * TakePicture launcher. First ImageService deletes the media-gallery entry whose id this
     * screen's own intent carries (0 when absent). Then the picture is stored as the answer, and
     * the photo editor opens if the field allows editing and is not a drawing field.
     */
    private void pictureFlow(TTComponent component, Intent intent) {
        TTImageNew ttImage = (TTImageNew) component;
        Intent intentFieldsMD = getIntent();
        imageService.deletePhotoTakenFromMediaGallery(intentFieldsMD.getIntExtra(ID_EXTRA_LAST_MEDIA_FROM_MEDIA_GALLERY, 0), getContentResolver(), ttImage.isImageFromExternalCamera());
        imageService.setImageAsFieldAnswer(ActivityFields.this, ttImage, intent, tempImageDrawnOnImageField, getContentResolver());

        if (component.getSectionField().isHasEditPhoto() && !component.getSectionField().isInputMethodWithDraw()) {
            imageService.showPhotoEditor(ActivityFields.this, component);
        }
    }

    /**
     * The services are recreated first because stopping audio needs one. The old web view and
     * players are stopped before the flags and lists are replaced, because
     * audioComponentsToBeStopped still holds the previous page's audio fields at that point.
     */
    private void refresh(Intent intent) {
        audioPlayerAndRecorderService = new AudioPlayerAndRecorderService(getActivity());
        imageService = new ImageService(this);
        stopFullScreenWebView();
        audioPlayerAndRecorderService.stopAllCurrentAudioSectionFieldPlayers(audioComponentsToBeStopped);
        hasOnlyOneMultimediaURLFieldOpenInAppOnPage = intent.getBooleanExtra(ID_EXTRA_HAS_ONLY_ONE_MULTIMEDIA_URL_FIELD_OPEN_IN_APP_ON_PAGE, false);
        mustOpenMultimediaURLFieldAsStaticHtml = intent.getBooleanExtra(ID_EXTRA_MUST_OPEN_MULTIMEDIA_URL_FIELD_AS_STATIC_HTML, false);
        hasPreviousPage = intent.getBooleanExtra(ID_EXTRA_HAS_PREVIOUS_PAGE, false);
        hasNextPage = intent.getBooleanExtra(ID_EXTRA_HAS_NEXT_PAGE, false);
        hasPreviousItem = intent.getBooleanExtra(ID_EXTRA_HAS_PREVIOUS_ITEM, false);
        hasNextItem = intent.getBooleanExtra(ID_EXTRA_HAS_NEXT_ITEM, false);
        currentPage = intent.getIntExtra(ID_EXTRA_CURRENT_PAGE, 0);
        mustBackToSectionsAndConference = intent.getBooleanExtra(ID_EXTRA_MUST_BACK_TO_SECTIONS_AND_CONFERENCE, false);
        isConsultationSection = TaskExecutionManager.getInstance().getCurrentSection().isConsultationSection();
        isConsultationActivity = TaskExecutionManager.getInstance().getCurrentActivityTask().isConsultation();
        this.audioComponentsToBeStopped = new ArrayList<TTComponent>();
        this.mediaComponents = new ArrayList<TTComponent>();

        // Must run before the findViewById calls below. An id that is not in the chosen layout
        // comes back null, which is why the progress bar is checked before it is tinted.
        setUpContentView();

        webViewFullScreen = (WebView) findViewById(R.id.webViewFullScreen);
        loadingUrlTextView = (TextView) findViewById(R.id.loadingUrlTextView);
        downloadingUrlProgressBar = (ProgressBar) findViewById(R.id.downloadingUrlProgressBar);

        if (downloadingUrlProgressBar != null) {
            downloadingUrlProgressBar.getIndeterminateDrawable().setColorFilter(
                    getCustomThemeService().getCustomTheme().getComponentsPrimaryColor(),
                    PorterDuff.Mode.SRC_IN);
        }

        multimediaImageViewFullScreen = (ImageView) findViewById(R.id.multimediaImageViewFullScreen);
        multimediaImageProgressBarFullScreen = (ProgressBar) findViewById(R.id.multimediaImageProgressBarFullScreen);
        multimediaImageRetryFullScreen = (ImageView) findViewById(R.id.multimediaImageRetryFullScreen);

        fieldsContainer = (LinearLayout) findViewById(R.id.fieldsContainer);

        activityFieldsBottomBar = (LinearLayout) findViewById(R.id.activityFieldsBottomBar);
        saveButton = (TextView) findViewById(R.id.activityFieldsMDSaveButton);
        consultationDoneButton = (TextView) findViewById(R.id.activityFieldsMDConsultationDoneButton);
        trashCanButton = (ImageView) findViewById(R.id.activityFieldsMDTrashCanButton);
        nextPageButton = (TextView) findViewById(R.id.activityFieldsMDNextPageButton);
        previousPageButton = (TextView) findViewById(R.id.activityFieldsMDPreviousPageButton);

        // The back action is built before the field views because setUpFieldsComponents gives it
        // the media list. The header and the fields use fieldsContainer, which has just been
        // found.
        setUpBackAction();
        setUpBottomBarButtons();
        setUpItemHeader();
        setUpFieldsComponents();
    }


    /**
     * Called once from onCreateBusiness. AndroidX requires registerForActivityResult before the
     * activity is started, and refresh also runs from onNewIntent, so the registration is not done
     * there.
     */
    private void registerActivityResultLaunchers() {
        openCameraLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), result -> {
            // False when no picture was taken, and then nothing changes. The owner id saved by
            // launchOpenCameraLauncher finds the component.
            if (result) {
                TTComponent component = getComponentBySectionFieldId(sectionFieldIdOpenCameraLauncherOwner);
                if (component != null) {
                    pictureFlow(component, null);
                }
            }
        });
    }

    public static void setTempImageDrawnOnImageField(byte[] tempImageDrawnOnImageField) {
        ActivityFields.tempImageDrawnOnImageField = tempImageDrawnOnImageField;
    }

    /**
     * !hasPreviousPage tells the back action that this is the first page, so going back leaves the
     * fields screen and does not go to an earlier page.
     */
    private void setUpBackAction() {
        actionActivityFieldsBack = new ActionActivityFieldsBack(getActivity(), !hasPreviousPage, isConsultationSection, isConsultationActivity, currentPage);
        actionActivityFieldsBack.setMustBackToSectionsAndConference(mustBackToSectionsAndConference);
        HeaderService headerService = new HeaderService(this);
        setActionBarBackButton(headerService.getTitleForMaterialItemsAndFieldsScreen(), actionActivityFieldsBack);
    }

    /**
     * Example: a single full-screen multimedia field with no previous or next page gets no bottom
     * bar at all. The same page with a next page shows the bar with Next.
     */
    private void setUpBottomBarButtons() {
        if (mustShowOnlyOneMultimediaURLFieldOpenInAppOnPage() && !hasPreviousPage && !hasNextPage) {
            activityFieldsBottomBar.setVisibility(View.GONE);
        } else {
            activityFieldsBottomBar.setVisibility(View.VISIBLE);
            setUpNextAndPreviousPageButtons();
            setUpSaveButton();
            setUpTrashCanButton();
        }
    }

    /**
     * In full-screen mode only the first component counts. It gets the web layout when full-screen
     * mode is allowed and it is not an image, and the image layout otherwise. The normal field
     * list layout also shows the chat button.
     */
    private void setUpContentView() {
        if (hasOnlyOneMultimediaURLFieldOpenInAppOnPage) {
            TTComponent component = TaskExecutionManager.getInstance().getCurrentComponents().get(0);
            if (mustShowOnlyOneMultimediaURLFieldOpenInAppOnPage() && !component.isMultimediaImage()) {
                setContentView(R.layout.activity_fields_webview_full_screen);
            } else {
                setContentView(R.layout.activity_fields_image_full_screen);
            }
        } else {
            setContentView(R.layout.activity_fields_md);
            super.showChatButton();
        }
    }

    /**
     * Fills the chosen layout: a web page or an image in full-screen mode, or, in list mode, one
     * view per component in manager order.
     */
    private void setUpFieldsComponents() {
        if (hasOnlyOneMultimediaURLFieldOpenInAppOnPage) {
            TTComponent component = TaskExecutionManager.getInstance().getCurrentComponents().get(0);
            if (mustShowOnlyOneMultimediaURLFieldOpenInAppOnPage() && !component.isMultimediaImage()) {
                String url = component.getAnswer();
                UMovUtils uMovUtils = new UMovUtils(this);
                uMovUtils.addSettingsOnWebView(webViewFullScreen, new FullScreenWebViewClient(), new WebChromeClient());

                if (mustOpenMultimediaURLFieldAsStaticHtml) {
                    // With the static-HTML flag the answer is the HTML itself, not a URL.
                    webViewFullScreen.loadData(url, "text/html; charset=UTF-8", null);
                } else {
                    webViewFullScreen.loadUrl(url);
                }
            } else if (component.isMultimediaImage()) {
                initViewFromMultimediaImageFullScreenMode(component);
            }
        } else {
            LinearLayout verticalLinearLayout = (LinearLayout) findViewById(R.id.activity_fields_components);
            verticalLinearLayout.removeAllViews();
            boolean hasRequestedFocusForField = false;
            boolean hasAudioComponent = false;
            Section section = TaskExecutionManager.getInstance().getCurrentSection();
            // Visible components get their normal view. A hidden chronometer that matches
            // isInvisibleChronometerWithAutomaticStart gets a GONE view. Any other hidden
            // component gets its hidden-field container, so every component adds exactly one view.
            for (TTComponent component : TaskExecutionManager.getInstance().getCurrentComponents()) {
                if (component.mustShow()) {
                    boolean requestFocusForComponent = false;
                    // Only the first focusable field gets focus. For fields [label, text, number]
                    // with this option on, the label gets false, the text field true, and the
                    // number field is never asked.
                    if (section.isFocusOnFirstEditableField() && !hasRequestedFocusForField) {
                        requestFocusForComponent = mustRequestFocusForComponent(component);
                        hasRequestedFocusForField = requestFocusForComponent;
                    }
                    verticalLinearLayout.addView(getViewWithoutParent(component.createView(getActivity(), requestFocusForComponent)));
                } else if (isInvisibleChronometerWithAutomaticStart(component)) {
                    addChronometerAsInvisibleLayout(verticalLinearLayout, component, false);
                } else {
                    verticalLinearLayout.addView(getViewWithoutParent(component.getHiddenFieldContainer(this)));
                }
                // Media fields are tracked whether they are shown or not, so the back and cancel
                // actions receive all of them.
                if (component.isMediaType()) {
                    mediaComponents.add(component);
                    if (component.getSectionField().getFieldType().equals("AR")) {
                        audioComponentsToBeStopped.add(component);
                        hasAudioComponent = true;
                    }
                }
            }
            actionActivityFieldsBack.setMediaComponents(mediaComponents);

            // A page with an audio field locks portrait orientation. Any other page unlocks it,
            // which undoes a lock left by an earlier page in this same instance.
            if (hasAudioComponent) {
                lockPortraitOrientation();
            } else {
                unlockViewOrientation();
            }

            if (!section.isFocusOnFirstEditableField()) {
                // Gives the initial focus to an empty placeholder view so that no field receives
                // it.
                fieldsContainer.findViewById(R.id.activity_fields_dummy_focusable_space).requestFocus();
            }

        }
    }

    /**
     * List mode only. The header shows the item's description, groups, icon and extra info. The
     * prior and next arrows are hidden when the section does not allow switching items or was
     * opened from a section field. Otherwise they are hidden when there is no other item, and set
     * up one by one when there is.
     */
    private void setUpItemHeader() {
        if (!hasOnlyOneMultimediaURLFieldOpenInAppOnPage) {
            Item item = TaskExecutionManager.getInstance().getCurrentItem();
            if (mustShowItemOnHeader(item)) {
                TextView fieldsFragmentItemHeaderItemDescription = fieldsContainer.findViewById(R.id.fields_fragment_item_header_item_description);
                fieldsFragmentItemHeaderItemDescription.setText(item.getDescription());
                fieldsFragmentItemHeaderItemDescription.setTextColor(ColorStateList.valueOf(new CustomThemeService(this.getActivity()).getCustomTheme().getComponentsPrimaryColor()));
                initGroupAndSubgroupHeader(fieldsContainer);
                initItemHeaderIcon(fieldsContainer, item);

                TextView additionalItemInfo = fieldsContainer.findViewById(R.id.additionalItemInfo);
                if (TextUtils.isEmpty(item.getAdditionalInfo())) {
                    additionalItemInfo.setVisibility(View.GONE);
                } else {
                    additionalItemInfo.setVisibility(View.VISIBLE);
                    additionalItemInfo.setText(item.getAdditionalInfo());
                }

                ImageView fieldsFragmentPriorItemImageView = (ImageView) fieldsContainer.findViewById(R.id.fields_fragment_prior_item);
                ImageView fieldsFragmentNextItemImageView = (ImageView) fieldsContainer.findViewById(R.id.fields_fragment_next_item);

                if (!TaskExecutionManager.getInstance().getCurrentSection().isCanAlternateItemsOnFieldsScreen()) {
                    hidePriorAndNextItemIfHasOnlyOneItem(fieldsFragmentPriorItemImageView, fieldsFragmentNextItemImageView);
                } else if (TaskExecutionManager.getInstance().currentSectionOpennedBySectionFieldType()) {
                    hidePriorAndNextItemIfHasOnlyOneItem(fieldsFragmentPriorItemImageView, fieldsFragmentNextItemImageView);
                } else {
                    if (!disablePriorAndNextItemIfHasOnlyOneItem(fieldsFragmentPriorItemImageView, fieldsFragmentNextItemImageView)) {
                        initPriorItem(fieldsFragmentPriorItemImageView);
                        initNextItem(fieldsFragmentNextItemImageView);
                    }
                }

            } else {
                View itemHeader = fieldsContainer.findViewById(R.id.fields_fragment_item_header);
                itemHeader.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Example: the last page of a consultation section shows OK and no Next. The last page of any
     * other section shows neither, and setUpSaveButton shows Save there. Previous is visible on
     * every page except the first.
     */
    private void setUpNextAndPreviousPageButtons() {
        if (hasNextPage) {
            consultationDoneButton.setVisibility(View.GONE);
            nextPageButton.setVisibility(View.VISIBLE);
            nextPageButton.setText(LanguageService.getValue(this, "activity.fields.next"));
        } else {
            consultationDoneButton.setVisibility(isConsultationSection ? View.VISIBLE : View.GONE);
            consultationDoneButton.setText(LanguageService.getValue(this, "general.ok"));
            nextPageButton.setVisibility(View.GONE);
        }
        previousPageButton.setVisibility(hasPreviousPage ? View.VISIBLE : View.GONE);
    }

    /**
     * Save appears only on the last page of a section that is not a consultation section.
     */
    private void setUpSaveButton() {
        boolean mustShowSaveButton = !hasNextPage && !isConsultationSection;
        if (mustShowSaveButton) {
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setText(LanguageService.getValue(this, "activity.fields.save"));
        } else {
            saveButton.setVisibility(View.GONE);
        }
    }

    private void setUpTrashCanButton() {
        FieldService fieldService = new FieldService(this);
        // Shown only when FieldService reports edited fields that can be cleared and the toggle
        // that hides the trash icon is off.
        if (fieldService.mustShowButtonToClearEditedFields(TaskExecutionManager.getInstance()) && !featureToggleService.getFeatureToggle().isHideTrashIconFromFieldsScreen()) {
            trashCanButton.setVisibility(View.VISIBLE);
        } else {
            trashCanButton.setVisibility(View.GONE);
        }
    }

    private void showAsToastMessage(String message) {
        Toast.makeText(this.getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * The clients are detached first so no late page callback touches the loading views. The field
     * is then set to null, which marks the web page as stopped for onRestart.
     */
    private void stopFullScreenWebView() {
        if (webViewFullScreen != null) {
            webViewFullScreen.setWebViewClient(null);
            webViewFullScreen.setWebChromeClient(null);
            webViewFullScreen.stopLoading();
            webViewFullScreen = null;
        }

    }

    /**
     * Only fields of type N are checked. For example, "12.5" passes, while "12a" throws
     * FieldManipulationException(0), which contentCaptureFlow catches.
     */
    private void validateCollectedValueForNumericType(TTComponent component, String collectedValue) throws FieldManipulationException {
        if (component.getSectionField().getFieldType().equals("N")) {
            try {
                Double.valueOf(collectedValue);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Log.e("uMov", "Value is not a number");
                throw new FieldManipulationException(0);
            }
        }
    }

    public ActionActivityFieldsChangeItem getActionGoToNextItem() {
        // Step +1 moves to the next item, and -1 in the method below to the previous one.
        // !hasNextPage tells the action whether this is the last page.
        return new ActionActivityFieldsChangeItem(getActivity(), currentPage, 1, isConsultationSection, !hasNextPage);
    }

    public ActionActivityFieldsChangeItem getActionGoToPreviousItem() {
        return new ActionActivityFieldsChangeItem(getActivity(), currentPage, -1, isConsultationSection, !hasNextPage);
    }

    /**
     * Android permission requests from fields use the field's order index as the request code.
     * This returns that field's pending work, or null when no field matches.
     */
    @Override
    public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission(int calledOrderIndex) {
        for (TTComponent component : TaskExecutionManager.getInstance().getCurrentComponents()) {
            if (component.getSectionField().getOrderIndex() == calledOrderIndex) {
                return component.getComponentRunnableToExecuteAfterAllowAndroidPermission();
            }
        }
        return null;
    }

    /**
     * Triggers Next when there is a next page and Save otherwise, by running the button's click
     * handler just as a user tap would.
     */
    public void goFowardAutomatically() {
        if (hasNextPage) {
            nextPageButton.performClick();
        } else {
            saveButton.performClick();
        }
    }

    /**
     * The owner id must be stored before launch, because the TakePicture callback reads it to find
     * the field. The camera writes the picture to the given URI.
     */
    public void launchOpenCameraLauncher(long sectionFieldId, Uri insertedImageUri) {
        sectionFieldIdOpenCameraLauncherOwner = sectionFieldId;
        openCameraLauncher.launch(insertedImageUri);
    }

    public void lockPortraitOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Results other than RESULT_OK are ignored. The request code is the order index of the field
     * that started the request, and a code that matches no current field is dropped. Photo-editor
     * results are checked first because they also belong to image fields.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        TTComponent component = null;

        for (TTComponent componentIt : TaskExecutionManager.getInstance().getCurrentComponents()) {
            if (componentIt.getSectionField().getOrderIndex() == requestCode) {
                component = componentIt;
                break;
            }
        }

        if (component == null) {
            return;
        }

        if (data != null && data.hasExtra("RESULT_FROM_PHOTO_EDITOR")) {
            TTImageNew ttImage = (TTImageNew) component;
            // An edited photo keeps its answer path. The button is refreshed, and the file is
            // copied to the public gallery through the backup service.
            ttImage.updatePhotoButton();
            BackupPhotosInPublicDirectoryService backupPhotosInPublicDirectoryService = new BackupPhotosInPublicDirectoryService(this);
            backupPhotosInPublicDirectoryService.doBackupPictureAndShowOnGallery(ttImage.getAnswer());
        } else if (component.getSectionField().getFieldType().equals("I")) {
            pictureFlow(component, data);
        } else if (component.getSectionField().getFieldType().equals("VD")) {
            new ActionCompressVideoAndSetItAsComponentAnswer(this, (TTVideoRecorder) component, data, getContentResolver()).execute();
        } else if (component.getSectionField().getFieldType().equals("DC")) {
            DocumentService documentService = new DocumentService(this);
            // The picked document's URI comes from the result intent's data.
            documentService.onPickUpDocument(getContentResolver(), data.getData(), (TTDocument) component);
        } else if (component.getSectionField().getFieldType().equals("R")) {
            TTAddress ttAddress = (TTAddress) component;
            // The address screen returns the address as a serialized extra.
            ttAddress.setAddress((UMovAddress) data.getSerializableExtra("UMOVADDRESS_TO_SEND_FOR_ADDRESS_FIELD"));
        } else {
            // Every type not matched above is treated as a reader result (barcode or NFC).
            contentCaptureFlow(component, data);
        }
    }

    public void onConsultationDoneButton(View v) {
        ActionActivityFieldsConsultationDone actionActivityFieldsConsultationDone = new ActionActivityFieldsConsultationDone(getActivity(), TaskExecutionManager.getInstance().getCurrentItem());
        actionActivityFieldsConsultationDone.execute();
    }

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Builds the screen from the launch intent first, then registers the camera launcher.
        refresh(intent);
        registerActivityResultLaunchers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_fields_md, menu);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so later getIntent calls, such as the gallery id in pictureFlow,
        // read the new extras. The drawn image from the previous page is also discarded before the
        // rebuild.
        setIntent(intent);
        tempImageDrawnOnImageField = null;
        refresh(intent);
    }

    public void onNextPageButton(View v) {
        // Marks the page change as manual before the next-page action runs.
        FieldsPagesManager.getInstance().setManualPageFeedOccurred(true);
        ActionActivityFieldsNextPage actionActivityFieldsNextPage = new ActionActivityFieldsNextPage(getActivity(), currentPage, true);
        actionActivityFieldsNextPage.setMustBackToSectionsAndConference(mustBackToSectionsAndConference);
        actionActivityFieldsNextPage.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.menu_activity_fields_md_finalize_activity) {
            // !hasPreviousPage and !hasNextPage tell the finalize action whether this page is the
            // first and the last of the section.
            ActionActivityFieldsFinalizeActivity actionActivityFieldsFinalizeActivity = new ActionActivityFieldsFinalizeActivity(getActivity(), currentPage, !hasPreviousPage, !hasNextPage);
            actionActivityFieldsFinalizeActivity.execute();
        }

        return true;
    }

    /**
     * Finalize is shown only when the activity is not a consultation, the menu-item toggle is on,
     * neither the item list nor the section list is in use, and there is no next page. In that
     * case it gets the themed title and icon. Every other case hides it.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (isConsultationActivity) {
            MenuItem menuItemFinalizeActivity = menu.findItem(R.id.menu_activity_fields_md_finalize_activity);
            menuItemFinalizeActivity.setVisible(false);
        } else if (featureToggleService.getFeatureToggle().isEnableFinalizeActivityTaskOnFieldsScreenMenuItem()) {
            if (!isConsultationActivity) {
                MenuItem menuItemFinalizeActivity = menu.findItem(R.id.menu_activity_fields_md_finalize_activity);
                if (TaskExecutionManager.getInstance().isUsingItemList() || TaskExecutionManager.getInstance().isUsingSectionList() || hasNextPage) {
                    menuItemFinalizeActivity.setVisible(false);
                } else {
                    menuItemFinalizeActivity.setTitle(customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(ActivityFields.this, "general.finalizeActivity")));
                    menuItemFinalizeActivity.setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_check"));
                }
            }
        } else {
            MenuItem menuItemFinalizeActivity = menu.findItem(R.id.menu_activity_fields_md_finalize_activity);
            menuItemFinalizeActivity.setVisible(false);
        }
        return true;
    }

    public void onPreviousPageButton(View v) {
        ActionActivityFieldsBackToPreviousPage actionActivityFieldsBackToPreviousPage = new ActionActivityFieldsBackToPreviousPage(getActivity(), currentPage);
        actionActivityFieldsBackToPreviousPage.setMustBackToSectionsAndConference(mustBackToSectionsAndConference);
        // Also receives the media list, like the back and cancel actions.
        actionActivityFieldsBackToPreviousPage.setMediaComponents(mediaComponents);
        actionActivityFieldsBackToPreviousPage.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TaskExecutionManager.getInstance().getCurrentSection() != null) {
            // Runs on each resume, and only when the manager has a current section.
            TaskExecutionManager.getInstance().getCurrentSection().setShowSomeFieldsPage(true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The full-screen web page stopped in onStop is loaded again.
        if (webViewFullScreen == null && findViewById(R.id.webViewFullScreen) != null) {
            webViewFullScreen = (WebView) findViewById(R.id.webViewFullScreen);
            // The web layout is only present in full-screen mode, so this reruns just the
            // full-screen branch and loads the answer URL or HTML again with a new client.
            setUpFieldsComponents();
        }
    }

    public void onSaveButton(View v) {
        ActionActivityFieldsSave actionActivityFieldsSave = new ActionActivityFieldsSave(getActivity(), currentPage, true);
        actionActivityFieldsSave.setMustBackToSectionsAndConference(mustBackToSectionsAndConference);
        actionActivityFieldsSave.execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Audio players and the full-screen web view are stopped whenever the screen leaves view;
        // onRestart loads the web page again.
        audioPlayerAndRecorderService.stopAllCurrentAudioSectionFieldPlayers(audioComponentsToBeStopped);
        stopFullScreenWebView();
    }

    public void onTrashCanButton(View v) {
        // Clears the current item of the current section through ActionCancelItem, with the same
        // return target and media list as the other navigation actions.
        ActionCancelItem actionCancelItem = new ActionCancelItem(getActivity(), TaskExecutionManager.getInstance().getCurrentItem(), 2, TaskExecutionManager.getInstance().getCurrentSection());
        actionCancelItem.setMustBackToSectionsAndConference(mustBackToSectionsAndConference);
        actionCancelItem.setMediaComponents(mediaComponents);
        actionCancelItem.execute();
    }

    public void unlockViewOrientation() {
        // SCREEN_ORIENTATION_UNSPECIFIED lets the system choose the orientation again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Keeps navigation inside the full-screen web view. While a page loads, the view is hidden
     * behind a spinner and a loading text, and it is shown again when the page finishes or fails.
     */
    private class FullScreenWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
            // For static HTML, returning false lets the WebView load the link itself. Otherwise
            // the link is loaded into this same view, and true stops any other handling.
            if (mustOpenMultimediaURLFieldAsStaticHtml) {
                return false;
            } else {
                view.loadUrl(urlNewString);
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Called for each page, including links followed later, so the spinner and loading
            // text come back on every navigation.
            webViewFullScreen.setVisibility(View.GONE);
            downloadingUrlProgressBar.setVisibility(View.VISIBLE);
            loadingUrlTextView.setVisibility(View.VISIBLE);
            loadingUrlTextView.setText(view.getResources().getString(R.string.loadingUrlTTMultimediaWeb));
            loadingUrlTextView.setTextColor(view.getResources().getColor(R.color.black_1));
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            downloadingUrlProgressBar.setVisibility(View.GONE);
            loadingUrlTextView.setVisibility(View.GONE);
            webViewFullScreen.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On an error the web view is shown again, which displays whatever the WebView
            // rendered for the failure.
            downloadingUrlProgressBar.setVisibility(View.GONE);
            loadingUrlTextView.setVisibility(View.GONE);
            webViewFullScreen.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
