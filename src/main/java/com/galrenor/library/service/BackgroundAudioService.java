/*
 * Records one audio answer at a time through a single shared instance. start stores the question,
 * builds a MediaRecorder whose maximum duration comes from that question, and starts writing an
 * m4a file under the app's files directory. stop ends and releases the recorder, keeps the file
 * path, and saves a media row of type 12 plus an empty answer for the current survey session.
 * clear deletes those rows again, and pause and resume act only on Android N and later. The
 * question field is shared state set by start and read by stop, clear and saveToDatabase, so start
 * must come first.
 */
package com.galrenor.library.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;

import androidx.core.content.FileProvider;

import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.model.NMedia;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SurveySession;
import com.galrenor.library.utils.UIApplication;

import java.io.File;
import java.sql.SQLException;

/**
 * Obtained through instance(); the constructor is private.
 */
public class BackgroundAudioService {
    private static BackgroundAudioService instance;

    private Uri mUri;
    private MediaRecorder mediaRecorder;
    private boolean isPlaying = false;
    private String outputFile = null;

    private boolean isEmptyFile;

    private QuestionTable question;

    private static final String ICPLAYCOLOR = "#CC0000";
    private static final String ICRECORDCOLOR = "#F9A0A0";

    private BackgroundAudioService() {
    }

    /**
     * question is assigned before getMediaRecorder runs, because the recorder's maximum duration
     * is read from it.
     */
    public void start(QuestionTable q) {
        question = q;
        GalreNorUtil.logE("Start recorder");
        // Each start builds a new recorder, and any earlier one is released before it is dropped.
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
        mediaRecorder = null;
        mediaRecorder = getMediaRecorder();
        startRecording();
    }

    public void stop(Context context) {
        stopRecording(true, context);
    }

    public static BackgroundAudioService instance() {
        if (instance == null) {
            instance = new BackgroundAudioService();
        }
        return instance;
    }

    /**
     * Saves only when a path is set and the file exists on disk. The media insert and the answer
     * insert each have their own try, so a failure in one does not skip the other.
     */
    public void saveToDatabase(Context context) {
        Log.d("===>>> sizze-->>", (outputFile != null ? outputFile.length() : 0) + "");
        if (GalreNorUtil.hasValue(outputFile)) {
            File f = new File(outputFile);
            if (f.exists()) {
                isEmptyFile = false;
                SurveyAnswerMaster surveyAnswerMaster = SurveySession.instance().getSurveyAnswerMaster();
                NMedia nMedia = new NMedia();
                nMedia.setSurveyUUID(surveyAnswerMaster.getSurveyUUID());
                nMedia.setFormUUID(surveyAnswerMaster.getFormUUID());
                nMedia.setPath(outputFile);
                nMedia.setQuestionId(question.getQuestionId());
                nMedia.setResponseString("");
                nMedia.setSurveyFormId(SurveySession.instance().getSectionsTable().getFormId());
                nMedia.setSurveyMasterId(SurveySession.instance().getSurveyMasterTable().getId());
                nMedia.setFormNo(SurveySession.instance().getFormNo());
                // Type 12 is the same value clear uses, so clear deletes exactly the rows written
                // here.
                nMedia.setType(12);
                nMedia.setUserId(surveyAnswerMaster.getUserId());
                nMedia.setUserName(surveyAnswerMaster.getUserName());
                nMedia.setProjectLanguageId(surveyAnswerMaster.getProjectLanguageId());
                try {
                    DatabaseManager.getInstance().insertInMediaTable(nMedia);
                } catch (SQLException e) {
                    GalreNorUtil.logE("", e);
                }
                try {
                    // The answer text is empty; the recording itself is linked through the media
                    // row for the same question and form number.
                    DatabaseManager.getInstance().insertAnswerIntoDatabase(question.getQuestionId(), "", null, SurveySession.instance().getSurveyAnswerMaster(), SurveySession.instance().getFormNo(),
                            SurveySession.instance().getFormId());
                } catch (SQLException e) {
                    GalreNorUtil.logE("", e);
                }
            }
        }
    }

    /**
     * True when the last stop found no question, no output Uri, or an exception, meaning nothing
     * was saved.
     */
    public boolean showNoSaveDialog() {
        return isEmptyFile;
    }

    public boolean isRecordingStart() {return isRecordingStart;}
    /**
     * Set true only after prepare and start both succeed, and set back to false at the start of
     * every stop.
     */
    private boolean isRecordingStart = false;

    public void onBackButtonClickWithAlert(final Context context, final boolean isSave) {
        // Shows a warning dialog that cannot be cancelled by back or outside taps, with texts
        // taken from Labels.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(Labels.instance().getWarning());
        alertDialogBuilder
                .setMessage(Labels.instance().getQuestionariesAlertMessageback())
                .setCancelable(false)
                .setPositiveButton(Labels.instance().getGrant(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        LayoutInflater inflater = LayoutInflater.from(context);
                    }
                });

