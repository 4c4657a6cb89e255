/*
 * Theme-one numeric question row, built either as a standalone question or as a grid cell. The
 * constructor picks the layout, inflates it with setRow, wires the views in initView, attaches
 * autocomplete and calls afterInit, all while fromInit is true so setup edits are not treated as
 * user edits. Standalone rows get the suffix, info button, data lookup, change watcher, length cap
 * and IME action; grid cells get only a hint and possibly Done. Losing focus saves the answer,
 * with validation inherited from NumericTextBoxBase.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SingleClickListener;
import com.galrenor.library.utils.SurveySession;

public class NumericTextbox extends NumericTextBoxBase implements View.OnTouchListener {

    String optionText;

    /**
     * setRow has to come before initView, because initView looks up its widgets inside the
     * inflated view.
     */
    public NumericTextbox(QuestionTable questionModel, QuestionHolder listener, boolean insideGrid, boolean isLastInGrid, String optionText) {
        super(questionModel, true);
        this.insideGrid = insideGrid;
        this.isLastInGrid = isLastInGrid;
        this.optionText = optionText;
        fromInit = true;
        this.listener = listener;
        int layout = insideGrid ? R.layout.row_question_type_numeric1_grid
                : R.layout.row_question_type_numeric;
        setRow(layout);
        setContext(listener.getContext());
        initView(listener.getContext());
        setAutoComplete(etAnswer);
        afterInit();
        fromInit = false;
    }

    public NumericTextbox(QuestionTable questionModel, QuestionHolder listener) {
        this(questionModel, listener, false, false, "");
        isType1 = true;
        this.listener = listener;
    }

    private boolean isLastInGrid = false;

    @Override
    protected void initView(Context context) {
        ThemeOne theme = ThemeManager.getInstance().getTheme1();
        etAnswer = view.findViewById(R.id.et);
        // The field is editable only when the question is not read-only.
        etAnswer.setEnabled(!question.getIsReadOnly());

        setEditTextTheme(etAnswer, theme.getBodyIconColor());
        etAnswer.setTextColor(GalreNorUtil.getColorFromString(theme.getInputTextColor()));

        if (!insideGrid) {
            // Only standalone rows run the base view setup, which grid cells skip.
            super.initView(context);
            setTextSuffix();
            showShortDescription();
            setDataLookup(etAnswer, theme);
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
                    // Every change notifies the value listeners, but data lookup reacts only to
                    // edits made outside initialisation.
                    onValueChanged();

                    if (!fromInit && question.getDataLookup())
                        dataLookupFieldEdited();
                }
            });
            if (question.getMaxLength() != null) {
                // The cap is the character count of the max value string. For example, a max of
                // "999" allows 3 characters, and a minus sign takes one of them.
                setEditTextMaxLength(question.getMaxLength().length());
            }

            int len = getTotalPages();

            // The last page shows Done on the keyboard and every other page shows Next.
            if (currentPageIndex == len - 1) {

                etAnswer.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else {
                etAnswer.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }

            etAnswer.setOnEditorActionListener(getEditiorActionListener());
        } else {
            // Inside a grid the option text serves as a small hint in place of a question label.
            etAnswer.setHint(Html.fromHtml("<small>" + optionText + "</small>"));
        }
        // The last grid cell always shows Done, overriding any earlier choice.
        if (isLastInGrid) {
            etAnswer.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        etAnswer.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                SurveyMasterTable surveyMasterTable = SurveySession.instance().getSurveyMasterTable();
                // A save on focus loss happens only with an active survey session that is not a
                // subform, and only for theme-one controls.
                if (!hasFocus && surveyMasterTable != null && !surveyMasterTable.isSubForm() && isType1) {
                    saveToDatabase(null);
                }

                // This runs on both focus gain and focus loss.
                onQuestiontextSet();
            }
        });
    }

    private TextView.OnEditorActionListener getEditiorActionListener() {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both Next and Done hide the keyboard and notify the holder. Returning false
                // leaves the default editor action handling in place.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(etAnswer);
                    if (listener != null)
                        listener.keyboardClick();
                }
                return false;
            }
        };
    }

    /**
     * A length of zero or less is ignored. Otherwise this replaces all existing input filters with
     * a single length filter.
     */
    public void setEditTextMaxLength(int length) {
        if (length <= 0)
            return;
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(length);
        etAnswer.setFilters(filterArray);
    }

    private void showShortDescription() {
        final ThemeOne theme = ThemeManager.getInstance().getTheme1();
        RelativeLayout ll = (RelativeLayout) view.findViewById(R.id.relInfo);
        // INVISIBLE keeps the info button's space when there is no description, so the row layout
        // does not shift.
        ll.setVisibility(View.INVISIBLE);
        if (GalreNorUtil.hasValue(question.getQuestionShortDescription())) {
            ll.setVisibility(View.VISIBLE);
        }
        ll.setBackground(GalreNorUtil.getDrawableFromColor(theme.getBodyIconColor(), R.drawable.info_button));
        ll.setOnTouchListener(this);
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

    @Override
    public void setError(String error) {
        txtValidationMessage.setText(error);
        // An empty or missing error hides the message view entirely.
        txtValidationMessage.setVisibility(GalreNorUtil.hasValue(error) ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On press the info button is tinted with the click-effect colour. Release or cancel
        // restores the theme icon colour when the theme defines one, and returning false lets the
        // click listener still fire.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                RelativeLayout relativeLayout = (RelativeLayout) v;
                relativeLayout.getBackground().setColorFilter(getResources().getColor(R.color.info_click_effect), PorterDuff.Mode.SRC_ATOP);
                v.invalidate();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                RelativeLayout relativeLayout = (RelativeLayout) v;
                if (GalreNorUtil.hasValue(ThemeManager.getInstance().getTheme1().getBodyIconColor()))
                    relativeLayout.getBackground().setColorFilter(Color.parseColor(ThemeManager.getInstance().getTheme1().getBodyIconColor()), PorterDuff.Mode.SRC_ATOP);
                v.invalidate();
                break;
            }
        }
        return false;
    }
}
