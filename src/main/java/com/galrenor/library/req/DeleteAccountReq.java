/*
 * Holds UserId, Reason and IsDeleteRequest for JSON. The only constructor copies the user id from
 * the stored login response, and its flag argument always replaces the field's true default.
 */
package com.galrenor.library.req;

import com.google.gson.annotations.SerializedName;
import com.galrenor.library.manager.GalreNorSharedPreferences;

public class DeleteAccountReq {
    @SerializedName("UserId")
    private Integer userId;
    @SerializedName("Reason")
    private String reason;

    @SerializedName("IsDeleteRequest")
    private boolean isDeleteRequest = true;

    public DeleteAccountReq(boolean isDeleteRequest, String reason) {
        this.reason = reason;
        this.userId = GalreNorSharedPreferences.getLoginRes().getUserId();
        this.isDeleteRequest = isDeleteRequest;
    }
}
