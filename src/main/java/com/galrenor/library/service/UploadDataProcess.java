/*
 * Uploads locally saved survey answers and their media files to a server, one record at a time, on
 * an AsyncTask started by uploadCollectedData. Each pass of uploadData() re-reads the pending
 * masters from the database and handles only the first one. Its media files go up first by
 * multipart request, and each reply's string is stored as that question's answer. Then the answers
 * themselves are posted, and every success, skip or failure ends by calling uploadData() again
 * until the pending list comes back empty. The static isUploading flag, the counters and the
 * failure log are shared by all these steps, and counts and start, finish, no-records or failed
 * events go to the registered UploadProcessListeners.
 */
package com.galrenor.library.service;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrenor.library.constants.ErrorCode;
import com.galrenor.library.customlistener.MultiPartListener;
import com.galrenor.library.customlistener.UploadProcessListener;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.manager.daomodels.MediaTable;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.req.AnswerUploadReq;
import com.galrenor.library.req.GalreNorJsonBodyRequest;
import com.galrenor.library.req.HttpMultipartRequest;
import com.galrenor.library.res.ApiResponse;
import com.galrenor.library.res.FailureRes;
import com.galrenor.library.res.KeyLocales;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.ImageStorage;
import com.galrenor.library.views.BaseActivity;
import com.ralvanix.application.TGApplication;
import com.ralvanix.service.TGIResponseListener;
import com.ralvanix.service.TGResponse;
import com.ralvanix.session.TGSession;
import com.ralvanix.util.TGUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import static com.galrenor.library.utils.GalreNorUtil.formatDate;
import static com.galrenor.library.utils.GalreNorUtil.hasValue;
import static com.galrenor.library.utils.GalreNorUtil.json;
import static com.galrenor.library.utils.GalreNorUtil.logD;
import static com.galrenor.library.utils.GalreNorUtil.logE;
import static com.galrenor.library.utils.GalreNorUtil.putLog;
import static com.ralvanix.util.TGAndroidUtil.isNetworkAvailable;

/**
 * This is a singleton class to process uploading of collected data on a background thread.
 */
public class UploadDataProcess {
    /**
     * Created lazily by getInstance(), which returns this same object on every later call.
     */
    private static UploadDataProcess instance;
    /**
     * Static run flag, set in onPreExecute and cleared when the pending list is empty, when a step
     * sees cancellation, when an error stops the run, or by cancelAsyncTask. uploadCollectedData
     * will not start a run while it is true.
     */
    private static boolean isUploading;
    /**
     * Task of the current or latest run. cancelAsyncTask and the non-401 answer error path cancel
     * it, and its isCancelled() is checked between records.
     */
    private AsyncAnswerUploadTask asyncAnswerUploadTask;
    /**
     * Media progress for the master being processed. uploadMediaData sets it to the size of the
     * remaining list on each call, so it counts remaining items rather than the master's full set.
     */
    private int totalMediaFound = 0;
    private int uploadedMediaCount = 0;
    /**
     * uploadedCount and failedCount are reset in onPreExecute, so they describe one run, and are
     * sent to listeners through updatedCount after each change.
     */
    private int uploadedCount = 0;
    private int failedCount = 0;
    /**
     * Set to the size of each freshly read pending list and lowered on most failures, so it
     * reflects what was pending at the start of the current pass. With 3 pending records, one
     * success makes the next pass set it to 2.
     */
    private int total = 0;
    /**
     * Listeners stay registered for the life of the singleton until removeUploadProcessListener is
     * called, and every event is sent to each of them in turn.
     */
    private final List<UploadProcessListener> uploadProcessListeners = new ArrayList<>();
    /**
     * Replaced by a new database read on every pass of uploadData(). Only its first element is
     * uploaded per pass, and it is cleared when a cancelled step stops the chain.
     */
    private List<SurveyAnswerMaster> answerMasterUploadList = new ArrayList<>();
    /**
     * Last answer request built by uploadAnswer, kept so that the 401 branch can resend the same
     * request with the same listener after a token refresh.
     */
    private GalreNorJsonBodyRequest uploadAnswerRequest;
    /**
     * Messages collected during a run and handed to uploadProcessFinish. uploadCollectedData
     * creates a new list before the task starts, and every step of the chain adds to it.
     */
    private ArrayList<String> failureLog;
    private KeyLocales keyLocales;

