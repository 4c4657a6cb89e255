/*
 * Presents a two-choice question as male and female toggle tiles. Their labels and answers are the
 * first two question options, or default labels when fewer than two options exist. Each tile's
 * on/off state lives in its view tag and is mirrored by its background. Turning one tile on turns
 * the other off, so at most one is on and answer holds that tile's option or "". Selecting a tile
 * triggers auto-advance, while setAnswer and clear set the same tags and backgrounds from outside.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SingleClickListener;
import com.ralvanix.application.TGApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MaleFemale2 extends BaseControl {
    private Drawable maleOff;
    private Drawable maleOn;
    private Drawable femaleOff;
    private Drawable femaleOn;
    List<String> options;
    private RelativeLayout relFemale;
    private RelativeLayout relMale;
    private static final String FEMALE_OFF = "femaleOff";
    private static final String FEMALE_ON = "femaleOn";
    private static final String MALE_OFF = "maleOff";
    private static final String MALE_ON = "maleOn";
    /**
     * "" means no tile is selected; getAnswer returns this field unchanged.
     */
    private String answer = "";

    public MaleFemale2(QuestionTable questionTable, Context context) {
        super(questionTable, false);
        this.setContext(context);
        options = new ArrayList<>();
        // The list assigned on the previous line is replaced right away.
        options = questionTable.getOptions();
        // The row layout is set before initView builds the views, and afterInit runs only once
        // they exist.
        setRow(R.layout.row_question_type_malefemale2);
        initView(context);
        afterInit();
    }

    @Override
    protected void initView(final Context context) {
        initMediaViews(context);

        // Both tiles are inflated on their own and later added to linOption, male first, then
        // female.
        View maleView = View.inflate(TGApplication.getContext(), R.layout.custom_male, null);
        View femaleView = View.inflate(TGApplication.getContext(), R.layout.custom_female, null);

        ThemeTwo theme = ThemeManager.getInstance().getTheme2();
        int logoColor = GalreNorUtil.getColorFromString(theme.getBodyIconColor());

        relFemale = (RelativeLayout) femaleView.findViewById(R.id.relFemale);
        relMale = (RelativeLayout) maleView.findViewById(R.id.relMale);
        TextView maleText = (TextView) maleView.findViewById(R.id.txtMale);
        TextView femaleText = (TextView) femaleView.findViewById(R.id.txtFemale);
        // Without two options the default labels are the options, so a tap still gives an answer.
        if (options.size() < 2)
            options = Arrays.asList(Labels.instance().getSurveyMale(), Labels.instance().getSurveyFemale());
        if (options.size() > 1) {
            maleText.setText(options.get(0));
            femaleText.setText(options.get(1));
        }

        relMale.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                // Pending auto-advance is cancelled and the answer reset before toggling. For
                // example, tapping male while female is on turns female off and male on, sets
                // answer to options.get(0) and auto-advances. Tapping male again turns it off,
                // leaving answer "" with no auto-advance.
                cancelAutoNext();
                answer = "";
                relFemale.setBackground(femaleOff);
                relFemale.setTag(FEMALE_OFF);
                if (relMale.getTag().equals(MALE_OFF)) {
                    relMale.setBackground(maleOn);
                    relMale.setTag(MALE_ON);
                    if (options.size() > 1) {
                        answer = options.get(0);
                    }
                    performAutoNext();
                } else if (relMale.getTag().equals(MALE_ON)) {
                    relMale.setBackground(maleOff);
                    relMale.setTag(MALE_OFF);
                }
            }
        });

        relFemale.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View view) {
                // Same toggle as the male tile with the roles swapped; a selected female tile
                // answers options.get(1).
                cancelAutoNext();
                answer = "";
                relMale.setBackground(maleOff);
                relMale.setTag(MALE_OFF);
                if (relFemale.getTag().equals(FEMALE_OFF)) {
                    relFemale.setBackground(femaleOn);
                    relFemale.setTag(FEMALE_ON);
                    if (options.size() > 1) {
                        answer = options.get(1);
                    }
                    performAutoNext();
                } else if (relFemale.getTag().equals(FEMALE_ON)) {
                    relFemale.setBackground(femaleOff);
                    relFemale.setTag(FEMALE_OFF);
                }
            }
        });
        //initial tag
        relMale.setTag(MALE_OFF);
        // Tags must be set before any tap, since both click handlers call equals on getTag().
        relFemale.setTag(FEMALE_OFF);

        LinearLayout inflateLayout = (LinearLayout) view.findViewById(R.id.linOption);
        inflateLayout.addView(maleView);
        inflateLayout.addView(femaleView);
        String bodyColor = theme.getBodyIconColor();
        // The on and off drawables are tinted with the body icon colour, and both tiles start in
        // the off state.
        femaleOff = GalreNorUtil.getDrawableFromColor(bodyColor, R.drawable.ic_female_off2);
        maleOff = GalreNorUtil.getDrawableFromColor(bodyColor, R.drawable.ic_male_off2);
        femaleOn = GalreNorUtil.getDrawableFromColor(bodyColor, R.drawable.ic_female_on2);
        maleOn = GalreNorUtil.getDrawableFromColor(bodyColor, R.drawable.ic_male_on2);
        relFemale.setBackground(femaleOff);
        relMale.setBackground(maleOff);
        setQuestionText();
        maleText.setTextColor(logoColor);
        femaleText.setTextColor(logoColor);
    }

    @Override
    public Boolean validate() {
        // A required question passes only when a tile is on; unlike some controls, no error
        // message is set here.
        if (question.getRequired()) {
            return GalreNorUtil.hasValue(getAnswer());
        } else {
            return true;
        }
    }

    @Override
    public String getAnswer() {
        return this.answer;
    }

    @Override
    public void setAnswer(String value) {
        // A null value, or one matching neither option, leaves selection and answer unchanged.
        // With options "Male" and "Female", the value "Female" turns the female tile on and the
        // male tile off.
        if (value != null) {
            if (options.size() > 1) {
                if (value.equals(options.get(0))) { //male
                    answer = options.get(0);
                    relMale.setBackground(maleOn);
                    relFemale.setBackground(femaleOff);
                    relMale.setTag(MALE_ON);
                    relFemale.setTag(FEMALE_OFF);
                } else if (value.equals(options.get(1))) { //female
                    answer = options.get(1);
                    relFemale.setBackground(femaleOn);
                    relMale.setBackground(maleOff);
                    relMale.setTag(MALE_OFF);
                    relFemale.setTag(FEMALE_ON);
                }
            }
        }
    }

    @Override
    public void clear() {
        // Both tiles return to off and the answer to "", without triggering auto-advance.
        super.clear();
        answer = "";
        relFemale.setBackground(femaleOff);
        relFemale.setTag(FEMALE_OFF);
        relMale.setBackground(maleOff);
        relMale.setTag(MALE_OFF);
    }

    @Override
    public void showError() {

    }
}
