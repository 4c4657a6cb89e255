/*
 * Abstract checkbox question control whose last option carries free text typed into an EditText.
 * An answer travels as one string. Each selected option's text appears in selection order, joined
 * by "|@*", and the last option is written as its text, then "<OTH>", then the typed text.
 * getAnswer builds that string from selectedSequenceList and ckbs. setAnswer parses it back,
 * refills selectedSequenceList, marks the checkboxes and passes the typed text to the subclass
 * through setValueInEditText.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galrenor.library.R;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.model.Ckb;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SurveySession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public abstract class CheckBoxesWithTextBase extends AllCheckBaseControl implements View.OnClickListener {

    CheckBoxesWithTextBase(QuestionTable question, boolean isType1, Context context) {
        super(question, isType1, context);
    }

    protected abstract void applyThemeToET(EditText eText);
    /**
     * Called by checkOtherTextPrefix with the text that follows "<OTH>" for the checkbox whose
     * text matched.
     */
    protected abstract void setValueInEditText(Ckb ckb, String value);

    @Override
    public void onClick(View v) {
        // Keyboard hiding and the immediate save apply only to the type-1 variant; the save also
        // needs a current survey master that is not a sub-form.
        if (isType1) {
            hideKeyboard(v);
        }
        // The selection changes before the save below, so the click's toggle is already applied
        // when the save runs.
        setSelected(v);

        SurveyMasterTable surveyMasterTable = SurveySession.instance().getSurveyMasterTable();
        if (surveyMasterTable != null && !surveyMasterTable.isSubForm() && isType1)
            saveToDatabase(null);

        onQuestiontextSet();
    }

    @Override
    public String getAnswer() {
        // Output follows selectedSequenceList order, not option order: for options A, B, C, ids
        // [2, 0] with both still selected give "C|@*A". An id whose checkbox is no longer selected
        // adds nothing, and an empty selection yields an empty string.
        List<String> answerList = new ArrayList<>();
        for (int i = 0; i < selectedSequenceList.size(); i++) {
            for (Ckb ckb : ckbs) {
                int eachSequence = selectedSequenceList.get(i);
                if (ckb.getId() == eachSequence) {
                    if (ckb.isSelected()) {
                        // The last option is the "other" option carrying free text
                        if (ckb.getText().equals(question.getOptions().get(question.getOptions().size() - 1))) {
                            // Matching uses the full, unfiltered option list, and the test is by
                            // text; with "blue" typed, a checkbox labelled like the last option
                            // gives "Other<OTH>blue".
                            EditText editText = (EditText) ckb.getView().findViewById(R.id.etOther);
                            String otherText = editText.getText().toString();

                            answerList.add(ckb.getText() + "<OTH>" + otherText);
                        } else {
                            answerList.add(ckb.getText());
                        }
                    }
                }
                // Ids are unique per option, so the scan stops at the matching checkbox whether or
                // not it was selected.
                if (ckb.getId() == eachSequence) break;
            }
        }
        return TextUtils.join("|@*", answerList);
    }

    @Override
    public void setAnswer(String theAnswer) {
        GalreNorUtil.logD("CheckBoxesWithTextBase setAnswer: " + theAnswer);
        if (GalreNorUtil.hasValue(theAnswer)) {
            // Both "|@#" and "|@*" are accepted as separators; the first is rewritten so that one
            // split handles either.
            if (theAnswer.contains("|@#")) {
                theAnswer = theAnswer.replace("|@#", "|@*");
            }
            // Pattern.quote is needed because "|" and "*" are regex metacharacters; without it the
            // split would not cut on the literal separator.
            List<String> answers = Arrays.asList(theAnswer.split(Pattern.quote("|@*")));

            for (int i = 0; i < answers.size(); i++) {
                String[] arrSplitSection = answers.get(i).split("<OTH>");

                for (Ckb ckb : ckbs) {
                    if (arrSplitSection[0].equals(ckb.getText())) {
                        // If an earlier answer already claimed a text, the scan goes on, so a
                        // repeated text picks the next checkbox with that same text; if none is
                        // left, that answer adds no id.
                        if (!selectedSequenceList.contains(ckb.getId())) {
                            selectedSequenceList.add(ckb.getId());
                            break;
                        }
                    }
                }
            }

            // A second pass marks the checkboxes and restores typed text after all ids have been
            // recorded.
            for (String subAnswer : answers) {
                checkOtherTextPrefix(subAnswer);
            }
        } else {
            // An empty or missing answer clears the control: each selected checkbox is deselected,
            // with onValueChanged fired once per change, and both check images are reset to the
            // off drawable.
            for (Ckb ckb : ckbs) {
                if (ckb.isSelected()) {
                    ckb.setSelected(false);
                    onValueChanged();
                }
                // The option view's tag is parsed as the id of its check image, and the media
                // check image is found by "media_check_" plus the option id.
                ImageView imgCheckOnOff = (ImageView) ckb.getView().findViewById(
                        Integer.parseInt(ckb.getView().getTag().toString()));
                ImageView imgMediaCheck = (ImageView) ckb.getView().findViewWithTag("media_check_" + ckb.getId());
                imgCheckOnOff.setBackground(coloredDrawableOff);
                imgMediaCheck.setBackground(coloredDrawableOff);
            }
        }
    }

    private void checkOtherTextPrefix(String answer) {
        for (Ckb ckb : ckbs) {
            // An answer containing "<OTH>" is compared by its prefix only; typed text is set only
            // when something follows the marker, so "Other<OTH>" selects without touching the
            // field.
            if (answer.contains("<OTH>")) {
                String[] arrSplitSection = answer.split("<OTH>");
                if (ckb.getText().equals(arrSplitSection[0])) {
                    setSelected(ckb, true);
                    if (arrSplitSection.length > 1) {
                        setValueInEditText(ckb, arrSplitSection[1]);
                    }
                }
            } else {
                if (answer.equals(ckb.getText())) {
                    setSelected(ckb, true);
                }
            }
        }
    }

    @Override
    public void showError() {

    }
}
