/*
 * Callback taking an activity result's request code, result code and data Intent.
 */
package com.galrenor.library.constants;

import android.content.Intent;

public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
