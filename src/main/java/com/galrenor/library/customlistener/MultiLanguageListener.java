package com.galrenor.library.customlistener;

/**
 * Custom Callback listener for Multi Language
 * */
public interface MultiLanguageListener {
    /**
     * Called so listeners can refresh after the survey language changes.
     */
    void notifyMultiLanguage();
}
