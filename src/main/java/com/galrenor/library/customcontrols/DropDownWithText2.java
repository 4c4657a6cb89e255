/*
 * Builds a dropdown question row whose field and extra text input are tinted from the current
 * theme. The constructor chooses a grid or standalone layout before initView, which looks up child
 * views from it. Outside a grid the row also sets up media views, question text and data lookup.
 * Tapping the dropdown area or its arrow opens the answer dialog, and the grid clear button, when
 * the layout has one, resets the answer.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.PopupListener;
import com.galrenor.library.manager.daomodels.GalreNorTheme;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;

public class DropDownWithText2 extends DropDownBase implements View.OnClickListener, PopupListener
{

    public DropDownWithText2(QuestionTable question, Context context, boolean insideGrid)
    {
        super(question, false, true);
        // Stored before setRow and initView because both the layout choice and the setup inside
        // initView branch on it.
        this.insideGrid = insideGrid;
        setContext(context);
        // initView reads every child from view, so the row layout has to be chosen before it runs.
        setRow(insideGrid ? R.layout.row_question_type_dropdown_with_text2_grid :
                R.layout.row_question_type_dropdown_with_text2);
        initView(context);
        afterInit();
    }

    @Override
    protected void initView(Context context)
    {
        txtDropDown = (AutoCompleteTextView) view.findViewById(R.id.txtDropdown);
        setOptions();
        etOther = (EditText) view.findViewById(R.id.etOther);
        relInfo = (RelativeLayout) view.findViewById(R.id.relInfo);
        btnClearForGrid = (ImageView) view.findViewById(R.id.img_drop_down_clear);
        imgDropDown = findViewById(R.id.img_drop_down_);
        GalreNorTheme theme = getTheme();

        setEditTextTheme(etOther, theme.getBodyIconColor());
        etOther.setTextColor(GalreNorUtil.getColorFromString(theme.getInputTextColor()));
        // A grid cell shows no media, question text or lookup; only the standalone row builds
        // them.
        if (!insideGrid)
        {
            initMediaViews(context);
            setQuestionText();
            setDataLookup(null, theme);
        }
        checkTextSearchFeature();
        relDropdown = view.findViewById(R.id.relDropdown);
        setTextViewTheme(txtDropDown, theme.getBodyIconColor());
        txtDropDown.setTextColor(GalreNorUtil.getColorFromString(theme.getInputTextColor()));
        relDropdown.setOnClickListener(new DebouncedOnClickListener()
        {
            @Override
            public void onDebouncedClick(View v)
            {
                // The current selection index rides on the clicked view's tag, so the dialog
                // opened next receives it with the view.
                v.setTag(selectedValueIndex);
                customAnswerDialog(v);
            }
        });
        imgDropDown.setBackground(
                GalreNorUtil.getDrawableFromColor(theme.getBodyIconColor(), R.drawable.ic_dropdown_type_2));
        // The arrow gets this class's touch handler as well as the click listener below.
        imgDropDown.setOnTouchListener(this);
        imgDropDown.setOnClickListener(new DebouncedOnClickListener()
        {
            @Override
            public void onDebouncedClick(View v)
            {
                v.setTag(selectedValueIndex);
                customAnswerDialog(v);
            }
        });
        // The clear button exists only in layouts that contain it, so this check lets both layouts
        // share this method.
        if (btnClearForGrid != null)
        {
            btnClearForGrid.setImageDrawable(
                    GalreNorUtil.getDrawableFromColor(theme.getBodyIconColor(), R.drawable.ic_clear_x));
            btnClearForGrid.setOnClickListener(new DebouncedOnClickListener()
            {
                @Override
                public void onDebouncedClick(View v)
                {
                    clear();
                }
            });
        }
    }

}
