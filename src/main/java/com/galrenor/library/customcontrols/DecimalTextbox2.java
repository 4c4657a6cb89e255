/*
 * Builds the second-theme decimal question row: it inflates a standalone or in-grid layout and
 * themes the answer field. Only the standalone layout gets media views, question text, suffix,
 * info icon, data lookup, keyboard action handling and a text watcher. In the grid layout the
 * shown code attaches no edit or keyboard handlers, and sets no listener. The constructors keep
 * fromInit true while initView and afterInit run.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;
import com.ralvanix.application.TGApplication;

/**
 * Unlike the first-theme row, this class keeps no focus listener, so the shown code saves nothing
 * when focus leaves the field.
 */
public class DecimalTextbox2 extends DecimalTextBoxBase {

    private boolean isLastInGrid = false;

    /**
     * Standalone row: the context comes from the listener. The listener is assigned only after
     * initView has run, but the handlers read it when they fire. isType1 is set false here.
     */
    public DecimalTextbox2(QuestionTable questionTable, QuestionHolder listener) {
        this(questionTable, listener.getContext(), false, false);
        isType1 = false;
        this.listener = listener;
    }

    /**
     * Grid rows are built with a bare Context, so listener stays unset and each handler checks it
     * for null.
     */
    public DecimalTextbox2(QuestionTable questionTable, Context context, boolean isInsideGrid, boolean isLastInGrid) {
        super(questionTable, false);
        this.insideGrid = isInsideGrid;
        this.isLastInGrid = isLastInGrid;
        this.fromInit = true;
        setRow(isInsideGrid ? R.layout.row_question_type_decimal2_grid : R.layout.row_question_type_decimal2);
        setContext(context);
        initView(context);
        afterInit();
        this.fromInit = false;
    }

    @Override
    public void initView(final Context context) {
       ThemeTwo themeTwo = ThemeManager.getInstance().getTheme2();

        // The answer field is looked up through findViewById, so setRow must come before initView.
        etAnswer = (EditText) findViewById(R.id.et);
        setEditTextTheme(etAnswer, themeTwo.getBodyIconColor());
        etAnswer.setTextColor(GalreNorUtil.getColorFromString(themeTwo.getInputTextColor()));

        if (!insideGrid) {
            initMediaViews(context);
            setTextSuffix();
            setQuestionText();
            showShowDescription();
            setDataLookup(etAnswer, themeTwo);
            int pages = getTotalPages();

            // With 4 pages, only index 3 gets Done; every earlier page gets Next.
            if (currentPageIndex == pages-1) {
                etAnswer.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else {
                etAnswer.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }

            etAnswer.setOnEditorActionListener(getEditorActionListener());
            etAnswer.addTextChangedListener(getWatcher());
        } else {
            // Non-last grid cells keep the layout's own IME options.
            if(isLastInGrid){
                etAnswer.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
        }


    }

    private TextView.OnEditorActionListener getEditorActionListener(){
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Next and Done both hide the keyboard and tell the holder; false leaves the
                // default action to run.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(etAnswer);
                    if(listener!=null){
                        listener.keyboardClick();
                    }
                }
                return false;
            }
        };
    }

    private TextWatcher getWatcher(){
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                View theView = new View(TGApplication.getContext());
                theView.setTag(R.string.tag_question_model, question);
                onValueChanged();
            }
        };
    }

    /**
     * Both info views start GONE and take no space. They become visible only when the question has
     * a short description.
     */
    private void showShowDescription() {
        RelativeLayout relInfo = (RelativeLayout) view.findViewById(R.id.relInfo);
        RelativeLayout relInfo_ = (RelativeLayout) view.findViewById(R.id.relInfo_);
        relInfo.setVisibility(View.GONE);
        relInfo_.setVisibility(View.GONE);

        ThemeTwo themeTwo = ThemeManager.getInstance().getTheme2();

        if (GalreNorUtil.hasValue(question.getQuestionShortDescription())) {
            relInfo.setVisibility(View.VISIBLE);
            relInfo_.setVisibility(View.VISIBLE);
            // relInfo_ carries the tinted icon while relInfo takes the click, so the tap target
            // can differ from the drawn icon.
            relInfo_.setBackground(GalreNorUtil.getDrawableFromColor(themeTwo.getBodyIconColor(), R.drawable.info_button));

            relInfo.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View theView) {
                    if (listener != null){
                        listener.infoButtonClick(question.getQuestionShortDescription());
                    }
                }
            });
        }
    }
}
