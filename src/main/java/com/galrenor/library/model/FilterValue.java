package com.galrenor.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One value of the filter hierarchy and the value above it (ParentId 0 for a root value).
 */
public class FilterValue implements Serializable {

    /**
     * No serialVersionUID is declared, so changing these fields can break objects already stored
     * with Java serialization.
     */
    @SerializedName("Id")
    private Integer id;

    @SerializedName("Level")
    private Integer level;

    @SerializedName("Name")
    private String name;

    /**
     * 0 for a root value. Together with ParentLevel it points at the value one level above.
     */
    @SerializedName("ParentId")
    private Integer parentId;

    @SerializedName("ParentLevel")
    private Integer parentLevel;

    public Integer getId() {
        return id;
    }

    public Integer getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public Integer getParentId() {
        return parentId;
    }

    public Integer getParentLevel() {
        return parentLevel;
    }
}
