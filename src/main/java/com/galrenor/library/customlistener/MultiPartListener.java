/*
 * Callback pair: a String result on success, or an error code with invalid-field text.
 */
package com.galrenor.library.customlistener;

/**
 * http callback listener
 * */
public interface MultiPartListener {

    void onResponseListener(String result);

    void onErrorListener(int errorCode, String invalidFields);
}
