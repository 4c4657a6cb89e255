/*
 * Default colours as hex strings in #rrggbb form; the private constructor blocks instances.
 */
package com.galrenor.library.constants;

public class DefaultTheme {

    public static final String WHITE = "#ffffff";
    /**
     * Title and group backgrounds share one value; text is black for titles and descriptions,
     * white for groups, questions and answers.
     */
    public static final String TITLE_BGCOLOR = "#628fb6";
    public static final String TITLE_TEXTCOLOR = "#000000";
    public static final String DESC_BGCOLOR = "#98b3c8";
    public static final String DESC_TEXTCOLOR = "#000000";
    public static final String GROUP_BGCOLOR = "#628fb6";
    public static final String GROUP_TEXTCOLOR = "#ffffff";
    public static final String QUESTION_TEXTCOLOR = "#ffffff";
    public static final String ANSWER_TEXTCOLOR = "#ffffff";

    private DefaultTheme() {
    }
}
