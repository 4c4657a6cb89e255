package com.ralvanix.dialog;

import com.ralvanix.model.dialog.TGAlertDialog;

/**
 * TGIAlertDialog.
 *
 * @description TGIAlertDialog.
 */

public interface TGIAlertDialog {

    /**
     * method use to show alert dialog.
     */
    void showAlertDialog(TGAlertDialog tgAlertDialog);
}
