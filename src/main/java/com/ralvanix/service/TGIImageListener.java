/*
 * Callback pair for image loads: a bitmap with its URL, or an error response.
 */
package com.ralvanix.service;

import android.graphics.Bitmap;

public interface TGIImageListener {
    void onError(TGResponse tgResponse);
    void onLoad(Bitmap bitmap, String url);
}
