/*
 * Builds the first-theme decimal question row: it inflates a standalone or in-grid layout, themes
 * the answer field and wires its keyboard, text and focus events. The constructors keep fromInit
 * true while initView and afterInit run, and reset it to false once setup is done. In the
 * standalone layout, edits report through onValueChanged. The keyboard action closes the keyboard
 * and notifies the QuestionHolder. Losing focus saves the answer for isType1 rows outside
 * sub-forms.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SurveySession;
import com.ralvanix.application.TGApplication;

/**
 * Touch handling on the info icon comes from this class itself, so it can tint the icon while it
 * is pressed.
 */
public class DecimalTextbox extends DecimalTextBoxBase implements View.OnTouchListener {

    /**
     * Grid-only text shown as the field hint in small type; the standalone constructor passes an
     * empty value that initView never reads.
     */
    String optionText;
    /**
     * Forces the Done keyboard action for the last cell of a grid, so the keyboard closes rather
     * than moving on.
     */
    private boolean isLastInGrid = false;

    /**
     * Standalone row: delegates with both grid flags false. It then marks the row isType1, which
     * lets the focus listener save on blur; the grid constructor does not assign isType1 itself.
     */
    public DecimalTextbox(QuestionTable questionTable, QuestionHolder listener) {
        this(questionTable, listener, false, false, "");
        isType1 = true;
        this.listener = listener;
    }

    /**
     * The layout must be set before initView, because initView looks up the answer field and info
     * icon in the inflated view. The context is taken from the listener, so listener must not be
     * null here.
     */
    public DecimalTextbox(QuestionTable questionTable, QuestionHolder listener, boolean isInsideGrid, boolean isLastInGrid, String optionText) {
        super(questionTable, true);
        this.insideGrid = isInsideGrid;
        this.isLastInGrid = isLastInGrid;
        this.fromInit = true;
        this.optionText = optionText;
        this.listener = listener;
        setRow(isInsideGrid ? R.layout.row_question_type_decimal1_grid : R.layout.row_question_type_decimal);
        context = listener.getContext();
        initView(context);
        afterInit();
        this.fromInit = false;
    }

    @Override
    protected void initView(final Context context) {

        // The theme is read once and used for the field tint, text colour and lookup styling
        // below.
        ThemeOne themeOne = ThemeManager.getInstance().getTheme1();

        etAnswer = (EditText) view.findViewById(R.id.et);
        setEditTextTheme(etAnswer, themeOne.getBodyIconColor());
        etAnswer.setTextColor(GalreNorUtil.getColorFromString(themeOne.getInputTextColor()));

        // Question text, suffix, lookup and info icon exist only in the standalone layout; a grid
        // cell gets just a hint.
        if (!insideGrid) {
            super.initView(context);
            setTextSuffix();
            setDataLookup(etAnswer, themeOne);
            showShortDescription();

            // The last page gets Done and the others get Next. With 3 pages, index 2 shows Done
            // while 0 and 1 show Next.
            int pages = getTotalPages();
            if (currentPageIndex == pages - 1) {
                etAnswer.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else {
                etAnswer.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }
            etAnswer.setOnEditorActionListener(getEditorActionListener());
        } else {
            Spanned strHtml = Html.fromHtml("<small>" + optionText + "</small>");
            etAnswer.setHint(strHtml);
        }
        // Applied after the branch above, so it overrides any Next chosen there.
        if (isLastInGrid) {
            etAnswer.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }


        etAnswer.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                View theView = new View(TGApplication.getContext());
                theView.setTag(R.string.tag_question_model, question);
                onValueChanged();
            }
        });

        etAnswer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                SurveyMasterTable masterTable = SurveySession.instance().getSurveyMasterTable();
                // Saves only when focus is lost, a survey master exists and it is not a sub-form;
                // gaining focus never saves.
                if (!hasFocus && masterTable != null && !masterTable.isSubForm()) {
                    if (isType1) {
                        saveToDatabase(null);
                    }
                }
                // Called on both gaining and losing focus, whether or not anything was saved.
                onQuestiontextSet();
            }
        });
    }

    private TextView.OnEditorActionListener getEditorActionListener() {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only Next and Done close the keyboard; other actions pass through untouched.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(etAnswer);
                    if (listener != null) {
                        listener.keyboardClick();
                    }
                }
                // Returning false leaves the event unconsumed, so the system still runs its
                // default Next or Done handling after the keyboard closes.
                return false;
            }
        };
    }

    /* show short des icon for question on right side */
    private void showShortDescription() {
        ThemeOne themeOne = ThemeManager.getInstance().getTheme1();
        // INVISIBLE rather than GONE keeps the icon's space, so the field lines up the same with
        // or without a description.
        RelativeLayout relInfo = (RelativeLayout) view.findViewById(R.id.relInfo);
        relInfo.setVisibility(View.INVISIBLE);
        if (GalreNorUtil.hasValue(question.getQuestionShortDescription())) {
            relInfo.setVisibility(View.VISIBLE);
        }

        // The background, touch and click listeners are set even while the icon is hidden; an
        // invisible view gets no touches.
        relInfo.setBackground(GalreNorUtil.getDrawableFromColor(themeOne.getBodyIconColor(), R.drawable.info_button));
        relInfo.setOnTouchListener(this);

        relInfo.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.infoButtonClick(question.getQuestionShortDescription());
                }
            }
        });
    }

    /* change icon background color when clicked */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            // Press tints the icon with the click-effect colour, drawn over the background with
            // SRC_ATOP.
            case MotionEvent.ACTION_DOWN:
                RelativeLayout relInfo = (RelativeLayout) view;
                relInfo.getBackground().setColorFilter(getResources()
                        .getColor(R.color.info_click_effect), PorterDuff.Mode.SRC_ATOP);
                view.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                relInfo = (RelativeLayout) view;
                // Release or cancel restores the theme's icon colour; if the theme has none, the
                // pressed tint stays on.
                if (GalreNorUtil.hasValue(ThemeManager.getInstance().getTheme1().getBodyIconColor())) {
                    relInfo.getBackground().setColorFilter(Color.parseColor(ThemeManager.getInstance().getTheme1().getBodyIconColor()), PorterDuff.Mode.SRC_ATOP);
                }
                view.invalidate();
                break;
        }
        // Returning false lets the debounced click listener still receive the touch.
        return false;
    }

}
