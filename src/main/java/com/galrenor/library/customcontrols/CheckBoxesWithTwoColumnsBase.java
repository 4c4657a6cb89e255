/*
 * Abstract base for the plain two-column checkbox controls that handles clicks and builds the
 * stored answer. A click updates the selection and, for type-1 controls in a survey that is not a
 * sub-form, saves at once. getAnswer joins the texts of still-selected options with "|@*", in the
 * order recorded in selectedSequenceList.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.model.Ckb;
import com.galrenor.library.utils.SurveySession;

import java.util.ArrayList;
import java.util.List;

public abstract class CheckBoxesWithTwoColumnsBase extends AllCheckBaseControl implements View.OnClickListener {

    CheckBoxesWithTwoColumnsBase(QuestionTable question, boolean isType1, Context context) {
        super(question, isType1, context);
    }

    @Override
    public void onClick(View v) {
        // Keyboard hiding and the immediate save apply only to type-1 controls; setSelected runs
        // first, so the save happens after the toggle.
        if (isType1) {
            hideKeyboard(v);
        }
        setSelected(v);
        SurveyMasterTable surveyMasterTable = SurveySession.instance().getSurveyMasterTable();
        if (surveyMasterTable != null && !surveyMasterTable.isSubForm() && isType1)
            saveToDatabase(null);

        onQuestiontextSet();
    }

    @Override
    public String getAnswer() {
        List<String> answerList = new ArrayList<>();
        // Each recorded id yields at most one entry, because the inner scan stops at the checkbox
        // with that id; for options A, B, ids [1, 0] give "B|@*A".
        for (int i = 0; i < selectedSequenceList.size(); i++) {
            for (Ckb ckb : ckbs) {
                int eachSequence = selectedSequenceList.get(i);
                if (ckb.getId() == eachSequence) {
                    if (ckb.isSelected()) {
                        answerList.add(ckb.getText());
                    }
                }
                if (ckb.getId() == eachSequence) break;
            }
        }
        return TextUtils.join("|@*", answerList);
    }

    @Override
    public void showError() {

    }
}
