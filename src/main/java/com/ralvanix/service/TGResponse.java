package com.ralvanix.service;

import android.graphics.Bitmap;

import com.ralvanix.error.TGError;

import java.util.List;
import java.util.Map;

/**
 * Base of every response: the transport details of the reply (status, raw body, headers, error).
 * They are transient so Gson never maps them when it parses a subclass from the body.
 */
public class TGResponse {

    /**
     * Stays 0 until set, so a response that never got a reply reads as not successful.
     */
    private transient int statusCode;
    private transient String networkResponse;
    private transient Map<String, String> headers;
    private transient long networkTimeInMillis;
    private transient boolean modified;
    private transient boolean timeout;
    private transient TGError error;
    private transient Bitmap bitmap;
    private transient List list;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getNetworkResponse() {
        return networkResponse;
    }

    public void setNetworkResponse(String networkResponse) {
        this.networkResponse = networkResponse;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public long getNetworkTimeInMillis() {
        return networkTimeInMillis;
    }

    public void setNetworkTimeInMillis(long networkTimeInMillis) {
        this.networkTimeInMillis = networkTimeInMillis;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }

    public TGError getError() {
        return error;
    }

    public void setError(TGError error) {
        this.error = error;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setList(List list) {
        this.list = list;
    }

    /**
     * Whether the reply arrived with a 2xx status and no error; not the server's own Success flag.
     */
    public boolean isSuccess() {
        // Both bounds matter: 200 and 299 pass, while 300 and above (304 included) fail, and a set
        // error fails even on a 2xx.
        return error == null && statusCode >= 200 && statusCode < 300;
    }
}
