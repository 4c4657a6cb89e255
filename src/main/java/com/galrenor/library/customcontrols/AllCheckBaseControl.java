/*
 * Drives multi-select questions whose options are the Ckb items in ckbs. It keeps each option's
 * check image and state in step, and it records the ids of checked options in selectedSequenceList
 * in the order they were checked. Every change goes through setSelected, whether it comes from a
 * click, a stored answer (setAnswer) or a formula. Only changes marked fromUser apply the
 * check-all and unique-option rules, and every call ends by disabling unchecked boxes once the
 * maximum count is reached. validate chains the required, other-text and min/max checks and
 * records the first failing message with setError. For ranking questions, setupSequenceList saves
 * a full option order as JSON through DatabaseManager.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galrenor.library.R;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.model.Ckb;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.GalreNorUtil;
import com.ralvanix.application.TGApplication;
import com.ralvanix.util.TGUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

abstract public class AllCheckBaseControl extends BaseControl {
	/**
	 * Options in display order. ckbs is not assigned in this class, so it must be filled before
	 * any method that iterates it runs, and setSelected(View) reads a view's tag as a position in
	 * this list.
	 */
	List<Ckb> ckbs;
	/**
	 * Unchecking removes an option's id and re-checking appends it again, so the list always
	 * reflects the most recent check order.
	 */
	List<Integer> selectedSequenceList = new ArrayList<>();
	/**
	 * Both images stay null unless setDrawableForTheme1 or a subclass assigns them.
	 */
	Drawable coloredDrawableOff;
	Drawable coloredDrawableOn;



	public AllCheckBaseControl(QuestionTable question, boolean inflateView, Context context) {
		super(question, inflateView);
		setContext(context);
		// Answer type code 10 marks a question whose options may carry an "other" text.
		withOther = (question.getAnswerTypeCodeId() == 10) ? true : false;
	}

	/**
	 * Toggle the checked/unchecked state of the view.
	 * @param v the view which was clicked
	 */
	void setSelected(View v) {
		// The tag is parsed as a position in ckbs, so tag "2" toggles the third option; a
		// non-numeric tag throws NumberFormatException.
		int index = Integer.parseInt(v.getTag().toString());
		Ckb c = ckbs.get(index);
		boolean fromUser = true;
		setSelected(c, !c.isSelected(), null, fromUser);
	}

	/**
	 * Selects or unselects the checkbox.
	 * @param c the Ckb object which was selected/unselected
	 * @param checked whether the checkbox is checked or not
	 */
	public void setSelected(Ckb c, boolean checked) {
		// fromUser is false, so nothing cascades to other options; the nested calls inside
		// setSelected use this overload, which stops them from cascading again.
		setSelected(c, checked, null, false);
	}

	/**
	 * Selects or unselects the checkbox and updates its checked/unchecked image.
	 * @param c the Ckb object which was selected/unselected
	 * @param checked whether the checkbox is checked or not
	 * @param otherText other text
	 * @param fromUser whether the change was made by the user
	 */
	public void setSelected(Ckb c, boolean checked, String otherText, boolean fromUser) {
		// Kept so that onValueChanged fires only when the state really changes.
		boolean previous = c.isSelected();
		GalreNorUtil.logD("AllCheckBase newCheckValue() called with: v = [" + c.getText() + "], checked = [" + checked + "], previous = [" + c.isSelected() + "]");		ImageView checkBox = (ImageView) c.getView().findViewById(c.getId());
		ImageView imageViewChecked =(ImageView) view.findViewWithTag("media_check_" + c.getId());

		if(!checked) {
			if (imageViewChecked != null) {
				imageViewChecked.setBackground(coloredDrawableOff);
			}

			// Read-only questions keep their box image when unchecked, but the checked branch
			// below sets the image regardless.
			if(!question.getIsReadOnly())
				checkBox.setBackground(coloredDrawableOff);

			c.setSelected(false);
			if(!selectedSequenceList.isEmpty()) {
				for (int i = 0; i < selectedSequenceList.size(); i++) {
					if (selectedSequenceList.get(i) == c.getId()) {
						selectedSequenceList.remove(c.getId());
						break;
					}
				}
			}

			// A user uncheck also unchecks a checked check-all option, because no longer
			// everything is selected. It then re-enables every box, undoing unique-option and
			// max-limit disabling, and the limit check at the end may disable some again.
			if(fromUser) {
				for(int i =0; i<ckbs.size();i++) {
					if (ckbs.get(i).isSelected() && question.getCheckAllOptions().equals(ckbs.get(i).getText()))
					{
						setSelected(ckbs.get(i), false);
						break;
					}
				}

				for (int i = 0; i < ckbs.size(); i++) {
					ckbs.get(i).setCheckboxEnabled(true);
				}
			}

			// Hides this option's other-text box and passes no text.
			c.setOtherText(null, View.GONE);

		}else{
			if (imageViewChecked != null) {
				imageViewChecked.setBackground(coloredDrawableOn);
			}

			checkBox.setBackground(coloredDrawableOn);

			c.setSelected(true);
			// The contains check keeps an id from being added twice, for example when setAnswer
			// has already queued it.
			if(!selectedSequenceList.contains(c.getId()))
			selectedSequenceList.add(c.getId());

			if(fromUser) {
				// Checking the check-all option checks every option not in the unique list and
				// unchecks every unique one. For options A, B, None (unique) and All, checking All
				// leaves A, B and All checked and None unchecked.
				if (question.getCheckAllOptions().equals(c.getText())) {
					GalreNorUtil.logD("AllCheckBaseControl newCheckValue: is a CheckAllOption");
					for (int i = 0; i < ckbs.size(); i++) {
						Ckb cc = ckbs.get(i);
						boolean b = !question.getUniqueOptions().contains(ckbs.get(i).getText());
						if (cc.isSelected() != b) {
							setSelected(cc, b);
						}
					}
				} else if (question.getUniqueOptions().contains(c.getText())) {
					GalreNorUtil.logD("AllCheckBaseControl newCheckValue: is a Unique Option");
					for (int i = 0; i < ckbs.size(); i++) {
						Ckb cc = ckbs.get(i);
						boolean b = c.getId().equals(cc.getId());
						cc.setCheckboxEnabled(b);
						if (cc.isSelected() != b) {
							setSelected(cc, b);
						}
					}
				}
			}
			GalreNorUtil.logD("---- index ==>>"+ckbs.indexOf(c));
			GalreNorUtil.logD("---- ckbs size ==>>"+ckbs.size());


			// Other occurs
			if(question.hasMultipleText() || (question.hasOtherBox() && c.getText().equals(question.getOptions().get(question.getOptions().size() -1)))) {
				if (c.getOtherBox() != null) {
					// for other option
					c.setOtherText(otherText, View.VISIBLE);

					if(this instanceof CheckBoxesWithTextBase)
						((CheckBoxesWithTextBase)this).applyThemeToET(c.getOtherBox());
				}
			}
		}

		// Nested setSelected calls fire their own onValueChanged, so one click can fire it several
		// times.
		if(c.isSelected() != previous)
			onValueChanged();

		// Hides the keyboard if focus was in the other-text box of an option that is now
		// unchecked.
		if(!c.isSelected() && c.getOtherBox()!= null && isVisible() && c.getOtherBox().hasFocus()) {
			hideKeyboard(c.getOtherBox());
		}
		// Runs after every change, nested ones included, so the limit is rechecked after each
		// cascade step.
		disableOthersIfMaxLimitReached();
	}


	/*
	 *  checking if minimum and maximum options selected
	 *  */
	@Override
	public Boolean validate() {
		// Each check runs only while the earlier ones passed, so the error shown is the first
		// failure.
		boolean isQuestionFine = true;


        List<Ckb> selectedChecked = getSelectedCheckboxList();
        int checkedOptionQuantity = selectedChecked.size();
        int optionQuantity = question.getFilteredOptionsList().size();

        GalreNorUtil.logD("CheckBoxBase validate: "+question.getQuestionText() + " checked = "+selectedChecked.size());


        if(question.getRequired()) {
            if (selectedChecked.size() > 0) {
                // ranking questions need every filtered option ranked
                if(question.getInfoFieldType() == Constants.INFO_FIELD_TYPE_RANKING_CHECKBOX && selectedChecked.size() < question.getFilteredOptionsList().size())
                {
                    setError(getMandatoryQstnErrMsg());
                    isQuestionFine = false;
                }
            } else {
                setError(getMandatoryQstnErrMsg());
                isQuestionFine = false;
            }


            // The other-text check applies only to required questions.
            isQuestionFine = isQuestionFine ? !isOtherOptionSelectedButOtherBoxEmpty() : isQuestionFine;


        }

        // Min and max apply to optional questions as well.
        isQuestionFine = isQuestionFine ? checkMinMax(checkedOptionQuantity, optionQuantity) : isQuestionFine;

        return isQuestionFine;

	}


    /**
     * Returns true on the first checked option that needs other text and has none left after
     * trimming, and sets the other-text error. It uses the same other-option rule as setSelected.
     */
    public boolean isOtherOptionSelectedButOtherBoxEmpty()
    {
        List<Ckb> selectedChecked = getSelectedCheckboxList();
        int checkedOptionQuantity = selectedChecked.size();
        boolean isOtherOptionEmpty = false;
        for(int i =0 ; i< checkedOptionQuantity; i++) {

            Ckb ckb = selectedChecked.get(i);
            int index = ckbs.indexOf(ckb);
            // is other occur
            if(question.hasMultipleText() || (question.hasOtherBox() && ckb.getText().equals(question.getOptions().get(question.getOptions().size() -1)))) {
                if (!GalreNorUtil.hasValue(ckb.getOtherText().trim())) {
                    isOtherOptionEmpty =  true;
                    setError(getMandatoryQstnErrMsg(true));
                    break;
                }
            }
        }
        return isOtherOptionEmpty;
    }


	public boolean checkMinMax(int checkedOptionQuantity, int optionQuantity)
    {
        // minimum selection and maximum selection
        boolean isQuestionFine = true;
        GalreNorUtil.logD(" AllCheckBase checkMinMax: min max "+question.getMinLength()+":"+question.getMaxLength());
        // Limits are stored as strings and parsed on each use, so a non-numeric limit throws. With
        // min 3: 5 options and 2 checked gives the min message; 2 options and 1 checked gives the
        // mandatory message; 2 options with both checked passes, because every option is checked.
        if (TGUtil.hasValue(question.getMinLength()) && (checkedOptionQuantity < Integer.parseInt(question.getMinLength()))) {

            if(optionQuantity <= Integer.parseInt(question.getMinLength()) && optionQuantity != checkedOptionQuantity) {
                setError(getMandatoryQstnErrMsg());
                return false;
            } else if(optionQuantity > Integer.parseInt(question.getMinLength())){
                // {0} is replaced with the minimum and {1} with the question text; the max message
                // below uses the same placeholders.
                setError(Labels.instance().getCheckboxCheckMinOptions().replace("{0}", question.getMinLength()).replace("{1}", question.getQuestionText()));
                return false;
            }

        }

        if (TGUtil.hasValue(question.getMaxLength()) && (checkedOptionQuantity > Integer.parseInt(question.getMaxLength()))) {
            setError(Labels.instance().getCheckboxCheckMaxOptions().replace("{0}", question.getMaxLength()).replace("{1}", question.getQuestionText()));
            isQuestionFine = false;
        }

        return isQuestionFine;
    }

	/**
	 * Disable check option if selected option count >= decided maximum length
	 */
	public void disableOthersIfMaxLimitReached()
	{
		// disable others if maximum limit reached.

		if (TGUtil.hasValue(question.getMaxLength())) {
			// Counts checked options; once the count reaches the maximum, unchecked boxes are
			// disabled. Nothing here re-enables them when the count drops; the user-uncheck path
			// and setAnswer do.
			int yes = 0;
			for (Ckb ckb: ckbs) {
				if(ckb.isSelected())
					yes++;
			}

			// With a maximum of "2" and two options checked, every unchecked box is disabled.
			if (yes >= Integer.parseInt(question.getMaxLength())) {
				for (Ckb ckb: ckbs) {
					if(!ckb.isSelected())
						ckb.setCheckboxEnabled(false);
				}
			}
		}
	}

	protected List<Ckb> getSelectedCheckboxList() {
		// Results keep ckbs order, not check order.
		List<Ckb> selectedChecked = new ArrayList<>();
		for(Ckb ckb : ckbs) {
			if(ckb.isSelected())
			selectedChecked.add(ckb);
		}

		return selectedChecked;
	}

	@Override
    public String getError() {
        GalreNorUtil.logD("AllCheckBaseControl getError: "+error);
        // Without a stored error, the type-1 layout gets the generic mandatory string resource and
        // other layouts get getMandatoryQstnErrMsg().
        return GalreNorUtil.hasValue(error) ? error
                : isType1 ? TGApplication.getContext().getString(R.string.mandatory_question) : getMandatoryQstnErrMsg();
    }

	@Override
	public void setVisibility(boolean visibility) {
		// Visibility is kept as two flags, one for skip conditions and one for option forwarding.
		// fromFilterFunction sends exactly one call to the forwarding flag and is then reset, and
		// the question shows only while both flags are true.
		if(!fromFilterFunction) {
			isQuestionVisibleAfterSkipConditions = visibility;
		}
		else{
			isQuestionVisibleAfterOptionForwarding = visibility;
			fromFilterFunction = false;
		}

        GalreNorUtil.logD("AllCheckBaseControl setVisibility: afterFOrward:"+isQuestionVisibleAfterOptionForwarding
            +" afterSkipCOndition:"+isQuestionVisibleAfterSkipConditions);
		super.setVisibility(isQuestionVisibleAfterOptionForwarding && isQuestionVisibleAfterSkipConditions);
	}

    public void setDrawableForTheme1() {

        ThemeOne theme = ThemeManager.getInstance().getTheme1();
        // Without a theme, the drawables keep their previous values, which may be null.
        if(theme == null)
            return;
        coloredDrawableOff = GalreNorUtil.getDrawableFromColor(theme.getBodyIconColor(),R.drawable.ic_ckb_off2);
        coloredDrawableOn = GalreNorUtil.getDrawableFromColor(theme.getBodyIconColor(),R.drawable.ic_ckb_on2);
    }

	@Override
	public void setAnswerThroughFormula(String answerValue) {

		if(!GalreNorUtil.hasValue(answerValue))
			return;

		for (Ckb ckb : ckbs) {
			// Case-insensitive match on option text. Only the first match is checked and nothing
			// is unchecked, and since this is a programmatic change the unique and check-all rules
			// are not applied.
			if(answerValue.equalsIgnoreCase(ckb.getText())){
				setSelected(ckb, true);
				break;
			}
		}
	}

	@Override
	public void setAnswer(String answer) {
		GalreNorUtil.logD("CheckBoxBase setAnswer: "+answer+"-->> ckb "+ckbs.size());
		// Boxes that an earlier answer's max limit disabled are enabled again; read-only options
		// stay disabled. setSelected disables them once more if this answer reaches the limit.
		if (!question.getIsReadOnly())
			for (Ckb ckb : ckbs)
				ckb.setCheckboxEnabled(true);
		if(GalreNorUtil.hasValue(answer)) {

			// Items are joined by "|@*", and "|@#" is accepted as the same separator. An item may
			// be "text<OTH>other text", so "B|@*Other<OTH>pens" yields the items "B" and
			// "Other<OTH>pens".
			if(answer.contains("|@#")) {
				answer = answer.replace("|@#", "|@*");
			}


			List<String> ansList = Arrays.asList(answer.split(Pattern.quote("|@*")));//Splits in a list with index

			// The ids are queued in answer order before any option is checked, so the later
			// setSelected calls, which skip ids already present, keep the stored order. Items that
			// match no option are ignored.
			for(int i=0; i<ansList.size(); i++)
			{
				String[] splitResponse = ansList.get(i).split("<OTH>");
				for(Ckb ckb: ckbs) {
					if (splitResponse[0].equals(ckb.getText()))
					{
						if (!selectedSequenceList.contains(ckb.getId()))
							selectedSequenceList.add(ckb.getId());
						break;
					}
				}
			}

			// For each option, only its matching answer item sets it checked, and with no match the
			// last item leaves it unchecked, so an option is never unchecked on the way (which would
			// move it to the end of selectedSequenceList and lose the stored order).
			for (Ckb ckb: ckbs) {

				// For answer "B|@*C", option A misses B, then meets C at the last index and is set
				// unchecked once.
				for(int i=0; i<ansList.size(); i++)
				{
					String[] ansArr = ansList.get(i).split("<OTH>");
					if (ansArr[0].equals(ckb.getText()) || i == ansList.size() - 1)
						setSelected(ckb, ansArr[0].equals(ckb.getText()), ansArr.length>1 ? ansArr[1]:null, false);
					if(question.getInfoFieldType() == Constants.INFO_FIELD_TYPE_RANKING_CHECKBOX)
					{
                        // In a ranking question, the matched option's sequence label shows its
                        // 1-based position in the answer, so C in "B|@*C" shows "2".
                        TextView textViewSequence = (TextView) view.findViewWithTag("sequence_"+ckb.getId());
                        if(ansArr[0].equals(ckb.getText()))
                        {
                            textViewSequence.setText(String.valueOf(i+1));
                        }
					}
					if(ansArr[0].equals(ckb.getText()))
						break;
				}
			}
		}
		// if answer is not available.
		else
			for (Ckb ckb: ckbs) {
				setSelected(ckb, false);
			}
	}
	@Override
	protected abstract void renderOptions();

    /**
     * Orders the answered options that are still in the filtered list by answer order, then
     * appends the rest of the filtered list in its own order. For filtered options [A, B, C] and
     * answer "C|@*A", the result is ["C","A","B"], stored as JSON for the question id.
     */
    public void setupSequenceList(String ansRow) {
		GalreNorUtil.logD("question "+question.getQuestionText()+"=getFilteredOptionsList size ===>>>"+question.getFilteredOptionsList().size());
        List<String> answeredOptions = new ArrayList<>();
        List<String> answerList = Arrays.asList(ansRow.split(Pattern.quote("|@*")));
        for (int opt = 0; opt<answerList.size(); opt++)
        {
            String optionRow = answerList.get(opt);
            String[] optionsWithOther = optionRow.split("<OTH>");
            if(question.getFilteredOptionsList().contains(optionsWithOther[0]))
            answeredOptions.add(optionsWithOther[0]);
        }
        // filtered options that were not answered are appended after the answered ones
        List<String> notAnsweredFilteredOptions = new ArrayList<>();
        for (String fo: question.getFilteredOptionsList())
        {
            boolean found = false;
            for (String ao : answeredOptions)
                if (ao.equals(fo)) {
                    found = true;
                    break;
                }
            if (!found)
                notAnsweredFilteredOptions.add(fo);
        }
        answeredOptions.addAll(notAnsweredFilteredOptions);

        // The list is empty only when the filtered list is.
        if (!answeredOptions.isEmpty())
        {
            String json = new Gson().toJson(answeredOptions);
            DatabaseManager dbManager = DatabaseManager.getInstance();
            try {
                dbManager.insertFilterOptionString(question.getQuestionId(), json);
            } catch (SQLException e) {
                // A failed insert is only printed and the method returns normally.
                e.printStackTrace();
            }
        }
    }

	void setupRankingList()
	{
		// Only ranking questions with a stored answer write a sequence.
		if(question.getInfoFieldType() == Constants.INFO_FIELD_TYPE_RANKING_CHECKBOX) {
			String aRow = getAnswer();
			if(GalreNorUtil.hasValue(aRow))
			setupSequenceList(aRow);
		}
}

}
