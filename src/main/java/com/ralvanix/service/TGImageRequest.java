/*
 * Volley image request that reports results through a TGIResponseListener as TGResponse objects
 * carrying HTTP metadata. Parsing rebuilds the response field, adds the decoded bitmap and
 * notifies the background callback. Delivery sets the bitmap again and notifies the main-thread
 * callback. Errors rebuild the field from the error's network response before calling onError.
 */
package com.ralvanix.service;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.ralvanix.error.TGError;
import com.ralvanix.error.TGException;

public class TGImageRequest extends ImageRequest {

    private TGIResponseListener<TGResponse> listener;
    private TGResponse response;

    public TGImageRequest(String url, TGIResponseListener<TGResponse> listener) {
        // Zero width and height mean no size limit in Volley's ImageRequest, so the bitmap is
        // decoded at full size.
        this(url, listener, 0, 0, null, null);
    }

    public TGImageRequest(String url, TGIResponseListener<TGResponse> listener, Bitmap.Config decodeConfig) {
        this(url, listener, 0, 0, null, decodeConfig);
    }

    public TGImageRequest(String url, TGIResponseListener<TGResponse> listener, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, Bitmap.Config decodeConfig) {
        // Volley's own success and error listeners are null; results reach the caller only through
        // the overrides below.
        super(url, null, maxWidth, maxHeight, scaleType, decodeConfig, null);
        this.listener = listener;
    }

    @Override
    protected final Response<Bitmap> parseNetworkResponse(NetworkResponse networkResponse) {
        createResponse(networkResponse);
        // createResponse ran first, so response exists even when decoding fails and is simply
        // returned without a bitmap.
        Response<Bitmap> result = super.parseNetworkResponse(networkResponse);
        if(result != null && result.isSuccess()){
            response.setBitmap(result.result);
            if (listener != null) listener.onSuccessBackgroundThread(response);

        }
        return result;
    }

    @Override
    protected void deliverResponse(Bitmap bitmap) {
        // Relies on parseNetworkResponse having built response earlier for this same request.
        response.setBitmap(bitmap);
        if (listener != null) listener.onSuccessMainThread(response);

    }

    @Override
    public void deliverError(VolleyError error) {
        // error.networkResponse is null when no reply arrived, for example on a timeout, which
        // leaves the response without status, body or headers.
        createResponse(error.networkResponse);
        TGError TGError = new TGException(error).getError();
        response.setError(TGError);
        if (listener != null && response != null) listener.onError(response);
    }



    private void createResponse(NetworkResponse networkResponse){
        response = new TGResponse();
        if(networkResponse != null){
            response.setStatusCode(networkResponse.statusCode);
            // Decodes the bytes with the platform default charset.
            response.setNetworkResponse(new String(networkResponse.data));
            response.setHeaders(networkResponse.headers);
            response.setNetworkTimeInMillis(networkResponse.networkTimeMs);
            // Stored as the inverse of Volley's notModified flag, so a 304 reply reports false.
            response.setModified(!networkResponse.notModified);
        }
    }


}
