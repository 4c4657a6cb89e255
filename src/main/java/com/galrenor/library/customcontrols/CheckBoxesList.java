/*
 * Builds a multi-select question row in the first theme, stacking one inflated option view per
 * filtered option in a vertical column. The private constructor runs initView and afterInit. The
 * public constructor chains to it with the holder's context and only then stores the holder as
 * listener. initView runs the base setup, the option list handling and the theme 1 drawable setup,
 * then renderOptions rebuilds the column and the ckbs list together. Read-only questions get a
 * disabled checkbox background, and the column's controls are switched off.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.model.Ckb;
import com.galrenor.library.utils.GalreNorUtil;
import com.ralvanix.application.TGApplication;
import com.ralvanix.util.TGAndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxesList extends CheckBoxBase
{

    private CheckBoxesList(QuestionTable question, Context context)
    {
        super(question, true, context);
        setRow(R.layout.row_question_type_checkboxes);
        initView(context);
        afterInit();
    }


    public CheckBoxesList(QuestionTable question, QuestionHolder questionHolder)
    {
        this(question, questionHolder.getContext());
        // Assigned only after initView and afterInit have already run in the chained constructor.
        listener = questionHolder;
    }

    @Override
    protected void initView(Context context)
    {
        super.initView(context);
        optionsRelatedManipulations(false);
        // renderOptions uses coloredDrawableOff but, unlike the theme 2 classes, does not assign
        // it itself.
        setDrawableForTheme1();
        renderOptions();
    }

    @Override
    protected void renderOptions()
    {
        // Replaced on each render, so earlier entries and their selections are dropped.
        ckbs = new ArrayList<>();

        List<String> options = question.getFilteredOptionsList(question.getQuestionId().intValue());
        LinearLayout col1 = view.findViewById(R.id.linCol1);

        col1.removeAllViews();

        // No options leaves both the column and ckbs empty.
        if (GalreNorUtil.hasValue(options))
        {
            // The 14sp dimension is already in pixels, so it is applied with COMPLEX_UNIT_PX to
            // avoid scaling it twice. Only tablets get this size.
            float pixel = TGApplication.getContext().getResources().getDimension(R.dimen._14sp);

            // One params object is shared by all option views: full width, with a 5-pixel bottom
            // margin set in the loop.
            LinearLayout.LayoutParams ckbLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            for (int i = 0; i < options.size(); i++)
            {
                View ckbView = View.inflate(TGApplication.getContext(), R.layout.custom_checkbox, null);
                ImageView ivMedia = ckbView.findViewById(R.id.imgMedia);
                ImageView imgMediaCheck = ckbView.findViewById(R.id.imgMediaCheck);
                FrameLayout frameMedia = ckbView.findViewById(R.id.frameMedia);
                ((GradientDrawable) frameMedia.getBackground()).setStroke(1, GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme1().getBodyIconColor()));
                imgMediaCheck.setBackground(coloredDrawableOff);

                ImageView ckb = ckbView.findViewById(R.id.img_ckb);

                TextView txtOption = ckbView.findViewById(R.id.txtLabel);
                txtOption.setText(options.get(i));
                if (TGAndroidUtil.isTablet())
                    txtOption.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixel);

                txtOption.setTextColor(GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme1().getQuestionTextColor()));

                // With no option media, every option shows the plain checkbox; otherwise every
                // option shows a media frame instead.
                if (getFieldOptionsMediaGroupList().isEmpty())
                {
                    frameMedia.setVisibility(View.GONE);
                    ckb.setVisibility(View.VISIBLE);
                }
                else
                {
                    frameMedia.setLayoutParams(new LinearLayout.LayoutParams(getMediaWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                    ivMedia.setImageResource(R.drawable.ic_no_image);
                    loadImage(getMediaUrl(options.get(i)), ivMedia, txtOption);
                    frameMedia.setVisibility(View.VISIBLE);
                    ckb.setVisibility(View.GONE);
                }

                // Tags, ids and the Ckb all use index i, so option 2's view, checkbox id and ckbs
                // entry line up.
                imgMediaCheck.setTag("media_check_" + i);

                ckb.setId(i);
                ckb.setTag(R.string.tag_option_text, options.get(i));
                // Read-only checkboxes get the disabled background, built with color #FFFFFF,
                // instead of the off drawable.
                if (question.getIsReadOnly())
                    ckb.setBackground(GalreNorUtil.getDrawableFromColor("#FFFFFF", R.drawable.disable_checkbox_bg));
                else
                    ckb.setBackground(coloredDrawableOff);

                ckbView.setTag(i);
                ckbView.setTag(R.string.tag_question_model, question);
                ckbView.setOnClickListener(this);

                Ckb newCkb = new Ckb();
                newCkb.setId(i);
                newCkb.setText(options.get(i));
                newCkb.setSelected(false);
                newCkb.setView(ckbView);
                ckbs.add(newCkb);

                ckbLp.setMargins(0, 0, 0, 5);
                ckbView.setLayoutParams(ckbLp);

                col1.addView(ckbView);
                // This runs after each added view, so each pass disables every option added so
                // far. After the last pass, all options in the column are disabled.
                if (question.getIsReadOnly())
                    GalreNorUtil.disableEnableControls(false, col1);
            }
        }
    }
}
