/*
 * Single-method callback that hands the implementer a String through onFocusEditText.
 */
package com.galrenor.library.customlistener;

public interface CustomFocusCallBackListener {
    void onFocusEditText(String toDo);
}
