/*
 * Renders a theme-one radio list in which every option carries a text box beside its radio. The
 * constructor sets the context, listener and row layout, then calls initView, which prepares the
 * data lookup and the options before renderOptions runs. renderOptions inflates one right-labelled
 * row per filtered option and collects an NRadioModel for each in radios. Each row shows either a
 * plain radio image or a media frame, depending on whether the question has any option media.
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
import com.galrenor.library.manager.daomodels.GalreNorTheme;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.model.NRadioModel;
import com.galrenor.library.utils.GalreNorUtil;
import com.ralvanix.application.TGApplication;
import com.ralvanix.util.TGAndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class RadioWithMultipleText1 extends RadioBase implements View.OnClickListener {

    RadioWithMultipleText1(QuestionTable question, boolean isSubForm) {
        this(question,(QuestionHolder)null);
    }

    RadioWithMultipleText1(QuestionTable question, QuestionHolder listener) {
        super(question, listener.getContext(), true,false);

        // Context, listener and row layout are all set before initView and afterInit run, so
        // rendering works on this row layout.
        setContext(listener.getContext());
        this.listener = listener;
        setRow(R.layout.row_question_type_radio_with_text);

        initView(context);
        afterInit();
    }

    @Override
    public void showError() {

    }

    @Override
    protected void renderOptions() {
        // radios is rebuilt on every render, so it mirrors the rows added to linRadio below; an
        // empty options list leaves both empty.
        radios = new ArrayList<>();

        GalreNorTheme theme1 = ThemeManager.getInstance().getTheme1();
        if(theme1 != null) {
            coloredDrawableOff = GalreNorUtil.getDrawableFromColor(theme1.getBodyIconColor(), R.drawable.ic_radio_off);
            coloredDrawableOn = GalreNorUtil.getDrawableFromColor(theme1.getBodyIconColor(), R.drawable.ic_circle_on2);
        }

        LinearLayout linRadio = view.findViewById(R.id.linRadio);

        List<String> options = question.getFilteredOptionsList(question.getQuestionId());
        linRadio.removeAllViews();
        if(!GalreNorUtil.hasValue(options))
            return;

        // getDimension returns pixels, so the tablet text size is applied with COMPLEX_UNIT_PX to
        // avoid scaling it a second time.
        float testSize=TGApplication.getContext().getResources().getDimension(R.dimen._14sp);

        //Radio button data
        for (int i = 0; i < options.size(); i++) {
            String text = options.get(i);

            View viewForRadio = View.inflate(TGApplication.getContext(), R.layout.custom_radio_right_label, null);
            ImageView imgv = viewForRadio.findViewById(R.id.imgMedia);
            ImageView imgvCheck=viewForRadio.findViewById(R.id.imgMediaCheck);

            FrameLayout frameMedia=viewForRadio.findViewById(R.id.frameMedia);

            ((GradientDrawable)frameMedia.getBackground()).setStroke(1,GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme1().getBodyIconColor()));

            imgvCheck.setBackground(GalreNorUtil.getDrawableFromColor(ThemeManager.getInstance().getTheme1().getBodyIconColor(),R.drawable.ic_radio_off));

            ImageView img = viewForRadio.findViewById(R.id.img);
            img.setBackground(GalreNorUtil.getDrawableFromColor(ThemeManager.getInstance().getTheme1().getBodyIconColor(),R.drawable.ic_radio_off));

            TextView header= viewForRadio.findViewById(R.id.txtLabel);


            header.setText(text);
            header.setTextColor(GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme1().getQuestionTextColor()));

            if(TGAndroidUtil.isTablet()){
                header.setTextSize(TypedValue.COMPLEX_UNIT_PX, testSize);

            }

            // With no option media at all, the plain radio image is shown. Otherwise every option
            // gets a framed image at media width, showing a placeholder until loadImage fills it.
            if (getFieldOptionsMediaGroupList().isEmpty()){
                    frameMedia.setVisibility(View.GONE);
                    img.setVisibility(View.VISIBLE);
            }else {
                frameMedia.setLayoutParams(new LinearLayout.LayoutParams(getMediaWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));

                imgv.setImageResource(R.drawable.ic_no_image);
                loadImage(getMediaUrl(text), imgv,header);
                frameMedia.setVisibility(View.VISIBLE);
                img.setVisibility(View.GONE);
            }

            // The check image is tagged by position, so it can be found by a string tag such as
            // media_check_2.
            imgvCheck.setTag("media_check_" + i);
            img.setId(i);
            img.setTag(R.string.tag_option_text, text);
            // The plain tag holds the zero-based position and the keyed tag holds the question;
            // the two are stored separately and do not overwrite each other.
            viewForRadio.setTag(i);
            viewForRadio.setTag(R.string.tag_question_model, question);
            viewForRadio.setOnClickListener(this);

            NRadioModel obj = new NRadioModel();
            obj.setId(i);
            obj.setText(text);
            obj.setSelected(false);

            obj.setView(viewForRadio);
            // Unlike RadioWithText, every option's text box is themed and gets a text watcher and
            // focus listener, not only a trailing other box.
            obj.getOtherBox().setTextColor(GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme1().getInputTextColor()));
            setEditTextTheme(obj.getOtherBox(), ThemeManager.getInstance().getTheme1().getBodyIconColor());
            obj.addTextWatcher(this, isType1);
            obj.addFocusChangeListener(this);

            radios.add(obj);

            //Set view on board
            LinearLayout.LayoutParams lpOptIn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            lpOptIn.setMargins(0,5, 0, 0);
            viewForRadio.setLayoutParams(lpOptIn);

            linRadio.addView(viewForRadio);
        }
    }

    @Override
    protected void initView(Context context) {
        // Context is set before super.initView here, whereas RadioWithText sets it afterwards; the
        // lookup and option manipulations then precede renderOptions.
        this.context = context;

        super.initView(context);
        setDataLookup(null,ThemeManager.getInstance().getTheme1());
        optionsRelatedManipulations(true);
        renderOptions();
    }
}
