/*
 * Theme-two numeric question row, standalone or as a grid cell, with validation and saving
 * inherited from NumericTextBoxBase. The constructor inflates the layout, wires the views,
 * attaches autocomplete and calls afterInit. Unlike the theme-one row, it sets no length filter,
 * has no focus-loss save, and attaches the change watcher in grid cells as well. The info button
 * here uses two layouts that are shown or hidden together.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SingleClickListener;
import com.ralvanix.application.TGApplication;

public class NumericTextbox2 extends NumericTextBoxBase {

    private boolean isLastInGrid = false;

    /**
     * This constructor leaves listener unset, so keyboard and info clicks do nothing unless the
     * holder constructor assigns it afterwards.
     */
    public NumericTextbox2(QuestionTable questionModel, Context context, boolean insideGrid, boolean isLastInGrid) {
        super(questionModel, false);
        this.insideGrid = insideGrid;
        this.isLastInGrid = isLastInGrid;
        int layout = insideGrid ? R.layout.row_question_type_numeric2_grid
                : R.layout.row_question_type_numeric2;
        setRow(layout);
        setContext(context);
        initView(context);
        setAutoComplete(etAnswer);
        afterInit();
    }

    public NumericTextbox2(QuestionTable questionModel, QuestionHolder listener) {
        this(questionModel, listener.getContext(), false, false);
        isType1 = false;
        this.listener = listener;
    }

    @Override
    public void initView(Context context) {

        ThemeTwo theme = ThemeManager.getInstance().getTheme2();
        // The view must already be inflated by setRow, because the field is looked up within it.
        etAnswer = findViewById(R.id.et);
        setEditTextTheme(etAnswer, theme.getBodyIconColor());
        etAnswer.setTextColor(GalreNorUtil.getColorFromString(theme.getInputTextColor()));

        // Standalone rows get media, suffix, question text, info button, data lookup and an IME
        // action. Grid cells skip all of these.
        if (!insideGrid) {
            initMediaViews(context);
            setTextSuffix();
            setQuestionText();
            showShortDescription();
            setDataLookup(etAnswer, theme);

            int len = getTotalPages();

            // The last page shows Done and the other pages show Next.
            if (currentPageIndex == len - 1) {

                etAnswer.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else {
                etAnswer.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }

            etAnswer.setOnEditorActionListener(getEditiorActionListener());
            setAutoComplete(etAnswer);
        } else {
            // Only the last cell in a grid switches to Done.
            if (isLastInGrid){
                etAnswer.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
        }

        // This watcher is attached for both grid and standalone rows, so every edit reaches
        // onValueChanged.
        etAnswer.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                View v = new View(TGApplication.getContext());
                v.setTag(R.string.tag_question_model, question);
                onValueChanged();
            }
        });
    }

    private TextView.OnEditorActionListener getEditiorActionListener() {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next and Done hide the keyboard and notify the holder. Returning false keeps the
                // default action handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(etAnswer);
                    if (listener != null)
                        listener.keyboardClick();
                }
                return false;
            }
        };
    }

    private void showShortDescription() {

        final ThemeTwo theme = ThemeManager.getInstance().getTheme2();

        final RelativeLayout ll = (RelativeLayout) view.findViewById(R.id.relInfo);
        final RelativeLayout ll1 = (RelativeLayout) view.findViewById(R.id.relInfo_);

        // Both info layouts start GONE and are shown only when the question has a short
        // description.
        ll.setVisibility(View.GONE);
        ll1.setVisibility(View.GONE);
        if (GalreNorUtil.hasValue(question.getQuestionShortDescription())) {
            ll.setVisibility(View.VISIBLE);
            ll1.setVisibility(View.VISIBLE);

            // Only the second layout takes the tinted icon, while the click handler sits on the
            // first.
            ll1.setBackground(GalreNorUtil.getDrawableFromColor(theme.getBodyIconColor(), R.drawable.info_button));

            ll.setOnClickListener(new SingleClickListener() {

                @Override
                public void performClick(View view) {
                    if (listener != null) {
                        listener.infoButtonClick(
                                question.getQuestionShortDescription());
                    }
                }
            });
        }
    }
}
