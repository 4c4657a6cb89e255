/*
 * Sends a prebuilt JSON string as the request body and parses the response straight into T, with
 * no ApiResponse wrapper. The constructor passes jsonRequestBody to the parent ahead of the
 * listener.
 */
package com.galrenor.library.req;

import com.android.volley.AuthFailureError;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.utils.UIApplication;
import com.ralvanix.service.TGIResponseListener;
import com.ralvanix.service.TGJsonBodyRequest;
import com.ralvanix.service.TGResponse;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class GalreNorJsonBodyRequest<T extends TGResponse> extends TGJsonBodyRequest<T> {

    public GalreNorJsonBodyRequest(int method, String url, TGIResponseListener<T> responseListener, String jsonRequestBody, Type type) {
        super(method, url, jsonRequestBody, responseListener, type);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map on each call, holding only the token and app-package headers; no headers from
        // the parent are merged in.
        Map<String, String> params = new HashMap<>();
        params.put("token", GalreNorSharedPreferences.getToken());
        params.put("app-package", UIApplication.getContext().getPackageName());
        return params;
    }
}
