/*
 * Shows an email answer field styled with the second theme, with an optional short-description
 * button and question media. initView also sets the keyboard action button: Done on the last page
 * of the form and Next on every other page. Pressing either key hides the keyboard and notifies
 * the listener. As in the type-one control, the listener is stored only after setup has finished.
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
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SingleClickListener;
import com.galrenor.library.utils.SurveySession;

import java.sql.SQLException;

public class Email2 extends EmailBase
{
    public Email2(QuestionTable question, QuestionHolder listener)
    {
        this(question, listener.getContext());
        this.listener = listener;
    }

    private Email2(QuestionTable question, Context context)
    {
        // False marks a type-two control, so validation messages leave out the extra mandatory
        // line.
        super(question, false);
        setRow(R.layout.row_question_type_email2);
        setContext(context);

        initView(context);
        afterInit();
    }

    @Override
    public void setCurrentPageIndex(int currentPageIndex)
    {
        this.currentPageIndex = currentPageIndex;
    }

    /**
     * initialize view fields
     *
     * @param context application context
     */
    @Override
    public void initView(Context context)
    {
        initMediaViews(context);

        RelativeLayout relInfo      = (RelativeLayout) view.findViewById(R.id.relInfo);
        RelativeLayout relLeftInfo  = (RelativeLayout) view.findViewById(R.id.relInfo_);
        etAnswer                    = (EditText) findViewById(R.id.et);

        // GONE removes both info buttons from the layout until the short description shows them
        // again.
        relInfo.setVisibility(View.GONE);
        relLeftInfo.setVisibility(View.GONE);

        ThemeTwo theme2 = ThemeManager.getInstance().getTheme2();
        setDataLookup(etAnswer, theme2);
        showShortDecription(relInfo, relLeftInfo, theme2);
        setQuestionText();
        setEditTextTheme(etAnswer, theme2.getBodyIconColor());
        etAnswer.setTextColor(GalreNorUtil.getColorFromString(theme2.getInputTextColor()));

        int totalPages = 0;
        try
        {
            // The page count comes from the distinct pages of the current section's form.
            totalPages = DatabaseManager.getInstance()
                    .getDistinctPagesForFormId(SurveySession.instance()
                            .getSectionsTable().getFormId()).size();
        }
        catch (SQLException e)
        {
            // If the query fails, totalPages stays 0, so the comparison below checks against -1.
            GalreNorUtil.logE("", e);
        }

        // Example: with 3 pages, index 2 gets Done and indexes 0 and 1 get Next.
        if (currentPageIndex == totalPages - 1)
            etAnswer.setImeOptions(EditorInfo.IME_ACTION_DONE);
        else
            etAnswer.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        etAnswer.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_DONE)
                {
                    hideKeyboard(etAnswer);
                    if (listener != null)
                        listener.keyboardClick();
                }
                // Returning false lets the default handling of the action still run after the
                // keyboard is hidden.
                return false;
            }
        });
    }

    /**
     * show or hide Short Description field
     *
     * @param relInfo   Relative Layout whose visibility to set
     * @param relLeftInfo   Relative Layout whose visibility to set
     * @param themeTwo  theme data
     */
    private void showShortDecription(RelativeLayout relInfo, RelativeLayout relLeftInfo,
                                     ThemeTwo themeTwo)
    {
        // Both buttons appear only when a description exists. Only the left one gets the themed
        // background, and only relInfo reacts to clicks.
        if (GalreNorUtil.hasValue(question.getQuestionShortDescription()))
        {
            relInfo.setVisibility(View.VISIBLE);
            relLeftInfo.setVisibility(View.VISIBLE);
            relLeftInfo.setBackground(GalreNorUtil.getDrawableFromColor(themeTwo.getBodyIconColor(),
                    R.drawable.info_button));
            relInfo.setOnClickListener(new SingleClickListener()
            {
                public void performClick(View v)
                {
                    if (listener != null)
                        listener.infoButtonClick(question.getQuestionShortDescription());
                }
            });
        }
    }
}
