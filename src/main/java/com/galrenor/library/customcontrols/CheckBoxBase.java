/*
 * Abstract checkbox control that turns option clicks into a saved, ordered answer string. A click
 * updates the selection and, for ranking questions, rebuilds the selection order from the current
 * answer. Type 1 answers are then saved when the session has a survey that is not a sub form.
 * Ranking questions then re-render their options and restore the selection. getAnswer lists
 * selected options in the order held by selectedSequenceList.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galrenor.library.constants.Constants;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.model.Ckb;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SurveySession;

import java.util.ArrayList;
import java.util.List;

/**
 * "CheckBoxBase" is used for Creating the checkbox
 * This is the base for all types of checkBox extends "AllCheckBaseControl" implements "View.OnClickListener"
 * This is a single click listener
 */
public abstract class CheckBoxBase extends AllCheckBaseControl implements View.OnClickListener {

    /**
     * @param questionTable
     * @constructor
     * init check box base
     */
    CheckBoxBase(QuestionTable questionTable, boolean isType1, Context context) {
        super(questionTable, isType1, context);
    }

    /*
     * @override
     * on click method work for checkbox
     * @return
     */
    @Override
    public void onClick(View v) {
        //hide keyboard
        if (isType1) hideKeyboard(v);
        SurveyMasterTable sessionSMT;
        setSelected(v);
        //info field type 16: rebuild the sequence list from the current answer
        if(question.getInfoFieldType() == Constants.INFO_FIELD_TYPE_RANKING_CHECKBOX) {
            String prevAnswer = getAnswer();
            if(GalreNorUtil.hasValue(prevAnswer)) {
                setupSequenceList(prevAnswer);
            }
        }
        //save
        sessionSMT = SurveySession.instance().getSurveyMasterTable();
        if (sessionSMT != null && !sessionSMT.isSubForm() && isType1) {
            saveToDatabase(null);
        }
        onQuestiontextSet();
        if(question.getInfoFieldType() == Constants.INFO_FIELD_TYPE_RANKING_CHECKBOX) {
            // In CheckBoxWithMultipleText1, renderOptions rebuilds ckbs with every option
            // unselected, so the answer is read first and reapplied afterwards.
            String selected = getAnswer();
            renderOptions();
            setAnswer(selected);
        }
    }

    @Override
    public String getAnswer() {
        List<String> answers = new ArrayList<>();
        // Output follows selection order, not option order: with options A, B, C, sequence [2, 0]
        // and both selected, the result is "C|@*A".
        for(int i = 0; i < selectedSequenceList.size(); i++) {
            for (Ckb editedCkb : ckbs) {
                int id = selectedSequenceList.get(i);
                if (editedCkb.getId() == id) {
                    ckbs.indexOf(editedCkb);
                    if (editedCkb.isSelected()) {
                        // An option gets the "<OTH>" suffix when the question has multiple text,
                        // or when it has an other box and this option's text equals the last entry
                        // of getOptions().
                        if (!question.hasMultipleText()
                                && (!question.hasOtherBox() || !editedCkb.getText().equals(question.getOptions().get(question.getOptions().size() - 1)))) {
                            answers.add(editedCkb.getText());
                        } else {
                            String otherAnswer = editedCkb.getOtherText();
                            answers.add(editedCkb.getText() + "<OTH>" + otherAnswer);
                        }
                    }
                }
                // Ids are matched one at a time, so the inner scan stops at the first Ckb with
                // this id.
                if (editedCkb.getId() == id) {
                    break;
                }
            }
        }
        // With nothing selected the list is empty and the joined answer is "".
        return TextUtils.join("|@*", answers);
    }

    @Override
    public void showError() {

    }
}
