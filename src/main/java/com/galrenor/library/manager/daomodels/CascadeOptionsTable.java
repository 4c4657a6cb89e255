/*
 * Maps one cascade-option definition through ORMLite. Every field carries a matching Gson
 * @SerializedName, so a JSON object with the same keys can be parsed straight into a row. The
 * fields tie a form, a question and a cascade level to a CSV file path, a block string and a CSV
 * file info id.
 */
package com.galrenor.library.manager.daomodels;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = CascadeOptionsTable.TABLE_NAME)
public class CascadeOptionsTable {

    public static final String TABLE_NAME = "CascadeOptionsTable";
    public static final String FIELD_ID = "Id";
    public static final String FIELD_FORM_ID = "FormId";
    public static final String FIELD_LEVEL = "Level";
    public static final String FIELD_QUESTION_ID = "QuestionId";
    public static final String FIELD_FILE_PATH = "CSVFilePath";
    public static final String FIELD_CASCADE_BLOCK = "CascadeBlock";
    public static final String FIELD_CASCADE_CSV_FILE_INFO_ID = "CascadeCSVFileInfoId";

    /**
     * Every numeric field here is a primitive int, so a key missing from JSON, or an empty column,
     * reads as 0 and never as null.
     */
    @DatabaseField(columnName = FIELD_ID)
    @SerializedName("Id")
    private int id;

    @DatabaseField(columnName = FIELD_FORM_ID)
    @SerializedName("FormId")
    private int formId;

    @DatabaseField(columnName = FIELD_LEVEL)
    @SerializedName("Level")
    private int level;

    @DatabaseField(columnName = FIELD_QUESTION_ID)
    @SerializedName("QuestionId")
    private int questionId;

    /**
     * Stored in the CSVFilePath column. The Java constant name leaves out the CSV prefix.
     */
    @DatabaseField(columnName = FIELD_FILE_PATH)
    @SerializedName("CSVFilePath")
    private String csvFilePath;

    /**
     * The block text is stored in the CascadeBlock column under the shorter Java name block.
     */
    @DatabaseField(columnName = FIELD_CASCADE_BLOCK)
    @SerializedName("CascadeBlock")
    private String block;

    @DatabaseField(columnName = FIELD_CASCADE_CSV_FILE_INFO_ID)
    @SerializedName("CascadeCSVFileInfoId")
    private int cascadeCSVFileInfoId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFormId() {
        return formId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getCsvFilePath() {
        return csvFilePath;
    }

    public void setCsvFilePath(String csvFilePath) {
        this.csvFilePath = csvFilePath;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public int getCascadeCSVFileInfoId() {
        return cascadeCSVFileInfoId;
    }

    public void setCascadeCSVFileInfoId(int cascadeCSVFileInfoId) {
        this.cascadeCSVFileInfoId = cascadeCSVFileInfoId;
    }
}
