/*
 * Builds a themed single-choice control whose last option is a free-text field instead of a radio
 * image. initView sets the theme-two lookup and the tinted on/off drawables, then renders.
 * renderOptions sends template type 4 on tablets to the tablet layout. Otherwise it builds media
 * views and defers to the base renderer, which calls back into initRadioButtonView once per
 * option.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrenor.library.R;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.utils.GalreNorUtil;
import com.ralvanix.application.TGApplication;
import com.ralvanix.util.TGAndroidUtil;
import com.ralvanix.util.TGUtil;

import java.util.ArrayList;
import java.util.List;

public class RadioTTWithText2 extends RadioTT2Base {
    public RadioTTWithText2(QuestionTable question, Context ctx) {
        // The third argument is true only for template type 4, the same test renderOptions uses to
        // pick the tablet layout.
        super(question, ctx,question.getTemplateType().intValue() == 4);
    }

    @Override
    public void initView(Context context) {
        optionsRelatedManipulations(true);

        ThemeTwo theme2 = ThemeManager.getInstance().getTheme2();
        setDataLookup(null,theme2);

        // The tinted drawables must exist before renderOptions runs, because initRadioButtonView
        // puts coloredDrawableOff on each radio image.
        coloredDrawableOff = GalreNorUtil.getDrawableFromColor(theme2.getBodyIconColor(), R.drawable.ic_radio_off);
        coloredDrawableOn = GalreNorUtil.getDrawableFromColor(theme2.getBodyIconColor(), R.drawable.ic_radio_on);

        renderOptions();
    }

    @Override
    protected void renderOptions() {
        ThemeTwo theme2 = ThemeManager.getInstance().getTheme2();
        radios = new ArrayList<>();
        // Both conditions are needed: template type 4 on a phone still goes through the media
        // views and the base renderer.
        if (question.getTemplateType().intValue() == 4 && TGAndroidUtil.isTablet()) {
            initViewForTablet(question.getFilteredOptionsList(question.getQuestionId()),theme2);
        }
        else {
            initMediaViews(context);
            super.renderOptions();
        }
    }

    @Override
    protected void initRadioButtonView(List<String> options, ThemeTwo theme2, LinearLayout mainLayout, LinearLayout.LayoutParams params, String text, int i) {
        View viewForRadio;
        // index is one-based, so the last option matches options.size(); with four options, i = 3
        // gives index 4 and the text field.
        int index = i + 1;
        if (index == options.size()) {
            viewForRadio = View.inflate(TGApplication.getContext(), R.layout.grid_edit_text2, null);
            EditText etOther = viewForRadio.findViewById(R.id.etOther);
            etOther.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void afterTextChanged(Editable editable) {
                    // Typing any non-empty text selects the free-text option; clearing the text
                    // leaves the current selection as it is.
                    if (TGUtil.hasValue(editable.toString())) {
                        setCheckedPill(index);
                    }
                }
            });

            // The minimum width shrinks as the option count grows: four options give 10 - 4 = 6
            // ems.
            etOther.setMinEms(10 - index);
        } else {
            viewForRadio = View.inflate(TGApplication.getContext(), R.layout.custom_radio_for_group_radio_grid2, null);
            viewForRadio.setOnClickListener(this);

            ImageView imgv = viewForRadio.findViewById(R.id.img);
            imgv.setBackground(coloredDrawableOff);
            // The image id is the same one-based index, not the loop position i.
            imgv.setId(index);
            imgv.setTag(R.string.tag_option_text, text);
        }

        // Both branches end by handing the inflated view, label and one-based index to the
        // overload that takes a view.
        initRadioButtonView(viewForRadio,text,index,theme2, mainLayout, params);
    }
}
