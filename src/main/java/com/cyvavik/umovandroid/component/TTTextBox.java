/*
 * Provides a form text box that edits a field's value as free text or as a number, applying the
 * field's masks, sign handling and length limits. editTextSettings must run once the EditText
 * exists. It creates the text watcher, sets the input type and length filter, and re-runs
 * manageFieldMask on focus changes and once on the UI thread. The onTextChangedMask* methods
 * detach that watcher while a MaskListener rewrites the text, then attach it again. setAnswer and
 * updateEditText push values into the view, and getAnswer reads them back in storable form. A
 * Parcel keeps three flags across restores.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.component.textwatcher.EditTextTextWatcher;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.util.NumberFormatter;
import com.cyvavik.umovandroid.lib.util.StringUtils;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.util.AnswerUtils;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.util.mask.MaskListener;
import com.cyvavik.umovandroid.util.mask.MaskLowercase;
import com.cyvavik.umovandroid.util.mask.MaskUppercase;
import com.cyvavik.umovandroid.view.lib.ViewController;

import java.math.BigDecimal;

/**
 * The EditText is the live source of the answer once valueSetOnComponent is true. Until then
 * answerValue holds the value, which lets answers be set before the view exists or while a write
 * is still queued for the main thread.
 */
public class TTTextBox extends TTComponent {

    protected EditText editText;
    protected ImageButton uMovReaderConfirmButton;
    protected ImageButton clearValueButton;
    protected ImageView reloadValueImage;

    private EditTextTextWatcher textWatcher;
    private Runnable reloadValueRunnable;
    private MaskListener maskListener;
    /**
     * Last known answer. setAnswer fills it, updateEditText copies it into the view, and getAnswer
     * overwrites it with the storable form.
     */
    private String answerValue = "";

    private InputMethodManager inputMethodManager;
    /**
     * Set only by setExpressionValueForEachFieldType and consumed by the next setValueOnComponent,
     * which then tells the watcher to skip its before-change handling for that write.
     */
    private boolean valueFromExpression;
    private boolean doNotifyValueChangedOnTextChanged = true;
    /**
     * Set during one currency/decimal keystroke when a trailing '-' was typed on text that carried
     * no sign yet. Reset at the start of each onTextChangedMask* call.
     */
    private boolean signalPending = false;
    /**
     * True when the raw text of the current keystroke ends in '-'.
     */
    private boolean lastValueHasSign = false;
    /**
     * Set by mustInsertSignalOnMaskNow when the masked value would be longer than
     * getTextBoxMaxLenght. The caller then falls back to getOldValue.
     */
    private boolean sizeExceeded = false;
    private boolean valueChangedByExpressionOrFieldHistorical;
    private boolean mustShowReloadValue;
    private UMovUtils uMovUtils;

    /**
     * Reads the three flags in exactly the order doBackupComponentProperties writes them. Changing
     * either side alone shifts every later read from the Parcel.
     */
    public TTTextBox(Parcel in) {
        super(in);
        doNotifyValueChangedOnTextChanged = in.readInt() == 1;
        valueChangedByExpressionOrFieldHistorical = in.readInt() == 1;
        mustShowReloadValue = in.readInt() == 1;
    }

    public TTTextBox(Field field, int sectionPosition, TaskExecutionManager taskExecutionManager) {
        super(field, sectionPosition, taskExecutionManager);
        uMovUtils = new UMovUtils(UMovApplication.getInstance().getApplicationContext());
    }

    /**
     * Limits typing to digits and '.', '-', '/'. The pattern mask is attached only when the field
     * size reaches 18, so smaller fields get the digit filter without formatting.
     */
    private void applyMaskCNPJ(Field sectionField) {
        if (sectionField.isApplyCNPJMask() && isAlphaNumericField()) {
            setDigitsAllowedOfEditText("0123456789.-/");
             if (sectionField.getFieldSize() >= 18)
                maskListener = new MaskListener(MaskListener.CNPJ_MASK, editText, false);
        }
    }

