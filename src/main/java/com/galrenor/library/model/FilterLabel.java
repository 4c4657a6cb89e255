package com.galrenor.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One level of the filter hierarchy (for example "Region"), with the value last chosen on it.
 */
public class FilterLabel implements Serializable {

    /**
     * No serialVersionUID is declared, so changing these fields can break objects already stored
     * with Java serialization.
     */
    @SerializedName("Id")
    private Integer id;

    @SerializedName("Name")
    private String name;

    /**
     * Gson leaves this null when the JSON has no SavedValue; callers must allow for that.
     */
    @SerializedName("SavedValue")
    private String savedValue;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSavedValue() {
        return savedValue;
    }
}
