package com.galrenor.library.customcontrols;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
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

/**
 * "CheckBoxWithMultipleText1" is used for Creating the checkBox with multipleText
 * This is TYPE 1 Question extends "CheckBoxBase"
 * This is could have multiple selection by checking checkBox
 */
public class CheckBoxWithMultipleText1 extends CheckBoxBase {

    /**
     * @param questionTable
     * @param questionHolder
     * @constructor
     * this is TYPE-1 question
     */
    public CheckBoxWithMultipleText1(QuestionTable questionTable, QuestionHolder questionHolder) {
        this(questionTable, questionHolder.getContext());
        listener = questionHolder;
    }

    /*
     * @constructor
     * @build questionTable
     * init
     * @return
     */
    private CheckBoxWithMultipleText1(QuestionTable questionTable, Context context) {
        super(questionTable, true, context);
        setRow(R.layout.row_question_type_checkboxes);
        initView(context);
        afterInit();
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // Option handling runs before the drawables are themed and the options are drawn.
        optionsRelatedManipulations(false);
        setDrawableForTheme1();
        renderOptions();
    }

    @Override
    protected void renderOptions() {
        //initialize model List
        ckbs = new ArrayList<>();
        //get all the options to display
        List<String> options = question.getFilteredOptionsList(question.getQuestionId());
        //selecting the template row to place Checkbox with multiple text
        LinearLayout linearLayout = view.findViewById(R.id.linCol1);
        //clearing all the views from the layout
        linearLayout.removeAllViews();
        // With no options, the layout stays empty and ckbs remains an empty list.
        if (GalreNorUtil.hasValue(options)) {
            float sizeMultipleText = TGApplication.getContext().getResources().getDimension(R.dimen._14sp);
            //linear layout params to be set at the end
            LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);//defines how a view should layout in linear layout parent
            for (int i = 0; i < options.size(); i++) {
                String optionText = options.get(i);
                //inflating 'custom_checkbox' layout
                View myLayout = View.inflate(TGApplication.getContext(), R.layout.custom_checkbox, null);
                //setting checkbox and checkbox TextView
                ImageView checkboxMedia = myLayout.findViewById(R.id.imgMedia);
                ImageView checkboxImage = myLayout.findViewById(R.id.imgMediaCheck);
                FrameLayout frameLayout = myLayout.findViewById(R.id.frameMedia);

                //paint frame layout
                GradientDrawable gradientDrawable = (GradientDrawable) frameLayout.getBackground();
                // Assumes the frame background in the layout is a GradientDrawable; the cast
                // throws otherwise.
                gradientDrawable.setStroke(1, GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme1().getBodyIconColor()));

                checkboxImage.setBackground(coloredDrawableOff);
                ImageView imageView = myLayout.findViewById(R.id.img_ckb);
                imageView.setBackground(coloredDrawableOff);//set background drawable off
                TextView checkboxOption = myLayout.findViewById(R.id.txtLabel);
                checkboxOption.setText(optionText);//setting option text
                if (TGAndroidUtil.isTablet()) {//setting font size
                    checkboxOption.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeMultipleText);
                }
                checkboxOption.setTextColor(GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme1().getQuestionTextColor()));//setting font color
                // Without media groups the plain checkbox icon is shown; with them the image frame
                // replaces it.
                if (getFieldOptionsMediaGroupList().isEmpty()) {
                    frameLayout.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    frameLayout.setLayoutParams(new LinearLayout.LayoutParams(getMediaWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));//setting image width and height
                    checkboxMedia.setImageResource(R.drawable.ic_no_image);//setting default image
                    String url = getMediaUrl(optionText);
                    //loading image based on Url
                    loadImage(url, checkboxMedia, checkboxOption);
                    frameLayout.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                }
                checkboxImage.setTag("media_check_" + i);
                // View ids and model ids both equal the option index, which is how getAnswer links
                // selections to options.
                imageView.setId(i);
                imageView.setTag(R.string.tag_option_text, optionText);
                myLayout.setTag(i);//setting position and checkbox model
                myLayout.setTag(R.string.tag_question_model, question);//setting question model
                myLayout.setOnClickListener(this);//setting click listener
                Ckb ckb = new Ckb();//create new checkbox model
                ckb.setId(i);
                ckb.setText(optionText);
                ckb.setSelected(false);//setting checkbox is not selected
                ckb.setView(myLayout);//setting model view per checkbox
                //setting theme to otherBox
                ckb.getOtherBox().setTextColor(GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme1().getInputTextColor()));
                setEditTextTheme(ckb.getOtherBox(), ThemeManager.getInstance().getTheme1().getBodyIconColor());
                ckb.addTextWatcher(this);
                ckb.addFocusChangeListener(this);
                ckbs.add(ckb);//adding checkbox to model List
                // The same params object is shared by every row, each with a 5 px bottom margin.
                linParams.setMargins(0, 0, 0, 5);
                myLayout.setLayoutParams(linParams);//setting layout parameters to special inflated view
                linearLayout.addView(myLayout);//adding inflated view to linear layout
            }
        }
    }
}