    /**
     * Private, so the only instance is the one handed out by getInstance().
     */
    private UploadDataProcess() {
    }

    public static UploadDataProcess getInstance() {
        if (!hasValue(instance)) {
            instance = new UploadDataProcess();
        }
        return instance;
    }

    public int getUploadedCount() {
        return uploadedCount;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public int getTotal() {
        return total;
    }

    public void addUploadProcessListener (UploadProcessListener uploadProcessListener) {
        uploadProcessListeners.add(uploadProcessListener);
    }

    public void removeUploadProcessListener (UploadProcessListener uploadProcessListener) {
        uploadProcessListeners.remove(uploadProcessListener);
    }

    /**
     * Starts a run only when none is flagged and the network is available, and otherwise does
     * nothing. executeOnExecutor runs onPreExecute on the calling thread before returning, so the
     * flag is already set when this method returns.
     */
    public void uploadCollectedData() {
        if (!isUploading() && isNetworkAvailable()) {
            putLog("******************** NEW UPLOADING THREAD CREATED ********************");
            // A fresh log per run, so earlier runs' messages are not reported again.
            failureLog = new ArrayList<>();

            asyncAnswerUploadTask = new AsyncAnswerUploadTask();
            // The thread pool executor lets this task run alongside other AsyncTasks instead of
            // waiting in the default serial queue.
            asyncAnswerUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public boolean isUploading() {
        return isUploading;
    }

    /**
     * Returns false when no task exists or no run is flagged. Otherwise it clears the flag and
     * returns the result of cancel(true). A request already sent still delivers its callback, and
     * the next uploadData(master) then sees isCancelled(), clears the list and stops.
     */
    public boolean cancelAsyncTask() {
        if (asyncAnswerUploadTask != null && isUploading) {
            isUploading = false;
            return asyncAnswerUploadTask.cancel(true);
        }

        return false;
    }

    /**
     * The task only starts the chain: doInBackground handles the first pending record, and each
     * later record is started from the callback of the previous request.
     */
    private class AsyncAnswerUploadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute () {
            super.onPreExecute();
            // Counters are reset before any work, so updatedCount values always start from zero
            // for each run.
            totalMediaFound = 0;
            uploadedMediaCount = 0;
            uploadedCount = 0;
            failedCount = 0;
            total = 0;

            isUploading = true;

            // Listeners are told of the start on the thread that called uploadCollectedData,
            // before the background work begins.
            for (UploadProcessListener uploadProcessListener : uploadProcessListeners) {
                uploadProcessListener.uploadProcessStart();
            }

            // Clears the failed flag on every record, so flags set by
            // updateIsFailedInSurveyAnswerMaster during this run are the ones counted when the
            // pending list runs out.
            updateIsFailedForAllRecords();
        }

        @Override
        protected Void doInBackground (Void... voids) {
            // If the task was cancelled before it reached the background, no record is touched.
            if (!isCancelled()) {
                uploadData();
            }

            return null;
        }

        /**
         * One pass of the loop: reads the pending masters, then either ends the run when there are
         * none or starts on the first.
         */
        private void uploadData () {
            try {
                answerMasterUploadList = DatabaseManager.getInstance().getPendingAnswerMastersForUpload();

                if (answerMasterUploadList != null) {
                    if (answerMasterUploadList.isEmpty()) {
                        putLog("UploadDataProcess.uploadData(): ***No Answers***");
                        // This local count read from the database shadows the field, which is
                        // reached below as UploadDataProcess.this.failedCount.
                        long failedCount = DatabaseManager.getInstance().getFailedAnswerMastersForUploadCount();

                        // The run ends here, so the flag is cleared before listeners are told and
                        // a new run can be started from their callbacks.
                        isUploading = false;
                        for (UploadProcessListener uploadProcessListener : uploadProcessListeners) {
                            uploadProcessListener.updatedCount(total, uploadedCount, UploadDataProcess.this.failedCount);
                            // Reports a finish when total is non-zero or the database still holds
                            // failed records. For example, with total 0 and no failed rows,
                            // listeners get uploadProcessNoRecords instead.
                            if (total != 0 || failedCount != 0) {
                                uploadProcessListener.uploadProcessFinish(failureLog);
                            } else {
                                uploadProcessListener.uploadProcessNoRecords();
                            }
                        }
                    } else {
                        // Recomputed on every pass, which overwrites any decrement made by a
                        // failure in the previous pass.
                        total = answerMasterUploadList.size();
                        for (UploadProcessListener uploadProcessListener : uploadProcessListeners) {
                            uploadProcessListener.updatedCount(total, uploadedCount, failedCount);
                        }

                        if (answerMasterUploadList.size() > 0) {
                            // Only the head of the list is handled. The next record comes from a
                            // fresh pass started after this one succeeds, fails or is skipped.
                            SurveyAnswerMaster uploadingObject = answerMasterUploadList.get(0);
                            uploadData(uploadingObject);
                        }
                    }
                }
            } catch (Exception ex) {
                // An error while reading the pending list stops the run: the flag is cleared and
                // the message is logged, and no further pass starts.
                isUploading = false;
                failureLog.add(ex.getMessage());
                logE("", ex);
            }
        }

        /**
         * Checks cancellation, then routes the master to its media uploads when the database lists
         * any, or straight to the answer upload otherwise.
         */
        private void uploadData (final SurveyAnswerMaster master) {
            logD("aaaaa uploadData " + master);

            try {
                // Debug-only read of the answer payload. Its SQL error is only logged and does not
                // stop the upload.
                logD("AsyncAnswerUploadTask aaaaaa BEFORE uploadAnswer: [params]" + json(DatabaseManager.getInstance().getAnswerForUpload(master.getSurveyUUID(), master.getFormUUID())));
            } catch (SQLException sqlException) {
                logE("", sqlException);
            }

            // A cancel request takes effect here, between records, by emptying the list and
            // returning without starting another request.
            if (isCancelled()) {
                isUploading = false;
                answerMasterUploadList.clear();
                return;
            }

            // If the media query fails, the list stays null and the master goes to
            // uploadSurveyData as if it had no media.
            List<MediaTable> list = null;
            try {
                list = DatabaseManager.getInstance().getMediaForUpload(master.getSurveyUUID(), master.getFormUUID());
            } catch (SQLException sqlException) {
                logE("", sqlException);
            }

            if (list != null && !list.isEmpty()) {
                uploadMediaData(master, list);
            } else {
                uploadSurveyData(master);
            }
        }

        /**
         * Loads the master's answer request and posts it. If no request exists, the master's rows
         * are deleted and counted as failed, and the next pass begins.
         */
        private void uploadSurveyData(SurveyAnswerMaster master) {
            logD("aaaaaa uploadSurveyData : " + master);
            try {
                AnswerUploadReq answerUploadReq = DatabaseManager.getInstance().getAnswerForUpload(master.getSurveyUUID(), master.getFormUUID());
                if (answerUploadReq != null) {
                    uploadAnswer(master, answerUploadReq);
                } else {
                    deleteSurveyAnswerMaster(master);
                    uploadData();
                }
            } catch (SQLException sqlException) {
                logE("", sqlException);
                failAndContinue(master, sqlException.getMessage());
            }
        }

        /** Counts the master as failed and goes on with the next pending record, so the run always ends. */
        private void failAndContinue(SurveyAnswerMaster master, String message) {
            updateIsFailedInSurveyAnswerMaster(master);
            failedCount++;
            total--;
            // A null message means the caller has already written the reason to failureLog, as the
            // missing-file branch does.
            if (message != null) failureLog.add(message);
            for (UploadProcessListener uploadProcessListener : uploadProcessListeners) {
                uploadProcessListener.updatedCount(total, uploadedCount, failedCount);
            }
            uploadData();
        }

        /**
         * Each call resets the media counters to the current list size and uploads only its first
         * item. The success callback removes that item and calls back here with the rest. With 3
         * items, counters go 3/0, then 2/0 and 1/0; on the last item the success makes 1 equal 1
         * and uploadSurveyData runs.
         */
        private void uploadMediaData(final SurveyAnswerMaster master, final List<MediaTable> mediaList) {
            uploadedMediaCount = 0;
            totalMediaFound = mediaList.size();

            try {
                // Cancellation clears the list and returns, so no request is sent and no callback
                // continues the chain.
                if (isCancelled()) {
                    answerMasterUploadList.clear();
                    return;
                }

                final MediaTable model;
                model = mediaList.get(0);
                uploadMediaMultipart(model, master, mediaList);

            } catch (Exception e) {
                logE("", e);
                failAndContinue(master, e.getMessage());
            }
        }

        /**
         * Uploads one media item with its question metadata. Any exception while building the
         * request, such as toString() on a null id, is caught below and fails the whole master.
         */
        private void uploadMediaMultipart(final MediaTable model, final SurveyAnswerMaster master, final List<MediaTable> mediaList) {
            if (hasValue(model.getMediaPath())) {
                final File mediaFile = new File(model.getMediaPath());
                try {
                    if (mediaFile.exists()) {
                        MultiPartListener multiPartListener = new MultiPartListener() {
                            @Override
                            public void onErrorListener (int statuscode, String message) {
                                // A 401 starts a token refresh. Any other code, including the 1
                                // used below for local errors, marks the master failed, counts it
                                // and starts the next pass.
                                if (statuscode != 401) {
                                    logD("media response error : [" + mediaFile.getName() + "]" + message);
                                    updateIsFailedInSurveyAnswerMaster(master);

                                    failedCount++;
                                    total--;
                                    failureLog.add(message);
                                    for (UploadProcessListener uploadProcessListener : uploadProcessListeners) {
                                        uploadProcessListener.updatedCount(total, uploadedCount, failedCount);
                                    }
                                    uploadData();
                                } else {
                                    // No stored request is passed because the retry calls this
                                    // method again with the same model, master and remaining list.
                                    BaseActivity.performTokenRefresh(null, new BaseActivity.RefreshTokenListener() {
                                        @Override
                                        public void onTokenRefreshed() {
                                            // The retry runs on the thread pool executor, so it
                                            // does not run on the thread that delivered the
                                            // refresh result.
                                            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> uploadMediaMultipart(model, master, mediaList));
                                        }

                                        @Override
                                        public void onTokenRefreshFailed() {
                                            failAndContinue(master, "Token refresh failed");
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onResponseListener (String message) {
                                try {
                                    logD("media response success aaaaaa : " + message);
                                    // A reply without a Response object leaves resObject null. The
                                    // resulting NullPointerException is caught below and routed to
                                    // onErrorListener as a failure.
                                    JSONObject jsonObject = new JSONObject(message);
                                    JSONObject resObject = jsonObject.optJSONObject("Response");
                                    if (resObject.optBoolean("Success")) {

                                        Gson gson = new Gson();
                                        Type type = new TypeToken<ApiResponse<String>>() {
                                        }.getType();
                                        ApiResponse<String> response = gson.fromJson(message, type);
                                        if (response != null && response.getRes() != null && response.getRes().isSuccess()) {
                                            try {
                                                // Stores the string returned by the server as the
                                                // answer to this media question, so the answer
                                                // request built later carries it.
                                                DatabaseManager.getInstance().insertResponseStringIntoAnswerTableAsAnswer(master.getSurveyUUID(), master.getFormUUID(), model.getQuestionId(), response.getRes().getData());

                                                uploadedMediaCount++;
                                                // Removing by identity keeps the shared list in step
                                                // with what remains for the next uploadMediaData
                                                // call.
                                                mediaList.remove(model);
                                                if (totalMediaFound == uploadedMediaCount) {
                                                    uploadedMediaCount = 0;
                                                    totalMediaFound = 0;
                                                    uploadSurveyData(master);
                                                } else {
                                                    if (!mediaList.isEmpty()) {
                                                        uploadMediaData(master, mediaList);
                                                    }
                                                }
                                            } catch (SQLException sqlException) {
                                                logE("", sqlException);
                                                // Code 1 is not 401, so a local database error takes
                                                // the ordinary failure path.
                                                onErrorListener(1, sqlException.getMessage());
                                            }
                                        }
                                    } else {
                                        // The server reported failure. The parsed FailureRes is
                                        // put in the session under "1005", where
                                        // onAnswerUploadFailure reads it. If parsing fails, an
                                        // empty FailureRes is stored and the raw reply goes to the
                                        // failure log.
                                        updateIsFailedInSurveyAnswerMaster(master);

                                        try {
                                            Gson gson = new Gson();
                                            FailureRes failureRes = gson.fromJson(message, FailureRes.class);
                                            TGSession.instance().put("1005", failureRes);
                                        } catch (Exception ex) {
                                            TGSession.instance().put("1005", new FailureRes());
                                            failureLog.add(message);
                                        }

                                        onAnswerUploadFailure(master.getUserName(), mediaFile.getName());
                                        uploadData();
                                    }
                                } catch (Exception ex) {
                                    // Any parse or processing error in the reply is treated as a
                                    // failed upload through the non-401 branch.
                                    onErrorListener(1, ex.getMessage());
                                }
                            }
                        };

                        // Form fields sent with the file part named "file". The caption is added
                        // only when it has a value.
                        Map<String, String> formData = new HashMap<String, String>();
                        formData.put("projectLanguageId", model.getProjectLanguageId().toString());
                        formData.put("mstQuestionId", model.getQuestionId().toString());
                        formData.put("surveyId", model.getSurveyId().toString());
                        formData.put("userId", model.getUserId().toString());
                        formData.put("mstQuestionTypeId", model.getMediaType().toString());
                        if (TGUtil.hasValue(model.getCaption())) {
                            formData.put("caption", model.getCaption());
                        }

                        HttpMultipartRequest.getInstance().UploadData(formData, "file", mediaFile.getAbsolutePath(), multiPartListener);
                    } else {
                        // The file is gone from storage, but the record still points to it, so the
                        // path is logged with the survey id.
                        failureLog.add("Media File not found. SurveyId : " + master.getSurveyUUID() + ", Path : " + model.getMediaPath());
                        // A missing preference counts as false. In that case a missing file fails
                        // this master; otherwise the answers go without it.
                        boolean uploadWithoutMedia = GalreNorSharedPreferences.getUploadWithoutMedia() != null ? GalreNorSharedPreferences.getUploadWithoutMedia() : false;
                        if (uploadWithoutMedia) {
                            // Counting the skipped file as uploaded keeps the media counters
                            // consistent, and the answers are sent once no media is left.
                            uploadedMediaCount++;
                            mediaList.remove(model);
                            if (!mediaList.isEmpty()) {
                                uploadMediaData(master, mediaList);
                            } else {
                                uploadSurveyData(master);
                            }
                        } else {
                            // The message is null because the reason was already added to
                            // failureLog above.
                            failAndContinue(master, null);
                        }
                    }
                } catch (Exception ex) {
                    logE("", ex);
                    failAndContinue(master, ex.getMessage());
                }
            } else {
                // A master whose media row has no path cannot be uploaded, so it is failed and the
                // run continues.
                failAndContinue(master, "Media path is empty. SurveyId : " + master.getSurveyUUID());
            }
        }

        /**
         * Deletes the master row, its answers and its saved survey sequence, then counts it as
         * failed and lowers total. An SQLException reaches uploadSurveyData, which fails the
         * master through failAndContinue.
         */
        private void deleteSurveyAnswerMaster(SurveyAnswerMaster master) throws SQLException {
            DatabaseManager.getInstance().deleteSurveyAnswerMasterTable(master.getSurveyUUID(), master.getFormUUID(), master.getSubForm());
            DatabaseManager.getInstance().deleteAnswerTable(master.getSurveyUUID(), master.getFormUUID());
            DatabaseManager.getInstance().deleteSavedSurveySequence(master.getSurveyUUID());

            failedCount++;

            total--;
            for (UploadProcessListener uploadProcessListener : uploadProcessListeners) {
                uploadProcessListener.updatedCount(total, uploadedCount, failedCount);
            }
        }

        /**
         * Completes the answer request from the master and posts it. The listener then records a
         * success, or marks a failure and continues, or retries after a token refresh, or stops
         * the whole run.
         */
        private void uploadAnswer (final SurveyAnswerMaster master, AnswerUploadReq answerUploadReq) {
            try {
                answerUploadReq.setProjectLanguageId(master.getProjectLanguageId().toString());
                answerUploadReq.setLocaleId(master.getLocaleId().toString());
                answerUploadReq.setSurveyId(master.getSurveyId());

                // Both a missing filter column and -1 are sent as null. For example, 5 is sent as
                // 5 and -1 becomes null.
                if (!hasValue(master.getFilterColumnId())) {
                    answerUploadReq.setFilterColumnId(null);
                } else {
                    Integer value = master.getFilterColumnId() != -1 ? master.getFilterColumnId() : null;
                    answerUploadReq.setFilterColumnId(value);
                }

                answerUploadReq.setSurveyGUID(master.getSurveyUUID());
                answerUploadReq.setUserId(master.getUserId());
                answerUploadReq.setUserName(master.getUserName());
                answerUploadReq.setSurveyStartedOn(master.getSurveyStartedOn());
                answerUploadReq.setSurveyEndedOn(master.getSurveyEndedOn());
                answerUploadReq.setDeviceId(GalreNorUtil.getDeviceUUID(TGApplication.getContext()));
                answerUploadReq.setCaller("Android");
                answerUploadReq.setVersion(GalreNorSharedPreferences.getAppVersionCode());
                answerUploadReq.setLatitude(master.getLatitude());
                answerUploadReq.setLongitude(master.getLongitude());

                logD("AsyncAnswerUploadTask aaaaaa uploadAnswer: [params]" + json(answerUploadReq));

                TGIResponseListener<ApiResponse<String>> responseListener = new TGIResponseListener<ApiResponse<String>>() {

                    // Left empty because every outcome is handled in onSuccessBackgroundThread.
                    @Override
                    public void onSuccessMainThread (ApiResponse<String> response) {
                    }

                    @Override
                    public void onSuccessBackgroundThread (ApiResponse<String> response) {
                        logD("success aaaaaa response : " + response.getNetworkResponse());
                        // A reply whose result is not a success is failed like a rejected media
                        // upload: its FailureRes goes to the session, onAnswerUploadFailure counts
                        // it, and the next pass starts.
                        if (response.getRes().isSuccess()) {
                            onAnswerUploadSuccess(master);
                        } else {
                            updateIsFailedInSurveyAnswerMaster(master);

                            try {
                                Gson gson = new Gson();
                                FailureRes failureRes = gson.fromJson(response.getNetworkResponse(), FailureRes.class);
                                TGSession.instance().put("1005", failureRes);
                            } catch (Exception ex) {
                                TGSession.instance().put("1005", new FailureRes());
                                failureLog.add(response.getNetworkResponse());
                            }

                            onAnswerUploadFailure(master.getUserName(), json(answerUploadReq));
                            uploadData();
                        }
                    }

                    @Override
                    public void onError (TGResponse errorResponse) {
                        logD("error response : " + errorResponse.getNetworkResponse() + ", status code : " + errorResponse.getStatusCode());

                        // The master is marked failed before any branch, including the 401 retry.
                        // A later successful retry deletes the master anyway.
                        updateIsFailedInSurveyAnswerMaster(master);

                        if (errorResponse.getNetworkResponse() != null) {
                            if (errorResponse.getStatusCode() == 401) { // when token get expired
                                BaseActivity.performTokenRefresh(uploadAnswerRequest, new BaseActivity.RefreshTokenListener() {
                                    @Override
                                    public void onTokenRefreshed() {
                                        // Resends the stored request, whose listener is this one,
                                        // so its reply arrives back in onSuccessBackgroundThread
                                        // or onError.
                                        WebService.performRequest(uploadAnswerRequest, true);
                                    }

                                    @Override
                                    public void onTokenRefreshFailed() {
                                        failAndContinue(master, "Token refresh failed");
                                    }
                                });
                                // Returning here makes the chain wait for the retry's callback
                                // instead of starting another pass.
                                return;
                            } else {
                                // An error reply with a body stops the whole run: the flag is
                                // cleared, the task is cancelled, listeners get
                                // uploadProcessFailed, and no further pass starts.
                                isUploading = false;
                                asyncAnswerUploadTask.cancel(true);

                                try {
                                    Gson gson = new Gson();
                                    FailureRes failureRes = gson.fromJson(errorResponse.getNetworkResponse(), FailureRes.class);
                                    TGSession.instance().put("1005", failureRes);
                                } catch (Exception ex) {
                                    TGSession.instance().put("1005", new FailureRes());
                                    failureLog.add(errorResponse.getNetworkResponse());
                                }

                                onAnswerUploadFailure(master.getUserName(), json(answerUploadReq));
                                for (UploadProcessListener uploadProcessListener : uploadProcessListeners) {
                                    uploadProcessListener.uploadProcessFailed(errorResponse, master.getUserName());
                                }
                            }
                        } else {
                            // With no body, the master counts as failed without lowering total,
                            // and the next pass runs.
                            failedCount++;
                            for (UploadProcessListener uploadProcessListener : uploadProcessListeners) {
                                uploadProcessListener.updatedCount(total, uploadedCount, failedCount);
                            }

                            uploadData();
                        }
                    }
                };
                // Stored in the field before sending, so the 401 branch can resend exactly this
                // request.
                uploadAnswerRequest = ServiceApiCall.uploadAnswers(responseListener, answerUploadReq);
                WebService.performRequest(uploadAnswerRequest, true);
            } catch (Exception ex) {
                // A failure while building or sending the request counts against this record only;
                // the run goes on with the next pending record.
                updateIsFailedInSurveyAnswerMaster(master);

                failureLog.add(ex.getMessage());

                failedCount++;
                total--;
                for (UploadProcessListener uploadProcessListener : uploadProcessListeners) {
                    uploadProcessListener.updatedCount(total, uploadedCount, failedCount);
                }
                uploadData();
            }
        }

        /**
         * Runs in onPreExecute; a database error is only logged and the run still starts.
         */
        private void updateIsFailedForAllRecords () {
            try {
                DatabaseManager.getInstance().updateIsFailedFlagForAllRecords(false);
            } catch (SQLException sqlException) {
                logE("", sqlException);
            }
        }

        /**
         * Sets the failed flag on the entity and writes it back through insertMasterForUpload. A
         * database error is only logged, so the chain continues either way.
         */
        private void updateIsFailedInSurveyAnswerMaster (SurveyAnswerMaster pendingRequest) {
            try {
                pendingRequest.setFailed(true);
                logE("updateIsFailedInSurveyAnswerMaster");
                DatabaseManager.getInstance().insertMasterForUpload(pendingRequest);
            } catch (SQLException sqlException) {
                logE("insertMasterForUpload", sqlException);
            }
        }

        /**
         * Turns the FailureRes stored under "1005" into a message for the failure log. For the
         * eight listed codes a label replaces the server's error text, and for 394 the {0} in the
         * label becomes the user name. Only codes outside that set raise failedCount and lower
         * total. Listeners always get the current counts.
         */
        private void onAnswerUploadFailure (String userName, String failureMessage) {
            // When nothing is stored under the key, an empty FailureRes is used, and it has no
            // response, so nothing is counted or logged.
            FailureRes failureRes = (FailureRes) TGSession.instance().get("1005", new FailureRes());

            if (hasValue(failureRes) && failureRes.getResponse() != null) {
                String failureMsg = failureRes.getResponse().getData().getError();
                Integer errorCode = failureRes.getResponse().getData().getErrorCode();

                if (errorCode == ErrorCode.ERROR_CODE_396.getId()) {
                    failureMsg = Labels.instance().getErrorCode396();
                } else if (errorCode == ErrorCode.ERROR_CODE_397.getId()) {
                    failureMsg = Labels.instance().getErrorCode397();
                } else if (errorCode == ErrorCode.ERROR_CODE_388.getId()) {
                    failureMsg = Labels.instance().getErrorCode388();
                } else if (errorCode == ErrorCode.ERROR_CODE_406.getId()) {
                    failureMsg = Labels.instance().getErrorCode406();
                } else if (errorCode == ErrorCode.ERROR_CODE_382.getId()) {
                    failureMsg = Labels.instance().getErrorCode382();
                } else if (errorCode == ErrorCode.ERROR_CODE_394.getId()) {
                    failureMsg = Labels.instance().getErrorCode394().replace("{0}", userName);
                } else if (errorCode == ErrorCode.ERROR_CODE_389.getId()) {
                    failureMsg = Labels.instance().getErrorCode389();
                } else if (errorCode == ErrorCode.ERROR_CODE_395.getId()) {
                    failureMsg = Labels.instance().getErrorCode395();
                }

                // Codes that get a label are logged but not counted here; any other code counts as
                // a failure of this master.
                if (errorCode != ErrorCode.ERROR_CODE_396.getId() &&
                        errorCode != ErrorCode.ERROR_CODE_397.getId() &&
                        errorCode != ErrorCode.ERROR_CODE_388.getId() &&
                        errorCode != ErrorCode.ERROR_CODE_406.getId() &&
                        errorCode != ErrorCode.ERROR_CODE_382.getId() &&
                        errorCode != ErrorCode.ERROR_CODE_394.getId() &&
                        errorCode != ErrorCode.ERROR_CODE_389.getId() &&
                        errorCode != ErrorCode.ERROR_CODE_395.getId()) {
                    failedCount++;
                    total--;
                }
                failureLog.add(failureMsg);
            }

            for (UploadProcessListener uploadProcessListener : uploadProcessListeners) {
                uploadProcessListener.updatedCount(total, uploadedCount, failedCount);
            }
        }

        /**
         * Removes the uploaded master locally: each media file and its row, then the answers, the
         * master row and the saved sequence. Database errors are only logged, so the success is
         * still counted and the next pass still starts.
         */
        private void onAnswerUploadSuccess(SurveyAnswerMaster master) {
            // Only the in-memory list changes here; the next pass reads the pending list from the
            // database again.
            answerMasterUploadList.remove(master);

            try {
                List<MediaTable> mediaList = DatabaseManager.getInstance().getMediaForUpload(master.getSurveyUUID(), master.getFormUUID());
                if (mediaList != null && !mediaList.isEmpty()) {
                    for (MediaTable mediaTable : mediaList) {
                        String path = new File(mediaTable.getMediaPath()).getAbsolutePath();
                        ImageStorage.deleteFile(path);
                        DatabaseManager.getInstance().deleteMedia(mediaTable, master.getSurveyUUID(), master.getFormUUID());
                    }
                }
            } catch (SQLException sqlException) {
                logE("", sqlException);
            }

            try {
                DatabaseManager.getInstance().deleteAnswerTable(master.getSurveyUUID(), master.getFormUUID());
                DatabaseManager.getInstance().deleteSurveyAnswerMasterTable(master.getSurveyUUID(), master.getFormUUID(), master.getSubForm());
                DatabaseManager.getInstance().deleteSavedSurveySequence(master.getSurveyUUID());

                // Only the first upload for a form id records that id and adds a history entry for
                // the current day with count 1 for its subform. Later uploads of the same form add
                // no history.
                if (!DatabaseManager.getInstance().isFormIdExist(master.getFormUUID())) {
                    DatabaseManager.getInstance().insertInUploadedData(master.getFormUUID());
                    String currentDate = formatDate(new Date(System.currentTimeMillis()), "dd-MMM-yyyy");
                    DatabaseManager.getInstance().insertUploadDataHistory(currentDate, 1, master.getSubForm());
                }
            } catch (SQLException sqlException) {
                logE("", sqlException);
            }

            // Raised after the cleanup, whether or not the deletes succeeded, and then reported
            // before the next pass begins.
            uploadedCount += 1;
            for (UploadProcessListener uploadProcessListener : uploadProcessListeners) {
                uploadProcessListener.updatedCount(total, uploadedCount, failedCount);
            }

            uploadData();
        }
    }
}
