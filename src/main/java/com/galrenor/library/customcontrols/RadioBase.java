/*
 * Shared base for single-choice (radio) question controls. Subclasses render options into radios,
 * a list of NRadioModel each holding an id, label text and inflated view. Taps and restored
 * answers both go through setCheckedPill, which walks every model and calls setOptionSelected to
 * redraw the radio images, update the selected flag, and show, hide or empty the option's
 * other-text box. getAnswer reads back the first selected, visible model, adding "<OTH>" and the
 * other text when the option carries one, and setAnswer splits that format to restore the state.
 * Visibility combines two flags, one from skip conditions and one from option forwarding.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galrenor.library.R;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.model.NRadioModel;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SurveySession;
import com.ralvanix.application.TGApplication;

import java.util.List;

public abstract class RadioBase extends BaseControl implements View.OnClickListener {

    List<NRadioModel> radios;
    final boolean isGrid;
    private boolean is10InchTab;
    Drawable coloredDrawableOff;
    Drawable coloredDrawableOn;

    RadioBase(QuestionTable question, Context context, boolean isType1, boolean isGrid) {
        super(question, isType1);
        setContext(context);
        this.isGrid = isGrid;
        // withOther is true when the template type is 4, or otherwise when the answer type code is
        // 8.
        withOther = (question.getTemplateType() == 4 || (question.getTemplateType() != 4 && question.getAnswerTypeCodeId() == 8));
        GalreNorUtil.logD("RadioBase RadioBase: [" + question.getQuestionText() + "] withOther " + withOther);
        setDrawable();
    }

    /**
     * Both drawables are tinted with the theme's body icon colour. If building them throws, the
     * fields keep their previous values, which start as null.
     */
    public void setDrawable() {
        try {
            coloredDrawableOff = GalreNorUtil.getDrawableFromColor(getTheme().getBodyIconColor(), R.drawable.ic_radio_off);
            coloredDrawableOn = GalreNorUtil.getDrawableFromColor(getTheme().getBodyIconColor(), R.drawable.ic_circle_on2);
        } catch (Exception ex) {
            //use default coloredDrawable
        }
    }

    /**
     * Top padding is added only for labels longer than 25 characters: i on a 10-inch tablet, i1
     * otherwise.
     */
    protected void setTxtRowOption(TextView texView, int i, int i1) {
        if (texView.getText() != null && texView.getText().length() > 25) {
            if (is10InchTab()) {
                texView.setPadding(0, i, 0, 0);
            } else {
                texView.setPadding(0, i1, 0, 0);
            }
        }
    }

    /**
     * Splits the row 3:7 between label and options, giving the label 30% of the width; param1 is
     * reused for the label and a new object is returned for the option container.
     */
    private LinearLayout.LayoutParams getLayoutParamsForOptionSizeFour(final LinearLayout layout1, LinearLayout.LayoutParams param1, TextView texView) {
        param1.weight = 3;
        param1.gravity = Gravity.CENTER_VERTICAL;
        texView.setLayoutParams(param1);
        param1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        param1.weight = 7;
        layout1.setLayoutParams(param1);
        return param1;
    }

    /**
     * Same as the four-option variant, but with a 4:6 split.
     */
    private LinearLayout.LayoutParams getLayoutParamsForOptionSizeThree(final LinearLayout layout1, LinearLayout.LayoutParams param1, TextView texView) {
        param1.weight = 4;
        param1.gravity = Gravity.CENTER_VERTICAL;
        texView.setLayoutParams(param1);
        param1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        param1.weight = 6;
        layout1.setLayoutParams(param1);
        return param1;
    }

    /**
     * radios must already be a list, because this method only appends to it. Ids and tags here
     * start at 1 (first option 1), unlike the 0-based ids in initRadioButtonView. One LayoutParams
     * object is shared by every option view.
     */
    protected void initViewForMobile(List<String> options, ThemeTwo theme2) {
        final LinearLayout layout1 = view.findViewById(R.id.linRadio);
        // Remove existing views so that options are not added repeatedly.
        layout1.removeAllViews();

        if (GalreNorUtil.hasValue(options)) {
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            for (int j = 0; j < options.size(); j++) {
                final String s = options.get(j);
                final View contentView = View.inflate(TGApplication.getContext(), R.layout.custom_radio_top_label, null);
                final ImageView imgCheck = contentView.findViewById(R.id.img);
                if (question.getIsReadOnly())
                    imgCheck.setBackground(GalreNorUtil.getDrawableFromColor("#CCCCCC", R.drawable.ic_radio_on));
                else
                    imgCheck.setBackground(coloredDrawableOff);
                final TextView texView = contentView.findViewById(R.id.txtLabel);
                texView.setText(s);
                if (theme2 != null)
                    texView.setTextColor(GalreNorUtil.getColorFromString(theme2.getBodyTextColor()));
                imgCheck.setId(j + 1);
                imgCheck.setTag(R.string.tag_option_text, s);
                contentView.setTag(j + 1);
                contentView.setTag(R.string.tag_question_model, question);
                contentView.setOnClickListener(this);
                NRadioModel radioModel = new NRadioModel();
                radioModel.setId(j + 1);
                radioModel.setText("" + s);
                radioModel.setSelected(false);
                radioModel.setView(contentView);
                radios.add(radioModel);
                param1.setMargins(0, 0, 0, 10);
                contentView.setLayoutParams(param1);
                layout1.addView(contentView);
            }
        }
    }

    protected abstract void renderOptions();

    /**
     * contentView must be a RelativeLayout, because it is cast to centre its children. The model
     * id and view tag are j as passed in. The 10 px bottom margin is skipped on 10-inch tablets.
     */
    void initRadioButtonView(View contentView, String s, int j, ThemeTwo theme2, LinearLayout layout1, LinearLayout.LayoutParams param1) {
        TextView texView;
        texView = contentView.findViewById(R.id.txtLabel);
        texView.setText(s);
        texView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        texView.setTextColor(GalreNorUtil.getColorFromString(theme2.getBodyTextColor()));
        contentView.setTag(j);
        contentView.setTag(R.string.tag_question_model, question);
        NRadioModel radioModel = new NRadioModel();
        radioModel.setId(j);
        radioModel.setText(s);
        radioModel.setSelected(false);
        radioModel.setView(contentView);
        radios.add(radioModel);
        if (!is10InchTab()) {
            param1.setMargins(0, 0, 0, 10);
        }
        param1.weight = 1;
        contentView.setLayoutParams(param1);
        RelativeLayout rl = (RelativeLayout) contentView;
        rl.setGravity(Gravity.CENTER_HORIZONTAL);
        layout1.addView(contentView);
    }

    @Override
    public Boolean validate() {
        String ans = getAnswer();
        // An optional question always passes and clears any error. A required one defers to
        // validateMandatoryQuestionWithOtherBox with the current answer.
        if (!question.getRequired()) {
            setError(null);
            return true;
        } else {
            return validateMandatoryQuestionWithOtherBox(ans);
        }
    }

    @Override
    public String getAnswer() {
        // Returns the text of the first model that is both selected and visible, or "" if there is
        // none. For example, with options ["Yes","Other"], hasOtherBox true, "Other" selected and
        // other text "car", the result is "Other<OTH>car". If hasMultipleText is true, every
        // selected option gets the suffix.
        String strAnswer = "";
        for (int i = 0; i < radios.size(); i++) {
            NRadioModel radioModel = radios.get(i);
            int idx = radios.indexOf(radioModel);
            if (radioModel.isSelected() && radioModel.isVisible()) {
                //This is condition for when user checks the last option "Other" and type some text in otherText box
                if (question.hasMultipleText() || (question.hasOtherBox() && radioModel.getText().equals(question.getOptions().get(question.getOptions().size() - 1)))) {
                    strAnswer = radioModel.getText() + "<OTH>" + radioModel.getOtherText();
                } else {
                    strAnswer = radioModel.getText();
                }
                break;
            }
        }
        GalreNorUtil.logD("RadioBase getAnswer: [" + strAnswer + "] for " + question.getQuestionText());
        return strAnswer;
    }

    public NRadioModel getSelectedRadio() {
        for (int i = 0; i < radios.size(); i++) {
            NRadioModel radioModel = radios.get(i);
            if (radioModel.isSelected() && radioModel.isVisible()) {
                return radioModel;
            }
        }
        return null;
    }

    @Override
    public void setValueFromDatabase() {
        GalreNorUtil.logD("RadioBase setValueFromDatabase");
        if (!isType1) {
            boolean isForSubformKeys = false;
            checkForCascadingFeature(isForSubformKeys);
        }
        super.setValueFromDatabase();
    }

    // set this checked item and clear others
    @Override
    public void setAnswer(String answer) {
        GalreNorUtil.logD("RadioBase setAnswer: [" + answer + "] for " + question.getQuestionText() +" IN "+new Gson().toJson(question.getOptions()));
        int checkedId = -1;//Default value
        if (GalreNorUtil.hasValue(answer)) {
            // The stored answer is "label<OTH>other text"; arr[0] is the label, and arr[1], when
            // present, is the other text. Nothing is restored if radios has not been built yet.
            String[] arr = answer.split("<OTH>");
            if (radios == null) return;
            for (NRadioModel r : radios) {
                if (r.getText().equals(arr[0])) {
                    checkedId = r.getId();
                    // Unselected first, so that setCheckedPill selects it rather than toggling it
                    // off.
                    r.setSelected(false);
                }
                int idx = radios.indexOf(r);
                if (arr.length > 1 && GalreNorUtil.hasValue(arr[1]) && (question.hasMultipleText() || (question.hasOtherBox() && r.getText().equals(question.getOptions().get(question.getOptions().size() - 1))))) {
                    //This is for multiple text with radio control or the option name=Other
                    if (GalreNorUtil.hasValue(arr[0]) && arr[0].equals(r.getText()))
                        if (r.getOtherBox() != null)
                            r.getOtherBox().setText(arr[1]);
                }
            }
            // checkedId keeps the id of the last model whose text matches arr[0]. If nothing
            // matches, it stays -1. No shown id is negative, so -1 deselects every option.
            setCheckedPill(checkedId);
        } else {
            setCheckedPill(-1);
        }

    }

    @Override
    public void onClick(View v) {
        if(isType1)
            hideKeyboard(v);
        // The view's untagged tag must hold the option's integer id.
        // setTag(R.string.tag_question_model, ...) uses a keyed slot and does not replace it.
        int val = Integer.parseInt(v.getTag().toString());
        setCheckedPill(val);
        //Save to database
        SurveyMasterTable surveyMasterTable = SurveySession.instance().getSurveyMasterTable();
        // Only type-1 controls outside a sub-form save on every tap; other cases are left to their
        // callers.
        if (surveyMasterTable != null && !surveyMasterTable.isSubForm() && isType1) {
            saveToDatabase(null);
        }
        onQuestiontextSet();
        // Grid controls never auto-advance. Others advance only when
        // shouldPerformAutoNextForQuestionWithOptions accepts the new answer.
        if (!isGrid && shouldPerformAutoNextForQuestionWithOptions(getAnswer())) {
            performAutoNext();
        }
    }

    /**
     * Tapping an already selected option deselects it, because checkImageAndEditView passes
     * !isSelected for the matching id. Any other selected option is cleared, so at most one stays
     * selected. In the read-only grid case the matching option is always set selected.
     * onValueChanged fires only for type-1 controls.
     */
    public void setCheckedPill(int checkedId) {

        // initialize controls
        for (NRadioModel model : radios) {
            int idx = radios.indexOf(model);
            checkImageAndEditView(checkedId, model, idx);
        }
        if (isType1)
            onValueChanged();
    }

    private void checkImageAndEditView(int checkedId, NRadioModel radioModel, int idx) {
        boolean withOtherText = false;
        // Only the last entry of question.getOptions() counts as the "Other" option, and only when
        // the question has an other box.
        if (question.hasMultipleText() || (question.hasOtherBox() && radioModel.getText().equals(question.getOptions().get(question.getOptions().size() - 1)))) {
            withOtherText = true;
        }
        // In grid rows the other box stays shown regardless of selection
        boolean isReadOnly = (isGrid && withOtherText && !isType1) || this instanceof RadioGridRow;
        if (checkedId == radioModel.getId()) {
            // The matching option becomes selected unless it already was and the control is not
            // read-only; in that case it is turned off.
            setOptionSelected(radioModel, (isReadOnly || !radioModel.isSelected()), withOtherText, isReadOnly);
        } else {
            if (radioModel.isSelected()) {
                setOptionSelected(radioModel, false, withOtherText, isReadOnly);
            }
        }
        // Hide the keyboard when an unselected option's other box still has focus
        if (withOtherText && !radioModel.isSelected() && radioModel.getOtherBox() != null && radioModel.getOtherBox().hasFocus() && isVisible())
            hideKeyboard(radioModel.getOtherBox());
    }

    void setOptionSelected(NRadioModel item, boolean isSelected, boolean withOther, boolean showOther) {
        GalreNorUtil.logD("RadioBase setSelected: " + item.getText() + " to " + isSelected);
        View view = item.getView();
        // The plain radio image is found by the model id, and the media variant by its
        // "media_check_" + id tag. Either may be absent, so both are null-checked.
        ImageView imgRadio = view.findViewById(item.getId());
        ImageView imgRadioMedia = view.findViewWithTag("media_check_" + item.getId()); //Added for media label case
        EditText editText = item.getOtherBox();

        // set options
        if (imgRadio != null) {
            imgRadio.setBackground(isSelected ? coloredDrawableOn : coloredDrawableOff);
        }
        //Added for media label case
        if (imgRadioMedia != null) {
            imgRadioMedia.setBackground(isSelected ? coloredDrawableOn : coloredDrawableOff);
        }
        item.setSelected(isSelected);

        //If hasMultipleText or (hasOtherBox and option==Other) then make the otherField Visible.
        boolean hasMultipleText = withOther && (isSelected || showOther);
        if (editText != null) {
            editText.setVisibility(hasMultipleText ? View.VISIBLE : View.GONE);
            if (!isSelected && GalreNorUtil.hasValue(editText.getText().toString()))
                editText.setText("");
        }
    }

    @Override
    public void clear() {
        super.clear();
    }

    boolean is10InchTab() {
        return is10InchTab;
    }

    @Override
    public void showError() {
        //No Implementation
    }

    @Override
    public void setVisibility(boolean isQuestionVisibleAfterSkipConditions) {
        // A call triggered by the filter function stores its value in the option-forwarding flag
        // and resets fromFilterFunction. Any other call stores the skip-condition flag. The
        // control is shown only when both flags are true; for example, skip true with forwarding
        // false keeps it hidden.
        if (!fromFilterFunction)
            this.isQuestionVisibleAfterSkipConditions = isQuestionVisibleAfterSkipConditions;
        else {
            this.isQuestionVisibleAfterOptionForwarding = isQuestionVisibleAfterSkipConditions;
            fromFilterFunction = false;
        }
        super.setVisibility(isQuestionVisibleAfterOptionForwarding && this.isQuestionVisibleAfterSkipConditions);
    }
}
