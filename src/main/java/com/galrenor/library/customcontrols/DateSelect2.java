/*
 * Popup-mode date question styled with theme two, built on DateBase with isType1 false. Its
 * initView does not call super.initView. It sets up media and question text itself, then themes
 * the date row and the info buttons. error starts empty until validate or getError fills it.
 */
package com.galrenor.library.customcontrols;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;

import java.util.Calendar;

public class DateSelect2 extends DateBase {

    private final Calendar myCalendar = Calendar.getInstance();


    /**
     * The mode and listener are set after the private constructor has finished initialising.
     */
    public DateSelect2(QuestionTable qstn, QuestionHolder listener) {
        this(listener.getContext(), qstn);
        isType1 = false;
        this.listener = listener;
    }

    private DateSelect2(Context context, QuestionTable q) {
        super(q, false);
        this.context = context;
        setRow(R.layout.row_question_type_date2);

        setContext(context);
        initView(context);
        // Starts empty so reading error before any validation gives "".
        error = "";

        setIconTheme();
        afterInit();
    }


    @Override
    protected void initView(Context context) {
        // Media views and question text are set up directly instead of through super.initView.
        initMediaViews(context);
        ThemeTwo theme2 = ThemeManager.getInstance().getTheme2();
        RelativeLayout relDate = findViewById(R.id.relDate);
        imgDatePick = findViewById(R.id.img_date_pick_);

        setQuestionText();

        setDataLookup(null, theme2);

        txtAnswer = findViewById(R.id.txt_date);

        txtAnswer.setTextColor(GalreNorUtil.getColorFromString(theme2.getInputTextColor()));

        showShortDescription();
        setRelativeViewTheme(relDate, theme2.getBodyIconColor());


    }

    /**
     * Both info views are GONE, taking no space, unless a short description exists. The click
     * handler is attached only in that case.
     */
    private void showShortDescription() {
        ThemeTwo theme2 = ThemeManager.getInstance().getTheme2();
        RelativeLayout relInfo = findViewById(R.id.relInfo);
        RelativeLayout relInfo_ = findViewById(R.id.relInfo_);
        relInfo.setVisibility(View.GONE);
        relInfo_.setVisibility(View.GONE);
        if (GalreNorUtil.hasValue(question.getQuestionShortDescription())) {
            relInfo.setVisibility(View.VISIBLE);
            relInfo_.setVisibility(View.VISIBLE);
            relInfo_.setBackground(GalreNorUtil.getDrawableFromColor(theme2.getBodyIconColor(),
                    R.drawable.info_button));

            relInfo.setOnClickListener(new DebouncedOnClickListener(){
                @Override
                public void onDebouncedClick(View v) {
                    // Cancels a pending auto-advance before the info text is shown.
                    cancelAutoNext();
                    if (listener != null)
                        listener
                                .infoButtonClick(question.getQuestionShortDescription());
                }
            });

        }

    }
    @Override
    public void dismissPopup() {
        // Closes the picker only when it is open.
        if(datePickerDialog != null && datePickerDialog.isShowing()){
            datePickerDialog.dismiss();
        }
    }

    private final DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
            performAutoNext();
        }

        private void updateLabel() {
            txtAnswer.setText(GalreNorUtil.getDateFormatWithMonthName().format(myCalendar
                    .getTime()));
        }
    };

}
