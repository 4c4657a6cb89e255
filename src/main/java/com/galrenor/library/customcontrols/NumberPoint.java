/*
 * Builds a theme-one number-scale question with one image-and-label cell per whole value from min
 * to max length. Each cell is recorded in radios, and its click selects it, saves outside
 * sub-forms for theme one and calls onQuestiontextSet. Selection and captions come from the
 * superclass, which this class feeds through radios, coloredDrawableOn and coloredDrawableOff. The
 * grid constructor passes no holder, so listener is null, and it sets insideGrid before initView
 * so that base view setup and captions are skipped.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.model.NRadioModel;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SingleClickListener;
import com.galrenor.library.utils.SurveySession;
import com.ralvanix.application.TGApplication;

import java.util.ArrayList;

public class NumberPoint extends NumberPointBase
{

	public NumberPoint(QuestionTable question, QuestionHolder holder)
	{
		super(question, holder, true);
		setRow(R.layout.row_question_type_number_scale);
		initView(holder.getContext());
		afterInit();
	}

	public NumberPoint(QuestionTable question, QuestionHolder holder, boolean isGrid, boolean type1)
	{
		super(question, null, type1);
		setContext(holder.getContext());
		setRow(R.layout.row_question_type_number_scale_grid2);
		insideGrid = isGrid;
		initView(holder.getContext());
		afterInit();
	}

	protected void initView(Context context)
	{
		if (!insideGrid) super.initView(context);
		ThemeOne theme1 = ThemeManager.getInstance().getTheme1();
		// In a grid, unselected cells get no background drawable and the selected one uses bg_box.
		// Outside a grid, both states use the number-scale icons. All are tinted with the body
		// icon colour.
		coloredDrawableOff = insideGrid ? null : GalreNorUtil.getDrawableFromColor(theme1.getBodyIconColor(), R.drawable.ic_number_scale_off);
		coloredDrawableOn = GalreNorUtil.getDrawableFromColor(theme1.getBodyIconColor(), insideGrid ? R.drawable.bg_box : R.drawable.ic_number_scale_on);
		radios = new ArrayList<>();

		final LinearLayout linRating = (LinearLayout) this.view.findViewById(R.id.linRating);
		// Unlike NPSBase, the full eleventh of the screen is used with no pixel taken off, e.g.
		// 1080 / 11 = 98.
		int width = (getScreenWidth() / (10 + 1));

		setDrawableForTheme1();
		setDataLookup(null, theme1);

		if (!question.getMinLength().isEmpty() && !question.getMaxLength().isEmpty())
		{
			int i = Integer.parseInt(question.getMinLength());
			// Bounds are inclusive and the max is re-parsed on each pass: min 1 and max 5 give
			// five cells.
			for (; i <= Integer.parseInt(question.getMaxLength()); i++)
			{
				//noinspection ConstantConditions - View.inflate can take null
				View view = View.inflate(TGApplication.getContext(), R.layout.custom_number_scale, null);
				ImageView img = (ImageView) view.findViewById(R.id.img);
				img.setBackground(coloredDrawableOff);
				TextView txtLabel = (TextView) view.findViewById(R.id.txtLabel);
				txtLabel.setText(String.valueOf(i));
				txtLabel.setTextColor(GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme1().getQuestionTextColor()));
				// The image carries the value as its id and option text, and the cell's plain tag
				// carries the value that the click handler parses.
				img.setId(i);

				img.setTag(R.string.tag_option_text, String.valueOf(i));
				view.setTag(i);
				view.setTag(R.string.tag_question_model, question);

				view.setOnClickListener(new SingleClickListener()
				{
					@Override
					public void performClick(View v)
					{
						hideKeyboard(v);
						setCheckedPill(Integer.parseInt(v.getTag().toString()));
						SurveyMasterTable surveyMasterTable = SurveySession.instance().getSurveyMasterTable();
						if (!(surveyMasterTable == null || surveyMasterTable.isSubForm()) && isType1)
						{
							saveToDatabase(null);
						}

						// No auto-advance follows here, unlike the theme-two NPS row.
						onQuestiontextSet();
					}
				});
				NRadioModel nRadioModel = new NRadioModel();
				nRadioModel.setId(i);
				nRadioModel.setText(String.valueOf(i));
				nRadioModel.setSelected(false);
				nRadioModel.setView(view);
				radios.add(nRadioModel);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
				view.setLayoutParams(params);

				linRating.addView(view);
			}
		}

		GalreNorUtil.logD("linRating width [" + this.question.getQuestionText() + "] " + this.getMeasuredWidth());

		// Grid cells stop before captions.
		if (insideGrid) return;
		initLabels();

	}

}
