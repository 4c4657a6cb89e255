/*
 * Builds the theme 2 time row, with the same constructor order as Time. initView does its own
 * setup instead of calling the base initView: media views, question text, time fields and the info
 * button. A missing short description hides both info views with GONE and leaves them without a
 * click listener. The date container takes the body icon colour.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;

/**
 * Time question with theme 2 styling, laid out like DateTime2.
 */
public class Time2 extends TimeBase {

    public Time2(QuestionTable question, QuestionHolder listener) {
        super(question, false);
        this.listener = listener;
        setContext(listener.getContext());
        setRow(R.layout.row_question_type_time2);
        initView(listener.getContext());
        // Runs after initView so that txtTime and imgTimePick are already found.
        setIconTheme();
        afterInit();
    }

    @Override
    protected void initView(Context context) {
        // The base initView is not called, so media views and question text are set up here
        // instead.
        initMediaViews(context);
        RelativeLayout relInfo = view.findViewById(R.id.relInfo);
        RelativeLayout relInfoIcon = view.findViewById(R.id.relInfo_);
        txtTime = view.findViewById(R.id.txt_date);
        imgTimePick = view.findViewById(R.id.img_date_pick_);
        ThemeTwo theme2 = ThemeManager.getInstance().getTheme2();
        setQuestionText();
        setDataLookup(null, theme2);
        txtTime.setTextColor(GalreNorUtil.getColorFromString(theme2.getInputTextColor()));
        boolean hasDescription = GalreNorUtil.hasValue(question.getQuestionShortDescription());
        // The clickable area and its icon are shown or hidden together, and GONE frees their space
        // when there is nothing to show.
        relInfo.setVisibility(hasDescription ? View.VISIBLE : View.GONE);
        relInfoIcon.setVisibility(hasDescription ? View.VISIBLE : View.GONE);
        // The icon is coloured and the click is wired only when there is a description to show.
        if (hasDescription) {
            relInfoIcon.setBackground(GalreNorUtil.getDrawableFromColor(theme2.getBodyIconColor(), R.drawable.info_button));
            relInfo.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null)
                        listener.infoButtonClick(question.getQuestionShortDescription());
                }
            });
        }
        // The date container is themed after the other lookups, using the same body icon colour.
        setRelativeViewTheme((RelativeLayout) view.findViewById(R.id.relDate), theme2.getBodyIconColor());
    }
}
