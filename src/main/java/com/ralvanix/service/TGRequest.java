/*
 * Base for Volley requests that report to a TGIResponseListener; subclasses supply
 * parseNetworkResponse and can use createTGResponse and populateTGResponseCoreInfo to build the
 * raw reply and copy it onto a typed one. Volley errors become a TGResponse holding a TGError and
 * a timeout flag before onError.
 */
package com.ralvanix.service;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ralvanix.error.TGException;
import com.ralvanix.util.TGUtil;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * A Volley request whose results reach a TGIResponseListener. A GET carries the params in the URL,
 * any other method as a form body.
 */
public abstract class TGRequest<T extends TGResponse> extends Request<T> {

    /**
     * Package-private so code in this package can reach the listener directly.
     */
    TGIResponseListener<T> listener;
    private final TGParams params;
    private final Type type;

    public TGRequest(int method, String url, TGIResponseListener<T> listener, TGParams params) {
        this(method, url, listener, params, null);
    }

    public TGRequest(int method, String url, TGIResponseListener<T> listener, TGParams params, Type type) {
        // The URL is settled before Volley sees it: only a GET with non-null params has them added
        // through TGUtil.appendParams, and any other case keeps the URL as given.
        super(method, method == Method.GET && params != null ? TGUtil.appendParams(url, params.getParams()) : url, null);
        this.listener = listener;
        this.params = params;
        this.type = type;
    }

    public TGRequest(int method, String url, TGIResponseListener<T> listener, TGParams params, Type type, int timeoutMs, int maxRetries) {
        this(method, url, listener, params, type);
        // Replaces Volley's default retry policy: timeoutMs is the first attempt's timeout and
        // maxRetries the number of retries after it, with Volley's default backoff multiplier.
        setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public Type getType() {
        return type;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley reads this map to build the form body for methods that send one.
        return params == null ? null : params.getParams();
    }

    TGResponse createTGResponse(NetworkResponse networkResponse) {
        return toTGResponse(networkResponse);
    }

    void populateTGResponseCoreInfo(TGResponse src, TGResponse dst) {
        copyCoreInfo(src, dst);
    }

    @Override
    protected void deliverResponse(T tgResponse) {
        // Null after a parse error, which the listener already got through onError.
        if (listener != null && tgResponse != null) listener.onSuccessMainThread(tgResponse);
    }

    @Override
    public void deliverError(VolleyError error) {
        TGResponse tgResponse = toErrorResponse(error);
        if (listener != null) listener.onError(tgResponse);
    }

    /** Status, body (default charset), headers, network time and modified of a reply; empty for none. */
    static TGResponse toTGResponse(NetworkResponse networkResponse) {
        TGResponse tgResponse = new TGResponse();
        if (networkResponse != null) {
            tgResponse.setStatusCode(networkResponse.statusCode);
            tgResponse.setNetworkResponse(new String(networkResponse.data));
            tgResponse.setHeaders(networkResponse.headers);
            tgResponse.setNetworkTimeInMillis(networkResponse.networkTimeMs);
            // Volley marks a 304 reply as notModified, so modified is false there and true for
            // ordinary replies.
            tgResponse.setModified(!networkResponse.notModified);
        }
        return tgResponse;
    }

    static void copyCoreInfo(TGResponse src, TGResponse dst) {
        // A null target is ignored, but src must be non-null or its getters throw.
        if (dst == null) return;
        dst.setStatusCode(src.getStatusCode());
        dst.setNetworkResponse(src.getNetworkResponse());
        dst.setHeaders(src.getHeaders());
        dst.setNetworkTimeInMillis(src.getNetworkTimeInMillis());
        dst.setModified(src.isModified());
    }

    static TGResponse toErrorResponse(VolleyError error) {
        // When the error carries no reply, networkResponse is null and the result keeps default
        // status and body, holding only the error and the timeout flag.
        TGResponse tgResponse = toTGResponse(error.networkResponse);
        tgResponse.setError(new TGException(error).getError());
        tgResponse.setTimeout(error instanceof TimeoutError);
        return tgResponse;
    }
}
