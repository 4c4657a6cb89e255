/*
 * Builds the second-theme drop-down question row over an AutoCompleteTextView, in a standalone or
 * in-grid layout. The list is made and options loaded first. Then, for standalone rows only, it
 * adds media views, question text, data lookup and an info icon shown only with a short
 * description. Every row gets a themed drop-down button that opens the list through a debounced
 * click, and checks text search last.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.PopupListener;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;

import java.util.ArrayList;

public class DropDown2 extends DropDownBase implements PopupListener{

    /**
     * Standalone row: the context comes from the listener, which is assigned only after initView
     * and afterInit have run.
     */
    public DropDown2(QuestionTable questionTable, QuestionHolder listener) {
        this(questionTable, listener.getContext(), false);
        this.listener = listener;
    }

    /**
     * Grid rows get no listener, so the info handler checks it for null; fromInit is not touched
     * by these constructors.
     */
    public DropDown2(QuestionTable questionTable, Context context,boolean insideGrid) {
        super(questionTable, false, false);
        this.insideGrid = insideGrid;
        setRow(insideGrid?R.layout.row_question_type_dropdown2_grid:R.layout.row_question_type_dropdown2);
        setContext(context);
        initView(context);
        afterInit();
    }

    @Override
    protected void initView(final Context context) {
        txtDropDown = (AutoCompleteTextView) findViewById(R.id.txt_drop_down);
        imgDropDown = findViewById(R.id.img_drop_down_);
        // Options load before any theming, right after the list is made.
        radios = new ArrayList<>();
        setOptions();

        ThemeTwo themeTwo = ThemeManager.getInstance().getTheme2();

        if(!insideGrid){
            initMediaViews(context);
            setQuestionText();

            relInfo = (RelativeLayout) findViewById(R.id.relInfo);
            RelativeLayout relInfo_ = (RelativeLayout) findViewById(R.id.relInfo_);

            setDataLookup(null, themeTwo);

            // relInfo stays INVISIBLE and keeps its space, while relInfo_ is GONE; both show only
            // with a short description.
            relInfo.setVisibility(View.INVISIBLE);
            relInfo_.setVisibility(View.GONE);

            if (GalreNorUtil.hasValue(question.getQuestionShortDescription())) {
                relInfo.setVisibility(View.VISIBLE);
                relInfo_.setVisibility(View.VISIBLE);
                relInfo_.setBackground(GalreNorUtil.getDrawableFromColor(themeTwo.getBodyIconColor(), R.drawable.info_button));

                relInfo.setOnClickListener(new DebouncedOnClickListener() {
                   @Override
                   public void onDebouncedClick(View theView) {
                       if (listener != null){
                           listener.infoButtonClick(question.getQuestionShortDescription());
                       }
                    }
                });

                // The touch listener is attached only when the icon is shown, unlike the first
                // theme, which always attaches it.
                relInfo.setOnTouchListener(this);
            }
        }
        imgDropDown.setBackground(GalreNorUtil.getDrawableFromColor(themeTwo.getBodyIconColor(), R.drawable.ic_dropdown_type_2));
        imgDropDown.setOnTouchListener(this);

        // Debounced, so rapid taps on the button open the list only once.
        imgDropDown.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openDropDown(v);
            }
        });

        setTextViewTheme(txtDropDown, themeTwo.getBodyIconColor());

        txtDropDown.setTextColor(GalreNorUtil.getColorFromString(themeTwo.getInputTextColor()));

        checkTextSearchFeature();
    }

}
