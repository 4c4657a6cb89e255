/*
 * Sets up a theme 1 text field either as a full question row or as a grid cell. The full row adds
 * the base question views, suffix, info button, data lookup, a text watcher and keyboard-action
 * handling; a grid cell only gets its option text as a hint. Both kinds get the theme colours, a
 * Done action when they are last in the grid, and a focus listener that may save the answer when
 * focus leaves. fromInit is true only while the constructor runs, so text set during setup does
 * not start a data lookup.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.Html;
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

/**
 * Single-line text question with theme 1 styling; inside a grid (template 18) it is a bare cell
 * whose hint is the column's option text.
 */
public class SingleLineTextbox extends TextBoxBase implements View.OnTouchListener {

    /**
     * Used only as the hint of a grid cell; it is empty for the short constructor.
     */
    private final String optionText;
    private final boolean insideGrid;
    private final boolean isLastInGrid;

    /**
     * fromInit stays true through initView and afterInit and is cleared only as the last step, so
     * the text watcher skips data lookup for any text filled in during setup.
     */
    public SingleLineTextbox(QuestionTable question, QuestionHolder listener, boolean insideGrid, boolean isLastInGrid, String optionText) {
        super(question, true);
        this.insideGrid = insideGrid;
        this.isLastInGrid = isLastInGrid;
        this.optionText = optionText;
        fromInit = true;
        this.listener = listener;
        // The layout is chosen before initView because initView looks up its views in the inflated
        // row.
        setRow(insideGrid ? R.layout.row_question_type_singleline1_grid : R.layout.row_question_type_singleline);
        setContext(listener.getContext());
        initView(listener.getContext());
        // Both layouts must give R.id.et as an AutoCompleteTextView, or this cast throws.
        setAutoComplete((AutoCompleteTextView) etAnswer);
        afterInit();
        fromInit = false;
    }

    public SingleLineTextbox(QuestionTable question, QuestionHolder listener) {
        this(question, listener, false, false, "");
    }

    @Override
    protected void initView(Context context) {
        ThemeOne theme = ThemeManager.getInstance().getTheme1();
        etAnswer = view.findViewById(R.id.et);
        // Read-only questions get a disabled field, in and out of a grid.
        etAnswer.setEnabled(!question.getIsReadOnly());
        setEditTextTheme(etAnswer, theme.getBodyIconColor());
        etAnswer.setTextColor(GalreNorUtil.getColorFromString(theme.getInputTextColor()));

        // A grid cell skips the question text, suffix, info button, data lookup, text watcher and
        // keyboard handling; only the full row has the views these need.
        if (!insideGrid) {
            super.initView(context);
            setTextSuffix();
            showShortDescription();
            setDataLookup(etAnswer, theme);
            etAnswer.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    onValueChanged();
                    // Data lookup runs only for user edits: fromInit keeps setup text out, and it
                    // runs only for questions flagged for lookup.
                    if (!fromInit && question.getDataLookup())
                        dataLookupFieldEdited();
                }
            });
            // The last page offers Done and the others Next; with 3 pages, page index 2 gets DONE
            // and indices 0 and 1 get NEXT.
            etAnswer.setImeOptions(currentPageIndex == getTotalPages() - 1 ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
            etAnswer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                        hideKeyboard(etAnswer);
                        if (listener != null)
                            listener.keyboardClick();
                    }
                    // Returning false leaves the action unconsumed, so the keyboard's own Next or
                    // Done handling still runs after hiding it.
                    return false;
                }
            });
        } else {
            // The option text is passed through Html.fromHtml inside a small tag, so the hint
            // shows smaller and any markup in the text is rendered.
            etAnswer.setHint(Html.fromHtml("<small>" + optionText + "</small>"));
        }
        // Applied after either branch, so the last grid cell ends on Done; the short constructor
        // passes false, so a full row keeps the page-based choice.
        if (isLastInGrid) {
            etAnswer.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        // This listener is set for grid cells and full rows alike.
        etAnswer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                SurveyMasterTable surveyMasterTable = SurveySession.instance().getSurveyMasterTable();
                // Saved when the field loses focus, outside of sub-forms.
                if (!hasFocus && surveyMasterTable != null && !surveyMasterTable.isSubForm() && isType1) {
                    saveToDatabase(null);
                }
                // Runs on every focus change, gained or lost, whether or not a save happened.
                onQuestiontextSet();
            }
        });
    }

    private void showShortDescription() {
        ThemeOne theme = ThemeManager.getInstance().getTheme1();
        RelativeLayout relInfo = view.findViewById(R.id.relInfo);
        // INVISIBLE rather than GONE keeps the button's space in the layout when there is no short
        // description.
        relInfo.setVisibility(GalreNorUtil.hasValue(question.getQuestionShortDescription()) ? View.VISIBLE : View.INVISIBLE);
        relInfo.setBackground(GalreNorUtil.getDrawableFromColor(theme.getBodyIconColor(), R.drawable.info_button));
        // Both listeners are set; onTouch returns false, so the tap still reaches the click
        // listener after tinting.
        relInfo.setOnTouchListener(this);
        relInfo.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                if (listener != null)
                    listener.infoButtonClick(question.getQuestionShortDescription());
            }
        });
    }

    /**
     * Tints the info button while pressed; never consumes the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // While pressed, the info button is tinted with the click-effect colour.
                v.getBackground().setColorFilter(getResources().getColor(R.color.info_click_effect), PorterDuff.Mode.SRC_ATOP);
                v.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With no body icon colour in the theme, the pressed tint is not replaced when the
                // touch ends.
                if (GalreNorUtil.hasValue(ThemeManager.getInstance().getTheme1().getBodyIconColor()))
                    v.getBackground().setColorFilter(Color.parseColor(ThemeManager.getInstance().getTheme1().getBodyIconColor()), PorterDuff.Mode.SRC_ATOP);
                v.invalidate();
                break;
        }
        return false;
    }
}
