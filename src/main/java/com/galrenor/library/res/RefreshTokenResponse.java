package com.galrenor.library.res;

import com.google.gson.annotations.SerializedName;

/**
 * Data of the refresh-token reply: the new access token and refresh token.
 */
public class RefreshTokenResponse {

    /**
     * Either token is null when the reply lacks its key.
     */
    @SerializedName("Token")
    private String token;

    @SerializedName("RefreshToken")
    private String refreshToken;

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
