/*
 * Renders a single-choice question whose option labels sit either below each radio, four to a row,
 * or to the right of it, one per line, as chosen by isBottom. For each filtered option it inflates
 * a label view, styles it from theme one, shows either a plain radio image or a media frame with
 * its own check image, and registers an NRadioModel in radios. Each view's integer tag and image
 * id equal the model's id, so RadioBase's onClick, setCheckedPill and setOptionSelected can find
 * the option that was tapped.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.model.NRadioModel;
import com.galrenor.library.utils.GalreNorUtil;
import com.ralvanix.application.TGApplication;
import com.ralvanix.util.TGAndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class RadioBT extends RadioBase implements View.OnClickListener {

    private final boolean isBottom;

    public RadioBT(QuestionTable question, QuestionHolder listener, boolean isBottom) {
        this(question, listener.getContext(), isBottom);
        this.listener = listener;
    }

    private RadioBT(QuestionTable question, Context context, boolean isBottom) {
        super(question, context, true, false);
        this.isBottom = isBottom;
        setRow(isBottom ? R.layout.row_question_type_radio_bottom_text : R.layout.row_question_type_radio_right_text);
        initView(context);
        afterInit();
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        optionsRelatedManipulations(false);
        setDataLookup(null, ThemeManager.getInstance().getTheme1());
        renderOptions();
    }

    @Override
    protected void renderOptions() {
        // The model list and container are both rebuilt, so rendering again replaces the old
        // options instead of appending to them.
        radios = new ArrayList<>();
        List<String> options = question.getFilteredOptionsList(question.getQuestionId().intValue());
        final LinearLayout layout1 = view.findViewById(R.id.linRadio);
        layout1.removeAllViews();

        if (GalreNorUtil.hasValue(options)) {
            LinearLayout.LayoutParams param1;
            LinearLayout ll = new LinearLayout(getContext());
            ll.setLayoutParams(new LinearLayout.LayoutParams(-1,-1));
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setWeightSum(4f);
            // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX, and only
            // on tablets.
            float textSize = TGApplication.getContext().getResources().getDimension(R.dimen._14sp);
            for (int j = 0; j < options.size(); j++) {
                final String s = options.get(j);
                View contentView;
                if(isBottom){
                    contentView = View.inflate(TGApplication.getContext(), R.layout.custom_radio_bottom_label, null);
                }else{
                    contentView = View.inflate(TGApplication.getContext(), R.layout.custom_radio_right_label, null);
                }
                final ImageView imgCheck = (ImageView) contentView.findViewById(R.id.img);

                final ImageView imgMedia = (ImageView) contentView.findViewById(R.id.imgMedia);
                final ImageView imgMediaCheck = (ImageView) contentView.findViewById(R.id.imgMediaCheck);
                final FrameLayout frameMedia = (FrameLayout) contentView.findViewById(R.id.frameMedia);
                GradientDrawable drawableBorder = (GradientDrawable) frameMedia.getBackground();
                drawableBorder.setStroke(1, GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme1().getBodyIconColor()));
                imgMediaCheck.setBackground(GalreNorUtil.getDrawableFromColor(ThemeManager.getInstance().getTheme1().getBodyIconColor(), R.drawable.ic_radio_off));

                final TextView texView = (TextView) contentView.findViewById(R.id.txtLabel);
                texView.setText(s);
                texView.setTextColor(GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme1().getQuestionTextColor()));
                // A read-only question shows a grey filled radio. Otherwise the theme-coloured off
                // drawable prepared by RadioBase is used.
                if (question.getIsReadOnly())
                    imgCheck.setBackground(GalreNorUtil.getDrawableFromColor("#CCCCCC", R.drawable.ic_radio_on));
                else
                    imgCheck.setBackground(coloredDrawableOff);
                if (TGAndroidUtil.isTablet()) {
                    texView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                // Without option media, only the plain radio image is shown. With media, the frame
                // gets getMediaWidth() as its width, shows a placeholder until loadImage fills it,
                // and hides imgCheck, so selection is shown by imgMediaCheck instead. The two
                // label layouts take different LayoutParams classes for the frame.
                if (getFieldOptionsMediaGroupList().isEmpty()) {
                    frameMedia.setVisibility(View.GONE);
                    imgCheck.setVisibility(View.VISIBLE);
                } else {
                    if (isBottom) {
                        RelativeLayout.LayoutParams paramsMedia = new RelativeLayout.LayoutParams(getMediaWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                        frameMedia.setLayoutParams(paramsMedia);
                    } else {
                        LinearLayout.LayoutParams paramsMedia = new LinearLayout.LayoutParams(getMediaWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                        frameMedia.setLayoutParams(paramsMedia);
                    }
                    imgMedia.setImageResource(R.drawable.ic_no_image);
                    loadImage(getMediaUrl(s), imgMedia, texView);
                    frameMedia.setVisibility(View.VISIBLE);
                    imgCheck.setVisibility(View.GONE);
                }

                // The "media_check_" + j tag is how setOptionSelected finds this image to redraw
                // it on selection.
                imgMediaCheck.setTag("media_check_" + j);

                // Ids here start at 0 (first option 0, second 1). The image id, the view tag
                // parsed in onClick, and the model id must stay equal, because setOptionSelected
                // looks the image up by the model id.
                imgCheck.setId(j);
                imgCheck.setTag(R.string.tag_option_text, s);
                contentView.setTag(j);
                contentView.setOnClickListener(this);
                NRadioModel radioModel = new NRadioModel();
                radioModel.setId(j);
                radioModel.setText(s);
                radioModel.setSelected(false);
                radioModel.setView(contentView);
                radios.add(radioModel);
                if (isBottom) {
                    // Width 0 with weight 1 inside a weightSum of 4 gives each bottom-label option
                    // a quarter of the row.
                    param1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                    param1.setMargins(0, 0, 0, 5);
                    param1.weight = 1;
                    contentView.setLayoutParams(param1);
                    ll.addView(contentView);
                    // Start a new row after every four options
                    if(j % 4 == 3){
                        layout1.addView(ll);
                        ll = new LinearLayout(getContext());
                        ll.setLayoutParams(new LinearLayout.LayoutParams(-1,-1));
                        ll.setOrientation(LinearLayout.HORIZONTAL);
                        ll.setWeightSum(4f);
                    }
                } else {
                    param1 = new LinearLayout.LayoutParams(-1, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    param1.setMargins(0, 0, 0, 5);
                    contentView.setLayoutParams(param1);
                    layout1.addView(contentView);
                }
            }
            // A row is closed inside the loop after every fourth option, so the last partial row
            // still has to be added here. For example, 6 options add a row after index 3, and this
            // line adds indices 4 and 5. With 8 options both rows were already added, so nothing
            // more is added. In right-label mode ll holds no options and is added as it is.
            if(!isBottom || (options.size() % 4) != 0)
                layout1.addView(ll);
            layout1.setEnabled(false);
            // Read-only questions have every child of the option container disabled, in addition
            // to the grey drawables set above.
            if (question.getIsReadOnly()) {
                GalreNorUtil.disableEnableControls(false, layout1);
            }
        }

    }

}
