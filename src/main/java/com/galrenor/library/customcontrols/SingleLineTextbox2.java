/*
 * Sets up a theme 2 text field as a full question row or a bare grid cell. Outside a grid it
 * builds media views, suffix, question text, info button, data lookup and keyboard handling; in a
 * grid only the last cell gets a Done action. Every variant reports each text change through
 * onValueChanged. Unlike the theme 1 field, it saves nothing on focus loss and starts no data
 * lookup on edits.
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

/**
 * Single-line text question with theme 2 styling; the grid variant (template 18) shows only the
 * field. initView is public because QuestionDisplayActivity2 runs it again with the page index set.
 */
public class SingleLineTextbox2 extends TextBoxBase {

    private final boolean insideGrid;
    private final boolean isLastInGrid;

    public SingleLineTextbox2(QuestionTable question, Context context, boolean insideGrid, boolean isLastInGrid) {
        super(question, false);
        this.insideGrid = insideGrid;
        this.isLastInGrid = isLastInGrid;
        // The layout is picked before initView because initView finds its views in the inflated
        // row.
        setRow(insideGrid ? R.layout.row_question_type_singleline2_grid : R.layout.row_question_type_singleline2);
        setContext(context);
        initView(context);
        // The et view of both layouts must be an AutoCompleteTextView for this cast to work.
        setAutoComplete((AutoCompleteTextView) etAnswer);
        afterInit();
    }

    /**
     * The listener is assigned only after the delegated constructor has run initView and
     * afterInit. The editor and info handlers read it when they fire, and check it for null, so
     * they pick it up then.
     */
    public SingleLineTextbox2(QuestionTable question, QuestionHolder listener) {
        this(question, listener.getContext(), false, false);
        this.listener = listener;
    }

    @Override
    public void initView(Context context) {
        ThemeTwo theme = ThemeManager.getInstance().getTheme2();
        etAnswer = findViewById(R.id.et);
        setEditTextTheme(etAnswer, theme.getBodyIconColor());
        etAnswer.setTextColor(GalreNorUtil.getColorFromString(theme.getInputTextColor()));

        // Grid cells get no media views, suffix, question text, info button, data lookup or
        // keyboard handling.
        if (!insideGrid) {
            initMediaViews(context);
            setTextSuffix();
            setQuestionText();
            showShortDescription();
            setDataLookup(etAnswer, theme);
            // The last page offers Done and the others Next; for example, page index 2 of 3 pages
            // gets DONE.
            etAnswer.setImeOptions(currentPageIndex == getTotalPages() - 1 ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
            etAnswer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                        hideKeyboard(etAnswer);
                        if (listener != null)
                            listener.keyboardClick();
                    }
                    // The action is not consumed, so the keyboard's default Next or Done behaviour
                    // still follows.
                    return false;
                }
            });
        } else if (isLastInGrid) {
            etAnswer.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        // Added for every variant, grid cells included, so each text change, even one made during
        // setup, calls onValueChanged.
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
            }
        });
    }

    private void showShortDescription() {
        ThemeTwo theme = ThemeManager.getInstance().getTheme2();
        RelativeLayout relInfo = view.findViewById(R.id.relInfo);
        RelativeLayout relInfoIcon = view.findViewById(R.id.relInfo_);
        boolean hasDescription = GalreNorUtil.hasValue(question.getQuestionShortDescription());
        // Both the clickable area and the icon are GONE, not just hidden, when there is no
        // description, and the click listener is set only when there is one.
        relInfo.setVisibility(hasDescription ? View.VISIBLE : View.GONE);
        relInfoIcon.setVisibility(hasDescription ? View.VISIBLE : View.GONE);
        if (hasDescription) {
            relInfoIcon.setBackground(GalreNorUtil.getDrawableFromColor(theme.getBodyIconColor(), R.drawable.info_button));
            relInfo.setOnClickListener(new SingleClickListener() {
                @Override
                public void performClick(View v) {
                    if (listener != null)
                        listener.infoButtonClick(question.getQuestionShortDescription());
                }
            });
        }
    }
}
