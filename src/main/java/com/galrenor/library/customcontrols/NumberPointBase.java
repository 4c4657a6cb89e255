/*
 * Holds the shared state and behaviour of the number scale controls: a list of radio models, each
 * tied to an inflated item view, and the on and off drawables painted on those items. A subclass
 * fills radios and both drawables in its initView. setCheckedPill repaints every item, getAnswer
 * reads the selected model's text, and setAnswer and validate build on those two. initLabels reads
 * optional start, middle and end captions from the question's first option.
 */
package com.galrenor.library.customcontrols;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;

import com.google.gson.Gson;
import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.model.NRadioModel;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.ZoomedTextView;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * This class has the common methods required for the number point controls
 */
public class NumberPointBase extends BaseControl {

    boolean insideGrid = false;
    // Controller
    ZoomedTextView labelLeft;
    ZoomedTextView labelMiddle;
    ZoomedTextView labelRight;
    Group linearLabel;

    // Data
    Drawable coloredDrawableOff;
    Drawable coloredDrawableOn;
    List<NRadioModel> radios;


    /**
     * A null listener leaves the inherited listener field untouched; the grid forms pass null.
     */
    NumberPointBase(QuestionTable question, QuestionHolder listener, boolean isType1) {
        super(question, isType1);
        if (listener != null) {
            this.listener = listener;
        }
    }

    @Override
    void setRow(int rowId) {
        super.setRow(rowId);
    }

    void initLabels() {
        // Labels
        labelLeft = view.findViewById(R.id.txtLabelLeft);
        labelMiddle = view.findViewById(R.id.txtLabelMiddle);
        labelRight = view.findViewById(R.id.txtLabelRight);
        linearLabel = view.findViewById(R.id.group_labels);

        int questionTextColor = GalreNorUtil.getColorFromString(getTheme().getQuestionTextColor());
        labelLeft.setTextColor(questionTextColor);
        labelMiddle.setTextColor(questionTextColor);
        labelRight.setTextColor(questionTextColor);

        try {
            NumberPointLabels labels;
            // Captions are read only when the first option is not all digits and the template type
            // is not 7. One leading and one trailing double quote are stripped before Gson parses
            // the rest, so a quoted object with start Low, mid Fair and end High fills the three
            // labels with those words.
            if (!question.getOptions().isEmpty() && !NumberUtils.isDigits(question.getOptions().get(0)) && question.getTemplateType() != 7) {
                String optionWithLeadTrailingQuote = question.getOptions().get(0).replaceAll("^\"|\"$", "");
                labels = new Gson().fromJson(optionWithLeadTrailingQuote, NumberPointLabels.class);
                if (labels != null) {
                    labelLeft.setText(labels.start);
                    labelMiddle.setText(labels.mid);
                    labelRight.setText(labels.end);
                }
            } else {
                labels = null;
            }
            if (linearLabel != null) {
                // The caption group shows only when parsing gave an object; if anything above
                // throws, the catch logs the question and leaves the group as the layout set it.
                linearLabel.setVisibility(labels == null ? View.GONE : View.VISIBLE);
            }
        } catch (Exception ex) {
            GalreNorUtil.logD("initLabels " + GalreNorUtil.json(question));
            GalreNorUtil.logE(ex);
        }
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

    /**
     * Repaints every item: the item matching id turns on only if it was off, and every other item,
     * including a matching one already on, turns off. So id 3 with item 3 off selects 3 alone, the
     * same call again clears all, and -1 clears all unless the range reaches -1.
     */
    void setCheckedPill(int id) {
        cancelAutoNext();
        for (NRadioModel model : radios) {
            View view = model.getView();
            Integer modelId = model.getId();
            ImageView imageView = view.findViewById(modelId);
            if (id == modelId && !model.isSelected()) {
                imageView.setBackground(coloredDrawableOn);
                model.setSelected(true);
            } else {
                imageView.setBackground(coloredDrawableOff);
                model.setSelected(false);
            }
        }

        // Only type-one controls report the change here; NumberPoint2 is built with isType1 false.
        if (isType1) {
            onValueChanged();
        }
    }

    @Override
    public String getAnswer() {
        // Returns the first selected model's text, or an empty string when none is selected, which
        // validate treats as no answer.
        for (NRadioModel model : radios) {
            if (model.isSelected()) {
                return model.getText();
            }
        }
        return "";
    }

    @Override
    public void setAnswer(String value) {
        if (GalreNorUtil.hasValue(value)) {
            int id = -1;
            for (NRadioModel model : radios) {
                if (model.getText().equals(value)) {
                    id = model.getId();
                    // The item is marked off first so the toggle in setCheckedPill turns it on
                    // even if it was already selected; a value that matches no item leaves id at
                    // -1 and clears the scale.
                    model.setSelected(false);
                    break;
                }
            }
            setCheckedPill(id);
        } else {
            for (NRadioModel model : radios) {
                model.setSelected(false);
            }
            setCheckedPill(-1);
        }
    }

    @Override
    public void clear() {
        super.clear();
    }

    /**
     * Only the drawables change; items already on screen keep their old backgrounds until the next
     * setCheckedPill call repaints them.
     */
    public void setDrawableForTheme1() {
        ThemeOne theme1 = ThemeManager.getInstance().getTheme1();
        coloredDrawableOff = GalreNorUtil.getDrawableFromColor(theme1.getBodyIconColor(), R.drawable.ic_number_scale_off);
        coloredDrawableOn = GalreNorUtil.getDrawableFromColor(theme1.getBodyIconColor(), R.drawable.ic_number_scale_on);
    }

    /**
     * The field names match the JSON keys start, mid and end that Gson fills.
     */
    class NumberPointLabels {
        String start;
        String mid;
        String end;
    }
}
