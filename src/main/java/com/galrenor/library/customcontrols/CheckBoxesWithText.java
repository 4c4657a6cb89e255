/*
 * Builds a theme 1 multi-select question whose options can carry a free-text entry, laid out as a
 * vertical column of inflated option views. The private constructor stores the context and runs
 * initView and afterInit. The public constructor then assigns the holder as listener, the same
 * order CheckBoxesList uses. renderOptions rebuilds the column and ckbs together, and it makes
 * this object each Ckb's text watcher and focus listener. setValueInEditText and applyThemeToET
 * reveal an option's etOther field and style it with theme 1 colors.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public class CheckBoxesWithText extends CheckBoxesWithTextBase
{

    private CheckBoxesWithText(QuestionTable question, Context context)
    {
        super(question, true, context);
        this.context = context;
        setRow(R.layout.row_question_type_checkboxes);
        initView(context);
        afterInit();
    }


    public CheckBoxesWithText(QuestionTable question, QuestionHolder questionHolder)
    {
        this(question, questionHolder.getContext());
        // The listener is only set once initView and afterInit have finished.
        listener = questionHolder;
    }

    @Override
    protected void initView(Context context)
    {
        super.initView(context);
        // Passes true, where the plain checkbox list passes false.
        optionsRelatedManipulations(true);
        setDrawableForTheme1();
        renderOptions();
    }

    @Override
    protected void renderOptions()
    {
        // This one params object is set on the column and on every option view, so any change to
        // it reaches all of them. The loop gives it a 5-pixel bottom margin.
        LinearLayout.LayoutParams ckbLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        ckbs = new ArrayList<>();

        LinearLayout col1 = view.findViewById(R.id.linCol1);
        col1.setLayoutParams(ckbLp);
        // Clearing first means each render replaces the old option views instead of adding to
        // them.
        col1.removeAllViews();

        List<String> options = question.getFilteredOptionsList(question.getQuestionId().intValue());
        // No options leaves the column empty and ckbs empty.
        if (GalreNorUtil.hasValue(options))
        {
            // The dimension is already in pixels and is applied with COMPLEX_UNIT_PX, so it is not
            // scaled again. It is used on tablets only.
            float pixel = TGApplication.getContext().getResources().getDimension(R.dimen._14sp);

            for (int i = 0; i < options.size(); i++)
            {
                String option = options.get(i);

                View ckbView = View.inflate(TGApplication.getContext(), R.layout.custom_checkbox, null);

                ImageView ivMedia = ckbView.findViewById(R.id.imgMedia);
                ImageView imgMediaCheck = ckbView.findViewById(R.id.imgMediaCheck);
                FrameLayout frameMedia = ckbView.findViewById(R.id.frameMedia);
                ((GradientDrawable) frameMedia.getBackground()).setStroke(1, GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme1().getBodyIconColor()));

                ImageView ckb = ckbView.findViewById(R.id.img_ckb);

                TextView txtOption = ckbView.findViewById(R.id.txtLabel);
                txtOption.setText(option);
                if (TGAndroidUtil.isTablet())
                    txtOption.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixel);

                txtOption.setTextColor(GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme1().getQuestionTextColor()));

                // If the question has no option media, every option shows the plain checkbox.
                // Otherwise every option shows a media frame and hides the checkbox.
                if (getFieldOptionsMediaGroupList().isEmpty())
                {
                    frameMedia.setVisibility(View.GONE);
                    ckb.setVisibility(View.VISIBLE);
                }
                else
                {
                    frameMedia.setLayoutParams(new LinearLayout.LayoutParams(getMediaWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                    ivMedia.setImageResource(R.drawable.ic_no_image);
                    loadImage(getMediaUrl(option), ivMedia, txtOption);
                    frameMedia.setVisibility(View.VISIBLE);
                    ckb.setVisibility(View.GONE);
                }

                // The media check tag, checkbox id, view tag and Ckb id all use i. For the first
                // option they are media_check_0, 0, 0 and ckbs index 0.
                imgMediaCheck.setTag("media_check_" + i);
                imgMediaCheck.setBackground(GalreNorUtil.getDrawableFromColor(ThemeManager.getInstance().getTheme1().getBodyIconColor(), R.drawable.ic_ckb_off2));
                ckb.setId(i);

                // Built from the theme 1 icon color each time, rather than taken from
                // coloredDrawableOff.
                ckb.setBackground(GalreNorUtil.getDrawableFromColor(ThemeManager.getInstance().getTheme1().getBodyIconColor(), R.drawable.ic_ckb_off2));
                ckb.setTag(R.string.tag_option_text, option);

                ckbView.setTag(i);
                ckbView.setTag(R.string.tag_question_model, question);
                ckbView.setOnClickListener(this);

                Ckb newCkb = new Ckb();
                newCkb.setId(i);
                newCkb.setText(option);
                newCkb.setSelected(false);
                newCkb.setView(ckbView);
                // This object receives the Ckb's text-change and focus-change callbacks.
                newCkb.addTextWatcher(this);
                newCkb.addFocusChangeListener(this);

                ckbs.add(newCkb);

                ckbLp.setMargins(0, 0, 0, 5);
                ckbView.setLayoutParams(ckbLp);

                col1.addView(ckbView);
            }
        }
    }


    @Override
    protected void setValueInEditText(Ckb ckb, String string)
    {
        // The option view must contain an etOther field. applyThemeToET shows and themes it before
        // the text is written.
        EditText etOther = ckb.getView().findViewById(R.id.etOther);
        applyThemeToET(etOther);
        etOther.setText(string);
    }


    @Override
    protected void applyThemeToET(EditText editText)
    {
        // Makes the field visible, tints it with the body icon color, then sets the input text
        // color from theme 1.
        editText.setVisibility(View.VISIBLE);
        setEditTextTheme(editText, ThemeManager.getInstance().getTheme1().getBodyIconColor());
        editText.setTextColor(GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme1().getInputTextColor()));
    }
}
