package com.galrenor.library.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.galrenor.library.manager.daomodels.AccountDetails;
import com.galrenor.library.manager.daomodels.AccountSurveyLanguages;
import com.galrenor.library.manager.daomodels.AllQuestionsTable;
import com.galrenor.library.manager.daomodels.AnswerTable;
import com.galrenor.library.manager.daomodels.AppVersionDetails;
import com.galrenor.library.manager.daomodels.BranchingQuestionnaire;
import com.galrenor.library.manager.daomodels.CascadeCSVDataTable;
import com.galrenor.library.manager.daomodels.CascadeOptionsTable;
import com.galrenor.library.manager.daomodels.DisabledQuestions;
import com.galrenor.library.manager.daomodels.FieldOptionsMediaGroupTable;
import com.galrenor.library.manager.daomodels.FilterLevel;
import com.galrenor.library.manager.daomodels.FilterTable;
import com.galrenor.library.manager.daomodels.MediaTable;
import com.galrenor.library.manager.daomodels.ProjectInfo;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SavedSurveySequence;
import com.galrenor.library.manager.daomodels.ScoreTable;
import com.galrenor.library.manager.daomodels.SectionsTable;
import com.galrenor.library.manager.daomodels.SkipQuestionTable;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.manager.daomodels.UploadDataHistory;
import com.galrenor.library.manager.daomodels.UploadedDataTable;
import com.galrenor.library.manager.daomodels.UserInfo;
import com.galrenor.library.model.AnswerFiltering;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ralvanix.application.TGApplication;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseManager extends OrmLiteSqliteOpenHelper {

    // name of the database file for your application
    public static final String DATABASE_NAME = "SurveyDatabase.sqlite";
    Logger logger;

    private DatabaseAccessObjects dao;
    // any time youy make changes to your database objects, you may have to
    // increase the database version
    private static final int DATABASE_VERSION = 41;
    private static DatabaseManager instance;

    /**
     * Opens the helper at DATABASE_VERSION. When an existing file has a lower version, onUpgrade
     * runs the pending steps the first time the database is opened.
     */
    public DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        dao = new DatabaseAccessObjects(context);
    }

    /**
     * Created lazily on the first call, using the application context, and the same helper is
     * returned on every call after that.
     */
    public static DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager(TGApplication.getContext());
        }
        return instance;
    }

    /**
     * This is called when the database is first created. Usually you should
     * call createTable statements here to create the tables that will store
     * your data.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase,
            ConnectionSource connectionSource) {
        // Every table is created with createTableIfNotExists, so a repeated call does not fail on
        // tables that already exist. All of them share one try block, so a failure stops the
        // creation of the tables listed after it, and the error is only logged.
        try {
            TableUtils.createTableIfNotExists(connectionSource,
                    AppVersionDetails.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    AccountDetails.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    UserInfo.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    ThemeOne.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    ThemeTwo.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    SkipQuestionTable.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    ProjectInfo.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    SectionsTable.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    FilterTable.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    FilterLevel.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    SurveyMasterTable.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    SurveyAnswerMaster.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    AnswerTable.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    MediaTable.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    QuestionTable.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    UploadedDataTable.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    FieldOptionsMediaGroupTable.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    UploadDataHistory.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    AllQuestionsTable.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    SavedSurveySequence.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    BranchingQuestionnaire.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    AnswerFiltering.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    CascadeOptionsTable.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    CascadeCSVDataTable.class);
            TableUtils.createTableIfNotExists(connectionSource, DisabledQuestions.class);
            TableUtils.createTableIfNotExists(connectionSource, AccountSurveyLanguages.class);
            TableUtils.createTableIfNotExists(connectionSource, ScoreTable.class);

        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    /**
     * This is called when your application is upgraded and it has a higher
     * version number. This allows you to adjust the various data to match the
     * new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase,
            ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Steps are cumulative and run in ascending order. A database at version 10 runs every
        // block from 11 through 41, and a fresh install never gets here because onCreate builds
        // the current schema. To add a schema change, raise DATABASE_VERSION and append one more
        // "oldVersion < N" block at the end. Never reorder the blocks, since later steps alter
        // tables that earlier steps create.
        if (oldVersion < DATABASE_VERSION) {
            // Rebuilt here so the upgrade steps work through access objects tied to the
            // application context while the helper is still opening.
            dao = new DatabaseAccessObjects(TGApplication.getContext());
            // There is no step for version 4, so databases at 3 or 4 go straight on to the version
            // 5 changes.
            if (oldVersion < 3) {
                databaseChangesForVersionThree();
            }
            if (oldVersion < 5) {
                databaseChangesForVersionFive();
            }
            if (oldVersion < 6) {
                databaseChangesForVersionSix();
            }
            if (oldVersion < 7) {
                databaseChangesForVersionSeven();
            }
            if (oldVersion < 8) {
                databaseChangesForVersionEight();
            }
            if (oldVersion < 9) {
                databaseChangesForVersionNine(connectionSource);
            }
            if (oldVersion < 10) {
                databaseChangesForVersionTen(connectionSource);
            }
            if (oldVersion < 11) {
                databaseChangesForVersionEleven();
            }
            if (oldVersion < 12) {
                databaseChangesForVersionTwelve(connectionSource);
            }
            if (oldVersion < 13) {
                databaseChangesForVersionThirteen(connectionSource);
            }
            if (oldVersion < 14) {
                databaseChangesForVersionForteen(connectionSource);
            }
            if (oldVersion < 15) {
                databaseChangesForVersionFifteen();
            }
            if (oldVersion < 16) {
                databaseChangesForVersionSixteen();
            }
            if (oldVersion < 17) {
                databaseChangesForVersionSeventeen();
            }
            if (oldVersion < 18) {
                databaseChangesForVersionEighteen(connectionSource);
            }
            if (oldVersion < 19) {
                databaseChangesForVersionNineteen();
            }
            if (oldVersion < 20) {
                databaseChangesForVersionTwenty(connectionSource);
            }
            if (oldVersion < 21) {
                databaseChangesForVersionTwentyOne();
            }
            if (oldVersion < 22) {
                databaseChangesForVersionTwentyTwo();
            }
            if (oldVersion < 23) {
                databaseChangesForVersionTwentyThree();
            }
            if (oldVersion < 24) {
                databaseChangesForVersionTwentyFour();
            }
            if (oldVersion < 25) {
                databaseChangesForVersionTwentyFive();
            }
            if (oldVersion < 26) {
                databaseChangesForVersionTwentySix();
            }
            if (oldVersion < 27) {
                databaseChangesForVersionTwentySeven();
            }
            if (oldVersion < 28) {
                databaseChangesForVersionTwentyEight();
            }
            if (oldVersion < 29) {
                databaseChangesForVersionTwentyNine();
            }
            if (oldVersion < 30) {
                databaseChangesForVersionThirty();
            }
            if (oldVersion < 31) {
                databaseChangesForVersionThirtyOne();
            }
            if (oldVersion < 32) {
                databaseChangesForVersionThirtyTwo();
            }
            if (oldVersion < 33) {
                databaseChangesForVersionThirtyThree();
            }
            if (oldVersion < 34) {
                databaseChangesForVersionThirtyFour();
            }
            if (oldVersion < 35) {
                databaseChangesForVersionThirtyFive();
            }
            if (oldVersion < 36) {
                databaseChangesForVersionThirtySix();
            }
            if (oldVersion < 37) {
                databaseChangesForVersionThirtySeven();
            }
            if (oldVersion < 38) {
                databaseChangesForVersionThirtyEight();
            }
            if (oldVersion < 39) {
                databaseChangesForVersionThirtyNine();
            }
            if (oldVersion < 40) {
                databaseChangesForVersionFourty();
            }
            if (oldVersion < 41) {
                databaseChangesForVersionFourtyOne();
            }


        }
    }

    /**
     * Each upgrade step has its own try/catch. A failing statement is logged and skips only the
     * rest of that step, while later version steps still run. Within a step, any ALTER after the
     * failing one is not applied.
     */
    private void databaseChangesForVersionThree() {
        try {
            dao.getQuestionTable().executeRaw(
                "ALTER TABLE `QuestionTable` ADD COLUMN HasSkipQuestion INTEGER DEFAULT 0;");
            // This must follow the ALTER, because it fills the HasSkipQuestion column that the
            // ALTER has just added.
            updateHasSkipQuestion();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    private void databaseChangesForVersionFive() {
        try {
            dao.getQuestionTable().executeRaw(
                "ALTER TABLE `QuestionTable` ADD COLUMN QuestionMediaUrl TEXT;");
            dao.getQuestionTable().executeRaw(
                "ALTER TABLE `QuestionTable` ADD COLUMN QuestionMediaTypeId INTEGER DEFAULT 0;");
            dao.getQuestionTable().executeRaw( "ALTER TABLE `QuestionTable` ADD COLUMN OptionsMediaGroupId INTEGER DEFAULT 0;");
            dao.getQuestionTable().executeRaw( "ALTER TABLE `themeTable` ADD COLUMN DefaultTheme INTEGER DEFAULT 0;");
            dao.getQuestionTable().executeRaw( "ALTER TABLE `ThemeTwo` ADD COLUMN DefaultTheme INTEGER DEFAULT 0;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    private void databaseChangesForVersionSix() {
        try {
            dao.getSurveyMaster().executeRaw(
                "ALTER TABLE `SurveyMasterTable` ADD COLUMN GPSLocationAllowManual INTEGER DEFAULT FALSE;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    private void databaseChangesForVersionSeven() {
        try {
            dao.getQuestionTable().executeRaw(
                    "ALTER TABLE `QuestionTable` ADD COLUMN ErrorMessageCode TEXT;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    private void databaseChangesForVersionEight() {
        try {
            // executeRaw sends the statement to the shared database connection. Which access
            // object issues it does not limit which table the SQL touches.
            dao.getSurveyMaster().executeRaw(
                    "ALTER TABLE `QuestionTable` ADD COLUMN RandomizeOptions INTEGER DEFAULT FALSE;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    private void databaseChangesForVersionNine(ConnectionSource connectionSource) {
        try {
            // The history table is created here for databases upgraded past version 9. onCreate
            // creates the same table for fresh installs, and createTableIfNotExists makes running
            // both harmless.
            TableUtils.createTableIfNotExists(connectionSource,
                    UploadDataHistory.class);
            dao.getSurveyAnswerMaster().executeRaw(
                    "ALTER TABLE `SurveyAnswerMaster` ADD COLUMN IsFailed INTEGER DEFAULT FALSE;");
            // This runs after the ALTER so that existing answer rows get a value for the new
            // IsFailed column.
            updateIsFailedFlagForOldRecords();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    private void databaseChangesForVersionTen(ConnectionSource connectionSource) {
        try {
            dao.getSurveyMaster().executeRaw(
                    "ALTER TABLE `QuestionTable` ADD COLUMN AutoComplete INTEGER DEFAULT FALSE;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    private void databaseChangesForVersionEleven() {
        try {
            dao.getSurveyMaster().executeRaw(
                    "ALTER TABLE `QuestionTable` ADD COLUMN IsReadOnly INTEGER DEFAULT 0;");
            dao.getSurveyMaster().executeRaw(
                    "ALTER TABLE `QuestionTable` ADD COLUMN DefaultValue TEXT;");
            dao.getSurveyMaster().executeRaw(
                    "ALTER TABLE `QuestionTable` ADD COLUMN DataLookup INTEGER DEFAULT 0;");
            dao.getSurveyMaster().executeRaw(
                    "ALTER TABLE `QuestionTable` ADD COLUMN DataLookupButtonText TEXT;");
            dao.getSurveyMaster()
                    .executeRaw(
                            "ALTER TABLE `QuestionTable` ADD COLUMN DataLookupRequestAdditionalQuestions TEXT;");
            dao.getSurveyMaster()
                    .executeRaw(
                            "ALTER TABLE `QuestionTable` ADD COLUMN DataLookupResponseFillAnswerQuestions TEXT;");
            dao.getSurveyMaster().executeRaw(
                    "ALTER TABLE `SkipQuestionTable` ADD COLUMN AndConditionBlock TEXT;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    private void databaseChangesForVersionTwelve(ConnectionSource connectionSource) {
        try {
            dao.getSurveyMaster()
                    .executeRaw(
                            "ALTER TABLE `QuestionTable` ADD COLUMN PageRandomizationSection TEXT;");
            dao.getSurveyMaster().executeRaw(
                    "ALTER TABLE `QuestionTable` ADD COLUMN PageRandomizationSectionName TEXT;");
            dao.getSurveyMaster().executeRaw(
                    "ALTER TABLE `QuestionTable` ADD COLUMN GroupRandomizationSection TEXT;");
            dao.getSurveyMaster()
                    .executeRaw(
                            "ALTER TABLE `QuestionTable` ADD COLUMN GroupRandomizationSectionName TEXT;");
            dao.getSurveyMaster().executeRaw(
                    "ALTER TABLE `QuestionTable` ADD COLUMN TemplateRandomizationSection TEXT;");
            dao.getSurveyMaster().executeRaw(
                    "ALTER TABLE `QuestionTable` ADD COLUMN QuestionRandomizationSection TEXT;");
            // AllQuestionsTable and SavedSurveySequence must exist before the copy below writes
            // into them.
            TableUtils.createTableIfNotExists(connectionSource, AllQuestionsTable.class);
            TableUtils.createTableIfNotExists(connectionSource, SavedSurveySequence.class);
            // The order matters here: the questions are copied into AllQuestionsTable first, and
            // only then does deleteQuestion run. Swapping these two steps would lose the question
            // rows.
            List<AllQuestionsTable> questions = new ArrayList<>();
            questions.addAll(getAllQuestions());
            insertAllQuestions(questions);
            deleteQuestion();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    private void databaseChangesForVersionThirteen(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, BranchingQuestionnaire.class);
            // IF EXISTS keeps this step from failing on databases where the table was never
            // created.
            dao.getSurveyMaster().executeRaw("DROP TABLE IF EXISTS `EndSurveyCondition`");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    private void databaseChangesForVersionForteen(ConnectionSource connectionSource) {
        try {
            dao.getSurveyMaster().executeRaw("ALTER TABLE `AnswerTable` ADD COLUMN MetaData TEXT;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN UniqueOptions TEXT;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN CheckAllOptions TEXT;");

            // These ALTERs rely on AllQuestionsTable, which the version 12 step created. That is
            // why version 14 has to run after version 12.
            dao.getSurveyMaster().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN UniqueOptions TEXT;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN CheckAllOptions TEXT;");
            TableUtils.createTableIfNotExists(connectionSource, AnswerFiltering.class);
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    /**
     * isSubForm is added only to SurveyMasterTable. The other three columns are added to both
     * question tables so that the two stay aligned.
     */
    private void databaseChangesForVersionFifteen() {
        try {
            dao.getSurveyMaster().executeRaw("ALTER TABLE `SurveyMasterTable` ADD COLUMN isSubForm INTEGER DEFAULT 0;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN DisplayOnMainForm INTEGER DEFAULT 0;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN InfoFieldType INTEGER DEFAULT 0;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN PreventBack INTEGER DEFAULT 0;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN DisplayOnMainForm INTEGER DEFAULT 0;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN InfoFieldType INTEGER DEFAULT 0;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN PreventBack INTEGER DEFAULT 0;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    /**
     * The duration column is added to both question tables with a default of 0, so existing rows
     * read 0.
     */
    private void databaseChangesForVersionSixteen() {
        /** Added Auto Next duration */
        try {
            dao.getSurveyMaster().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN AutoNextDuration INTEGER DEFAULT 0;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN AutoNextDuration INTEGER DEFAULT 0;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    private void databaseChangesForVersionSeventeen() {
        try {
            dao.getMediaTable().executeRaw("ALTER TABLE `MediaTable` ADD COLUMN FormUUID STRING ;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    /**
     * Method to add index to all the CSV labels
     */
    public void applyCSVIndexing() {
        // Builds one composite index per cascade depth, from Level1 up to Level8. For example, i =
        // 3 gives "CREATE INDEX Level3 ON CascadeCSVDataTable (Level3, Level2, Level1,
        // CascadeCSVFileInfoId)". The trailing ", " left after the last level joins it to
        // CascadeCSVFileInfoId.
        for (int i = 1; i <= 8; i++) {
            try {
                StringBuilder columnNames = new StringBuilder();
                // Levels are added from the highest down to 1, so the deepest level is the leading
                // column of each index.
                for (int j = i; j > 0; j--) {
                    columnNames.append(String.format("Level%s", j)).append(", ");
                }
                // The old index with the same name is dropped first, so calling this method again
                // recreates the indexes instead of failing on a name that already exists.
                dao.getCascadeCSVDataTable()
                        .executeRaw("DROP INDEX IF EXISTS Level" + String.valueOf(i));
                String CDataTableQuery = "CREATE INDEX Level%s ON CascadeCSVDataTable (%s CascadeCSVFileInfoId)";


                CDataTableQuery = String.format(CDataTableQuery, String.valueOf(i),
                        columnNames.toString());

                dao.getCascadeCSVDataTable().executeRaw(CDataTableQuery);

            } catch (SQLException e) {
                GalreNorUtil.logE("", e);
                // The first failure stops the loop. Any higher levels are left without an index
                // rather than being attempted.
                break;
            }
        }
    }

    /**
     * Method to drop the index of all the CSV labels
     */
    private void dropCSVIndexing() {
        // Uses the same Level1 to Level8 names that applyCSVIndexing creates. The loop stops at
        // the first failed drop.
        for (int i = 1; i <= 8; i++) {
            try {
                dao.getCascadeCSVDataTable()
                        .executeRaw("DROP INDEX IF EXISTS Level" + String.valueOf(i));

            } catch (SQLException e) {
                GalreNorUtil.logE("", e);
                break;
            }
        }
    }

    private void databaseChangesForVersionEighteen(ConnectionSource connectionSource) {
        try {
            // Both cascade tables are created here for upgraded databases. The CSV indexes are not
            // created in this step; applyCSVIndexing builds them separately.
            TableUtils.createTableIfNotExists(connectionSource, CascadeOptionsTable.class);
            TableUtils.createTableIfNotExists(connectionSource, CascadeCSVDataTable.class);
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    private void databaseChangesForVersionNineteen() {
        try {
            // This only changes rows whose IsFailed is still null and sets them to false. Rows
            // already marked true or false are left alone.
            UpdateBuilder<SurveyAnswerMaster, Integer> updateBuilder = dao.getSurveyAnswerMaster()
                    .updateBuilder();
            updateBuilder.where().isNull("IsFailed");
            updateBuilder.updateColumnValue("IsFailed", false);
            updateBuilder.update();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }

    }

    private void databaseChangesForVersionTwenty(ConnectionSource connectionSource) {
        try {
            // This step both creates DisabledQuestions and extends AnswerFiltering, which the
            // version 14 step created.
            TableUtils.createTableIfNotExists(connectionSource, DisabledQuestions.class);
            dao.getSurveyMaster().executeRaw("ALTER TABLE `AnswerFiltering` ADD COLUMN AlwaysDisplayAnswers TEXT DEFAULT NULL;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `AnswerFiltering` ADD COLUMN FilterType INTEGER DEFAULT 0;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN VariableName TEXT DEFAULT NULL;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN VariableName TEXT DEFAULT NULL;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN ExcludeFromRandomization TEXT DEFAULT NULL;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN ExcludeFromRandomization TEXT DEFAULT NULL;");

        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }

    }

    private void databaseChangesForVersionTwentyOne() {
        try {
            dao.getSurveyMaster().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN Formula TEXT DEFAULT NULL;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN Formula TEXT DEFAULT NULL;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

}
