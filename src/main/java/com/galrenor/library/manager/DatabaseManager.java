/*
 * Creates, migrates and queries the app's SQLite survey database through ORMLite, with all row
 * access going through the DAO holder in dao. onCreate builds each table straight from its model
 * class, while onUpgrade replays one guarded step per schema version above the stored one. Server
 * sync data is mostly written by clearing a table and inserting the new rows. Questions flow from
 * the full catalog AllQuestionsTable into the per-form working QuestionTable through
 * transferQuestions, and randomizeQuestions, insertSavedSurveySequence and transferSavedSequence
 * then reorder, snapshot or restore that working copy. Collected answers are keyed by survey UUID,
 * form UUID and form number, with negative question ids holding a form's timing and location,
 * while SurveyAnswerMaster rows track each form's completion and upload state.
 */
package com.galrenor.library.manager;

import static com.galrenor.library.utils.GalreNorUtil.hasValue;
import static com.galrenor.library.utils.GalreNorUtil.nullSafeDouble;
import static com.galrenor.library.utils.GalreNorUtil.nullSafeInteger;
import static com.galrenor.library.utils.GalreNorUtil.nullSafeString;
import static com.galrenor.library.utils.GalreNorUtil.parseDouble;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.constants.URLEnum;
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
import com.galrenor.library.model.AccountSurveyLanguage;
import com.galrenor.library.model.AnswerFiltering;
import com.galrenor.library.model.ControlGroup;
import com.galrenor.library.model.ExportQuestion;
import com.galrenor.library.model.FieldOptionsMediaGroup;
import com.galrenor.library.model.FilterLabel;
import com.galrenor.library.model.FilterValue;
import com.galrenor.library.model.NMedia;
import com.galrenor.library.model.Project;
import com.galrenor.library.model.Question;
import com.galrenor.library.model.QuestionAnswer;
import com.galrenor.library.model.QuestionMediaModel;
import com.galrenor.library.model.SkipQuestion;
import com.galrenor.library.model.SurveyForm;
import com.galrenor.library.model.Template;
import com.galrenor.library.model.Theme2;
import com.galrenor.library.req.AnswerUploadReq;
import com.galrenor.library.req.DataLimitReq;
import com.galrenor.library.res.AppVersionCheckRes;
import com.galrenor.library.res.LoginRes;
import com.galrenor.library.res.MasterRes;
import com.galrenor.library.res.ScoreRes;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.Logger;
import com.galrenor.library.utils.SurveySession;
import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ralvanix.application.TGApplication;
import com.ralvanix.util.TGUtil;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import org.json.JSONArray;

/**
 * File Containing the logic to handle the Schema changes and upgrade the database version.
 * Handling of CRUD operations in Database.
 *
 * ORMLite helper that reads and writes the survey answer, media, question and survey master tables
 * through the shared dao holder. Every query filters by plain column names, so renaming a column
 * in a table model means changing the strings here as well.
 *
 * ORMLite helper that owns all reads and writes for the question, all-questions, media and
 * branching tables. Every query goes through the dao holder, so it must be set before any method
 * here runs.
 *
 * Database helper that reads and rewrites the survey tables through the DAOs held in dao. Most
 * methods let SQLException propagate, and none of them open a transaction of their own.
 */
public class DatabaseManager extends OrmLiteSqliteOpenHelper {

    // name of the database file for your application
    public static final String DATABASE_NAME = "SurveyDatabase.sqlite";
    Logger logger;

    /**
     * Holder of the per-table DAOs; every query and raw statement in this class goes through it.
     * It is built in the constructor and rebuilt at the start of onUpgrade, before any migration
     * step uses it.
     */
    private DatabaseAccessObjects dao;
    // any time youy make changes to your database objects, you may have to
    // increase the database version
    private static final int DATABASE_VERSION = 41;
    /**
     * Shared helper created lazily by getInstance; the constructor stays public, so other
     * instances can still be made directly.
     */
    private static DatabaseManager instance;

