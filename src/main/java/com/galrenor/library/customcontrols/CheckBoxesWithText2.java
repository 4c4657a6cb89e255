/*
 * Builds a theme 2 multi-select question with per-option free-text fields, placing each option in
 * its own table row. The constructor sets the row layout and the context, runs initView, then
 * afterInit. initView handles the option lists first, then the question media, the media group and
 * the question text, and ends with renderOptions. renderOptions tints the off and on checkbox
 * drawables with the theme 2 icon color. It then rebuilds the table and the ckbs list so each row,
 * Ckb entry and tag share one index. setValueInEditText and applyThemeToET reveal an option's
 * etOther field and style it with theme 2 colors.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.model.Ckb;
import com.galrenor.library.utils.GalreNorUtil;
import com.ralvanix.application.TGApplication;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxesWithText2 extends CheckBoxesWithTextBase
{
    public CheckBoxesWithText2(QuestionTable question, Context ctx)
    {
        // Passes false as the base flag; CheckBoxesWithText passes true.
        super(question, false, ctx);
        setRow(R.layout.row_question_type_checkboxes_with_text2);
        setContext(ctx);
        initView(ctx);
        afterInit();
    }

    @Override
    protected void initView(Context context)
    {
        // Runs ahead of the media setup here, whereas CheckBoxes2 runs it after.
        optionsRelatedManipulations(true);
        initMediaViews(context);
        initFieldOptionsMediaGroup();

        setQuestionText();
        renderOptions();
    }

    @Override
    protected void renderOptions()
    {
        // Theme 2 colors are read on each render, so a theme change appears on the next render.
        ThemeTwo currentTheme = ThemeManager.getInstance().getTheme2();
        int textColor = GalreNorUtil.getColorFromString(currentTheme.getBodyTextColor());
        coloredDrawableOff = GalreNorUtil.getDrawableFromColor(currentTheme.getBodyIconColor(), R.drawable.ic_ckb_off2);
        coloredDrawableOn = GalreNorUtil.getDrawableFromColor(currentTheme.getBodyIconColor(), R.drawable.ic_ckb_on2);
        // A new list on each render means earlier entries and their selections are dropped, and
        // each new entry starts unselected.
        ckbs = new ArrayList<>();

        TableLayout tblMain = view.findViewById(R.id.table_main);
        // Clearing first keeps repeated renders from stacking duplicate rows.
        tblMain.removeAllViews();

        List<String> options = question.getFilteredOptionsList(question.getQuestionId().intValue());
        // Without options, the table and ckbs both stay empty.
        if (GalreNorUtil.hasValue(options))
        {
            // Width 0 with weight 1 lets the option view fill its row by weight. This single
            // params object is shared by every option view.
            TableRow.LayoutParams lp = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

            // Computed once and reused for every option's media frame.
            int mediaWidth = getMediaWidth(0.3, 0.4);

            for (int i = 0; i < options.size(); i++)
            {
                String option = options.get(i);

                // Inflates the text-entry checkbox layout, which setValueInEditText later searches
                // for etOther.
                View ckbView = View.inflate(TGApplication.getContext(), R.layout.custom_checkbox_with_text2, null);

                ImageView ivMedia = ckbView.findViewById(R.id.imgMedia);
                ImageView imgMediaCheck = ckbView.findViewById(R.id.imgMediaCheck);
                FrameLayout frameMedia = ckbView.findViewById(R.id.frameMedia);
                ((GradientDrawable) frameMedia.getBackground()).setStroke(1, GalreNorUtil.getColorFromString(currentTheme.getBodyIconColor()));
                imgMediaCheck.setBackground(GalreNorUtil.getDrawableFromColor(ThemeManager.getInstance().getTheme2().getBodyIconColor(), R.drawable.ic_ckb_off2));
                ImageView ckb = ckbView.findViewById(R.id.img_ckb);

                TextView txtOption = ckbView.findViewById(R.id.txtLabel);
                txtOption.setText(option);
                txtOption.setTextColor(textColor);

                // One switch covers every option. With no option media, the plain checkbox shows;
                // otherwise a media frame shows and the checkbox is hidden.
                if (getFieldOptionsMediaGroupList().isEmpty())
                {
                    frameMedia.setVisibility(View.GONE);
                    ckb.setVisibility(View.VISIBLE);
                }
                else
                {
                    frameMedia.setLayoutParams(new LinearLayout.LayoutParams(mediaWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // The placeholder stays until loadImage supplies this option's media.
                    ivMedia.setImageResource(R.drawable.ic_no_image);
                    loadImage(getMediaUrl(option), ivMedia, txtOption);
                    frameMedia.setVisibility(View.VISIBLE);
                    ckb.setVisibility(View.GONE);
                }

                // Index i links everything. For option 4, the tag is media_check_4, the checkbox
                // id and view tag are 4, and ckbs index 4 holds its Ckb.
                imgMediaCheck.setTag("media_check_" + i);

                ckb.setId(i);

                ckb.setBackground(coloredDrawableOff);
                // The option text is stored on the checkbox and the question model on the option
                // view, so a click handler can read both.
                ckb.setTag(R.string.tag_option_text, option);

                ckbView.setTag(i);

                ckbView.setTag(R.string.tag_question_model, question);
                ckbView.setOnClickListener(this);

                Ckb newCkb = new Ckb();
                newCkb.setId(i);
                newCkb.setText(option);
                newCkb.setSelected(false);
                newCkb.setView(ckbView);
                ckbs.add(newCkb);

                // Left and right margins, converted from dimension resources to pixels, are set on
                // every version.
                lp.setMargins((int) getResources().getDimension(R.dimen._35dp), (int) getResources().getDimension(R.dimen._10dp), (int) getResources().getDimension(R.dimen._25dp), (int) getResources().getDimension(R.dimen._10dp));

                // Only API 17 and later have the start and end setters, which mirror the margins
                // in right-to-left layouts.
                if (android.os.Build.VERSION.SDK_INT > 16)
                {
                    lp.setMarginStart((int) getResources().getDimension(R.dimen._35dp));
                    lp.setMarginEnd((int) getResources().getDimension(R.dimen._25dp));
                }

                ckbView.setLayoutParams(lp);

                // One TableRow per option, padded on both sides; the relative padding is applied
                // only on API 17 and later.
                TableRow tr = new TableRow(TGApplication.getContext());
                TableRow.LayoutParams trlp = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                tr.setLayoutParams(trlp);
                tr.setPadding((int) getResources().getDimension(R.dimen._40dp), 0, (int) getResources().getDimension(R.dimen._25dp), 0);
                if (android.os.Build.VERSION.SDK_INT > 16)
                    tr.setPaddingRelative((int) getResources().getDimension(R.dimen._40dp), 0, (int) getResources().getDimension(R.dimen._25dp), 0);

                tr.addView(ckbView);
                tblMain.removeView(tr);

                tblMain.addView(tr);
            }
        }
    }

    @Override
    protected void setValueInEditText(Ckb ckb, String string)
    {
        // Requires the option view to hold an etOther field. It repeats applyThemeToET's
        // visibility and theme steps before writing the text.
        EditText etOther = ckb.getView().findViewById(R.id.etOther);
        etOther.setVisibility(View.VISIBLE);
        setEditTextTheme(etOther, ThemeManager.getInstance().getTheme2().getBodyIconColor());
        etOther.setTextColor(GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme2().getInputTextColor()));
        etOther.setText(string);
    }

    @Override
    protected void applyThemeToET(EditText editText)
    {
        // Shows the field, tints it with the theme 2 body icon color, and sets the theme 2 input
        // text color.
        editText.setVisibility(View.VISIBLE);
        setEditTextTheme(editText, ThemeManager.getInstance().getTheme2().getBodyIconColor());
        editText.setTextColor(GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme2().getInputTextColor()));
    }
}
