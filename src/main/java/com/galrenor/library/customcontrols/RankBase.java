/*
 * Base for rank-type question rows. It binds the rank text, option text and drag handle, then
 * paints them from theme 1 or theme 2 depending on isType1. renderOptions puts the stored answer
 * into txtRank, setAnswer writes there, and getAnswer reads it back. setRow is called first,
 * before initView looks its views up in the row. Every rank answer passes validation, and clicks
 * and errors do nothing here.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.GalreNorTheme;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.utils.GalreNorUtil;

public abstract class RankBase extends BaseControl implements View.OnClickListener {
    public ImageView imgDrag;
    public TextView txtRank, txtOption;
    public LinearLayout linearMain;

    private RankBase(QuestionTable model, Context context, boolean isType1) {
        super(model, isType1);
        setRow(R.layout.row_question_type_rank);
        initView(context);
        afterInit();
    }

    /**
     * The private constructor has already built and initialised the row. listener is assigned only
     * afterwards, so initView and afterInit run once more with the listener in place, re-finding
     * and repainting the views.
     */
    public RankBase(QuestionTable model, QuestionHolder listener, boolean isType1) {
        this(model, listener.getContext(), isType1);
        this.listener = listener;
        initView(listener.getContext());
        afterInit();
    }

    @Override
    void initView(Context context) {
        // Only type 1 runs the base initView; type 2 goes straight to binding the rank views.
        if(isType1)
            super.initView(context);
        txtRank = (TextView) view.findViewById(R.id.txtRank);
        txtOption = (TextView) view.findViewById(R.id.txtOption);
        imgDrag = (ImageView) view.findViewById(R.id.imgDrag);
        linearMain = (LinearLayout) view.findViewById(R.id.linearMain);
        renderOptions();
    }

    @Override
    public void renderOptions() {
        GalreNorTheme theme = isType1 ? ThemeManager.getInstance().getTheme1() : ThemeManager.getInstance().getTheme2();

        // txtRank uses the question text colour for type 1 and the body text colour for type 2.
        // txtOption below uses the theme's question text colour in both cases.
        String textColor = isType1 ? ThemeManager.getInstance().getTheme1().getQuestionTextColor() : ThemeManager.getInstance().getTheme2().getBodyTextColor();
        String iconColor = isType1 ? ThemeManager.getInstance().getTheme1().getBodyIconColor() : ThemeManager.getInstance().getTheme2().getBodyIconColor();
        GalreNorUtil.logD("renderOptions() called textColor:" + textColor + " iconColor:" + iconColor);

        // Type 2 rows are indented on the left only, by the _70dp dimension.
        if (!isType1) {
            linearMain.setPadding((int) getResources().getDimension(R.dimen._70dp), 0, 0, 0);
        }


        if (imgDrag != null)
            imgDrag.setBackground(GalreNorUtil.getDrawableFromColor(iconColor, R.drawable.ic_reorder));

        if (txtRank != null) {
            txtRank.setTextColor(GalreNorUtil.getColorFromString(textColor));
            txtRank.setText(question.getAnswer());
        }

        if (txtOption != null) {
            txtOption.setTextColor(GalreNorUtil.getColorFromString(theme.getQuestionTextColor()));
            txtOption.setText(GalreNorUtil.replacePlaceholders(question.getQuestionText()));
        }
    }

    @Override
    public void setAnswer(String answer) {
        super.setAnswer(answer);
        GalreNorUtil.logD("Rank2 setAnswer: ");
        // setAnswer may run before initView has bound txtRank, so the view is looked up on this
        // control itself.
        if (txtRank == null) {
            txtRank = (TextView) findViewById(R.id.txtRank);
        }

        if (txtRank != null)
            txtRank.setText(answer);
    }

    @Override
    public String getAnswer() {
        // Until txtRank is bound, the answer reads as an empty string rather than null.
        if (txtRank == null) {
            return "";
        }
        return txtRank.getText().toString();
    }

    @Override
    public void showError() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public Boolean validate() {
        return true;
    }

}
