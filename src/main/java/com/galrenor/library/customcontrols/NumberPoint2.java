/*
 * Builds a question control that shows one tappable numbered item for each whole number from the
 * question's minimum to its maximum length, with at most one of them selected. Each constructor
 * sets the context and row layout before initView. initView inflates the items into the row and
 * records each one as a radio model in the inherited radios list. Selection, answer and validation
 * then run through the methods of NumberPointBase. The standalone form adds media, question text
 * and end captions and moves on after a tap, while the grid form shows bare items with a box
 * behind the chosen one.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.model.NRadioModel;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SingleClickListener;
import com.ralvanix.application.TGApplication;

import java.util.ArrayList;

/**
 * This class is used for providing number point 2 template UI. We'll get the min and max value to show the number points
 * and based on the selection. Need to change the radio based on the selection
 */
public class NumberPoint2 extends NumberPointBase {

    /**
     * Standalone form: the listener must be non-null, because the context is read from it before
     * any view is built.
     */
    public NumberPoint2(QuestionTable question, QuestionHolder listener) {
        super(question, listener, false);
        setContext(listener.getContext());
        setRow(R.layout.row_question_type_number_scale2);
        initView(listener.getContext());
        afterInit();
    }

    /**
     * Grid form: insideGrid must be set before initView, which reads it to skip media, question
     * text and captions and to choose the grid drawables.
     */
    public NumberPoint2(QuestionTable question, Context context, int headerLayoutId, int footerLayoutId) {
        super(question, null, false);
        setContext(context);
        setRow(R.layout.row_question_type_number_scale_grid2);
        insideGrid = true;
        initView(context);
        afterInit();
    }

    @Override
    public void initView(Context context) {
        // Each item asks for one twelfth of the screen width, e.g. 1080 px gives 90 px, and the
        // weight given below shares out any room left in the row.
        int screenWidth = (getScreenWidth() / 12);
        ThemeTwo theme = ThemeManager.getInstance().getTheme2();

        if (!insideGrid) {
            initMediaViews(context);
            setQuestionText();
        }

        // Inside a grid an unselected item has no background and the chosen one gets a tinted box;
        // outside a grid both states use tinted scale icons.
        coloredDrawableOff = insideGrid ? null : GalreNorUtil.getDrawableFromColor(theme.getBodyIconColor(), R.drawable.ic_number_scale_off);
        coloredDrawableOn = GalreNorUtil.getDrawableFromColor(theme.getBodyIconColor(), insideGrid ? R.drawable.bg_box : R.drawable.ic_number_scale_on);
        radios = new ArrayList<>();

        setDataLookup(null, theme);

        LinearLayout linearCount = view.findViewById(R.id.linRating);
        // Min and max length must be empty or parse as integers; an empty bound gives no items. Both
        // bounds are inclusive, so min 1 and max 5 gives five items, and min greater than max gives none.
        boolean hasRange = !TextUtils.isEmpty(question.getMinLength()) && !TextUtils.isEmpty(question.getMaxLength());
        int minValue = hasRange ? Integer.parseInt(question.getMinLength()) : 1;
        int maxValue = hasRange ? Integer.parseInt(question.getMaxLength()) : 0;
        for (int i = minValue; i <= maxValue; i++) {
            View itemView = View.inflate(TGApplication.getContext(), R.layout.custom_number_scale2, null);
            ImageView imageView = itemView.findViewById(R.id.img);
            imageView.setBackground(coloredDrawableOff);
            TextView textView = itemView.findViewById(R.id.txtLabel);
            textView.setText(String.valueOf(i));
            textView.setTextColor(GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme2().getBodyTextColor()));
            // The image id equals the item's number, which is how setCheckedPill finds this image
            // again from the model id; the item's tag carries the same number for the click
            // handler below.
            imageView.setId(i);
            imageView.setTag(R.string.tag_option_text, String.valueOf(i));
            itemView.setTag(i);
            itemView.setTag(R.string.tag_question_model, question);
            itemView.setOnClickListener(new SingleClickListener() {
                @Override
                public void performClick(View v) {
                    // A second tap on the chosen item clears it, because setCheckedPill only turns
                    // an item on when it was off; auto-advance follows only outside a grid.
                    cancelAutoNext();
                    int id = Integer.parseInt(v.getTag().toString());
                    setCheckedPill(id);
                    if (!insideGrid) performAutoNext();
                }
            });

            NRadioModel radioModel = new NRadioModel();
            radioModel.setId(i);
            radioModel.setText(String.valueOf(i));
            radioModel.setSelected(false);
            radioModel.setView(itemView);
            radios.add(radioModel);

            itemView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 16.0f));
            linearCount.addView(itemView);
        }

        if (!insideGrid) {
            initLabels();
        }
    }
}