        AlertDialog alertdialog = alertDialogBuilder.create();
        if (!alertdialog.isShowing())
            alertdialog.show();
    }

    /**
     * Clears the path and removes this question's type 12 media rows and its answer for the
     * current form number; any failure, including a null question, is only logged.
     */
    public void clear() {
        try {
            NMedia nMedia = new NMedia();
            nMedia.setSurveyUUID(SurveySession.instance().getSurveyUUID());
            nMedia.setFormUUID(SurveySession.instance().getFormUUID());
            nMedia.setQuestionId(question.getQuestionId());
            nMedia.setSurveyFormId(SurveySession.instance().getFormId());
            nMedia.setSurveyMasterId(SurveySession.instance().getSurveyMasterTable().getId());
            nMedia.setType(12);
            nMedia.setFormNo(SurveySession.instance().getFormNo());
            outputFile = null;
            DatabaseManager.getInstance().deleteFromMediaTable(nMedia);
            DatabaseManager.getInstance().deleteAnswerFromDatabase(question.getQuestionId(), SurveySession.instance().getSurveyAnswerMaster(), SurveySession.instance().getFormNo());
        } catch (Exception e) {
            GalreNorUtil.logE("", e);
        }
    }

    /**
     * With no question set it returns at once and leaves any recorder running. Otherwise stop sits
     * in a try block so reset and release still run if stop throws, and the exception then reaches
     * the outer catch, which marks the file empty.
     */
    private void stopRecording(boolean isPopUp, Context context) {
        try {
            isRecordingStart = false;
            if (question == null) {
                isEmptyFile = true;
                return;
            }
            isEmptyFile = false;

            if (mediaRecorder != null) {
                try {
                    mediaRecorder.stop();
                } finally {
                    mediaRecorder.reset();
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            }
            // mUri is set by startRecording whenever the file was created, so the path is kept
            // even if prepare or start failed there.
            if (GalreNorUtil.hasValue(mUri)) {
                isEmptyFile = false;
                outputFile = file.getAbsolutePath();
            } else {
                isEmptyFile = true;
            }
            if (isPopUp)
                saveToDatabase(context);

            GalreNorUtil.logD("BackgroundAudioService stopRecording");
        } catch (Exception e) {
            isEmptyFile = true;
            e.printStackTrace();
        }
    }

    private File file;

    private void startRecording() {
        File folder = new File(UIApplication.getContext().getFilesDir(), "uploads");
        // Creates filesDir/uploads/Audio if needed; the file is named with the current millis, for
        // example audio_<millis>.m4a.
        if (folder.exists() || folder.mkdirs()) {
            File subfolder = new File(folder.getAbsolutePath() + "/Audio");
            if (subfolder.mkdirs() || subfolder.exists()) {
                file = new File(subfolder.toString() + "/" + "audio_" + System.currentTimeMillis() + ".m4a");
                // From API 21 the Uri comes from the FileProvider authority "<package>.provider",
                // which the manifest must declare; older versions use a plain file Uri.
                if (Build.VERSION.SDK_INT >= 21) {
                    mUri = FileProvider.getUriForFile(UIApplication.getContext(), UIApplication.getContext().getApplicationContext().getPackageName() + ".provider", file);
                } else {
                    mUri = Uri.fromFile(file);
                }
            }
        }
        // If the folders could not be made, file stays as it was from an earlier call, or null on
        // the first call, and that value is passed to setOutputFile.
        if (mediaRecorder != null) {
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            try {
                // prepare must follow setting the output file and must come before start; a
                // failure is logged and isRecordingStart stays false.
                mediaRecorder.prepare();
                mediaRecorder.start();
                isRecordingStart = true;
            } catch (Exception e) {
                GalreNorUtil.logE("", e);
                GalreNorUtil.logE("Exception recorder");
            }
        }
        GalreNorUtil.logD("BackgroundAudioService startRecording: end");
    }

    /**
     * Source, format and encoder are set in the order MediaRecorder requires before setMaxDuration
     * and prepare.
     */
    private MediaRecorder getMediaRecorder() {
        MediaRecorder mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        if (GalreNorUtil.hasValue(question.getMaxLength())) {
            // The value is taken as seconds, so "10" gives 10000 ms; a non-numeric value throws
            // NumberFormatException out of start.
            Integer integerMaxLenght = Integer.parseInt(question.getMaxLength());
            mediaRecorder.setMaxDuration(integerMaxLenght * 1000);
        } else {
            mediaRecorder.setMaxDuration(30 * 1000);
        }
        return mediaRecorder;
    }

    public void pause() {
        try {
            if (mediaRecorder != null) {
                // MediaRecorder.pause and resume exist only from API 24, so on older devices these
                // calls do nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mediaRecorder.pause();
                }
            }
        } catch (Exception e) {
            GalreNorUtil.logE("BackgroundAudioService pause: ", e);
        }
        GalreNorUtil.logD("BackgroundAudioService pause: ");
    }

    public void resume() {
        try {
            if (mediaRecorder != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mediaRecorder.resume();
                }
            }
        } catch (Exception e) {
            GalreNorUtil.logE("BackgroundAudioService resume: ", e);
        }
        GalreNorUtil.logD("BackgroundAudioService resume: ");
    }
}
