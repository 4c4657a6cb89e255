package com.galrenor.library.res;

/**
 * Result of one multipart media upload: the server's Success flag, its error text and the media
 * id it returned as Data.
 */
public class MediaUploadRes {

    /**
     * Boxed, so a reply without Success stays null, and getSuccess turns that into false.
     */
    private Boolean success;
    private String error;
    private String mediaId;

    /**
     * False when the reply carried no Success value.
     */
    public boolean getSuccess() {
        return Boolean.TRUE.equals(success);
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }
}