    /**
     * Passes the file name and DATABASE_VERSION to the ORMLite helper, which compares that version
     * with the one stored in the file and calls onCreate for a new file or onUpgrade for an older
     * one when the database is first opened. The null argument keeps the default cursor factory.
     */
    public DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // The DAO holder is built from the same context, so the helper can run queries as soon as
        // the constructor returns.
        dao = new DatabaseAccessObjects(context);
    }

    /**
     * Returns the shared helper, creating it on first use from the application context so that it
     * is not tied to any activity's lifetime.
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
        // Fresh installs get the current schema straight from the model annotations here, so none
        // of the ALTER steps in onUpgrade run for them; a table model added later has to be
        // created both here and in an upgrade step.
        try {
            // createTableIfNotExists makes each call a no-op when the table is already present, so
            // running this against an existing file does not fail.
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
            // The exception is logged and not rethrown, so any table after a failing one is left
            // uncreated while onCreate still returns normally.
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
        // Each step below has its own version check, so an upgrade runs every step above the
        // stored version in ascending order. From oldVersion 20 the steps for 21 through 41 run;
        // from oldVersion 1 all of them run. There is no step for versions 1, 2 or 4, so upgrades
        // from 3 or 4 start at the version-five step.
        if (oldVersion < DATABASE_VERSION) {
            // The DAO holder is rebuilt from the application context before the migration steps,
            // which all issue their SQL through it.
            dao = new DatabaseAccessObjects(TGApplication.getContext());
            // Every step catches its own SQLException, so one failing step is logged and the next
            // guarded step still runs.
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
                // A new schema change means raising DATABASE_VERSION and appending one more
                // guarded step after this one, keeping the ascending order.
                databaseChangesForVersionFourtyOne();
            }


        }
    }

    /**
     * Adds the HasSkipQuestion flag to questions and derives its value from the skip rules already
     * stored.
     */
    private void databaseChangesForVersionThree() {
        try {
            dao.getQuestionTable().executeRaw(
                "ALTER TABLE `QuestionTable` ADD COLUMN HasSkipQuestion INTEGER DEFAULT 0;");
            // The backfill must follow the ALTER: every question id listed in SkipQuestionTable
            // gets 1, and every other row keeps the column default 0.
            dao.getQuestionTable().executeRaw("UPDATE `QuestionTable` SET HasSkipQuestion = 1 WHERE QuestionId IN (SELECT QuestionId FROM `SkipQuestionTable`);");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    /**
     * Adds question media columns and a DefaultTheme flag to both theme tables; a raw statement
     * names its own table, so the question-table DAO can run all five.
     */
    private void databaseChangesForVersionFive() {
        // All statements share one try block, so if one ALTER fails, for instance because the
        // column already exists, the statements after it in this step are skipped.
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

    /**
     * Adds the manual GPS location flag to survey masters, with a default applied to the rows
     * already present.
     */
    private void databaseChangesForVersionSix() {
        try {
            dao.getSurveyMaster().executeRaw(
                "ALTER TABLE `SurveyMasterTable` ADD COLUMN GPSLocationAllowManual INTEGER DEFAULT FALSE;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    /**
     * Adds the error message code text column to questions; existing rows get NULL.
     */
    private void databaseChangesForVersionSeven() {
        try {
            dao.getQuestionTable().executeRaw(
                    "ALTER TABLE `QuestionTable` ADD COLUMN ErrorMessageCode TEXT;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    /**
     * Adds RandomizeOptions to QuestionTable through the survey master DAO; the statement names
     * its table, so the DAO used does not change the result.
     */
    private void databaseChangesForVersionEight() {
        try {
            dao.getSurveyMaster().executeRaw(
                    "ALTER TABLE `QuestionTable` ADD COLUMN RandomizeOptions INTEGER DEFAULT FALSE;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    /**
     * Creates the upload history table, adds the IsFailed flag to answer masters, and then
     * explicitly sets it to false on every existing master row.
     */
    private void databaseChangesForVersionNine(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource,
                    UploadDataHistory.class);
            dao.getSurveyAnswerMaster().executeRaw(
                    "ALTER TABLE `SurveyAnswerMaster` ADD COLUMN IsFailed INTEGER DEFAULT FALSE;");
            // Runs after the ALTER so the column exists; it writes false into all rows without a
            // filter.
            updateIsFailedFlagForOldRecords();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    /**
     * Adds the AutoComplete flag to questions with a default for existing rows.
     */
    private void databaseChangesForVersionTen(ConnectionSource connectionSource) {
        try {
            dao.getSurveyMaster().executeRaw(
                    "ALTER TABLE `QuestionTable` ADD COLUMN AutoComplete INTEGER DEFAULT FALSE;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    /**
     * Adds the data lookup columns to questions and the AndConditionBlock column to skip rules,
     * which getOtherConditionsForBlock later filters on.
     */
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

    /**
     * Adds the randomization section columns and their names, creates the catalog and
     * saved-sequence tables, then moves every stored question from QuestionTable into
     * AllQuestionsTable and empties QuestionTable.
     */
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
            TableUtils.createTableIfNotExists(connectionSource, AllQuestionsTable.class);
            TableUtils.createTableIfNotExists(connectionSource, SavedSurveySequence.class);
            List<AllQuestionsTable> questions = new ArrayList<>();
            // QuestionTable rows are added to a list of AllQuestionsTable, which the compiler only
            // allows because QuestionTable is a subtype of AllQuestionsTable.
            questions.addAll(getAllQuestions());
            // insertAllQuestions clears the catalog first, then creates one catalog row per
            // question.
            insertAllQuestions(questions);
            // Emptying the working table must come after the copy; in the other order the stored
            // questions would be lost.
            deleteQuestion();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    /**
     * Creates the branching table and drops the EndSurveyCondition table if it is present.
     */
    private void databaseChangesForVersionThirteen(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, BranchingQuestionnaire.class);
            dao.getSurveyMaster().executeRaw("DROP TABLE IF EXISTS `EndSurveyCondition`");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    /**
     * Adds answer metadata and the unique and check-all option columns to both question tables,
     * and creates the answer filtering table.
     */
    private void databaseChangesForVersionForteen(ConnectionSource connectionSource) {
        try {
            dao.getSurveyMaster().executeRaw("ALTER TABLE `AnswerTable` ADD COLUMN MetaData TEXT;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN UniqueOptions TEXT;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN CheckAllOptions TEXT;");

            // AllQuestionsTable exists here because onCreate or the version-twelve step, which
            // runs earlier in the same upgrade when the stored version is below twelve, created
            // it.
            dao.getSurveyMaster().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN UniqueOptions TEXT;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN CheckAllOptions TEXT;");
            TableUtils.createTableIfNotExists(connectionSource, AnswerFiltering.class);
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    /**
     * Each question column is added to both AllQuestionsTable and QuestionTable because
     * transferQuestions copies catalog rows into the working table field by field, so the two
     * tables must keep matching columns.
     */
    private void databaseChangesForVersionFifteen() {
        try {
            // Adds the sub-form flag to survey masters; fetchIsSubFormForFormId and
            // getMainSurveyMasterData read it.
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
     * Adds AutoNextDuration to both question tables with default 0.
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

    /**
     * Adds the form UUID to media rows so a media file can be tied to one form of a survey;
     * getPathOfImageQuestionType still accepts rows where it is NULL.
     */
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
        // Builds eight composite indexes named Level1 to Level8; index i lists the columns Level i
        // down to Level1 and then CascadeCSVFileInfoId. For i = 3 the statement is CREATE INDEX
        // Level3 ON CascadeCSVDataTable (Level3, Level2, Level1, CascadeCSVFileInfoId).
        for (int i = 1; i <= 8; i++) {
            try {
                // The column list is rebuilt for every index and ends in a comma and space that
                // the template's trailing CascadeCSVFileInfoId completes.
                StringBuilder columnNames = new StringBuilder();
                for (int j = i; j > 0; j--) {
                    columnNames.append(String.format("Level%s", j)).append(", ");
                }
                // Dropping the index first lets this method run again without failing on an index
                // name that already exists.
                dao.getCascadeCSVDataTable()
                        .executeRaw("DROP INDEX IF EXISTS Level" + String.valueOf(i));
                String CDataTableQuery = "CREATE INDEX Level%s ON CascadeCSVDataTable (%s CascadeCSVFileInfoId)";


                CDataTableQuery = String.format(CDataTableQuery, String.valueOf(i),
                        columnNames.toString());

                dao.getCascadeCSVDataTable().executeRaw(CDataTableQuery);

            } catch (SQLException e) {
                // On the first failure the loop stops, so the indexes after it are not created
                // while earlier ones stay.
                GalreNorUtil.logE("", e);
                break;
            }
        }
    }

    /**
     * Method to drop the index of all the CSV labels
     */
    private void dropCSVIndexing() {
        // Drops the eight indexes made by applyCSVIndexing, stopping at the first SQL error.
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

    /**
     * Creates the cascade option and cascade CSV data tables that getCascadeOptionsForQuestion
     * reads.
     */
    private void databaseChangesForVersionEighteen(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, CascadeOptionsTable.class);
            TableUtils.createTableIfNotExists(connectionSource, CascadeCSVDataTable.class);
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    /**
     * Sets IsFailed to false on any answer master row where it is NULL; rows already true or false
     * are left unchanged.
     */
    private void databaseChangesForVersionNineteen() {
        try {
            UpdateBuilder<SurveyAnswerMaster, Integer> updateBuilder = dao.getSurveyAnswerMaster()
                    .updateBuilder();
            updateBuilder.where().isNull("IsFailed");
            updateBuilder.updateColumnValue("IsFailed", false);
            updateBuilder.update();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }

    }

    /**
     * Creates the disabled questions table, adds filter type and always-display columns to answer
     * filtering, and adds the variable name and randomization exclusion columns to both question
     * tables.
     */
    private void databaseChangesForVersionTwenty(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, DisabledQuestions.class);
            // FilterType defaults to 0, the value getAnswerFilteringDataForQuestionFiltering
            // selects, so filtering rows already stored keep being returned there.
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

    /**
     * Adds the Formula column to both question tables;
     * getQuestionsWithFormulaContainingGivenVariableName searches it.
     */
    private void databaseChangesForVersionTwentyOne() {
        try {
            dao.getSurveyMaster().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN Formula TEXT DEFAULT NULL;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN Formula TEXT DEFAULT NULL;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }




    /*Changes done for Database Version 22*/
    private void databaseChangesForVersionTwentyTwo() {
        // Adds the page expression and force-exit columns to branching rows; existing rows get a
        // NULL PageExpression, which getBranchingConditions and getExitSurveyConditions require.
        try {
            dao.getBranchingQuestionnaire().executeRaw("ALTER TABLE `BranchingQuestionnaire` ADD COLUMN PageExpression TEXT DEFAULT NULL;");
            dao.getBranchingQuestionnaire().executeRaw("ALTER TABLE `BranchingQuestionnaire` ADD COLUMN ForceExit INTEGER DEFAULT 0;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 23
    private void databaseChangesForVersionTwentyThree() {
        // Adds the validation pattern and message columns to both question tables, issued through
        // the branching DAO.
        try {
            dao.getBranchingQuestionnaire().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN ValidationPattern TEXT DEFAULT NULL;");
            dao.getBranchingQuestionnaire().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN ValidationMessage TEXT DEFAULT NULL;");
            dao.getBranchingQuestionnaire().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN ValidationPattern TEXT DEFAULT NULL;");
            dao.getBranchingQuestionnaire().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN ValidationMessage TEXT DEFAULT NULL;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 24
    private void databaseChangesForVersionTwentyFour() {
        // Adds TemplateMinVal to both question tables.
        try {
            dao.getBranchingQuestionnaire().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN TemplateMinVal TEXT DEFAULT NULL;");
            dao.getBranchingQuestionnaire().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN TemplateMinVal TEXT DEFAULT NULL;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 25
    private void databaseChangesForVersionTwentyFive() {
        // Adds the second info field type column to both question tables with default 0.
        try {
            dao.getSurveyMaster().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN InfoFieldType2 INTEGER DEFAULT 0;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN InfoFieldType2 INTEGER DEFAULT 0;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 26
    private void databaseChangesForVersionTwentySix() {
        // Adds the HTML variants of question, group and template titles to both question tables.
        try {
            dao.getSurveyMaster().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN QuestionHtml TEXT;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN QuestionHtml TEXT;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN GroupHtml TEXT;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN GroupHtml TEXT;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN TemplateHtml TEXT;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN TemplateHtml TEXT;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 27
    private void databaseChangesForVersionTwentySeven() {
        // Adds FormUUID and IsSubForm to answer masters, fills FormUUID for main forms from the
        // answers, then creates separate master rows for the sub-forms of each completed survey.
        try {
            dao.getSurveyAnswerMaster().executeRaw("ALTER TABLE `SurveyAnswerMaster` ADD COLUMN FormUUID TEXT;");

            dao.getSurveyAnswerMaster().executeRaw("ALTER TABLE `SurveyAnswerMaster` ADD COLUMN IsSubForm INTEGER DEFAULT 0;");

            //////// insert FormUUID for master entries from AnswerTable for master entries
            QueryBuilder<AnswerTable, Integer> queryBuilder = dao.getAnswerTable().queryBuilder();
            // Reads each distinct survey, form UUID and form id combination from the answers; only
            // these three columns are filled on the returned objects.
            queryBuilder.distinct().selectColumns("SurveyUUID", "FormUUID", "FormID");
            List<AnswerTable> answerTables = queryBuilder.query();
            GalreNorUtil.logD("upgrading -- current entries in AnswerTable " + answerTables.size());
            // Caches each form id's sub-form flag so the section and master lookup runs once per
            // form rather than once per combination.
            HashMap<Integer, Boolean> formIdToIsSubForm = new HashMap<>();
            for (int i = 0; i < answerTables.size(); i++) {
                AnswerTable answerTable = answerTables.get(i);
                GalreNorUtil.logD("upgrading -- " + answerTable);

                if (formIdToIsSubForm.get(answerTable.getFormId()) == null) {
                    fetchIsSubFormForFormId(formIdToIsSubForm, answerTable.getFormId());
                }

                Boolean isSubForm = formIdToIsSubForm.get(answerTable.getFormId());
                GalreNorUtil.logD("upgrading -- isSubForm: " + isSubForm);
                // Only main-form combinations write their form UUID into the master rows of that
                // survey; sub-form combinations are handled below by
                // insertSubFormEntriesInSurveyAnswerMaster.
                if (isSubForm != null && !isSubForm) {
                    //updating FormUUID
                    UpdateBuilder<SurveyAnswerMaster, Integer> masterTableUpdateBuilder = dao.getSurveyAnswerMaster().updateBuilder();
                    masterTableUpdateBuilder.where().eq("SurveyUUID", GalreNorUtil.nullSafeString(answerTable.getSurveyUUID()));
                    masterTableUpdateBuilder.updateColumnValue("FormUUID", GalreNorUtil.nullSafeString(answerTable.getFormUUID()));
                    masterTableUpdateBuilder.update();
                }
            }
            //////// logic to separate main form and subForm entries in SurveyAnswerMaster for already completed surveys
            QueryBuilder<SurveyAnswerMaster, Integer> queryBuilderSurveyAnswerMasterTable = dao.getSurveyAnswerMaster().queryBuilder();
            // Completed masters have a non-null, non-empty SurveyEndedOn; the FormUUID backfill
            // above must run first because the sub-form insert excludes answers carrying the
            // parent's form UUID.
            queryBuilderSurveyAnswerMasterTable.where().isNotNull("SurveyEndedOn").and().ne("SurveyEndedOn", "");
            List<SurveyAnswerMaster> surveyAnswerMasterList = queryBuilderSurveyAnswerMasterTable.query();
            GalreNorUtil.logD("upgrading -- total completed masters: " + surveyAnswerMasterList.size());
            for (int i = 0; i < surveyAnswerMasterList.size(); i++) {
                SurveyAnswerMaster surveyAnswerMaster = surveyAnswerMasterList.get(i);
                // Each call upserts one master row per sub-form found among that survey's answers.
                insertSubFormEntriesInSurveyAnswerMaster(surveyAnswerMaster);
            }
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }


    //Changes done for 28
    private void databaseChangesForVersionTwentyEight() {
        // Adds main-form and sub-form counters to the upload history rows, which
        // insertUploadDataHistory increments.
        try {
            dao.getSurveyAnswerMaster().executeRaw("ALTER TABLE `UploadDataHistoryTable` ADD COLUMN MainFormCount INTEGER DEFAULT 0;");
            dao.getSurveyAnswerMaster().executeRaw("ALTER TABLE `UploadDataHistoryTable` ADD COLUMN SubFormCount INTEGER DEFAULT 0;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 29
    private void databaseChangesForVersionTwentyNine() {
        // Adds the editable flag that getSurveyMasterDataIsNotEditable and
        // getEditableSurveyMasterData filter on.
        try {
            dao.getSurveyMaster().executeRaw("ALTER TABLE `SurveyMasterTable` ADD COLUMN isEditable INTEGER DEFAULT 0;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 30
    private void databaseChangesForVersionThirty() {
        // Adds auto-save on timeout to survey masters and the image geotag flag to both question
        // tables.
        try {
            dao.getSurveyMaster().executeRaw("ALTER TABLE `SurveyMasterTable` ADD COLUMN AutoSaveOnTimeout INTEGER DEFAULT 0;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN HasImageGeoTag INTEGER DEFAULT 0;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN HasImageGeoTag INTEGER DEFAULT 0;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 31
    private void databaseChangesForVersionThirtyOne() {
        // This step takes no parameter, so it uses the connectionSource field inherited from
        // OrmLiteSqliteOpenHelper to create the survey languages table.
        try {
            TableUtils.createTableIfNotExists(connectionSource, AccountSurveyLanguages.class);
            // Adds the survey language to masters and the locale to answer masters;
            // insertSubFormEntriesInSurveyAnswerMaster copies the locale onto sub-form rows.
            dao.getSurveyMaster().executeRaw("ALTER TABLE `SurveyMasterTable` ADD COLUMN LanguageId INTEGER DEFAULT 0;");
            dao.getSurveyAnswerMaster().executeRaw("ALTER TABLE `SurveyAnswerMaster` ADD COLUMN LocaleId INTEGER DEFAULT 0;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 32
    private void databaseChangesForVersionThirtyTwo() {
        // Adds the parent-survey flag and variable name columns to both answer filtering and skip
        // rules.
        try {
            dao.getAnswerFiltering().executeRaw("ALTER TABLE `AnswerFiltering` ADD COLUMN ParentSurvey INTEGER DEFAULT FALSE;");
            dao.getAnswerFiltering().executeRaw("ALTER TABLE `AnswerFiltering` ADD COLUMN ParentSurveyVariableName TEXT;");
            dao.getSkipQuestion().executeRaw("ALTER TABLE `SkipQuestionTable` ADD COLUMN ParentSurvey INTEGER DEFAULT FALSE;");
            dao.getSkipQuestion().executeRaw("ALTER TABLE `SkipQuestionTable` ADD COLUMN ParentSurveyVariableName TEXT;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 33
    private void databaseChangesForVersionThirtyThree() {
        // Adds the AndBlock column to answer filtering and fills it on every existing row, so
        // getOtherFilteringForBlock can match those rows by block.
        try {
            dao.getAnswerFiltering().executeRaw("ALTER TABLE `AnswerFiltering` ADD COLUMN AndBlock TEXT;");
            updateAndBlockForOldRecords();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 34
    private void databaseChangesForVersionThirtyFour() {
        // Adds display flags to both question tables, moves forwarding targets out of
        // DependentQuestionId into the new ForwardingQuestionId column, and creates the score
        // table.
        try {
            dao.getAllQuestionsTable().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN IsDisplay INTEGER DEFAULT FALSE;");
            dao.getQuestionTable().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN IsDisplay INTEGER DEFAULT FALSE;");
            dao.getAnswerFiltering().executeRaw("ALTER TABLE `AnswerFiltering` ADD COLUMN ForwardingQuestionId INTEGER DEFAULT 0;");
            // Order matters: the forwarding id is copied from DependentQuestionId before that
            // column is zeroed; in the reverse order every forwarding id would become 0.
            updateForwardingQuestionId();
            updateDependentQuestionId();
            // Also uses the inherited connectionSource field, as this step has no parameter.
            TableUtils.createTableIfNotExists(connectionSource, ScoreTable.class);
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 35
    private void databaseChangesForVersionThirtyFive() {
        // Adds FilterOptionList to both question tables; insertFilterOptionString writes it to
        // both.
        try {
            dao.getAllQuestionsTable().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN FilterOptionList TEXT;");
            dao.getQuestionTable().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN FilterOptionList TEXT;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 36
    private void databaseChangesForVersionThirtySix() {
        try {
            // Adds the DataLimit column to branching rows with default 0.
            dao.getBranchingQuestionnaire().executeRaw("ALTER TABLE `BranchingQuestionnaire` ADD COLUMN DataLimit INTEGER DEFAULT 0;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 37
    private void databaseChangesForVersionThirtySeven() {
        try {
            // Adds UserName to cascade data with an empty-string default, so existing rows hold an
            // empty name rather than NULL.
            dao.getCascadeCSVDataTable().executeRaw("ALTER TABLE `CascadeCSVDataTable` ADD COLUMN UserName TEXT DEFAULT '';");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 38
    private void databaseChangesForVersionThirtyEight() {
        try {
            // Adds the CSV file id to cascade options and data, with existing rows getting 0, then
            // flags a mandatory sync.
            dao.getCascadeOptionsTable().executeRaw("ALTER TABLE `CascadeOptionsTable` ADD COLUMN CascadeCSVFileInfoId INTEGER DEFAULT 0;");
            dao.getCascadeCSVDataTable().executeRaw("ALTER TABLE `CascadeCSVDataTable` ADD COLUMN CascadeCSVFileInfoId INTEGER DEFAULT 0;");
            // The flag is stored only after both ALTERs succeed; if either throws, this step does
            // not store it.
            setSyncMandatory();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    // Changes done for 39
    private void databaseChangesForVersionThirtyNine() {
        try {
            // Adds the tablet grid display flag to both question tables and flags a mandatory
            // sync.
            dao.getAllQuestionsTable().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN DisplayAsGridInTabletIPad INTEGER DEFAULT FALSE;");
            dao.getQuestionTable().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN DisplayAsGridInTabletIPad INTEGER DEFAULT FALSE;");
            setSyncMandatory();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    // Changes done for 40
    private void databaseChangesForVersionFourty() {
        try {
            // Adds the GPS duplicate-prevention flag to both question tables and flags a mandatory
            // sync.
            dao.getAllQuestionsTable().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN GpsPreventDuplicate INTEGER DEFAULT FALSE;");
            dao.getQuestionTable().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN GpsPreventDuplicate INTEGER DEFAULT FALSE;");
            setSyncMandatory();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    // Changes done for 41
    private void databaseChangesForVersionFourtyOne() {
        try {
            // Adds the number-point display flag to both question tables and flags a mandatory
            // sync.
            dao.getAllQuestionsTable().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN DisplayNumbersForNumberPoint INTEGER DEFAULT FALSE;");
            dao.getQuestionTable().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN DisplayNumbersForNumberPoint INTEGER DEFAULT FALSE;");
            setSyncMandatory();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    /**
     * Serializes a one-entry map to JSON and hands it to GalreNorSharedPreferences; the value is
     * concatenated into a string, so the stored text is {"type":"2"}. Several steps may call this
     * in one upgrade, each storing the same text.
     */
    private void setSyncMandatory() {
        Map<String, String> mapData = new HashMap<>();
        int type = 2;// sync mandatory
        mapData.put("type", type + "");
        String jsonData = new Gson().toJson(mapData);
        GalreNorSharedPreferences.storeSyncMandatory(jsonData);
    }

    /**
     * Resolves a form id to its survey's sub-form flag: the first SectionsTable row with that
     * FormId gives the SurveyMasterId, whose master row gives isSubForm. A missing section or
     * master row records false, so after this call the map always holds an entry for formId.
     */
    private void fetchIsSubFormForFormId(HashMap<Integer, Boolean> formIdToIsSubForm, Integer formId) throws SQLException {
        GalreNorUtil.logD("DatabaseManagerinsert fetchSurveyIdForFormId() called with: formId = [" + formId + "]");
        QueryBuilder<SectionsTable, Integer> sectionTableQueryBuilder = dao.getSectionsTable().queryBuilder();
        sectionTableQueryBuilder.where().eq("FormId", formId);
        SectionsTable sectionsTable = sectionTableQueryBuilder.queryForFirst();
        if (sectionsTable != null) {
            QueryBuilder<SurveyMasterTable, Integer> mainTableQueryBuilder = dao.getSurveyMaster().queryBuilder();
            mainTableQueryBuilder.where().eq("SurveyMasterId", sectionsTable.getSurveyMasterId());
            SurveyMasterTable surveyMaster = mainTableQueryBuilder.queryForFirst();
            boolean isSubForm = false;
            if (surveyMaster != null) {
                isSubForm = surveyMaster.isSubForm();
            }
            formIdToIsSubForm.put(formId, isSubForm);
        } else {
            formIdToIsSubForm.put(formId, false);
        }

    }

    /**
     * Keeps at most one version row: the table is cleared first, and a null response leaves it
     * empty.
     */
    public void insertAppVersionDetails(AppVersionCheckRes appVersionDetailsResponse) throws SQLException {
        deleteAppVersionDetails();
        if (!GalreNorUtil.hasValue(appVersionDetailsResponse)) {
            return;
        }
        AppVersionDetails appVersionDetails = new AppVersionDetails();
        appVersionDetails.setVersion(GalreNorUtil.nullSafeString(appVersionDetailsResponse.getAppVersion()));
        appVersionDetails.setAppUpdateAvailable(appVersionDetailsResponse.getIsUpdateAvailable());
        appVersionDetails.setMandatory(appVersionDetailsResponse.getIsMandatory());
        dao.getAppVersionDetails().create(appVersionDetails);
    }

    /**
     * Returns the single row written by insertAppVersionDetails, or null when there is none.
     */
    public AppVersionDetails getAppVersionDetails() throws SQLException {
        QueryBuilder<AppVersionDetails, Integer> appVersionDetailsQueryBuilder = dao.getAppVersionDetails().queryBuilder();
        return appVersionDetailsQueryBuilder.queryForFirst();
    }

    private void deleteAppVersionDetails() throws SQLException {
        DeleteBuilder<AppVersionDetails, Integer> appVersionDetailsDeleteBuilder = dao.getAppVersionDetails().deleteBuilder();
        appVersionDetailsDeleteBuilder.delete();
    }

    /**
     * Clears both the user and account tables but writes only the user row, so insertAccountInfo
     * must run after this method, not before, for both rows to exist.
     */
    public void insertUserInfo(LoginRes loginRes) throws SQLException {
        deleteUserInfo();
        deleteAccountDetails();

        if (!GalreNorUtil.hasValue(loginRes)) {
            return;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(GalreNorUtil.nullSafeInteger(loginRes.getUserId()));
        userInfo.setLoginName(GalreNorUtil.nullSafeString(loginRes.getUserName()));
        userInfo.setAccountId(loginRes.getAccountId());
        userInfo.setStartDate(GalreNorUtil.nullSafeString(loginRes.getStartDate()));
        userInfo.setEndDate(GalreNorUtil.nullSafeString(loginRes.getEndDate()));
        userInfo.setSystemDate(GalreNorUtil.nullSafeString(loginRes.getSystemDate()));
        userInfo.setDemo(loginRes.getIsDemo());
        userInfo.setCamCardLicenseKey(GalreNorUtil.nullSafeString(loginRes.getCamCardLicenseKey()));
        dao.getUserInfo().create(userInfo);
    }

    /**
     * Any failure, a missing table included, yields null instead of an exception despite the
     * throws clause, so a null result can mean either no user or an error.
     */
    public UserInfo getUserInfo() throws SQLException {
        try {
            QueryBuilder<UserInfo, Integer> userInfoQueryBuilder = dao.getUserInfo().queryBuilder();
            return userInfoQueryBuilder.queryForFirst();

        } catch (Exception e) {
            return null;
        }
    }

    public void deleteUserInfo() throws SQLException {
        DeleteBuilder<UserInfo, Integer> userInfoDeleteBuilder = dao.getUserInfo().deleteBuilder();
        userInfoDeleteBuilder.delete();
    }

    /**
     * Replaces the single account row with the login's demo flag and date strings; a null login
     * leaves the table empty.
     */
    public void insertAccountInfo(LoginRes loginRes) throws SQLException {
        deleteAccountDetails();

        if (!GalreNorUtil.hasValue(loginRes)) {
            return;
        }
        AccountDetails accountDetails = new AccountDetails();
        accountDetails.setDemo(loginRes.getIsDemo());
        accountDetails.setStartDate(GalreNorUtil.nullSafeString(loginRes.getStartDate()));
        accountDetails.setEndDate(GalreNorUtil.nullSafeString(loginRes.getEndDate()));
        accountDetails.setSystemDate(GalreNorUtil.nullSafeString(loginRes.getSystemDate()));
        dao.getAccountDetails().create(accountDetails);
    }

    /**
     * Only delegates to the ORMLite helper.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }


    /**
     * Returns the single row written by insertAccountInfo, or null when there is none.
     */
    public AccountDetails getAccountDetails() throws SQLException {
        QueryBuilder<AccountDetails, Integer> accountDetailsQueryBuilder = dao.getAccountDetails().queryBuilder();
        return accountDetailsQueryBuilder.queryForFirst();
    }

    public void deleteAccountDetails() throws SQLException {
        DeleteBuilder<AccountDetails, Integer> accountDetailsDeleteBuilder = dao.getAccountDetails().deleteBuilder();
        accountDetailsDeleteBuilder.delete();
    }

    /**
     * Replaces all ThemeOne rows with one row per survey that carries a theme1 block; surveys
     * without one get no row, so getThemeOneData returns null for them.
     */
    public void insertThemeOne(List<MasterRes> masterRes) throws SQLException {
        deleteThemeOne();
        if (!GalreNorUtil.hasValue(masterRes)) {
            return;
        }
        for (MasterRes surveyMasterRes : masterRes) {
            if (GalreNorUtil.hasValue(surveyMasterRes.getTheme1())) {
                ThemeOne theme = new ThemeOne();
                theme.setSurveyId(GalreNorUtil.nullSafeInteger(surveyMasterRes.getId()));
                theme.setBodyIconColor(GalreNorUtil.nullSafeString(surveyMasterRes.getTheme1().getBodyIconColor()));
                theme.setDescBgColor(GalreNorUtil.nullSafeString(surveyMasterRes.getTheme1().getDescBgColor()));
                theme.setDescTextColor(GalreNorUtil.nullSafeString(surveyMasterRes.getTheme1().getDescTextColor()));
                theme.setGroupBgColor(GalreNorUtil.nullSafeString(surveyMasterRes.getTheme1().getGroupBgColor()));
                theme.setGroupTextColor(GalreNorUtil.nullSafeString(surveyMasterRes.getTheme1().getGroupTextColor()));
                theme.setQuestionTextColor(GalreNorUtil.nullSafeString(surveyMasterRes.getTheme1().getQuestionTextColor()));
                theme.setTitleBgColor(GalreNorUtil.nullSafeString(surveyMasterRes.getTheme1().getTitleBgColor()));
                theme.setTitleTextColor(GalreNorUtil.nullSafeString(surveyMasterRes.getTheme1().getTitleTextColor()));
                theme.setFormBgImageUrl(GalreNorUtil.nullSafeString(surveyMasterRes.getTheme1().getFormBgImgUrl()));
                theme.setInputTextColor(GalreNorUtil.nullSafeString(surveyMasterRes.getTheme1().getInputTextColor()));
                theme.setBodyColor(GalreNorUtil.nullSafeString(surveyMasterRes.getTheme1().getBodyColor()));
                // The default theme flag is copied as given, without a null-safe conversion.
                theme.setDefaultTheme(surveyMasterRes.getTheme1().getDefaultTheme());
                dao.getThemeOne().create(theme);
            }
        }
    }

    /**
     * First ThemeOne row of the survey, or null.
     */
    public ThemeOne getThemeOneData(Integer surveyId) throws SQLException {
        QueryBuilder<ThemeOne, Integer> themeOneQueryBuilder = dao.getThemeOne().queryBuilder();
        themeOneQueryBuilder.where().eq("SurveyId", surveyId);
        return themeOneQueryBuilder.queryForFirst();
    }

    private List<ThemeOne> getThemeOneList(Integer surveyId) throws SQLException {
        QueryBuilder<ThemeOne, Integer> themeOneQueryBuilder = dao.getThemeOne().queryBuilder();
        themeOneQueryBuilder.where().eq("SurveyId", surveyId);
        return themeOneQueryBuilder.query();
    }

    private void deleteThemeOne() throws SQLException {
        DeleteBuilder<ThemeOne, Integer> themeOneDeleteBuilder = dao.getThemeOne().deleteBuilder();
        themeOneDeleteBuilder.delete();
    }



    /**
     * Stores the local path of a downloaded form background on every ThemeOne row of the survey;
     * the path is bound as a statement argument, so quotes in it need no escaping.
     */
    public void updateThemeOneBgImagePath(int surveyId, String filePath) throws SQLException {
        UpdateBuilder<ThemeOne, Integer> updateBuilder = dao.getThemeOne().updateBuilder();
        updateBuilder.where().eq("SurveyId", surveyId);
        updateBuilder.updateColumnValue("FromBgImageUrlPath", new SelectArg(filePath));
        updateBuilder.update();
    }

    // ThemeTwo value
    public void insertThemeTwo(List<MasterRes> masterRes) throws SQLException {
        deleteThemeTwo();
        if (!hasValue(masterRes)) {
            return;
        }

        for (MasterRes master : masterRes) {
            Theme2 theme2 = master.getTheme2();
            if (hasValue(theme2)) {
                ThemeTwo themeTwo = new ThemeTwo();
                themeTwo.setSurveyId(nullSafeInteger(master.getId()));
                themeTwo.setHeaderColor(nullSafeString(theme2.getHeaderColor()));
                themeTwo.setBodyColor(nullSafeString(theme2.getBodyColor()));
                themeTwo.setBodyTextColor(nullSafeString(theme2.getBodyTextColor()));
                themeTwo.setBodyIconColor(nullSafeString(theme2.getBodyIconColor()));
                themeTwo.setFooterColor(nullSafeString(theme2.getFooterColor()));
                themeTwo.setFooterTextColor(nullSafeString(theme2.getFooterTextColor()));
                themeTwo.setFooterIconColor(nullSafeString(theme2.getFooterIconColor()));
                themeTwo.setHeaderTextColor(nullSafeString(theme2.getHeaderTextColor()));
                themeTwo.setInputTextColor(nullSafeString(theme2.getInputTextColor()));
                themeTwo.setBackgroundImageURL(nullSafeString(theme2.getBackgroundImageURL()));
                themeTwo.setDefaultTheme(master.getTheme2().getDefaultTheme());
                dao.getThemeTwo().create(themeTwo);
            }
        }
    }

    public ThemeTwo getThemeTwoData(Integer surveyId) throws SQLException {
        QueryBuilder<ThemeTwo, Integer> builderDAO = dao.getThemeTwo().queryBuilder();
        builderDAO.where().eq("SurveyId", surveyId);
        return builderDAO.queryForFirst();
    }

    /**
     * All ThemeTwo rows of every survey.
     */
    public List<ThemeTwo> getThemeTwoData() throws SQLException {
        QueryBuilder<ThemeTwo, Integer> builderDAO = dao.getThemeTwo().queryBuilder();
        return builderDAO.query();
    }

    private List<ThemeTwo> getThemeTwoList(Integer surveyId) throws SQLException {
        QueryBuilder<ThemeTwo, Integer> builderDAO = dao.getThemeTwo().queryBuilder();
        builderDAO.where().eq("SurveyId", surveyId);
        return builderDAO.query();
    }

    private void deleteThemeTwo() throws SQLException {
        DeleteBuilder<ThemeTwo, Integer> deleteBuilder = dao.getThemeTwo().deleteBuilder();
        deleteBuilder.delete();
    }

    /**
     * Stores the local path of the downloaded background image on the survey's ThemeTwo rows,
     * bound as an argument.
     */
    public void updateThemeTwoBgImagePath(int surveyId, String filePath) throws SQLException {
        UpdateBuilder<ThemeTwo, Integer> updateBuilder = dao.getThemeTwo().updateBuilder();
        updateBuilder.where().eq("SurveyId", surveyId);
        updateBuilder.updateColumnValue("BackgroundImagePath", new SelectArg(filePath));
        updateBuilder.update();
    }


    /**
     * Replaces all skip rules through raw multi-row INSERT statements rather than one create call
     * per row.
     */
    public void insertSkipQuestion(List<SkipQuestion> list) throws SQLException {
        deleteSkipQuestionTable();
        if (!hasValue(list)) {
            return;
        }
        GalreNorUtil.logD("DatabaseManager insertSkipQuestion start");

        String str = "INSERT INTO %s(%s,%s,%s,%s,%s,%s,%s) VALUES";
        // Builds the fixed head INSERT INTO
        // SkipQuestionTable(QuestionId,ParentQuestionId,OperatorSign,Answer,AndConditionBlock,ParentSurvey,ParentSurveyVariableName)
        // VALUES, to which one placeholder group per row is appended.
        String sql = String.format(str, "SkipQuestionTable", "QuestionId",
                "ParentQuestionId", "OperatorSign", "Answer",
                "AndConditionBlock", "ParentSurvey",
                "ParentSurveyVariableName");
        StringBuilder queryBuilder = null;
        List<String> listValue = null;
        // Rows are inserted with one multi-row statement per 50 entries
        for (int i = 0; i < list.size(); i++) {
            // A new builder and argument list start at indexes 0, 50, 100 and so on, so each
            // statement carries at most 50 rows times 7 arguments, 350 bound values, below
            // SQLite's default limit of 999 host parameters.
            if (i % 50 == 0) {
                queryBuilder = new StringBuilder(sql);
                listValue = new ArrayList<>();
            }

            SkipQuestion skipData = list.get(i);
            queryBuilder.append("(?, ?, ?, ?, ?, ?, ?),");
            // The dependent question id goes into ParentQuestionId and the operator into
            // OperatorSign; every value is bound as a string, with nulls replaced by the util's
            // null-safe defaults first.
            listValue.add("" + nullSafeInteger(skipData.getQuestionId()));
            listValue.add("" + nullSafeInteger(skipData.getDependentQuestionId()));
            listValue.add("" + nullSafeString(skipData.getOperator()));
            listValue.add("" + nullSafeString(skipData.getAnswer()));
            listValue.add("" + nullSafeString(skipData.getAndConditionBlock()));
            // Bound as 1 or 0, the form the boolean ParentSurvey column is read back in.
            listValue.add(skipData.getIsParentSurvey() ? "1" : "0");
            listValue.add("" + nullSafeString(skipData.getParentSurveyVariableName()));

            // Flushes after every 50th row and after the last one; 120 rules give statements of
            // 50, 50 and 20 rows, flushed at i = 49, 99 and 119.
            if ((i + 1) % 50 == 0 || i == list.size() - 1) {
                String finalSql = queryBuilder.toString();
                // Drops the comma after the last placeholder group, which would otherwise make the
                // statement invalid.
                finalSql = finalSql.substring(0, finalSql.length() - 1);
                dao.getSkipQuestion().executeRaw(finalSql, listValue.toArray(new String[0]));
            }
        }

        GalreNorUtil.logD("DatabaseManager insertSkipQuestion end");
    }


    /**
     * Replaces all branching rows; each model is created as received, one insert per row.
     */
    public void insertBranchingQuestionnaire(List<BranchingQuestionnaire> list) throws SQLException {
        deleteBranchingQuestionnaire();
        if (!hasValue(list)) {
            return;
        }

        for (BranchingQuestionnaire branchingQuestionnaire : list) {
            dao.getBranchingQuestionnaire().create(branchingQuestionnaire);
        }
    }

    /**
     * Replaces all cascade option configs, one insert per row.
     */
    public void insertCascadeOptions(List<CascadeOptionsTable> list) throws SQLException {
        deleteCascadeOptionsTable();
        if (!hasValue(list)) {
            return;
        }

        for (CascadeOptionsTable data : list) {
            dao.getCascadeOptionsTable().create(data);
        }
    }

    /**
     * Returns only the head of a multi-row insert into CascadeCSVDataTable, ending at VALUES;
     * groups of ten placeholders for Level1 to Level8, UserName and CascadeCSVFileInfoId must be
     * appended, the trailing comma removed, and the text passed to executeCascadeDataInsertRaw
     * with a flat argument list in that order.
     */
    public String getCascadeQueryBase() {
        String sql = "INSERT INTO %s(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) VALUES";
        sql = String.format(sql, "CascadeCSVDataTable",
                "Level1", "Level2", "Level3",
                "Level4", "Level5",
                "Level6", "Level7",
                "Level8", "UserName",
                "CascadeCSVFileInfoId");
        return sql;
    }

    /**
     * Runs a raw statement on the cascade data table, binding the list values in order as string
     * arguments.
     */
    public void executeCascadeDataInsertRaw(String finalSql, List<String> listValue) throws SQLException {
        dao.getCascadeCSVDataTable()
                .executeRaw(finalSql, listValue.toArray(new String[0]));
    }

    /**
     * Replaces all answer filtering rows; the list is logged as JSON before the null check, so a
     * null list logs null and still clears the table.
     */
    public void insertAnswerFiltering(List<AnswerFiltering> list) throws SQLException {
        deleteAnswerFiltering();
        GalreNorUtil.logD("DatabaseManager insertAnswerFiltering: " + new Gson().toJson(list));
        if (!hasValue(list)) {
            return;
        }

        for (AnswerFiltering answerFiltering : list) {
            // Each model converts its filtered answer before being created, so the stored row
            // holds the converted value.
            answerFiltering.convertFilteredAnswer();
            dao.getAnswerFiltering().create(answerFiltering);
        }
    }


    /**
     * Skip rules whose parent is this question, meaning its answer drives them; an empty list
     * means no rule depends on it.
     */
    public List<SkipQuestionTable> checkIfSkipConfigExistForParentQuestion(Integer questionId) throws SQLException {
        QueryBuilder<SkipQuestionTable, Integer> queryBuilder = dao.getSkipQuestion().queryBuilder();
        queryBuilder.where().eq("ParentQuestionId", questionId);
        return queryBuilder.query();
    }

    /**
     * Filtering rows whose QuestionId is the given id.
     */
    public List<AnswerFiltering> checkIfAnswerFilterConfigExistForParentQuestion(Integer questionId) throws SQLException {
        QueryBuilder<AnswerFiltering, Integer> queryBuilder = dao.getAnswerFiltering().queryBuilder();
        queryBuilder.where().eq("QuestionId", questionId);
        return queryBuilder.query();
    }

    /**
     * Filtering rows whose DependentQuestionId is the given question.
     */
    public List<AnswerFiltering> checkIfAnswerFilterConfigExistForQuestion(Integer questionId) throws SQLException {
        QueryBuilder<AnswerFiltering, Integer> queryBuilder = dao.getAnswerFiltering().queryBuilder();
        queryBuilder.where().eq("DependentQuestionId", questionId);
        return queryBuilder.query();
    }

    /**
     * Counts the skip rules that target the question; a SQLException is swallowed and reported as
     * 0, the same as having no rules.
     */
    public Long checkIfItCanBeSkipped(Integer questionId) {
        try {
            QueryBuilder<SkipQuestionTable, Integer> queryBuilder = dao.getSkipQuestion().queryBuilder();
            queryBuilder.where().eq("QuestionId", questionId);
            return queryBuilder.countOf();
        } catch (SQLException e) {
        }
        return 0L;
    }


    private void deleteSkipQuestionTable() throws SQLException {
        DeleteBuilder<SkipQuestionTable, Integer> deleteBuilder = dao.getSkipQuestion().deleteBuilder();
        deleteBuilder.delete();
    }

    private void deleteBranchingQuestionnaire() throws SQLException {
        DeleteBuilder<BranchingQuestionnaire, Integer> deleteBuilder = dao.getBranchingQuestionnaire().deleteBuilder();
        deleteBuilder.delete();
    }

    private void deleteCascadeOptionsTable() throws SQLException {
        DeleteBuilder<CascadeOptionsTable, Integer> deleteBuilder = dao.getCascadeOptionsTable().deleteBuilder();
        deleteBuilder.delete();
    }

    /**
     * Empties the CSV data and drops its eight Level indexes; applyCSVIndexing has to run again
     * after the data is reloaded to restore them.
     */
    public void deleteCascadeCSVDataTable() throws SQLException {
        dao.getCascadeCSVDataTable().deleteBuilder().delete();

        dropCSVIndexing();
    }

    private void deleteAnswerFiltering() throws SQLException {
        DeleteBuilder<AnswerFiltering, Integer> deleteBuilder = dao.getAnswerFiltering().deleteBuilder();
        deleteBuilder.delete();
    }

    /**
     * Matches the value against whatever column the caller names, so fieldName must be a real
     * SkipQuestionTable column; the parameter name does not limit which id is compared.
     */
    public List<SkipQuestionTable> getSkipQuestionData(Integer surveyId, String fieldName) throws SQLException {
        QueryBuilder<SkipQuestionTable, Integer> queryBuilder = dao.getSkipQuestion().queryBuilder();
        queryBuilder.where().eq(fieldName, surveyId);
        return queryBuilder.query();
    }

    /**
     * Skip rules that target this question.
     */
    public List<SkipQuestionTable> getSkipQuestionData(Integer questionId) throws SQLException {
        QueryBuilder<SkipQuestionTable, Integer> queryBuilder = dao.getSkipQuestion().queryBuilder();
        queryBuilder.where().eq("QuestionId", questionId);
        return queryBuilder.query();
    }

    /**
     * Filtering rows of any filter type that depend on this question.
     */
    public List<AnswerFiltering> getAnswerFilteringData(Integer questionId) throws SQLException {
        QueryBuilder<AnswerFiltering, Integer> queryBuilder = dao.getAnswerFiltering().queryBuilder();
        queryBuilder.where().eq("DependentQuestionId", questionId);
        return queryBuilder.query();
    }

    /**
     * Only FilterType 0 rows for the dependent question.
     */
    public List<AnswerFiltering> getAnswerFilteringDataForQuestionFiltering(Integer questionId) throws SQLException {
        QueryBuilder<AnswerFiltering, Integer> queryBuilder = dao.getAnswerFiltering().queryBuilder();
        queryBuilder.where().eq("FilterType", 0).and().eq("DependentQuestionId", questionId);
        return queryBuilder.query();
    }

    /**
     * The chained and/or calls group left to right, so a row matches when it is FilterType 1 with
     * a non-empty operator and this dependent question, or, on its own, when its
     * ForwardingQuestionId is this question whatever its type.
     */
    public List<AnswerFiltering> getAnswerFilteringDataForQuestionFilterForwarding(Integer questionId) throws SQLException {
        QueryBuilder<AnswerFiltering, Integer> queryBuilder = dao.getAnswerFiltering().queryBuilder();
        queryBuilder.where().eq("FilterType", 1)
                .and().ne("Operator", "")
                .and().eq("DependentQuestionId", questionId)
                .or().eq("ForwardingQuestionId", questionId);
        return queryBuilder.query();
    }

    /**
     * FilterType 2 rows with an empty operator that forward to this question.
     */
    public List<AnswerFiltering> getAnswerFilteringDataForQuestionForwarding(Integer questionId) throws SQLException {
        QueryBuilder<AnswerFiltering, Integer> queryBuilder = dao.getAnswerFiltering().queryBuilder();
        queryBuilder.where().eq("FilterType", 2)
                .and().eq("Operator", "")
                .and().eq("ForwardingQuestionId", questionId);
        return queryBuilder.query();
    }

    /**
     * Every filtering row.
     */
    public List<AnswerFiltering> getAnswerFilteringData() throws SQLException {
        QueryBuilder<AnswerFiltering, Integer> queryBuilder = dao.getAnswerFiltering().queryBuilder();
        return queryBuilder.query();
    }


    /**
     * Skip rules whose parent is this question; the same query as
     * checkIfSkipConfigExistForParentQuestion.
     */
    public List<SkipQuestionTable> getSkipQuestionDataForParent(Integer questionId) throws SQLException {
        QueryBuilder<SkipQuestionTable, Integer> queryBuilder = dao.getSkipQuestion().queryBuilder();
        queryBuilder.where().eq("ParentQuestionId", questionId);
        return queryBuilder.query();
    }


    /**
     * Filtering rows keyed by QuestionId; the same query as
     * checkIfAnswerFilterConfigExistForParentQuestion.
     */
    public List<AnswerFiltering> getAnswerFilteringDataForParent(Integer questionId) throws SQLException {
        QueryBuilder<AnswerFiltering, Integer> queryBuilder = dao.getAnswerFiltering().queryBuilder();
        queryBuilder.where().eq("QuestionId", questionId);
        return queryBuilder.query();
    }

    /**
     * Every skip rule; updateHasSkipQuestion walks them.
     */
    private List<SkipQuestionTable> getSkipQuestionData() throws SQLException {
        return dao.getSkipQuestion().queryForAll();
    }


    /**
     * Unlike the other replace methods, the null check comes before the delete, so a null project
     * keeps the stored project row.
     */
    public void insertProjectInfo(Project project) throws SQLException {

        if (!hasValue(project)) {
            return;
        }
        deleteProjectInfoTable();
        ProjectInfo projectInfo = new ProjectInfo();
        projectInfo.setProjectId(nullSafeInteger(project.getProjectId()));
        projectInfo.setLanguageId(nullSafeInteger(project.getLanguageId()));
        projectInfo.setProjectName(nullSafeString(project.getProjectName()));
        dao.getProjectInfo().create(projectInfo);
    }

    /**
     * The single project row, or null.
     */
    public ProjectInfo getProjectInfo() throws SQLException {
        QueryBuilder<ProjectInfo, Integer> builderDAO = dao.getProjectInfo().queryBuilder();
        return builderDAO.queryForFirst();
    }

    public void deleteProjectInfoTable() throws SQLException {
        DeleteBuilder<ProjectInfo, Integer> deleteBuilder = dao.getProjectInfo().deleteBuilder();
        deleteBuilder.delete();
    }


    /**
     * Replaces the sections table with one row per form of each survey; SurveyMasterId links a
     * form back to its survey, which fetchIsSubFormForFormId and fetchSurveyIdForFormId rely on.
     */
    public void insertSectionTable(List<MasterRes> masterRes) throws SQLException {
        deleteSectionsTable();
        if (!hasValue(masterRes)) {
            return;
        }
        for (MasterRes master : masterRes) {
            List<SurveyForm> surveyForms = master.getSurveyForms();
            if (hasValue(surveyForms) && !surveyForms.isEmpty()) {
                for (SurveyForm surveyForm : surveyForms) {
                    SectionsTable sectionsTable = new SectionsTable();
                    sectionsTable.setFormId(nullSafeInteger(surveyForm.getFormId()));
                    sectionsTable.setFormName(nullSafeString(surveyForm.getName()));
                    sectionsTable.setMaxFill(nullSafeInteger(surveyForm.getMaxFill()));
                    sectionsTable.setMinFill(nullSafeInteger(surveyForm.getMinFill()));
                    sectionsTable.setDisplaySeq(nullSafeInteger(surveyForm.getDisplaySequence()));
                    sectionsTable.setSurveyMasterId(nullSafeInteger(master.getId()));
                    dao.getSectionsTable().create(sectionsTable);
                }
            }
        }
    }

    /**
     * All form rows of the survey, with no ordering applied.
     */
    public List<SectionsTable> getSectionsTable(Integer masterSurveyId) throws SQLException {
        QueryBuilder<SectionsTable, Integer> queryBuilder = dao.getSectionsTable().queryBuilder();
        queryBuilder.where().eq("SurveyMasterId", masterSurveyId);
        return queryBuilder.query();
    }

    private void deleteSectionsTable() throws SQLException {
        DeleteBuilder<SectionsTable, Integer> deleteBuilder = dao.getSectionsTable().deleteBuilder();
        deleteBuilder.delete();
    }

    /**
     * Replaces the filter value tree; each row keeps its own id, level, parent id and parent level
     * so getFilters and getFilterValuesHierarchy can walk it.
     */
    public void insertFilterTable(List<FilterValue> filterValues) throws SQLException {
        deleteFilterTable();
        if (!hasValue(filterValues)) {
            return;
        }

        for (FilterValue filterValue : filterValues) {
            FilterTable filterTable = new FilterTable();
            filterTable.setId(nullSafeInteger(filterValue.getId()));
            filterTable.setLevel(nullSafeInteger(filterValue.getLevel()));
            filterTable.setName(nullSafeString(filterValue.getName()));
            filterTable.setParentId(nullSafeInteger(filterValue.getParentId()));
            filterTable.setParentLevel(nullSafeInteger(filterValue.getParentLevel()));
            dao.getFilterTable().create(filterTable);
        }
    }

    /**
     * Top-level filter values, sorted by name from A to Z.
     */
    public List<FilterTable> getFirstLevelFilters() throws SQLException {
        QueryBuilder<FilterTable, Integer> queryBuilder = dao.getFilterTable().queryBuilder();
        queryBuilder.where().eq("Level", 1);
        queryBuilder.orderBy("Name", true);
        return queryBuilder.query();
    }

    /**
     * Takes the filter level with the highest LevelId and returns the id of its only value; when
     * no level exists or that level has zero or several values, it returns null. With levels 1 to
     * 3 and a single level-3 value of id 42, the result is 42.
     */
    public Integer getDefaultFilterIdIfSingle() throws SQLException {
        QueryBuilder<FilterLevel, Integer> queryBuilder = dao.getFilterLevel().queryBuilder();
        queryBuilder.orderBy("LevelId", false);
        FilterLevel filterLevel = queryBuilder.queryForFirst();
        if (filterLevel == null) {
            return null;
        }
        QueryBuilder<FilterTable, Integer> queryBuilder1 = dao.getFilterTable().queryBuilder();
        queryBuilder1.where().eq("Level", filterLevel.getLevelId());
        List<FilterTable> filterTables = queryBuilder1.query();
        if (filterTables == null || filterTables.size() != 1
                || filterTables.get(0) == null) {
            return null;
        }
        return filterTables.get(0).getId();
    }


    /**
     * Builds level name to filter name pairs: for each level, highest LevelId first, the first
     * filter row at that level in the Level-ordered list supplies the name, and levels with no
     * rows are left out; two levels with the same name keep the later one.
     */
    public Map<String, String> getDefaultFilterMap() throws SQLException {
        Map<String, String> filterMap = new HashMap<>();
        QueryBuilder<FilterLevel, Integer> queryBuilder = dao.getFilterLevel().queryBuilder();
        queryBuilder.orderBy("LevelId", false);
        List<FilterLevel> lstFilterLevel = queryBuilder.query();

        QueryBuilder<FilterTable, Integer> queryBuilder1 = dao.getFilterTable().queryBuilder();
        queryBuilder1.orderBy("Level", true);
        List<FilterTable> filterTables = queryBuilder1.query();

        for (FilterLevel filterLevel : lstFilterLevel) {
            for (FilterTable filterTable : filterTables) {
                if (filterTable.getLevel().equals(filterLevel.getLevelId())) {
                    filterMap.put(filterLevel.getLevelName(), filterTable.getName());
                    break;
                }
            }
        }

        // An empty map is returned as null, so callers get null rather than an empty map when
        // nothing matched.
        return filterMap.size() == 0 ? null : filterMap;
    }

    /**
     * Children of one parent at a given level, sorted by name from Z to A since the ascending flag
     * is false.
     */
    public List<FilterTable> getFilters(Integer parentId, Integer parentLevel, Integer currentLevel) throws SQLException {
        QueryBuilder<FilterTable, Integer> queryBuilder = dao.getFilterTable().queryBuilder();
        queryBuilder.where().eq("ParentId", parentId)
                .and().eq("ParentLevel", parentLevel)
                .and().eq("Level", currentLevel);
        queryBuilder.orderBy("Name", false);
        return queryBuilder.query();
    }

    /**
     * Rows with this filter id, as a list.
     */
    public List<FilterTable> getFilters(int id) throws SQLException {
        QueryBuilder<FilterTable, Integer> queryBuilder = dao.getFilterTable().queryBuilder();
        queryBuilder.where().eq("Id", id);
        return queryBuilder.query();
    }

    public List<FilterTable> getFilters() throws SQLException {
        QueryBuilder<FilterTable, Integer> queryBuilder = dao.getFilterTable().queryBuilder();
        return queryBuilder.query();
    }

    /**
     * Single filter row by id, or null.
     */
    private FilterTable getFilterValue(int id) throws SQLException {
        QueryBuilder<FilterTable, Integer> queryBuilder = dao.getFilterTable().queryBuilder();
        queryBuilder.where().eq("Id", id);
        return queryBuilder.queryForFirst();
    }

    private void deleteFilterTable() throws SQLException {
        DeleteBuilder<FilterTable, Integer> deleteBuilder = dao.getFilterTable().deleteBuilder();
        deleteBuilder.delete();
    }

    /**
     * Walks from a filter value up through ParentId links and joins the names leaf first: a value
     * Ward with parent City, whose parent State has ParentId 0, gives Ward, City, State.
     */
    public String getFilterValuesHierarchy(int filterValueId) throws SQLException {
        StringBuilder hierarchyBuilder = new StringBuilder();
        FilterTable filterTable = getFilterValue(filterValueId);

        if (hasValue(filterTable)) {
            hierarchyBuilder.append(filterTable.getName());
            // The walk ends at a ParentId of 0 or when a parent id has no row; parents with empty
            // names are skipped without ending it.
            while (filterTable != null && filterTable.getParentId() != 0) {
                filterTable = getFilterValue(filterTable.getParentId());
                if (filterTable != null && filterTable.getName() != null && filterTable.getName().length() > 0) {
                    hierarchyBuilder.append(", ").append(filterTable.getName());
                }
            }
        }
        // An unknown id gives an empty string.
        return hierarchyBuilder.toString().trim();
    }

    /**
     * Replaces the filter level definitions with each level's id, name and last saved value.
     */
    public void insertLevelTable(List<FilterLabel> filterLabels) throws SQLException {
        deleteLevelTable();
        if (!hasValue(filterLabels)) {
            return;
        }

        for (FilterLabel filterLabel : filterLabels) {
            FilterLevel filterLevel = new FilterLevel();
            filterLevel.setLevelId(nullSafeInteger(filterLabel.getId()));
            filterLevel.setLevelName(nullSafeString(filterLabel.getName()));
            filterLevel.setSavedValue(nullSafeString(filterLabel.getSavedValue()));
            dao.getFilterLevel().create(filterLevel);
        }
    }

    public List<FilterLevel> getLevelData() throws SQLException {
        QueryBuilder<FilterLevel, Integer> queryBuilder = dao.getFilterLevel().queryBuilder();
        return queryBuilder.query();
    }

    /**
     * Stores the value chosen for one level, bound as a statement argument.
     */
    public void updateValueInLevelTable(String savedValue, Integer levelId) throws SQLException {
        UpdateBuilder<FilterLevel, Integer> builder = dao.getFilterLevel().updateBuilder();
        builder.where().eq("LevelId", levelId);
        builder.updateColumnValue("SavedValue", new SelectArg(savedValue));
        builder.update();
    }

    private void deleteLevelTable() throws SQLException {
        DeleteBuilder<FilterLevel, Integer> deleteBuilder = dao.getFilterLevel().deleteBuilder();
        deleteBuilder.delete();
    }



    @SuppressWarnings("unused")
    public void insertSurveyMasterTable(List<MasterRes> surveyMasterData) throws SQLException {

        // Replaces every survey master row, including any column changed earlier through
        // updateSurveyMaster.
        deleteSurveyMasterTable();

        if (!hasValue(surveyMasterData)) {
            return;
        }

        for (MasterRes masterRes : surveyMasterData) {
            SurveyMasterTable masterTable = new SurveyMasterTable();
            masterTable.setId(nullSafeInteger(masterRes.getId()));
            masterTable.setName(nullSafeString(masterRes.getName()));
            masterTable.setTitle(nullSafeString(masterRes.getTitle()));
            masterTable.setAccessPin(nullSafeString(masterRes.getAccessPin()));
            masterTable.setLayoutType(nullSafeInteger(masterRes.getLayoutType()));
            masterTable.setThankYouMsg(nullSafeString(masterRes.getThankyouMessage()));
            masterTable.setWelcomeScreenMsg(nullSafeString(masterRes.getWelcomeScreenMsg()));
            masterTable.setLoopSurvey(masterRes.getLoopSurvey());
            masterTable.setShowHeader(masterRes.isShowHeader());
            masterTable.setHeaderImageURL(nullSafeString(masterRes.getHeaderImage()));
            masterTable.setWelcomeImageURL(nullSafeString(masterRes.getWelcomeImgUrl()));
            masterTable.setThankYouDuration(nullSafeInteger(masterRes.getThankYouScreenDuration()));
            masterTable.setThankYouImageUrl(nullSafeString(masterRes.getThankYouImageUrl()));
            masterTable.setTimeoutDuration(nullSafeInteger(masterRes.getTimeoutDuration()));
            masterTable.setTimeout(masterRes.isTimeout());
            masterTable.setMasterHeaderText(nullSafeString(masterRes.getHeaderText()));
            masterTable.setUpdatedOn(nullSafeString(masterRes.getUpdatedOn()));
            masterTable.setBackgroundLocationCapture(masterRes.isBackgroundLocationCapture());
            masterTable.setCaptureLocationMandatory(masterRes.isCaptureLocationMandatory());
            masterTable.setGPSLocationAllowManual(masterRes.isGPSLocationAllowManual());
            masterTable.setSubForm(masterRes.isSubForm());
            masterTable.setLanguageId(masterRes.getLanguageId());
            masterTable.setEditable(masterRes.isEditable());
            masterTable.setAutoSaveOnTimeout(masterRes.isAutoSaveOnTimeout());
            dao.getSurveyMaster().create(masterTable);
        }
    }

    @SuppressWarnings("unused")
    public List<SurveyMasterTable> getSurveyMasterData() throws SQLException {
        return dao.getSurveyMaster().queryBuilder().query();
    }

    /**
     * Main-form surveys whose editable flag is false.
     */
    public List<SurveyMasterTable> getSurveyMasterDataIsNotEditable() throws SQLException {
        QueryBuilder<SurveyMasterTable, Integer> qb = dao.getSurveyMaster().queryBuilder();
        Where<SurveyMasterTable, Integer> where = qb.where();

        where.eq("isEditable", false).and().eq("isSubForm", false);
        return  qb.query();
    }

    /**
     * Every survey that is not a sub-form.
     */
    public List<SurveyMasterTable> getMainSurveyMasterData() throws SQLException {
        QueryBuilder<SurveyMasterTable, Integer> qb = dao.getSurveyMaster().queryBuilder();
        qb.where().eq("isSubForm", false);

        return  qb.query();
    }

    @SuppressWarnings("unused")
    public List<SurveyMasterTable> getSurveyMasterData(Integer surveyMasterId) throws SQLException {
        QueryBuilder<SurveyMasterTable, Integer> qb = dao.getSurveyMaster().queryBuilder();
        qb.where().eq("SurveyMasterId", surveyMasterId);
        return  qb.query();
    }

    /**
     * Writes one column of a survey master row; the column name comes from the caller unchecked,
     * while the value is bound as a string argument.
     */
    public void updateSurveyMaster(String columnName, Integer id, String value) throws SQLException {
        UpdateBuilder<SurveyMasterTable, Integer> ub = dao.getSurveyMaster().updateBuilder();
        ub.where().eq("SurveyMasterId", id);
        ub.updateColumnValue(columnName, new SelectArg(value));
        ub.update();
    }

    private void deleteSurveyMasterTable() throws SQLException {
        DeleteBuilder<SurveyMasterTable, Integer> sBuilder = dao.getSurveyMaster().deleteBuilder();
        sBuilder.delete();
    }

    /**
     * Upserts the master row of one form: it first updates rows of the survey whose FormUUID
     * matches or is NULL, and when nothing matched it creates a new row. SurveyStartedOn, SurveyId
     * and LocaleId are written only on creation, so an update keeps the stored start time.
     */
    public void insertMasterForUpload(SurveyAnswerMaster answerMaster) throws SQLException {

        GalreNorUtil.logE("insertMasterForUpload:        " + answerMaster);

        if (!hasValue(answerMaster)) {
            return;
        }

        UpdateBuilder<SurveyAnswerMaster, Integer> sBuilder = dao.getSurveyAnswerMaster().updateBuilder();
        // The clause is SurveyUUID = survey AND (FormUUID IS NULL OR FormUUID = form), so a row
        // stored without a form UUID is matched by any form of the same survey and keeps its NULL
        // form UUID.
        Where<SurveyAnswerMaster, Integer> where = sBuilder.where();
        where.and(where.eq("SurveyUUID", nullSafeString(answerMaster.getSurveyUUID())),
            where.or(where.isNull("FormUUID"), where.eq("FormUUID", nullSafeString(answerMaster.getFormUUID()))));

        sBuilder.updateColumnValue("SurveyEndedOn", new SelectArg(nullSafeString(answerMaster.getSurveyEndedOn())));
        sBuilder.updateColumnValue("UserId", new SelectArg(nullSafeInteger(answerMaster.getUserId())));
        sBuilder.updateColumnValue("FilterColumnId", new SelectArg(nullSafeInteger(answerMaster.getFilterColumnId())));
        sBuilder.updateColumnValue("Latitude", new SelectArg(nullSafeDouble(answerMaster.getLatitude())));
        sBuilder.updateColumnValue("Longitude", new SelectArg(nullSafeDouble(answerMaster.getLongitude())));
        sBuilder.updateColumnValue("UserName", new SelectArg(nullSafeString(answerMaster.getUserName())));
        sBuilder.updateColumnValue("ProjectLanguageId", new SelectArg(nullSafeInteger(answerMaster.getProjectLanguageId())));
        // A null failed flag is written as false, so passing a master with no flag clears an
        // earlier failure.
        sBuilder.updateColumnValue("IsFailed", new SelectArg(answerMaster.getFailed() != null? answerMaster.getFailed() : false));
        sBuilder.updateColumnValue("IsSubForm", new SelectArg(answerMaster.getSubForm() != null? answerMaster.getSubForm() : false));

        // Number of rows changed; 0 means no row for this form exists yet.
        int update = sBuilder.update();

        GalreNorUtil.logE("insertMasterForUpload: update " + update);

        if (update == 0) {
            SurveyAnswerMaster answerMasterTemp = new SurveyAnswerMaster();
            answerMasterTemp.setSurveyStartedOn(nullSafeString(answerMaster.getSurveyStartedOn()));
            answerMasterTemp.setSurveyEndedOn(nullSafeString(answerMaster.getSurveyEndedOn()));
            answerMasterTemp.setSurveyUUID(nullSafeString(answerMaster.getSurveyUUID()));
            answerMasterTemp.setFormUUID(nullSafeString(answerMaster.getFormUUID()));
            answerMasterTemp.setUserId(nullSafeInteger(answerMaster.getUserId()));
            answerMasterTemp.setSurveyId(nullSafeInteger(answerMaster.getSurveyId()));
            answerMasterTemp.setLocaleId(nullSafeInteger(answerMaster.getLocaleId()));
            answerMasterTemp.setFilterColumnId(nullSafeInteger(answerMaster.getFilterColumnId()));
            // Null coordinates are stored as 0.0 when the row is created.
            answerMasterTemp.setLatitude(answerMaster.getLatitude() != null? answerMaster.getLatitude() : 0.0);
            answerMasterTemp.setLongitude(answerMaster.getLongitude() != null? answerMaster.getLongitude() : 0.0);
            answerMasterTemp.setUserName(nullSafeString(answerMaster.getUserName()));
            answerMasterTemp.setProjectLanguageId(nullSafeInteger(answerMaster.getProjectLanguageId()));
            answerMasterTemp.setSubForm(answerMaster.getSubForm() == null? false : answerMaster.getSubForm());

            sBuilder.updateColumnValue("IsFailed", false);

            int create = dao.getSurveyAnswerMaster().create(answerMasterTemp);
            GalreNorUtil.logE("insertMasterForUpload: create " + create);
        }

    }

    /**
     * Rebuilds master rows for the sub-forms of one parent survey from its answers: each distinct
     * form UUID other than the parent's becomes a master row marked as a sub-form, inheriting
     * user, filter, language and locale from the parent, and is written through
     * insertMasterForUpload. Errors are logged, not thrown.
     */
    public void insertSubFormEntriesInSurveyAnswerMaster(SurveyAnswerMaster parentSurveyAnswerMaster) {
        try {
            GalreNorUtil.logD("upgrading insertSubFormEntriesInSurveyAnswerMaster " + parentSurveyAnswerMaster);
            QueryBuilder<AnswerTable, Integer> answerTableIntegerQueryBuilder = dao.getAnswerTable().queryBuilder();
            answerTableIntegerQueryBuilder.distinct().selectColumns("SurveyUUID", "FormUUID", "FormID")
                    .where().eq("SurveyUUID", parentSurveyAnswerMaster.getSurveyUUID())
                    .and().ne("FormUUID", parentSurveyAnswerMaster.getFormUUID());

            List<AnswerTable> answers = answerTableIntegerQueryBuilder.query();

            // Nothing is added when the survey has answers only in the parent's form.
            if(answers.isEmpty()) {
                return;
            }

            // Caches form id to survey id so each form's section lookup runs once; a form with no
            // section row is looked up again each time, since no entry is stored for it.
            HashMap<Integer, Integer> formToSurveyMapper = new HashMap<>();

            for(int i = 0; i < answers.size(); i++) {
                AnswerTable answer = answers.get(i);

                if (formToSurveyMapper.get(answer.getFormId()) == null) {
                    fetchSurveyIdForFormId(formToSurveyMapper, answer.getFormId());
                }

                SurveyAnswerMaster repSurveyAnswerMaster = new SurveyAnswerMaster();
                repSurveyAnswerMaster.setSurveyUUID(answer.getSurveyUUID());
                repSurveyAnswerMaster.setFormUUID(answer.getFormUUID());
                repSurveyAnswerMaster.setSubForm(true);
                repSurveyAnswerMaster.setFailed(false);
                repSurveyAnswerMaster.setFilterColumnId(parentSurveyAnswerMaster.getFilterColumnId());
                repSurveyAnswerMaster.setProjectLanguageId(parentSurveyAnswerMaster.getProjectLanguageId());
                repSurveyAnswerMaster.setLocaleId(parentSurveyAnswerMaster.getLocaleId());
                // Null when the form has no section row.
                repSurveyAnswerMaster.setSurveyId(formToSurveyMapper.get(answer.getFormId()));
                repSurveyAnswerMaster.setUserId(parentSurveyAnswerMaster.getUserId());
                repSurveyAnswerMaster.setUserName(parentSurveyAnswerMaster.getUserName());

                QueryBuilder<AnswerTable, Integer> answerTableIntegerQueryBuilder1 = dao.getAnswerTable().queryBuilder();
                Where<AnswerTable, Integer> integerWhere = answerTableIntegerQueryBuilder1.where();
                integerWhere.eq("SurveyUUID", answer.getSurveyUUID())
                        .and().eq("FormUUID", answer.getFormUUID())
                        .and().lt("QuestionId", 0);


                // The lt 0 filter limits this second query to the timing and location rows of the
                // sub-form.
                List<AnswerTable> answerTables = answerTableIntegerQueryBuilder1.query();

                // Negative question ids hold the form's start time, end time, latitude and longitude
                for (int j = 0; j < answerTables.size(); j++) {
                    if (answerTables.get(j).getQuestionId() == -1) {
                        repSurveyAnswerMaster.setSurveyStartedOn(answerTables.get(j).getAnswer());
                    } else if (answerTables.get(j).getQuestionId() == -2) {
                        repSurveyAnswerMaster.setSurveyEndedOn(answerTables.get(j).getAnswer());
                    } else if (answerTables.get(j).getQuestionId() == -3) {
                        // Unparsable coordinates give null here, and insertMasterForUpload then
                        // writes its null-safe default on update or 0.0 on creation.
                        repSurveyAnswerMaster.setLatitude(parseDouble(answerTables.get(j).getAnswer(), null));
                    } else if (answerTables.get(j).getQuestionId() == -4) {
                        repSurveyAnswerMaster.setLongitude(parseDouble(answerTables.get(j).getAnswer(), null));
                    }
                }

                // The upsert is keyed by the sub-form's survey and form UUID, so running this
                // again for the same survey updates the rows instead of duplicating them.
                insertMasterForUpload(repSurveyAnswerMaster);
            }

        } catch (SQLException e) {
            GalreNorUtil.logE(e);
        }

    }

    /**
     * Removes the sub-form master rows of a survey and keeps its main row; errors are only logged.
     */
    public void deleteSubFormMasterEntries(final String surveyUUID) {
        try {
            DeleteBuilder<SurveyAnswerMaster, Integer> surveyAnswerMasterIntegerDeleteBuilder = dao.getSurveyAnswerMaster().deleteBuilder();
            surveyAnswerMasterIntegerDeleteBuilder.where().eq("SurveyUUID", surveyUUID)
                    .and().eq("IsSubForm", true);
            surveyAnswerMasterIntegerDeleteBuilder.delete();
        } catch (SQLException e) {
            GalreNorUtil.logE(e);
        }
    }

    /**
     * Copies the main form's end time onto every sub-form master row of the same survey, so
     * getPendingAnswerMastersForUpload treats them as completed too.
     */
    public void setEndDateToSubForms(final SurveyAnswerMaster surveyAnswerMaster) {
        try {
            UpdateBuilder<SurveyAnswerMaster, Integer> surveyAnswerMasterIntegerUpdateBuilder = dao.getSurveyAnswerMaster().updateBuilder();
            surveyAnswerMasterIntegerUpdateBuilder.updateColumnValue("SurveyEndedOn", new SelectArg(surveyAnswerMaster.getSurveyEndedOn()));
            surveyAnswerMasterIntegerUpdateBuilder.where().eq("SurveyUUID", surveyAnswerMaster.getSurveyUUID()).and()
                    .eq("IsSubForm", true);
            surveyAnswerMasterIntegerUpdateBuilder.update();
        } catch (SQLException e) {
            GalreNorUtil.logE(e);
        }
    }

    /**
     * Maps a form id to the SurveyMasterId of its first section row; nothing is stored when no
     * section row exists.
     */
    private void fetchSurveyIdForFormId(HashMap<Integer, Integer> formToSurveyMapper, Integer formId) throws SQLException {
        GalreNorUtil.logD("DatabaseManagerinsert fetchSurveyIdForFormId() called with: formId = [" + formId + "]");

        QueryBuilder<SectionsTable, Integer> sectionsTableIntegerQueryBuilder = dao.getSectionsTable().queryBuilder();
        Where<SectionsTable, Integer> sectionsTableIntegerWhere = sectionsTableIntegerQueryBuilder.where();
        sectionsTableIntegerWhere.eq("FormId", formId);
        SectionsTable firstMaster = sectionsTableIntegerQueryBuilder.queryForFirst();
        if (firstMaster != null) {
            formToSurveyMapper.put(formId, firstMaster.getSurveyMasterId());
        }


    }

    /**
     * Incomplete masters of the logged-in user; the chained calls group as (SurveyEndedOn IS NULL
     * OR SurveyEndedOn = '') AND UserId = user. A stored login response is required, as its user
     * id is read directly.
     */
    public List<SurveyAnswerMaster> getAnswerMastersForIncompleteUpload() throws SQLException {

        LoginRes loginResponse = GalreNorSharedPreferences.getLoginRes();

        QueryBuilder<SurveyAnswerMaster, Integer> qb = dao.getSurveyAnswerMaster().queryBuilder();
        qb.where().isNull("SurveyEndedOn")
                .or().eq("SurveyEndedOn", "")
                .and()
                .eq("UserId", loginResponse.getUserId());

        return  qb.query();
    }

    /**
     * Same filter as getAnswerMastersForIncompleteUpload: incomplete masters of the logged-in
     * user.
     */
    public List<SurveyAnswerMaster> getAnswerMastersForIsNotEditable() throws SQLException {

        LoginRes loginResponse = GalreNorSharedPreferences.getLoginRes();

        QueryBuilder<SurveyAnswerMaster, Integer> qb = dao.getSurveyAnswerMaster().queryBuilder();
        qb.where().isNull("SurveyEndedOn")
                .or().eq("SurveyEndedOn", "")
                .and()
                .eq("UserId", loginResponse.getUserId());

        return  qb.query();
    }

    /**
     * Completed masters of every user, failed or not.
     */
    public List<SurveyAnswerMaster> getAnswerMastersForUpload() throws SQLException {
        QueryBuilder<SurveyAnswerMaster, Integer> qb = dao.getSurveyAnswerMaster().queryBuilder();
        qb.where().isNotNull("SurveyEndedOn")
                .and()
                .ne("SurveyEndedOn", "");

        return qb.query();
    }

    /**
     * Completed masters not marked as failed, in upload order.
     */
    public List<SurveyAnswerMaster> getPendingAnswerMastersForUpload() throws SQLException {
        QueryBuilder<SurveyAnswerMaster, Integer> qb = dao.getSurveyAnswerMaster().queryBuilder();
        qb.where().isNotNull("SurveyEndedOn")
                .and()
                .ne("SurveyEndedOn", "")
                .and()
                .eq("IsFailed", false);

        // Sorted by survey UUID, then sub-forms before the main form because true sorts above
        // false in descending order, then by start time; a survey with a main form and two
        // sub-forms yields the sub-forms, oldest first, and then the main form.
        qb.orderBy("SurveyUUID", true)
        .orderBy("IsSubForm", false)
        .orderBy("SurveyStartedOn", true);

        return qb.query();
    }

    /**
     * Count of the rows getPendingAnswerMastersForUpload returns.
     */
    public long getPendingAnswerMastersForUploadCount() throws SQLException {
        QueryBuilder<SurveyAnswerMaster, Integer> qb = dao.getSurveyAnswerMaster().queryBuilder();
        qb.where()
                .isNotNull("SurveyEndedOn")
                .and()
                .ne("SurveyEndedOn", "")
                .and()
                .eq("IsFailed", false);
        return  qb.countOf();
    }

    /**
     * Count of completed masters marked as failed.
     */
    public long getFailedAnswerMastersForUploadCount() throws SQLException {
        QueryBuilder<SurveyAnswerMaster, Integer> qb = dao.getSurveyAnswerMaster().queryBuilder();
        qb.where().isNotNull("SurveyEndedOn")
                .and()
                .ne("SurveyEndedOn", "")
                .and()
                .eq("IsFailed", true);
        return  qb.countOf();
    }

    /**
     * Sets IsFailed to value only on rows holding the opposite value, so rows where it is NULL are
     * not touched; value false clears every failed row.
     */
    public void updateIsFailedFlagForAllRecords(boolean value) throws SQLException {
        UpdateBuilder<SurveyAnswerMaster, Integer> ub = dao.getSurveyAnswerMaster().updateBuilder();
        ub.where()
                .eq("IsFailed", !value);
        ub.updateColumnValue("IsFailed", value);
        ub.update();
    }

    /**
     * Sets IsFailed to false on every master row, with no filter; the version-nine step calls it
     * right after adding the column.
     */
    private void updateIsFailedFlagForOldRecords() throws SQLException {
        UpdateBuilder<SurveyAnswerMaster, Integer> ub = dao.getSurveyAnswerMaster().updateBuilder();
        ub.updateColumnValue("IsFailed", false);
        ub.update();
    }

    /**
     * Fills AndBlock on every existing filtering row with one fixed value.
     */
    private void updateAndBlockForOldRecords() throws SQLException {
        UpdateBuilder<AnswerFiltering, Integer> ub = dao.getAnswerFiltering().updateBuilder();
        ub.updateColumnValue("AndBlock", "#FFFFFF");
        ub.update();
    }

    /**
     * Only rows of FilterType 1 or higher are changed; FilterType 0 rows keep their dependent id.
     */
    private void updateForwardingQuestionId() throws SQLException {
        UpdateBuilder<AnswerFiltering, Integer> ub = dao.getAnswerFiltering().updateBuilder();
        ub.where().gt("FilterType", 0);
        // Copies the dependent question id column into the forwarding question id column
        ub.updateColumnExpression("ForwardingQuestionId", "DependentQuestionId");
        ub.update();
    }

    /**
     * Zeros DependentQuestionId on the same rows; it runs after updateForwardingQuestionId so the
     * id has already been copied.
     */
    private void updateDependentQuestionId() throws SQLException {
        UpdateBuilder<AnswerFiltering, Integer> ub = dao.getAnswerFiltering().updateBuilder();
        ub.where().gt("FilterType", 0);
        ub.updateColumnValue("DependentQuestionId", 0);
        ub.update();
    }

    @SuppressWarnings("unused")
    public List<SurveyAnswerMaster> getAnswerMastersForSurveyId(Integer surveyId) throws SQLException {
        QueryBuilder<SurveyAnswerMaster, Integer> qb = dao.getSurveyAnswerMaster().queryBuilder();
        qb.where()
            .isNotNull("SurveyEndedOn")
            .and()
            .ne("SurveyEndedOn", "")
            .and()
            .eq("SurveyId", surveyId);
        return qb.query();
    }


    /**
     * Finds every survey that shares a survey UUID with the given one: the inner query collects
     * UUIDs that have a master for surveyId, the middle one the survey ids of all masters under
     * those UUIDs, and the outer one their names. With main survey 5 and sub-form survey 9 filled
     * under the same UUID, asking for 5 returns both.
     */
    public List<SurveyMasterTable> getAllRelatedSurveyMasterTable(Integer surveyId) throws SQLException {
        List<String[]> surveyMasterTable = dao.getSurveyMaster().queryRaw("select SurveyMasterName, surveyMasterId FROM SurveyMasterTable where surveyMasterId IN (select DISTINCT SurveyId from SurveyAnswerMaster where surveyUUID IN (select DISTINCT Surveyuuid from SurveyAnswerMaster where surveyId = "
                + surveyId + "))").getResults();

        List<SurveyMasterTable> surveyMasterList = new ArrayList<>();
        for (String[] queryResult: surveyMasterTable) {
            // Each raw row comes back as strings in select order, name then id, so the id is
            // parsed before building the partial SurveyMasterTable.
            surveyMasterList.add(new SurveyMasterTable(Integer.parseInt( queryResult[1]), queryResult[0]));
        }

        return surveyMasterList;
    }

    /**
     * Main-form masters of the survey, complete or not.
     */
    public List<SurveyAnswerMaster> getAllAnswerMastersForSurveyId(Integer surveyId) throws SQLException {
        QueryBuilder<SurveyAnswerMaster, Integer> qb = dao.getSurveyAnswerMaster().queryBuilder();

        qb.where().eq("SurveyId", surveyId).and()
                .eq("IsSubForm", false);
        return qb.query();
    }

    @SuppressWarnings("unused")
    public void deleteSurveyAnswerMasterTable(String surveyUUID, String formUUID, boolean deleteSingleForm) throws SQLException {
        DeleteBuilder<SurveyAnswerMaster, Integer> sBuilder = dao.getSurveyAnswerMaster().deleteBuilder();
        if (deleteSingleForm || formUUID != null) {
            sBuilder.where().eq("SurveyUUID", surveyUUID)
                .and()
                .eq("FormUUID", formUUID);
        } else {
            sBuilder.where().eq("SurveyUUID", surveyUUID);
        }
        sBuilder.delete();
    }

    /**
     * Deletes every master row; deleteAllCollectedData calls it.
     */
    private void deleteSurveyAnswerMasterTable() throws SQLException {
        DeleteBuilder<SurveyAnswerMaster, Integer> sBuilder = dao.getSurveyAnswerMaster().deleteBuilder();
        sBuilder.delete();
    }

    /**
     * Replaces the answer of one question in one form instance: when no metadata is passed, the
     * metadata of the stored answer is read first and carried over, then the old row is deleted
     * and a new one created.
     */
    public void insertAnswerIntoDatabase(Integer questionId, String answer, String metaData, SurveyAnswerMaster surveyAnswerMaster, Integer formNo, Integer formId) throws SQLException {

        if (metaData == null) {
            // Must run before the delete below, which removes the row holding this metadata.
            metaData = getAnswerMetaDataString(questionId, surveyAnswerMaster.getSurveyUUID(), surveyAnswerMaster.getFormUUID(), formNo);
        }

        // The delete key is survey UUID, form UUID, form number and question id; formId is stored
        // on the row but is not part of the key.
        deleteAnswerFromDatabase(questionId, surveyAnswerMaster.getSurveyUUID(), surveyAnswerMaster.getFormUUID(), formNo);

        AnswerTable answerTable = new AnswerTable();
        answerTable.setSurveyUUID(nullSafeString(surveyAnswerMaster.getSurveyUUID()));
        answerTable.setFormUUID(nullSafeString(surveyAnswerMaster.getFormUUID()));
        answerTable.setFormNo(nullSafeInteger(formNo));
        answerTable.setFormId(nullSafeInteger(formId));
        answerTable.setQuestionId(nullSafeInteger(questionId));
        answerTable.setAnswer(nullSafeString(answer));
        answerTable.setMetaData(nullSafeString(metaData));
        answerTable.setUserId(nullSafeInteger(surveyAnswerMaster.getUserId()));
        answerTable.setUserName(nullSafeString(surveyAnswerMaster.getUserName()));
        answerTable.setProjectLanguageId(nullSafeInteger(surveyAnswerMaster.getProjectLanguageId()));

        dao.getAnswerTable().create(answerTable);

    }

    /**
     * Builds one upload request for a survey, or for one form of it when formUUID is set, and
     * returns null when no answer row matches. User fields come from the first matching row, and
     * all matching rows become the request's answer list.
     */
    public AnswerUploadReq getAnswerForUpload(String surveyUUID, String formUUID) throws SQLException {
        AnswerUploadReq answerUploadReq = null;

        QueryBuilder<AnswerTable, Integer> qb = dao.getAnswerTable().queryBuilder();

        if (formUUID == null) {
            qb.where().eq("SurveyUUID", surveyUUID);
        } else {
            qb.where().eq("SurveyUUID", surveyUUID)
                    .and()
                    .eq("FormUUID", formUUID);
        }
        AnswerTable answerTable = qb.queryForFirst();
        if (answerTable != null) {
            answerUploadReq = new AnswerUploadReq();
            // The answer models are collected on the first row's own list and then handed to the
            // request.
            answerTable.getSurveyAnswerRawApiModels().addAll(getSurveyAnswerApiModel(surveyUUID, formUUID));
            answerUploadReq.setUserId(answerTable.getUserId());
            answerUploadReq.setUserName(answerTable.getUserName());
            // The project language id is sent as text, or as an empty string when the first row
            // has none.
            answerUploadReq.setProjectLanguageId(hasValue(answerTable.getProjectLanguageId()) ? String.valueOf(answerTable.getProjectLangId()) : "");
            answerUploadReq.setSurveyAnswerRawApiModels(answerTable.getSurveyAnswerRawApiModels());
            answerUploadReq.setUserId(answerTable.getUserId());
        }
        return answerUploadReq;
    }


    /**
     * Form UUID of the first answer of this form id within the survey, or null when the form has
     * no answers there.
     */
    public  String getFormUUIDForSurveyGUID( Integer formId, String surveyUUID)
            throws SQLException {

        QueryBuilder<AnswerTable, Integer> queryBuilder = dao.getAnswerTable()
                .queryBuilder();
        queryBuilder.where().eq("SurveyUUID", surveyUUID).and()
                .eq( "FormID", formId);
        AnswerTable answerTable = queryBuilder.queryForFirst();
        if (answerTable != null) {
            return answerTable.getFormUUID();
        } else {
            return null;
        }
    }

    /**
     * Form UUID of the first answer row, across all surveys, whose Answer equals templateId, or
     * null.
     */
    public  String getFormUUIDForMasterQuestion( Integer templateId, Integer surveyMasterId)
            throws SQLException {
        QueryBuilder<AnswerTable, Integer> queryBuilder = dao.getAnswerTable().queryBuilder();
        queryBuilder.where().eq("Answer", templateId);
        AnswerTable answerTable = queryBuilder.queryForFirst();
        if (answerTable != null) {
            return answerTable.getFormUUID();
        } else {
            return null;
        }
    }

    /**
     * get List of SurveyAnswerMaster of the logged in user whose SurveyEndedOn is neither null nor empty
     *
     * @return
     * @throws SQLException
     */
    public List<SurveyAnswerMaster> getAnswerMastersForPendingUpload() throws SQLException {
        LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
        QueryBuilder<SurveyAnswerMaster, Integer> queryBuilder = dao
                .getSurveyAnswerMaster().queryBuilder();
        queryBuilder.where().isNotNull("SurveyEndedOn")
                .and().ne("SurveyEndedOn", "").and()
                .eq("UserId", loginRes.getUserId());
        return queryBuilder.query();
    }

    /**
     * get List of SurveyMasterTable whose isEditable is false
     *
     * @return
     * @throws SQLException
     */
    public List<SurveyMasterTable> getEditableSurveyMasterData() throws SQLException {
        QueryBuilder<SurveyMasterTable, Integer> queryBuilder = dao
                .getSurveyMaster().queryBuilder();
        queryBuilder.where().eq("isEditable",
                false);
        return queryBuilder.query();
    }

    /**
     * get next FormNo (Max FormNo + 1) for parentQuestionId   @param parentQuestionId, parentFormUUID, surveyUUID
     *
     * @return
     */
    public Integer getNextFormNo(String surveyUUID, String parentFormUUID, Integer parentQuestionId) {
        GalreNorUtil.logD("getNextFormNo() called with: " +
                "surveyGuid = [" + surveyUUID + "], parentFormUUID = [" + parentFormUUID + "], " +
                "parentQuestionId = [" + parentQuestionId + "]");
        int dataCount = 1;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("Select MAX(").append("FormNo");
            sb.append(") as MaxVal from ").append("AnswerTable")
                    .append(" WHERE ").append("SurveyUUID")
                    .append(" = ?")
                    .append(" AND ").append("Answer").append(" = ?")
                    .append(" AND ").
                    append("FormUUID").append(" != ?");
            // Arguments go through String.valueOf, so a null parent form UUID is compared with the
            // text null.
            CloseableIterator<String[]> iterator = dao.getAnswerTable()
                    .queryRaw(sb.toString(), String.valueOf(surveyUUID), String.valueOf(parentQuestionId),
                            String.valueOf(parentFormUUID)).closeableIterator();
            // MAX over no rows still returns one row holding NULL, which the null check below
            // turns into 1.
            if (iterator == null || !iterator.hasNext()) {
                return 1;
            }
            try {
                String[] resultArray = iterator.next();
                if (resultArray == null || resultArray.length == 0 || resultArray[0] == null) {
                    return 1;
                }
                dataCount = 1 + Integer.parseInt(resultArray[0]);
            } finally {
                // Closed in the finally block, including when 1 is returned from inside the try.
                iterator.close();
            }
            GalreNorUtil.logD("DatabaseManager getNextFormNo: " + dataCount);
        } catch (Exception e) {
            // Any error, a non-numeric maximum included, is logged and the initial value 1 is
            // returned.
            GalreNorUtil.logE("getNextFormNo: ", e);
        }
        return dataCount;
    }

    /**
     * Distinct earlier answers to this question in this form across all stored surveys, sorted
     * case-insensitively through SQLite's NOCASE collation.
     */
    public List<String> getAutocompleteForQuestion( int questionId, int formId) throws SQLException {
        QueryBuilder<AnswerTable, Integer> queryBuilder = dao.getAnswerTable().queryBuilder().distinct()
                .selectColumns("Answer");
        queryBuilder.where().eq("QuestionId", questionId).and().eq("FormID", formId);
        queryBuilder.orderByRaw("Answer"
                + " COLLATE NOCASE");
        List<AnswerTable> resultAnswers = queryBuilder.query();

        List<String> autoCompleteResult = new ArrayList<>();
        for (AnswerTable a : resultAnswers) {
            autoCompleteResult.add(a.getAnswer());
        }

        return autoCompleteResult;
    }

    /**
     * get List of SurveyAnswerRawApiModel for SurveyUUID
     *
     * @param surveyUUID
     * @return
     * @throws SQLException
     */
    private List<AnswerUploadReq.SurveyAnswerRawApiModel> getSurveyAnswerApiModel(String surveyUUID, String formUUID)
            throws SQLException {
        // Maps every answer row of the survey, or of one form when formUUID is set, to an upload
        // model with answer, form UUID, form id, question id and form number, negative pseudo
        // questions included.
        Log.d(Constants.TAG, "DatabaseManager getSurveyAnswerApiModel() called with: surveyUUID = [" + surveyUUID + "], formUUID = [" + formUUID + "]");
        QueryBuilder<AnswerTable, Integer> queryBuilder = dao
                .getAnswerTable().queryBuilder();
        if (formUUID == null) {
            queryBuilder.where().eq("SurveyUUID", surveyUUID);
        } else {
            queryBuilder.where().eq("SurveyUUID", surveyUUID).and().eq("FormUUID", formUUID);
        }
        List<AnswerTable> answer = queryBuilder.query();
        List<AnswerUploadReq.SurveyAnswerRawApiModel> surveyAnswerApiModelList = new ArrayList<>();
        for (AnswerTable a : answer) {
            // The model is an inner class, so each one needs an enclosing AnswerUploadReq; a fresh
            // instance supplies it.
            AnswerUploadReq.SurveyAnswerRawApiModel answerApiModel = new AnswerUploadReq().new SurveyAnswerRawApiModel();
            answerApiModel.setAnswer(a.getAnswer());
            answerApiModel.setFormGUID(a.getFormUUID());
            answerApiModel.setFormId(a.getFormId());
            answerApiModel.setQuestionId(a.getQuestionId());
            answerApiModel.setFormNo(a.getFormNo());
            surveyAnswerApiModelList.add(answerApiModel);
        }
        return surveyAnswerApiModelList;
    }

    /**
     * get Identifier Answer of active survey
     *
     * @param surveyUUID, questionId
     * @return
     * @throws SQLException
     */
    public AnswerTable getSurveyIdentifierAnswerOfSurvey( String surveyUUID, Integer questionId)
            throws SQLException {
        // The answer to the question anywhere in the survey, from any form, or null when there is
        // none.
        QueryBuilder<AnswerTable, Integer> queryBuilder = dao.getAnswerTable()
                .queryBuilder();
        queryBuilder.orderBy("QuestionId", true);

        queryBuilder.where().eq("SurveyUUID", surveyUUID).and().eq("QuestionId", questionId);
        AnswerTable answerTable = queryBuilder.queryForFirst();
        return answerTable;
    }

    /**
     * Update the answer of a question in the answer table
     */
    public void insertResponseStringIntoAnswerTableAsAnswer( String surveyUUID,
                                                             String formUUID, Integer questionId, final String answer) throws SQLException {
        // Overwrites the Answer text of existing rows for this survey, form and question without
        // creating one; when no row matches, only an error log is written.
        Log.d(Constants.TAG,
                "DatabaseManageraaaaaa insertResponseStringIntoAnswerTableAsAnswer() called with: "+
                        "surveyUUID = [" + surveyUUID + "], formUUID = [" + formUUID + "], questionId = [" + questionId + "], answer = [" + answer + "]");
        final UpdateBuilder<AnswerTable, Integer> queryBuilder = dao.getAnswerTable()
                .updateBuilder();
        queryBuilder.updateColumnValue("Answer", new SelectArg(answer));
        queryBuilder.where().eq("SurveyUUID", surveyUUID).and()
                .eq("FormUUID", formUUID).and().eq("QuestionId", questionId);
        // Number of rows changed, which covers every form number under that form UUID.
        int status = queryBuilder.update();
        if(status == 0) {
            Log.e(Constants.TAG, "DatabaseManager insertResponseStringIntoAnswerTableAsAnswer: NOT FOUND  called with: " +
                    "surveyUUID = [" + surveyUUID + "], formUUID = [" + formUUID + "], questionId = [" + questionId + "], answer = [" + answer + "]");
        }
    }

    public AnswerTable getAnswerForQuestionId( Integer questionId, String surveyGUID,
                                               String formUUID, Integer formNo, Integer formId)
            throws SQLException {
        // The exact row for one question in one form instance, matched on all five keys, or null.
        QueryBuilder<AnswerTable, Integer> queryBuilder = dao
                .getAnswerTable().queryBuilder();
        queryBuilder.where().eq("QuestionId", questionId).and()
                .eq("SurveyUUID", surveyGUID).and()
                .eq("FormUUID", formUUID).and()
                .eq("FormNo", formNo).and().eq("FormID", formId);

        return queryBuilder.queryForFirst();

    }

    /**
     * place holder
     **/

    public QuestionTable getQuestionWithPlaceHolder(String placeHolder, boolean isForAverageForm)
            throws SQLException {
        // answer type codes whose answers can replace a placeholder
        List<Integer> answertypes = new ArrayList<Integer>();
        // Looks up, in the working question table, the question whose VariableName is the
        // placeholder, whose answer type is in this list and whose TemplateType is 0; the result
        // is null when nothing matches.
        answertypes.add(3);
        answertypes.add(4);
        answertypes.add(1);
        answertypes.add(5);
        answertypes.add(8);
        answertypes.add(7);
        answertypes.add(9);
        answertypes.add(17);
        answertypes.add(18);
        answertypes.add(19);
        answertypes.add(22);
        answertypes.add(23);
        answertypes.add(36);
        answertypes.add(24);
        answertypes.add(27);
        answertypes.add(32);
        answertypes.add(35);
        answertypes.add(38);
        answertypes.add(42);
        answertypes.add(40);
        // Average forms also accept answer types 6, 10, 20 and 41.
        if (isForAverageForm ) {
            answertypes.add(6);

            answertypes.add(10);
            answertypes.add(20);
            answertypes.add(41);
        }

        QueryBuilder<QuestionTable, Integer> queryBuilder = dao
                .getQuestionTable().queryBuilder();
        queryBuilder.where()
                .eq("VariableName", placeHolder).and()
                .in("AnswerTypeCodeId", answertypes).and()
                .eq("TemplateType", 0);
        return queryBuilder.queryForFirst();

    }

    public AllQuestionsTable getQuestionWithPlaceHolder(String placeHolder,  int master_form_id)
            throws SQLException {
        // answer type codes whose answers can replace a placeholder
        List<Integer> answertypes = new ArrayList<Integer>();
        // Same lookup against the full catalog, limited to one form, with 6, 10, 20 and 41 always
        // accepted.
        answertypes.add(3);
        answertypes.add(4);
        answertypes.add(1);
        answertypes.add(5);
        answertypes.add(8);
        answertypes.add(7);
        answertypes.add(9);
        answertypes.add(17);
        answertypes.add(18);
        answertypes.add(19);
        answertypes.add(22);
        answertypes.add(23);
        answertypes.add(36);
        answertypes.add(24);
        answertypes.add(27);
        answertypes.add(32);
        answertypes.add(35);
        answertypes.add(42);
        answertypes.add(38);
        answertypes.add(40);
        answertypes.add(41);
        answertypes.add(6);
        answertypes.add(10);
        answertypes.add(20);
        QueryBuilder<AllQuestionsTable, Integer> queryBuilder = dao
                .getAllQuestionsTable().queryBuilder();
        queryBuilder.where()
                .eq("VariableName", placeHolder).and()
                .in("AnswerTypeCodeId", answertypes).and().eq("FormId", master_form_id).and().eq("TemplateType", 0);
        return queryBuilder.queryForFirst();

    }
    public QuestionTable getQuestionWithPlaceHolderForWeight(String placeHolder)
            throws SQLException {

        // Placeholder lookup for weights in the working table: the answer type must be in
        // answerTypes and the TemplateType in templates.
        List<Integer> templates = new ArrayList<Integer>();
        templates.add(0);
        templates.add(3);
        templates.add(4);
        templates.add(5);
        templates.add(6);
        templates.add(19);
        templates.add(20);

        List<Integer> answerTypes = new ArrayList<>();
        answerTypes.add(5);
        answerTypes.add(8);
        answerTypes.add(40);
        answerTypes.add(7);
        answerTypes.add(9);
        answerTypes.add(6);
        answerTypes.add(10);
        answerTypes.add(20);
        answerTypes.add(41);
        answerTypes.add(23);
        answerTypes.add(36);
        answerTypes.add(32);
        answerTypes.add(18);
        answerTypes.add(19);
        answerTypes.add(1);
        answerTypes.add(3);
        answerTypes.add(4);

        QueryBuilder<QuestionTable, Integer> queryBuilder = dao
                .getQuestionTable().queryBuilder();
        queryBuilder.where().eq("VariableName", placeHolder).and()
                .in("AnswerTypeCodeId", answerTypes).and()
                .in("TemplateType", templates);
        return queryBuilder.queryForFirst();

    }

    public QuestionTable getQuestionWithPlaceHolderCheckBoxCount(String placeHolder)
            throws SQLException {
        // The list named templates is matched against AnswerTypeCodeId, together with TemplateType
        // 0.
        List<Integer> templates = new ArrayList<Integer>();
        templates.add(6);
        templates.add(10);
        templates.add(20);
        templates.add(41);
        templates.add(37);

        QueryBuilder<QuestionTable, Integer> queryBuilder = dao
                .getQuestionTable().queryBuilder();
        queryBuilder.where().eq("VariableName", placeHolder).and()
                .in("AnswerTypeCodeId", templates).and()
                .eq("TemplateType", 0);
        return queryBuilder.queryForFirst();

    }

    public List<QuestionTable> getQuestionsWithFormulaContainingGivenVariableName(String placeHolder)
            throws SQLException {
        // Questions with info field type 12 whose formula references the variable: placeholder age
        // gives the pattern %{{age}}%. A % or _ in the variable name acts as a LIKE wildcard.
        final QueryBuilder<QuestionTable, Integer> qb = dao.getQuestionTable().queryBuilder();
        qb.where().like("Formula", "%{{" + placeHolder + "}}%").and().eq("InfoFieldType", 12);
        return qb.query();
    }

    /**
     * get display answer for sub forms
     * @param parentQuestionUUID, formUUIDs, surveyGUID
     * @return
     * @throws SQLException
     */
    public List<AnswerTable> getSubFormDisplayAnswersForQuestionId(
            String parentQuestionUUID, Set<String> formUUIDs, String surveyGUID)
            throws SQLException {
        // Stored answers of one question across a set of sub-form instances, ordered by form
        // number.
        QueryBuilder<AnswerTable, Integer> queryBuilder = dao
                .getAnswerTable().queryBuilder();
        queryBuilder.where().eq("QuestionId", parentQuestionUUID).and()
                .eq("SurveyUUID", surveyGUID).and()
                .eq("QuestionId", parentQuestionUUID).and()
                .in("FormUUID", formUUIDs);
        queryBuilder.orderBy("FormNo", true);


        return queryBuilder.query();
    }

    /**
     * get display images for sub forms
     * @param parentQuestionId, formUUIDs, surveyGUID
     * @return
     * @throws SQLException
     */
    public List<MediaTable> getSubFormDisplayImagesForQuestionId(String parentQuestionId,
                                                                 Set<String> formUUIDs, String surveyGUID) throws SQLException {
        // Media rows of one question across a set of sub-form instances.
        QueryBuilder<MediaTable, Integer> queryBuilder = dao
                .getMediaTable().queryBuilder();
        queryBuilder.where().eq("QuestionId", parentQuestionId).and()
                .eq("SurveyUUID", surveyGUID).and()
                .eq("QuestionId", parentQuestionId).and()
                .in("FormUUID", formUUIDs);
        return queryBuilder.query();

    }

    public Map<Integer, QuestionAnswer> getAnswerForQuestionIds(List<Integer> questionIds,
                                                                List<String> formUUIDs)
            throws SQLException {
        // Answers of several questions across several forms, keyed by question id; when a question
        // has rows in more than one form, the last row returned replaces the earlier ones.
        QueryBuilder<AnswerTable, Integer> queryBuilder = dao
                .getAnswerTable().queryBuilder();
        queryBuilder.where()
                .in("QuestionId", questionIds).and()
                .in("FormUUID", formUUIDs);
        List<AnswerTable> answerList = queryBuilder.query();
        Map<Integer, QuestionAnswer> map = new HashMap<>();
        for (AnswerTable answer : answerList) {
            map.put(answer.getQuestionId(), new QuestionAnswer(answer.getQuestionId(), answer.getAnswer()));
        }
        return map;
    }

    public void deleteAnswerFromDatabase(Integer questionId,
                                         SurveyAnswerMaster surveyAnswerMaster, int formNo)
            throws SQLException {

        // Deletes one question's answer in one form instance; a null master does nothing.
        if (surveyAnswerMaster != null) {
            DeleteBuilder<AnswerTable, Integer> deleteBuilder = dao
                    .getAnswerTable().deleteBuilder();
            deleteBuilder.where().eq("QuestionId", questionId)
                    .and()
                    .eq("SurveyUUID",
                            surveyAnswerMaster.getSurveyUUID()).and()
                    .eq("FormUUID", surveyAnswerMaster.getFormUUID())
                    .and().eq("FormNo", formNo);
            deleteBuilder.delete();
        }

    }

    public void deleteAnswerTable(String surveyGUID, String formUUID)
            throws SQLException {
        // Deletes a survey's answers, or only one form's when formUUID is given.
        DeleteBuilder<AnswerTable, Integer> deleteBuilder = dao
                .getAnswerTable().deleteBuilder();
        if (formUUID == null) {
            deleteBuilder.where().eq("SurveyUUID", surveyGUID);
        } else {
            deleteBuilder.where().eq("SurveyUUID", surveyGUID)
                    .and().eq("FormUUID", formUUID);
        }

        deleteBuilder.delete();

    }

    public void deleteAnswerTableForAllSubFormsOfMasterForm(String surveyGUID,
                                                            String masterFormUUID, Set<String> setSubForUUID) throws SQLException {
        // Deletes answers of the listed sub-form UUIDs in the survey, never those of the master
        // form even if its UUID is in the set.
        DeleteBuilder<AnswerTable, Integer> deleteBuilder = dao
                .getAnswerTable().deleteBuilder();
        deleteBuilder.where().eq("SurveyUUID", surveyGUID).and()
                .ne("FormUUID", masterFormUUID).and()
                .in("FormUUID", setSubForUUID);
        deleteBuilder.delete();
    }

    private void deleteAnswerTable() throws SQLException {
        // Deletes every answer row; deleteAllCollectedData calls it.
        DeleteBuilder<AnswerTable, Integer> deleteBuilder = dao
                .getAnswerTable().deleteBuilder();
        deleteBuilder.delete();

    }

    public void deleteAnswerTableForForm(String formUUID)
            throws SQLException {
        // Deletes all answers of a form UUID, whatever their survey or form number.
        DeleteBuilder<AnswerTable, Integer> deleteBuilder = dao
                .getAnswerTable().deleteBuilder();
        deleteBuilder.where().eq("FormUUID", formUUID);
        deleteBuilder.delete();

    }

    private void deleteAnswerTable(Boolean withFormUUID, String surveyGUID,
                                   Integer formNo, String formUUID) throws SQLException {
        DeleteBuilder<AnswerTable, Integer> deleteBuilder = dao
                .getAnswerTable().deleteBuilder();
        // Deletes by form UUID alone when withFormUUID is true, otherwise by survey UUID and form
        // number.
        if (withFormUUID) {
            deleteBuilder.where().eq("FormUUID", formUUID);
        } else {
            deleteBuilder.where().eq("SurveyUUID", surveyGUID)
                    .and().eq("FormNo", formNo);
        }

        deleteBuilder.delete();

    }

    private String getAnswerMetaDataString(Integer questionId,
                                           String surveyUUID, String formUUID, Integer formNo)
            throws SQLException {
        // Metadata of the stored answer for this key, or null when there is no row.
        QueryBuilder<AnswerTable, Integer> queryBuilder = dao
                .getAnswerTable().queryBuilder();
        queryBuilder.where().eq("SurveyUUID", surveyUUID).and()
                .eq("FormNo", formNo).and()
                .eq("FormUUID", formUUID)
                .and().eq("QuestionId", questionId);
        AnswerTable answerTable = queryBuilder.queryForFirst();
        return answerTable == null ? null : answerTable.getMetaData();
    }

    public AnswerTable getAnswerTableForMetadata(Integer questionId,
                                                 String surveyUUID, String formUUID, Integer formNo)
            throws SQLException {
        // The whole answer row for the key, or null.
        QueryBuilder<AnswerTable, Integer> queryBuilder = dao
                .getAnswerTable().queryBuilder();
        queryBuilder.where().eq("SurveyUUID", surveyUUID).and()
                .eq("FormNo", formNo).and()
                .eq("FormUUID", formUUID).and()
                .eq("QuestionId", questionId);
        AnswerTable answerTable = queryBuilder.queryForFirst();
        return answerTable == null ? null : answerTable;
    }

    private void deleteAnswerFromDatabase(Integer questionId, String surveyUUID,
                                          String formUUID, Integer formNo) throws SQLException {
        // Removes the answer for this key; insertAnswerIntoDatabase calls it before inserting the
        // replacement.
        DeleteBuilder<AnswerTable, Integer> deleteBuilder = dao
                .getAnswerTable().deleteBuilder();
        deleteBuilder.where().eq("SurveyUUID", surveyUUID)
                .and().eq("FormNo", formNo).and()
                .eq("FormUUID", formUUID).and()
                .eq("QuestionId", questionId);

        deleteBuilder.delete();

    }

    /**
     * Replace the stored media row of the given media with a new one
     *
     * @throws SQLException
     */
    public void insertInMediaTable(NMedia media) throws SQLException {
        // Deletes the media row with the same question, type, survey, form id, form UUID and form
        // number, then creates the new one, so each key holds at most one media row.
        deleteFromMediaTable(media);
        MediaTable mediaDetail = new MediaTable();
        mediaDetail.setQuestionId(GalreNorUtil.nullSafeInteger(media.getQuestionId()));
        mediaDetail.setMediaType(GalreNorUtil.nullSafeInteger(media.getType()));
        mediaDetail.setSurveyUUID(GalreNorUtil.nullSafeString(media.getSurveyUUID()));
        mediaDetail.setMediaPath(GalreNorUtil.nullSafeString(media.getPath()));
        mediaDetail.setFormId(GalreNorUtil.nullSafeInteger(media.getSurveyFormId()));
        mediaDetail.setResponseString(GalreNorUtil.nullSafeString(media.getResponseString()));
        mediaDetail.setSurveyId(GalreNorUtil.nullSafeInteger(media.getSurveyMasterId()));
        // The media's form number is stored in the NoOfForms column that the media queries filter
        // on.
        mediaDetail.setNumOfForms(GalreNorUtil.nullSafeInteger(media.getFormNo()));
        mediaDetail.setUserId(GalreNorUtil.nullSafeInteger(media.getUserId()));
        mediaDetail.setUserName(GalreNorUtil.nullSafeString(media.getUserName()));
        mediaDetail.setProjectLanguageId(GalreNorUtil.nullSafeInteger(media.getProjectLanguageId()));
        mediaDetail.setCaption(GalreNorUtil.nullSafeString(media.getCaption()));
        // The form UUID is stored without the null-safe conversion, so it can be NULL.
        mediaDetail.setFormUUID(media.getFormUUID());
        dao.getMediaTable().create(mediaDetail);
    }

    /**
     * get Media List for upload @param surveyUUID, formUUID
     *
     * @return
     * @throws SQLException
     */
    public List<MediaTable> getMediaForUpload( String surveyUUID, String formUUID)
            throws SQLException {
        Log.d(Constants.TAG,    "DatabaseManageraaaaaa getMediaForUpload() called with: "+
                 "surveyUUID = [" + surveyUUID + "], formUUID = [" + formUUID + "]");
        // All media of a survey, or only of one form when formUUID is given.
        QueryBuilder<MediaTable, Integer> queryBuilder = dao
                .getMediaTable().queryBuilder();
        if (formUUID == null) {
            queryBuilder.where().eq("SurveyUUID", surveyUUID);
        } else {
            queryBuilder.where().eq("SurveyUUID", surveyUUID).and()
                    .eq("FormUUID", formUUID);
        }
        return queryBuilder.query();
    }

    public  MediaTable getPathOfImageQuestionType( Integer questionId, String surveyUUID, String formUUID)
            throws SQLException {
        QueryBuilder<MediaTable, Integer> queryBuilder = dao
                .getMediaTable().queryBuilder();
        // The nested and/or arguments build (SurveyUUID = survey AND QuestionId = question) AND
        // (FormUUID = form OR FormUUID IS NULL), and the first matching row is returned.
        Where<MediaTable, Integer> where = queryBuilder.where();
        where.and(
                where.and(
                        where.eq("SurveyUUID", surveyUUID),
                        where.eq("QuestionId", questionId)),
                where.or(
                        where.eq("FormUUID", formUUID),
                        where.isNull("FormUUID")
                ));
        return queryBuilder.queryForFirst();
    }

    public void setResponseStringForImage(String surveyUUID, String formUUID, Integer questionId,
                                          String pic64, Integer noOfForms) throws SQLException {
        // Stores the response string on the media row of one question in one form instance; no row
        // is created when none matches.
        UpdateBuilder<MediaTable, Integer> updateBuilder = dao.getMediaTable().updateBuilder();
        updateBuilder.where()
                .eq("SurveyUUID", surveyUUID).and()
                .eq("FormUUID", formUUID).and()
                .eq("NoOfForms", noOfForms).and()
                .eq("QuestionId", questionId);
        updateBuilder.updateColumnValue("ResponseString", pic64);
        updateBuilder.update();
    }

    public void updateCaptionInMediaTable(String activeSurveyUUID, String activeFormUUID,
                                          int activeSurveyMasterId,
                                          int questionId, String caption) throws SQLException {
        // Stores the caption, bound as an argument, on the question's media rows in the active
        // form.
        UpdateBuilder<MediaTable, Integer> updateBuilder = dao.getMediaTable().updateBuilder();
        updateBuilder.where()
                .eq("SurveyUUID", activeSurveyUUID).and()
                .eq("FormUUID", activeFormUUID).and()
                .eq("SurveyId", activeSurveyMasterId).and()
                .eq("QuestionId", questionId);
        updateBuilder.updateColumnValue("Caption", new SelectArg(caption));
        updateBuilder.update();
    }


    /**
     * Deletes Media from table using the surveyUUID and MediaDto model
     *
     * @param tableMediaDto mediaDto model
     * @param surveyUUID    surveyUuid
     * @param formUUID      formUUID
     * @throws SQLException
     */
    public void deleteMedia(MediaTable tableMediaDto, String surveyUUID,
                            String formUUID) throws SQLException {
        // Deletes one media file's row, matched by its path together with survey, question, form
        // id, form number and form UUID.
        DeleteBuilder<MediaTable, Integer> deleteBuilderForMediaTable = dao.getMediaTable()
                .deleteBuilder();

        deleteBuilderForMediaTable.where().eq("SurveyUUID", surveyUUID).and()
                .eq("QuestionId", tableMediaDto.getQuestionId()).and()
                .eq("FormId", tableMediaDto.getFormId()).and()
                .eq("NoOfForms", tableMediaDto.getNumOfForms()).and()
                .eq("FormUUID", formUUID).and()
                .eq("MediaPath", tableMediaDto.getMediaPath());

        deleteBuilderForMediaTable.delete();
    }

    /**
     * Deletes Media from table using the surveyUUID and formId,Formnum,formUUID
     *
     * @param surveyUUID surveyUuid
     * @param formNum    formNum
     * @param formId     formId
     * @param formUUID   formUUID
     * @throws SQLException
     */
    private void deleteFromMediaTable(String surveyUUID, Integer formNum, Integer formId,
                                      String formUUID) throws SQLException {
        // Deletes all media of one form instance.
        DeleteBuilder<MediaTable, Integer> deleteBuilderForMediaTable = dao.getMediaTable()
                .deleteBuilder();

        deleteBuilderForMediaTable.where()
                .eq("SurveyUUID", surveyUUID).and()
                .eq("NoOfForms", formNum)
                .and().eq("FormUUID", formUUID)
                .and().eq("FormId", formId);

        deleteBuilderForMediaTable.delete();
    }

    /**
     * Its overloaded method,here we delete the entry from Media table using surveyUUID and FormUUID
     *
     * @param surveyUUID survey uuid
     * @param formUUID   formuuid
     * @throws SQLException
     */
    public void deleteFromMediaTable(String surveyUUID, String formUUID) throws
            SQLException {
        // Deletes the survey's media, or only one form's when formUUID is given.
        DeleteBuilder<MediaTable, Integer> deleteBuilderForMediaTable = dao.getMediaTable()
                .deleteBuilder();

        if (formUUID == null) {
            deleteBuilderForMediaTable.where()
                    .eq("SurveyUUID", surveyUUID);
        } else {
            deleteBuilderForMediaTable.where()
                    .eq("SurveyUUID", surveyUUID)
                    .and().eq("FormUUID", formUUID);
        }

        deleteBuilderForMediaTable.delete();
    }

    /**
     * Delete Data from MediaTable using NMedia dto
     *
     * @param nMediaDto Nmedia dto
     * @throws SQLException
     */
    public void deleteFromMediaTable(NMedia nMediaDto) throws SQLException {
        // Deletes the media row for the NMedia key; insertInMediaTable runs this before creating
        // the replacement.
        DeleteBuilder<MediaTable, Integer> deleteBuilderForNMediaTable = dao.getMediaTable()
                .deleteBuilder();

        deleteBuilderForNMediaTable.where().eq("QuestionId", nMediaDto
                .getQuestionId()).and().eq("MediaType", nMediaDto.getType()).and()
                .eq("SurveyUUID", nMediaDto.getSurveyUUID()).and()
                .eq("FormId", nMediaDto.getSurveyFormId()).and()
                .eq("FormUUID", nMediaDto.getFormUUID()).and()
                .eq("NoOfForms", nMediaDto.getFormNo());

        deleteBuilderForNMediaTable.delete();
    }

    /**
     * This method takes QuestionTable Dto list and insert into question table
     */
    private void insertIntoQuestion(List<QuestionTable> questionTables) throws SQLException {
        // Fills the working question table; a null list returns before the delete, so the table
        // keeps its rows.
        if (!GalreNorUtil.hasValue(questionTables)) return;
        deleteQuestion();

        // Info field type 6 rows are the hidden parent-question fields that
        // insertParentQuestionAsSubFormAnswer answers, so they stay in the catalog only.
        for (QuestionTable tableQuestionDto : questionTables) {
            // Info field type 6 is not stored in the question table
            if (tableQuestionDto.getInfoFieldType() != null && 6 == tableQuestionDto.getInfoFieldType().intValue())
                continue;
            dao.getQuestionTable().create(tableQuestionDto);
        }
    }


    public void insertIntoAllQuestionsTable(List<Question> questions) throws SQLException {
        // Replaces the question catalog from the server questions; a null list keeps the old
        // catalog, and questions whose type is not in Constants.QUESTIONS are logged and skipped.
        if (!GalreNorUtil.hasValue(questions)) return;

        deleteAllQuestionsTableValues();

        for (Question question : questions) {

            if (!Constants.QUESTIONS.contains(question.getQuestionTypeId())) {
                GalreNorUtil.logE("insertIntoAllQuestionsTable: Invalid Question Type " + question.getQuestionTypeId());
                continue;
            }

            AllQuestionsTable allQuestionsTable = new AllQuestionsTable();

            allQuestionsTable.setQuestionId(GalreNorUtil.nullSafeInteger(question.getId()));
            allQuestionsTable.setQuestionText(GalreNorUtil.nullSafeString(question.getQuestion()));
            allQuestionsTable.setQuestionHtml(GalreNorUtil.nullSafeString(question.getQuestionHtml()));
            allQuestionsTable.setFormId(GalreNorUtil.nullSafeInteger(question.getFormId()));

            allQuestionsTable.setGroupId(GalreNorUtil.nullSafeInteger(question.getGroupId()));
            allQuestionsTable.setGroupName(GalreNorUtil.nullSafeString(question.getGroup()));
            allQuestionsTable.setGroupHtml(GalreNorUtil.nullSafeString(question.getGroupHtml()));

            allQuestionsTable.setQuestionShortDescription(GalreNorUtil.nullSafeString(question.getQuestionShortDescription()));
            allQuestionsTable.setDisplaySeq(GalreNorUtil.nullSafeInteger(question.getDisplaySequence()));
            allQuestionsTable.setAnswerTypeCodeId(GalreNorUtil.nullSafeInteger(question.getQuestionTypeId()));
            allQuestionsTable.setErrorMessage(GalreNorUtil.nullSafeString(question.getErrorMessage()));
            allQuestionsTable.setMinLength(GalreNorUtil.nullSafeString(question.getMinLengthOrValue()));
            allQuestionsTable.setMaxLength(GalreNorUtil.nullSafeString(question.getMaxLengthOrValue()));
            allQuestionsTable.setNumOfDecimal(GalreNorUtil.nullSafeInteger(question.getNoOfDecimal()));
            allQuestionsTable.setQuestionSuffix(GalreNorUtil.nullSafeString(question.getQuestionSuffix()));
            allQuestionsTable.setGroupTitleRequired(question.getIsGroupNameDisplay());
            allQuestionsTable.setRequired(question.getIsRequired());
            // Options are stored as JSON array text; a null or empty list becomes [].
            allQuestionsTable.setOptions(GalreNorUtil.nullSafeString(listToJSONArray(question.getOptions()).toString()));
            allQuestionsTable.setPageId(GalreNorUtil.nullSafeInteger(question.getPageId()));
            allQuestionsTable.setPageTitle(GalreNorUtil.nullSafeString(question.getPageTitle()));
            allQuestionsTable.setPageTitleDisplay(question.getIsPageTitleDisplay());
            allQuestionsTable.setTemplateId(GalreNorUtil.nullSafeInteger(question.getTemplateId()));
            allQuestionsTable.setTemplateType(GalreNorUtil.nullSafeInteger(question.getTemplateType()));
            allQuestionsTable.setTemplateTitle(GalreNorUtil.nullSafeString(question.getTemplateTitle()));
            allQuestionsTable.setTemplateHtml(GalreNorUtil.nullSafeString(question.getTemplateTitleHtml()));
            allQuestionsTable.setTemplateMinVal(GalreNorUtil.nullSafeString(question.getTemplateMinVal()));
            allQuestionsTable.setOrientation(GalreNorUtil.nullSafeString(question.getOrientation()));
            // Starts false for every question; updateHasSkipQuestion sets it later from the skip
            // rules, so it must run after both this method and insertSkipQuestion.
            allQuestionsTable.setHasSkipQuestion(false);
            allQuestionsTable.setQuestionMediaUrl(GalreNorUtil.nullSafeString(question.getQuestionMediaURL()));
            allQuestionsTable.setQuestionMediaTypeId(GalreNorUtil.nullSafeInteger(question.getQuestionMediaTypeId()));
            allQuestionsTable.setOptionMediaGroupId(GalreNorUtil.nullSafeInteger(question.getOptionMediaGroupId()));
            allQuestionsTable.setErrorMessageCode(GalreNorUtil.nullSafeString(question.getErrorMessageCode()));
            allQuestionsTable.setRandomizeOptions(question.getRandomizeOptions());
            // Excluded options arrive as a separated string and are stored converted to JSON.
            allQuestionsTable.setExcludeFromRandomization(GalreNorUtil.convertOptionsSeparatedStringToJsonString(question.getExcludeFromRandomization()));
            allQuestionsTable.setAutoComplete(question.getAutoComplete());
            allQuestionsTable.setReadOnly(question.getReadOnly());
            allQuestionsTable.setDefaultValue(GalreNorUtil.nullSafeString(question.getDefaultValue()));
            allQuestionsTable.setDataLookup(question.getDataLookup());
            allQuestionsTable.setDataLookupButtonText(GalreNorUtil.nullSafeString(question.getDataLookupBtnTxt()));
            allQuestionsTable.setDataLookupReqAdditionalQuestionsAsJson(GalreNorUtil.nullSafeString(question.getDataLookupReqAdditionalQuestions()));
            allQuestionsTable.setDataLookupRespFillQuestionsAsJson(GalreNorUtil.nullSafeString(question.getDataLookupRespFillQuestions()));
            allQuestionsTable.setPageRandomizationSection(GalreNorUtil.nullSafeString(question.getPageRandomizationSection()));
            allQuestionsTable.setPageRandomizationSectionName(GalreNorUtil.nullSafeString(question.getPageRandomizationSectionName()));
            allQuestionsTable.setGroupRandomizationSection(GalreNorUtil.nullSafeString(question.getGroupRandomizationSection()));
            allQuestionsTable.setGroupRandomizationSectionName(GalreNorUtil.nullSafeString(question.getGroupRandomizationSectionName()));
            allQuestionsTable.setTemplateRandomizationSection(GalreNorUtil.nullSafeString(question.getTemplateRandomizationSection()));
            allQuestionsTable.setQuestionRandomizationSection(GalreNorUtil.nullSafeString(question.getQuestionRandomizationSection()));
            allQuestionsTable.setUniqueOptionsAsJson(GalreNorUtil.nullSafeString(question.getUniqueOptions()));
            allQuestionsTable.setCheckAllOptions(GalreNorUtil.nullSafeString(question.getCheckAllOptions()));
            allQuestionsTable.setDisplayOnMainForm(question.isDisplayOnMainForm());
            allQuestionsTable.setInfoFieldType(question.getInfoFieldType());
            allQuestionsTable.setInfoFieldType2(question.getInfoFieldType2());
            allQuestionsTable.setAutoNextDuration(question.getAutoNextDuration());
            allQuestionsTable.setPreventBack(question.getPreventBack());
            allQuestionsTable.setVariableName(question.getVariableName());
            allQuestionsTable.setValidationPattern(question.getValidationPattern());
            allQuestionsTable.setValidationMessage(question.getValidationMessage());
            allQuestionsTable.setFormula(question.getFormula());
            allQuestionsTable.setHasImageGeoTag(question.isHasImageGeoTag());
            allQuestionsTable.setDisplay(question.isDisplay());
            allQuestionsTable.setDisplayAsGridInTablet(question.isDisplayAsGridInTabletIPad());
            allQuestionsTable.setGpsPreventDuplicate(question.isGpsPreventDuplicate());
            allQuestionsTable.setDisplayNumbersForNumberPoint(question.isDisplayNumbersForNumberPoint());

            dao.getAllQuestionsTable().create(allQuestionsTable);

        }
    }

    public List<QuestionTable> getQuestionsForGroup(Integer formId, Integer currentPageID,
                                                    Integer questionGroupId, Integer templateId) throws SQLException {

        // Questions of one template inside one group and page of a form, in display order.
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder();
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("FormId", formId).and().eq("PageId", currentPageID)
                .and().eq("GroupId", questionGroupId).and().eq("TemplateId", templateId);
        queryBuilder.orderBy("DisplaySeq", true);


        return queryBuilder.query();
    }

    public Integer getAnswerTypeFromQuestionId(Integer questionId) throws SQLException {
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder();
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("QuestionId", questionId);
        QuestionTable questions = queryBuilder.queryForFirst();
        // The question's answer type, or -1 when the question is not in the working table.
        return (questions == null) ? -1 : questions.getAnswerTypeCodeId().intValue();
    }


    public QuestionTable getAudioBackgroundQuestion(Integer formId) throws SQLException {
        // First question of the form with info field type 10, or null.
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder();
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        // Info field type 10 marks the background audio question
        questionWhereClause.eq("FormId", formId).and().eq("InfoFieldType", 10);
        QuestionTable questions = queryBuilder.queryForFirst();
        return questions;
    }

    public QuestionTable getAudioBackgroundQuestionByPageId(Integer formId, Integer pageId) throws SQLException {
        // Same lookup limited to one page.
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder();
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("FormId", formId).and().eq("PageId", pageId).and().eq("InfoFieldType", 10);
        QuestionTable questions = queryBuilder.queryForFirst();
        return questions;
    }


    public AllQuestionsTable getQuestionToBeDisplayed(Integer formId) throws SQLException {
        // First catalog question of the form, by display sequence, flagged to show on the main
        // form; null when there is none.
        QueryBuilder<AllQuestionsTable, Integer> queryBuilder = dao.getAllQuestionsTable().queryBuilder();
        Where<AllQuestionsTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("FormId", formId).and().eq("DisplayOnMainForm", true);
        queryBuilder.orderBy("DisplaySeq", true);
        return queryBuilder.queryForFirst();
    }

    /**
     * This function will give the list of the group Id and group names for the given form Id
     *
     * @param formId formId
     * @throws SQLException
     */
    public List<ControlGroup> getDistinctGroupsForFormId(Integer formId,
                                                         Integer currentPageID) throws SQLException {

        // Distinct groups of a page, ordered by group id; distinct covers all four columns, so a
        // group whose name, HTML or title flag differ between its rows is listed more than once.
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder()
                .distinct().selectColumns("GroupId",
                        "GroupName", "GroupHtml",
                        "IsGroupTitleRequired");
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("FormId", formId).and()
                .eq("PageId", currentPageID);
        queryBuilder.orderBy("GroupId", true);
        List<QuestionTable> questionDtos = queryBuilder.query();
        List<ControlGroup> groups = new ArrayList<>();
        ControlGroup surveyControlGroup;
        for (QuestionTable questionDto : questionDtos) {
            surveyControlGroup = new ControlGroup();
            surveyControlGroup.setId(questionDto.getGroupId());
            surveyControlGroup.setName(questionDto.getGroupName());
            surveyControlGroup.setNameHtml(questionDto.getGroupHtml());
            surveyControlGroup.setDisplay(questionDto.getGroupTitleRequired());
            groups.add(surveyControlGroup);
        }

        return groups;
    }

    /**
     * This function will give the list of the PageID and QuestionID for the given form Id
     *
     * @param formId formId
     * @throws SQLException
     */
    public List<QuestionTable> getDistinctQuestionIDAndPageIDForFormId(Integer formId) throws SQLException {

        // Distinct page and question id pairs of the form, ordered by group id.
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder()
                .distinct().selectColumns("PageId", "QuestionId");
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("FormId", formId);
        queryBuilder.orderBy("GroupId", true);
        List<QuestionTable> questionDtos = queryBuilder.query();
        return questionDtos;
    }


    /**
     * This function will give the Set of Branch and Expression Conditions
     *
     * @param formId formId
     * @throws SQLException
     */
    public List<BranchingQuestionnaire> getPageExpressions(Integer formId, Integer pageNo) throws
            SQLException {

        // Page-level expression rows of one page, ordered by branch block; never null.
        QueryBuilder<BranchingQuestionnaire, Integer> queryBuilder = dao
                .getBranchingQuestionnaire()
                .queryBuilder();
        queryBuilder.where()
                .eq("FormId", formId)
                .and()
                .eq("PageNumber", pageNo)
                .and()
                .isNotNull("PageExpression");

        queryBuilder.orderBy("BranchBlock", true);
        List<BranchingQuestionnaire> branchingQuestionnaires = queryBuilder
                .query();
        if (!GalreNorUtil.hasValue(branchingQuestionnaires)) {
            return new ArrayList<>();
        } else {
            return branchingQuestionnaires;
        }
    }

    /**
     * This function will give the Set of Branch and Expression Conditions
     *
     * @param formId     formId
     * @throws SQLException
     */
    public List<BranchingQuestionnaire> getBranchingConditions(Integer formId, Integer pageNumber)
            throws SQLException {
        // Branching rows without a page expression, for one page or for all pages when pageNumber
        // is null, ordered by branch block; never null.
        QueryBuilder<BranchingQuestionnaire, Integer> queryBuilder = dao
                .getBranchingQuestionnaire()
                .queryBuilder();
        if (pageNumber == null) {
            queryBuilder.where()
                    .eq("FormId", formId)
                    .and()
                    .isNull("PageExpression");
        } else {
            queryBuilder.where()
                    .eq("FormId", formId)
                    .and()
                    .eq("PageNumber", pageNumber)
                    .and()
                    .isNull("PageExpression");
        }

        queryBuilder.orderBy("BranchBlock", true);
        List<BranchingQuestionnaire> branchingQuestionnaires = queryBuilder
                .query();

        if (!GalreNorUtil.hasValue(branchingQuestionnaires)) {
            return new ArrayList<>();
        }

        return branchingQuestionnaires;
    }


    public List<BranchingQuestionnaire> getExitSurveyConditions(Integer formId, Integer pageNumber)
            throws SQLException {
        // Branching rows that jump to a negative page number, for one page or the whole form when
        // pageNumber is null; never null.
        QueryBuilder<BranchingQuestionnaire, Integer> queryBuilder = dao
                .getBranchingQuestionnaire()
                .queryBuilder();
        Integer ZERO = 0;
        if (pageNumber == null) {
            queryBuilder.where()
                    .eq("FormId", formId)
                    .and().lt("BranchPageNumber", ZERO)
                    .and()
                    .isNull("PageExpression");
        } else {
            queryBuilder.where()
                    .eq("FormId", formId)
                    .and()
                    .eq("PageNumber", pageNumber)
                    .and().lt("BranchPageNumber", ZERO)
                    .and()
                    .isNull("PageExpression");
        }

        queryBuilder.orderBy("BranchBlock", true);
        List<BranchingQuestionnaire> branchingQuestionnaires = queryBuilder
                .query();

        if (!GalreNorUtil.hasValue(branchingQuestionnaires)) {
            return new ArrayList<>();
        } else {

            return branchingQuestionnaires;
        }
    }

    public List<BranchingQuestionnaire> getBranchBlockList(String branchBlock, int formId) throws
            SQLException {
        // All rows sharing one branch block in the form; never null.
        QueryBuilder<BranchingQuestionnaire, Integer> queryBuilder = dao
                .getBranchingQuestionnaire()
                .queryBuilder();
        queryBuilder.where()
                .eq("BranchBlock", branchBlock)
                .and()
                .eq("FormId", formId);
        List<BranchingQuestionnaire> lastPageBranchings = queryBuilder.query();
        if (!GalreNorUtil.hasValue(lastPageBranchings)) {
            return new ArrayList<>();
        } else {
            return lastPageBranchings;
        }
    }

    public List<QuestionTable> getDistinctPagesForFormId(Integer formId) throws SQLException {
        List<QuestionTable> questionDtos;
        // Distinct page rows of the working table with title and title flag, ordered by page id; a
        // page whose title differs between its rows appears twice.
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder()
                .distinct().selectColumns("PageId", "PageTitle",
                        "IsPageTitleDisplay");
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("FormId", formId);
        queryBuilder.orderBy("PageId", true);
        questionDtos = queryBuilder.query();
        return questionDtos;

    }

    public List<Integer> getDistinctPageIdsForFormId(Integer formId) throws SQLException {
        List<QuestionTable> questionDtos;
        // Page ids from the same distinct query, so a page id can repeat for the same reason.
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder()
                .distinct().selectColumns("PageId", "PageTitle",
                        "IsPageTitleDisplay");
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("FormId", formId);
        queryBuilder.orderBy("PageId", true);
        questionDtos = queryBuilder.query();
        List<Integer> pageIds = new ArrayList<>();
        for (QuestionTable table : questionDtos) {
            pageIds.add(table.getPageId());
        }
        return pageIds;

    }


    private List<QuestionTable> getDistinctGroupsForPageId(Integer formId,
                                                           Integer pageId) throws SQLException {
        List<QuestionTable> questionDtos;
        // Distinct groups of a page as partial rows; randomizeQuestions walks them.
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder()
                .distinct().selectColumns("GroupId", "PageTitle",
                        "IsPageTitleDisplay");
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("FormId", formId).and()
                .eq("PageId", pageId);
        queryBuilder.orderBy("PageId", true);
        questionDtos = queryBuilder.query();
        return questionDtos;

    }

    private List<QuestionTable> getDistinctTemplatesForGroup(Integer formId, Integer pageId,
                                                             Integer groupId) throws SQLException {
        List<QuestionTable> questionDtos;
        // Distinct templates of a group as partial rows; randomizeQuestions walks them.
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder()
                .distinct().selectColumns("TemplateId", "PageTitle",
                        "IsPageTitleDisplay");
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("FormId", formId).and()
                .eq("PageId", pageId).and()
                .eq("GroupId", groupId);
        queryBuilder.orderBy("PageId", true);
        questionDtos = queryBuilder.query();
        return questionDtos;

    }

    public QuestionTable getQuestions(Integer formId, Integer questionId) throws SQLException {
        // One working-table question by form and id, or null.
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder();
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("FormId", formId).and()
                .eq("QuestionId", questionId);
        QuestionTable questions = queryBuilder.queryForFirst();
        return questions;
    }

    public AllQuestionsTable getQuestions(Integer formId, String variableName) throws SQLException {
        // First catalog question of the form with this variable name, or null.
        QueryBuilder<AllQuestionsTable, Integer> queryBuilder = dao.getAllQuestionsTable().queryBuilder();
        Where<AllQuestionsTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("FormId", formId).and()
                .eq("VariableName", variableName);
        AllQuestionsTable questions = queryBuilder.queryForFirst();
        return questions;

    }

    public List<QuestionTable> getPageWiseQuestions(Integer formId, int pageNumber) throws SQLException {
        // Working-table questions of one page, with no ordering applied.
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder();
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("FormId", formId).and()
                .eq("PageId", pageNumber);
        List<QuestionTable> questionPageWise = queryBuilder.query();
        return questionPageWise;
    }

    private List<AllQuestionsTable> getQuestionForForm(Integer formId) throws SQLException {
        List<AllQuestionsTable> questionDtos;
        // Every catalog row of the form; transferQuestions copies them.
        QueryBuilder<AllQuestionsTable, Integer> queryBuilder = dao.getAllQuestionsTable()
                .queryBuilder();
        Where<AllQuestionsTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("FormId", formId);

        questionDtos = queryBuilder.query();
        return questionDtos;
    }


    private List<QuestionTable> getAllQuestions() throws SQLException {
        List<QuestionTable> questionDtos;
        // Every row of the working table.
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder();
        questionDtos = queryBuilder.query();
        return questionDtos;
    }

    private void insertAllQuestions(List<AllQuestionsTable> allQuestionsTables) throws
            SQLException {
        // Replaces the catalog with the given rows; its one caller is the version-twelve upgrade
        // step.
        deleteAllQuestionsTableValues();
        for (AllQuestionsTable objAllQuestionsTable : allQuestionsTables) {
            dao.getAllQuestionsTable().create(objAllQuestionsTable);
        }
    }

    private void deleteAllQuestionsTableValues() throws SQLException {
        // Deletes every catalog row.
        DeleteBuilder<AllQuestionsTable, Integer> deleteBuilderForAllQuestionsTable = dao
                .getAllQuestionsTable().deleteBuilder();
        deleteBuilderForAllQuestionsTable.delete();
    }


    /**
     * This function will give the list of the distinct templates of a group, ordered by template id.
     * <p>Template ids within a page need not be contiguous (e.g. 0,1,8,9,13,14),
     * so the distinct ids are read from the question table.</p>
     *
     * @param formId  formId
     * @param pageId  Page Id
     * @param groupId Group Id
     * @return List of templates with Id, Title, TitleHtml and Type
     * @throws SQLException
     */
    public List<Template> getTemplatesForGroup(Integer formId, Integer pageId, Integer groupId)
            throws
            SQLException {
        List<QuestionTable> questionDtos;

        // Distinct covers id, title, HTML and type, so one template id appears twice when those
        // differ across its questions.
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder()
                .distinct()
                .selectColumns("TemplateId", "TemplateTitle",
                        "TemplateHtml", "TemplateType");
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("FormId", formId).and()
                .eq("PageId", pageId).and()
                .eq("GroupId", groupId);
        queryBuilder.orderBy("TemplateId", true);
        questionDtos = queryBuilder.query();

        List<Template> templateList = new ArrayList<>();
        Template template;
        for (QuestionTable questionTable : questionDtos) {
            template = new Template();
            template.setId(questionTable.getTemplateId());
            template.setTitle(questionTable.getTemplateTitle());
            template.setTitleHtml(questionTable.getTemplateHtml());
            template.setType(questionTable.getTemplateType());
            templateList.add(template);
        }


        return templateList;

    }

    public List<Integer> getQuestionIdsForPages(Integer formId, List<Integer> pagesToBeShown) throws SQLException {

        // Distinct question ids on the given pages of the form.
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder()
                .distinct()
                .selectColumns("QuestionId");
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("FormId", formId).and().in("PageId", pagesToBeShown);
        List<QuestionTable> questionDtos = queryBuilder.query();

        List<Integer> questionIds = new ArrayList<>();
        for (QuestionTable table : questionDtos) {
            questionIds.add(table.getQuestionId());
        }

        return questionIds;
    }


    public List<QuestionMediaModel> getQuestionMedia() throws SQLException {
        // Question media type and URL from the catalog, one entry per distinct id, type and URL
        // combination.
        QueryBuilder<AllQuestionsTable, Integer> queryBuilder = dao.getAllQuestionsTable().
                queryBuilder().distinct().selectColumns("QuestionId", "QuestionMediaTypeId", "QuestionMediaUrl");
        List<AllQuestionsTable> questionsTables = queryBuilder.query();

        List<QuestionMediaModel> questionMediaModels = new ArrayList<>();
        QuestionMediaModel questionMediaModel = null;

        for (AllQuestionsTable question : questionsTables) {
            questionMediaModel = new QuestionMediaModel();
            questionMediaModel.setQuestionId(question.getQuestionId());
            questionMediaModel.setQuestionMediaTypeId(question.getQuestionMediaTypeId());
            questionMediaModel.setQuestionMediaUrl(question.getQuestionMediaUrl());
            questionMediaModels.add(questionMediaModel);
        }
        return questionMediaModels;
    }

    /**
     * This  will delete the value from the table Question
     *
     * @throws SQLException
     */
    private void deleteQuestion() throws SQLException {
        DeleteBuilder<QuestionTable, Integer> deleteBuilderForQuestion = dao.getQuestionTable()
                .deleteBuilder();
        deleteBuilderForQuestion.delete();
    }

    public void emptyQuestionTable() throws SQLException {
        // Public twin of deleteQuestion that empties the working table.
        DeleteBuilder<QuestionTable, Integer> deleteBuilderForQuestion = dao.getQuestionTable()
                .deleteBuilder();
        deleteBuilderForQuestion.delete();
    }

    /**
     * Converts the option list into a JSONArray
     *
     * @param options Its the option list
     * @return Return the JSONArray
     */
    private JSONArray listToJSONArray(List<String> options) {
        JSONArray array = new JSONArray();
        // A null or empty list leaves the array empty, so the stored options read [].
        if (TGUtil.hasValue(options) && !options.isEmpty()) {
            for (String string : options) {
                array.put(string);
            }
        }
        return array;
    }


    public void updateHasSkipQuestion() throws SQLException {
        // Marks catalog questions that have at least one skip rule, running one UPDATE per rule;
        // repeated rules for a question set the same value again.
        List<SkipQuestionTable> skipQuestionTables = getSkipQuestionData();
        for (SkipQuestionTable skipQuestionTable : skipQuestionTables) {
            UpdateBuilder<AllQuestionsTable, Integer> updateBuilder = dao.getAllQuestionsTable().updateBuilder();
            updateBuilder.where().eq("QuestionId", skipQuestionTable.getQuestionId());
            updateBuilder.updateColumnValue("HasSkipQuestion", true);
            updateBuilder.update();
        }
    }

    public void insertInFieldOptionsMediaGroup(List<FieldOptionsMediaGroup> fieldOptionsMediaGroupList) throws Exception {

        // Unlike most replace methods, a null list returns first and keeps the old option media
        // rows.
        if (!GalreNorUtil.hasValue(fieldOptionsMediaGroupList)) {
            return;
        }
        deleteFieldOptionsMediaGroup();

        for (FieldOptionsMediaGroup fieldOptionsMediaGroup : fieldOptionsMediaGroupList) {
            FieldOptionsMediaGroupTable fieldOptionsMediaGroupTable = new FieldOptionsMediaGroupTable();
            fieldOptionsMediaGroupTable.setMediaGroupId(GalreNorUtil.nullSafeLong(fieldOptionsMediaGroup.getMediaGroupId()));
            fieldOptionsMediaGroupTable.setSequence(GalreNorUtil.nullSafeInteger(fieldOptionsMediaGroup.getSequence()));
            fieldOptionsMediaGroupTable.setUrl(GalreNorUtil.nullSafeString(fieldOptionsMediaGroup.getUrl()));
            dao.getFieldOptionsMediaGroups().create(fieldOptionsMediaGroupTable);
        }
    }

    public List<FieldOptionsMediaGroup> getFieldOptionMediaGroup() throws SQLException {
        // All option media rows, including the local path once updateFieldOptionMediaGroup has
        // stored one.
        List<FieldOptionsMediaGroupTable> fieldOptionsMediaGroupTables = dao.getFieldOptionsMediaGroups().queryBuilder().query();

        List<FieldOptionsMediaGroup> fieldOptionsMediaGroup = new ArrayList<>();

        for (FieldOptionsMediaGroupTable fieldOptionsMediaGroupTable : fieldOptionsMediaGroupTables) {
            FieldOptionsMediaGroup group = new FieldOptionsMediaGroup();
            group.setMediaGroupId(fieldOptionsMediaGroupTable.getMediaGroupId());
            group.setSequence(fieldOptionsMediaGroupTable.getSequence());
            group.setUrl(fieldOptionsMediaGroupTable.getUrl());
            group.setLocalUrl(fieldOptionsMediaGroupTable.getLocalUrl());
            fieldOptionsMediaGroup.add(group);
        }

        return fieldOptionsMediaGroup;
    }

    public List<FieldOptionsMediaGroup> getFieldOptionMediaGroup(final Integer mediaGroupId) throws SQLException {
        // Option media rows of one group.
        QueryBuilder<FieldOptionsMediaGroupTable, Integer> qb =
                dao.getFieldOptionsMediaGroups().queryBuilder();

        qb.where().eq("MediaGroupId", mediaGroupId);

        final List<FieldOptionsMediaGroupTable> fieldOptionsMediaGroupTables = qb.query();

        List<FieldOptionsMediaGroup> fieldOptionsMediaGroup = new ArrayList<>();

        for (FieldOptionsMediaGroupTable fieldOptionsMediaGroupTable :
                fieldOptionsMediaGroupTables) {
            FieldOptionsMediaGroup group = new FieldOptionsMediaGroup();
            group.setMediaGroupId(fieldOptionsMediaGroupTable.getMediaGroupId());
            group.setSequence(fieldOptionsMediaGroupTable.getSequence());
            group.setUrl(fieldOptionsMediaGroupTable.getUrl());
            group.setLocalUrl(fieldOptionsMediaGroupTable.getLocalUrl());
            fieldOptionsMediaGroup.add(group);
        }

        return fieldOptionsMediaGroup;
    }

    public List<FieldOptionsMediaGroup> getUsedFieldOptionMediaGroup() throws SQLException {
        // Option media rows whose group id is referenced by some catalog question.
        QueryBuilder<FieldOptionsMediaGroupTable, Integer> qb =
                dao.getFieldOptionsMediaGroups().queryBuilder();

        qb.where().in("MediaGroupId", getAllMediaGroupIds());

        final List<FieldOptionsMediaGroupTable> fieldOptionsMediaGroupTables = qb.query();

        List<FieldOptionsMediaGroup> fieldOptionsMediaGroup = new ArrayList<>();

        for (FieldOptionsMediaGroupTable fieldOptionsMediaGroupTable :
                fieldOptionsMediaGroupTables) {
            FieldOptionsMediaGroup group = new FieldOptionsMediaGroup();
            group.setMediaGroupId(fieldOptionsMediaGroupTable.getMediaGroupId());
            group.setSequence(fieldOptionsMediaGroupTable.getSequence());
            group.setUrl(fieldOptionsMediaGroupTable.getUrl());
            group.setLocalUrl(fieldOptionsMediaGroupTable.getLocalUrl());
            fieldOptionsMediaGroup.add(group);
        }

        return fieldOptionsMediaGroup;
    }

    private List<Integer> getAllMediaGroupIds() throws SQLException {
        QueryBuilder<AllQuestionsTable, Integer> qb =
                dao.getAllQuestionsTable().queryBuilder();

        // Distinct OptionsMediaGroupId values of the catalog; the TreeSet drops repeats and sorts
        // them, and questions without a group contribute whatever value is stored for them.
        final List<AllQuestionsTable> allQuestionsTables = qb.distinct().
                selectColumns("OptionsMediaGroupId").query();

        final Set<Integer> integerSet = new TreeSet<>();
        for (AllQuestionsTable allQuestionsTable : allQuestionsTables) {
            integerSet.add(allQuestionsTable.getOptionMediaGroupId());
        }
        return new ArrayList<>(integerSet);
    }

    private void deleteFieldOptionsMediaGroup() throws SQLException {
        DeleteBuilder<FieldOptionsMediaGroupTable, Integer> deleteBuilder = dao.
                getFieldOptionsMediaGroups().deleteBuilder();
        deleteBuilder.delete();
    }

    public void updateFieldOptionMediaGroup(final String column, Long mediaGroupId, final Integer sequence, final String url) throws SQLException {
        // Writes url into the column the caller names on the row for this group and sequence,
        // bound as an argument.
        UpdateBuilder<FieldOptionsMediaGroupTable, Integer> updateBuilder =
                dao.getFieldOptionsMediaGroups().updateBuilder();
        updateBuilder.where().eq("MediaGroupId", mediaGroupId).and().eq("Sequence", sequence);
        updateBuilder.updateColumnValue(column, new SelectArg(url));
        updateBuilder.update();
    }

    public void insertInUploadedData(String surveyGIUD) throws SQLException {
        // Records a survey GUID as uploaded with the current date; isFormIdExist checks for it.
        UploadedDataTable uploadedDataTable = new UploadedDataTable();
        uploadedDataTable.setSurveyGUID(surveyGIUD);
        uploadedDataTable.setDate(new java.sql.Date(System.currentTimeMillis()));
        dao.getUploadedData().create(uploadedDataTable);
    }

    public void deleteAnswerForCurrentForm(Boolean isSubForm, String accountId, String surveyGUID, Integer currentSurveyMasterId, Integer formId) throws SQLException {
        // Arguments are forwarded by position: accountId fills each callee's survey UUID parameter
        // and surveyGUID its form UUID parameter. For a main form this deletes master rows with
        // SurveyUUID accountId and FormUUID surveyGUID, answers with that survey UUID and FormNo
        // currentSurveyMasterId, matching media, and every saved sequence of accountId; for a
        // sub-form it deletes answers by FormUUID surveyGUID and the matching media.
        if (!isSubForm) {
            deleteSurveyAnswerMasterTable(accountId, surveyGUID, false);
        }
        deleteAnswerTable(isSubForm, accountId, currentSurveyMasterId, surveyGUID);
        deleteFromMediaTable(accountId, currentSurveyMasterId, formId, surveyGUID);
        if (!isSubForm) {
            deleteSavedSurveySequence(accountId);
        }
    }

    public Map<String, String> getUrlFromAllTables(int surveyId) throws SQLException {
        // Collects the downloadable image URLs of a survey under URLEnum keys; when several rows
        // supply the same key, the last one read wins.
        Map<String, String> urlMap = new HashMap<>();
        List<SurveyMasterTable> surveyMasterData = getSurveyMasterData(surveyId);
        for (SurveyMasterTable surveyMasterTable : surveyMasterData) {
            if (GalreNorUtil.hasValue(surveyMasterTable.getWelcomeImageURL()))
                urlMap.put(URLEnum.WELCOME_IMAGE.toString(), surveyMasterTable.getWelcomeImageURL());
            if (GalreNorUtil.hasValue(surveyMasterTable.getThankYouImageUrl()))
                urlMap.put(URLEnum.THANKYOU_IMAGE.toString(), surveyMasterTable.getThankYouImageUrl());
            if (GalreNorUtil.hasValue(surveyMasterTable.getHeaderImageURL()))
                urlMap.put(URLEnum.HEADER_IMAGE.toString(), surveyMasterTable.getHeaderImageURL());
        }
        List<ThemeOne> themeOneList = getThemeOneList(surveyId);
        for (ThemeOne themeOne : themeOneList) {
            if (GalreNorUtil.hasValue(themeOne.getFormBgImageUrl()))
                urlMap.put(URLEnum.FORM_BG_URL.toString(), themeOne.getFormBgImageUrl());
        }
        List<ThemeTwo> themeTwoList = getThemeTwoList(surveyId);
        for (ThemeTwo themeTwo : themeTwoList) {
            if (GalreNorUtil.hasValue(themeTwo.getBackgroundImageURL())) {
                urlMap.put(URLEnum.BACKGROUND_URL.toString(), themeTwo.getBackgroundImageURL());
            }
        }

        return urlMap;
    }

    public void clearAppData() throws SQLException {
        // Clears configuration and login tables; collected answers, masters, media, filtering,
        // branching and cascade data stay, and deleteAllCollectedData removes answers and masters.
        deleteProjectInfoTable();
        deleteUserInfo();
        deleteLevelTable();
        deleteFilterTable();
        deleteSectionsTable();
        deleteSurveyMasterTable();
        deleteQuestion();
        deleteAllQuestionsTableValues();
        deleteSkipQuestionTable();
        deleteAccountDetails();
        deleteThemeOne();
        deleteThemeTwo();
        deleteAppVersionDetails();
    }

    public void deleteAllCollectedData() throws SQLException {
        // Deletes every answer and master row; media rows stay.
        deleteAnswerTable();
        deleteSurveyAnswerMasterTable();
    }

    public List<ExportQuestion> getQuestionForExport(Integer surveyId, Integer formId) throws SQLException {
        // Lists the form's catalog questions for export, ordered by page and then display
        // sequence.
        QueryBuilder<AllQuestionsTable, Integer> builder = dao.getAllQuestionsTable().queryBuilder();
        builder.distinct().selectColumns("QuestionId", "Options", "InfoFieldType", "QuestionText", "HasSkipQuestion", "AnswerTypeCodeId");
        builder.where().eq("FormId", formId);
        builder.orderBy("PageId", true).orderBy("DisplaySeq", true);
        List<AllQuestionsTable> allQuestionsTables = builder.query();

        List<ExportQuestion> exportQuestionList = new ArrayList<>();

        for (AllQuestionsTable allQuestionsTable : allQuestionsTables) {
            ExportQuestion exportQuestion = new ExportQuestion();
            exportQuestion.setSurveyId(surveyId);
            exportQuestion.setFormId(formId);
            exportQuestion.setQuestionId(allQuestionsTable.getQuestionId());
            exportQuestion.setQuestion(allQuestionsTable.getQuestionText());
            exportQuestion.setAnswerTypeId(allQuestionsTable.getAnswerTypeCodeId());
            exportQuestion.setInfoFieldType(allQuestionsTable.getInfoFieldType());
            // Answer type 33 is left out of the export; answer type 37 holds the sub-form survey id in its first option
            if (allQuestionsTable.getAnswerTypeCodeId() != null && allQuestionsTable.getAnswerTypeCodeId().intValue() != 33) {
                if (allQuestionsTable.getAnswerTypeCodeId().intValue() == 37 && GalreNorUtil.hasValue(allQuestionsTable.getOptions())) {
                    // The first option must be numeric text, otherwise parseInt throws a
                    // NumberFormatException out of this method.
                    exportQuestion.setSubFormSurveyId(Integer.parseInt((String) allQuestionsTable.getOptions().get(0)));
                }
                exportQuestionList.add(exportQuestion);
            }
        }
        return exportQuestionList;
    }

    public void insertUploadDataHistory(final String currentDate, final Integer surveyCount, final Boolean isSubForm) throws SQLException {
        // Keeps one history row per date string: the upload count grows by surveyCount, and
        // exactly one of the main-form or sub-form counters grows by one per call. Two calls on
        // the same date with 3 main surveys and then 2 sub-form surveys leave counts of 5, 1 and
        // 1.
        QueryBuilder<UploadDataHistory, Integer> qb =
                dao.getUploadDataHistory().queryBuilder();
        qb.where().eq("UploadDate", currentDate);

        UploadDataHistory uploadDataHistory = qb.queryForFirst();

        if (uploadDataHistory != null) {
            uploadDataHistory.setUploadCount(uploadDataHistory.getUploadCount() + surveyCount);
            if (isSubForm) {
                uploadDataHistory.setSubFormCount(uploadDataHistory.getSubFormCount() + 1);
            } else {
                uploadDataHistory.setMainFormCount(uploadDataHistory.getMainFormCount() + 1);
            }

        } else {
            uploadDataHistory = new UploadDataHistory();
            uploadDataHistory.setUploadDate(currentDate);
            uploadDataHistory.setUploadCount(surveyCount);
            uploadDataHistory.setSubFormCount(isSubForm ? 1 : 0);
            uploadDataHistory.setMainFormCount(!isSubForm ? 1 : 0);
        }

        // createOrUpdate updates the fetched row by its id or creates the new one.
        dao.getUploadDataHistory().createOrUpdate(uploadDataHistory);
    }

    public List<UploadDataHistory> getUploadDataHistory() throws SQLException {
        // Latest 60 history rows, newest id first.
        QueryBuilder<UploadDataHistory, Integer> qb =
                dao.getUploadDataHistory().queryBuilder();
        qb.orderBy("UploadDataHistoryId", false).limit(60L);
        List<UploadDataHistory> uploadDataHistories = qb.query();
        return uploadDataHistories;
    }

    public List<UploadDataHistory> getUploadDataHistory(String date) throws SQLException {
        // History rows of one date string.
        QueryBuilder<UploadDataHistory, Integer> qb =
                dao.getUploadDataHistory().queryBuilder();
        qb.where().eq("UploadDate", date);
        List<UploadDataHistory> uploadDataHistories = qb.query();
        return uploadDataHistories;
    }

    private List<String> getDistinctQuestionSectionForForm(Integer formId, Integer pageId, Integer groupId, Integer templateId) throws SQLException {
        // Distinct non-empty question randomization section names within one template.
        QueryBuilder<QuestionTable, Integer> qb =
                dao.getQuestionTable().queryBuilder();
        qb.distinct().selectColumns("QuestionRandomizationSection");
        qb.where().eq("FormId", formId).and().isNotNull("QuestionRandomizationSection").and().
                eq("PageId", pageId).and().eq("GroupId", groupId).and().eq("TemplateId", templateId)
                .and().ne("QuestionRandomizationSection", "");

        final List<QuestionTable> questionTables = qb.query();

        List<String> questionSections = new ArrayList<>();

        for (QuestionTable questionTable : questionTables) {
            questionSections.add(questionTable.getQuestionRandomizationSection());
        }

        return questionSections;
    }

    private List<String> getDistinctTemplateSectionForGroup(Integer formId, Integer pageId, Integer groupId) throws SQLException {
        // Distinct non-empty template section names within one group.
        QueryBuilder<QuestionTable, Integer> qb =
                dao.getQuestionTable().queryBuilder();
        qb.distinct().selectColumns("TemplateRandomizationSection");
        qb.where().eq("FormId", formId).and().isNotNull("TemplateRandomizationSection").and().
                eq("PageId", pageId).and().eq("GroupId", groupId)
                .and().ne("TemplateRandomizationSection", "");

        final List<QuestionTable> questionTables = qb.query();

        List<String> templateSections = new ArrayList<>();

        for (QuestionTable questionTable : questionTables) {
            templateSections.add(questionTable.getTemplateRandomizationSection());
        }

        return templateSections;
    }

    private List<String> getDistinctPageSectionForForm(Integer formId) throws SQLException {
        // Distinct non-empty page section names of the form.
        QueryBuilder<QuestionTable, Integer> qb =
                dao.getQuestionTable().queryBuilder();
        qb.distinct().selectColumns("PageRandomizationSection");
        qb.where().eq("FormId", formId).and().isNotNull("PageRandomizationSection").and().ne("PageRandomizationSection", "");

        final List<QuestionTable> questionTables = qb.query();

        List<String> questionSections = new ArrayList<>();

        for (QuestionTable questionTable : questionTables) {
            questionSections.add(questionTable.getPageRandomizationSection());
        }

        return questionSections;
    }

    private List<String> getDistinctGroupSectionForPage(final Integer formId, final Integer pageId) throws SQLException {
        // Distinct non-empty group section names of one page.
        QueryBuilder<QuestionTable, Integer> qb =
                dao.getQuestionTable().queryBuilder();
        qb.distinct().selectColumns("GroupRandomizationSection");
        qb.where().eq("FormId", formId).and().eq("PageId", pageId)
                .and().isNotNull("GroupRandomizationSection")
                .and().ne("GroupRandomizationSection", "");

        final List<QuestionTable> questionTables = qb.query();

        List<String> groupSections = new ArrayList<>();

        for (QuestionTable questionTable : questionTables) {
            groupSections.add(questionTable.getGroupRandomizationSection());
        }

        return groupSections;
    }

    private Map<Integer, List<Integer>> getQuestionsForTemplateSection(String template, Integer pageId, Integer groupId) throws SQLException {
        // Groups question ids of one template section by TemplateId within a page and group; form
        // id is not filtered because the working table holds one form's questions after
        // transferQuestions.
        QueryBuilder<QuestionTable, Integer> qb =
                dao.getQuestionTable().queryBuilder();
        qb.where().eq("TemplateRandomizationSection", template)
                .and().eq("PageId", pageId)
                .and().eq("GroupId", groupId);
        List<QuestionTable> questionTables = qb.query();
        Map<Integer, List<Integer>> templates = new HashMap<>();
        for (QuestionTable questionTable : questionTables) {
            List<Integer> questionsIds = templates.get(questionTable.getTemplateId());
            if (questionsIds == null) {
                questionsIds = new ArrayList<>();
                questionsIds.add(questionTable.getQuestionId());
                templates.put(questionTable.getTemplateId(), questionsIds);
            } else {
                questionsIds.add(questionTable.getQuestionId());
            }
        }
        return templates;
    }

    private Map<Integer, List<Integer>> getQuestionsForPageSection(String pageSection) throws SQLException {
        // Groups question ids of a page section by PageId across the working table.
        QueryBuilder<QuestionTable, Integer> qb =
                dao.getQuestionTable().queryBuilder();
        qb.where().eq("PageRandomizationSection", pageSection);
        List<QuestionTable> questionTables = qb.query();

        Map<Integer, List<Integer>> pageSections = new HashMap<>();

        for (QuestionTable questionTable : questionTables) {
            List<Integer> questionsIds = pageSections.get(questionTable.getPageId());
            if (questionsIds == null) {
                questionsIds = new ArrayList<>();
                questionsIds.add(questionTable.getQuestionId());
                pageSections.put(questionTable.getPageId(), questionsIds);
            } else {
                questionsIds.add(questionTable.getQuestionId());
            }
        }
        return pageSections;
    }

    private Map<Integer, List<Integer>> getQuestionsForGroupSection(String groupSection, Integer pageId) throws SQLException {
        // Groups question ids of a group section on one page by GroupId.
        QueryBuilder<QuestionTable, Integer> qb =
                dao.getQuestionTable().queryBuilder();
        qb.where().eq("GroupRandomizationSection", groupSection).and().eq("PageId", pageId);
        List<QuestionTable> questionTables = qb.query();

        Map<Integer, List<Integer>> groupSections = new HashMap<>();
        for (QuestionTable questionTable : questionTables) {
            List<Integer> questionsIds = groupSections.get(questionTable.getGroupId());
            if (questionsIds == null) {
                questionsIds = new ArrayList<>();
                questionsIds.add(questionTable.getQuestionId());
                groupSections.put(questionTable.getGroupId(), questionsIds);
            } else {
                questionsIds.add(questionTable.getQuestionId());
            }
        }

        return groupSections;
    }

    private Map<Integer, List<Integer>> getQuestionsForQuestionSection(String questionSection, Integer pageId, Integer groupId, Integer templateId) throws SQLException {
        // Groups question ids of a question section inside one template by DisplaySeq, so
        // questions sharing a sequence move together.
        QueryBuilder<QuestionTable, Integer> qb =
                dao.getQuestionTable().queryBuilder();
        qb.where().eq("QuestionRandomizationSection", questionSection).
                and().eq("PageId", pageId).
                and().eq("GroupId", groupId).
                and().eq("TemplateId", templateId);
        List<QuestionTable> questionTables = qb.query();

        Map<Integer, List<Integer>> displaySequences = new HashMap<>();

        for (QuestionTable questionTable : questionTables) {
            List<Integer> questionsIds = displaySequences.get(questionTable.getDisplaySeq());
            if (questionsIds == null) {
                questionsIds = new ArrayList<>();
                questionsIds.add(questionTable.getQuestionId());
                displaySequences.put(questionTable.getDisplaySeq(), questionsIds);
            } else {
                questionsIds.add(questionTable.getQuestionId());
            }
        }

        return displaySequences;
    }

    @Override
    public void close() {
        // Only delegates to the ORMLite helper.
        super.close();
    }

    public List<SkipQuestionTable> getOtherConditionsForBlock(Integer questionId, String blockId) throws SQLException {
        // Other skip rules in the same AND block for this parent question.
        QueryBuilder<SkipQuestionTable, Integer> qb =
                dao.getSkipQuestion().queryBuilder();
        qb.where().eq("AndConditionBlock", blockId).and().eq("ParentQuestionId", questionId);
        return qb.query();
    }

    public List<AnswerFiltering> getOtherFilteringForBlock(Integer questionId, String block, String conditionBlock) throws SQLException {
        // Filtering rows in the same AND block and condition block for this question.
        QueryBuilder<AnswerFiltering, Integer> qb =
                dao.getAnswerFiltering().queryBuilder();
        qb.where().eq("AndBlock", block).and().eq("AndConditionBlock", conditionBlock).
                and().eq("QuestionId", questionId);

        return qb.query();
    }

    public List<AnswerFiltering> getOtherFilteringForAndBlock(Integer questionId, String block) throws SQLException {
        // Filtering rows sharing the condition block for this question.
        QueryBuilder<AnswerFiltering, Integer> qb =
                dao.getAnswerFiltering().queryBuilder();
        qb.where().eq("AndConditionBlock", block).
                and().eq("QuestionId", questionId);

        return qb.query();
    }

    public void transferQuestions(Integer formId) throws SQLException {
        // Cleared here even when the form has no questions, in which case the working table ends
        // up empty.
        deleteQuestion();
        List<AllQuestionsTable> allQuestionsTables = getQuestionForForm(formId);
        // The catalog rows are turned into JSON and parsed back as QuestionTable, so only fields
        // with matching JSON names are copied; insertIntoQuestion then stores them without the
        // info field type 6 rows.
        String jsonQuestion = new Gson().toJson(allQuestionsTables);
        insertIntoQuestion(Arrays.asList(new Gson().fromJson
                (jsonQuestion, QuestionTable[].class)));
    }

    public void randomizeQuestions(Integer formId) throws SQLException {
        // Shuffles the working table level by level, pages first, then groups, templates and
        // questions, each only within its named randomization section; it changes QuestionTable
        // only, so it must follow transferQuestions, and insertSavedSurveySequence saves whatever
        // order it leaves.
        List<String> pageSections = getDistinctPageSectionForForm(formId);

        if (GalreNorUtil.hasValue(pageSections)) {
            for (String pageSection : pageSections) {
                Map<Integer, List<Integer>> pageSequences = getQuestionsForPageSection(pageSection);
                // Within a section the page ids stay but their question sets are dealt out again:
                // pages 2, 3 and 4 holding sets A, B and C may end as 2 with C, 3 with A and 4
                // with B, and the questions then carry those page ids.
                pageSequences = shuffleMapValues(pageSequences);
                updateSequence(pageSequences, "PageId");
            }
        }

        // Pages are read after the page shuffle, so the group pass works on the new page ids.
        List<QuestionTable> pages = getDistinctPagesForFormId(formId);

        if (!GalreNorUtil.hasValue(pages)) {
            return;
        }

        for (QuestionTable page : pages) {
            List<String> groupSections = getDistinctGroupSectionForPage(formId, page.getPageId());

            if (GalreNorUtil.hasValue(groupSections)) {
                for (String groupSection : groupSections) {
                    Map<Integer, List<Integer>> groupSequences = getQuestionsForGroupSection(groupSection, page.getPageId());
                    groupSequences = shuffleMapValues(groupSequences);
                    updateSequence(groupSequences, "GroupId");
                }
            }

            List<QuestionTable> groups = getDistinctGroupsForPageId(formId, page.getPageId());
            if (!GalreNorUtil.hasValue(groups)) {
                continue;
            }
            for (QuestionTable group : groups) {

                List<String> templateSections = getDistinctTemplateSectionForGroup(formId, page.getPageId(), group.getGroupId());

                if (GalreNorUtil.hasValue(templateSections)) {
                    for (String templateSection : templateSections) {
                        Map<Integer, List<Integer>> templateSequences = getQuestionsForTemplateSection(templateSection, page.getPageId(), group.getGroupId());
                        templateSequences = shuffleMapValues(templateSequences);
                        updateSequence(templateSequences, "TemplateId");
                    }
                }

                List<QuestionTable> templates = getDistinctTemplatesForGroup(formId, page.getPageId(), group.getGroupId());
                if (!GalreNorUtil.hasValue(templates)) {
                    continue;
                }

                for (QuestionTable template : templates) {
                    List<String> questionSections = getDistinctQuestionSectionForForm(formId, page.getPageId(), group.getGroupId(), template.getTemplateId());

                    if (GalreNorUtil.hasValue(questionSections)) {
                        for (String questionSection : questionSections) {
                            Map<Integer, List<Integer>> questionSequences = getQuestionsForQuestionSection(questionSection, page.getPageId(), group.getGroupId(), template.getTemplateId());
                            questionSequences = shuffleMapValues(questionSequences);
                            updateSequence(questionSequences, "DisplaySeq");
                        }
                    }
                }
            }

        }
    }


    private void updateSequence(Map<Integer, List<Integer>> map, String sequenceColumnName) throws SQLException {

        // For each key, writes that key into the named column of every question in its list; each
        // question id sits in one list, so the updates do not overlap.
        UpdateBuilder<QuestionTable, Integer> questionTableUpdateBuilder = dao.getQuestionTable().updateBuilder();

        for (Integer displaySequence : map.keySet()) {
            List<Integer> questionIdList = map.get(displaySequence);
            questionTableUpdateBuilder.where().in("QuestionId", questionIdList);
            questionTableUpdateBuilder.updateColumnValue(sequenceColumnName, new SelectArg(displaySequence));
            questionTableUpdateBuilder.update();
        }

    }

    // Keeps the keys in place and hands the existing value lists out to them in random order.
    private Map<Integer, List<Integer>> shuffleMapValues(Map<Integer, List<Integer>> originalMap) {
        // The value lists are copied out and shuffled, and both the copy and keySet hold one entry
        // per key, so the iterator never runs out; replacing values of existing keys does not
        // disturb the key iteration.
        List<List<Integer>> randomValues = new ArrayList<>(originalMap.values());
        Collections.shuffle(randomValues);
        Iterator<List<Integer>> iterator = randomValues.iterator();
        for (Integer key : originalMap.keySet()) {
            originalMap.put(key, iterator.next());
        }
        return originalMap;
    }

    public void insertSavedSurveySequence(String surveyUUID, Integer formId) throws SQLException {
        // Read before the delete; the snapshot covers every row of the working table, which holds
        // one form after transferQuestions.
        List<QuestionTable> questionTables = getAllQuestions();

        // The old snapshot of this form is deleted first, and when the form has no randomization
        // the method stops here, leaving no saved order.
        deleteSavedSurveySequence(surveyUUID, formId);

        if (!hasQuestionRandomization(formId)) {
            return;
        }

        for (QuestionTable questionTable : questionTables) {
            SavedSurveySequence savedSurveySequence = new SavedSurveySequence();
            savedSurveySequence.setSurveyUUID(surveyUUID);
            savedSurveySequence.setQuestionId(questionTable.getQuestionId());
            savedSurveySequence.setTemplateId(questionTable.getTemplateId());
            savedSurveySequence.setPageId(questionTable.getPageId());
            savedSurveySequence.setFormId(questionTable.getFormId());
            savedSurveySequence.setDisplaySeq(questionTable.getDisplaySeq());
            savedSurveySequence.setGroupId(questionTable.getGroupId());
            dao.getSavedSurveySequenceTable().create(savedSurveySequence);
        }
    }

    // True when any question of the form has a question, template, group or page randomization section set.
    private boolean hasQuestionRandomization(int formId) {
        try {
            QueryBuilder<QuestionTable, Integer> questionTableQueryBuilder = dao.getQuestionTable().queryBuilder();
            // In SQL, a not-equal test on a NULL column is NULL rather than true, so rows whose
            // section columns are all NULL do not count; only a non-empty section value does.
            Where<QuestionTable, Integer> where = questionTableQueryBuilder.where();
            where.and(
                    where.eq("FormId", formId),
                    where.or(
                            where.ne("QuestionRandomizationSection", ""),
                            where.ne("TemplateRandomizationSection", ""),
                            where.ne("GroupRandomizationSection", ""),
                            where.ne("PageRandomizationSection", "")
                    )
            );
            // countOf runs the count twice, once for this log and once for the result.
            GalreNorUtil.logD("aaaaa hasQuestionRandomization:" + (questionTableQueryBuilder.countOf() > 0));
            return questionTableQueryBuilder.countOf() > 0;
        } catch (SQLException e) {
            GalreNorUtil.logE(e);
            // Errors count as no randomization.
            return false;
        }
    }

    public void deleteSavedSurveySequence(String surveyUUID) throws SQLException {
        // Deletes the saved order of every form in the survey through the negative form id.
        deleteSavedSurveySequence(surveyUUID, -1);
    }

    // A negative formId deletes the saved sequence of every form in the survey.
    public void deleteSavedSurveySequence(String surveyUUID, int formId) throws SQLException {
        DeleteBuilder<SavedSurveySequence, Integer> questionTableDeleteBuilder = dao.getSavedSurveySequenceTable().deleteBuilder();
        if (formId < 0) {
            questionTableDeleteBuilder.where()
                    .eq("SurveyUUID", surveyUUID);
        } else {
            questionTableDeleteBuilder.where()
                    .eq("SurveyUUID", surveyUUID)
                    .and().eq("FormId", formId);
        }
        questionTableDeleteBuilder.delete();
    }

    public void transferSavedSequence(String surveyUUID, int formId) throws SQLException {
        // Restores a saved order onto the working table, overwriting each saved question's page,
        // group, template and display sequence; it must follow transferQuestions for the same form
        // and changes nothing when the form has no randomization sections.
        QueryBuilder<SavedSurveySequence, Integer> queryBuilder = dao.getSavedSurveySequenceTable().queryBuilder();
        queryBuilder.where().eq("SurveyUUID", surveyUUID).and().eq("FormId", formId);
        List<SavedSurveySequence> savedSurveySequenceList = queryBuilder.query();

        if (!hasQuestionRandomization(formId)) {
            return;
        }

        for (SavedSurveySequence savedSurveySequence : savedSurveySequenceList) {
            UpdateBuilder<QuestionTable, Integer> questionTableUpdateBuilder = dao.getQuestionTable().updateBuilder();
            // Matched by question id only, relying on the working table holding just the form
            // being restored.
            questionTableUpdateBuilder.where().eq("QuestionId", savedSurveySequence.getQuestionId());
            questionTableUpdateBuilder.updateColumnValue("PageId", savedSurveySequence.getPageId());
            questionTableUpdateBuilder.updateColumnValue("GroupId", savedSurveySequence.getGroupId());
            questionTableUpdateBuilder.updateColumnValue("TemplateId", savedSurveySequence.getTemplateId());
            questionTableUpdateBuilder.updateColumnValue("DisplaySeq", savedSurveySequence.getDisplaySeq());
            questionTableUpdateBuilder.update();
        }

    }

    public void insertParentQuestionAsSubFormAnswer(Integer parentQuestionId, SurveyAnswerMaster surveyAnswerMaster, Integer formNo, Integer formId) throws SQLException {
        // Finds the form's hidden field, info field type 6 in the catalog, and stores the parent
        // question id as its answer; getNextFormNo later counts sub-form instances by this answer.
        // Without such a field only a debug log is written.
        QueryBuilder<AllQuestionsTable, Integer> answerTableQueryBuilder = dao.getAllQuestionsTable().queryBuilder();
        answerTableQueryBuilder.where().eq("InfoFieldType", 6).and().eq("FormId", formId);
        AllQuestionsTable allQuestionsTable = answerTableQueryBuilder.queryForFirst();
        if (allQuestionsTable != null) {
            GalreNorUtil.logD("DatabaseManager insertParentQuestionAsSubFormAnswer: " + allQuestionsTable.getQuestionId());
            insertAnswerIntoDatabase(allQuestionsTable.getQuestionId(), parentQuestionId + "", null, surveyAnswerMaster, formNo, formId);
        } else {
            GalreNorUtil.logD("insertParentQuestionAsSubFormAnswer: no hidden question found " + formId);
        }
    }

    public void updateMetadata(Integer questionId, String surveyUUID, String formUUID, Integer formNo, String metaData) {
        try {
            // Overwrites the metadata of the answer row for this key; errors are logged, and a
            // missing row changes nothing.
            UpdateBuilder<AnswerTable, Integer> updateBuilder = dao.getAnswerTable().updateBuilder();
            updateBuilder.where().eq("QuestionId", questionId).and().eq("FormNo", formNo)
                    .and().eq("FormUUID", formUUID).and().eq("SurveyUUID", surveyUUID);
            updateBuilder.updateColumnValue("MetaData", metaData);
            updateBuilder.update();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    // Sub-form start time is stored as the answer of pseudo question -1, only once.
    public void logSubFormStartTime(SurveyAnswerMaster surveyAnswerMaster, Integer formNo, Integer formId) {
        try {
            // Looks up the -1 row for this form instance first, so reopening a sub-form keeps its
            // first start time.
            AnswerTable answerTable = getAnswerForQuestionId(-1, surveyAnswerMaster.getSurveyUUID(), surveyAnswerMaster.getFormUUID(), formNo, formId);
            if (answerTable == null) {
                insertAnswerIntoDatabase(-1, GalreNorUtil.currentDateTime(), null, surveyAnswerMaster, formNo, formId);
            }
        } catch (SQLException e) {
            GalreNorUtil.logE(e);
        }
    }

    // Sub-form end time is stored as the answer of pseudo question -2.
    public void logSubFormEndTime(SurveyAnswerMaster surveyAnswerMaster, Integer formNo, Integer formId) {
        try {
            // insertAnswerIntoDatabase replaces the earlier -2 row, so the latest end time is
            // kept; insertSubFormEntriesInSurveyAnswerMaster reads it as SurveyEndedOn.
            insertAnswerIntoDatabase(-2, GalreNorUtil.currentDateTime(), null, surveyAnswerMaster, formNo, formId);
        } catch (SQLException e) {
            GalreNorUtil.logE(e);
        }
    }

    // Latitude and longitude are stored as the answers of pseudo questions -3 and -4.
    public void logSubFormLatLong(SurveyAnswerMaster surveyAnswerMaster, Integer formNo, Integer formId, double lat, double lon) {
        try {
            // Coordinates are stored as String.valueOf text such as 12.5 and parsed back by
            // insertSubFormEntriesInSurveyAnswerMaster.
            insertAnswerIntoDatabase(-3, String.valueOf(lat), null, surveyAnswerMaster, formNo, formId);
            insertAnswerIntoDatabase(-4, String.valueOf(lon), null, surveyAnswerMaster, formNo, formId);
        } catch (SQLException e) {
            GalreNorUtil.logE(e);
        }
    }

    public CascadeOptionsTable getCascadeOptionForQuestion(Integer questionId) throws SQLException {
        // First cascade config of the question, or null.
        CascadeOptionsTable cascadeOptionsTable = dao.getCascadeOptionsTable().queryBuilder()
                .where().eq("QuestionId", questionId).queryForFirst();
        return cascadeOptionsTable;
    }

    public List<String> getCascadeOptionsForQuestion
            (CascadeOptionsTable cascadeOptionsTable,
             HashMap<Integer, String> levelValues) throws SQLException {

        // Returns the distinct values of the question's cascade level from its CSV file, narrowed
        // by the values chosen at every lower level and, when the current user has rows in the
        // file, by user name. For a level-3 question with level 1 North and level 2 Pune it
        // selects distinct Level3 where the file id matches, Level1 is North and Level2 is Pune.
        if (cascadeOptionsTable == null) {
            return new ArrayList<>();
        } else if (cascadeOptionsTable.getLevel() > 1) {
            boolean emptyFound = false;
            for (int i = 1; i <= levelValues.size(); i++) {
                if (levelValues.get(i).isEmpty()) {
                    emptyFound = true;
                }
            }
            if (emptyFound) {
                return new ArrayList<>();
            }
        }

        // The last login user name, trimmed, is compared with the UserName column.
        String userName = GalreNorSharedPreferences.getLastLoginUserName().trim();

        String columnIsRequired = "Level" + cascadeOptionsTable.getLevel();
        GalreNorUtil.logE("getCascadeOptionsForQuestion: " + columnIsRequired);
        // When the file has no rows for this user, the user filter is left out and rows of all
        // users are read.
        boolean isUserNameExist = isUserNameExist(userName, cascadeOptionsTable.getCascadeCSVFileInfoId());
        QueryBuilder<CascadeCSVDataTable, Integer> cascadeCSVDataTables = dao.getCascadeCSVDataTable().queryBuilder();
        cascadeCSVDataTables.distinct().selectColumns(columnIsRequired);
        Where<CascadeCSVDataTable, Integer> where = cascadeCSVDataTables.where();
        where.eq("CascadeCSVFileInfoId", cascadeOptionsTable.getCascadeCSVFileInfoId());
        if (isUserNameExist) {
            where.and().eq("UserName", userName);
        }
        // Filter on every level above the requested one with the values chosen there.
        for (int i = 1; i < 8; i++) {
            // Levels 1 to 7 are checked, which covers a question at level 8; a chosen value such
            // as O'Neil is compared as O''Neil.
            if (cascadeOptionsTable.getLevel() > i) {
                where.and().eq("Level" + i, ("" + levelValues.get(i)).replace("'", "''"));
            }
        }
        GalreNorUtil.logE("getCascadeOptionsForQuestion: " + columnIsRequired + " just before data fetched");
        List<CascadeCSVDataTable> cascadeCSVDataTableList = cascadeCSVDataTables.query();
        GalreNorUtil.logE("getCascadeOptionsForQuestion: " + columnIsRequired + " data fetched");

        List<String> options = new ArrayList<>();
        for (int i = 0; i < cascadeCSVDataTableList.size(); i++) {
            // Keeps the first occurrence of each value in query order, repeating in Java the
            // distinct already applied in SQL.
            if (!options.contains(cascadeCSVDataTableList.get(i).getLevel(cascadeOptionsTable.getLevel()))) {
                options.add(cascadeCSVDataTableList.get(i).getLevel(cascadeOptionsTable.getLevel()));
            }
        }
        GalreNorUtil.logE("getCascadeOptionsForQuestion: " + columnIsRequired + " data made unique");
        return options;
    }

    public boolean isUserNameExist(String userName, int cascadeCSVFileInfoId) {
        // True when the file has rows for this user; any exception also yields true, which makes
        // getCascadeOptionsForQuestion filter by user name.
        try {
            QueryBuilder<CascadeCSVDataTable, Integer> cascadeCSVDataTables = dao.getCascadeCSVDataTable().queryBuilder();
            cascadeCSVDataTables.where().eq("CascadeCSVFileInfoId", cascadeCSVFileInfoId)
                    .and().eq("UserName", userName);
            return cascadeCSVDataTables.countOf() > 0;
        } catch (Exception ex) {
        }
        return true;
    }

    public List<CascadeOptionsTable> getCascadeQuestionIdsWithLowerLevel(Integer level, String cascadeBlock, Integer formId) {
        // Cascade configs of the same block and form at lower levels; empty on error.
        List<CascadeOptionsTable> cascadeQuestionIds = new ArrayList<>();
        try {
            QueryBuilder<CascadeOptionsTable, Integer> cascadeOptionsTables = dao.getCascadeOptionsTable().queryBuilder();
            cascadeOptionsTables.where()
                    .eq("CascadeBlock", cascadeBlock).and()
                    .eq("FormId", formId).and()
                    .lt("Level", level);
            cascadeQuestionIds = cascadeOptionsTables.query();
        } catch (SQLException e) {
            GalreNorUtil.logE("DatabaseManager getCascadeQuestionIdsWithLowerLevel: ", e);
        }

        return cascadeQuestionIds;
    }

    public List<CascadeOptionsTable> getCascadeQuestionIdsWithHigherLevel(Integer level, String cascadeBlock, Integer formId) {
        // Cascade configs of the same block and form at higher levels; empty on error.
        List<CascadeOptionsTable> cascadeQuestionIds = new ArrayList<>();
        try {
            QueryBuilder<CascadeOptionsTable, Integer> cascadeOptionsTables = dao.getCascadeOptionsTable().queryBuilder();
            cascadeOptionsTables.where()
                    .eq("CascadeBlock", cascadeBlock).and()
                    .eq("FormId", formId).and()
                    .gt("Level", level);
            cascadeQuestionIds = cascadeOptionsTables.query();
        } catch (SQLException e) {
            GalreNorUtil.logE("DatabaseManager getCascadeQuestionIdsWithHigherLevel: ", e);
        }

        return cascadeQuestionIds;
    }

    public CascadeOptionsTable getCascadeQuestionIdsWithLevel(Integer level, String cascadeBlock, Integer formId) {
        // First config of the block at exactly this level, or null when nothing matches or the
        // query fails.
        CascadeOptionsTable cascadeQuestionId = null;
        try {
            QueryBuilder<CascadeOptionsTable, Integer> cascadeOptionsTables = dao.getCascadeOptionsTable().queryBuilder();
            cascadeOptionsTables.where()
                    .eq("CascadeBlock", cascadeBlock).and()
                    .eq("Level", level);
            cascadeQuestionId = cascadeOptionsTables.queryForFirst();
        } catch (SQLException e) {
            GalreNorUtil.logE("DatabaseManager getCascadeQuestionIdsWithHigherLevel: ", e);
        }

        return cascadeQuestionId;
    }


    public List<CascadeOptionsTable> getDistinctCascadeCSVFileList() {
        // Distinct CSV file path and file id pairs referenced by the cascade configs; empty on
        // error.
        List<CascadeOptionsTable> cascadeCSVFileInfoTables = new ArrayList<>();
        try {
            QueryBuilder<CascadeOptionsTable, Integer> cascadeOptionsTables = dao.getCascadeOptionsTable().queryBuilder();
            cascadeOptionsTables.distinct().selectColumns("CSVFilePath", "CascadeCSVFileInfoId");
            cascadeCSVFileInfoTables = cascadeOptionsTables.query();
        } catch (SQLException e) {
            GalreNorUtil.logE("DatabaseManager getDistinctCascadeCSVFileList: ", e);
        }

        return cascadeCSVFileInfoTables;
    }

    public List<CascadeCSVDataTable> getAllOptions() {
        // All cascade data rows; empty on error.
        List<CascadeCSVDataTable> cascadeCSVDataTableList = new ArrayList<>();
        try {
            cascadeCSVDataTableList = dao.getCascadeCSVDataTable().queryForAll();
        } catch (SQLException e) {
            GalreNorUtil.logE("DatabaseManager getAllOptions: ", e);
        }

        return cascadeCSVDataTableList;
    }

    public void insertDisableQuestions(DisabledQuestions disabledQuestions) throws SQLException {
        // Replaces the disabled entry for this form and question.
        deleteDisableQuestions(disabledQuestions.getFormUUID(), disabledQuestions.getQuestionId());
        dao.getDisabledQuestions().create(disabledQuestions);
    }

    public void deleteDisableQuestions(String formUUID, Integer questionId) throws SQLException {
        DeleteBuilder<DisabledQuestions, Integer> disabledQuestionsDeleteBuilder = dao.getDisabledQuestions().deleteBuilder();
        disabledQuestionsDeleteBuilder.where()
                .eq("QuestionId", questionId)
                .and()
                .eq("FormUUID", formUUID);
        disabledQuestionsDeleteBuilder.delete();
    }


    public void deleteDisabledQuestions(String surveyUUID) throws SQLException {
        // Deletes every disabled entry of the survey.
        DeleteBuilder<DisabledQuestions, Integer> disabledQuestionsDeleteBuilder = dao.getDisabledQuestions().deleteBuilder();
        disabledQuestionsDeleteBuilder.where()
                .eq("SurveyUUID", surveyUUID);
        disabledQuestionsDeleteBuilder.delete();
    }

    public List<DisabledQuestions> getDisableQuestions(String surveyUUID, String formUUID) throws SQLException {
        // Disabled entries of a form, limited to the survey when surveyUUID has a value; each is
        // marked request-successful in memory only, not in the table.
        QueryBuilder<DisabledQuestions, Integer> disabledQuestionsQueryBuilder = dao.getDisabledQuestions().queryBuilder();
        if (GalreNorUtil.hasValue(surveyUUID)) {
            disabledQuestionsQueryBuilder.where()
                    .eq("SurveyUUID", surveyUUID)
                    .and()
                    .eq("FormUUID", formUUID);

        } else {
            disabledQuestionsQueryBuilder.where().eq("FormUUID", formUUID);
        }

        List<DisabledQuestions> disabledQuestions = disabledQuestionsQueryBuilder.query();

        for (DisabledQuestions question : disabledQuestions) {
            question.setRequestSuccess(true);
        }

        return disabledQuestions;
    }

    public boolean isQuestionCountIsZero(SectionsTable sectionsTable) {
        // True when the section is null, when its form has no catalog questions, or when the count
        // fails.
        if (sectionsTable == null) {
            return true;
        }
        try {
            QueryBuilder<AllQuestionsTable, Integer> formsQuestionsQueryBuilder = dao.getAllQuestionsTable().queryBuilder();
            formsQuestionsQueryBuilder.where().eq("FormId", sectionsTable.getFormId());
            formsQuestionsQueryBuilder.orderBy("DisplaySeq", true);
            return formsQuestionsQueryBuilder.countOf() == 0;
        } catch (Exception ex) {
        }
        return true;
    }


    public boolean isFormIdExist(String svGuid) {
        // Whether insertInUploadedData recorded this survey GUID; errors count as recorded.
        try {
            QueryBuilder<UploadedDataTable, Integer> uploadedDataTableQueryBuilder = dao.getUploadedData().queryBuilder();
            uploadedDataTableQueryBuilder.where().eq("SurveyGuid", svGuid);
            return uploadedDataTableQueryBuilder.countOf() > 0;
        } catch (Exception ex) {
        }
        return true;
    }

    public SurveyAnswerMaster getAnswerMastersForNotCompleteData(Integer surveyId) {
        // First incomplete master of the survey, grouped as (SurveyEndedOn IS NULL OR empty) AND
        // SurveyId; null when there is none, and an empty new master on SQL errors.
        SurveyAnswerMaster surveyAnswerMaster;
        try {
            QueryBuilder<SurveyAnswerMaster, Integer> surveyAnswerMasterQueryBuilder = dao.getSurveyAnswerMaster().queryBuilder();
            surveyAnswerMasterQueryBuilder.where().isNull("SurveyEndedOn").or().eq("SurveyEndedOn", "").and().eq("SurveyId", surveyId);
            surveyAnswerMaster = surveyAnswerMasterQueryBuilder.queryForFirst();
        } catch (SQLException e) {
            surveyAnswerMaster = new SurveyAnswerMaster();
        }
        return surveyAnswerMaster;
    }

    public void insertSurveyLanguageData(ArrayList<AccountSurveyLanguage> surveyLanguageList) throws SQLException {
        // Replaces the survey language list, mapping each item's text to the language name and its
        // value to the language id.
        deleteSurveyLanguageValues();

        for (AccountSurveyLanguage surveyLanguage : surveyLanguageList) {
            AccountSurveyLanguages surveyLanguageValues = new AccountSurveyLanguages();
            surveyLanguageValues.setLanguage(surveyLanguage.getText());

            surveyLanguageValues.setLanguageId(surveyLanguage.getValue());
            dao.getSurveyLanguagesTable().create(surveyLanguageValues);
        }
    }

    private void deleteSurveyLanguageValues() throws SQLException {
        dao.getSurveyLanguagesTable().deleteBuilder().delete();
    }

    private void deleteScoreTable() throws SQLException {
        dao.getScoreTable().deleteBuilder().delete();
    }

    public List<AccountSurveyLanguages> getSurveyLanguageList() {
        // All survey languages; empty on error.
        List<AccountSurveyLanguages> accountSurveyLanguagesList = new ArrayList<>();
        try {
            accountSurveyLanguagesList = dao.getSurveyLanguagesTable().queryForAll();
        } catch (SQLException e) {
            GalreNorUtil.logE("DatabaseManager getAllOptions: ", e);
        }

        return accountSurveyLanguagesList;
    }

    public void insertScoreData(List<ScoreRes> scoreList) throws SQLException {
        // Replaces all scores with one row per question score from the response.
        deleteScoreTable();

        for (ScoreRes scoreRes : scoreList) {
            ScoreTable scoreTable = new ScoreTable();
            scoreTable.setQuestionId(scoreRes.getQuestionId());
            scoreTable.setScore(scoreRes.getScore());
            dao.getScoreTable().create(scoreTable);
        }
    }

    public ScoreTable getScoreList(Integer questionId) throws SQLException {
        // First score row of the question, or null.
        QueryBuilder<ScoreTable, Integer> scoreTableQueryBuilder = dao.getScoreTable().queryBuilder();
        scoreTableQueryBuilder.where().eq("QuestionId", questionId);
        return scoreTableQueryBuilder.queryForFirst();
    }

    public void insertFilterOptionString(Integer questionId, String filteredOptionString) throws SQLException {
        // Writes the filtered option list to both the catalog and the working table, so it
        // survives a later transferQuestions that rebuilds the working table from the catalog.
        UpdateBuilder<AllQuestionsTable, Integer> updateBuilder = dao.getAllQuestionsTable().updateBuilder();
        updateBuilder.where()
                .eq("QuestionId", questionId);
        updateBuilder.updateColumnValue("FilterOptionList", filteredOptionString);
        updateBuilder.update();

        UpdateBuilder<QuestionTable, Integer> updateBuilder1 = dao.getQuestionTable().updateBuilder();
        updateBuilder1.where()
                .eq("QuestionId", questionId);
        updateBuilder1.updateColumnValue("FilterOptionList", filteredOptionString);
        updateBuilder1.update();
    }

    public String getFilterOptionList(int questionId) throws SQLException {
        // Filtered option text of the catalog question, or an empty string when the question is
        // unknown.
        QueryBuilder<AllQuestionsTable, Integer> allQuestionsTableQueryBuilder = dao.getAllQuestionsTable().queryBuilder();
        allQuestionsTableQueryBuilder.where().eq("QuestionId", questionId);
        AllQuestionsTable allQuestionsTable = allQuestionsTableQueryBuilder.queryForFirst();
        if (allQuestionsTable == null) {
            return "";
        } else {
            return allQuestionsTable.getFilteredOptionString();
        }
    }

    public String getAccessPinForIncompleteSurvey(Integer surveyMasterId) throws SQLException {
        // Access PIN of the survey master, or an empty string when the master is missing.
        QueryBuilder<SurveyMasterTable, Integer> surveyMasterTableQueryBuilder = dao.getSurveyMaster().queryBuilder();
        surveyMasterTableQueryBuilder.where().eq("SurveyMasterId", surveyMasterId);
        SurveyMasterTable surveyMasterTable = surveyMasterTableQueryBuilder.queryForFirst();

        if (surveyMasterTable == null) {
            return "";
        } else {
            return surveyMasterTable.getAccessPin();
        }
    }

    public DataLimitReq getAnswerForDataLimit (Integer surveyId, List<BranchingQuestionnaire>branchingQuestionnaireList,
                                               String condition) throws SQLException {
        // Builds a data limit request with the survey, the current session's language and the
        // condition, plus one entry per branching row whose question has a stored answer; that
        // answer is the first row found for the question id, from any survey or form.
        DataLimitReq dataLimitReq = new DataLimitReq();
        dataLimitReq.setSurveyId(surveyId);
        dataLimitReq.setLanguageId(SurveySession.instance().getSurveyMasterTable().getLanguageId());
        dataLimitReq.setConditionBlock(condition);

        List<DataLimitReq.DataLimitQuestion> dataLimitQuestionList = new ArrayList<>();

        for (int i=0;i< branchingQuestionnaireList.size();i++){
            BranchingQuestionnaire branchingQuestionnaire = branchingQuestionnaireList.get(i);
            QueryBuilder<AnswerTable, Integer> answerTableQueryBuilder = dao.getAnswerTable().queryBuilder();
            answerTableQueryBuilder.where().eq("QuestionId", branchingQuestionnaire.getQuestionId());
            AnswerTable answerTable = answerTableQueryBuilder.queryForFirst();

            if (answerTable != null){
                DataLimitReq.DataLimitQuestion dataLimitQuestion = new DataLimitReq.DataLimitQuestion();
                dataLimitQuestion.setQuestionId(branchingQuestionnaire.getQuestionId());
                dataLimitQuestion.setAnswer(answerTable.getAnswer());

                dataLimitQuestionList.add(dataLimitQuestion);
            }

            // Set inside the loop, so with an empty branching list the request never gets a
            // question list.
            dataLimitReq.setDataLimitQuestionList(dataLimitQuestionList);

        }
        return dataLimitReq;
    }

    public void updateSurveyStartTime(SurveyAnswerMaster surveyAnswerMaster) throws SQLException {
        // Resets the start time to now on the master row for this form, survey id and survey UUID.
        UpdateBuilder<SurveyAnswerMaster, Integer> surveyAnswerMasterUpdateBuilder = dao.getSurveyAnswerMaster().updateBuilder();
        surveyAnswerMasterUpdateBuilder.where().eq("FormUUID", surveyAnswerMaster.getFormUUID())
                .and().eq("SurveyId", surveyAnswerMaster.getSurveyId())
                .and().eq("SurveyUUID", surveyAnswerMaster.getSurveyUUID());
        surveyAnswerMasterUpdateBuilder.updateColumnValue("SurveyStartedOn", new SelectArg(GalreNorUtil.currentDateTime()));
        surveyAnswerMasterUpdateBuilder.update();
    }

}
