/*
 * Pairs two lists read from a filter reply, the "FilterLabel" entries and the "FilterValue"
 * entries, and Gson maps each one through its key.
 */
package com.galrenor.library.res;

import com.google.gson.annotations.SerializedName;
import com.galrenor.library.model.FilterLabel;
import com.galrenor.library.model.FilterValue;

import java.io.Serializable;
import java.util.List;

public class FilterRes implements Serializable {

    /**
     * The explicit null matches the default, so a reply missing either key leaves that list null,
     * and callers must check it before iterating.
     */
    @SerializedName("FilterLabel")
    private List<FilterLabel> filterLabel = null;
    @SerializedName("FilterValue")
    private List<FilterValue> filterValue = null;

    public List<FilterLabel> getFilterLabel() {
        return filterLabel;
    }

    public void setFilterLabel(List<FilterLabel> filterLabel) {
        this.filterLabel = filterLabel;
    }

    public List<FilterValue> getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(List<FilterValue> filterValue) {
        this.filterValue = filterValue;
    }
}
