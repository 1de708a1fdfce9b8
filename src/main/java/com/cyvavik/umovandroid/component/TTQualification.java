/*
 * Renders a single-choice rating field in one of three modes chosen by the input method property:
 * 0 draws a RatingBar of stars, 1 a row of three or five emoji faces, and 2 a linear scale of up
 * to eleven radio buttons. The options come from a list data source built from the field's list
 * data, and each option carries an internal value stored as the answer and an external value shown
 * to the user. Every path that changes the answer (star change, emoji tap, radio check, clear,
 * expression value) goes through setAnswer. setAnswer finds the option's position and hands it to
 * updateUI, which redraws the active mode. createView must run first, because it binds the views,
 * builds the chosen mode and sets initialized; until then updateUI leaves the screen unchanged.
 * The answer and the initialized flag are written to and read back from a Parcel in the same
 * order, so the component can be rebuilt after restoration.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.listdatasource.ListDataSource;
import com.cyvavik.umovandroid.listdatasource.ListDataSourceFactory;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Acts as its own click listener for the star and emoji clear button and as its own listener for
 * rating changes in star mode. Radio buttons, emoji containers and the linear-scale Clear button
 * get anonymous listeners instead.
 */
public class TTQualification extends TTComponent implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {
    /**
     * Uses the qualification layout, then builds the option source from the field's list data and
     * id. Every mode reads its option count, order, identifiers and labels from this source.
     */
    public TTQualification(Field field, Context context, TaskExecutionManager taskExecutionManager) {
        this(field, R.layout.ttqualification, taskExecutionManager);
        listDataSource = new ListDataSourceFactory(context,taskExecutionManager).createDataSource(field.getListData(),field.getId());
    }

    /**
     * Passes the field, layout and execution manager straight to the base component.
     */
    public TTQualification(Field aField, int layoutId, TaskExecutionManager taskExecutionManager) {
        super(aField, layoutId, taskExecutionManager);
    }

