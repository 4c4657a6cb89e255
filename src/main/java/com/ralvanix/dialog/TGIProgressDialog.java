package com.ralvanix.dialog;

import com.ralvanix.model.dialog.TGProgressDialog;

/**
 * TGIProgressDialog.
 * 
 */
public interface TGIProgressDialog {

	/**
	 * show progress dialog
	 * 
	 * @param tgProgressDialog
	 *            progress dialog to show
	 */
	void showProgressDialog(final TGProgressDialog tgProgressDialog);

	/**
	 * dismiss progress dialog
	 */
	void dismissProgressDialog();

	/**
	 * method to check whether dialog is showing or not
	 *
	 * @return is showing or not
	 */
	boolean isShowingProgressDialog();

}
