/*
 * Theme 1 rank-by-checkbox question. Each filtered option becomes a row with a label, a sequence
 * text, and either a checkbox image or, when the question has option media, a framed image. Rows
 * are kept in ckbs in option order. The index serves as the Ckb id, the checkbox view id and the
 * row tag, so a row maps back to its option. For info field type 16, a saved answer is read from
 * the database after the rows are built and passed to setupSequenceList.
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
import com.galrenor.library.manager.daomodels.AnswerTable;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.model.Ckb;
import com.galrenor.library.utils.GalreNorUtil;
import com.ralvanix.application.TGApplication;
import com.ralvanix.util.TGAndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class RankCheckbox1 extends CheckBoxBase {

    /**
     * Construction order: initView builds the rows, optionsRelatedManipulations runs on them, a
     * saved sequence is restored, then afterInit runs. listener is set by the public constructor
     * only after all of this.
     */
    private RankCheckbox1(QuestionTable model, Context context) {
        super(model, true, context);
        setRow(R.layout.row_question_type_rank_checkbox1);
        initView(context);
        optionsRelatedManipulations(false);

        if(model.getInfoFieldType().intValue() == 16) {
            AnswerTable answerTable = getValueFromDatabase();
            // Only a non-empty stored answer is restored, so a fresh question starts with no
            // sequence.
            if(answerTable != null && GalreNorUtil.hasValue(answerTable.getAnswer())) {
                setupSequenceList(answerTable.getAnswer());
            }
        }
        afterInit();
    }

    public RankCheckbox1(QuestionTable model, QuestionHolder listener) {
        this(model, listener.getContext());
        this.listener = listener;
    }

    @Override
    void initView(Context context) {
        super.initView(context);
        // Called ahead of renderOptions, whose rows use coloredDrawableOff for their checkbox and
        // media-check images.
        setDrawableForTheme1();
        renderOptions();
    }

    @Override
    protected void renderOptions() {
        // ckbs and linCol1 are both reset, so calling renderOptions again rebuilds the rows
        // instead of appending to them.
        ckbs = new ArrayList<>();
        List<String> options = question.getFilteredOptionsList(question.getQuestionId());
        LinearLayout linearCol1 = view.findViewById(R.id.linCol1);
        linearCol1.removeAllViews();
        if (GalreNorUtil.hasValue(options)) {
            // Read once as a pixel value and applied with COMPLEX_UNIT_PX, on tablets only; phones
            // keep the layout's own text size.
            float textSize = TGApplication.getContext().getResources().getDimension(R.dimen._14sp);

            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < options.size(); i++) {
                View rowView = View.inflate(TGApplication.getContext(), R.layout.custom_rank_checkbox1, null);
                ImageView imgMedia = rowView.findViewById(R.id.imgMedia);
                TextView tvSequence = rowView.findViewById(R.id.textViewSequence);
                ImageView imgMediaCheck = rowView.findViewById(R.id.imgMediaCheck);
                FrameLayout frameLayout = rowView.findViewById(R.id.frameMedia);
                ((GradientDrawable) frameLayout.getBackground()).setStroke(1, GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme1().getBodyIconColor()));
                imgMediaCheck.setBackground(coloredDrawableOff);
                ImageView imgCkb = rowView.findViewById(R.id.img_ckb);

                TextView txtLabel = rowView.findViewById(R.id.txtLabel);
                txtLabel.setText(options.get(i));
                if(TGAndroidUtil.isTablet()) {
                    txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                txtLabel.setTextColor(GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme1().getQuestionTextColor()));
                tvSequence.setTextColor(GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme1().getQuestionTextColor()));

                // Set media view
                if (getFieldOptionsMediaGroupList().isEmpty()) {
                    frameLayout.setVisibility(View.GONE);
                    imgCkb.setVisibility(View.VISIBLE);
                } else {
                    // With media, the frame gets getMediaWidth() as its width and shows a
                    // placeholder until loadImage fills it from the option's media URL. The plain
                    // checkbox image is hidden.
                    frameLayout.setLayoutParams(new LinearLayout.LayoutParams(getMediaWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                    imgMedia.setImageResource(R.drawable.ic_no_image);
                    String b64 = getMediaUrl(options.get(i));
                    loadImage(b64, imgMedia, txtLabel);
                    frameLayout.setVisibility(View.VISIBLE);
                    imgCkb.setVisibility(View.GONE);
                }
                // Tags built from the index tie these views to their option, e.g. option 2 yields
                // media_check_2 and sequence_2.
                imgMediaCheck.setTag("media_check_" + i);
                // Media view init finished

                imgCkb.setId(i);
                imgCkb.setTag(R.string.tag_option_text, options.get(i));
                tvSequence.setTag("sequence_" + i);

                // Read-only questions get a white disabled checkbox background instead of the
                // theme's off drawable.
                if (question.getIsReadOnly()) {
                    imgCkb.setBackground(GalreNorUtil.getDrawableFromColor("#FFFFFF", R.drawable.disable_checkbox_bg));
                } else {
                    imgCkb.setBackground(coloredDrawableOff);
                }
                // The row tag is the option index, matching the Ckb id and the row's position in
                // ckbs.
                rowView.setTag(i);
                rowView.setTag(R.string.tag_question_model, question);
                rowView.setOnClickListener(this);

                Ckb ckb = new Ckb();
                ckb.setId(i);
                ckb.setText(options.get(i));
                ckb.setSelected(false);
                ckb.setView(rowView);
                ckbs.add(ckb);

                // One LayoutParams instance is shared by all rows, each with a 5 px bottom margin.
                rowParams.setMargins(0,0,0,5);
                rowView.setLayoutParams(rowParams);
                linearCol1.addView(rowView);
                // For read-only questions the column is disabled after each row is added; the call
                // after the last row covers all of them.
                if(question.getIsReadOnly()) {
                    GalreNorUtil.disableEnableControls(false, linearCol1);
                }
            }
        }
    }

}