    /**
     * Gives each of the eleven radio buttons a listener that forwards that button's own id to
     * manageRadioButtonAnswer. The listener ignores isChecked, so it must be detached before any
     * programmatic setChecked. Otherwise, unchecking sibling buttons would call
     * manageRadioButtonAnswer again. Calling this method again simply replaces the existing
     * listeners.
     */
    private void addRadioOnCheckedChangeListeners() {
        linearScaleRadioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                manageRadioButtonAnswer(linearScaleRadioButton1.getId());
            }
        });
        linearScaleRadioButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                manageRadioButtonAnswer(linearScaleRadioButton2.getId());
            }
        });
        linearScaleRadioButton3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                manageRadioButtonAnswer(linearScaleRadioButton3.getId());
            }
        });
        linearScaleRadioButton4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                manageRadioButtonAnswer(linearScaleRadioButton4.getId());
            }
        });
        linearScaleRadioButton5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                manageRadioButtonAnswer(linearScaleRadioButton5.getId());
            }
        });
        linearScaleRadioButton6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                manageRadioButtonAnswer(linearScaleRadioButton6.getId());
            }
        });
        linearScaleRadioButton7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                manageRadioButtonAnswer(linearScaleRadioButton7.getId());
            }
        });
        linearScaleRadioButton8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                manageRadioButtonAnswer(linearScaleRadioButton8.getId());
            }
        });
        linearScaleRadioButton9.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                manageRadioButtonAnswer(linearScaleRadioButton9.getId());
            }
        });
        linearScaleRadioButton10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                manageRadioButtonAnswer(linearScaleRadioButton10.getId());
            }
        });
        linearScaleRadioButton11.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                manageRadioButtonAnswer(linearScaleRadioButton11.getId());
            }
        });
    }

    /**
     * Shows the emoji row and looks up the five emoji containers, each with a check mark and a
     * circular image. When the option list has exactly three entries, the bad and good faces are
     * hidden, leaving very bad, regular and very good for options 1, 2 and 3. Click handlers are
     * attached only when the field is editable.
     */
    private void createViewAsEmojis(View view) {
        ratingBar.setVisibility(View.GONE);
        linearScaleContainer.setVisibility(View.GONE);
        emojiContainer.setVisibility(View.VISIBLE);
        //Adiciona o objeto de acordo com o identificador
        veryBadEmojiContainer = view.findViewById(R.id.veryBadEmojiContainer);
        veryBadEmojiCheck = view.findViewById(R.id.veryBadEmojiCheck);
        veryBadEmojiImage = view.findViewById(R.id.veryBadEmoji);

        badEmojiContainer = view.findViewById(R.id.badEmojiContainer);
        badEmojiCheck = view.findViewById(R.id.badEmojiCheck);
        badEmojiImage = view.findViewById(R.id.badEmoji);
        if (emojiModeWithThreeOptions())
            badEmojiContainer.setVisibility(View.GONE);

        regularEmojiContainer = view.findViewById(R.id.regularEmojiContainer);
        regularEmojiCheck = view.findViewById(R.id.regularEmojiCheck);
        regularEmojiImage = view.findViewById(R.id.regularEmoji);

        goodEmojiContainer = view.findViewById(R.id.goodEmojiContainer);
        goodEmojiCheck = view.findViewById(R.id.goodEmojiCheck);
        goodEmojiImage = view.findViewById(R.id.goodEmoji);
        if (emojiModeWithThreeOptions())
            goodEmojiContainer.setVisibility(View.GONE);

        veryGoodEmojiContainer = view.findViewById(R.id.veryGoodEmojiContainer);
        veryGoodEmojiCheck = view.findViewById(R.id.veryGoodEmojiCheck);
        veryGoodEmojiImage = view.findViewById(R.id.veryGoddEmoji);

        if (properties.isEditable()) {
            setClickEventForEachEmoji(veryBadEmojiContainer);
            setClickEventForEachEmoji(badEmojiContainer);
            setClickEventForEachEmoji(regularEmojiContainer);
            setClickEventForEachEmoji(goodEmojiContainer);
            setClickEventForEachEmoji(veryGoodEmojiContainer);
        }
        // Must be set before updateUI, which does nothing while initialized is false. This first
        // call draws whatever answer was stored before the view existed, for example one restored
        // from a parcel.
        initialized = true;
        updateUI(getSelectedIndexByAnswer(getAnswer()));
    }

    /**
     * Shows the linear scale and reveals one numbered container per option, labelling each with
     * that option's external value. With 4 options, containers 1 to 4 become visible, and
     * container 3 shows the external value of list element 2. The switch covers only 1 to 11, so
     * options beyond the eleventh get no container.
     */
    private void createViewAsLinearScales() {
        ratingBar.setVisibility(View.GONE);
        emojiContainer.setVisibility(View.GONE);
        linearScaleContainer.setVisibility(View.VISIBLE);

        LinearLayout value1Container = linearScaleContainer.findViewById(R.id.linearScaleContainerValue1);
        LinearLayout value2Container = linearScaleContainer.findViewById(R.id.linearScaleContainerValue2);
        LinearLayout value3Container = linearScaleContainer.findViewById(R.id.linearScaleContainerValue3);
        LinearLayout value4Container = linearScaleContainer.findViewById(R.id.linearScaleContainerValue4);
        LinearLayout value5Container = linearScaleContainer.findViewById(R.id.linearScaleContainerValue5);
        LinearLayout value6Container = linearScaleContainer.findViewById(R.id.linearScaleContainerValue6);
        LinearLayout value7Container = linearScaleContainer.findViewById(R.id.linearScaleContainerValue7);
        LinearLayout value8Container = linearScaleContainer.findViewById(R.id.linearScaleContainerValue8);
        LinearLayout value9Container = linearScaleContainer.findViewById(R.id.linearScaleContainerValue9);
        LinearLayout value10Container = linearScaleContainer.findViewById(R.id.linearScaleContainerValue10);
        LinearLayout value11Container = linearScaleContainer.findViewById(R.id.linearScaleContainerValue11);

        // The bound is the option count, re-read on each pass. Label N comes from
        // getSimpleModelByIndex(N), which is 1-based.
        for (int selectableNumberIdentifier = 1; selectableNumberIdentifier <= listDataSource.getBufferedData().getElements().size(); selectableNumberIdentifier++)
            switch (selectableNumberIdentifier) {
                case 1:
                    value1Container.setVisibility(View.VISIBLE);
                    final TextView radioText1 = value1Container.findViewById(R.id.linearScaleTextView1);
                    radioText1.setText(getSimpleModelByIndex(1).getExternalValue());
                    break;
                case 2:
                    value2Container.setVisibility(View.VISIBLE);
                    final TextView radioText2 = value2Container.findViewById(R.id.linearScaleTextView2);
                    radioText2.setText(getSimpleModelByIndex(2).getExternalValue());
                    break;
                case 3:
                    value3Container.setVisibility(View.VISIBLE);
                    final TextView radioText3 = value3Container.findViewById(R.id.linearScaleTextView3);
                    radioText3.setText(getSimpleModelByIndex(3).getExternalValue());
                    break;
                case 4:
                    value4Container.setVisibility(View.VISIBLE);
                    final TextView radioText4 = value4Container.findViewById(R.id.linearScaleTextView4);
                    radioText4.setText(getSimpleModelByIndex(4).getExternalValue());
                    break;
                case 5:
                    value5Container.setVisibility(View.VISIBLE);
                    final TextView radioText5 = value5Container.findViewById(R.id.linearScaleTextView5);
                    radioText5.setText(getSimpleModelByIndex(5).getExternalValue());
                    break;
                case 6:
                    value6Container.setVisibility(View.VISIBLE);
                    final TextView radioText6 = value6Container.findViewById(R.id.linearScaleTextView6);
                    radioText6.setText(getSimpleModelByIndex(6).getExternalValue());
                    break;
                case 7:
                    value7Container.setVisibility(View.VISIBLE);
                    final TextView radioText7 = value7Container.findViewById(R.id.linearScaleTextView7);
                    radioText7.setText(getSimpleModelByIndex(7).getExternalValue());
                    break;
                case 8:
                    value8Container.setVisibility(View.VISIBLE);
                    final TextView radioText8 = value8Container.findViewById(R.id.linearScaleTextView8);
                    radioText8.setText(getSimpleModelByIndex(8).getExternalValue());
                    break;
                case 9:
                    value9Container.setVisibility(View.VISIBLE);
                    final TextView radioText9 = value9Container.findViewById(R.id.linearScaleTextView9);
                    radioText9.setText(getSimpleModelByIndex(9).getExternalValue());
                    break;
                case 10:
                    value10Container.setVisibility(View.VISIBLE);
                    final TextView radioText10 = value10Container.findViewById(R.id.linearScaleTextView10);
                    radioText10.setText(getSimpleModelByIndex(10).getExternalValue());
                    break;
                case 11:
                    value11Container.setVisibility(View.VISIBLE);
                    final TextView radioText11 = value11Container.findViewById(R.id.linearScaleTextView11);
                    radioText11.setText(getSimpleModelByIndex(11).getExternalValue());
                    break;
            }
        // All eleven buttons are bound whether or not their container is shown, because the
        // listener, uncheck and disable helpers touch every one of them.
        linearScaleRadioButton1 = value1Container.findViewById(R.id.linearScaleRadioButton1);
        linearScaleRadioButton2 = value2Container.findViewById(R.id.linearScaleRadioButton2);
        linearScaleRadioButton3 = value3Container.findViewById(R.id.linearScaleRadioButton3);
        linearScaleRadioButton4 = value4Container.findViewById(R.id.linearScaleRadioButton4);
        linearScaleRadioButton5 = value5Container.findViewById(R.id.linearScaleRadioButton5);
        linearScaleRadioButton6 = value6Container.findViewById(R.id.linearScaleRadioButton6);
        linearScaleRadioButton7 = value7Container.findViewById(R.id.linearScaleRadioButton7);
        linearScaleRadioButton8 = value8Container.findViewById(R.id.linearScaleRadioButton8);
        linearScaleRadioButton9 = value9Container.findViewById(R.id.linearScaleRadioButton9);
        linearScaleRadioButton10 = value10Container.findViewById(R.id.linearScaleRadioButton10);
        linearScaleRadioButton11 = value11Container.findViewById(R.id.linearScaleRadioButton11);

        // This mode's separate Clear button appears only when an empty answer is accepted and the
        // field is editable. Its handler detaches the radio listeners so that unchecking all
        // eleven buttons does not re-enter manageRadioButtonAnswer. It then stores an empty
        // answer, fires both change notifications and reattaches the listeners.
        if (properties.isAcceptNull() && properties.isEditable()) {
            linearScaleClearAnswerButton.setText(UMovApplication.getInstance().getString(R.string.clear));
            linearScaleClearAnswerButton.setVisibility(View.VISIBLE);
            linearScaleClearAnswerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeRadioOnCheckedChangeListeners();
                    linearScaleRadioButton1.setChecked(false);
                    linearScaleRadioButton2.setChecked(false);
                    linearScaleRadioButton3.setChecked(false);
                    linearScaleRadioButton4.setChecked(false);
                    linearScaleRadioButton5.setChecked(false);
                    linearScaleRadioButton6.setChecked(false);
                    linearScaleRadioButton7.setChecked(false);
                    linearScaleRadioButton8.setChecked(false);
                    linearScaleRadioButton9.setChecked(false);
                    linearScaleRadioButton10.setChecked(false);
                    linearScaleRadioButton11.setChecked(false);
                    try {
                        setAnswer("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    notifyValueChangedByUser();
                    notifyValueChanged(true);
                    addRadioOnCheckedChangeListeners();
                }
            });
        }
        // Read-only fields get disabled buttons and no check listeners at all.
        if (properties.isEditable()) {
            addRadioOnCheckedChangeListeners();
        } else {
            disableRadioButtons();
        }
        initialized = true;
        updateUI(getSelectedIndexByAnswer(getAnswer()));
    }


    /**
     * Shows one star per option, tinted with the theme's primary color. A step size of 1 keeps
     * ratings at whole stars, from 0 up to the option count. Read-only fields turn the bar into an
     * indicator, which does not accept touches. Because this component is registered as the bar's
     * listener, later setRating calls from updateUI also reach onRatingChanged.
     */
    private void createViewAsStars() {

        emojiContainer.setVisibility(View.GONE);
        linearScaleContainer.setVisibility(View.GONE);
        ratingBar.setVisibility(View.VISIBLE);

        ratingBar.getProgressDrawable().setColorFilter(themeManager.getCustomTheme().getComponentsPrimaryColor(), PorterDuff.Mode.SRC_IN);
        if (isEditable()) {
            ratingBar.setIsIndicator(false);
        } else {
            ratingBar.setIsIndicator(true);
        }

        //Adiciona o avaliador na ttquestão
        ratingBar.setNumStars(listDataSource.getBufferedData().getElements().size());
        ratingBar.setStepSize(1);
        ratingBar.setOnRatingBarChangeListener(this);
        initialized = true;
        updateUI(getSelectedIndexByAnswer(getAnswer()));
    }

    /**
     * Called only for read-only fields; it disables all eleven radio buttons, including hidden
     * ones.
     */
    private void disableRadioButtons() {
        linearScaleRadioButton2.setEnabled(false);
        linearScaleRadioButton1.setEnabled(false);
        linearScaleRadioButton3.setEnabled(false);
        linearScaleRadioButton4.setEnabled(false);
        linearScaleRadioButton5.setEnabled(false);
        linearScaleRadioButton6.setEnabled(false);
        linearScaleRadioButton7.setEnabled(false);
        linearScaleRadioButton8.setEnabled(false);
        linearScaleRadioButton9.setEnabled(false);
        linearScaleRadioButton10.setEnabled(false);
        linearScaleRadioButton11.setEnabled(false);
    }

    /**
     * Chooses the emoji layout: exactly three options use the three-face mapping, and any other
     * count uses the five-face mapping.
     */
    private boolean emojiModeWithThreeOptions() {
        return listDataSource.getBufferedData().getElements().size() == 3;
    }

    /**
     * Turns a stored internal value into a 0-based option position by comparing it
     * case-insensitively with the list identifiers in order. An empty or null answer gives -1,
     * which updateUI treats as no selection (0 stars, no emoji selected). For identifiers A, B, C
     * and answer "b", the loop stops at 1. When nothing matches, the loop finishes and the count
     * of identifiers is returned.
     */
    private int getSelectedIndexByAnswer(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return -1;
        }
        List<String> identifiers = listDataSource.getBufferedData().toListableObject().getListIdentifiers();
        int selectedIndex = 0;
        for (String identifier : identifiers) {
            if (answer.equalsIgnoreCase(identifier)) {
                break;
            }
            selectedIndex++;
        }

        return selectedIndex;
    }

    /**
     * Converts the 1-based positions used by stars, emojis and radio buttons into the list's
     * 0-based index: position 1 returns element 0, and position 5 returns element 4.
     */
    private SimpleModel getSimpleModelByIndex(int index) {
        return listDataSource.getBufferedData().toListableObject().get(index - 1);
    }

    /**
     * Leaves the pressed radio button as the only checked one by unchecking every other button by
     * hand, then stores the matching option's internal value. Listeners are detached first so that
     * these unchecks do not call back into this method. Button N maps to option N, so button 3
     * stores the internal value of element 2. setAnswer also runs updateUI, which in linear mode
     * detaches and reattaches the listeners itself.
     */
    private void manageRadioButtonAnswer(int buttonPressed) {
        removeRadioOnCheckedChangeListeners();
        if (buttonPressed == R.id.linearScaleRadioButton1) {
            linearScaleRadioButton2.setChecked(false);
            linearScaleRadioButton3.setChecked(false);
            linearScaleRadioButton4.setChecked(false);
            linearScaleRadioButton5.setChecked(false);
            linearScaleRadioButton6.setChecked(false);
            linearScaleRadioButton7.setChecked(false);
            linearScaleRadioButton8.setChecked(false);
            linearScaleRadioButton9.setChecked(false);
            linearScaleRadioButton10.setChecked(false);
            linearScaleRadioButton11.setChecked(false);
            try {
                setAnswer(getSimpleModelByIndex(1).getInternalValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (buttonPressed == R.id.linearScaleRadioButton2) {
            linearScaleRadioButton1.setChecked(false);
            linearScaleRadioButton3.setChecked(false);
            linearScaleRadioButton4.setChecked(false);
            linearScaleRadioButton5.setChecked(false);
            linearScaleRadioButton6.setChecked(false);
            linearScaleRadioButton7.setChecked(false);
            linearScaleRadioButton8.setChecked(false);
            linearScaleRadioButton9.setChecked(false);
            linearScaleRadioButton10.setChecked(false);
            linearScaleRadioButton11.setChecked(false);
            try {
                setAnswer(getSimpleModelByIndex(2).getInternalValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (buttonPressed == R.id.linearScaleRadioButton3) {
            linearScaleRadioButton1.setChecked(false);
            linearScaleRadioButton2.setChecked(false);
            linearScaleRadioButton4.setChecked(false);
            linearScaleRadioButton5.setChecked(false);
            linearScaleRadioButton6.setChecked(false);
            linearScaleRadioButton7.setChecked(false);
            linearScaleRadioButton8.setChecked(false);
            linearScaleRadioButton9.setChecked(false);
            linearScaleRadioButton10.setChecked(false);
            linearScaleRadioButton11.setChecked(false);
            try {
                setAnswer(getSimpleModelByIndex(3).getInternalValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (buttonPressed == R.id.linearScaleRadioButton4) {
            linearScaleRadioButton1.setChecked(false);
            linearScaleRadioButton2.setChecked(false);
            linearScaleRadioButton3.setChecked(false);
            linearScaleRadioButton5.setChecked(false);
            linearScaleRadioButton6.setChecked(false);
            linearScaleRadioButton7.setChecked(false);
            linearScaleRadioButton8.setChecked(false);
            linearScaleRadioButton9.setChecked(false);
            linearScaleRadioButton10.setChecked(false);
            linearScaleRadioButton11.setChecked(false);
            try {
                setAnswer(getSimpleModelByIndex(4).getInternalValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (buttonPressed == R.id.linearScaleRadioButton5) {
            linearScaleRadioButton1.setChecked(false);
            linearScaleRadioButton2.setChecked(false);
            linearScaleRadioButton3.setChecked(false);
            linearScaleRadioButton4.setChecked(false);
            linearScaleRadioButton6.setChecked(false);
            linearScaleRadioButton7.setChecked(false);
            linearScaleRadioButton8.setChecked(false);
            linearScaleRadioButton9.setChecked(false);
            linearScaleRadioButton10.setChecked(false);
            linearScaleRadioButton11.setChecked(false);
            try {
                setAnswer(getSimpleModelByIndex(5).getInternalValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (buttonPressed == R.id.linearScaleRadioButton6) {
            linearScaleRadioButton1.setChecked(false);
            linearScaleRadioButton2.setChecked(false);
            linearScaleRadioButton3.setChecked(false);
            linearScaleRadioButton4.setChecked(false);
            linearScaleRadioButton5.setChecked(false);
            linearScaleRadioButton7.setChecked(false);
            linearScaleRadioButton8.setChecked(false);
            linearScaleRadioButton9.setChecked(false);
            linearScaleRadioButton10.setChecked(false);
            linearScaleRadioButton11.setChecked(false);
            try {
                setAnswer(getSimpleModelByIndex(6).getInternalValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (buttonPressed == R.id.linearScaleRadioButton7) {
            linearScaleRadioButton1.setChecked(false);
            linearScaleRadioButton2.setChecked(false);
            linearScaleRadioButton3.setChecked(false);
            linearScaleRadioButton4.setChecked(false);
            linearScaleRadioButton5.setChecked(false);
            linearScaleRadioButton6.setChecked(false);
            linearScaleRadioButton8.setChecked(false);
            linearScaleRadioButton9.setChecked(false);
            linearScaleRadioButton10.setChecked(false);
            linearScaleRadioButton11.setChecked(false);
            try {
                setAnswer(getSimpleModelByIndex(7).getInternalValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (buttonPressed == R.id.linearScaleRadioButton8) {
            linearScaleRadioButton1.setChecked(false);
            linearScaleRadioButton2.setChecked(false);
            linearScaleRadioButton3.setChecked(false);
            linearScaleRadioButton4.setChecked(false);
            linearScaleRadioButton5.setChecked(false);
            linearScaleRadioButton6.setChecked(false);
            linearScaleRadioButton7.setChecked(false);
            linearScaleRadioButton9.setChecked(false);
            linearScaleRadioButton10.setChecked(false);
            linearScaleRadioButton11.setChecked(false);
            try {
                setAnswer(getSimpleModelByIndex(8).getInternalValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (buttonPressed == R.id.linearScaleRadioButton9) {
            linearScaleRadioButton1.setChecked(false);
            linearScaleRadioButton2.setChecked(false);
            linearScaleRadioButton3.setChecked(false);
            linearScaleRadioButton4.setChecked(false);
            linearScaleRadioButton5.setChecked(false);
            linearScaleRadioButton6.setChecked(false);
            linearScaleRadioButton7.setChecked(false);
            linearScaleRadioButton8.setChecked(false);
            linearScaleRadioButton10.setChecked(false);
            linearScaleRadioButton11.setChecked(false);
            try {
                setAnswer(getSimpleModelByIndex(9).getInternalValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (buttonPressed == R.id.linearScaleRadioButton10) {
            linearScaleRadioButton1.setChecked(false);
            linearScaleRadioButton2.setChecked(false);
            linearScaleRadioButton3.setChecked(false);
            linearScaleRadioButton4.setChecked(false);
            linearScaleRadioButton5.setChecked(false);
            linearScaleRadioButton6.setChecked(false);
            linearScaleRadioButton7.setChecked(false);
            linearScaleRadioButton8.setChecked(false);
            linearScaleRadioButton9.setChecked(false);
            linearScaleRadioButton11.setChecked(false);
            try {
                setAnswer(getSimpleModelByIndex(10).getInternalValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (buttonPressed == R.id.linearScaleRadioButton11) {
            linearScaleRadioButton1.setChecked(false);
            linearScaleRadioButton2.setChecked(false);
            linearScaleRadioButton3.setChecked(false);
            linearScaleRadioButton4.setChecked(false);
            linearScaleRadioButton5.setChecked(false);
            linearScaleRadioButton6.setChecked(false);
            linearScaleRadioButton7.setChecked(false);
            linearScaleRadioButton8.setChecked(false);
            linearScaleRadioButton9.setChecked(false);
            linearScaleRadioButton10.setChecked(false);
            try {
                setAnswer(getSimpleModelByIndex(11).getInternalValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both notifications are sent once per press, after the answer is stored. The final add
        // leaves all listeners attached whichever branch ran.
        notifyValueChangedByUser();
        notifyValueChanged(true);
        addRadioOnCheckedChangeListeners();
    }

    /**
     * Detaches all eleven check listeners. Follow it with addRadioOnCheckedChangeListeners once
     * the programmatic setChecked calls are done.
     */
    private void removeRadioOnCheckedChangeListeners() {
        linearScaleRadioButton1.setOnCheckedChangeListener(null);
        linearScaleRadioButton2.setOnCheckedChangeListener(null);
        linearScaleRadioButton3.setOnCheckedChangeListener(null);
        linearScaleRadioButton4.setOnCheckedChangeListener(null);
        linearScaleRadioButton5.setOnCheckedChangeListener(null);
        linearScaleRadioButton6.setOnCheckedChangeListener(null);
        linearScaleRadioButton7.setOnCheckedChangeListener(null);
        linearScaleRadioButton8.setOnCheckedChangeListener(null);
        linearScaleRadioButton9.setOnCheckedChangeListener(null);
        linearScaleRadioButton10.setOnCheckedChangeListener(null);
        linearScaleRadioButton11.setOnCheckedChangeListener(null);
    }

    /**
     * Maps a tap on an emoji container to its option. In five-face mode, the faces from very bad
     * to very good map to options 1 to 5. In three-face mode, very bad maps to 1, regular to 2 and
     * very good to 3, while bad and good are hidden. The container's id picks the branch. Both
     * notifications fire after setAnswer has redrawn the selection.
     */
    private void setClickEventForEachEmoji(final LinearLayout emojiContainer) {
        emojiContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int emojiContainerId = emojiContainer.getId();
                try {
                    if (emojiContainerId == R.id.veryBadEmojiContainer) {
                        setAnswer(getSimpleModelByIndex(1).getInternalValue());
                    } else if (emojiContainerId == R.id.badEmojiContainer) {
                        setAnswer(getSimpleModelByIndex(2).getInternalValue());
                    } else if (emojiContainerId == R.id.regularEmojiContainer) {
                        if (emojiModeWithThreeOptions())
                            setAnswer(getSimpleModelByIndex(2).getInternalValue());
                        else
                            setAnswer(getSimpleModelByIndex(3).getInternalValue());

                    } else if (emojiContainerId == R.id.goodEmojiContainer) {
                        setAnswer(getSimpleModelByIndex(4).getInternalValue());
                    } else if (emojiContainerId == R.id.veryGoodEmojiContainer) {
                        if (emojiModeWithThreeOptions())
                            setAnswer(getSimpleModelByIndex(3).getInternalValue());
                        else
                            setAnswer(getSimpleModelByIndex(5).getInternalValue());
                    }
                    notifyValueChangedByUser();
                    notifyValueChanged(true);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Marks only the bad face as selected: its check is shown and its border uses the theme
     * primary color. The other faces get white_1 borders and INVISIBLE checks, which keep their
     * space in the layout. It also shows the chosen option's label and the clear button. The other
     * setUIAs methods follow the same pattern.
     */
    private void setUIAsBadEmoji() {
        veryBadEmojiCheck.setVisibility(View.INVISIBLE);
        badEmojiCheck.setVisibility(View.VISIBLE);
        regularEmojiCheck.setVisibility(View.INVISIBLE);
        goodEmojiCheck.setVisibility(View.INVISIBLE);
        veryGoodEmojiCheck.setVisibility(View.INVISIBLE);


        veryBadEmojiImage.setBorderColor(ContextCompat.getColor(context, R.color.white_1));
        badEmojiImage.setBorderColor(themeManager.getCustomTheme().getComponentsPrimaryColor());
        regularEmojiImage.setBorderColor(ContextCompat.getColor(context, R.color.white_1));
        goodEmojiImage.setBorderColor(ContextCompat.getColor(context, R.color.white_1));
        veryGoodEmojiImage.setBorderColor(ContextCompat.getColor(context, R.color.white_1));

        selectedAnswerText.setVisibility(View.VISIBLE);
        selectedAnswerText.setText(getAnswerExternalValue());
        clearButton.setVisibility(View.VISIBLE);
    }

    /**
     * Selects the good face. updateUI reaches it for option 4, which exists only in five-face
     * mode.
     */
    private void setUIAsGoodEmoji() {
        veryBadEmojiCheck.setVisibility(View.INVISIBLE);
        badEmojiCheck.setVisibility(View.INVISIBLE);
        regularEmojiCheck.setVisibility(View.INVISIBLE);
        goodEmojiCheck.setVisibility(View.VISIBLE);
        veryGoodEmojiCheck.setVisibility(View.INVISIBLE);

        veryBadEmojiImage.setBorderColor(ContextCompat.getColor(context, R.color.white_1));
        badEmojiImage.setBorderColor(ContextCompat.getColor(context, R.color.white_1));
        regularEmojiImage.setBorderColor(ContextCompat.getColor(context, R.color.white_1));
        goodEmojiImage.setBorderColor(themeManager.getCustomTheme().getComponentsPrimaryColor());
        veryGoodEmojiImage.setBorderColor(ContextCompat.getColor(context, R.color.white_1));

        selectedAnswerText.setVisibility(View.VISIBLE);
        selectedAnswerText.setText(getAnswerExternalValue());
        clearButton.setVisibility(View.VISIBLE);
    }

    /**
     * Resets every face to unselected and hides both the answer text and the clear button. It is
     * used when the answer is empty (index -1).
     */
    private void setUIAsNoEmojiAnswer() {
        veryBadEmojiCheck.setVisibility(View.INVISIBLE);
        badEmojiCheck.setVisibility(View.INVISIBLE);
        regularEmojiCheck.setVisibility(View.INVISIBLE);
        goodEmojiCheck.setVisibility(View.INVISIBLE);
        veryGoodEmojiCheck.setVisibility(View.INVISIBLE);

        veryBadEmojiImage.setBorderColor(ContextCompat.getColor(context, R.color.white_1));
        badEmojiImage.setBorderColor(ContextCompat.getColor(context, R.color.white_1));
        regularEmojiImage.setBorderColor(ContextCompat.getColor(context, R.color.white_1));
        goodEmojiImage.setBorderColor(ContextCompat.getColor(context, R.color.white_1));
        veryGoodEmojiImage.setBorderColor(ContextCompat.getColor(context, R.color.white_1));

        selectedAnswerText.setVisibility(View.GONE);
        selectedAnswerText.setText("");
        clearButton.setVisibility(View.GONE);
    }

    /**
     * Selects the regular face, which stands for option 3 in five-face mode or option 2 in
     * three-face mode.
     */
    private void setUIAsRegularEmoji() {
        veryBadEmojiCheck.setVisibility(View.INVISIBLE);
        badEmojiCheck.setVisibility(View.INVISIBLE);
        regularEmojiCheck.setVisibility(View.VISIBLE);
        goodEmojiCheck.setVisibility(View.INVISIBLE);
        veryGoodEmojiCheck.setVisibility(View.INVISIBLE);

        veryBadEmojiImage.setBorderColor(ContextCompat.getColor(context, R.color.white_1));
        badEmojiImage.setBorderColor(ContextCompat.getColor(context, R.color.white_1));
        regularEmojiImage.setBorderColor(themeManager.getCustomTheme().getComponentsPrimaryColor());
        goodEmojiImage.setBorderColor(ContextCompat.getColor(context, R.color.white_1));
        veryGoodEmojiImage.setBorderColor(ContextCompat.getColor(context, R.color.white_1));

        selectedAnswerText.setVisibility(View.VISIBLE);
        selectedAnswerText.setText(getAnswerExternalValue());
        clearButton.setVisibility(View.VISIBLE);
    }

    /**
     * Selects the very bad face, which is option 1 in both emoji layouts.
     */
    private void setUIAsVeryBadEmoji() {
        veryBadEmojiCheck.setVisibility(View.VISIBLE);
        badEmojiCheck.setVisibility(View.INVISIBLE);
        regularEmojiCheck.setVisibility(View.INVISIBLE);
        goodEmojiCheck.setVisibility(View.INVISIBLE);
        veryGoodEmojiCheck.setVisibility(View.INVISIBLE);

        veryBadEmojiImage.setBorderColor(themeManager.getCustomTheme().getComponentsPrimaryColor());
        badEmojiImage.setBorderColor(ContextCompat.getColor(context, R.color.white_1));
        regularEmojiImage.setBorderColor(ContextCompat.getColor(context, R.color.white_1));
        goodEmojiImage.setBorderColor(ContextCompat.getColor(context, R.color.white_1));
        veryGoodEmojiImage.setBorderColor(ContextCompat.getColor(context, R.color.white_1));

        selectedAnswerText.setVisibility(View.VISIBLE);
        selectedAnswerText.setText(getAnswerExternalValue());
        clearButton.setVisibility(View.VISIBLE);
    }

    /**
     * Selects the very good face, which stands for option 5 in five-face mode or option 3 in
     * three-face mode.
     */
    private void setUIAsVeryGoodEmoji() {
        veryBadEmojiCheck.setVisibility(View.INVISIBLE);
        badEmojiCheck.setVisibility(View.INVISIBLE);
        regularEmojiCheck.setVisibility(View.INVISIBLE);
        goodEmojiCheck.setVisibility(View.INVISIBLE);
        veryGoodEmojiCheck.setVisibility(View.VISIBLE);

        veryBadEmojiImage.setBorderColor(ContextCompat.getColor(context,R.color.white_1));
        badEmojiImage.setBorderColor(ContextCompat.getColor(context, R.color.white_1));
        regularEmojiImage.setBorderColor(ContextCompat.getColor(context, R.color.white_1));
        goodEmojiImage.setBorderColor(ContextCompat.getColor(context, R.color.white_1));
        veryGoodEmojiImage.setBorderColor(themeManager.getCustomTheme().getComponentsPrimaryColor());

        selectedAnswerText.setVisibility(View.VISIBLE);
        selectedAnswerText.setText(getAnswerExternalValue());
        clearButton.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws the active mode from a 0-based option index, where -1 means no answer. Nothing
     * happens until a createViewAs method has set initialized, so answers set earlier appear once
     * that method calls updateUI with the current answer. The clear button is shown only when
     * there is an answer, except in linear mode, which hides it and uses its own Clear button.
     */
    private void updateUI(final int selectedIndex) {
        if (initialized) {
            if (TextUtils.isEmpty(getAnswer()))
                clearButton.setVisibility(View.GONE);
            else
                clearButton.setVisibility(View.VISIBLE);
            switch (properties.getInputMethod()) {
                case 0://stars
                    // Index -1 gives rating 0, and index 2 gives 3 stars. Because this component
                    // listens to the bar, a changed rating comes back through onRatingChanged with
                    // fromUser false.
                    ratingBar.setRating(selectedIndex + 1);
                    if (TextUtils.isEmpty(getAnswer())) {
                        selectedAnswerText.setVisibility(View.GONE);
                    } else {
                        selectedAnswerText.setVisibility(View.VISIBLE);
                        selectedAnswerText.setText(getAnswerExternalValue());
                    }
                    break;
                case 1://emojis
                    // Shifted to 1-based, where 0 means no answer. With three options, position 2
                    // draws the regular face and position 3 the very good face. With five options,
                    // positions 1 to 5 run from very bad to very good.
                    switch (selectedIndex + 1) {
                        case 0:
                            setUIAsNoEmojiAnswer();
                            break;
                        case 1:
                            setUIAsVeryBadEmoji();
                            break;
                        case 2:
                            if (emojiModeWithThreeOptions())
                                setUIAsRegularEmoji();
                            else
                                setUIAsBadEmoji();
                            break;
                        case 3:
                            if (emojiModeWithThreeOptions())
                                setUIAsVeryGoodEmoji();
                            else
                                setUIAsRegularEmoji();
                            break;
                        case 4:
                            setUIAsGoodEmoji();
                            break;
                        case 5:
                            setUIAsVeryGoodEmoji();
                            break;
                    }
                    break;
                case 2://escala linear
                    clearButton.setVisibility(View.GONE);
                    // Listeners are detached so that checking a button here does not call
                    // manageRadioButtonAnswer. Index -1 matches no case and leaves the buttons as
                    // they are.
                    removeRadioOnCheckedChangeListeners();
                    switch (selectedIndex + 1) {
                        case 1:
                            linearScaleRadioButton1.setChecked(true);
                            break;
                        case 2:
                            linearScaleRadioButton2.setChecked(true);
                            break;
                        case 3:
                            linearScaleRadioButton3.setChecked(true);
                            break;
                        case 4:
                            linearScaleRadioButton4.setChecked(true);
                            break;
                        case 5:
                            linearScaleRadioButton5.setChecked(true);
                            break;
                        case 6:
                            linearScaleRadioButton6.setChecked(true);
                            break;
                        case 7:
                            linearScaleRadioButton7.setChecked(true);
                            break;
                        case 8:
                            linearScaleRadioButton8.setChecked(true);
                            break;
                        case 9:
                            linearScaleRadioButton9.setChecked(true);
                            break;
                        case 10:
                            linearScaleRadioButton10.setChecked(true);
                            break;
                        case 11:
                            linearScaleRadioButton11.setChecked(true);
                            break;
                    }
                    addRadioOnCheckedChangeListeners();
                    break;
            }
        }

    }

    /**
     * Called when the fragment manager restores a component. The argument is cast to
     * TTQualification without a check, so it must be one. The answer, its label and the
     * initialized flag are copied after the base properties.
     */
    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent componentFromFragmentManager) {
        super.copyPropertiesFromRestauredComponent(componentFromFragmentManager);
        TTQualification restauredTT = (TTQualification) componentFromFragmentManager;
        internalValue = restauredTT.internalValue;
        externalValue = restauredTT.externalValue;
        initialized = restauredTT.initialized;
    }

    @Override
    public View createView(Activity activity, boolean lastComponent) {
        View view = super.createView(activity);
        if (isComponentViewCreated()) {
            ratingBar = view.findViewById(R.id.ttQualification);
            emojiContainer = view.findViewById(R.id.emojiContainer);
            linearScaleContainer = view.findViewById(R.id.linearScaleContainer);
            linearScaleClearAnswerButton = view.findViewById(R.id.linearScaleClearAnswer);
            selectedAnswerText = view.findViewById(R.id.selectedAnswerDescription);
            clearButton = view.findViewById(R.id.ttQualificationClearButton);
            clearButton.setOnClickListener(this);
            if (!isEditable()) {
                View qualificationContainer = view.findViewById(R.id.uMovComponentsContainerWithBottomLine);
                qualificationContainer.setBackgroundColor(activity.getResources().getColor(R.color.white_1));
            }
            switch (properties.getInputMethod()) {
                case 0://stars
                    createViewAsStars();
                    break;
                case 1://emojis
                    createViewAsEmojis(view);
                    break;
                case 2://escala linear
                    createViewAsLinearScales();
                    break;
            }
        }
        return view;
    }

    @Override
    protected void doBackupComponentProperties(Parcel dest) {
        dest.writeString(getAnswer());
        dest.writeString(getAnswerExternalValue());
        dest.writeInt(initialized ? 1 : 0);
    }

    @Override
    public String getAnswer() {
        return validateAnswer(internalValue);
    }

    @Override
    public String getAnswerExternalValue() {
        return validateAnswer(externalValue);
    }

    @Override
    public boolean hasValidContent() {
        return true;//sempre é válida
    }

    @Override
    public boolean isMediaType() {
        return false;
    }

    /**
     * Handles the star and emoji clear button; read-only fields ignore it. The empty answer
     * redraws the mode through updateUI. Emoji mode then notifies directly. In star mode, the
     * reset rating reaches onRatingChanged with fromUser false, and that sends the notification.
     */
    @Override
    public void onClick(View v) {
        try {
            if (properties.isEditable()) {
                setAnswer("");
                if (properties.isEmojiQualificationInputMethodType())
                    notifyValueChanged(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEditingEnded() {

    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        try {
            if (fromUser) {
                notifyValueChangedByUser();
                setAnswer(getSimpleModelByIndex((int) rating).getInternalValue());
            } else {
                if (rating == 0) {
                    setAnswer("");
                } else {
                    setAnswer(getSimpleModelByIndex((int) rating).getInternalValue());
                }
            }
            notifyValueChanged(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshContent() {

    }

    @Override
    public void setAnswer(String answer) throws FieldManipulationException {
        int selectedAnswerIndex = getSelectedIndexByAnswer(answer);
        if (TextUtils.isEmpty(answer)) {
            internalValue = "";
            externalValue = "";
        } else {
            SimpleModel simpleModel = listDataSource.getBufferedData().toListableObject().get(selectedAnswerIndex);
            internalValue = simpleModel.getInternalValue();
            externalValue = simpleModel.getExternalValue();
        }
        updateUI(selectedAnswerIndex);
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue valueExpression) throws FieldManipulationException {
        setLastValueSettedByValueExpressions(valueExpression.toJsonString());
        setAnswer(valueExpression.toString());
        notifyValueChangedByExpressionValue();
    }

    @Override
    protected void writeComponentTypeToParcel(Parcel dest) {
        // Writes the qualification base type code ahead of the component's own data.
        dest.writeInt(ComponentBaseType.QUALIFICATION_BASE_COMPONENT.getType());
    }

    /**
     * Option list shared by all modes. Its buffered elements give the count, order, identifiers
     * and labels used for positions and labels.
     */
    private ListDataSource listDataSource;
    /**
     * Reads back the three values written by doBackupComponentProperties, in the same order, after
     * the base class has read its own part. Field initializers run right after the super call,
     * before these assignments, so the parcel values are the ones kept.
     */
    public TTQualification(Parcel parcel) {
        super(parcel);
        internalValue = parcel.readString();
        externalValue = parcel.readString();
        initialized = parcel.readInt()==1;
    }

    //Imagens para TTQualificacao
    private LinearLayout veryBadEmojiContainer;
    private ImageView veryBadEmojiCheck;
    private CircleImageView veryBadEmojiImage;

    private LinearLayout badEmojiContainer;
    private ImageView badEmojiCheck;
    private CircleImageView badEmojiImage;

    private LinearLayout regularEmojiContainer;
    private ImageView regularEmojiCheck;
    private CircleImageView regularEmojiImage;

    private LinearLayout goodEmojiContainer;
    private ImageView goodEmojiCheck;
    private CircleImageView goodEmojiImage;

    private LinearLayout veryGoodEmojiContainer;
    private ImageView veryGoodEmojiCheck;
    private CircleImageView veryGoodEmojiImage;

    /**
     * Only one of ratingBar, emojiContainer and linearScaleContainer is shown, chosen by the
     * createViewAs method that matches the input method.
     */
    private RatingBar ratingBar;
    private LinearLayout emojiContainer;

    private LinearLayout linearScaleContainer;
    private Button linearScaleClearAnswerButton;
    //linear scales buttons
    private AppCompatRadioButton linearScaleRadioButton1, linearScaleRadioButton2, linearScaleRadioButton3,
            linearScaleRadioButton4, linearScaleRadioButton5, linearScaleRadioButton6, linearScaleRadioButton7,
            linearScaleRadioButton8, linearScaleRadioButton9, linearScaleRadioButton10, linearScaleRadioButton11;
    /**
     * Shows the chosen option's label in star and emoji modes; it is hidden when there is no
     * answer.
     */
    private TextView selectedAnswerText;
    /**
     * Clears the answer through onClick. It is hidden when there is no answer, and always hidden
     * in linear mode.
     */
    private ImageButton clearButton;

    /**
     * Internal value of the chosen option, where empty means no answer. setAnswer always updates
     * it together with externalValue.
     */
    private String internalValue = "";
    /**
     * Label of the chosen option, shown in selectedAnswerText.
     */
    private String externalValue = "";
    /**
     * Set by the createViewAs methods; until then updateUI leaves the views untouched. It is saved
     * and restored along with the answer.
     */
    private boolean initialized;

}
