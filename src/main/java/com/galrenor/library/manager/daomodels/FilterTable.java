/*
 * Maps one filter-hierarchy value to an ORMLite row. The value's own id and level sit next to the
 * id and level of its parent, so the children of a value are the rows whose ParentId matches its
 * id. A transient selection flag is kept beside them.
 */
package com.galrenor.library.manager.daomodels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One value of the filter hierarchy (ParentId 0 for a root value). The selection flag belongs to
 * the filter picker only and is not stored.
 */
@DatabaseTable(tableName = FilterTable.TABLE_NAME)
public class FilterTable {

    public static final String TABLE_NAME = "FilterTable";
    public static final String FIELD_ID = "Id";
    public static final String FIELD_LEVEL = "Level";
    public static final String FIELD_NAME = "Name";
    public static final String FIELD_PARENT_ID = "ParentId";
    /**
     * Public column names let queries select by level or parent without repeating the strings.
     */
    public static final String FIELD_PARENT_LEVEL = "ParentLevel";

    @DatabaseField(columnName = FIELD_ID)
    private Integer id;

    @DatabaseField(columnName = FIELD_LEVEL)
    private Integer level;

    @DatabaseField(columnName = FIELD_NAME)
    private String name;

    @DatabaseField(columnName = FIELD_PARENT_ID)
    private Integer parentId;

    /**
     * Only a setter exists for parentLevel, so this class writes it but never hands it back to
     * callers.
     */
    @DatabaseField(columnName = FIELD_PARENT_LEVEL)
    private Integer parentLevel;

    private boolean selection;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public void setParentLevel(Integer parentLevel) {
        this.parentLevel = parentLevel;
    }

    public boolean isSelection() {
        return selection;
    }

    /**
     * The change lives only on this object. Reloading the rows resets every selection to false.
     */
    public void setSelection(boolean selection) {
        this.selection = selection;
    }
}
