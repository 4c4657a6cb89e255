/*
 * A survey question control that records a video answer with the device camera and plays it back.
 * A tap on the video button plays the stored file when the media row points to an existing file.
 * Otherwise it asks for camera permission, resuming through onRequestGranted, and launches a
 * capture intent that writes into an app storage folder, keeping the output path in TGSession.
 * When the capture activity returns, saveValueForDisplayingInBitMap reads that path back, inserts
 * a media row and calls onVideoRecordComplete, an empty hook that setValues also calls when a
 * stored path is loaded.
 */
package com.galrenor.library.customcontrols;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.galrenor.library.R;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.constants.RequestListener;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.daomodels.MediaTable;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.model.NMedia;
import com.galrenor.library.res.Labels;
import com.galrenor.library.service.BackgroundAudioService;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SurveySession;
import com.galrenor.library.views.BaseActivity;
import com.galrenor.library.views.QuestionDisplayActivityBase;
import com.galrenor.library.views.VideoPlayerActivity;
import com.ralvanix.session.TGSession;

import java.io.File;
import java.sql.SQLException;

public class VideoBase extends BaseControl implements RequestListener {
    final Context context;
    final BaseActivity baseActivity;

    /**
     * Picks the first layout when isType1 is true and the second otherwise; the question holder's
     * context is cast to BaseActivity unconditionally, so it must be one.
     */
    public VideoBase(QuestionHolder questionHolder, QuestionTable q, boolean isType1) {
        super(q, isType1);
        this.listener = questionHolder;
        this.context = questionHolder.getContext();
        this.baseActivity = (BaseActivity) context;

        int row = R.layout.row_question_type_video;
        if (!isType1)
            row = R.layout.row_question_type_video_2;
        setRow(row);
        initView(context);
    }

    /**
     * Loading the stored media on init means a video recorded earlier is passed to
     * onVideoRecordComplete as soon as the view is built.
     */
    protected void initViewCommon() {
        setValueFromDatabase();
    }

    /**
     * With an existing file the tap only plays it; otherwise other questions' audio is stopped and
     * capture starts now if permission is already held, or later through onRequestGranted once the
     * request is answered.
     */
    public void onVideoButtonClick(View v) {
        boolean isFilePresent = checkFileExists();

        if (isFilePresent) {          // video present, play video
            playVideo();
        } else {
            if (activity instanceof QuestionDisplayActivityBase)
                ((QuestionDisplayActivityBase) activity).stopAudioOfOtherQuestions();
            hideKeyboard(v);
            // check permission
            if (checkVideoPermission())
                captureVideo(true);
        }
    }

    /**
     * Check if file exists for play video button
     */
    private boolean checkFileExists() {
        // A missing media row, an empty path and a path whose file no longer exists all count as
        // absent, so a stale row leads to a new recording instead of playback.
        MediaTable mt = getMediaTable();
        File file = null;
        if (mt != null && GalreNorUtil.hasValue(mt.getMediaPath()))
            file = new File(mt.getMediaPath());

        return file != null && file.exists();
    }


