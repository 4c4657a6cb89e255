/*
 * Maps a row of ProjectInfoTable, pairing a project id and name with a language id, through
 * ORMLite @DatabaseField annotations; it has no logic beyond accessors.
 */
package com.galrenor.library.manager.daomodels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ProjectInfo.TABLE_NAME)
public class ProjectInfo {
    public static final String TABLE_NAME = "ProjectInfoTable";
    /**
     * Unlike the table name, the column-name constants are private, so only the annotations in
     * this class refer to them.
     */
    private static final String FIELD_PROJECT_ID = "ProjectId";
    private static final String FIELD_LANGUAGE_ID = "LanguageId";
    private static final String FIELD_PROJECT_NAME = "ProjectName";

    /**
     * Integer wrappers let an absent id read back as null instead of zero.
     */
    @DatabaseField(columnName = ProjectInfo.FIELD_PROJECT_ID)
    private Integer projectId;

    @DatabaseField(columnName = ProjectInfo.FIELD_LANGUAGE_ID)
    private Integer languageId;

    @DatabaseField(columnName = ProjectInfo.FIELD_PROJECT_NAME)
    private String projectName;

    public Integer getProjectId() {
        return projectId;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    public Integer getLanguageId() {
        return languageId;
    }

    public void setLanguageId(Integer languageId) {
        this.languageId = languageId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
}
