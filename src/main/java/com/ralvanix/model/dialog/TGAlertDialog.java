/*
 * Holds what an alert dialog shows and does: title, message, up to three buttons each with an
 * optional click listener, a cancel flag and an icon id. Title and message are fixed by the
 * constructor, and everything else can change through setters before the object is handed on.
 */
package com.ralvanix.model.dialog;

import android.content.DialogInterface;

/**
 * What an alert dialog shows, handed to TGIAlertDialog.showAlertDialog. Cancellable unless set
 * otherwise; an icon of 0 means none.
 */
public class TGAlertDialog {

    private String title;
    private String message;
    private String positiveButtonText;
    private String negativeButtonText;
    private String neutralButtonText;
    /**
     * Each listener goes with the button text of the same kind; the listeners and the negative and
     * neutral texts start null and change only through their setters.
     */
    private DialogInterface.OnClickListener onPositiveClick;
    private DialogInterface.OnClickListener onNegativeClick;
    private DialogInterface.OnClickListener onNeutralClick;
    private boolean cancellable = true;
    private int icon;

    /**
     * Only the positive text is taken here, so the negative and neutral texts stay null until
     * their setters are called.
     */
    public TGAlertDialog(String title, String message, String positiveButtonText) {
        this.title = title;
        this.message = message;
        this.positiveButtonText = positiveButtonText;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getPositiveButtonText() {
        return positiveButtonText;
    }

    public void setPositiveButtonText(String positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
    }

    public String getNegativeButtonText() {
        return negativeButtonText;
    }

    public void setNegativeButtonText(String negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
    }

    public String getNeutralButtonText() {
        return neutralButtonText;
    }

    public void setNeutralButtonText(String neutralButtonText) {
        this.neutralButtonText = neutralButtonText;
    }

    /**
     * The positive listener's getter and setter spell Click with a capital L, unlike the negative
     * and neutral pairs, so callers must use that exact name.
     */
    public DialogInterface.OnClickListener getOnPositiveCLick() {
        return onPositiveClick;
    }

    public void setOnPositiveCLick(DialogInterface.OnClickListener onPositiveClick) {
        this.onPositiveClick = onPositiveClick;
    }

    public DialogInterface.OnClickListener getOnNegativeClick() {
        return onNegativeClick;
    }

    public void setOnNegativeClick(DialogInterface.OnClickListener onNegativeClick) {
        this.onNegativeClick = onNegativeClick;
    }

    public DialogInterface.OnClickListener getOnNeutralClick() {
        return onNeutralClick;
    }

    public void setOnNeutralClick(DialogInterface.OnClickListener onNeutralClick) {
        this.onNeutralClick = onNeutralClick;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
