/*
 * Theme-two single-choice control that builds every option with the grid2 radio layout and 1-based
 * ids. The base constructor calls initView, so this class's initView rebuilds radios, tinted
 * drawables and media views before the public constructor assigns the listener.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.utils.GalreNorUtil;
import com.ralvanix.application.TGApplication;

import java.util.ArrayList;
import java.util.List;

public class RadioTT2 extends RadioTT2Base {

    public RadioTT2(QuestionTable question, QuestionHolder listener) {
        this(question, listener.getContext());
        this.listener = listener;
    }

    private RadioTT2(QuestionTable question, Context context) {
        super(question, context, false);
    }

    @Override
    public void initView(Context context) {
        this.radios = new ArrayList<>();
        optionsRelatedManipulations(false);
        ThemeTwo theme = ThemeManager.getInstance().getTheme2();
        // Both drawables are built once per render and shared by every option's icon.
        coloredDrawableOff = GalreNorUtil.getDrawableFromColor(theme.getBodyIconColor(), R.drawable.ic_radio_off);
        coloredDrawableOn = GalreNorUtil.getDrawableFromColor(theme.getBodyIconColor(), R.drawable.ic_radio_on);
        setDataLookup(null, theme);
        initMediaViews(context);
        initViewForMobile(question.getFilteredOptionsList(question.getQuestionId().intValue()), theme);
    }

    @Override
    protected void initRadioButtonView(List<String> options, ThemeTwo theme, LinearLayout linearLayoutRadio, LinearLayout.LayoutParams layoutParamsLinear, String optionText, int position) {
        final View convertView = View.inflate(TGApplication.getContext(), R.layout.custom_radio_for_group_radio_grid2, null);
        final ImageView imgRadio = (ImageView) convertView.findViewById(R.id.img);
        imgRadio.setBackground(coloredDrawableOff);
        // Ids become 1-based here. The incremented position goes to the icon id and, through the
        // base overload, to the view tag and the model id.
        position++;
        imgRadio.setId(position);
        imgRadio.setTag(R.string.tag_option_text, optionText);

        convertView.setOnClickListener(this);

        initRadioButtonView(convertView, optionText, position, theme, linearLayoutRadio, layoutParamsLinear);
    }

}
