/*
 * Callback with a single method, run when a request is granted.
 */
package com.galrenor.library.constants;

public interface RequestListener {
    void onRequestGranted();
}
