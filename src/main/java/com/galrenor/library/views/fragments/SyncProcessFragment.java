/*
 * Performs the configuration sync. A fixed list of Step requests built by addSteps runs one at a
 * time: each reply is stored on Volley's thread, and nextStep then starts the next request on the
 * main thread. After the last step, downloadFiles fetches cascade CSV files and media on its own
 * thread and posts succeeded or failed back. The account step comes first because params() reads
 * the stored user and project for every later request. stepIndex drives both the order and the
 * progress bar, isTokenRefreshed allows one token refresh per step, and isFinished makes sure the
 * first outcome reported is the only one acted on.
 */
package com.galrenor.library.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.galrenor.library.R;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.constants.MediaTypeURLEnum;
import com.galrenor.library.constants.URLEnum;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.manager.daomodels.BranchingQuestionnaire;
import com.galrenor.library.manager.daomodels.CascadeOptionsTable;
import com.galrenor.library.manager.daomodels.FieldOptionsMediaGroupTable;
import com.galrenor.library.manager.daomodels.ProjectInfo;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.model.AnswerFiltering;
import com.galrenor.library.model.FieldOptionsMediaGroup;
import com.galrenor.library.model.Question;
import com.galrenor.library.model.QuestionMediaModel;
import com.galrenor.library.model.SkipQuestion;
import com.galrenor.library.res.ApiResponse;
import com.galrenor.library.res.FilterRes;
import com.galrenor.library.res.Labels;
import com.galrenor.library.res.LoginRes;
import com.galrenor.library.res.MasterRes;
import com.galrenor.library.res.ScoreRes;
import com.galrenor.library.res.SupportLanguageRes;
import com.galrenor.library.service.ServiceApiCall;
import com.galrenor.library.service.WebService;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.LocaleHelper;
import com.galrenor.library.views.BaseActivity;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.ralvanix.service.TGIResponseListener;
import com.ralvanix.service.TGParams;
import com.ralvanix.service.TGResponse;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Configuration sync shown over the dashboard: downloads the account, locales, surveys and their
 * rules, filters and scores one request after the other, then cascade CSV files and media on a
 * background thread. syncType is the caller's origin (Constants.SYNC_FROM_*), handed back to
 * showSyncFailedDialog for a retry.
 */
public class SyncProcessFragment extends BaseFragment {

    private static final String ARG_SYNC_TYPE = "syncType";
    /**
     * Each CSV row takes ten bound values, so a batch is flushed at 50 × 10 = 500 values.
     */
    private static final int CSV_ROWS_PER_INSERT = 50;
    /**
     * Filled once per instance; because the instance is retained, a non-empty list means a sync
     * has already begun.
     */
    private final List<Step<?>> steps = new ArrayList<>();
    /**
     * stepIndex is both the running step and the progress value; it equals steps.size() while
     * files download.
     */
    private int syncType, stepIndex;
    /**
     * isTokenRefreshed is reset in nextStep so each step may refresh once; isFinished is set by
     * the first call to succeeded or failed.
     */
    private boolean isTokenRefreshed, isFinished;
    private ProgressBar progressSync;
    private TextView txtSyncMessage;

    public SyncProcessFragment() {
    }

