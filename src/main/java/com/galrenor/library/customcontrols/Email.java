/*
 * Shows a single email answer field styled with the first theme. Typing raises value-change events
 * for type-one controls, and losing focus saves the answer unless the survey is a sub-form. The
 * info button is shown only when the question has a short description, and it gives press feedback
 * by tinting while touched. The public constructor runs the full view setup before it stores the
 * listener, so any handler that uses the listener checks it for null when it fires.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SingleClickListener;
import com.galrenor.library.utils.SurveySession;

public class Email extends EmailBase implements View.OnTouchListener
{

    public Email(QuestionTable question, QuestionHolder listener)
    {
        this(question, listener.getContext());
        // Assigned only after the delegated constructor has finished initView, so during view
        // setup listener is still null.
        this.listener = listener;
    }

    private Email(QuestionTable question, Context context)
    {
        // The true flag marks this as a type-one control, which is what the isType1 checks below
        // test.
        super(question, true);
        setRow(R.layout.row_question_type_email);
        initView(context);
        afterInit();
    }

    @Override
    protected void initView(Context context)
    {
        super.initView(context);
        this.context = context;
        etAnswer = (EditText) view.findViewById(R.id.etEmail);

        ThemeOne theme1 = ThemeManager.getInstance().getTheme1();

        setDataLookup(etAnswer, theme1);
        setEditTextTheme(etAnswer, theme1.getBodyIconColor());
        etAnswer.setTextColor(GalreNorUtil.getColorFromString(theme1.getInputTextColor()));
        etAnswer.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Do nothing
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Every edit reports a change, so value-changed handling runs on each keystroke,
                // not only when editing ends.
                if (isType1)
                    onValueChanged();
            }
        });
        RelativeLayout relInfo = (RelativeLayout) view.findViewById(R.id.relInfo);

        // INVISIBLE rather than GONE keeps the button's space, so the field lines up the same
        // whether or not a description exists.
        relInfo.setVisibility(View.INVISIBLE);
        if (GalreNorUtil.hasValue(question.getQuestionShortDescription()))
        {
            relInfo.setVisibility(View.VISIBLE);
        }
        relInfo.setBackground(
                GalreNorUtil.getDrawableFromColor(theme1.getBodyIconColor(), R.drawable.info_button));
        relInfo.setOnTouchListener(this);
        relInfo.setOnClickListener(new SingleClickListener()
        {
            public void performClick(View v)
            {
                // Guarded because the listener may be absent, since it is assigned after setup.
                if (listener != null)
                    listener.infoButtonClick(question.getQuestionShortDescription());
            }
        });
        etAnswer.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                SurveyMasterTable surveyMasterTable = SurveySession.instance().getSurveyMasterTable();
                // Saving on blur needs an active survey that is not a sub-form; with no survey
                // master in the session nothing is written.
                if (!hasFocus && surveyMasterTable != null && !surveyMasterTable.isSubForm() && isType1)
                    saveToDatabase(null);
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        switch (motionEvent.getAction())
        {
            // While pressed, the info button is tinted with the click-effect colour.
            case MotionEvent.ACTION_DOWN:
                ((RelativeLayout) view).getBackground()
                        .setColorFilter(getResources().getColor(R.color.info_click_effect),
                                PorterDuff.Mode.SRC_ATOP);
                view.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like release so the pressed tint does not stay after a drag out of
            // the view.
            case MotionEvent.ACTION_CANCEL:
                // restore the theme tint
                if (GalreNorUtil.hasValue(ThemeManager.getInstance().getTheme1().getBodyIconColor()))
                {
                    ((RelativeLayout) view).getBackground()
                            .setColorFilter(Color.parseColor(
                                    ThemeManager.getInstance().getTheme1().getBodyIconColor()),
                                    PorterDuff.Mode.SRC_ATOP);
                }
                view.invalidate();
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the click listener still receives the
        // tap.
        return false;
    }
}
