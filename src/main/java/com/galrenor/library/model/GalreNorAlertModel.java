/*
 * Extends TGAlertDialog with a zoom flag. An instance is built either by copying an existing
 * dialog or from a title, message and positive button text.
 */
package com.galrenor.library.model;

import com.ralvanix.model.dialog.TGAlertDialog;

public class GalreNorAlertModel extends TGAlertDialog {
    private boolean isZoomed = false;

    public GalreNorAlertModel(TGAlertDialog alertDialog) {
        // Copies the title, message, the texts of all three buttons, their click handlers, the
        // icon and the cancellable flag through the parent's accessors. The copy always starts
        // unzoomed.
        super(alertDialog.getTitle(), alertDialog.getMessage(), alertDialog.getPositiveButtonText());
        this.setCancellable(alertDialog.isCancellable());
        this.setNegativeButtonText(alertDialog.getNegativeButtonText());
        this.setNeutralButtonText(alertDialog.getNeutralButtonText());
        this.setOnPositiveCLick(alertDialog.getOnPositiveCLick());
        this.setOnNegativeClick(alertDialog.getOnNegativeClick());
        this.setOnNeutralClick(alertDialog.getOnNeutralClick());
        this.setIcon(alertDialog.getIcon());
        this.isZoomed = false;
    }

    public GalreNorAlertModel(boolean isZoomed, String title, String message, String positiveButtonText) {
        super(title, message, positiveButtonText);
        this.isZoomed = isZoomed;
    }

    public boolean isZoomed() {
        return isZoomed;
    }

    public void setZoomed(boolean zoomed) {
        isZoomed = zoomed;
    }
}
