/*
 * Theme-one phone number question row. The public constructor delegates to a private one that
 * inflates the layout and wires the views while fromInit is true, and only afterwards sets isType1
 * and the holder listener. initView runs the parent setup before looking up the phone field, adds
 * the info button, data lookup and theming, and attaches a change watcher and a focus listener.
 * Losing focus saves the answer to the database.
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

public class PhoneNo extends PhoneNoBase implements View.OnTouchListener {

    public PhoneNo(QuestionTable questionModel, QuestionHolder listener) {
        this(questionModel, listener.getContext());
        // These are assigned after the view is built, and the listeners read them only when events
        // fire.
        this.isType1 = true;
        this.listener = listener;
    }

    private PhoneNo(QuestionTable questionModel, Context context) {
        super(questionModel, true);
        fromInit = true;
        setRow(R.layout.row_question_type_phone_no);
        // The context is set before initView because view setup relies on it.
        this.context = context;
        initView(context);
        afterInit();
        fromInit = false;
    }

    @Override
    protected void initView(Context context) {
        // The parent setup runs first, before the phone field and info button are looked up in the
        // view.
        super.initView(context);
        ThemeOne theme = ThemeManager.getInstance().getTheme1();
        showShortDescription();
        etAnswer = view.findViewById(R.id.etPhoneNo);
        etAnswer.setTextColor(GalreNorUtil.getColorFromString(theme.getInputTextColor()));
        setDataLookup(etAnswer, theme);
        setEditTextTheme(etAnswer, theme.getBodyIconColor());
        etAnswer.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Data lookup reacts only to edits made outside initialisation, and only theme-one
                // controls pass changes on to the value listeners.
                if (!fromInit && question.getDataLookup())
                    dataLookupFieldEdited();

                if (isType1)
                    onValueChanged();
            }
        });

        etAnswer.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                SurveyMasterTable surveyMasterTable = SurveySession.instance().getSurveyMasterTable();
                // A save on focus loss needs an active, non-subform survey session and a theme-one
                // control.
                if (!hasFocus && surveyMasterTable != null && !surveyMasterTable.isSubForm() && isType1) {
                    saveToDatabase(null);
                }

                // This is called on both focus gain and focus loss.
                onQuestiontextSet();
            }
        });
    }

    private void showShortDescription() {
        final ThemeOne theme = ThemeManager.getInstance().getTheme1();
        RelativeLayout ll = (RelativeLayout) view.findViewById(R.id.relInfo);
        // INVISIBLE keeps the button's space when there is no short description.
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
                    listener.infoButtonClick(question.getQuestionShortDescription());
                }
            }
        });
    }

    @Override
    public void setError(String error) {
        txtValidationMessage.setText(error);
        // An empty or missing error hides the message view.
        txtValidationMessage.setVisibility(GalreNorUtil.hasValue(error) ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On press the info button is tinted with the click-effect colour, and release or cancel
        // restores the theme icon colour when one is set. Returning false lets the click still
        // reach the click listener.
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
