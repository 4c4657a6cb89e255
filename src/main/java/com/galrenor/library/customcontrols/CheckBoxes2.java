/*
 * Builds a multi-select question row in the second theme, with each answer option in its own table
 * row. The constructor sets the row layout, runs initView and then afterInit. initView prepares
 * the question media, the option media group, the question text and the option lists, and ends
 * with renderOptions. renderOptions rebuilds the table and the ckbs list together, so each option
 * view and its Ckb entry share one index. It also sets the inherited coloredDrawableOff and
 * coloredDrawableOn fields, and it routes clicks on every option view to this object.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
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

public class CheckBoxes2 extends CheckBoxBase
{

    public CheckBoxes2(QuestionTable question, Context context)
    {
        // Passes false as the base flag; CheckBoxesList passes true.
        super(question, false, context);
        setRow(R.layout.row_question_type_checkboxes2);

        initView(context);
        afterInit();
    }

    @Override
    protected void initView(Context context)
    {
        initMediaViews(context);
        initFieldOptionsMediaGroup();

        setQuestionText();
        optionsRelatedManipulations(false);
        renderOptions();
    }


    @Override
    protected void renderOptions()
    {
        // Colors are read from the second theme on each render, so a theme change shows on the
        // next render. Both checkbox drawables are tinted with the body icon color.
        ThemeTwo currentTheme = ThemeManager.getInstance().getTheme2();
        int textColor = GalreNorUtil.getColorFromString(currentTheme.getBodyTextColor());
        coloredDrawableOff = GalreNorUtil.getDrawableFromColor(currentTheme.getBodyIconColor(), R.drawable.ic_ckb_off2);
        coloredDrawableOn = GalreNorUtil.getDrawableFromColor(currentTheme.getBodyIconColor(), R.drawable.ic_ckb_on2);

        // A new list is made on each render, so earlier entries and their selections are dropped.
        // Every new entry starts unselected.
        ckbs = new ArrayList<>();

        TableLayout tblMain = view.findViewById(R.id.table_main);
        tblMain.removeAllViews();
        // With no filtered options, the table stays empty and ckbs stays an empty list.
        if (GalreNorUtil.hasValue(question.getFilteredOptionsList(question.getQuestionId().intValue())))
        {
            // Width 0 with weight 1 lets the option view fill its row by weight. This one params
            // object is shared by every option view.
            TableRow.LayoutParams lp = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

            // Computed once and reused for every media frame in the loop.
            int mediaWidth = getMediaWidth(0.3, 0.4);

            for (int i = 0; i < question.getFilteredOptionsList(question.getQuestionId().intValue()).size(); i++)
            {
                String option = question.getFilteredOptionsList(question.getQuestionId().intValue()).get(i);

                View checkboxView = View.inflate(TGApplication.getContext(), R.layout.custom_checkbox2, null);

                ImageView ivMedia = checkboxView.findViewById(R.id.imgMedia);
                ImageView imgMediaCheck = checkboxView.findViewById(R.id.imgMediaCheck);
                FrameLayout frameMedia = checkboxView.findViewById(R.id.frameMedia);
                ((GradientDrawable) frameMedia.getBackground()).setStroke(1, GalreNorUtil.getColorFromString(currentTheme.getBodyIconColor()));
                imgMediaCheck.setBackground(GalreNorUtil.getDrawableFromColor(ThemeManager.getInstance().getTheme2().getBodyIconColor(), R.drawable.ic_ckb_off2));

                ImageView ckb = checkboxView.findViewById(R.id.img_ckb);

                TextView txtOption = checkboxView.findViewById(R.id.txtLabel);
                txtOption.setText(option);
                txtOption.setTextColor(textColor);

                // One switch decides this for all options. With no option media, each option shows
                // the plain checkbox icon; otherwise each shows a media frame and hides the icon.
                if (getFieldOptionsMediaGroupList().isEmpty())
                {
                    frameMedia.setVisibility(View.GONE);
                    ckb.setVisibility(View.VISIBLE);
                }
                else
                {
                    frameMedia.setLayoutParams(new LinearLayout.LayoutParams(mediaWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // The placeholder image shows until loadImage fills in this option's media.
                    ivMedia.setImageResource(R.drawable.ic_no_image);
                    loadImage(getMediaUrl(option), ivMedia, txtOption);
                    frameMedia.setVisibility(View.VISIBLE);
                    ckb.setVisibility(View.GONE);
                }

                // Every identifier comes from the loop index. For the third option, the media
                // check is tagged media_check_2, the checkbox id and the view tag are 2, and ckbs
                // index 2 holds the Ckb for this view.
                imgMediaCheck.setTag("media_check_" + i);

                ckb.setId(i);
                ckb.setBackground(coloredDrawableOff);
                // The option text is tagged on the checkbox and the question model on the option
                // view, so a click handler can read both from the views.
                ckb.setTag(R.string.tag_option_text, option);

                checkboxView.setTag(i);
                checkboxView.setTag(R.string.tag_question_model, question);
                checkboxView.setOnClickListener(this);

                Ckb newCkb = new Ckb();
                newCkb.setId(i);
                newCkb.setText(option);
                newCkb.setSelected(false);
                newCkb.setView(checkboxView);
                ckbs.add(newCkb);

                // Margins are dimension resources converted to pixels; left and right are set on
                // every version.
                lp.setMargins((int) getResources().getDimension(R.dimen._35dp), (int) getResources().getDimension(R.dimen._10dp), (int) getResources().getDimension(R.dimen._25dp), (int) getResources().getDimension(R.dimen._10dp));

                // API 17 and later also get start and end margins, which mirror in right-to-left
                // layouts; those setters do not exist before API 17.
                if (android.os.Build.VERSION.SDK_INT > 16)
                {
                    lp.setMarginStart((int) getResources().getDimension(R.dimen._35dp));
                    lp.setMarginEnd((int) getResources().getDimension(R.dimen._25dp));
                }

                checkboxView.setLayoutParams(lp);

                // Each option gets its own TableRow, so the table has one row per option.
                TableRow tr = new TableRow(TGApplication.getContext());
                TableRow.LayoutParams trlp = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                tr.setLayoutParams(trlp);
                tr.setPadding((int) getResources().getDimension(R.dimen._40dp), 0, (int) getResources().getDimension(R.dimen._25dp), 0);

                if (android.os.Build.VERSION.SDK_INT > 16)
                    tr.setPaddingRelative((int) getResources().getDimension(R.dimen._40dp), 0, (int) getResources().getDimension(R.dimen._25dp), 0);

                tr.addView(checkboxView);

                tblMain.removeView(tr);
                tblMain.addView(tr); // add TableRow(tr) to TableLayout(tblMain)
            }
        }
    }
}
