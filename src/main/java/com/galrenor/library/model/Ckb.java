/*
 * Keeps the state of one checkbox option in a question control: its text, id, sequence, selected
 * and visible flags, its row view, and an optional free-text box found inside that view. The
 * free-text box is looked up lazily by R.id.etOther, so setView must come first unless setOtherBox
 * already supplied the box. addTextWatcher and addFocusChangeListener then connect edits and focus
 * loss in that box to the owning BaseControl.
 */
package com.galrenor.library.model;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.galrenor.library.R;
import com.galrenor.library.customcontrols.BaseControl;
import com.galrenor.library.utils.GalreNorUtil;

public class Ckb {
    private String text;
    private Integer id;
    private boolean isSelected;
    private View view;
    private boolean isVisible = true;
    private EditText otherText;
    private String sequence;
    private TextWatcher textWatcher;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public boolean isVisible() {
        return isVisible;
    }

    /**
     * View.GONE removes the row from the layout instead of leaving a blank gap. With no view set,
     * only the flag changes, and this class does not apply it to a view later.
     */
    public void setVisible(boolean visible) {
        isVisible = visible;
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setOtherBox(EditText otherText){
        this.otherText = otherText;
    }

    public EditText getOtherBox() {
        // The lookup dereferences view, so calling this with neither a view nor a box set throws
        // NullPointerException.
        if (otherText == null){
            otherText = view.findViewById(R.id.etOther);
        }
        return otherText;
    }

    public String getOtherText() {
        if (otherText == null){
            otherText = view.findViewById(R.id.etOther);
        }
        // Returns "" when the row has no such box, so callers can compare the text without a null
        // check.
        return otherText == null ? "" : otherText.getText().toString();
    }

    public void setOtherText(String value, Integer visibility) {
        if (otherText == null){
            getOtherBox();
        }
        if (otherText != null){
            otherText.setText(value);
            // visibility takes View.VISIBLE, INVISIBLE or GONE; null keeps the box's current
            // visibility.
            if(visibility != null) {
                otherText.setVisibility(visibility);
            }
        }
    }

    public void addTextWatcher(final BaseControl control) {
        GalreNorUtil.logD("addTextWatcher: ");
        EditText otherText = getOtherBox();
        if (otherText != null) {
            // The previous watcher is removed first, so calling this again does not make one edit
            // notify the control twice.
            if (textWatcher != null) {
                otherText.removeTextChangedListener(textWatcher);
            }
            textWatcher = new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                public void afterTextChanged(Editable editable) {
                    //notify listener on text changed event.
                    control.onValueChanged();
                }
            };
            otherText.addTextChangedListener(textWatcher);
        }
    }

    public void setCheckboxEnabled(boolean enable) {
        this.view.setEnabled(enable);
        this.view.setAlpha(enable ? 1f : 0.5f);
        if(otherText != null){
            // Clearing the text of a box being disabled fires any installed TextWatcher, so the
            // control also receives onValueChanged.
            if(!enable){
                otherText.setText(null);
            }
            otherText.setEnabled(enable);
        }
    }

    public void addFocusChangeListener(final BaseControl control){
        // Uses the field directly without the lazy lookup, so getOtherBox or setOtherBox must have
        // set it first.
        this.otherText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    control.autoSaveData();
                }
            }
        });
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }
}
