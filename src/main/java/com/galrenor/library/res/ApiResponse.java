/*
 * Gson maps the reply's Response object into Res; a missing Success key leaves success false and a
 * missing Data key leaves data null, so callers check both.
 */
package com.galrenor.library.res;

import com.google.gson.annotations.SerializedName;
import com.ralvanix.service.TGResponse;

/**
 * Envelope of every server reply: {"Response": {"Success": true|false, "Data": T}}.
 */
public class ApiResponse<T> extends TGResponse {

    @SerializedName("Response")
    private Res<T> res;

    public Res<T> getRes() {
        return res;
    }

    public static class Res<T> {

        @SerializedName("Success")
        private boolean success;

        @SerializedName("Data")
        private T data;

        public boolean isSuccess() {
            return success;
        }

        public T getData() {
            return data;
        }
    }
}
