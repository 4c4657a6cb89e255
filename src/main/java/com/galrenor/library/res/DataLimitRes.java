/*
 * Carries one flag read from the JSON key "Terminate"; as a primitive boolean it stays false when
 * the key is absent.
 */
package com.galrenor.library.res;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataLimitRes implements Serializable {
    @SerializedName("Terminate")
    private boolean isTerminate;

    public boolean isTerminate() {
        return isTerminate;
    }

    public void setTerminate(boolean terminate) {
        isTerminate = terminate;
    }
}
