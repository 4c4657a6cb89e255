package com.galrenor.library.model;

import com.google.gson.annotations.SerializedName;

/**
 * One media entry of an option media group. localUrl is the path of the downloaded copy and is
 * not part of the server's JSON.
 */
public class FieldOptionsMediaGroup {

    /**
     * Long, matching the MediaGroupId column type of FieldOptionsMediaGroupTable.
     */
    @SerializedName("MediaGroupId")
    private Long mediaGroupId;

    @SerializedName("Sequence")
    private Integer sequence;

    @SerializedName("Url")
    private String url;

    private String localUrl;

    public Long getMediaGroupId() {
        return mediaGroupId;
    }

    public void setMediaGroupId(Long mediaGroupId) {
        this.mediaGroupId = mediaGroupId;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
}