    /**
     * Same as the CNPJ branch, but the pattern mask needs a field size of at least 14.
     */
    private void applyMaskCPF(Field sectionField) {
        if (sectionField.isApplyCPFMask() && isAlphaNumericField()) {
            setDigitsAllowedOfEditText("0123456789.-/");
                if (sectionField.getFieldSize() >= 14)
                maskListener = new MaskListener(MaskListener.CPF_MASK, editText, false);
        }
    }

    /**
     * Rebuilds the filter array from the first existing filter plus the lowercase filter, and
     * drops any others. Because applyMaskUppercase does the same, a field with both flags ends
     * with only the filter applied last, which is lowercase.
     */
    private void applyMaskLowercase(Field sectionField) {
        if (sectionField.isApplyLowercaseMask() && isAlphaNumericField()) {
            InputFilter[] editFilters = editText.getFilters();
            InputFilter newFilter = new MaskLowercase();
            editText.setFilters(new InputFilter[]{
                    editFilters[0],
                    newFilter
            });
        }
    }

    private void applyMaskPassword() {
        if (field.isApplyPasswordMask()) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Attaches the 14-character phone pattern. appyPhoneMaskLenght later swaps it for the
     * 15-character one when the text length calls for it.
     */
    private void applyMaskPhone(Field sectionField) {
        if (sectionField.isApplyPhoneMask() && isAlphaNumericField()) {
            setDigitsAllowedOfEditText("0123456789-() ");
            maskListener = new MaskListener(MaskListener.PHONE_MASK, editText, false);
        }
    }

    private void applyMaskUppercase(Field sectionField) {
        if (sectionField.isApplyUppercaseMask() && isAlphaNumericField()) {
            InputFilter[] editFilters = editText.getFilters();
            InputFilter newFilter = new MaskUppercase();
            editText.setFilters(new InputFilter[]{
                    editFilters[0],
                    newFilter
            });
        }
    }

    /**
     * Runs after the CPF, CNPJ and phone methods in manageFieldMask, so its MaskListener replaces
     * any they created.
     */
    private void applyMonetaryOrDecimalMask(Field sectionField) {
        if (sectionField.useMonetaryOrDecimalMask()) {
            setDigitsAllowedOfEditText("0123456789-");
            maskListener = new MaskListener(editText, sectionField);
        }
    }

    /**
     * With this input method, touching the box only takes focus and closes the keyboard. The
     * listener returns true, so the touch is consumed and the default handling that would open the
     * keyboard does not run.
     */
    private void configureEditTextWhenReadingDeviceInputMethod(Activity activity, boolean focus) {
        if (isReadingDeviceInputMethod()) {
            if ((focus) && editText.requestFocus()) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (editText.requestFocus()) {
                        inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        uMovUtils.closeKeyboard(editText, inputMethodManager);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Records whether the newest character is '-', and if so strips or rewrites it through
     * formatValueWithSign before the mask sees the text.
     */
    private String configureSignalInputIfNecessary(String cs) {
        lastValueHasSign = lastValueIsSign(cs);
        return (lastValueHasSign) ? formatValueWithSign(cs) : cs;
    }

    /**
     * Italic type is the visual cue that the value cannot be edited. Focusable is cleared as well
     * as enabled, so focus traversal skips the box.
     */
    private void disableEditText() {
        editText.setFocusable(false);
        editText.setTypeface(editText.getTypeface(), Typeface.ITALIC);
        editText.setEnabled(false);
    }

    /**
     * cs ends with '-'. If the text before it already has a sign according to
     * StringUtils.valueHasASign, typing '-' again removes the sign. Monetary text drops the
     * financial symbol and the two characters after it plus the trailing '-', then puts the symbol
     * back in front. Other text drops its first and last character. With no existing sign, only
     * the trailing '-' is dropped and signalPending asks the mask to add the sign.
     */
    private String formatValueWithSign(String cs) {
        if (StringUtils.valueHasASign(cs.substring(0, cs.length() - 1))) {
            if (field.useMonetaryMask()) {
                String amountWithoutSign = cs.substring(field.getFinancialSymbol().length() + 2, cs.length() - 1);
                return field.getFinancialSymbol() + amountWithoutSign;
            } else
                return cs.substring(1, cs.length() - 1);
        } else {
            signalPending = true;
            return cs.substring(0, cs.length() - 1);
        }
    }

    /**
     * Mask codes 5, 6 and 7 go through uMovUtils.parseToBigDecimal, and an unparseable value
     * becomes "". Every other mask is reformatted by NumberFormatter to the field's decimal size.
     */
    private String getDecimalStorableFormat(String value) {
        if (field.getApplyMask() == 7 || field.getApplyMask() == 5
                || field.getApplyMask() == 6) {
            BigDecimal valorBigDecimal = uMovUtils.parseToBigDecimal(this.getField(), value);
            if (valorBigDecimal == null)
                value = "";
            else
                value = valorBigDecimal.toString();
        } else {
            NumberFormatter numberFormatter = new NumberFormatter(value);
            value = numberFormatter.toString(field.getDecimalSize(), false); // Formato banco de dados
        }
        return value;
    }

    /**
     * Worked example with a monetary or decimal mask, fieldSize 7 and decimalSize 2: add = (7 - 1)
     * / 3 = 2, so 7 + 2 + 2 = 11, plus 1 because there are decimals and fieldSize > 3, giving 12.
     * With fieldSize 3 and decimalSize 0: 3 + 1 + 0 = 4, minus 1, giving 3. Unmasked fields with
     * fieldSize 5 and decimalSize 2 get 5 + 2 + 1 = 8. Any other numeric field keeps the incoming
     * value.
     */
    private int getNumericFieldMaxLenght(int maxLenght) {
        int decimalSize = field.getDecimalSize();
        int fieldSize = field.getFieldSize();
        if (field.useMonetaryOrDecimalMask()) {
            maxLenght = fieldSize + getAddLenghtAccordingToSize(fieldSize) + decimalSize;
            if (decimalSize > 0) {
                if (fieldSize > 3)
                    maxLenght++;
            } else if (fieldSize <= 3)
                maxLenght--;
        } else if (field.isNotApplyMask() && decimalSize > 0)
            maxLenght = fieldSize + decimalSize + 1;
        return maxLenght;
    }

    /**
     * Drops the keystroke that overflowed the size, and a separator left dangling at the end. For
     * example, "12,3" becomes "12,". For empty input, substring(0, -1) throws, the exception is
     * printed, and "" is returned.
     */
    private String getOldValue(String cs) {
        String value = "";
        try {
            value = cs.substring(0, cs.length() - 1);
            if(value.endsWith(".") || value.endsWith(","))
                value = value.substring(0, value.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public boolean hasValidContent() {
        return true;
    }

    @Override
    public void refreshContent() {

    }

    @Override
    public boolean isMediaType() {
        return false;
    }

    /**
     * When this is true at setup, editTextSettings skips attaching the watcher and
     * setValueOnComponent attaches it after writing the value.
     */
    private boolean isComponentCompatibleWithGoFowardAfterBarcodeReaderAndHasAnswer() {
        return !TextUtils.isEmpty(answerValue) && getSectionField().isComponentCompatibleWithGoFowardAfterBarcodeReader();
    }

    private boolean lastValueIsSign(String cs) {
        if (!cs.isEmpty()) {
            String lastValue = cs.substring(cs.length() - 1);
            return (lastValue.equals("-")) ? true : false;
        }
        return false;
    }

    /**
     * Hides the soft keyboard for the reading-device input method when the box does not start
     * focused. The keyboard is shown only when focus and forceKeyboard are both set and the field
     * is editable. Android 12 and higher use showSoftInput with SHOW_FORCED, and older versions
     * call toggleSoftInput.
     */
    private void manageInputMode(Activity activity, boolean focus, boolean forceKeyboard) {
        if ((isReadingDeviceInputMethod()) && (!focus))
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if ((focus) && (forceKeyboard))
            if (field.isEditable()) {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                if(UMovUtils.isAndroid12OrHigherVersion()){
                    imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                }else {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            }
    }

    /**
     * A one-digit field with decimals is first converted with getDecimalStorableFormat before the
     * size check in mustInsertSignalOnMaskNow.
     */
    private boolean mustExecuteAdditionalValidationWhenMaskedFieldHasOnlyOneCharacter() {
        return (field.useMonetaryOrDecimalMask()) && (field.getFieldSize() == 1) && (field.getDecimalSize() > 0);
    }

    /**
     * Returns false and sets sizeExceeded when the masked value would be too long. Otherwise it
     * returns true only when a fresh '-' was typed on unsigned text, meaning both signalPending
     * and lastValueHasSign are set.
     */
    private boolean mustInsertSignalOnMaskNow(String cs) {
        String value = "";
        if (mustExecuteAdditionalValidationWhenMaskedFieldHasOnlyOneCharacter())
            value = getDecimalStorableFormat(cs);
        else
            value = cs;
        return (exceededSize(maskListener.getFormattedDecimalValue(value))) ? !(sizeExceeded = true) : (signalPending && lastValueHasSign) ? true : false;
    }

    /**
     * The watcher's bypass is turned on only for values from expressions and is always turned off
     * again after setText. valueSetOnComponent then tells getAnswer to read from the EditText.
     */
    private void setValueOnComponent() {
       if (valueFromExpression) {
            if(textWatcher != null)
                textWatcher.setByPassBeforeTextChanged(true);
        }
            editText.setText(answerValue);
        valueFromExpression = false;
        if(textWatcher != null)
            textWatcher.setByPassBeforeTextChanged(false);
        // editTextSettings does not attach the watcher when a go-forward barcode answer already
        // exists, so it is attached here after the value is written, once.
        if (isComponentCompatibleWithGoFowardAfterBarcodeReaderAndHasAnswer()) {
            editText.removeTextChangedListener(textWatcher);
            editText.addTextChangedListener(textWatcher);
        }
        valueSetOnComponent = true;
    }

    /**
     * The text length picks the pattern: 15 characters match "(##) #####-####" and 14 match "(##)
     * ####-####". foceApply forces the longer one. The watcher is detached while the new
     * MaskListener reformats and re-attached afterwards.
     */
    public void appyPhoneMaskLenght(String cs, boolean foceApply) {
        if (((field.isApplyPhoneMask()) && ((!TextUtils.isEmpty(cs)) && (cs.length() == 15))) || ((field.isApplyPhoneMask()) && (foceApply))) {
            editText.removeTextChangedListener(textWatcher);
            maskListener = new MaskListener("(##) #####-####", editText, false);
            maskListener.onTextChangedMask(cs);
            editText.addTextChangedListener(textWatcher);
        } else if ((field.isApplyPhoneMask()) && ((!TextUtils.isEmpty(cs)) && (cs.length() == 14))) {
            editText.removeTextChangedListener(textWatcher);
            maskListener = new MaskListener("(##) ####-####", editText, false);
            maskListener.onTextChangedMask(cs);
            editText.addTextChangedListener(textWatcher);
        }
    }

    /**
     * Parses through uMovUtils.parseToBigDecimal and returns its plain string, or "" when parsing
     * yields null.
     */
    protected String cleanAnswerCurrencySymbol(String value) {
        BigDecimal valorBigDecimal = uMovUtils.parseToBigDecimal(this.getField(), value);
        if (valorBigDecimal == null)
            value = "";
        else
            value = valorBigDecimal.toString();
        return value;
    }

    /**
     * Requires maskListener to be set, which only a mask-applying method does.
     */
    public void clearMonetaryOrDecimalEditText() {
        editText.removeTextChangedListener(textWatcher);
        maskListener.clearEditText();
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * cloneComponent must be a TTTextBox, or the cast throws ClassCastException. It copies the
     * same three flags that the Parcel carries.
     */
    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent cloneComponent) {
        super.copyPropertiesFromRestauredComponent(cloneComponent);
        doNotifyValueChangedOnTextChanged = ((TTTextBox) cloneComponent).doNotifyValueChangedOnTextChanged;
        valueChangedByExpressionOrFieldHistorical = ((TTTextBox) cloneComponent).valueChangedByExpressionOrFieldHistorical;
        mustShowReloadValue = ((TTTextBox) cloneComponent).mustShowReloadValue;
    }

    @Override
    protected void doBackupComponentProperties(Parcel dest) {
        dest.writeInt(doNotifyValueChangedOnTextChanged ? 1 : 0);
        dest.writeInt(valueChangedByExpressionOrFieldHistorical ? 1 : 0);
        dest.writeInt(mustShowReloadValue ? 1 : 0);
    }

    /**
     * A new watcher is created on every call, so calling this again without a fresh EditText would
     * leave the old watcher attached. Numeric fields accept a sign, and accept a decimal point
     * only when decimalSize > 0.
     */
    protected void editTextSettings(final Activity activity, final boolean focus) {
        textWatcher = new EditTextTextWatcher(this);
        configureEditTextWhenReadingDeviceInputMethod(activity, focus);
        if (isAlphaNumericField()) {
            editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        } else if (isNumericField()) {
            editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setKeyListener(new DigitsKeyListener(true, field.getDecimalSize() > 0));
        }

        // Monetary and decimal masks get no LengthFilter, because their length is enforced through
        // exceededSize inside onTextChangedMaskCurrency and onTextChangedMaskDecimal.
        if (!field.useMonetaryOrDecimalMask()) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getTextBoxMaxLenght())});
        }

        // Masks are applied again on every focus change, and each pass replaces maskListener and
        // rebuilds the case filters.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                manageFieldMask(getSectionField());
                manageInputMode(activity, focus, focus);
            }
        });
        if (!field.isEditable())
            disableEditText();
        if (field.fieldWithSomeBarcodeScannerInputMethodButNoManualInput())
            disableEditText();
        if (field.isLineBreak())
            editText.setSingleLine(false);

        if (!isComponentCompatibleWithGoFowardAfterBarcodeReaderAndHasAnswer())
            editText.addTextChangedListener(textWatcher);
        // The first mask pass runs on the current activity's UI thread, because it changes the
        // EditText's filters and listeners.
        ViewController.getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                manageFieldMask(getSectionField());
                manageInputMode(activity, focus, focus);
            }
        });
    }

    /**
     * Every '-' is removed before measuring when the value has a sign, so the sign does not count
     * toward the limit.
     */
    protected boolean exceededSize(String value) {
        String valueWithoutSign = value;
        if (StringUtils.valueHasASign(value)) {
            valueWithoutSign = value.replaceAll("-", "");
        }

        return valueWithoutSign.length() > getTextBoxMaxLenght() ? true : false;
    }

    /**
     * Adds one per full group of three digits, for example 7 becomes 2 and 6 becomes 2. Sizes of 3
     * or less return 1.
     */
    protected int getAddLenghtAccordingToSize(int fieldSize) {
        return (fieldSize > 3) ? (fieldSize - (fieldSize % 3)) / 3 : 1;
    }

    /**
     * Currency symbols are stripped first, then the decimal conversion runs. A numeric field that
     * keeps leading zeros and has no decimal mask or decimals stays as typed.
     */
    @Override
    public String getAnswer() {
        String value = answerValue;

        if (editText != null && valueSetOnComponent) {
            value = editText.getText().toString();
        }

        if (editText != null && isNumericField()) {
            if (field.useMonetaryMask() || field.isApplyMaskUSCurrency())
                value = getCurrencyStorableFormat(value);
        }

        if (isNumericField()
                && (field.useDecimalNumericMask() || field.getDecimalSize() > 0 || !field.isKeepsLeadingZeros())) {
            value = getDecimalStorableFormat(value);
        }

        answerValue = value;
        return validateAnswer(value);
    }

    public ImageButton getClearEditTextValueImageButton() {
        return clearValueButton;
    }

    protected String getCurrencyStorableFormat(String value) {
        return cleanAnswerCurrencySymbol(value);
    }

    /**
     * Numeric fields that keep leading zeros or use the decimal numeric mask are returned
     * unchanged. Other numeric fields go through getFormattedValueFromValueExpression, and text
     * fields through MaskListener.applyMask.
     */
    @Override
    public String getFormattedResult(String result) {
        if (isNumericField()) {
            if ((field.isKeepsLeadingZeros() || field.useDecimalNumericMask()))
                return result;
            else
                result = getFormattedValueFromValueExpression(result);
        } else {
            result = MaskListener.applyMask(getField(), result);
        }
        return result;
    }

    /**
     * Formats to display form only for non-empty values in fields that do not keep leading zeros
     * and that have decimals, an active monetary or decimal mask, or numeric type with no mask.
     * Anything else passes through.
     */
    public String getFormattedValueFromValueExpression(String value) {
        if (!TextUtils.isEmpty(value) && !field.isKeepsLeadingZeros() && (field.getDecimalSize() > 0 || (hasMaskListener() && maskListener.isUseMonetaryOrDecimalMask())
                || (isNumericField() && field.isNotApplyMask() && field.getDecimalSize() == 0)))
            return new NumberFormatter(value).toString(field.getDecimalSize(), true, field.isRoundingNumericField()); // Formato tela
        else
            return value;
    }

    public MaskListener getMaskListener() {
        return maskListener;
    }

    public ImageView getReloadValue() {
        return reloadValueImage;
    }

    public Runnable getReloadValueRunnable() {
        return reloadValueRunnable;
    }

    /**
     * Text fields use the raw field size. Numeric fields may grow to leave room for separators.
     */
    protected int getTextBoxMaxLenght() {
        int correctTextBoxMaxLenght = field.getFieldSize();

        if (isNumericField()) {
            correctTextBoxMaxLenght = getNumericFieldMaxLenght(correctTextBoxMaxLenght);
        }

        return correctTextBoxMaxLenght;
    }

    public ImageButton getuMovReaderConfirmValue() {
        return uMovReaderConfirmButton;
    }

    public boolean hasMaskListener() {
        return (maskListener != null) ? true : false;
    }

    /**
     * Type codes "A" and "RA" count as text. isNumericField uses "N" and "RN", and isReaderField
     * uses the two "R" codes.
     */
    protected boolean isAlphaNumericField() {
        return super.getSectionField().getFieldType().equals("A") || super.getSectionField().getFieldType().equals("RA");
    }

    public boolean isDoNotifyValueChangedOnTextChanged() {
        return doNotifyValueChangedOnTextChanged;
    }

    public boolean isMustShowReloadValue() {
        return mustShowReloadValue;
    }

    protected boolean isNumericField() {
        return super.getSectionField().getFieldType().equals("N") || super.getSectionField().getFieldType().equals("RN");
    }

    public boolean isReaderField() {
        return super.getSectionField().getFieldType().equals("RA") || super.getSectionField().getFieldType().equals("RN");
    }

    protected boolean isReadingDeviceInputMethod() {
        return (field.getInputMethod() == 5) ? true : false;
    }

    public boolean isValueChangedByExpressionOrFieldHistorical() {
        return valueChangedByExpressionOrFieldHistorical;
    }

    /**
     * Order matters. Later mask methods overwrite maskListener and the filter array set by earlier
     * ones.
     */
    protected void manageFieldMask(Field sectionField) {
        applyMaskPassword();
        applyMaskCPF(sectionField);
        applyMaskCNPJ(sectionField);
        applyMaskPhone(sectionField);
        applyMonetaryOrDecimalMask(sectionField);
        applyMaskUppercase(sectionField);
        applyMaskLowercase(sectionField);
    }

    /**
     * The watcher is detached so that text changes made while the mask runs do not reach it again.
     */
    public void onTextChangedMask(CharSequence cs) {
        editText.removeTextChangedListener(textWatcher);
        maskListener.onTextChangedMask(cs);
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * Example: typing '-' after "12,34" gives "12,34-". The trailing '-' is dropped, signalPending
     * is set, and unless the size is exceeded the mask receives "12,34" with the sign flag. If the
     * text was already signed, the sign is removed instead. An oversized result is rolled back
     * with getOldValue.
     */
    public void onTextChangedMaskCurrency(String cs) {
        editText.removeTextChangedListener(textWatcher);
        signalPending = false;
        sizeExceeded = false;
        cs = configureSignalInputIfNecessary(cs);
        if (mustInsertSignalOnMaskNow(cs))
            maskListener.onTextChangedMaskCurrency(cs, field, true);
        else if (sizeExceeded) {
            cs = getOldValue(cs);
            maskListener.onTextChangedMaskCurrency(cs, field, false);
        } else {
            maskListener.onTextChangedMaskCurrency(cs, field, false);
        }
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * Same flow as onTextChangedMaskCurrency, but delegates to the decimal mask.
     */
    public void onTextChangedMaskDecimal(String cs) {
        editText.removeTextChangedListener(textWatcher);
        signalPending = false;
        sizeExceeded = false;
        cs = configureSignalInputIfNecessary(cs);
        if (mustInsertSignalOnMaskNow(cs))
            maskListener.onTextChangedMaskDecimal(cs, field, true);
        else if (sizeExceeded) {
            cs = getOldValue(cs);
            maskListener.onTextChangedMaskDecimal(cs, field, false);
        } else {
            maskListener.onTextChangedMaskDecimal(cs, field, false);
        }
        editText.addTextChangedListener(textWatcher);
    }

    @Override
    public void onEditingEnded() {
    }

    /**
     * An oversized answer still clears the stored value and the view before throwing code 3. The
     * old value is therefore lost, not kept.
     */
    @Override
    public void setAnswer(String answer) throws FieldManipulationException {
        valueChangedByExpressionOrFieldHistorical = true;
        answer = AnswerUtils.INSTANCE.formatAnswer(answer);
        if (exceededSize(answer)) {
            answerValue = "";
            updateEditText();
            throw new FieldManipulationException(3);
        } else {
            answerValue = answer;
            updateEditText();
        }
    }

    /**
     * Any failure, including size overflow, is printed and swallowed, and the box is left empty.
     */
    public void setAnswerWithoutSectionField(String answer) {
        try {
            setAnswer(answer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDigitsAllowedOfEditText(String filteredDigits) {
        editText.setKeyListener(DigitsKeyListener.getInstance(filteredDigits));
    }

    /**
     * Tag that marks the Parcel as a text-box component for restoring.
     */
    @Override
    protected void writeComponentTypeToParcel(Parcel dest) {
        dest.writeInt(ComponentBaseType.TEXTBOX_BASE_COMPONENT.getType());
    }

    /**
     * valueFromExpression is set before setAnswer so that the resulting setText bypasses the
     * watcher's before-change handling.
     */
    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue expressionValue)
            throws FieldManipulationException {
        valueFromExpression = true;
        setLastValueSettedByValueExpressions(expressionValue.toJsonString());
        // Keeps the text change caused by setAnswer from being reported as a user edit. Reset
        // also when the set fails.
        doNotifyValueChangedOnTextChanged = false;
        try {
            String value = getFormattedValueFromValueExpression(expressionValue.toString());
            setAnswer(value);
        } finally {
            doNotifyValueChangedOnTextChanged = true;
        }
    }

    /**
     * Re-applies the stored answer through setAnswer, for example once the view exists. Empty
     * answers are skipped, and this also marks the value as changed by expression or history.
     */
    public void setLoadedAnswer() {
        if (!TextUtils.isEmpty(answerValue)) {
            try {
                setAnswer(answerValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setMustShowReloadValue(boolean mustShowReloadValue) {
        this.mustShowReloadValue = mustShowReloadValue;
    }

    @Override
    public void setNextFocusTo(int nextFocusId) {
        editText.setNextFocusDownId(nextFocusId);
    }

    public void setReloadValueRunnable(Runnable reloadValueRunnable) {
        this.reloadValueRunnable = reloadValueRunnable;
    }

    public void setValueChangedByExpressionOrFieldHistorical(boolean valueChangedByExpressionOrFieldHistorical) {
        this.valueChangedByExpressionOrFieldHistorical = valueChangedByExpressionOrFieldHistorical;
    }

    @Override
    public String getAnswerExternalValue() {
        return "";
    }

    /**
     * Synchronized so that concurrent callers do not interleave these checks. Nothing happens
     * before the view is created, and answerValue alone holds the value.
     */
    protected synchronized void updateEditText() {
        if ((super.isComponentViewCreated()) && (editText != null)) {
            if (Looper.getMainLooper().getThread() == Thread.currentThread())
                setValueOnComponent();
            else {
                // Cleared until the posted write runs, so getAnswer meanwhile returns answerValue
                // instead of the stale EditText text.
                valueSetOnComponent = false;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        setValueOnComponent();
                    }
                });
            }
        }
    }
}
