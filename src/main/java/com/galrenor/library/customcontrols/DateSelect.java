/*
 * Inline date question styled with theme one, built on DateBase. The private constructor sets the
 * layout, assigns the views in initView, wires the picker through setIconTheme, then runs
 * afterInit. The public constructor sets isType1 and the listener only after that chain returns.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;

public class DateSelect extends DateBase {

    /**
     * The listener is assigned only after initialisation, so the info click checks it for null.
     */
    public DateSelect(QuestionTable q, QuestionHolder listener) {
        this(listener.getContext(), q);
        isType1 = true;
        this.listener = listener;
    }

    private DateSelect(Context context, QuestionTable q) {
        super(q, true);
        this.context = context;
        // The row is set before initView, and setIconTheme runs after it because it needs the
        // views initView assigns.
        setRow(R.layout.row_question_type_date);
        initView(context);
        setIconTheme();
        afterInit();
    }

    @Override
    protected void initView(Context context) {

        super.initView(context);
        ThemeOne theme1 = ThemeManager.getInstance().getTheme1();

        setDataLookup(null, theme1);

        imgDatePick = findViewById(R.id.img_date_pick_);
        txtAnswer = view.findViewById(R.id.txt_date);
        setTextViewTheme(txtAnswer, theme1.getBodyIconColor());
        txtAnswer.setTextColor(GalreNorUtil.getColorFromString(theme1.getInputTextColor()));
        showShortDescription();


    }

    /**
     * INVISIBLE keeps the info button's space in the row even when there is no short description
     * to show.
     */
    private void showShortDescription() {
        ThemeOne theme1 = ThemeManager.getInstance().getTheme1();
        RelativeLayout relInfo = view.findViewById(R.id.relInfo);
        relInfo.setVisibility(View.INVISIBLE);
        if (GalreNorUtil.hasValue(question.getQuestionShortDescription())) {
            relInfo.setVisibility(View.VISIBLE);
        }
        relInfo.setBackground(GalreNorUtil.getDrawableFromColor(theme1.getBodyIconColor(),
                R.drawable.info_button));
        // The touch listener is this control's onTouch, which tints imgDatePick when the info
        // button is pressed.
        relInfo.setOnTouchListener(this);
        relInfo.setOnClickListener(new DebouncedOnClickListener(){
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null)
                    listener.infoButtonClick(question.getQuestionShortDescription());
            }
        });

    }

    /**
     * Re-applies theme one colours to the text, the info button and the icon background. It does
     * nothing while theme one is null.
     */
    public void setTextViewTheme() {
        ThemeOne theme1 = ThemeManager.getInstance().getTheme1();
        if (theme1 == null) return;
        setTextViewTheme(txtAnswer, theme1.getBodyIconColor());
        RelativeLayout relInfo = view.findViewById(R.id.relInfo);
        relInfo.setBackground(GalreNorUtil.getDrawableFromColor(theme1.getBodyIconColor(),
                R.drawable.info_button));
        imgDatePick.setBackground(GalreNorUtil.getDrawableFromColor(theme1.getBodyIconColor(),
                R.drawable.ic_datepicker_type));
    }


}