    public static SyncProcessFragment newInstance(int syncType) {
        SyncProcessFragment fragment = new SyncProcessFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SYNC_TYPE, syncType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across a rotation, so the running sync goes on and is not started a second time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sync_process, container, false);
        progressSync = view.findViewById(R.id.progressSync);
        txtSyncMessage = view.findViewById(R.id.txtSyncMessage);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dashboardActivity = (DashboardActivity) getActivity();
        txtSyncMessage.setText(Labels.instance().getSyncLoadingData());
        // After a rotation this method runs again with the steps already built, so only the views
        // are restored and no request is sent again.
        boolean isRunning = !steps.isEmpty();
        if (!isRunning) addSteps();
        // One more unit of progress for the downloads that follow the requests.
        progressSync.setMax(steps.size() + 1);
        // For example, with eleven steps the maximum is 12, and after three finished steps the bar
        // shows 3 of 12.
        progressSync.setProgress(stepIndex);
        if (isRunning) return;
        // Without arguments the sync is treated as manual, and this value is handed back for the
        // retry dialog.
        syncType = getArguments() != null ? getArguments().getInt(ARG_SYNC_TYPE) : Constants.SYNC_FROM_MANUAL;
        // With no connection, failed is called before any request, which removes this fragment and
        // offers a retry.
        if (!dashboardActivity.isInternetAvailable()) {
            failed(Labels.instance().getUploaddataNointernet());
            return;
        }
        // Only the first step is started here; each later one is started from nextStep.
        steps.get(0).start();
    }

    /** The requests in the order their data depends on each other (skip rules after questions). */
    private void addSteps() {
        final DatabaseManager db = DatabaseManager.getInstance();
        // The account is stored first so params() can add UserId and ProjectLanguageId to all the
        // requests after it.
        steps.add(new Step<LoginRes>(ServiceApiCall::accountDetailsRequest, this::storeAccount));
        // A null locale reply is skipped and the step still counts as done.
        steps.add(new Step<SupportLanguageRes>(ServiceApiCall::getSupportLocaleRequest, data -> {
            if (data != null) LocaleHelper.updateAPIResponse(data);
        }));
        // One master list fills the survey, both theme tables and the section table.
        steps.add(new Step<List<MasterRes>>(ServiceApiCall::masterRequest, data -> {
            db.insertSurveyMasterTable(data);
            db.insertThemeOne(data);
            db.insertThemeTwo(data);
            db.insertSectionTable(data);
        }));
        steps.add(new Step<List<Question>>(ServiceApiCall::questionRequest, db::insertIntoAllQuestionsTable));
        // The has-skip flag is updated only after the skip rows are inserted, so it sees them.
        steps.add(new Step<List<SkipQuestion>>(ServiceApiCall::skipQuestionRequest, data -> {
            db.insertSkipQuestion(data);
            db.updateHasSkipQuestion();
        }));
        steps.add(new Step<List<BranchingQuestionnaire>>(ServiceApiCall::branchingQuestionnaireRequest, db::insertBranchingQuestionnaire));
        steps.add(new Step<List<AnswerFiltering>>(ServiceApiCall::answerFilteringRequest, db::insertAnswerFiltering));
        // The cascade rows stored here name the CSV files that downloadFiles reads later.
        steps.add(new Step<List<CascadeOptionsTable>>(ServiceApiCall::cascadeOptionsRequest, db::insertCascadeOptions));
        steps.add(new Step<List<FieldOptionsMediaGroup>>(ServiceApiCall::fieldOptionsMediaGroupRequest, db::insertInFieldOptionsMediaGroup));
        // A null filter reply passes null to both inserts.
        steps.add(new Step<FilterRes>(ServiceApiCall::filterRequest, data -> {
            db.insertFilterTable(data == null ? null : data.getFilterValue());
            db.insertLevelTable(data == null ? null : data.getFilterLabel());
        }));
        // A null score list is stored as an empty list.
        steps.add(new Step<List<ScoreRes>>(ServiceApiCall::scoreRequest, data -> db.insertScoreData(data == null ? new ArrayList<>() : data)));
    }

    /**
     * storeLoginRes also writes the tokens; a LoginRes without them (the account reply, or one read
     * back from preferences) keeps the stored ones.
     */
    static void storeLoginRes(LoginRes loginRes) {
        // Both tokens are read before the login is written so they can be put back. For example, a
        // reply whose token fails hasValue gets the previous token restored.
        String token = GalreNorSharedPreferences.getToken(), refreshToken = GalreNorSharedPreferences.getRefreshToken();
        GalreNorSharedPreferences.storeLoginRes(loginRes);
        if (!GalreNorUtil.hasValue(loginRes.getToken())) GalreNorSharedPreferences.storeToken(token);
        if (!GalreNorUtil.hasValue(loginRes.getRefreshToken())) GalreNorSharedPreferences.setRefreshToken(refreshToken);
    }

    private void storeAccount(LoginRes loginRes) throws Exception {
        // A null account leaves the stored data as it was, and the step still moves on.
        if (loginRes == null) return;
        storeLoginRes(loginRes);
        GalreNorSharedPreferences.storeIsDataExport(Boolean.TRUE.equals(loginRes.getEnableOfflineDataExport()));
        DatabaseManager db = DatabaseManager.getInstance();
        db.insertUserInfo(loginRes);
        db.insertAccountInfo(loginRes);
        // Project info is inserted only when there is exactly one project; with none or several,
        // nothing is written here.
        if (loginRes.getProjects() != null && loginRes.getProjects().size() == 1)
            db.insertProjectInfo(loginRes.getProjects().get(0));
        // A null language list is stored as an empty one.
        db.insertSurveyLanguageData(loginRes.getAccountSurveyLanguagesList() != null
                ? loginRes.getAccountSurveyLanguagesList() : new ArrayList<>());
    }

    private void nextStep() {
        // Ignored once the sync has ended, so a late reply cannot start more work.
        if (isFinished) return;
        isTokenRefreshed = false;
        // Incremented before the check. For example, with 11 steps, finishing the step at index 10
        // makes stepIndex 11, which equals the size, so the downloads start.
        progressSync.setProgress(++stepIndex);
        if (stepIndex < steps.size()) steps.get(stepIndex).start();
        else downloadFiles();
    }

    /**
     * Built again for every request, including a retry after a token refresh, so values stored by
     * earlier steps are picked up. A database error is logged, and ProjectLanguageId is simply
     * left out.
     */
    private TGParams params() {
        TGParams params = new TGParams();
        GalreNorUtil.setCommonParams(params, true);
        LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
        if (loginRes != null && loginRes.getUserId() != null)
            params.putParam("UserId", String.valueOf(loginRes.getUserId()));
        try {
            ProjectInfo projectInfo = DatabaseManager.getInstance().getProjectInfo();
            if (projectInfo != null)
                params.putParam("ProjectLanguageId", String.valueOf(projectInfo.getProjectId()));
        } catch (Exception e) {
            GalreNorUtil.logE("SyncProcessFragment params: ", e);
        }
        return params;
    }

    /** Cascade CSV rows, question media, option media and survey images, off the main thread. */
    private void downloadFiles() {
        final File downloads = new File(dashboardActivity.getFilesDir(), Constants.DOWNLOADS);
        // Network and database work run off the main thread; the result is posted back through
        // runOnUiThread.
        new Thread(() -> {
            String error = null;
            try {
                DatabaseManager db = DatabaseManager.getInstance();
                // Old cascade rows are deleted first so this sync replaces them instead of adding
                // to them.
                db.deleteCascadeCSVDataTable();
                for (CascadeOptionsTable csv : db.getDistinctCascadeCSVFileList())
                    if (GalreNorUtil.hasValue(csv.getCsvFilePath()))
                        insertCsvRows(db, download(csv.getCsvFilePath(), new File(downloads, Constants.CSV)), csv.getCascadeCSVFileInfoId());
                // Indexing runs once, after every file has been inserted.
                db.applyCSVIndexing();
                for (QuestionMediaModel media : db.getQuestionMedia())
                    if (GalreNorUtil.hasValue(media.getQuestionMediaUrl()) && media.getQuestionMediaTypeId() != null)
                        downloadMedia(media.getQuestionMediaUrl(), new File(downloads, mediaFolder(media.getQuestionMediaTypeId())));
                for (FieldOptionsMediaGroup option : db.getUsedFieldOptionMediaGroup()) {
                    File file = downloadMedia(option.getUrl(), new File(downloads, Constants.IMAGES));
                    // The local path is stored only for files that were fetched; for the others it
                    // is left unchanged.
                    if (file != null)
                        db.updateFieldOptionMediaGroup(FieldOptionsMediaGroupTable.FIELD_LOCAL_URL, option.getMediaGroupId(), option.getSequence(), file.getAbsolutePath());
                }
                for (SurveyMasterTable master : db.getSurveyMasterData())
                    for (Map.Entry<String, String> image : db.getUrlFromAllTables(master.getId()).entrySet()) {
                        File file = downloadMedia(image.getValue(), new File(downloads, Constants.IMAGES));
                        if (file != null) storeImagePath(db, master.getId(), image.getKey(), file.getAbsolutePath());
                    }
            } catch (IOException e) {
                GalreNorUtil.logE("SyncProcessFragment downloadFiles: ", e);
                error = Labels.instance().getUnableToReachServer();
            } catch (Exception e) {
                GalreNorUtil.logE("SyncProcessFragment downloadFiles: ", e);
                error = Labels.instance().getSyncFailed();
            }
            final String message = error;
            dashboardActivity.runOnUiThread(() -> {
                if (message == null) succeeded();
                else failed(message);
            });
        }).start();
    }

    /**
     * Any type id other than audio or video goes to the images folder.
     */
    private static String mediaFolder(int mediaTypeId) {
        if (mediaTypeId == MediaTypeURLEnum.AUDIO_URL.getId()) return Constants.AUDIO;
        return mediaTypeId == MediaTypeURLEnum.VIDEO_URL.getId() ? Constants.VIDEO : Constants.IMAGES;
    }

    private static void storeImagePath(DatabaseManager db, int surveyId, String urlType, String path) throws Exception {
        // A URL type that matches none of these is ignored.
        if (URLEnum.WELCOME_IMAGE.toString().equals(urlType))
            db.updateSurveyMaster(SurveyMasterTable.FIELD_WELCOME_IMAGE_PATH, surveyId, path);
        else if (URLEnum.THANKYOU_IMAGE.toString().equals(urlType))
            db.updateSurveyMaster(SurveyMasterTable.FIELD_THANK_YOU_IMAGE_PATH, surveyId, path);
        else if (URLEnum.HEADER_IMAGE.toString().equals(urlType))
            db.updateSurveyMaster(SurveyMasterTable.FIELD_HEADER_IMAGE_PATH, surveyId, path);
        else if (URLEnum.FORM_BG_URL.toString().equals(urlType))
            db.updateThemeOneBgImagePath(surveyId, path);
        else if (URLEnum.BACKGROUND_URL.toString().equals(urlType))
            db.updateThemeTwoBgImagePath(surveyId, path);
    }

    /** A media file that cannot be fetched is left out; its question shows without it. */
    private static File downloadMedia(String url, File folder) {
        try {
            // An empty URL returns null without a request being made.
            return GalreNorUtil.hasValue(url) ? download(url, folder) : null;
        } catch (IOException e) {
            GalreNorUtil.logE("SyncProcessFragment downloadMedia: " + url, e);
            return null;
        }
    }

    /** Saves the URL's content under its last path segment, the name the controls look for. */
    private static File download(String url, File folder) throws IOException {
        // An existing folder is reused; if it is missing and cannot be created, an IOException is
        // thrown.
        if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("Cannot create " + folder);
        // The name is the text after the last slash. For example, "media/q1/pic.png" is saved as
        // "pic.png".
        String[] segments = url.split("/");
        File file = new File(folder, segments[segments.length - 1]);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connect timeout is 30 s and read timeout 60 s; exceeding either throws an IOException.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(60000);
        connection.setRequestProperty("token", GalreNorSharedPreferences.getToken());
        try {
            // Any status other than 200 throws, so downloadMedia returns null and a CSV download
            // fails the sync.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) > 0; ) out.write(buffer, 0, read);
            }
        } finally {
            // Disconnected in finally, so the connection is closed whether the download succeeds
            // or throws.
            connection.disconnect();
        }
        return file;
    }

    /**
     * The first line names the columns: a "UserName" column fills UserName, the others are the
     * levels 1 to 8 in their order. Rows go in 50 at a time through the cascade insert.
     */
    private static void insertCsvRows(DatabaseManager db, File file, int cascadeCSVFileInfoId) throws Exception {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line = reader.readLine();
            // An empty file inserts nothing.
            if (line == null) return;
            int userNameColumn = -1;
            // A byte order mark is removed from the header so the first column name still matches.
            List<String> header = splitCsvLine(line.replace("\uFEFF", ""));
            for (int i = 0; i < header.size(); i++)
                if ("UserName".equalsIgnoreCase(header.get(i).trim())) userNameColumn = i;
            StringBuilder sql = new StringBuilder(db.getCascadeQueryBase());
            List<String> values = new ArrayList<>();
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) continue;
                // Cells beyond the eighth level are dropped, and missing levels stay empty. For
                // example, with header "State,District,UserName", the row "A,B,bob" gives levels
                // "A" and "B", user "bob" and six empty levels.
                String[] levels = new String[]{"", "", "", "", "", "", "", ""};
                String userName = "";
                List<String> cells = splitCsvLine(line);
                for (int i = 0, level = 0; i < cells.size(); i++) {
                    if (i == userNameColumn) userName = cells.get(i).trim();
                    else if (level < levels.length) levels[level++] = cells.get(i).trim();
                }
                // Ten placeholders hold the eight levels, the user name and the file id; the
                // trailing comma is cut off before each execute.
                sql.append("(?, ?, ?, ?, ?, ?, ?, ?, ?, ?),");
                for (String level : levels) values.add(level);
                values.add(userName);
                values.add(String.valueOf(cascadeCSVFileInfoId));
                // A new statement and a cleared value list start each batch.
                if (values.size() == CSV_ROWS_PER_INSERT * 10) {
                    db.executeCascadeDataInsertRaw(sql.substring(0, sql.length() - 1), values);
                    sql = new StringBuilder(db.getCascadeQueryBase());
                    values.clear();
                }
            }
            // Flushes the remainder; for example, 120 rows go in as 50, 50 and 20.
            if (!values.isEmpty()) db.executeCascadeDataInsertRaw(sql.substring(0, sql.length() - 1), values);
        }
    }

    /** Commas inside double quotes stay in the cell; "" inside quotes is one quote. */
    private static List<String> splitCsvLine(String line) {
        List<String> cells = new ArrayList<>();
        StringBuilder cell = new StringBuilder();
        boolean quoted = false;
        // For example, a,"b,c","d""e" splits into a, then b,c, then d"e. A trailing comma gives a
        // last empty cell, and an empty line gives one empty cell.
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"' && quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                cell.append('"');
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                cells.add(cell.toString());
                cell.setLength(0);
            } else {
                cell.append(c);
            }
        }
        cells.add(cell.toString());
        return cells;
    }

    private void succeeded() {
        // The preferences are written before the finished check, so success is recorded even if
        // the activity is already gone.
        GalreNorSharedPreferences.setIsAllDataSynced(true);
        GalreNorSharedPreferences.setSyncSuccess(true);
        GalreNorSharedPreferences.storeLastSyncTimeStamp(System.currentTimeMillis());
        GalreNorSharedPreferences.removeSyncMandatory();
        if (isFinished || dashboardActivity.isDestroyed()) return;
        isFinished = true;
        progressSync.setProgress(progressSync.getMax());
        txtSyncMessage.setText(Labels.instance().getDashboardAlertMessagesyncsuccessfully());
        dashboardActivity.showSyncSuccessDialog(Labels.instance().getSettingsBtnSyncconfiguration(),
                Labels.instance().getDashboardAlertMessagesyncsuccessfully());
    }

    /** The data may be half replaced, so the last sync counts as failed until a retry succeeds. */
    private void failed(String message) {
        // Written even when the sync has already finished, so any failure marks the last sync as
        // failed.
        GalreNorSharedPreferences.setSyncSuccess(false);
        if (isFinished) return;
        isFinished = true;
        dashboardActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // commitAllowingStateLoss lets the removal run after the activity has saved its state; the
        // isAdded check skips a fragment that is already detached.
        if (isAdded()) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        dashboardActivity.showSyncFailedDialog(syncType, message);
    }

    /** The server's Response.Data.Error, else the sync-failed text; no reply at all means unreachable. */
    private static String errorText(TGResponse response) {
        try {
            // A missing "Response" object throws and is caught; a null response also throws here,
            // then is handled by the fallback below.
            JSONObject data = new JSONObject(response.getNetworkResponse()).getJSONObject("Response").optJSONObject("Data");
            // The isNull check is needed because org.json's optString turns a JSON null into the
            // text "null".
            if (data != null && GalreNorUtil.hasValue(data.optString("Error")) && !data.isNull("Error"))
                return data.getString("Error");
        } catch (Exception e) {
            GalreNorUtil.logD("SyncProcessFragment errorText: no server error");
        }
        // A status code of 0 or no response at all means the server was never reached.
        return response == null || response.getStatusCode() == 0 ? Labels.instance().getUnableToReachServer()
                : Labels.instance().getSyncFailed();
    }

    private interface RequestFactory<T> {
        /**
         * Matches the ServiceApiCall request builders, so addSteps can pass them as method
         * references.
         */
        Request<?> create(TGIResponseListener<ApiResponse<T>> listener, TGParams params);
    }

    private interface Storage<T> {
        /**
         * Any exception thrown here is caught by Step and fails the sync.
         */
        void store(T data) throws Exception;
    }

    /**
     * One request: its data is stored on Volley's thread, the next step starts on the main thread.
     * A 401 refreshes the token once and sends the request again; a failed refresh fails the sync.
     */
    private final class Step<T> implements TGIResponseListener<ApiResponse<T>> {
        private final RequestFactory<T> factory;
        private final Storage<T> storage;
        /**
         * Carries an exception from Volley's thread to onSuccessMainThread; it is cleared at the
         * start of each reply.
         */
        private Exception storeError;

        Step(RequestFactory<T> factory, Storage<T> storage) {
            this.factory = factory;
            this.storage = storage;
        }

        void start() {
            // A fresh set of parameters is built for every send, including the resend after a
            // token refresh.
            WebService.performRequest(factory.create(this, params()));
        }

        @Override
        public void onSuccessBackgroundThread(ApiResponse<T> response) {
            storeError = null;
            // Nothing is stored for an unsuccessful reply; onSuccessMainThread reports its error
            // text.
            if (!GalreNorUtil.isSuccess(response)) return;
            try {
                storage.store(response.getRes().getData());
            } catch (Exception e) {
                GalreNorUtil.logE("SyncProcessFragment store: ", e);
                storeError = e;
            }
        }

        @Override
        public void onSuccessMainThread(ApiResponse<T> response) {
            // A storage failure is checked first, so a successful reply whose data could not be
            // saved still fails the sync.
            if (storeError != null) failed(Labels.instance().getSyncFailed());
            else if (GalreNorUtil.isSuccess(response)) nextStep();
            else failed(errorText(response));
        }

        @Override
        public void onError(final TGResponse response) {
            // A reply that cannot be parsed is reported on Volley's thread.
            dashboardActivity.runOnUiThread(() -> {
                // Errors that arrive after the sync has ended are ignored.
                if (isFinished) return;
                // Only the first 401 on a step triggers a refresh; a second 401 on the same step
                // fails the sync.
                if (response != null && response.getStatusCode() == 401 && !isTokenRefreshed) {
                    isTokenRefreshed = true;
                    BaseActivity.performTokenRefresh(null, new BaseActivity.RefreshTokenListener() {
                        @Override
                        public void onTokenRefreshed() {
                            // Sends this same step again rather than moving on.
                            start();
                        }

                        @Override
                        public void onTokenRefreshFailed() {
                            // Posted to the main thread, and reports the original 401 response.
                            dashboardActivity.runOnUiThread(() -> failed(errorText(response)));
                        }
                    });
                } else {
                    failed(errorText(response));
                }
            });
        }
    }
}
