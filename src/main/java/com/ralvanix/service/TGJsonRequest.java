/*
 * Abstract base for Volley requests whose JSON body maps to a single TGResponse subclass T, parsed
 * with TGUtil.fromJson using getType. A parse builds a raw TGResponse from the reply, decodes the
 * body into a new object, adds the core response details and passes it to the background callback
 * before returning it as the Volley result. On any exception the raw response gets a TGError,
 * onError is called and a success with a null result is returned. The delivery hooks are final and
 * defer to TGRequest.
 */
package com.ralvanix.service;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.ralvanix.error.TGException;
import com.ralvanix.util.TGUtil;

import java.lang.reflect.Type;

public abstract class TGJsonRequest<T extends TGResponse> extends TGRequest<T> {

    /**
     * No Type is passed here, so parsing relies on whatever getType returns for this request.
     */
    public TGJsonRequest(int method, String url, TGIResponseListener<T> listener, TGParams tgParams) {
        super(method, url, listener, tgParams);
    }

    public TGJsonRequest(int method, String url, TGIResponseListener<T> listener, TGParams tgParams, Type t) {
        super(method, url, listener, tgParams, t);
    }

    public TGJsonRequest(int method, String url, TGIResponseListener<T> listener, TGParams tgParams, Type t, int timeoutMS, int retryTimes) {
        super(method, url, listener, tgParams, t, timeoutMS, retryTimes);
    }

    @Override
    final protected Response<T> parseNetworkResponse(NetworkResponse response) {
        TGResponse tgResponse = createTGResponse(response);
        try {
            // The decoded object is separate from tgResponse; if getType does not produce a
            // TGResponse, this cast throws ClassCastException, handled below.
            TGResponse result = (TGResponse) TGUtil.fromJson(tgResponse.getNetworkResponse(), getType());
            populateTGResponseCoreInfo(tgResponse, result);

            // A null decode skips the background callback, yet it is still returned below as a
            // success and onError is not called.
            if (this.listener != null && result != null)
                this.listener.onSuccessBackgroundThread((T) result);

            return Response.success((T) result, HttpHeaderParser.parseCacheHeaders(response));

        }catch (JsonSyntaxException e){
            tgResponse.setError(new TGException(e).getError());
            tgResponse.getError().setMessage("Unable to convert json response to object. Please match JSon syntax with expected response object."+ e.getMessage());
            tgResponse.getError().setDetailMessage(e.getMessage());
        }catch (ClassCastException ce){
            ce.printStackTrace();
            tgResponse.setError(new TGException(ce).getError());
            tgResponse.getError().setMessage("Unable to convert json response to object. " + ce.getMessage());
            tgResponse.getError().setDetailMessage(ce.getMessage());
        }catch (Exception e){
            // The catch-all keeps the default message from TGException and only sets the detail
            // text.
            tgResponse.setError(new TGException(e).getError());
            tgResponse.getError().setDetailMessage(e.getMessage());
        }
        // Only reached through a catch; the error response carries the raw reply fields, not a
        // decoded body.
        if (this.listener != null) this.listener.onError(tgResponse);

        // Returning success rather than an error means Volley passes null to deliverResponse
        // instead of calling deliverError.
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));

    }

    @Override
    final protected void deliverResponse(T tgResponse){
            super.deliverResponse(tgResponse);
    }

    @Override
    final public void deliverError(VolleyError error){
        super.deliverError(error);
    }

    @Override
    final TGResponse createTGResponse(NetworkResponse networkResponse) {
                return super.createTGResponse(networkResponse);
    }

}
