/*
 * Draws one checkbox question as a row of cells in a TableRow supplied by the caller, with one
 * cell per filtered option sized cellWidth by cellHeight. For template type 6 the last cell is an
 * "other" text field: typing selects that option and leaving the field saves the answer. Every
 * click goes through setSelected, which applies the group rules for the check-all option and for
 * unique options. getAnswer joins the selected option texts with "|@*", and setAnswer rebuilds the
 * selection from such a string.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.model.Ckb;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SingleClickListener;
import com.ralvanix.application.TGApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class CheckboxGridRow extends BaseControl {

    /**
     * Table row owned by the caller; initView empties it and fills it with this question's cells,
     * and when it is null no cells are added.
     */
    private TableRow tb;
    /**
     * The other text field; set only when the row has an other cell.
     */
    private EditText edt;
    private Drawable coloredDrawableOff;
    private Drawable coloredDrawableOn;
    private List<Ckb> ckbs;
    private final int cellWidth, cellHeight;
    /**
     * Chooses whether theme one or theme two colours the icons and the other field.
     */
    private final boolean isType1Grid;

    public CheckboxGridRow(QuestionTable questionTable, QuestionHolder holder, TableRow tb, int cellWidth, int cellHeight, boolean isType1) {
        super(questionTable, isType1);

        setContext(holder.getContext());

        setRow(R.layout.row_group_grid_table_row2);

        this.tb = tb;
        this.listener = holder;
        // Template type 6 is the only type whose last option becomes an other text field.
        this.withOther = questionTable.getTemplateType() == 6;
        this.cellHeight = cellHeight;
        // The cell sizes are stored before initView because initCheckboxView sizes each cell from
        // them.
        this.isType1Grid = isType1;

        this.cellWidth = cellWidth;

        initView(holder.getContext());
        afterInit();
    }

    @Override
    protected void initView(Context context) {
        String iconColor;

        ckbs = new ArrayList<>();

        //Get the filtered options list (i.e. list after filter on other options applied)
        List<String> optionsList = question.getFilteredOptionsList(question.getQuestionId().intValue());

        if (isType1Grid) {
            iconColor = ThemeManager.getInstance().getTheme1().getBodyIconColor();
        } else {
            iconColor = ThemeManager.getInstance().getTheme2().getBodyIconColor();
        }

        coloredDrawableOff = GalreNorUtil.getDrawableFromColor(iconColor, R.drawable.ic_ckb_off2);
        coloredDrawableOn = GalreNorUtil.getDrawableFromColor(iconColor, R.drawable.ic_ckb_on2);

        // ckbs is reset before the empty-options check, so with no options the list is empty and
        // the table row keeps whatever it held.
        ckbs = new ArrayList<>();

        if (!GalreNorUtil.hasValue(optionsList)) return;

        if (tb != null) {
            tb.removeAllViews();

            for (String option : optionsList) {
                View vRow = initCheckboxView(optionsList, option);

                tb.addView(vRow);


            }

        }

    }

    private View initCheckboxView(List<String> optionsList, String option) {
        View vRow;
        // The option's position in the filtered list serves as the Ckb id, the view tag and the
        // image id, so a click maps back to ckbs by index.
        int id = optionsList.indexOf(option);

        final Ckb ckb = new Ckb();
        ckb.setId(id);
        ckb.setText(option);
        ckb.setSelected(false);
        // Only the last option of an other question gets the text-field layout; every earlier
        // option gets a checkbox image.
        if (withOther && id == optionsList.size() - 1) {
            vRow = View.inflate(TGApplication.getContext(), R.layout.grid_edit_text2, null);
            edt = (EditText) vRow.findViewById(R.id.etOther);
            setEditTextTheme();
            edt.setImeOptions(EditorInfo.IME_ACTION_DONE);
            ckb.setOtherBox(edt);
            edt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Non-empty text selects the other option and clearing it deselects it, with
                    // the group rules applied as for a click.
                    boolean newValue = GalreNorUtil.hasValue(s.toString());
                    setSelected(ckb, newValue, true);
                }
            });

            edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        autoSaveData();
                    }
                }
            });
        } else {
            vRow = View.inflate(TGApplication.getContext(), R.layout.new_checkbox_for_grid, null);
            ImageView img = (ImageView) vRow.findViewById(R.id.img);
            // The image id equals the option index so setSelected can find it with findViewById on
            // the row.
            img.setId(id);
            img.setBackground(coloredDrawableOff);
            img.setTag(R.string.tag_option_text, option);
        }

        vRow.setTag(id);
        vRow.setTag(R.string.tag_question_model, question);
        vRow.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                setSelected(v);
            }
        });
        ckb.setView(vRow);
        ckbs.add(ckb);

        if (vRow instanceof RelativeLayout) {
            ((RelativeLayout) vRow).setGravity(Gravity.CENTER);
        }

        TableRow.LayoutParams params = new TableRow.LayoutParams(cellWidth, cellHeight, 1f);

        vRow.setPadding(3, 3, 3, 4);

        if (Build.VERSION.SDK_INT > 16) {
            vRow.setPaddingRelative(3, 3, 3, 4);
        }

        vRow.setLayoutParams(params);
        return vRow;
    }

    @Override
    public void showError() {
    }

    @Override
    public Boolean validate() {
        // A non-required question is always valid; a required one needs a non-empty answer string,
        // so a checked other option with no text does not count.
        return !question.getRequired() || GalreNorUtil.hasValue(getAnswer());
    }

    private void setSelected(View view) {
        // The row tag holds the option index, so this toggles the matching Ckb with the group
        // rules applied.
        int index = Integer.parseInt(view.getTag().toString());
        Ckb ckb = ckbs.get(index);
        boolean newValue = !ckb.isSelected();
        setSelected(ckb, newValue, true);
    }

    private void setSelected(Ckb ckb, boolean status) {
        setSelected(ckb, status, false);
    }

    private void setSelected(Ckb ckb, boolean status, boolean applyValidations) {
        // The image is looked up by the option index; when it is null, only the stored state
        // changes.
        ImageView img = (ImageView) ckb.getView().findViewById(ckb.getId());
        if (img != null) {
            img.setBackground(status ? coloredDrawableOn : coloredDrawableOff);
        }

        ckb.setSelected(status);

        // Unchecking any box also unchecks a selected check-all option, without rules, since not
        // every option is selected any more.
        if (!status) {
            if (applyValidations) {
                for (int i = 0; i < ckbs.size(); i++) {
                    if (ckbs.get(i).isSelected()) {
                        if (question.getCheckAllOptions().equals(ckbs.get(i).getText())) {
                            setSelected(ckbs.get(i), false);
                            break;
                        }
                    }
                }

                //question is unique option and unchecked
                if (question.getUniqueOptions().contains(ckb.getText())) {
                    // Unchecking a unique option re-enables every box that selecting it had
                    // disabled.
                    for (int i = 0; i < ckbs.size(); i++) {
                        ckbs.get(i).setCheckboxEnabled(true);
                    }
                }
            }

        } else {

            if (applyValidations) {

                // Checking an ordinary box hides the keyboard of the other field.
                if (ckb.getOtherBox() == null) {
                    hideKeyboard(edt);
                }

                //Check All Option Checked
                if (question.getCheckAllOptions().equals(ckb.getText())) {
                    GalreNorUtil.logD("AllCheckBaseControl newCheckValue: is a CheckAllOption");
                    // Selects every option that is not unique and deselects the unique ones; these
                    // calls skip the rules, so they do not cascade. For example, with options A,
                    // B, None and All and None unique, checking All leaves A, B and All selected
                    // and None cleared.
                    for (int i = 0; i < ckbs.size(); i++) {
                        Ckb ckbs1 = ckbs.get(i);

                        boolean isChecked = !question.getUniqueOptions().contains(ckbs.get(i).getText());
                        if (ckbs1.isSelected() != isChecked) {
                            setSelected(ckbs1, isChecked);
                        }
                    }
                }
                //question is unique option and checked
                else if (question.getUniqueOptions().contains(ckb.getText())) {
                    GalreNorUtil.logD("AllCheckBaseControl newCheckValue: is a Unique Option");
                    // The checked unique option becomes the only selected and only enabled box;
                    // every other box is cleared and disabled until it is unchecked.
                    for (int i = 0; i < ckbs.size(); i++) {
                        Ckb ckbs1 = ckbs.get(i);
                        boolean newValue = ckb.getId().equals(ckbs1.getId());
                        ckbs1.setCheckboxEnabled(newValue);
                        if (ckbs1.isSelected() != newValue) {
                            setSelected(ckbs1, newValue);
                        }
                    }
                }
            }
        }

        // Every call, nested ones included, sends the value change when the base class isType1
        // flag is set.
        if (isType1) {
            onValueChanged();
        }
    }

    @Override
    public String getAnswer() {
        String seperator = "|@*";
        List<String> answer = new ArrayList<>();

        //add only selected option text to array
        for (Ckb ckb : ckbs) {
            if (ckb.isSelected()) {
                if (withOther) {
                    //handling other here
                    if (ckbs.indexOf(ckb) != ckbs.size() - 1) {
                        answer.add(ckb.getText());
                    }
                } else {
                    answer.add(ckb.getText());
                }
            }

        }

        //handling other text here
        if (withOther && edt != null) {
            String text = edt.getText().toString();

            if (GalreNorUtil.hasValue(text)) {
                //append <OTH> prefix here with other text
                answer.add(ckbs.get(ckbs.size() - 1).getText() + "<OTH>" + text);
            }
        }
        return TextUtils.join(seperator, answer);
    }

    @Override
    public void setAnswer(String savedAnswer) {
        GalreNorUtil.logD("CheckboxGridRow setAnswer: " + savedAnswer);
        // Selected boxes are unchecked first, so the saved answer is set rather than toggled.
        for (Ckb ckb : ckbs) {
            // setSelected on a view toggles, so each selected box is deselected here with the
            // group rules applied.
            if (ckb.isSelected())
                setSelected(ckb.getView());
        }
        if (savedAnswer != null) {
            // Answers stored with "|@#" are read the same as "|@*"; the separator is quoted
            // because | and * are regex characters.
            savedAnswer = savedAnswer.contains("|@#")?savedAnswer.replace("|@#","|@*"):savedAnswer;
            List<String> savedAnswers = Arrays.asList(savedAnswer.split(Pattern.quote("|@*")));

            for (String answer : savedAnswers) {

                // Each saved value selects matching checkboxes; all of them were unselected above.
                this.checkOtherTextPrefix(answer);
            }
        }
    }

    private void setEditTextTheme() {

        // The field is styled only when the chosen theme and its default theme are both present.
        if (isType1Grid) {
            ThemeOne theme1 = ThemeManager.getInstance().getTheme1();

            if (theme1 != null && theme1.getDefaultTheme() != null) {

                setEditTextTheme(edt, theme1.getBodyIconColor());
                edt.setTextColor(GalreNorUtil.getColorFromString(theme1.getInputTextColor()));
                edt.setPadding(5, 5, 5, 5);
                if (Build.VERSION.SDK_INT > 16) {
                    edt.setPaddingRelative(5, 5, 5, 5);
                }
            }
        } else {
            ThemeTwo theme2 = ThemeManager.getInstance().getTheme2();

            if (theme2 != null && theme2.getDefaultTheme() != null) {

                setEditTextTheme(edt, theme2.getBodyIconColor());
                edt.setTextColor(GalreNorUtil.getColorFromString(theme2.getInputTextColor()));
                edt.setPadding(5, 5, 5, 5);
                if (Build.VERSION.SDK_INT > 16) {
                    edt.setPaddingRelative(5, 5, 5, 5);
                }
            }
        }
    }

    /**
     * Selects every box whose text equals the answer. For an other answer, the part before "<OTH>"
     * picks the box and the part after fills the field, which fires the text watcher and selects
     * that box again.
     */
    private void checkOtherTextPrefix(String answer) {
        for (Ckb ckb : ckbs) {
            if (answer.contains("<OTH>")) {
                String[] subAnswer = answer.split("<OTH>");
                if (ckb.getText().equals(subAnswer[0])) {
                    setSelected(ckb, true, true);
                    edt.setText(subAnswer[1]);
                }
            } else {
                if (answer.equals(ckb.getText())) {
                    setSelected(ckb, true, true);
                }
            }

        }
    }

    @Override
    public void clear() {
        super.clear();
    }
}
