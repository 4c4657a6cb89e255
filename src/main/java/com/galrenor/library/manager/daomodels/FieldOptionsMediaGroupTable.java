/*
 * Maps one media entry of an option group to an ORMLite row. It holds the same four values as the
 * model class FieldOptionsMediaGroup: group id, sequence, server url and local path.
 */
package com.galrenor.library.manager.daomodels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One media entry of an option media group: its position in the group, the server url and the
 * path of the downloaded copy.
 */
@DatabaseTable(tableName = FieldOptionsMediaGroupTable.TABLE_NAME)
public class FieldOptionsMediaGroupTable {

    /**
     * The column names are public, so queries can, for example, filter on MediaGroupId and order
     * by Sequence without spelling out the strings.
     */
    public static final String TABLE_NAME = "FieldOptionsMediaGroupTable";
    public static final String FIELD_MEDIA_GROUP_ID = "MediaGroupId";
    public static final String FIELD_SEQUENCE = "Sequence";
    public static final String FIELD_URL = "Url";
    public static final String FIELD_LOCAL_URL = "LocalUrl";

    /**
     * Many rows can share one group id. Sequence then orders the entries within that group.
     */
    @DatabaseField(columnName = FIELD_MEDIA_GROUP_ID)
    private Long mediaGroupId;

    @DatabaseField(columnName = FIELD_SEQUENCE)
    private Integer sequence;

    @DatabaseField(columnName = FIELD_URL)
    private String url;

    /**
     * Kept beside url, so one row holds both the server address and the path of the downloaded
     * file.
     */
    @DatabaseField(columnName = FIELD_LOCAL_URL)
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
}
