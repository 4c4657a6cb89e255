package com.galrenor.library.model;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.galrenor.library.R;
import com.galrenor.library.customcontrols.BaseControl;

/**
 * One option row: its selection, visibility, row view and the optional "other" text box inside
 * that view. The box is found in the view on first use and then cached.
 */
public final class NRadioModel {

    /* Attributes */

    private Integer id;

    private String text;

    private boolean isSelected;

    private View view;

    private EditText otherText;

    // flag to identify visibility
    private boolean isVisible = true;

    // listener attached to the other text box
    private TextWatcher textWatcher;

    // to save option specific background color
    private String bgColor;

    /**
     * get option text
     */
    public String getText() {
        // Concatenation means this never returns null; an unset text comes back as the string
        // "null".
        return "" + this.text;
    }

    /**
     * set option text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * get option id
     */
    public int getId() {
        // Unboxes the Integer, so this throws NullPointerException if setId was never called or
        // was given null.
        return id;
    }

    /**
     * set option id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * If radiobutton is selected returns true or false
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Set value to below radiobutton
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Get view
     */
    public View getView() {
        return view;
    }

    /**
     * Get other editbox object (this is only for options with other option)
     */
    public EditText getOtherBox() {
        if (otherText == null) {
            // setView must have been called first, or this throws. A row without R.id.etOther
            // leaves the field null, so the lookup repeats on every call.
            otherText = (EditText)this.view.findViewById(R.id.etOther);
        }

        return otherText;
    }
    /**
     * Set other editbox object (this is only for options with other option)
     */
    public void setOtherBox(EditText etOther) {
        this.otherText = etOther;
    }

    /**
     * Get other text
     * @return string value
     */
    public String getOtherText() {
        // Same lazy lookup as getOtherBox; a null result means the row has no other box, and null
        // is returned rather than an empty string.
        if (otherText == null) {
            this.otherText = (EditText)this.view.findViewById(R.id.etOther);
        }

        if (this.otherText == null) {
            return null;
        } else {
            return this.otherText.getText().toString();
        }
    }

    /**
     * Set view
     */
    public void setView(View view) {
        this.view = view;
    }

    /**
     * is option visible on screen
     */
    public boolean isVisible() {
        return this.isVisible;
    }

    /**
     * set visibility of option on screen
     */
    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
        if(this.view != null) {
            // GONE also removes the row from layout. With no view yet only the flag is stored, and
            // setView does not apply it.
            this.view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Add Textwatcher to other option
     * @param control base control
     * @param relogic not used
     */
    public void addTextWatcher(final BaseControl control, boolean relogic) {

        if (this.getOtherBox() != null) {
            // Drop the earlier watcher first so that repeated calls leave one listener and
            // onValueChanged fires once per edit.
            if (textWatcher != null) {
                this.otherText.removeTextChangedListener(textWatcher);
            }

            // add change listener
            this.textWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Runs after every change to the other text, including changes made from code.
                @Override
                public void afterTextChanged(Editable s) {
                    // call value changed
                    control.onValueChanged();
                }
            };
            this.otherText.addTextChangedListener(this.textWatcher);
        }
    }

    /**
     * Add onLostFocus listener to Other text box
     */
    public void addFocusChangeListener(final BaseControl control) {
        // Reads the field directly, so getOtherBox, addTextWatcher or setOtherBox must have
        // resolved the box first. This replaces any earlier focus listener on the box.
        this.otherText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    control.autoSaveData();
                }
            }
        });
    }

    public String getBgColor() {
        return this.bgColor;
    }

    public void setBgColor(String color) {
        this.bgColor = color;
    }
}
