package com.galrenor.library.customcontrols;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SurveySession;
import com.ralvanix.application.TGApplication;

/**
 * "BarCode" is used for Creating the barCode
 * This is TYPE 1 Question extends "BarCodeBase"
 * It handles the touch effect of the info button through "View.OnTouchListener"
 * It is having EditText to hold the value of Barcode and there is button for clicking
 */
public class BarCode extends BarCodeBase implements View.OnTouchListener {

    /*
     * @constructor
     *
     * Its a type 1 question
     */
    public BarCode(QuestionTable questionTable, QuestionHolder questionHolder) {
        //build context
        this(questionTable, questionHolder.getContext());
        //update question type in base
        isType1 = true;
        //update holder listener to local
        this.listener = questionHolder;
    }

    /*
    * @constructor to set context for barcode class and init
    */
    private BarCode(QuestionTable questionTable, Context context) {
        super(questionTable, true);
        // fromInit stays true until afterInit returns, so the text watcher skips the data lookup
        // for text set while the view is being built, such as the default value.
        fromInit = true;
        setContext(context);
        setRow(R.layout.row_question_type_barcode);
        initView(context);
        afterInit();
        fromInit = false;
    }

    /*
    * @override
    * init barcode view of question type 1
    * set theme, scanning event and listeners
    * @param context
    */
    @Override
    protected void initView(Context context) {
        //super call for initialization
        super.initView(context);
        //fetch theme
        ThemeOne theme = ThemeManager.getInstance().getTheme1();

        //set questionNumber and  questionText from the base
        setTextSuffix();

        //alias for et
        etAnswer = view.findViewById(R.id.et);
        // Enabled state is set again at the end of initView; both calls read the same read-only
        // flag.
        etAnswer.setEnabled(!question.getIsReadOnly());
        //alias for barcode imageView
        RelativeLayout relativeLayoutIcon = view.findViewById(R.id.relCaptureImage);

        //set barcode image for relative layout
        setRelativeViewTheme(relativeLayoutIcon, theme.getBodyIconColor());
        //set click event to barcode imageview
        setScanning(etAnswer, relativeLayoutIcon, theme.getBodyIconColor());
        //set editText theme styles for edittext
        setEditTextTheme(etAnswer, theme.getBodyIconColor());

        //set text color
        etAnswer.setTextColor(GalreNorUtil.getColorFromString(theme.getInputTextColor()));
        // Called before the text watcher is attached, so the info button is themed no matter what
        // value the field later receives.
        showShortDescription();

        setDataLookup(etAnswer, theme);

        //add text change listener to notify value changes
        etAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //TYPE 1 : notify value change; run data lookup if the edit is not from init
                View v = new View(TGApplication.getContext());
                v.setTag(R.string.tag_question_model, question);
                // Every edit, including the default value set during init, reports a value change;
                // only the data lookup is held back while fromInit is true.
                onValueChanged();
                // Data lookup runs only for edits made after construction and only when the
                // question enables it.
                if(! fromInit && question.getDataLookup()) {
                    dataLookupFieldEdited();
                }
            }
        });

        etAnswer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The session may hold no survey master yet, so it is checked for null before
                // isSubForm is read.
                SurveyMasterTable sessionSMT = SurveySession.instance().getSurveyMasterTable();
                //enter into db only when focus is lost on an editable field outside a sub form
                if (!hasFocus && !question.getIsReadOnly() && sessionSMT != null && !sessionSMT.isSubForm() && isType1) {
                    //Type 1: save to database on focus change
                    saveToDatabase(null);
                }
            }
        });

        //set readonly question to editText
        etAnswer.setEnabled(!question.getIsReadOnly());

        //TYPE 1 : set default value form question to et if there is any
        if (GalreNorUtil.hasValue(question.getDefaultValue())) {
            // This runs inside the constructor while fromInit is still true, so the watcher
            // reports the change but skips the data lookup.
            etAnswer.setText(question.getDefaultValue());
        }
    }

    /*
     * @method
     * @return void
     * shows shortDescription for question if it is available
     */
    private void showShortDescription() {
        ThemeOne theme = ThemeManager.getInstance().getTheme1();
        //alias for info button layout
        RelativeLayout relativeLayoutInfo = view.findViewById(R.id.relInfo);
        // The info button is hidden with INVISIBLE, not GONE, so it keeps its space and the row
        // layout does not shift when there is no description.
        relativeLayoutInfo.setVisibility(View.INVISIBLE);
        if(GalreNorUtil.hasValue(question.getQuestionShortDescription())) {
            relativeLayoutInfo.setVisibility(View.VISIBLE);
        }
        Drawable drawable = GalreNorUtil.getDrawableFromColor(theme.getBodyIconColor(), R.drawable.info_button);
        //Set click effect form respective image view
        relativeLayoutInfo.setBackground(drawable);
        // The touch listener only tints the background and returns false, so the debounced click
        // listener below still gets the click.
        relativeLayoutInfo.setOnTouchListener(this);
        //Set single click for each image
        relativeLayoutInfo.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if(listener != null) {
                    listener.infoButtonClick(question.getQuestionShortDescription());
                }
            }
        });

    }

    /*
     * @override
     * TYPE 1 : touch effect for info button
     * @return boolean
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Drawable drawableInfo = ((RelativeLayout) v).getBackground();
                // Pressing tints the info background with the click-effect colour so the touch
                // shows.
                drawableInfo.setColorFilter(getResources().getColor(R.color.info_click_effect), PorterDuff.Mode.SRC_ATOP);
                v.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                RelativeLayout relativeLayout = (RelativeLayout) v;
                // Restoring the theme colour is skipped when the theme has no icon colour, because
                // Color.parseColor would throw on an empty value; in that case the pressed tint
                // stays.
                if(GalreNorUtil.hasValue(ThemeManager.getInstance().getTheme1().getBodyIconColor()))
                    relativeLayout.getBackground().setColorFilter(Color.parseColor(ThemeManager.getInstance().getTheme1().getBodyIconColor()), PorterDuff.Mode.SRC_ATOP);
                relativeLayout.invalidate();
                break;
        }
        // Returning false leaves the event unconsumed, so the click listener still fires.
        return false;
    }
}
