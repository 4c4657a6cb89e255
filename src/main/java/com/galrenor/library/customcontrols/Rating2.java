/*
 * Theme 2 star rating question. initView skips the base setup and builds theme 2 star drawables.
 * It then adds maxLength star views to linRating, each with a matching NRadioModel in radios,
 * indexed from 0. evenClicked does nothing here.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrenor.library.R;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.model.NRadioModel;
import com.galrenor.library.utils.GalreNorUtil;
import com.ralvanix.application.TGApplication;

import java.util.ArrayList;
import java.util.List;

public class Rating2 extends RatingBase {

    /**
     * Takes a Context directly and sets no listener.
     */
    public Rating2(QuestionTable model, Context context) {
        super(model, false);
        setContext(context);
        setRow(R.layout.row_question_type_rating2);
        initView(context);
        afterInit();
    }

    @Override
    protected void initView(Context context) {
        initMediaViews(context);
        ThemeTwo theme2 = ThemeManager.getInstance().getTheme2();
        setQuestionText();
        radios = new ArrayList<>();
        LinearLayout linearRating = view.findViewById(R.id.linRating);
        // Drawables are built before the loop because every star uses coloredDrawableOff as its
        // initial background.
        coloredDrawableOff = GalreNorUtil.getDrawableFromColor(theme2.getBodyIconColor(), R.drawable.ic_star_off2);
        coloredDrawableOn = GalreNorUtil.getDrawableFromColor(theme2.getBodyIconColor(), R.drawable.ic_star_on2);

        setDataLookup(null, theme2);
        List<String> options = question.getOptions();
        // each star gets a tenth of the screen width
        int size = getScreenWidth() / 10;
        if (GalreNorUtil.hasValue(options)) {
            // One params object is shared by all stars: a tenth of the screen width, weight 1 and
            // a 5 px bottom margin. For example, a 720 px screen gives 72 px per star before
            // weighting.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            p.setMargins(0, 0, 0, 5);
            // The star count comes from maxLength, taken from the question when its string is
            // non-empty. The options list only decides whether any stars are drawn.
            if(!question.getMaxLength().isEmpty()) { maxLength = Integer.parseInt(question.getMaxLength()); }
            for (int i = 0; i < maxLength; i++) {
                View rowView = View.inflate(TGApplication.getContext(), R.layout.custom_rating2, null);
                ImageView img = rowView.findViewById(R.id.img);

                NRadioModel radio = new NRadioModel();
                // All stars share the same coloredDrawableOff instance as their background.
                img.setBackground(coloredDrawableOff);
                img.setId(i);
                rowView.setTag(i);
                rowView.setTag(R.string.tag_question_model, question);
                rowView.setOnClickListener(this);

                radio.setId(i);
                radio.setSelected(false);
                radio.setView(rowView);
                radios.add(radio);

                rowView.setLayoutParams(p);
                linearRating.addView(rowView);
            }
        }
    }

    @Override
    protected void evenClicked() {

    }
}
