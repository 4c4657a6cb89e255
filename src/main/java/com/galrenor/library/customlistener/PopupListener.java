package com.galrenor.library.customlistener;

/**
 * Custom Callback listener for popup
 * */
public interface PopupListener {
    /**
     * Called when a popup is closed.
     */
    void dismissPopup();
}
