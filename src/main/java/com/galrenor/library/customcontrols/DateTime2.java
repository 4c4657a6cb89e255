/*
 * Builds a date-and-time question row outside a grid from the row_question_type_date_time2 layout,
 * finding its views and colouring them from the ThemeManager's second theme. The public
 * constructor takes the context from the holder and passes it to the private constructor, which
 * sets the row, views and icon handlers; it then stores the holder as the listener for info-button
 * clicks.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;

public class DateTime2 extends DateTimeBase
{
    public DateTime2(QuestionTable question, QuestionHolder holder) {
        this(holder.getContext(), question);
        // Set only after the private constructor has built the view; the info button reads
        // listener when clicked, so it still sees the holder.
        this.listener = holder;
    }

    private DateTime2(Context context, QuestionTable question) {
        super(question, false);
        this.context = context;
        setRow(R.layout.row_question_type_date_time2);

        setContext(context);
        // setIconTheme has to come after initView, which looks up the date text and picker icon
        // that setIconTheme wires.
        initView(context);
        error = "";
        setIconTheme();
    }

    @Override
    protected void initView(Context context) {
        initMediaViews(context);

        RelativeLayout relInfo = (RelativeLayout) findViewById(R.id.relInfo);
        RelativeLayout relInfo_icon = (RelativeLayout) findViewById(R.id.relInfo_);
        RelativeLayout relMain = (RelativeLayout) findViewById(R.id.relDate);
        txtDate = (TextView) findViewById(R.id.txt_date);
        imgDatePick = (ImageView) findViewById(R.id.img_date_pick_);

        ThemeTwo theme2 = ThemeManager.getInstance().getTheme2();

        setQuestionText();
        setDataLookup(null, theme2);

        txtDate.setTextColor(GalreNorUtil.getColorFromString(theme2.getInputTextColor()));

        // The info button and its icon stay hidden unless the question has a short description.
        relInfo.setVisibility(View.GONE);
        relInfo_icon.setVisibility(View.GONE);
        if (GalreNorUtil.hasValue(question.getQuestionShortDescription())) {
            relInfo.setVisibility(View.VISIBLE);
            relInfo_icon.setVisibility(View.VISIBLE);
            relInfo_icon.setBackground(GalreNorUtil.getDrawableFromColor(theme2.getBodyIconColor(), R.drawable.info_button));
            relInfo.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.infoButtonClick(question.getQuestionShortDescription());
                    }
                }
            });
        }

        setRelativeViewTheme(relMain, theme2.getBodyIconColor());
        afterInit();
    }
}
