/*
 * Gson reads the error of a failed reply through three nested levels; any level whose key is
 * absent stays null, so a caller checks getResponse() and getData() before reading Error or
 * ErrorCode.
 */
package com.galrenor.library.res;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a failed reply: {"Response": {"Data": {"Error": "...", "ErrorCode": n}}}.
 */
public class FailureRes {

    @SerializedName("Response")
    private Response response;

    public Response getResponse() {
        return response;
    }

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

        /**
         * Boxed, so an absent ErrorCode reads as null.
         */
        @SerializedName("ErrorCode")
        private Integer errorCode;

        public String getError() {
            return error;
        }

        public Integer getErrorCode() {
            return errorCode;
        }
    }
}
