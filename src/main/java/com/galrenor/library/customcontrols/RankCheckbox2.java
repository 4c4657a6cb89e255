/*
 * Theme 2 rank-by-checkbox question. Each filtered option is inflated into a row, wrapped in its
 * own TableRow and added to table_main, so the table holds a single column of options. The
 * checkbox drawables are built from theme 2's body icon colour inside renderOptions. Each row
 * records its index as Ckb id, checkbox view id and row tag, so entries in ckbs line up with
 * option positions. initView runs media setup, media group setup, question text and option
 * rendering, then optionsRelatedManipulations. For info field type 16 it then restores a saved
 * sequence from the database.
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
import com.galrenor.library.manager.daomodels.AnswerTable;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.model.Ckb;
import com.galrenor.library.utils.GalreNorUtil;
import com.ralvanix.application.TGApplication;

import java.util.ArrayList;

public class RankCheckbox2 extends CheckBoxBase {

    /**
     * Takes a Context directly and sets no listener; construction runs setRow, initView and
     * afterInit in that order.
     */
    public RankCheckbox2(QuestionTable model, Context context) {
        super(model, false, context);
        setRow(R.layout.row_question_type_rank_checkbox2);
        initView(context);
        afterInit();
    }

   @Override
   protected void initView(Context context) {
        // The base initView is not called; this sequence does the setup in its place.
        initMediaViews(context);
        // Runs before renderOptions, which chooses between checkbox and media rows via
        // getFieldOptionsMediaGroupList().
        initFieldOptionsMediaGroup();
        setQuestionText();
        renderOptions();
        optionsRelatedManipulations(false);
        // Restoring happens after renderOptions has built the rows, and only when the stored
        // answer has a value.
        if(question.getInfoFieldType().intValue() == 16) {
            AnswerTable answerTable = getValueFromDatabase();
            if(answerTable != null && GalreNorUtil.hasValue(answerTable.getAnswer())) {
                setupSequenceList(answerTable.getAnswer());
            }
        }
    }

    @Override
    protected void renderOptions() {
        ThemeTwo theme2 = ThemeManager.getInstance().getTheme2();
        int textColor = GalreNorUtil.getColorFromString(theme2.getBodyTextColor());

        // The on/off drawables are rebuilt on every render, so they follow the current theme 2
        // icon colour.
        coloredDrawableOff = GalreNorUtil.getDrawableFromColor(theme2.getBodyIconColor(), R.drawable.ic_ckb_off2);
        coloredDrawableOn = GalreNorUtil.getDrawableFromColor(theme2.getBodyIconColor(), R.drawable.ic_ckb_on2);

        // Both ckbs and the table are cleared first, so re-rendering replaces rows rather than
        // duplicating them.
        ckbs = new ArrayList<>();
        TableLayout tableLayoutMain = view.findViewById(R.id.table_main);
        tableLayoutMain.removeAllViews();
        if (GalreNorUtil.hasValue(question.getFilteredOptionsList(question.getQuestionId()))) {
            // Width 0 with weight 1 lets each row take the width its TableRow gives it, since
            // every TableRow holds only that one row.
            TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
            // Media frame width comes from getMediaWidth with these two fractions, computed once
            // for all rows.
            int mediaWidth = getMediaWidth(0.3, 0.4);
            for (int i = 0; i < question.getFilteredOptionsList(question.getQuestionId()).size(); i++) {
                String option = question.getFilteredOptionsList(question.getQuestionId()).get(i);

                View rowView = View.inflate(TGApplication.getContext(), R.layout.custom_rank_checkbox2, null);
                ImageView imgMedia = rowView.findViewById(R.id.imgMedia);
                ImageView imgMediaCheck = rowView.findViewById(R.id.imgMediaCheck);

                FrameLayout frameLayout = rowView.findViewById(R.id.frameMedia);
                ((GradientDrawable) frameLayout.getBackground()).setStroke(1, GalreNorUtil.getColorFromString(theme2.getBodyIconColor()));
                // imgMediaCheck gets its own freshly built off drawable rather than the shared
                // coloredDrawableOff.
                imgMediaCheck.setBackground(GalreNorUtil.getDrawableFromColor(ThemeManager.getInstance().getTheme2().getBodyIconColor(), R.drawable.ic_ckb_off2));
                TextView tvSequence = rowView.findViewById(R.id.textViewSequence);
                ImageView imgCkb = rowView.findViewById(R.id.img_ckb);

                TextView txtLabel = rowView.findViewById(R.id.txtLabel);
                txtLabel.setText(option);

                txtLabel.setTextColor(textColor);
                tvSequence.setTextColor(textColor);
                // Set media view
                if (getFieldOptionsMediaGroupList().isEmpty()) {
                    frameLayout.setVisibility(View.GONE);
                    imgCkb.setVisibility(View.VISIBLE);
                } else {
                    frameLayout.setLayoutParams(new LinearLayout.LayoutParams(mediaWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                    imgMedia.setImageResource(R.drawable.ic_no_image);
                    String b64 = getMediaUrl(option);
                    loadImage(b64, imgMedia, txtLabel);
                    frameLayout.setVisibility(View.VISIBLE);
                    imgCkb.setVisibility(View.GONE);
                }
                // Index-based tags tie these views to their option, e.g. media_check_3 and
                // sequence_3 for the fourth option.
                imgMediaCheck.setTag("media_check_" + i);
                // Media view init finished

                tvSequence.setTag("sequence_" + i);
                imgCkb.setId(i);
                imgCkb.setBackground(coloredDrawableOff);
                imgCkb.setTag(R.string.tag_option_text, option);
                rowView.setTag(i);
                rowView.setTag(R.string.tag_question_model, question);
                rowView.setOnClickListener(this);

                Ckb ckb = new Ckb();
                ckb.setId(i);
                ckb.setText(option);
                ckb.setSelected(false);
                ckb.setView(rowView);
                ckbs.add(ckb);

                // Margins are left _35dp, top _10dp, right _25dp, bottom _10dp. The single params
                // object gets the same values for every row.
                tableRowParams.setMargins((int) getResources().getDimension(R.dimen._35dp),
                        (int) getResources().getDimension(R.dimen._10dp),
                        (int) getResources().getDimension(R.dimen._25dp),
                        (int) getResources().getDimension(R.dimen._10dp));
                // setMarginStart/End and setPaddingRelative exist from API 17, hence the SDK_INT >
                // 16 checks. They repeat the left and right values as start and end so
                // right-to-left layouts mirror them.
                if(Build.VERSION.SDK_INT > 16) tableRowParams.setMarginStart((int) getResources().getDimension(R.dimen._35dp));
                if(Build.VERSION.SDK_INT > 16) tableRowParams.setMarginEnd((int) getResources().getDimension(R.dimen._25dp));

                rowView.setLayoutParams(tableRowParams);

                // Each option row sits alone in a new TableRow, padded _40dp at the start and
                // _25dp at the end.
                TableRow tableRow = new TableRow(TGApplication.getContext());
                tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
                tableRow.setPadding((int)getResources().getDimension(R.dimen._40dp),0,(int)getResources().getDimension(R.dimen._25dp),0);
                if(Build.VERSION.SDK_INT > 16) tableRow.setPaddingRelative((int)getResources().getDimension(R.dimen._40dp),0,(int)getResources().getDimension(R.dimen._25dp),0);
                tableRow.addView(rowView);
                tableLayoutMain.removeView(tableRow);
                tableLayoutMain.addView(tableRow);
            }
        }
    }
}
