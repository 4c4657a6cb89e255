/*
 * Builds a theme-one survey question row for free multiline text and keeps its answer in step with
 * edits. The private constructor sets the context, picks the row layout, runs initView and then
 * afterInit. The public constructor then sets isType1 and the QuestionHolder listener; the
 * handlers read these only when events fire, so setting them after init still takes effect. Every
 * text change calls onValueChanged, and losing focus saves to the database when the session has a
 * master table that is not a sub-form. The info button passes the short description to the
 * listener and changes tint while pressed.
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
import com.ralvanix.application.TGApplication;

public class MultiLineTextbox extends TextBoxBase implements View.OnTouchListener
{
	private MultiLineTextbox(QuestionTable question, Context context)
	{
		super(question, true);
		this.context = context;
		// initView looks up the answer field and info button inside view, so the row layout is
		// chosen first.
		setRow(R.layout.row_question_type_multiline);
		initView(context);
		afterInit();
	}

	public MultiLineTextbox(QuestionTable question, QuestionHolder holder)
	{
		this(question, holder.getContext());
		this.isType1 = true;
		this.listener = holder;
	}

	@Override protected void initView(Context context)
	{
		super.initView(context);
		ThemeOne theme1 = ThemeManager.getInstance().getTheme1();
		setTextSuffix();
		showShortDescription();
		etAnswer = (EditText) view.findViewById(R.id.et);
		setDataLookup(etAnswer, theme1);
		setEditTextTheme(etAnswer, theme1.getBodyIconColor());
		etAnswer.setTextColor(GalreNorUtil.getColorFromString(theme1.getInputTextColor()));

		etAnswer.addTextChangedListener(new TextWatcher()
		{
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override public void afterTextChanged(Editable s)
			{
				new View(TGApplication.getContext()).setTag(R.string.tag_question_model, question);
				onValueChanged();
			}
		});

		etAnswer.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override public void onFocusChange(View v, boolean hasFocus)
			{
				SurveyMasterTable surveyMasterTable = SurveySession.instance().getSurveyMasterTable();

				// Save when the field loses focus, outside of sub-forms
				if (!hasFocus && surveyMasterTable != null && !surveyMasterTable.isSubForm() && isType1)
				{
					saveToDatabase(null);
				}
				// Runs on both gaining and losing focus, whether or not a save happened.
				onQuestiontextSet();
			}
		});
	}

	private void showShortDescription()
	{
		ThemeOne theme1 = ThemeManager.getInstance().getTheme1();
		RelativeLayout relInfo = (RelativeLayout) view.findViewById(R.id.relInfo);
		// INVISIBLE rather than GONE keeps the button's space in the row even without a
		// description, so the layout is the same either way.
		relInfo.setVisibility(View.INVISIBLE);
		if (GalreNorUtil.hasValue(question.getQuestionShortDescription())) relInfo.setVisibility(View.VISIBLE);
		relInfo.setBackground(GalreNorUtil.getDrawableFromColor(theme1.getBodyIconColor(), R.drawable.info_button));
		// The touch listener only changes the tint; onTouch returns false, so the click listener
		// below still fires.
		relInfo.setOnTouchListener(this);
		relInfo.setOnClickListener(new SingleClickListener()
		{
			@Override public void performClick(View v)
			{
				if (listener != null) listener.infoButtonClick(question.getQuestionShortDescription());
			}
		});
	}

	/**
	 * Pressing tints the background with the click-effect colour. Release or cancel restores the
	 * theme's body icon colour; when that colour is empty, the pressed tint stays.
	 */
	@Override public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				RelativeLayout relImage = (RelativeLayout) v;
				if (GalreNorUtil.hasValue(ThemeManager.getInstance().getTheme1().getBodyIconColor()))
				{
					relImage.getBackground().setColorFilter(Color.parseColor(ThemeManager.getInstance().getTheme1().getBodyIconColor()), PorterDuff.Mode.SRC_ATOP);
				}
				relImage.invalidate();
				break;

			case MotionEvent.ACTION_DOWN:
				RelativeLayout relImage1 = (RelativeLayout) v;
				relImage1.getBackground().setColorFilter(getResources().getColor(R.color.info_click_effect), PorterDuff.Mode.SRC_ATOP);
				v.invalidate();
				break;
		}
		return false;
	}
}
