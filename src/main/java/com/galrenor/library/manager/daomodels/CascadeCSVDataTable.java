package com.galrenor.library.manager.daomodels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of a downloaded cascade CSV file: the values of levels 1 to 8, the user the row is
 * meant for and the CSV file it came from. Rows are written with raw multi-row INSERTs.
 */
@DatabaseTable(tableName = CascadeCSVDataTable.TABLE_NAME)
public class CascadeCSVDataTable {

    public static final String TABLE_NAME = "CascadeCSVDataTable";

    /**
     * The column names are literal strings and not constants, so the raw multi-row INSERTs must
     * spell them the same way.
     */
    @DatabaseField(columnName = "Level1")
    private String level1;
    @DatabaseField(columnName = "Level2")
    private String level2;
    @DatabaseField(columnName = "Level3")
    private String level3;
    @DatabaseField(columnName = "Level4")
    private String level4;
    @DatabaseField(columnName = "Level5")
    private String level5;
    @DatabaseField(columnName = "Level6")
    private String level6;
    @DatabaseField(columnName = "Level7")
    private String level7;
    @DatabaseField(columnName = "Level8")
    private String level8;

    @DatabaseField(columnName = "UserName")
    private String userName;

    /**
     * Ties every row to the CSV file it came from.
     */
    @DatabaseField(columnName = "CascadeCSVFileInfoId")
    private int cascadeCSVFileInfoId;

    /**
     * Value of the column Level{level}; null for a level outside 1 to 8.
     */
    public String getLevel(int level) {
        // Each level maps to its own fixed column. A ninth level would need a new column and a new
        // case here.
        switch (level) {
            case 1: return level1;
            case 2: return level2;
            case 3: return level3;
            case 4: return level4;
            case 5: return level5;
            case 6: return level6;
            case 7: return level7;
            case 8: return level8;
            default: return null;
        }
    }
}
