/*
 * Gson target for an error body. The message is read with getResponse().getData().getError(), and
 * any level can be null when its key is missing.
 */
package com.galrenor.library.model;

import com.google.gson.annotations.SerializedName;

/**
 * Error body of a failed request: {"Response": {"Data": {"Error": "..."}}}.
 */
public class ErrorData {

    @SerializedName("Response")
    private Response response;

    public Response getResponse() {
        return response;
    }

    /**
     * The nested classes are static, so they can be created without an ErrorData instance.
     */
    public static class Response {

        @SerializedName("Data")
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {

        @SerializedName("Error")
        private String error;

        public String getError() {
            return error;
        }
    }
}
