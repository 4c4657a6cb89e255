/*
 * Builds the theme 1 time row. The constructor inflates the layout and finds the time text and
 * picker icon in initView; setIconTheme then wires both to the picker, and afterInit runs last.
 * The info button's background takes the theme colour, and a tap on it passes the short
 * description to the listener.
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

/**
 * Time question with theme 1 styling, laid out like DateTime.
 */
public class Time extends TimeBase {

    public Time(QuestionTable question, QuestionHolder listener) {
        super(question, true);
        // listener is dereferenced on the next line, so a null listener throws here; it must be
        // set before the info-button click can use it.
        this.listener = listener;
        setContext(listener.getContext());
        setRow(R.layout.row_question_type_time);
        initView(listener.getContext());
        // Runs after initView because it needs txtTime, which initView has just found.
        setIconTheme();
        afterInit();
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // The picker icon and time text reuse the date row's view ids.
        imgTimePick = view.findViewById(R.id.img_date_pick_);
        txtTime = view.findViewById(R.id.txt_date);
        ThemeOne theme1 = ThemeManager.getInstance().getTheme1();
        setDataLookup(null, theme1);
        setTextViewTheme(txtTime, theme1.getBodyIconColor());
        txtTime.setTextColor(GalreNorUtil.getColorFromString(theme1.getInputTextColor()));
        RelativeLayout relInfo = view.findViewById(R.id.relInfo);
        // INVISIBLE rather than GONE keeps the info button's space in the layout when there is no
        // short description.
        relInfo.setVisibility(GalreNorUtil.hasValue(question.getQuestionShortDescription()) ? View.VISIBLE : View.INVISIBLE);
        relInfo.setBackground(GalreNorUtil.getDrawableFromColor(theme1.getBodyIconColor(), R.drawable.info_button));
        relInfo.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null)
                    listener.infoButtonClick(question.getQuestionShortDescription());
            }
        });
    }
}
