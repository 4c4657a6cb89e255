/*
 * Builds the first-theme drop-down question row over an AutoCompleteTextView, in a standalone or
 * in-grid layout. Only the standalone layout runs the base setup and adds the themed info icon,
 * which is hidden without a short description, plus data lookup. Both layouts theme the field,
 * which is greyed when read-only, and wire the button that opens the option list. They then load
 * the options and apply the text-search setting. The constructors keep fromInit true while
 * initView and afterInit run.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;

import java.util.ArrayList;

public class DropDown extends DropDownBase {

    /**
     * The context argument is not used; the delegate takes the context from the listener, which
     * must not be null.
     */
    public DropDown(QuestionTable questionTable, Context context, QuestionHolder listener) {
        this(questionTable, listener, false);
        this.listener = listener;
    }

    public DropDown(QuestionTable questionTable, QuestionHolder listener, boolean isInsideGrid) {
        // setContext and setRow come before initView, because initView looks up views in the
        // inflated row.
        super(questionTable, true, false);
        this.fromInit = true;
        this.insideGrid = isInsideGrid;
        this.listener = listener;
        setContext(listener.getContext());
        setRow(isInsideGrid ? R.layout.row_question_type_dropdown1_grid : R.layout.row_question_type_dropdown);
        initView(listener.getContext());
        afterInit();
        this.fromInit = false;
    }

    @Override
    protected void initView(Context context) {
        txtDropDown = (AutoCompleteTextView) findViewById(R.id.txt_drop_down);

        ThemeOne themeOne = ThemeManager.getInstance().getTheme1();

        // Base setup, the info icon and data lookup belong only to the standalone layout.
        if(!insideGrid){
            super.initView(context);

            relInfo = (RelativeLayout) view.findViewById(R.id.relInfo);
            relEt = (LinearLayout) view.findViewById(R.id.relEt);

            // INVISIBLE keeps the icon's space when there is no description, so rows stay aligned.
            relInfo.setVisibility(View.INVISIBLE);
            if (GalreNorUtil.hasValue(question.getQuestionShortDescription())) {
                relInfo.setVisibility(View.VISIBLE);
            }

            relInfo.setBackground(GalreNorUtil.getDrawableFromColor(themeOne.getBodyIconColor(), R.drawable.info_button));
            // This row is passed as the touch listener, as it is for the drop-down button below,
            // for its pressed-state handling.
            relInfo.setOnTouchListener(this);
            setDataLookup(null, themeOne);
            relInfo.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if(listener != null){
                        listener.infoButtonClick(question.getQuestionShortDescription());
                    }
                }
            });
        }

        // Read-only questions disable the controls inside relEt and get the disabled text theme
        // instead of the normal one.
        if (question.getIsReadOnly()) {
            GalreNorUtil.disableEnableControls(false, relEt);
            setTextViewThemeDisable(txtDropDown, themeOne.getBodyIconColor());
        } else {
            setTextViewTheme(txtDropDown,themeOne.getBodyIconColor());
        }
        imgDropDown = findViewById(R.id.imgDropdownBtn);
        // A fresh list is made before setOptions, so each initView starts with an empty list.
        radios = new ArrayList<>();
        // A plain click listener, not debounced, opens the option list on each tap.
        imgDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDropDown(view);
            }
        });
        imgDropDown.setBackground(GalreNorUtil.getDrawableFromColor(themeOne.getBodyIconColor(), R.drawable.ic_dropdown_type_2));
        imgDropDown.setOnTouchListener(this);

        txtDropDown.setTextColor(GalreNorUtil.getColorFromString(themeOne.getInputTextColor()));
        txtDropDown.setHintTextColor(GalreNorUtil.getColorFromString(themeOne.getQuestionTextColor()));
        // Options load after the field and button are themed; text search is checked last.
        setOptions();
        checkTextSearchFeature();
    }

    /**
     * Reapplies the theme's colours to the field and drop-down button. It does nothing if no first
     * theme is loaded, and it finds the button again.
     */
    public void setTextViewTheme() {
        ThemeOne themeOne = ThemeManager.getInstance().getTheme1();
        if (themeOne == null) return;
        setTextViewTheme(txtDropDown,themeOne.getBodyIconColor());
        imgDropDown = findViewById(R.id.imgDropdownBtn);
        imgDropDown.setBackground(GalreNorUtil.getDrawableFromColor(themeOne.getBodyIconColor(), R.drawable.ic_dropdown_type_2));
    }
}
