/*
 * Renders a single-choice question in one of two layouts and keeps a group of such rows lined up
 * as a grid. On a tablet in grid mode, all options sit as radios in one horizontal row with their
 * labels hidden, and only the row flagged as first also shows a header of option texts. Elsewhere,
 * options are laid out four per row, each with an optional media frame. Each option yields an
 * NRadioModel in radios, and its view is tagged with its id and the question. setControlList links
 * the grid rows so that setVisibility can move the header flag to the first visible RadioTT, and
 * setFirstQuestionForGrid re-renders a row whose flag changed.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.model.NRadioModel;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.LayoutedTextView;
import com.galrenor.library.utils.ZoomedTextView;
import com.ralvanix.application.TGApplication;
import com.ralvanix.util.TGAndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class RadioTT extends RadioBase {
    /**
     * Free-text box found in the row layout by etOther. It is styled in renderOptions when
     * withOther is set and is attached to the last option's model.
     */
    private EditText edt;

    /**
     * Re-renders only when the flag actually changes, so repeated calls from setVisibility with
     * the same value do nothing. Clearing isOptionRelated first makes the rebuild skip
     * optionsRelatedManipulations.
     */
    public void setFirstQuestionForGrid(boolean isFirstQuestionForGrid) {
        boolean prev = this.isFirstQuestionForGrid;
        this.isFirstQuestionForGrid = isFirstQuestionForGrid;
        if (prev != isFirstQuestionForGrid) {
            isOptionRelated = false;
            initView(context);
        }
    }

    /**
     * True for the row that shows the option-text header above its radios. On tablets it also sets
     * bottom gravity and padding for the question text.
     */
    private boolean isFirstQuestionForGrid;


    /**
     * The listener is stored only after the private constructor has rendered the views, so it is
     * not yet set during that first render.
     */
    public RadioTT(QuestionTable question, QuestionHolder listener, boolean isGridView) {
        this(question, listener.getContext(), isGridView);
        this.listener = listener;
    }

    private RadioTT(QuestionTable question, Context context, boolean isGridView) {
        super(question, context, true, isGridView);
        setContext(context);
        // Only a tablet in grid mode gets the grid row layout. renderOptions makes the same test
        // to choose its build path, so the two must stay in step.
        if (isGridView && TGAndroidUtil.isTablet()) {
            setRow(R.layout.row_group_radio_grid);
        } else {
            setRow(R.layout.row_question_type_radio_top_text);
        }
        initView(context);
        afterInit();
    }

    /**
     * Index of this control within controlList, as passed to setControlList. Controls before it
     * count as earlier grid rows.
     */
    private int positionInControlList = 0;
    private List<BaseControl> controlList;

    @Override
    public void initView(Context context) {
        // isOptionRelated starts true and is cleared by setFirstQuestionForGrid, so only the first
        // render runs these manipulations.
        if (isOptionRelated) {
            optionsRelatedManipulations(withOther);
        }
        renderOptions();
    }

    @Override
    protected void renderOptions() {
        // A fresh list on each render, so a re-render from setFirstQuestionForGrid does not keep
        // models whose views were removed.
        this.radios = new ArrayList();
        List<String> options = question.getFilteredOptionsList(question.getQuestionId().intValue());
        ThemeOne theme = ThemeManager.getInstance().getTheme1();
        setDataLookup(null, theme);
        edt = (EditText) view.findViewById(R.id.etOther);
        setQuestionText();
        if (this.withOther) {
            setEditTextTheme(edt, theme.getBodyIconColor());
            edt.setTextColor(GalreNorUtil.getColorFromString(theme.getInputTextColor()));
            edt.setPadding(5, 5, 5, 5);
            // setPaddingRelative exists from API 17, hence the version check; the plain setPadding
            // above covers older releases.
            if (Build.VERSION.SDK_INT > 16) {
                edt.setPaddingRelative(5, 5, 5, 5);
            }
        }
        if (isGrid && TGAndroidUtil.isTablet()) {
            initViewForTablet(options, theme);
        } else {
            // Only the mobile path runs the base initView before building its options.
            super.initView(context);
            initViewForMobile(context, options, theme);
        }

    }

    /**
     * Builds one horizontal grid row. The question text, invisible dummy and other-space share one
     * weight, and the radio row and header row share the rest, so every grid row splits its width
     * the same way. By option count: up to three gives 4 to 6, four gives 3 to 7, and five or more
     * gives 2 to 8, always totalling ten.
     */
    private void initViewForTablet(List<String> options, ThemeOne theme) {
        LinearLayout.LayoutParams layoutWeightTxtLabel = new LinearLayout.LayoutParams
                (0, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One params object is shared by the question text, the dummy and otherSpace, so a later
        // change to its weight or gravity applies to all three.
        layoutWeightTxtLabel.gravity = Gravity.BOTTOM;
        TextView txtDummy = (TextView) view.findViewById(R.id.txtDummy);
        final View otherSpace = view.findViewById(R.id.otherSpace);
        txtDummy.setText(question.getQuestionText());
        // INVISIBLE rather than GONE, so the dummy still takes up the question text's space in the
        // layout.
        txtDummy.setVisibility(View.INVISIBLE);
        // The header row aligns its question text to the bottom so that it sits level with the
        // radios under the option header.
        if (isFirstQuestionForGrid) {
            txtQuestion.setGravity(Gravity.BOTTOM);
            txtQuestion.setPadding(0, 0, 0, 10);
        }
        LinearLayout linearLayoutRadio = (LinearLayout) view.findViewById(R.id.linRadio);
        LinearLayout linOption = (LinearLayout) view.findViewById(R.id.linOption);
        LinearLayout linOptionRoot = (LinearLayout) view.findViewById(R.id.linOptionRoot);

        // Both containers are emptied because this method runs again on every re-render.
        linearLayoutRadio.removeAllViews();
        linOption.removeAllViews();

        if (GalreNorUtil.hasValue(options)) {
            if (options.size() <= 3) {
                getLayoutParamsForOptionSizeThree(linearLayoutRadio, linOption, layoutWeightTxtLabel, txtDummy, otherSpace);
            }
            if (options.size() == 4) {
                getLayoutParamsForOptionSizeFour(linearLayoutRadio, linOption, layoutWeightTxtLabel, txtDummy, otherSpace);
            }
            if (options.size() >= 5) {
                layoutWeightTxtLabel.weight = 2;
                layoutWeightTxtLabel.gravity = Gravity.CENTER_VERTICAL;
                if (isFirstQuestionForGrid) {
                    layoutWeightTxtLabel.gravity = Gravity.BOTTOM;
                }
                txtQuestion.setLayoutParams(layoutWeightTxtLabel);
                txtDummy.setLayoutParams(layoutWeightTxtLabel);
                otherSpace.setLayoutParams(layoutWeightTxtLabel);

                LinearLayout.LayoutParams layoutWeightLinRadio = new LinearLayout.LayoutParams
                        (0, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutWeightLinRadio.weight = 8;
                linearLayoutRadio.setLayoutParams(layoutWeightLinRadio);
                linOption.setLayoutParams(layoutWeightLinRadio);

                // getDimension returns pixels, and the int cast drops any fraction.
                LinearLayout.LayoutParams layoutWeight = new LinearLayout.LayoutParams
                        (0, (int) context.getResources().getDimension(R.dimen._40dp));
                layoutWeight.weight = 8;
                edt.setLayoutParams(layoutWeight);

            }
            // Saves the answer when the other box loses focus.
            edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        autoSaveData();
                    }
                }
            });
            LinearLayout.LayoutParams layoutParamsLinear = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            int optionSize = options.size();
            // Tablet ids and tags are 1-based (position + 1), unlike the 0-based ones of the
            // mobile path.
            for (int position = 0; position < options.size(); position++) {
                String optionText = options.get(position);
                final View convertView = View.inflate
                        (TGApplication.getContext(), R.layout.custom_radio_for_group_radio_grid, null);
                final ImageView imgRadio = (ImageView) convertView.findViewById(R.id.img);
                imgRadio.setBackground(GalreNorUtil.
                        getDrawableFromColor(theme.getBodyIconColor(), R.drawable.ic_radio_off));

                final LayoutedTextView label = (LayoutedTextView) convertView.findViewById(R.id.txtLabel);
                final ZoomedTextView dummy = new ZoomedTextView(getContext());
                // Labels stay GONE in grid rows; the option texts appear only in the header built
                // for the first row.
                label.setText(optionText + " ");
                label.setVisibility(View.GONE);
                label.setTextColor(GalreNorUtil.getColorFromString(theme.getQuestionTextColor()));

                imgRadio.setId(position + 1);
                imgRadio.setTag(R.string.tag_option_text, optionText);
                convertView.setTag(position + 1);
                convertView.setTag(R.string.tag_question_model, question);
                convertView.setOnClickListener(this);
                NRadioModel radio = new NRadioModel();
                radio.setId(position + 1);
                radio.setText(optionText);
                radio.setSelected(false);
                radio.setView(convertView);
                // indexOf returns the first match, so the box goes to the last option only if its
                // text does not also occur earlier in the list.
                if (this.withOther && (options.indexOf(optionText)) == options.size() - 1) {
                    radio.setOtherBox(edt);
                }
                this.radios.add(radio);

                // The same params object serves every option. A weight of 1 each gives the options
                // equal widths, matching the weight-1 header texts above them.
                layoutParamsLinear.setMargins(0, 0, 0, 5);
                layoutParamsLinear.weight = 1;
                convertView.setLayoutParams(layoutParamsLinear);
                RelativeLayout relativeLayout = (RelativeLayout) convertView;
                relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                if (isFirstQuestionForGrid) {
                    setOptionLayoutForFirstQuestionGrid(theme, linOption, linOptionRoot, layoutParamsLinear,
                            optionSize, dummy, optionText);
                }
                linearLayoutRadio.addView(convertView);
            }
        }
    }

    /**
     * Adds one option text to the header row and makes the header visible. The dummy reuses the
     * options' weight-1 params, so each header cell sits over its radio. Two or three options use
     * the _14sp dimension; other counts use a fixed 18sp.
     */
    private void setOptionLayoutForFirstQuestionGrid(ThemeOne theme, LinearLayout linOption, LinearLayout linOptionRoot, LinearLayout.LayoutParams layoutParamsLinear, int optionSize, TextView dummy, String optionText) {
        linOptionRoot.setVisibility(View.VISIBLE);
        dummy.setText(optionText);
        if (TGAndroidUtil.isTablet()) {
            if (optionSize == 3 || optionSize == 2) {
                // getDimension returns pixels, so the size is passed with the pixel unit.
                dummy.setTextSize(TypedValue.COMPLEX_UNIT_PX, TGApplication.getContext().getResources().getDimension(R.dimen._14sp));
            } else {
                dummy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        }
        dummy.setTextColor(GalreNorUtil.getColorFromString(theme.getQuestionTextColor()));
        dummy.setGravity(Gravity.CENTER_HORIZONTAL);
        dummy.setLayoutParams(layoutParamsLinear);
        linOption.addView(dummy);
    }

    /**
     * For four options: label weight 3, radio and header rows 7, and the other box weight 8 at the
     * _40dp height.
     */
    private LinearLayout.LayoutParams getLayoutParamsForOptionSizeFour(LinearLayout linearLayoutRadio, LinearLayout linOption, LinearLayout.LayoutParams layoutWeightTxtLabel, TextView txtDummy, View otherSpace) {
        layoutWeightTxtLabel.weight = 3;
        layoutWeightTxtLabel.gravity = Gravity.CENTER_VERTICAL;
        if (isFirstQuestionForGrid) {
            layoutWeightTxtLabel.gravity = Gravity.BOTTOM;
        }
        txtQuestion.setLayoutParams(layoutWeightTxtLabel);
        txtDummy.setLayoutParams(layoutWeightTxtLabel);
        otherSpace.setLayoutParams(layoutWeightTxtLabel);
        LinearLayout.LayoutParams layoutWeightLinRadio = new LinearLayout.LayoutParams
                (0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutWeightLinRadio.weight = 7;
        linearLayoutRadio.setLayoutParams(layoutWeightLinRadio);
        linOption.setLayoutParams(layoutWeightLinRadio);

        LinearLayout.LayoutParams layoutWeight = new LinearLayout.LayoutParams
                (0, (int) context.getResources().getDimension(R.dimen._40dp));
        layoutWeight.weight = 8;
        edt.setLayoutParams(layoutWeight);
        return layoutWeight;
    }

    /**
     * For up to three options: label weight 4 and radio and header rows 6, so the radios get six
     * tenths of the width.
     */
    private LinearLayout.LayoutParams getLayoutParamsForOptionSizeThree(LinearLayout linearLayoutRadio, LinearLayout linOption, LinearLayout.LayoutParams layoutWeightTxtLabel, TextView txtDummy, View otherSpace) {
        layoutWeightTxtLabel.weight = 4;
        layoutWeightTxtLabel.gravity = Gravity.CENTER_VERTICAL;
        if (isFirstQuestionForGrid) {
            layoutWeightTxtLabel.gravity = Gravity.BOTTOM;
        }
        txtQuestion.setLayoutParams(layoutWeightTxtLabel);
        txtDummy.setLayoutParams(layoutWeightTxtLabel);
        otherSpace.setLayoutParams(layoutWeightTxtLabel);

        LinearLayout.LayoutParams layoutWeightLinRadio = new LinearLayout.LayoutParams
                (0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutWeightLinRadio.weight = 6;
        linearLayoutRadio.setLayoutParams(layoutWeightLinRadio);
        linOption.setLayoutParams(layoutWeightLinRadio);

        LinearLayout.LayoutParams layoutWeight = new LinearLayout.LayoutParams
                (0, (int) context.getResources().getDimension(R.dimen._40dp));
        layoutWeight.weight = 8;
        return layoutWeight;
    }

    /**
     * Lays out options four per row. Each option has weight 1 in a row with a weight sum of 4, so
     * a short final row keeps quarter-width cells instead of stretching. Example with six options:
     * positions 0 to 3 fill the first row, which is added at position 3. Positions 4 and 5 go into
     * a new row, added after the loop because 6 % 4 is 2.
     */
    private void initViewForMobile(Context context, List<String> options, ThemeOne theme) {
        LinearLayout linearLayoutRadio = (LinearLayout) view.findViewById(R.id.linRadio);
        linearLayoutRadio.removeAllViews();

        if (GalreNorUtil.hasValue(options)) {
            // Width 0 and height MATCH_PARENT; the weight 3 given here is replaced by 1 in the
            // loop before any view uses it.
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, -1, 3.0f);
            LinearLayout linLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams layoutParamsLinear = new LinearLayout.LayoutParams
                    (-1, -1);
            linLayout.setLayoutParams(layoutParamsLinear);
            // Orientation 0 is HORIZONTAL.
            linLayout.setOrientation(0);
            linLayout.setWeightSum(4.0f);
            // Pixel value, later passed to setTextSize with the pixel unit, as in the tablet header.
            float scaledSize = TGApplication.getContext().getResources().getDimension(R.dimen._14sp);

            for (int position = 0; position < options.size(); position++) {
                String optionText = options.get(position);
                final View convertView = View.inflate(TGApplication.getContext(), R.layout.custom_radio_top_label, null);

                final ImageView imgMedia = (ImageView) convertView.findViewById(R.id.imgMedia);
                final ImageView imgMediaCheck = (ImageView) convertView.findViewById(R.id.imgMediaCheck);
                final FrameLayout frame = (FrameLayout) convertView.findViewById(R.id.frameMedia);
                // The frame background must be a GradientDrawable or this cast fails; its 1 px
                // stroke takes the theme's body icon color.
                GradientDrawable bgShape = (GradientDrawable) frame.getBackground();
                bgShape.setStroke(1, GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme1().getBodyIconColor()));
                imgMediaCheck.setBackground(GalreNorUtil.getDrawableFromColor(theme.getBodyIconColor(), R.drawable.ic_radio_off));

                final ImageView imgRadio = (ImageView) convertView.findViewById(R.id.img);
                imgRadio.setBackground(GalreNorUtil.getDrawableFromColor(theme.getBodyIconColor(), R.drawable.ic_radio_off));

                TextView label = (TextView) convertView.findViewById(R.id.txtLabel);
                label.setText(optionText);
                label.setTextColor(GalreNorUtil.getColorFromString(theme.getQuestionTextColor()));
                label.setTag(options.indexOf(optionText));
                if (TGAndroidUtil.isTablet()) {
                    label.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize);
                }

                // Without option media, only the plain radio icon shows. With media, the frame
                // shows a placeholder until loadImage fills it from the option's URL, and the
                // plain icon is hidden.
                if (getFieldOptionsMediaGroupList().isEmpty()) {
                    frame.setVisibility(View.GONE);
                    imgRadio.setVisibility(View.VISIBLE);
                } else {
                    frame.setLayoutParams(new RelativeLayout.LayoutParams(getMediaWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                    imgMedia.setImageResource(R.drawable.ic_no_image);
                    String url = getMediaUrl(optionText);
                    loadImage(url, imgMedia, label);
                    frame.setVisibility(View.VISIBLE);
                    imgRadio.setVisibility(View.GONE);
                }
                // The tag lets an option's media check icon be found by its position.
                imgMediaCheck.setTag("media_check_" + position);
                imgRadio.setId(position);
                imgRadio.setTag(R.string.tag_option_text, optionText);
                convertView.setTag(position);
                convertView.setTag(R.string.tag_question_model, question);
                convertView.setOnClickListener(this);
                NRadioModel radio = new NRadioModel();
                radio.setId(position);
                radio.setText("" + optionText);
                radio.setSelected(false);
                radio.setView(convertView);
                // When hasMultipleText is true, nothing attaches a box here, so the styling below
                // runs only if getOtherBox already returns one. Otherwise, only the last option of
                // a question with an other box gets edt.
                if (question.hasMultipleText() || (question.hasOtherBox() && position == (options.size() - 1))) {
                    if (!question.hasMultipleText()) {
                        radio.setOtherBox(edt);
                    }
                    if (radio.getOtherBox() != null) {
                        radio.addTextWatcher(this, isType1);
                        radio.addFocusChangeListener(this);
                        setEditTextTheme(radio.getOtherBox(), theme.getBodyIconColor());
                        radio.getOtherBox().setTextColor(GalreNorUtil.getColorFromString(theme.getInputTextColor()));
                        radio.getOtherBox().setPadding(5, 5, 5, 5);
                        if (Build.VERSION.SDK_INT > 16) {
                            radio.getOtherBox().setPaddingRelative(5, 5, 5, 5);
                        }
                    }
                }
                this.radios.add(radio);

                lp1.setMargins(0, 0, 0, 5);
                lp1.weight = 1;
                convertView.setLayoutParams(lp1);

                linLayout.addView(convertView);
                // four options per row
                if (position % 4 == 3) {
                    linearLayoutRadio.addView(linLayout);
                    // With eight options, position 7 adds the row and this creates an empty one.
                    // The check after the loop then leaves that row out because 8 % 4 is 0.
                    linLayout = new LinearLayout(getContext());
                    layoutParamsLinear = new LinearLayout.LayoutParams(-1, -1);
                    linLayout.setLayoutParams(layoutParamsLinear);
                    linLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linLayout.setWeightSum(4.0f);
                }
            }
            if (options.size() % 4 != 0) {
                linearLayoutRadio.addView(linLayout);
            }
        }

    }


    @Override
    public void clear() {
        super.clear();
        setAnswer(null);
    }

    @Override
    public void setVisibility(boolean visible) {
        // Hiding always clears the answer, even when the control was already hidden, because this
        // runs before the early return below.
        if (!visible) {
            clear();
        }
        // With withOther, an unchanged state returns early and skips both the header recompute and
        // the base call.
        if (withOther && isVisible() == visible) {
            return;
        }
        GalreNorUtil.logD("RadioGrid1 --------------:  [**" + getQuestion().getQuestionText() + "] " + (visible ? "VISIBLE" : "GONE"));

        // Becomes true when any earlier RadioTT in the list is visible; other control types never
        // count.
        boolean hasVisibleType = false;
        for (int i = 0; controlList != null && i < positionInControlList; i++) {
            GalreNorUtil.logD("RadioGrid1 visible: [" + controlList.get(i).isVisible() + "] for ["
                    + controlList.get(i).getQuestion().getQuestionText() + "]");
            if (controlList.get(i) instanceof RadioTT && controlList.get(i).isVisible()) {
                hasVisibleType = true;
                break;
            }
        }
        // Only runs when becoming visible. Hiding does not move the header to the next row. A
        // RadioTT that is not part of a grid template has no controlList and skips both loops.
        for (int j = positionInControlList; controlList != null && j < controlList.size(); j++) {
            GalreNorUtil.logD("RadioGrid1 check2: [" + controlList.get(j).isVisible() + "] setFirst: [" + !hasVisibleType + "] for [" + controlList.get(j).getQuestion().getQuestionText() + "]");
            // Example: in list [A, B, C] with this control at index 1, A is a hidden RadioTT and C
            // is a RadioTT. Showing B leaves the flag false, so B becomes the header row; the flag
            // then turns true, so C does not.
            if (controlList.get(j) instanceof RadioTT && visible) {
                ((RadioTT) controlList.get(j)).setFirstQuestionForGrid(!hasVisibleType);
                hasVisibleType = true;
            }
        }


        super.setVisibility(visible);

    }


    /**
     * Initialized to true so that the first initView runs optionsRelatedManipulations.
     */
    private boolean isOptionRelated = true;

    /**
     * position must be this control's own index in controlList. setVisibility treats the controls
     * before it as earlier rows and re-flags this control and those after it. Without a call here,
     * both loops in setVisibility are skipped.
     */
    public void setControlList(List<BaseControl> controlList, int position) {
        this.controlList = controlList;
        this.positionInControlList = position;
    }
}
