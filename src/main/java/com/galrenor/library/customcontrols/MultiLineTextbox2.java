/*
 * Builds the theme-two variant of the multiline text question row, with isType1 false. Unlike the
 * theme-one row, it does not call the base initView but sets up media views and the question text
 * itself. It adds no text or focus listeners, so edits are neither reported through onValueChanged
 * nor saved here. The keyboard action is set to none.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SingleClickListener;

public class MultiLineTextbox2 extends TextBoxBase
{
	public MultiLineTextbox2(QuestionTable question, QuestionHolder holder)
	{
		this(question, holder.getContext());
		isType1 = false;
		this.listener = holder;
	}

	private MultiLineTextbox2(QuestionTable question, Context context)
	{
		super(question, false);
		setRow(R.layout.row_question_type_multiline2);
		this.context = context;
		initView(context);
		afterInit();
	}

	@Override public void initView(Context context)
	{
		initMediaViews(context);
		ThemeTwo theme2 = ThemeManager.getInstance().getTheme2();
		setTextSuffix();
		setQuestionText();
		showShortDescription();
		etAnswer = (EditText) this.findViewById(R.id.et);
		setDataLookup(etAnswer, theme2);
		etAnswer.setImeOptions(EditorInfo.IME_ACTION_NONE);
		setEditTextTheme(etAnswer, theme2.getBodyIconColor());
		etAnswer.setTextColor(GalreNorUtil.getColorFromString(theme2.getInputTextColor()));
	}

	private void showShortDescription()
	{
		ThemeTwo themeTwo = ThemeManager.getInstance().getTheme2();
		RelativeLayout relInfo = view.findViewById(R.id.relInfo);
		RelativeLayout relInfo_ = view.findViewById(R.id.relInfo_);
		// Both info views start GONE and appear only when the question has a short description.
		// The tinted background goes on relInfo_, while relInfo receives the click that passes the
		// description to the listener.
		relInfo.setVisibility(View.GONE);
		relInfo_.setVisibility(View.GONE);
		if (GalreNorUtil.hasValue(question.getQuestionShortDescription()))
		{
			relInfo.setVisibility(View.VISIBLE);
			relInfo_.setVisibility(View.VISIBLE);

			relInfo_.setBackground(GalreNorUtil.getDrawableFromColor(themeTwo.getBodyIconColor(), R.drawable.info_button));
			relInfo.setOnClickListener(new SingleClickListener()
			{
				@Override public void performClick(View v)
				{
					if (listener != null) listener.infoButtonClick(question.getQuestionShortDescription());
				}
			});
		}
	}
}
