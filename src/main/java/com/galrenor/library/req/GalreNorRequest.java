/*
 * Sends TGParams parameters and parses each response as an ApiResponse wrapping T, attaching the
 * stored token and the app's package name as headers. The headers are rebuilt on every getHeaders
 * call, so a token saved before Volley sends the request is picked up.
 */
package com.galrenor.library.req;

import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.res.ApiResponse;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.UIApplication;
import com.ralvanix.service.TGIResponseListener;
import com.ralvanix.service.TGJsonRequest;
import com.ralvanix.service.TGParams;
import com.ralvanix.service.TGResponse;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class GalreNorRequest <T extends TGResponse> extends TGJsonRequest<ApiResponse<T>> {

    public GalreNorRequest(int method, String url, TGIResponseListener<ApiResponse<T>> responseListener, TGParams requestParams, Type type) {
        super(method, url, responseListener, requestParams, type);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        // A missing token is only logged with the URL. The request still goes out, with the token
        // header set to whatever getToken returned.
        if (!GalreNorUtil.hasValue(GalreNorSharedPreferences.getToken())) {
            GalreNorUtil.logE("GalreNorRequest getHeaders: NO TOKEN FOUND for:" + getUrl());
        }
        params.put("token", GalreNorSharedPreferences.getToken());
        params.put("app-package", UIApplication.getContext().getPackageName());
        return params;
    }
}
