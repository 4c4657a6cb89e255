/*
 * Inline date-and-time question styled with theme one, built on DateTimeBase. The private
 * constructor sets the layout, assigns imgDatePick and txtDate in initView, then runs setIconTheme
 * and afterInit. The public constructor assigns the listener afterwards.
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

public class DateTime extends DateTimeBase {

    public DateTime(QuestionTable q, QuestionHolder listener) {
        // The listener is set only after initialisation, so the info click checks it for null.
        this(listener.getContext(), q);
        this.listener = listener;
    }

    private DateTime(Context context, QuestionTable q) {
        super(q, true);
        this.context = context;
        setRow(R.layout.row_question_type_date_time);
        initView(context);
        setIconTheme();
        afterInit();
    }

    @Override
    protected void initView(Context context) {
        // The base view setup runs first, then the date views are found and themed.
        super.initView(context);
        imgDatePick = findViewById(R.id.img_date_pick_);
        txtDate = view.findViewById(R.id.txt_date);
        ThemeOne theme1 = ThemeManager.getInstance().getTheme1();
        setDataLookup(null, theme1);
        setTextViewTheme(txtDate, theme1.getBodyIconColor());
        txtDate.setTextColor(GalreNorUtil.getColorFromString(theme1.getInputTextColor()));
        RelativeLayout relInfo = view.findViewById(R.id.relInfo);
        // INVISIBLE keeps the info button's space when there is no short description.
        relInfo.setVisibility(View.INVISIBLE);
        if (GalreNorUtil.hasValue(question.getQuestionShortDescription())) {
            relInfo.setVisibility(View.VISIBLE);
        }
        relInfo.setBackground(GalreNorUtil.getDrawableFromColor(theme1.getBodyIconColor(), R.drawable.info_button));
        // Forwards the short description to the listener when one is attached.
        relInfo.setOnClickListener(new DebouncedOnClickListener(){
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.infoButtonClick(question.getQuestionShortDescription());
                }

            }
        });

    }

    /**
     * Re-applies theme one to the date text and info button, leaving the picker icon as it is. It
     * does nothing while theme one is null.
     */
    public void setTextViewTheme() {
        ThemeOne theme1 = ThemeManager.getInstance().getTheme1();
        if (theme1 == null) return;
        setTextViewTheme(txtDate, theme1.getBodyIconColor());
        RelativeLayout relInfo = view.findViewById(R.id.relInfo);
        relInfo.setBackground(GalreNorUtil.getDrawableFromColor(theme1.getBodyIconColor(), R.drawable.info_button));
    }
}
