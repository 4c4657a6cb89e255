/*
 * Builds a checkbox question drawn as one row of a grid, where the first visible grid question
 * also shows a header of option titles. The constructor picks a tablet or phone row layout and
 * builds the views. renderOptions then lays out one checkbox per filtered option: on tablets as a
 * single weighted row beside the question text, on phones in lines of four. Grid controls share a
 * control list given through setControlList. setVisibility walks that list so only the first
 * visible grid in a run gets the header, and it rebuilds any control whose flag changes. With an
 * "other" option, the last option is tied to the etOther box, which saves the answer when it loses
 * focus.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.model.Ckb;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.ZoomedTextView;
import com.ralvanix.application.TGApplication;
import com.ralvanix.util.TGAndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckboxGrid1 extends CheckBoxBase {

    /**
     * True when this control is the first visible grid question and so draws the option-title
     * header; it is changed only through setFirstQuestionForGrid, which rebuilds the views.
     */
    private boolean isFirstQuestionForGrid;
    private EditText etOther;
    /**
     * Shared list of the template's controls, with positionInControlList as this control's index
     * in it; while it is null, setVisibility only clears, returns early or shows and hides.
     */
    private List<BaseControl> controlList;
    private int positionInControlList = 0;

    /**
     * Starts true so the constructor's initView runs optionsRelatedManipulations once;
     * setFirstQuestionForGrid sets it false so later rebuilds only redraw the options.
     */
    private boolean isOptionRelated = true;

    /**
     * The views are built by the private constructor from the holder's context, and the listener
     * is assigned only after that build has finished.
     */
    public CheckboxGrid1(QuestionTable questionTable, QuestionHolder listener) {
        this(questionTable, listener.getContext());
        this.listener = listener;
    }

    private CheckboxGrid1(QuestionTable questionTable, Context context) {
        super(questionTable, true, context);
        setContext(context);

        // Tablets and phones use different row layouts, and renderOptions later branches on the
        // same check to fill them.
        if (TGAndroidUtil.isTablet()) {
            setRow(R.layout.row_group_checkbox_grid);
        } else {
            setRow(R.layout.row_question_type_checkbox_top_text);
        }

        initView(context);
        afterInit();
    }

    public void setFirstQuestionForGrid(boolean firstQuestionForGrid) {
        // Only a real change of the flag triggers a rebuild, so repeated calls with the same value
        // from setVisibility do no work.
        boolean forDecision = this.isFirstQuestionForGrid != firstQuestionForGrid;

        this.isFirstQuestionForGrid = firstQuestionForGrid;

        if (forDecision) {
            isOptionRelated = false;

            //call to rebuild grid if boolean changes
            initView(context);
        }
    }

    @Override
    public void initView(Context context) {

        // Runs on construction and again whenever the first-question flag changes; the options are
        // always re-rendered, while the options-related step runs only while isOptionRelated is
        // true.
        setDrawableForTheme1();

        if (isOptionRelated) {
            optionsRelatedManipulations(withOther);
        }

        renderOptions();
    }

    @Override
    protected void renderOptions() {

        // The checkbox list is recreated on every render, so the indexes stored in view tags
        // always match positions in this list.
        ckbs = new ArrayList<>();
        etOther = (EditText) view.findViewById(R.id.etOther);

        ThemeOne theme1 = ThemeManager.getInstance().getTheme1();

        // The other box is themed only when the question has an other option; the relative padding
        // is also set on API levels above 16.
        if (withOther) {
            setEditTextTheme(etOther, theme1.getBodyIconColor());
            etOther.setTextColor(GalreNorUtil.getColorFromString(theme1.getInputTextColor()));
            etOther.setPadding(5, 5, 5, 5);
            if (Build.VERSION.SDK_INT > 16) {
                etOther.setPaddingRelative(5, 5, 5, 5);
            }
        }

        //Get the filtered options list (i.e. list after filter on other options applied)
        List<String> optionsList = question.getFilteredOptionsList(question.getQuestionId().intValue());

        // On tablets the options fill the existing linRadio row; on phones the base class initView
        // runs first and the options are then packed into lines of four.
        if (TGAndroidUtil.isTablet()) {
            initViewForTablet(optionsList, theme1);
        } else {
            super.initView(context);
            initViewForMobile(context,optionsList,theme1);
        }

    }

    /**
     * The row width is split by weight between the question column and the option column, chosen
     * from the option count: up to three options gives 4 to 6, exactly four gives 3 to 7, and five
     * or more gives 2 to 8, so more options get a wider option column.
     */
    private void initViewForTablet(List<String> optionsList, ThemeOne theme1) {
        LinearLayout.LayoutParams
                layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;

        setQuestionText();

        // txtDummy holds the question text but stays INVISIBLE, so it takes the same space as the
        // question text without being drawn.
        TextView txtDummy = (TextView) view.findViewById(R.id.txtDummy);
        View otherSpaceView = view.findViewById(R.id.otherSpace);
        txtDummy.setText(question.getQuestionText());
        txtDummy.setVisibility(View.INVISIBLE);

        if (isFirstQuestionForGrid) {
            //set gravity as bottom
            txtQuestion.setGravity(Gravity.BOTTOM);
            txtQuestion.setPadding(0, 0, 0, 10);
        }

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linRadio);
        LinearLayout linOption = (LinearLayout) view.findViewById(R.id.linOption);
        LinearLayout linOptionRoot = (LinearLayout) view.findViewById(R.id.linOptionRoot);

        // Both containers are emptied first because initView runs again whenever the
        // first-question flag changes.
        linearLayout.removeAllViews();
        linOption.removeAllViews();

        // With no options nothing below runs, so the other box gets no focus listener and ckbs
        // stays empty.
        if (!GalreNorUtil.hasValue(optionsList)) return;

        if (optionsList.size() <= 3) {
            layoutParams = getLayoutParamsForOptionSizeThree(linearLayout, linOption, layoutParams, txtDummy, otherSpaceView);
        }

        if (optionsList.size() == 4) {
            layoutParams = getLayoutParamsForOptionSizeFour(linearLayout, linOption, layoutParams, txtDummy, otherSpaceView);
        }

        // Five or more options also give the other box its own 40dp-high parameters with the
        // option column's weight of 8.
        if (optionsList.size() >= 5) {

            layoutParams.weight = 2;

            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            if (isFirstQuestionForGrid) {
                layoutParams.gravity = Gravity.BOTTOM;
            }
            txtQuestion.setLayoutParams(layoutParams);
            txtDummy.setLayoutParams(layoutParams);
            otherSpaceView.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams
                    paramLinRadio = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramLinRadio.weight = 8;
            linearLayout.setLayoutParams(paramLinRadio);
            linOption.setLayoutParams(paramLinRadio);

            int dp40 = (int) context.getResources().getDimension(R.dimen._40dp);
            LinearLayout.LayoutParams paramsEdt = new LinearLayout.LayoutParams(0, dp40);
            paramsEdt.weight = 8;
            etOther.setLayoutParams(paramsEdt);

        }

        // Leaving the other box saves the answer, so typed text is kept without a separate save
        // step.
        etOther.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    autoSaveData();
                }
            }
        });

        //params for option list create
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // One params object is shared by every option row and header title, each with weight 1, so
        // options split the option column equally and each title sits over its checkbox.
        int optionSize = optionsList.size();

        for (int i = 0; i < optionsList.size(); i++) {
            final String option = optionsList.get(i);

            View vRow = View.inflate(TGApplication.getContext(), R.layout.custom_radio_top_label, null);
            ImageView img = (ImageView) vRow.findViewById(R.id.img);
            img.setBackground(coloredDrawableOff);
            TextView txtLabel = (TextView) vRow.findViewById(R.id.txtLabel);

            //option title shown above the first question of the grid
            ZoomedTextView txtZoomed = new ZoomedTextView(getContext());

            txtLabel.setText(option + " ");
            // The per-option label is hidden here; on tablets option names appear only in the
            // header row of the first grid question.
            txtLabel.setVisibility(View.GONE);
            txtLabel.setTextColor(GalreNorUtil.getColorFromString(theme1.getQuestionTextColor()));

            // The image id, the row tag and the Ckb id below all hold the option's index i.
            img.setId(i);
            img.setTag(R.string.tag_option_text, option);
            vRow.setTag(i);
            vRow.setTag(R.string.tag_question_model, question);
            vRow.setOnClickListener(this);
            Ckb ckb = new Ckb();
            ckb.setId(i);
            ckb.setText(option);
            ckb.setSelected(false);
            ckb.setView(vRow);
            ckbs.add(ckb);

            LinearLayout l = (LinearLayout) vRow;

            params.setMargins(0, 0, 0, 5);
            params.weight = 1;

            vRow.setLayoutParams(params);
            l.setGravity(Gravity.CENTER_HORIZONTAL);

            //other
            if (withOther && !(optionsList.indexOf(option) != optionsList.size() - 1)) {
                ckb.setOtherBox(etOther);
            }

            // Only the first visible grid question adds a title for each option to the header;
            // later grid questions show checkboxes only.
            if (isFirstQuestionForGrid) {
                setOptionLayoutForFirstQuestionGrid(theme1, linOption, linOptionRoot, params, optionSize, txtZoomed, option);
            }

            linearLayout.addView(vRow);
        }
    }

    /**
     * Makes the header row visible and appends one title. On tablets, two or three options use the
     * _14sp dimension, and any other count, one included, uses 18sp.
     */
    private void setOptionLayoutForFirstQuestionGrid(ThemeOne theme1, LinearLayout linOption, LinearLayout linOptionRoot, LinearLayout.LayoutParams params, int optionSize, TextView txtZoomed, String option) {
        linOptionRoot.setVisibility(View.VISIBLE);
        txtZoomed.setText(option);

        if (TGAndroidUtil.isTablet()) {

            if (optionSize == 3 || optionSize == 2) {
                // getDimension returns pixels, so the size is passed with the pixel unit.
                txtZoomed.setTextSize(TypedValue.COMPLEX_UNIT_PX, TGApplication.getContext().getResources().getDimension(R.dimen._14sp));
            } else {
                txtZoomed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }

        }

        txtZoomed.setTextColor(GalreNorUtil.getColorFromString(theme1.getQuestionTextColor()));
        txtZoomed.setGravity(Gravity.CENTER_HORIZONTAL);
        txtZoomed.setLayoutParams(params);
        linOption.addView(txtZoomed);
    }

    /**
     * Used for exactly four options: gives the question, dummy and other-space views weight 3 and
     * both option containers weight 7, bottom-aligned for the first grid question and centred
     * vertically otherwise.
     */
    private LinearLayout.LayoutParams getLayoutParamsForOptionSizeFour(LinearLayout linearLayout, LinearLayout linOption, LinearLayout.LayoutParams layoutParams, TextView txtDummy, View otherLayout) {
        layoutParams.weight = 3;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        if (isFirstQuestionForGrid) {
            layoutParams.gravity = Gravity.BOTTOM;
        }
        txtQuestion.setLayoutParams(layoutParams);
        txtDummy.setLayoutParams(layoutParams);
        otherLayout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams
                paramLinRadio = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramLinRadio.weight = 7;

        linearLayout.setLayoutParams(paramLinRadio);
        linOption.setLayoutParams(paramLinRadio);

        return paramLinRadio;
    }

    /**
     * Same as the four-option case with weights 4 and 6, used for one to three options.
     */
    private LinearLayout.LayoutParams getLayoutParamsForOptionSizeThree(LinearLayout linearLayout, LinearLayout linOption, LinearLayout.LayoutParams layoutParams, TextView txtDummy, View otherLayout) {
        layoutParams.weight = 4;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        if (isFirstQuestionForGrid) {
            //set gravity as bottom
            layoutParams.gravity = Gravity.BOTTOM;
        }
        txtQuestion.setLayoutParams(layoutParams);
        txtDummy.setLayoutParams(layoutParams);
        otherLayout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams
                paramLinRadio = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramLinRadio.weight = 6;
        linearLayout.setLayoutParams(paramLinRadio);
        linOption.setLayoutParams(paramLinRadio);
        return paramLinRadio;
    }

    /**
     * Options go into horizontal lines of four that are stacked in linRadio. With six options, i
     * equal to 3 closes the first line, and since 6 % 4 is 2 the line of two is added after the
     * loop. With eight options both lines are added inside the loop and the final check adds no
     * empty line.
     */
    private void initViewForMobile(Context context, List<String> optionsList, ThemeOne theme1) {
        LinearLayout linLayout = (LinearLayout) view.findViewById(R.id.linRadio);
        linLayout.removeAllViews();

        if (!GalreNorUtil.hasValue(optionsList)) return;

        // The initial weight of 3 is replaced by 1 in the loop, so each option takes a quarter of
        // its line.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3F);
        LinearLayout lineLayout = getOptionLineLayout();

        final float mobileQuestionTextSize = TGApplication.getContext().getResources().getDimension(R.dimen._14sp);

        for (int i = 0; i < optionsList.size(); i++) {
            final String option = optionsList.get(i);

            View vRow = View.inflate(TGApplication.getContext(), R.layout.custom_radio_top_label, null);
            ImageView img = (ImageView) vRow.findViewById(R.id.img);
            img.setBackground(coloredDrawableOff);
            TextView txtLabel = (TextView) vRow.findViewById(R.id.txtLabel);
            txtLabel.setText(option);
            txtLabel.setTextColor(GalreNorUtil.getColorFromString(theme1.getQuestionTextColor()));
            txtLabel.setTag(optionsList.indexOf(option));
            if(TGAndroidUtil.isTablet()) {
                txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mobileQuestionTextSize);
            }

            img.setVisibility(View.VISIBLE);

            img.setId(i);
            img.setTag(R.string.tag_option_text, option);
            vRow.setTag(i);
            vRow.setTag(R.string.tag_question_model, question);
            vRow.setOnClickListener(this);
            Ckb ckb = new Ckb();
            ckb.setId(i);
            ckb.setText("" + option);
            ckb.setSelected(false);
            ckb.setView(vRow);

            //other
            if (withOther && !(optionsList.indexOf(option) != optionsList.size() - 1)) {
                ckb.setOtherBox(etOther);
            }

            ckbs.add(ckb);

            params.setMargins(0, 0, 0, 5);
            params.weight = 1;
            vRow.setLayoutParams(params);
            lineLayout.addView(vRow);

            // Indexes 3, 7, 11 and so on end a full line, which is added and replaced by a new
            // empty one.
            if (i % 4 == 3) {
                linLayout.addView(lineLayout);
                lineLayout = getOptionLineLayout();
            }
        }
        if (optionsList.size() % 4 != 0) {
            linLayout.addView(lineLayout);
        }
    }

    /**
     * Each line has a weight sum of 4, so a last line with fewer than four options keeps its cells
     * at a quarter width instead of stretching them.
     */
    private LinearLayout getOptionLineLayout() {
        LinearLayout
                linOptionType1 = new LinearLayout(getContext());
        linOptionType1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linOptionType1.setOrientation(LinearLayout.HORIZONTAL);
        linOptionType1.setWeightSum(4f);

        return linOptionType1;
    }

    @Override
    public void clear() {
        // Runs whenever setVisibility hides this control, so a hidden grid keeps no answer.
        super.clear();
        //reset answers
        setAnswer(null);
    }

    /**
     * Sets the visibility of a grid control. When the grid becomes visible, the
     * "first question of grid" state of this and all subsequent grid controls is reset
     * depending on whether a previous grid control is visible.
     *
     * @param visibility: boolean - Visibility Condition of the current grid
     */
    @Override
    public void setVisibility(boolean visibility) {
        if (!visibility) {
            clear();
        }

        // Nothing to update when the visibility of an "other" grid stays the same
        if (withOther && this.isVisible() == visibility) {
            return;
        }

        // prevExists becomes true if any grid control before this one is visible; controls that
        // are not CheckboxGrid1 are skipped. For example, with grids at positions 2, 3 and 4 and
        // only 2 hidden, showing 3 finds no visible grid before it, so 3 gets the header and 4
        // does not.
        boolean prevExists = false;

        for (int i = 0; controlList != null && i < positionInControlList; i++) {
            if (controlList.get(i) instanceof CheckboxGrid1) {
                if (controlList.get(i).isVisible()) {
                    // it means one of the previous question is visible
                    prevExists = true;
                    break;
                }
            }
        }

        // The loop starts at this control itself; after the first grid from here on is given the
        // header, prevExists is true and every later grid is set to show none. When hiding, no
        // flags change here.
        for (int k = positionInControlList; controlList != null && k < controlList.size(); k++) {
            if (controlList.get(k) instanceof CheckboxGrid1) {
                if (visibility) {
                    ((CheckboxGrid1) controlList.get(k)).setFirstQuestionForGrid(!prevExists);
                    prevExists = true;
                }
            }
        }
        // isVisible above reads the state before this call, which is why the early return compares
        // it with the new value.
        super.setVisibility(visibility);
    }

    /**
     * Gives a grid control the template's control list; without it setVisibility leaves the grid
     * header flags alone.
     */
    public void setControlList(List<BaseControl> controlList, int positionInControlList) {
        // positionInControlList is read as this control's own index: setVisibility scans the
        // entries before it and updates the entries from it onward.
        this.controlList = controlList;
        this.positionInControlList = positionInControlList;
    }
}
