/*
 * Maps one saved filter level through ORMLite: a level id, its name and the value saved for it.
 */
package com.galrenor.library.manager.daomodels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = FilterLevel.TABLE_NAME)
public class FilterLevel {

    /**
     * The stored table name is LevelTable, not the class name, so raw queries must use this
     * constant.
     */
    public static final String TABLE_NAME = "LevelTable";
    public static final String FIELD_LEVEL_ID = "LevelId";
    public static final String FIELD_LEVEL_NAME = "LevelName";
    public static final String FIELD_SAVED_VALUE = "SavedValue";

    @DatabaseField(columnName = FIELD_LEVEL_ID)
    private Integer levelId;

    @DatabaseField(columnName = FIELD_LEVEL_NAME)
    private String levelName;

    @DatabaseField(columnName = FIELD_SAVED_VALUE)
    private String savedValue;

    public Integer getLevelId() {
        return levelId;
    }

    public void setLevelId(Integer levelId) {
        this.levelId = levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getSavedValue() {
        return savedValue;
    }

    public void setSavedValue(String savedValue) {
        this.savedValue = savedValue;
    }
}
