/*
 * Declares the colour lookups a theme must provide for body, question text, input text and body
 * icons.
 */
package com.galrenor.library.manager.daomodels;

public abstract class GalreNorTheme {

    public abstract String getBodyColor();
    public abstract String getQuestionTextColor();
    public abstract String getInputTextColor();
    public abstract String getBodyIconColor();
}
