/*
 * Holds one project's id, language id and name, which Gson fills from the JSON keys ProjectId,
 * LanguageId and ProjectName; each field stays null until parsed or set.
 */
package com.galrenor.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A project of the logged-in user. Serializable because the login response is stored with Java
 * serialization.
 */
public class Project implements Serializable {

    /**
     * Boxed Integer rather than int, so a reply without ProjectId leaves null instead of 0.
     */
    @SerializedName("ProjectId")
    private Integer projectId;

    @SerializedName("LanguageId")
    private Integer languageId;

    @SerializedName("ProjectName")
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
