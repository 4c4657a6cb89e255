/*
 * Builds the theme-two phone-number question row: it inflates its layout, styles the single
 * EditText from the theme, and shows an info button only when the question has a short
 * description. The public constructor runs the private one first, which renders the view, and only
 * then stores the listener and clears isType1. The editor-action and info-click handlers read
 * listener when they fire, not when they are built, so assigning it after initView still works.
 * Pressing the keyboard's next or done action hides the keyboard and reports keyboardClick to the
 * QuestionHolder.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SingleClickListener;

public class PhoneNo2 extends PhoneNoBase {

    /**
     * The private constructor runs first, so initView executes while listener is still unset; both
     * listeners null-check it at event time for this reason.
     */
    public PhoneNo2(QuestionTable question, QuestionHolder listener) {
        this(question, listener.getContext());
        this.isType1 = false;
        this.listener = listener;
    }

    private PhoneNo2(QuestionTable question, Context context) {
        super(question, false);
        setRow(R.layout.row_question_type_phone_no2);
        setContext(context);
        initView(context);
        afterInit();
    }

    @Override
    public void initView(Context context) {
        initMediaViews(context);
        ThemeTwo theme2 = ThemeManager.getInstance().getTheme2();
        setQuestionText();
        showShortDescription();
        etAnswer = (EditText) findViewById(R.id.et);
        setDataLookup(etAnswer, theme2);
        setEditTextTheme(etAnswer, theme2.getBodyIconColor());
        etAnswer.setTextColor(GalreNorUtil.getColorFromString(theme2.getInputTextColor()));

        int totalPages = getTotalPages();
        // The last page gets a Done key and every other page gets Next; e.g. with getTotalPages()
        // 5, only currentPageIndex 4 shows Done.
        if (currentPageIndex == totalPages - 1)
            etAnswer.setImeOptions(EditorInfo.IME_ACTION_DONE);
        else
            etAnswer.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        etAnswer.setOnEditorActionListener(getEditorActionListener());
    }

    private TextView.OnEditorActionListener getEditorActionListener() {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next and Done are handled the same way. Returning false leaves the action
                // unconsumed, so the keyboard's default handling of it still runs.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(etAnswer);
                    if (listener != null) {
                        listener.keyboardClick();
                    }
                }
                return false;
            }
        };
    }


    private void showShortDescription() {
        final RelativeLayout relInfo = (RelativeLayout) view.findViewById(R.id.relInfo);
        RelativeLayout relInfoParent = (RelativeLayout) view.findViewById(R.id.relInfo_);
        // Both info containers start hidden, so a question without a short description shows no
        // info button. They are shown and wired only when the description has a value.
        relInfo.setVisibility(View.GONE);
        relInfoParent.setVisibility(View.GONE);
        ThemeTwo theme2 = ThemeManager.getInstance().getTheme2();
        if (GalreNorUtil.hasValue(question.getQuestionShortDescription())) {
            relInfo.setVisibility(View.VISIBLE);
            relInfoParent.setVisibility(View.VISIBLE);
            relInfoParent.setBackground(GalreNorUtil.getDrawableFromColor(theme2.getBodyIconColor(), R.drawable.info_button));
            relInfo.setOnClickListener(new SingleClickListener() {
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
