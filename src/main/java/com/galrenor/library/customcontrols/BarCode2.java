package com.galrenor.library.customcontrols;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SingleClickListener;
import com.galrenor.library.views.QuestionDisplayActivity2;

/**
 * "BarCode2" is used for Creating the barCode
 * This is TYPE 2  Question  extends "BarCodeBase"
 */
public class BarCode2 extends BarCodeBase {

    private QuestionHolder questionHolder;
    /*
     * @constructor
     *
     * Its a type 2 question
     */
    public BarCode2(QuestionTable questionTable, QuestionHolder questionHolder) {
        // The delegated constructor runs initView before questionHolder and listener are set, so
        // anything in initView that uses listener sees null.
        this(questionTable, questionHolder.getContext());
        //question holder
        this.questionHolder = questionHolder;
        //check auto scan
        checkAutoScan();
        //this a type 2 question
        isType1 = false;
        //update holder listener to local
        this.listener = questionHolder;
    }

    /*
     * @constructor to set context for barcode class and init
     */
    private BarCode2(QuestionTable questionTable, Context context) {
        // Unlike BarCode, no fromInit guard is set here, so text set during init is not treated
        // differently.
        super(questionTable, false);
        setRow(R.layout.row_question_type_barcode_2);
        setContext(context);
        initView(context);
        afterInit();
    }

    /*
    *   if previous page is visible while the user has clicked in previous button
    * */
    private void checkAutoScan() {
        //no need to auto scan when previous button is clicked to prevent multiple dialog showing
        if(questionHolder instanceof QuestionDisplayActivity2
                && ((QuestionDisplayActivity2) questionHolder).isCurrentPageVisibleByPreviousClick) {
            // When the page is reached through the previous button, auto scan is skipped so that
            // the scanner dialog is not shown again.
            return;
        }
        //automatically allow scanning for question of info field type 7 i.e barcode if no answer to the question
        if(!GalreNorUtil.hasValue(getAnswer()) && question.getInfoFieldType() == Constants.INFO_FIELD_TYPE_AUTO_NEXT) {
            // Auto scan starts only for info field type 7 when the question has no answer yet; an
            // existing answer never reopens the camera.
            checkCameraPermissionAndGoAhead();
        }
    }

    /*
     * @override
     * init barcode view of question type 2
     * set theme, scanning event and listeners
     * @param context
     */
    @Override
    public void initView(Context context) {
        //media view set
        initMediaViews(context);
        //fetch theme
        ThemeTwo theme = ThemeManager.getInstance().getTheme2();
        //set questionNumber and  questionText from the base
        setTextSuffix();

        //alias for barcode editText
        etAnswer = findViewById(R.id.et);
        imageViewDelete = findViewById(R.id.imageViewDelete);

        //alias for barcode image
        RelativeLayout relativeLayoutIcon = view.findViewById(R.id.relativeBarcode);

        //set readonly question to editText
        etAnswer.setEnabled(!question.getIsReadOnly());

        //set default value form question to et if there is any
        if (GalreNorUtil.hasValue(question.getDefaultValue())) {
            // The default value is set before the scanner and theme are wired, and no text watcher
            // is attached in this class.
            etAnswer.setText(question.getDefaultValue());
        }

        //set barcode image for relative layout
        setRelativeViewTheme(relativeLayoutIcon, theme.getBodyIconColor());
        //set click event to barcode imageview
        setScanning(etAnswer, relativeLayoutIcon, theme.getBodyIconColor());
        //set editText theme styles for edittext
        setEditTextTheme(etAnswer, theme.getBodyIconColor());

        // Plain text input replaces any input type from the layout, so the keyboard never opens in
        // numeric or another mode.
        etAnswer.setInputType(InputType.TYPE_CLASS_TEXT);

        setQuestionText();

        //image view delete set
        Drawable drawable = GalreNorUtil.getDrawableFromColor(theme.getBodyIconColor(), R.drawable.ic_delete_white);
        imageViewDelete.setBackground(drawable);

        //set ime option
        int totalPages = getTotalPages();
        // On the last page the keyboard action is Done; on any other page it is Next. With five
        // pages, only index 4 gets Done.
        if (currentPageIndex == totalPages - 1) {
            etAnswer.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            etAnswer.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
        etAnswer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(etAnswer);
                    if(listener != null) {
                        listener.keyboardClick();
                    }
                }
                // Returning false lets the system keep handling the action as well as hiding the
                // keyboard here.
                return false;
            }
        });
        //set text color
        etAnswer.setTextColor(GalreNorUtil.getColorFromString(theme.getInputTextColor()));

        etAnswer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focused) {
                //stop auto next on edittext focus
                GalreNorUtil.logD("onFocusChange: "+focused);
                if(focused) {
                    // Focusing the field to type stops any pending auto-advance, so the page does
                    // not move away while the user is typing.
                    cancelAutoNext();
                }
            }
        });

        imageViewDelete.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View view) {
                etAnswer.setText("");
                // After clearing, the delete icon is hidden; setAnswer shows it again only when a
                // non-empty answer arrives.
                imageViewDelete.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Nothing in this class calls this method; it shows both info layouts only when a short
     * description exists.
     */
    private void showShortDescription() {
        ThemeTwo theme = ThemeManager.getInstance().getTheme2();
        //alias for info button layouts
        RelativeLayout relativeLayoutInfo = view.findViewById(R.id.relInfo);
        RelativeLayout relativeLayoutInfo_ = view.findViewById(R.id.relInfo_);
        relativeLayoutInfo.setVisibility(View.GONE);
        relativeLayoutInfo_.setVisibility(View.GONE);
        if (GalreNorUtil.hasValue(question.getQuestionShortDescription())) {
            relativeLayoutInfo.setVisibility(View.VISIBLE);
            relativeLayoutInfo_.setVisibility(View.VISIBLE);
            Drawable drawable = GalreNorUtil.getDrawableFromColor(theme.getBodyIconColor(), R.drawable.info_button);
            //Set click effect form respective image view
            relativeLayoutInfo_.setBackground(drawable);
            //Set single click for each image
            relativeLayoutInfo.setOnClickListener(new SingleClickListener() {
                @Override
                public void performClick(View v) {
                    if (listener != null) {
                        listener.infoButtonClick(question.getQuestionShortDescription());
                    }
                }
            });
        }
    }
}
