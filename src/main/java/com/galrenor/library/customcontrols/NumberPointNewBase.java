/*
 * Drives a seek bar number question. The bar's progress runs from zero to max minus min length,
 * and the chosen value, min plus progress, is shown in a text view whose text is the answer.
 * initView colours the bar from theme one or theme two according to isType1, attaches the bar
 * listener and the delete handler only when both bounds are set, and adds media and captions
 * outside a grid. Type-one controls save and report every change at once, while other standalone
 * controls auto-advance on a user's move. The isDeletePress flag carries a delete tap into the bar
 * listener call that the following setProgress triggers.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.ZoomedTextView;

import org.apache.commons.lang3.math.NumberUtils;

public class NumberPointNewBase extends BaseControl {

    ZoomedTextView txtMin;
    ZoomedTextView txtMax;
    ZoomedTextView txtSelectedAnswer;
    ZoomedTextView txtStartLabel;
    ZoomedTextView txtMidLabel;
    ZoomedTextView txtEndLabel;
    ImageView imageViewDelete;
    LinearLayout linearSelectedData;
    LinearLayout relativeLabels;
    SeekBar seekBar;
    String questionTextColor;

    /**
     * Must be set before initView runs; inside a grid the base view setup, the media and the
     * captions are skipped.
     */
    boolean insideGrid = false;
    /**
     * Set by the delete button just before it resets the bar, so the listener call caused by that
     * reset clears the answer instead of showing the minimum value.
     */
    boolean isDeletePress = false;

    public NumberPointNewBase(QuestionTable question, QuestionHolder listener, boolean isType1) {
        super(question, isType1);
        this.listener = listener;
    }

    @Override
    protected void initView(Context context) {
        if (!insideGrid) super.initView(context);

        String seekbarColor;
        if (isType1) {
            ThemeOne theme1 = ThemeManager.getInstance().getTheme1();
            seekbarColor = theme1.getBodyIconColor();

            questionTextColor = theme1.getQuestionTextColor();

            setDataLookup(null, theme1);

        } else {
            ThemeTwo theme2 = ThemeManager.getInstance().getTheme2();
            seekbarColor = theme2.getBodyIconColor();
            questionTextColor = theme2.getQuestionTextColor();
        }

        seekBar = view.findViewById(R.id.seekBarNumberPoint);
        seekBar.getProgressDrawable().setColorFilter(GalreNorUtil.getColorFromString(seekbarColor), PorterDuff.Mode.MULTIPLY);
        seekBar.getThumb().setColorFilter(GalreNorUtil.getColorFromString(seekbarColor), PorterDuff.Mode.SRC_ATOP);
        linearSelectedData = view.findViewById(R.id.linearSelectedData);
        relativeLabels = view.findViewById(R.id.relativeLabels);
        txtSelectedAnswer = view.findViewById(R.id.txtLabel);
        txtMin = view.findViewById(R.id.txtMin);
        txtMax = view.findViewById(R.id.txtMax);
        imageViewDelete = view.findViewById(R.id.imageViewDelete);

        txtSelectedAnswer.setTextColor(GalreNorUtil.getColorFromString(questionTextColor));
        txtMin.setTextColor(GalreNorUtil.getColorFromString(questionTextColor));
        txtMax.setTextColor(GalreNorUtil.getColorFromString(questionTextColor));

        // Selected data delete button
        Drawable coloredDrawableOff = GalreNorUtil.getDrawableFromColor(seekbarColor, R.drawable.ic_delete_white);
        imageViewDelete.setBackground(coloredDrawableOff);

        // Both bounds must be non-null and parse as integers; if either is empty, no bar listener
        // or delete handler is attached here, so moving the bar shows no value.
        if (!question.getMinLength().isEmpty() && !question.getMaxLength().isEmpty()) {
            int maxLength = Integer.parseInt(question.getMaxLength());
            int minLength = Integer.parseInt(question.getMinLength());
            txtMin.setText(question.getMinLength());
            txtMax.setText(question.getMaxLength());
            // Each step is one unit, so min 1 and max 10 give a bar maximum of 9, and progress 4
            // maps to the value 5 in the listener.
            seekBar.setMax((maxLength - minLength) / 1);

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    int finalValue = minLength + (progress * 1);
                    // A reset from the delete button arrives here with progress 0: the value is
                    // hidden and emptied rather than shown as the minimum, and the flag is cleared
                    // so the next move counts again.
                    if (isDeletePress) {
                        linearSelectedData.setVisibility(View.GONE);
                        txtSelectedAnswer.setText("");
                        isDeletePress = false;
                        if (isType1) {
                            saveToDatabase(null);
                            onValueChanged();
                        }
                    } else {
                        linearSelectedData.setVisibility(View.VISIBLE);
                        txtSelectedAnswer.setText(String.valueOf(finalValue));
                        // Auto-advance needs all three conditions: outside a grid, not type one,
                        // and a user's own move.
                        if (!insideGrid && !isType1 && fromUser)
                            performAutoNext();
                        if (isType1) {
                            // Type-one controls save and report on every progress change, whether
                            // it came from the user or from setAnswer.
                            saveToDatabase(null);
                            onValueChanged();
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });


            imageViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    txtSelectedAnswer.setText("");
                    // SeekBar calls onProgressChanged only when the progress actually changes, so
                    // a bar already at 0 is cleared here directly; otherwise the flag hands the
                    // clearing to the listener call that setProgress(0) causes.
                    if (seekBar.getProgress() != 0) {
                        isDeletePress = true;
                        seekBar.setProgress(0);
                    } else {
                        linearSelectedData.setVisibility(View.GONE);
                        if (isType1) {
                            saveToDatabase(null);
                            onValueChanged();
                        }
                    }
                }
            });

        }

        if (!insideGrid) {
            initMediaViews(context);
            initLabels();
        }
    }

    /**
     * Follows the same caption rule as NumberPointBase: the first option, unless it is all digits
     * or the template type is 7, loses one surrounding quote pair and is parsed as JSON with
     * start, mid and end. relativeLabels shows only when parsing gave an object, and any exception
     * is logged.
     */
    void initLabels() {
        // Labels
        txtMidLabel = view.findViewById(R.id.txtMidLabel);
        txtEndLabel = view.findViewById(R.id.txtEndLabel);
        txtStartLabel = view.findViewById(R.id.txtStartLabel);

        txtStartLabel.setTextColor(GalreNorUtil.getColorFromString(questionTextColor));
        txtMidLabel.setTextColor(GalreNorUtil.getColorFromString(questionTextColor));
        txtEndLabel.setTextColor(GalreNorUtil.getColorFromString(questionTextColor));

        try {
            NumberPointLabels labels;
            if (!question.getOptions().isEmpty() && !NumberUtils.isDigits(question.getOptions().get(0)) && question.getTemplateType() != 7) {
                String optionWithLeadTrailingQuote = question.getOptions().get(0).replaceAll("^\"|\"$", "");
                labels = new Gson().fromJson(optionWithLeadTrailingQuote, NumberPointLabels.class);
                if (labels != null) {
                    txtStartLabel.setText(labels.start);
                    txtMidLabel.setText(labels.mid);
                    txtEndLabel.setText(labels.end);
                }
            } else {
                labels = null;
            }
            if (relativeLabels != null) {
                relativeLabels.setVisibility(labels == null ? View.GONE : View.VISIBLE);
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

    @Override
    void setRow(int rowId) {
        super.setRow(rowId);
    }

    @Override
    public String getAnswer() {
        // The answer is whatever the value text shows, so it stays empty after delete even though
        // the bar then sits at progress 0.
        return txtSelectedAnswer.getText().toString();
    }

    @Override
    public void setAnswer(String value) {
        // A null or empty value is ignored and does not clear the current answer; any other value
        // and the min length must parse as integers.
        if (value == null || value.isEmpty())
            return;
        // The text is set before the bar moves, because when the progress does not change, e.g. a
        // value equal to min on a fresh bar at 0, the listener never runs.
        txtSelectedAnswer.setText(value);
        int progress = Integer.parseInt(value) - Integer.parseInt(question.getMinLength()); // to set seekbar position
        // If the progress changes, the listener rewrites the text from the bar; only a user's move
        // auto-advances, so a page shown again stays.
        seekBar.setProgress(progress);
        linearSelectedData.setVisibility(View.VISIBLE);
    }


    @Override
    public void clear() {
        super.clear();
    }

    /**
     * The field names double as the JSON keys that Gson fills.
     */
    class NumberPointLabels {
        String start;
        String mid;
        String end;
    }
}
