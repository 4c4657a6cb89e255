/*
 * Gson fills message from the JSON "Message" key; the class has no setter, so nothing else sets
 * it.
 */
package com.galrenor.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ErrorMessage implements Serializable {

    @SerializedName("Message")
    private String message;

    public String getMessage() {
        return message;
    }
}