    /**
     * check for video capture permission
     */
    boolean checkVideoPermission() {
        // Below API 23 permissions are granted at install. From API 23, this control is registered
        // as the activity's request listener before asking, so a grant comes back to
        // onRequestGranted; false tells the caller not to capture yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                activity.setRequestListener(this);
                int requestCode = question.getRequired() ? 8 : 5;
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
                return false;
            } else
                return true;
        } else
            return true;
    }

    @Override
    public Boolean validate() {
        MediaTable mt = getMediaTable();
        // Only required questions can fail: they are invalid when there is no media row or it has
        // no path, and the file itself is not checked here.
        Boolean isValid = !(question.getRequired() && (mt == null || !GalreNorUtil.hasValue(mt.getMediaPath())));
        if (!isType1)
            error = isValid ? null : Labels.instance().getMsgVideoIncomplete();
        return isValid;
    }




    /**
     * Set when the capture intent is launched and cleared by saveValueForDisplayingInBitMap, so
     * one launch leads to at most one save through saveValueForDisplayingInBitMapIfCameraOpen.
     */
    boolean isCameraOpen = false;

    /**
     * The first call forces the stock camera package; if anything in the try throws, the call
     * repeats once with false so any capture app can answer, and that second call cannot recurse
     * again.
     */
    private void captureVideo(Boolean isOpenCameraPackage) {
        final File file;

        try {
            String duration = question.getMaxLength();

            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if(isOpenCameraPackage)
                intent.setPackage("com.android.camera");

            // KitKat and older write under external storage; newer versions use an "uploads/Video"
            // folder in the app's private files directory, and file stays null if that folder
            // cannot be created, which leads to the toast below.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                String sdcardPath = Environment.getExternalStorageDirectory().toString();
                file = new File(sdcardPath + Constants.VIDEO_STORAGE_PATH);
            } else {
                File videoStorageDir = new File(context.getFilesDir(), "uploads");
                if (videoStorageDir.exists() || videoStorageDir.mkdirs())
                    file = new File(videoStorageDir.getAbsolutePath() + "/Video");
                else
                    file = null;
            }

            if (file != null && (file.exists() || file.mkdirs())) {
                // The millisecond timestamp in the name, as in vid_<millis>.mp4, keeps each
                // recording in its own file.
                File outputFile = new File(file.toString() + "/vid_" + System.currentTimeMillis() + ".mp4");

                Uri outputFileUri;
                // From Lollipop the camera app gets a content URI from FileProvider under the
                // authority packageName + ".provider" instead of a raw file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    outputFileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", outputFile);
                else
                    outputFileUri = Uri.fromFile(outputFile);

                // The path is kept in the session so saveValueForDisplayingInBitMap can find the
                // file after the capture activity returns.
                TGSession.instance().put("1016", outputFile.getAbsolutePath());

                // The question's max length is parsed as an integer for the duration limit; a
                // non-numeric value throws and lands in the catch below.
                if (GalreNorUtil.hasValue(duration)) {
                    int videoDuration = Integer.valueOf(duration);
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, videoDuration);
                }

                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                intent.putExtra(Intent.EXTRA_TEXT, question.getQuestionId());

                TGSession.instance().put("1017", question.getQuestionId());

                // Background audio is paused before handing control to the camera app.
                BackgroundAudioService.instance().pause();
                ((Activity) context).startActivityForResult(intent, 55002);

                isCameraOpen = true;
            } else {
                GalreNorUtil.showToast("Video Path not found.", Toast.LENGTH_SHORT);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // retry once without forcing the stock camera package
            if (isOpenCameraPackage)
                captureVideo(false);
        }
    }

    public void saveValueForDisplayingInBitMapIfCameraOpen() {
        if (isCameraOpen)
            saveValueForDisplayingInBitMap();
    }

    /**
     * The flag is cleared first. A row is inserted only when the session path names an existing
     * file, so a capture that wrote nothing saves nothing; the path is then emptied so a repeat
     * call cannot insert it twice, and an SQL failure is logged while the hook still runs.
     */
    public void saveValueForDisplayingInBitMap() {
        isCameraOpen = false;
        String absolutePath = (String) TGSession.instance().get("1016");
        if (GalreNorUtil.hasValue(absolutePath) && new File(absolutePath).exists()) {
            SurveyAnswerMaster survey = SurveySession.instance().getSurveyAnswerMaster();
            NMedia media = new NMedia();
            media.setSurveyUUID(SurveySession.instance().getSurveyUUID());
            media.setFormUUID(SurveySession.instance().getFormUUID());
            media.setPath(absolutePath);
            media.setQuestionId(question.getQuestionId());
            media.setResponseString("");
            media.setSurveyFormId(SurveySession.instance().getFormId());
            media.setSurveyMasterId(SurveySession.instance().getSurveyMasterTable().getId());
            media.setType(11);
            media.setFormNo(SurveySession.instance().getFormNo());
            media.setUserId(survey.getUserId());
            media.setUserName(survey.getUserName());
            media.setProjectLanguageId(survey.getProjectLanguageId());
            try {
                DatabaseManager.getInstance().insertInMediaTable(media);
            } catch (SQLException e) {
                GalreNorUtil.logE("", e);
            }

            TGSession.instance().put("1016", "");

            onVideoRecordComplete(absolutePath);
        }
    }

    /**
     * Receives the absolute path after a recording is saved and when a stored path is loaded;
     * empty in this class.
     */
    void onVideoRecordComplete(String absolutePath){

    }


    @Override
    public void saveToDatabase() {
        // Passes null because the video row is written at capture time by
        // saveValueForDisplayingInBitMap, not here.
        saveToDatabase(null);
    }




    @Override
    public void setValueFromDatabase() {
        MediaTable mt = getMediaTable();
        setValues(mt);
    }


    /**
     * A null row or one without a path does nothing, so clear's setValues(null) never reaches the
     * hook.
     */
    void setValues(MediaTable mt) {
        if (mt != null && GalreNorUtil.hasValue(mt.getMediaPath())) {
            onVideoRecordComplete(mt.getMediaPath());
        }

    }

    /**
     * Builds a media key for this question in the current survey and form, taking the form id from
     * the sections table, then deletes the media row and the answer before resetting the view.
     */
    @Override
    public void clear() {
        NMedia media = new NMedia();
        media.setSurveyUUID(SurveySession.instance().getSurveyUUID());
        media.setFormUUID(SurveySession.instance().getFormUUID());
        media.setQuestionId(question.getQuestionId());
        media.setSurveyFormId(SurveySession.instance().getSectionsTable().getFormId());
        media.setSurveyMasterId(SurveySession.instance().getSurveyMasterTable().getId());
        media.setType(11);
        media.setFormNo(SurveySession.instance().getFormNo());
        deleteFromMediaTable(media);
        deleteAnswerFromDatabase();
        setValues(null);
        super.clear();
    }

    /**
     * Applies the same existence checks as checkFileExists, so a missing file makes the call do
     * nothing. The URI goes to VideoPlayerActivity as a string with the read-permission flag, and
     * a failure to start it shows a toast.
     */
    void playVideo() {
        Uri uri;

        MediaTable mt = getMediaTable();
        File file = null;
        if (mt != null && GalreNorUtil.hasValue(mt.getMediaPath()))
            file = new File(mt.getMediaPath());

        if (file != null && file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            else
                uri = Uri.fromFile(file);

            try {
                Intent i = new Intent(baseActivity, VideoPlayerActivity.class);
                i.putExtra("uri", uri.toString());
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                baseActivity.startActivity(i);
            } catch (Exception e) {
                GalreNorUtil.logD("onClick: ActivityNotFound");

                if (context != null) {
                    Toast.makeText(context, "Unable to Play Video", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }



    @Override
    public void showError() {

    }

    @Override
    public String getAnswer() {
        return "";
    }

    @Override
    public void onRequestGranted() {
        // Runs once the camera permission requested in checkVideoPermission is granted, continuing
        // the capture.
        captureVideo(true);
    }


    /**
     * Puts the gray video placeholder back; a null view is ignored.
     */
    public void removeThumbnail(ImageView imgViewVideoThumbnail) {
        if (imgViewVideoThumbnail != null)
            imgViewVideoThumbnail.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_gray));
    }
}
