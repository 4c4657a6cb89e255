/*
 * Abstract base for Volley requests whose JSON body is an array, parsed with TGUtil.fromJson into
 * a list stored on a TGResponse. Parsing builds the response from the network reply, fills its
 * list, calls the background success callback and returns it. Any parse failure instead records a
 * TGError, calls onError and returns a success carrying null. Delivery and response creation defer
 * to TGRequest and are final, so subclasses cannot change them.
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
import java.util.List;

public abstract class TGJsonArrayRequest extends TGRequest<TGResponse>{

    private final Type type;

    public TGJsonArrayRequest(int method, String url, TGIResponseListener<TGResponse> listener, TGParams tgParams, Type t) {
        super(method, url, listener, tgParams, t);
        // Kept here as well as passed up, so getType returns the array type given at construction.
        type = t;
    }

    public TGJsonArrayRequest(int method, String url, TGIResponseListener<TGResponse> listener, TGParams tgParams, Type t, int timeoutMS, int retryTimes) {
        super(method, url, listener, tgParams, t, timeoutMS, retryTimes);
        type = t;
    }

    @Override
    public Type getType(){

        return type;
    }

   @Override
    final protected Response<TGResponse> parseNetworkResponse(NetworkResponse response) {
       TGResponse tgResponse = createTGResponse(response);
        try {
            // The type should describe a list; a non-list result makes the raw cast throw
            // ClassCastException, handled below.
            tgResponse.setList((List) TGUtil.fromJson(tgResponse.getNetworkResponse(), getType()));
            if (this.listener != null) {
                // Called during parsing, before Volley hands the result to deliverResponse.
                this.listener.onSuccessBackgroundThread(tgResponse);
            }
            return Response.success(tgResponse, HttpHeaderParser.parseCacheHeaders(response));
        }catch (JsonSyntaxException e){
            tgResponse.setError(new TGException(e).getError());
            // The exception message is appended directly after the fixed text, with no separator.
            tgResponse.getError().setMessage("Unable to convert json response to object. Please match JSon syntax with expected response object."+ e.getMessage());
            tgResponse.getError().setDetailMessage(e.getMessage());
        }catch (ClassCastException ce){
            ce.printStackTrace();
            tgResponse.setError(new TGException(ce).getError());
            tgResponse.getError().setMessage("Unable to convert json response to object. " + ce.getMessage());
            tgResponse.getError().setDetailMessage(ce.getMessage());
        }catch (Exception e){
            tgResponse.setError(new TGException(e).getError());
            tgResponse.getError().setDetailMessage(e.getMessage());

        }

        // Reached only through one of the catches; the error listener is called during parsing,
        // not on delivery.
        if (this.listener != null) this.listener.onError(tgResponse);

        // A failure is still returned as a success with a null result, so Volley passes null to
        // deliverResponse instead of calling deliverError.
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
   }

    @Override
    final protected void deliverResponse(TGResponse tgResponse){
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
