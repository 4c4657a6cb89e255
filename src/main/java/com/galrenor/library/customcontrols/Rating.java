/*
 * Theme 1 star rating question. initView adds one star view per point of maxLength to linRating.
 * Each star is tagged with its index and backed by an NRadioModel in radios, in the same order.
 * Star drawables come from theme 1's body icon colour, and evenClicked passes clicks on to
 * onValueChanged.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.model.NRadioModel;
import com.galrenor.library.utils.GalreNorUtil;
import com.ralvanix.application.TGApplication;

import java.util.ArrayList;
import java.util.List;

public class Rating extends RatingBase {

    private Rating(QuestionTable model, Context context) {
        super(model, true);
        setContext(context);
        setRow(R.layout.row_question_type_rating);
        initView(context);
        afterInit();
    }

    /**
     * listener is set only after the private constructor has already run initView and afterInit.
     */
    public Rating(QuestionTable model, QuestionHolder listener) {
        this(model, listener.getContext());
        this.listener = listener;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        ThemeOne theme1 = ThemeManager.getInstance().getTheme1();
        setDrawableForTheme1();
        radios = new ArrayList<>();
        LinearLayout linearRating = view.findViewById(R.id.linRating);
        setDataLookup(null, theme1);
        // each star gets a tenth of the screen width
        int size = getScreenWidth() / 10;

        List<String> options = question.getOptions();

        // The options list only decides whether any stars are drawn; their count comes from
        // maxLength.
        if (GalreNorUtil.hasValue(options)) {
            // A non-empty maxLength string is parsed as the star count, e.g. "5" gives five stars.
            // An empty one leaves maxLength at its existing value.
            if(!question.getMaxLength().isEmpty()) { maxLength = Integer.parseInt(question.getMaxLength()); }
            for (int i = 0; i < maxLength; i++) {
                View rowView = View.inflate(TGApplication.getContext(), R.layout.custom_rating, null);
                ImageView img = rowView.findViewById(R.id.img);
                // Each star gets its own off drawable, built from the theme 1 icon colour.
                img.setBackground(GalreNorUtil.getDrawableFromColor(theme1.getBodyIconColor(), R.drawable.ic_star_off2));
                TextView txtLabel = rowView.findViewById(R.id.txtLabel);
                txtLabel.setText("");

                img.setId(i);
                rowView.setTag(i);
                rowView.setTag(R.string.tag_question_model, question);
                rowView.setOnClickListener(this);

                NRadioModel radio = new NRadioModel();
                radio.setId(i);
                radio.setSelected(false);
                radio.setView(rowView);
                radios.add(radio);

                // Base width is size, e.g. 108 px on a 1080 px screen. Weight 1 spreads any
                // leftover space equally among the stars, and each has a 5 px bottom margin.
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                p.weight = 1;
                p.setMargins(0, 0, 0, 5);
                rowView.setLayoutParams(p);
                linearRating.addView(rowView);
            }
        }
    }

    /**
     * When theme 1 is missing, coloredDrawableOff and coloredDrawableOn are left unchanged.
     */
    public void setDrawableForTheme1(){
        ThemeOne theme1 = ThemeManager.getInstance().getTheme1();
        if(theme1 == null) return;
        coloredDrawableOff = GalreNorUtil.getDrawableFromColor(theme1.getBodyIconColor(), R.drawable.ic_star_off2);
        coloredDrawableOn = GalreNorUtil.getDrawableFromColor(theme1.getBodyIconColor(), R.drawable.ic_star_on2);
    }

    @Override
    protected void evenClicked() {
        onValueChanged();
    }

}
