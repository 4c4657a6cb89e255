/*
 * Shared rendering for theme-two radio controls on the grid2 row layout. The constructor sets the
 * row and then calls initView, which subclasses override, so subclass rendering runs before any
 * subclass constructor body. Subclasses supply initRadioButtonView for one option; RadioTT2's
 * version inflates and tags the view, then hands it to the six-argument overload here. That
 * overload labels the view, builds its NRadioModel, sizes it and adds it to the radio row.
 * initViewForTablet weights the row label against the radios by option count, and renderOptions
 * builds a plain list of top-label options instead.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.model.NRadioModel;
import com.galrenor.library.utils.GalreNorUtil;
import com.ralvanix.application.TGApplication;

import java.util.List;

public abstract class RadioTT2Base extends RadioBase {
    RadioTT2Base(QuestionTable question, Context context, boolean isGrid) {
        super(question, context, false, isGrid);
        setRow(R.layout.row_group_radio_grid2);
        initView(context);
        afterInit();
    }

    /**
     * By option count: up to three gives label 4 and radios 6, four gives 3 and 7, and exactly
     * five gives 2 and 8. Six or more sets no weights here, leaving the layout file's params in
     * place.
     */
    void initViewForTablet(List<String> options, ThemeTwo theme) {
        LinearLayout.LayoutParams layoutWeightTxtLabel = new LinearLayout.LayoutParams
                (0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutWeightTxtLabel.gravity = Gravity.BOTTOM;
        TextView txtDummy = (TextView) view.findViewById(R.id.txtRowOption);
        txtDummy.setText(question.getQuestionText());
        txtDummy.setTextColor(GalreNorUtil.getColorFromString(theme.getBodyTextColor()));
        // Adds top padding only when the question text is longer than 25 characters; see
        // setTxtRowOption.
        setTxtRowOption(txtDummy, 25, 15);

        LinearLayout linearLayoutRadio = (LinearLayout) view.findViewById(R.id.linRadio);
        linearLayoutRadio.removeAllViews();

        if (GalreNorUtil.hasValue(options)) {
            if (options.size() <= 3) {
                layoutWeightTxtLabel = getLayoutParamsForOptionSizeThree(linearLayoutRadio, layoutWeightTxtLabel, txtDummy);
            }
            if (options.size() == 4) {
                layoutWeightTxtLabel = getLayoutParamsForOptionSizeFour(linearLayoutRadio, layoutWeightTxtLabel, txtDummy);
            }
            if (options.size() == 5) {
                layoutWeightTxtLabel.weight = 2;
                layoutWeightTxtLabel.gravity = Gravity.CENTER_VERTICAL;
                txtDummy.setLayoutParams(layoutWeightTxtLabel);

                LinearLayout.LayoutParams layoutWeightLinRadio = new LinearLayout.LayoutParams
                        (0, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutWeightLinRadio.weight = 8;
                linearLayoutRadio.setLayoutParams(layoutWeightLinRadio);
            }
            // One params object is passed for every option; the six-argument overload sets its
            // weight and margins.
            LinearLayout.LayoutParams layoutParamsLinear = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            for (int position = 0; position < options.size(); position++) {
                String optionText = options.get(position);
                initRadioButtonView(options, theme, linearLayoutRadio, layoutParamsLinear, optionText, position);
            }
        }
    }

    @Override
    protected void setTxtRowOption(TextView view, int widthLarge, int widthNormal) {
        // The 25-character threshold is fixed; the two arguments are used only as top padding in
        // pixels. Example: called with 25 and 15, a 30-character text gets 25 px on a 10-inch
        // tablet and 15 px elsewhere. Texts of 25 characters or fewer keep their padding.
        if (view.getText() != null && view.getText().length() > 25) {
            if (is10InchTab()) {
                view.setPadding(0, widthLarge, 0, 0);
            } else {
                view.setPadding(0, widthNormal, 0, 0);
            }
        }
    }

    /**
     * Label weight 3 against radio weight 7; returns the radio row's params.
     */
    private LinearLayout.LayoutParams getLayoutParamsForOptionSizeFour(LinearLayout linearLayoutRadio, LinearLayout.LayoutParams layoutWeightTxtLabel, TextView txtDummy) {
        layoutWeightTxtLabel.weight = 3;
        layoutWeightTxtLabel.gravity = Gravity.CENTER_VERTICAL;
        txtDummy.setLayoutParams(layoutWeightTxtLabel);
        LinearLayout.LayoutParams layoutWeightLinRadio = new LinearLayout.LayoutParams
                (0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutWeightLinRadio.weight = 7;
        linearLayoutRadio.setLayoutParams(layoutWeightLinRadio);
        return layoutWeightLinRadio;
    }

    /**
     * Label weight 4 against radio weight 6; returns the radio row's params.
     */
    private LinearLayout.LayoutParams getLayoutParamsForOptionSizeThree(LinearLayout linearLayoutRadio, LinearLayout.LayoutParams layoutWeightTxtLabel, TextView txtDummy) {
        layoutWeightTxtLabel.weight = 4;
        layoutWeightTxtLabel.gravity = Gravity.CENTER_VERTICAL;
        txtDummy.setLayoutParams(layoutWeightTxtLabel);
        LinearLayout.LayoutParams layoutWeightLinRadio = new LinearLayout.LayoutParams
                (0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutWeightLinRadio.weight = 6;
        linearLayoutRadio.setLayoutParams(layoutWeightLinRadio);
        return layoutWeightLinRadio;
    }

    /**
     * Lists every option with the top-label layout and 0-based ids, unlike the 1-based ids of the
     * grid path. All options share one params object: full width, wrap height, weight 1 and a 10
     * px bottom margin.
     */
    @Override
    protected void renderOptions() {
        List<String> options = question.getFilteredOptionsList(question.getQuestionId().intValue());
        ThemeTwo theme = ThemeManager.getInstance().getTheme2();
        LinearLayout linearLayoutRadio = (LinearLayout) view.findViewById(R.id.linRadio);
        linearLayoutRadio.removeAllViews();
        if (GalreNorUtil.hasValue(options)) {
            LinearLayout.LayoutParams layoutParamsLinear = new LinearLayout.LayoutParams
                    (-1, -2, 1);

            for (int position = 0; position < options.size(); position++) {
                String optionText = options.get(position);
                final View convertView = View.inflate(TGApplication.getContext(), R.layout.custom_radio_top_label, null);
                final ImageView imgRadio = (ImageView) convertView.findViewById(R.id.img);
                // Uses coloredDrawableOff, which must already be set when this runs.
                imgRadio.setBackground(coloredDrawableOff);

                final TextView label = (TextView) convertView.findViewById(R.id.txtLabel);
                label.setText(optionText);
                label.setTextColor(GalreNorUtil.getColorFromString(theme.getBodyTextColor()));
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
                this.radios.add(radio);
                layoutParamsLinear.setMargins(0, 0, 0, 10);
                convertView.setLayoutParams(layoutParamsLinear);
                linearLayoutRadio.addView(convertView);
            }
        }
    }

    /**
     * Builds one option's view for the grid row. RadioTT2 inflates and tags the view here, then
     * calls the six-argument overload below.
     */
    protected abstract void initRadioButtonView(List<String> options, ThemeTwo theme, LinearLayout linearLayoutRadio, LinearLayout.LayoutParams layoutParamsLinear, String optionText, int position);

    @Override
    void initRadioButtonView(View convertView, String optionText, int position, ThemeTwo theme, LinearLayout linearLayoutRadio, LinearLayout.LayoutParams layoutParamsLinear) {
        TextView label = (TextView) convertView.findViewById(R.id.txtLabel);
        label.setText(optionText);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        label.setTextColor(GalreNorUtil.getColorFromString(theme.getBodyTextColor()));
        convertView.setTag(position);
        convertView.setTag(R.string.tag_question_model, question);

        NRadioModel radio = new NRadioModel();
        radio.setId(position);
        radio.setText(optionText);
        radio.setSelected(false);
        radio.setView(convertView);
        this.radios.add(radio);

        // The margin is written into the shared params, so on a 10-inch tablet it keeps whatever
        // the object already held, which is zero for a fresh one.
        if (!is10InchTab()) {
            layoutParamsLinear.setMargins(0, 0, 0, 10);
        }
        layoutParamsLinear.weight = 1;
        convertView.setLayoutParams(layoutParamsLinear);
        // The inflated root must be a RelativeLayout or this cast fails.
        RelativeLayout relativeLayout = (RelativeLayout) convertView;
        relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayoutRadio.addView(convertView);
    }

}
