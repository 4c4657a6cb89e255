/*
 * Sends a prebuilt JSON string and turns the reply into a TGResponse subtype. Volley runs
 * parseNetworkResponse on a worker thread, where the typed result gets the raw reply's core fields
 * and goes to onSuccessBackgroundThread. deliverResponse then passes the same object to
 * onSuccessMainThread. Failed requests go through deliverError, while conversion failures go
 * straight to onError.
 */
package com.ralvanix.service;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ralvanix.error.TGException;
import com.ralvanix.util.TGUtil;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * Sends a ready-made JSON string as the body and parses the JSON reply into the given Type, as
 * TGJsonRequest does.
 */
public class TGJsonBodyRequest<T extends TGResponse> extends Request<T> {

    private final TGIResponseListener<T> listener;
    private final String requestBody;
    private final Type type;

    public TGJsonBodyRequest(int method, String url, String requestBody, TGIResponseListener<T> listener, Type type) {
        // No Volley error listener is passed, because deliverError is overridden to report through
        // the TGIResponseListener instead.
        super(method, url, null);
        this.requestBody = requestBody;
        this.listener = listener;
        this.type = type;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A null body sends no bytes; otherwise the text is encoded as UTF-8 to match the charset
        // in the content type.
        return requestBody == null ? null : requestBody.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        TGResponse tgResponse = TGRequest.toTGResponse(response);
        try {
            TGResponse result = (TGResponse) TGUtil.fromJson(tgResponse.getNetworkResponse(), type);
            // Does nothing if fromJson returned null, and both success callbacks are then skipped
            // as well, since each checks for null.
            TGRequest.copyCoreInfo(tgResponse, result);
            if (listener != null && result != null) listener.onSuccessBackgroundThread((T) result);
            return Response.success((T) result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any exception lands here, including a failed cast to TGResponse; the error comes
            // from TGException and its detail is the exception's message.
            tgResponse.setError(new TGException(e).getError());
            tgResponse.getError().setDetailMessage(e.getMessage());
        }
        // Parse error: reported on this worker thread, and null is delivered (and skipped) after.
        if (listener != null) listener.onError(tgResponse);
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(T tgResponse) {
        if (listener != null && tgResponse != null) listener.onSuccessMainThread(tgResponse);
    }

    @Override
    public void deliverError(VolleyError error) {
        if (listener != null) listener.onError(TGRequest.toErrorResponse(error));
    }
}
