package com.galrenor.library.customcontrols;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.model.NRadioModel;
import com.galrenor.library.utils.GalreNorUtil;

import java.util.List;

/**
 * Star rating shared by Rating and Rating2: a tap on star n lights stars 0..n, and the answer is
 * the number of lit stars ("" when none).
 */
public abstract class RatingBase extends BaseControl implements View.OnClickListener {

    List<NRadioModel> radios;
    Drawable coloredDrawableOff;
    Drawable coloredDrawableOn;
    // star count used when the question has no max length
    int maxLength = 5;

    RatingBase(QuestionTable question, boolean isType1) {
        super(question, isType1);
    }

    protected abstract void evenClicked();

    @Override
    public void onClick(View v) {
        cancelAutoNext();
        // The star's tag holds its index, compared with each radio's id. A tap on tag "2" lights
        // ids 0, 1 and 2, and the answer becomes "3".
        setStars(Integer.parseInt(v.getTag().toString()));
        evenClicked();
        // Type 1 saves at once; type 2 instead calls performAutoNext.
        if (isType1)
            saveToDatabase();
        else
            performAutoNext();
    }

    /**
     * Lights stars 0..index and turns the rest off; -1 turns every star off.
     */
    private void setStars(int index) {
        for (NRadioModel radio : radios) {
            // Ids start at 0, so id <= index lights index + 1 stars.
            boolean on = radio.getId() <= index;
            ImageView img = radio.getView().findViewById(radio.getId());
            img.setBackground(on ? coloredDrawableOn : coloredDrawableOff);
            radio.setSelected(on);
        }
    }

    @Override
    public String getAnswer() {
        int count = 0;
        for (NRadioModel radio : radios) {
            if (radio.isSelected())
                count++;
        }
        return count == 0 ? "" : String.valueOf(count);
    }

    @Override
    public void setAnswer(String answer) {
        int count = 0;
        try {
            if (GalreNorUtil.hasValue(answer))
                count = Integer.parseInt(answer.trim());
        } catch (NumberFormatException e) {
            GalreNorUtil.logE("RatingBase setAnswer: ", e);
        }
        // Answer "3" lights ids 0..2. An empty or unparsable answer gives -1, which turns every
        // star off.
        setStars(count - 1);
    }

    @Override
    public Boolean validate() {
        if (question.getRequired() && !GalreNorUtil.hasValue(getAnswer())) {
            setError(getMandatoryQstnErrMsg());
            return false;
        }
        return true;
    }

    @Override
    public void showError() {
    }

    @Override
    public void clear() {
        super.clear();
        // -1 is below every id, so all stars go off.
        setStars(-1);
    }
}
