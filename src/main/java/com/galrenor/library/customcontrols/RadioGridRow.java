/*
 * Builds one row of a radio grid. Each filtered option of the question becomes a cell of fixed
 * size and equal weight, added to the supplied TableRow. Ordinary cells show a radio icon tinted
 * from the theme that the grid type picks, and they send clicks to this object. When the template
 * type is 4, the last option becomes a text box instead: typing into it selects that option, and
 * losing focus calls autoSaveData. Each option is also stored in radios as an NRadioModel, whose
 * id is its 0-based position and which holds its cell view.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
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
import com.galrenor.library.model.NRadioModel;
import com.galrenor.library.utils.GalreNorUtil;
import com.ralvanix.application.TGApplication;

import java.util.ArrayList;
import java.util.List;

public class RadioGridRow extends RadioBase {

    private final TableRow tableRow;
    private final boolean isType1Grid;
    private EditText edt;
    private final int cellWidth, cellHeight;

    public RadioGridRow(QuestionTable aQuestion, QuestionHolder listener, TableRow tableRow, int cellWidth, int cellHeight, boolean type1Grid) {
        super(aQuestion, listener.getContext(), type1Grid, true);

        setContext(listener.getContext());
        setRow(R.layout.row_group_grid_table_row2);
        // Fields are assigned before initView runs at the end of the constructor, since it reads
        // tableRow, isType1Grid, the cell sizes and withOther.
        this.tableRow = tableRow;
        this.listener = listener;
        this.isType1Grid = type1Grid;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        // Only template type 4 turns on the free-text cell for the last option.
        this.withOther = aQuestion.getTemplateType().intValue() == 4;

        initView(listener.getContext());
        afterInit();
    }

    @Override
    protected void initView(Context context) {

        // A new list is made on each call, so a rebuild does not keep the models of earlier cells.
        radios = new ArrayList<>();

        String bodyIconColor;
        // The grid type picks which theme supplies the icon tint for both radio states.
        if (isType1Grid) {
            bodyIconColor = ThemeManager.getInstance().getTheme1().getBodyIconColor();
        } else {
            bodyIconColor = ThemeManager.getInstance().getTheme2().getBodyIconColor();
        }

        coloredDrawableOff = GalreNorUtil.getDrawableFromColor(bodyIconColor, R.drawable.ic_radio_off);
        coloredDrawableOn = GalreNorUtil.getDrawableFromColor(bodyIconColor, R.drawable.ic_radio_on);

        List<String> options = question.getFilteredOptionsList(question.getQuestionId().intValue());

        // Nothing is built when there are no options or no row. Otherwise the old cells are
        // cleared first, so a rebuild does not add duplicate cells.
        if (GalreNorUtil.hasValue(options) && tableRow != null) {
            tableRow.removeAllViews();
            for (int i = 0; i < options.size(); i++) {
                String optionText = options.get(i);
                View cellView = initRadioButtonView(options, optionText, i);
                tableRow.addView(cellView);
            }
        }
    }

    private View initRadioButtonView(List<String> options, String optionText, int pos) {

        View oneColumnView;
        // The position comes from indexOf, so duplicate option texts all get the first copy's
        // index. For example, options [A, B, A] give indexes 0, 1, 0, and with withOther the last
        // A then fails the last-position test and gets a plain radio.
        final int index = options.indexOf(optionText);
        NRadioModel group = new NRadioModel();
        group.setId(index);
        group.setText(optionText);
        group.setSelected(false);

        // The last option becomes a free-text "other" cell when the template allows it
        if (withOther && (index == options.size() - 1)) {
            oneColumnView = View.inflate(TGApplication.getContext(), R.layout.grid_edit_text2, null);
            edt = (EditText) oneColumnView.findViewById(R.id.etOther);

            setEditTextTheme();

            // The Done action is set so the keyboard offers to finish input on this single-line
            // answer.
            edt.setImeOptions(EditorInfo.IME_ACTION_DONE);
            group.setOtherBox(edt);

            edt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Any non-empty text selects this option. Clearing the text leaves the
                    // selection unchanged.
                    if (GalreNorUtil.hasValue(editable.toString())) {
                        setCheckedPill(index);
                    }
                }
            });
            edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Saving happens when the box loses focus, not on every keystroke.
                    if (!hasFocus) {
                        autoSaveData();
                    }
                }
            });
        } else {
            oneColumnView = View.inflate(TGApplication.getContext(), R.layout.new_radio_for_grid, null);
            ImageView iv = (ImageView) oneColumnView.findViewById(R.id.img);
            // Cells start in the off state. The icon's id is set to the option index, the same
            // value as the model id.
            iv.setBackground(coloredDrawableOff);
            iv.setId(index);

            iv.setTag(R.string.tag_option_text, optionText);
            oneColumnView.setOnClickListener(this);
        }

        // Both kinds of cell carry the option index and the question as tags.
        oneColumnView.setTag(index);
        oneColumnView.setTag(R.string.tag_question_model, question);

        group.setView(oneColumnView);
        radios.add(group);

        if (oneColumnView instanceof RelativeLayout) {
            ((RelativeLayout) oneColumnView).setGravity(Gravity.CENTER);
        }

        // Every cell gets the same fixed width and height, with weight 1, so any leftover row
        // width is shared equally.
        TableRow.LayoutParams params = new TableRow.LayoutParams(cellWidth, cellHeight, 1);

        oneColumnView.setPadding(3, 3, 3, 4);
        // setPaddingRelative exists only from API 17, hence the version check. The plain padding
        // above covers older versions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            oneColumnView.setPaddingRelative(3, 3, 3, 4);
        }
        oneColumnView.setLayoutParams(params);

        return oneColumnView;
    }

    /**
     * Styles the box only when the chosen theme and its default theme are both present; otherwise
     * the box keeps its layout styling. edt must already be assigned when this is called.
     */
    private void setEditTextTheme() {
        if (isType1Grid) {
            ThemeOne theme = ThemeManager.getInstance().getTheme1();
            if (theme != null && theme.getDefaultTheme() != null) {
                setEditTextTheme(edt, theme.getBodyIconColor());
                edt.setTextColor(GalreNorUtil.getColorFromString(theme.getInputTextColor()));
                edt.setPadding(5, 5, 5, 5);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    edt.setPaddingRelative(5, 5, 5, 5);
                }
            }
        } else {
            ThemeTwo theme = ThemeManager.getInstance().getTheme2();
            if (theme != null && theme.getDefaultTheme() != null) {
                setEditTextTheme(edt, theme.getBodyIconColor());
                edt.setTextColor(GalreNorUtil.getColorFromString(theme.getInputTextColor()));
                edt.setPadding(5, 5, 5, 5);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    edt.setPaddingRelative(5, 5, 5, 5);
                }
            }
        }
    }

    /**
     * Left empty because every cell is built in initView.
     */
    @Override
    protected void renderOptions() {

    }
}
