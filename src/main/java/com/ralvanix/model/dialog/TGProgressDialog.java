/*
 * Immutable title and message for a progress dialog; both are final, set once by the constructor
 * and never checked, so either may be null.
 */
package com.ralvanix.model.dialog;

/**
 * What a progress dialog shows, handed to TGIProgressDialog.showProgressDialog.
 */
public class TGProgressDialog {

    private final String title;
    private final String message;

    public TGProgressDialog(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
