/*
 * Runs an audio-recording survey question in one of two layouts, chosen by isType1. It records
 * microphone audio to an .m4a file under the app's files directory, plays that file back, and
 * stores its path as the answer or deletes it. The inner holder classes bind the layout views and
 * send clicks to the outer record, stop, play and stop-playing methods. Those methods share the
 * MediaRecorder, the MediaPlayer, the isRecording and isPlaying flags and outputFile, the path
 * that getAnswer, validate and saveToDatabase read. Starting to record or play pauses the activity
 * timer through setTimer(false), and stopping resumes it.
 */
package com.galrenor.library.customcontrols;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.galrenor.library.R;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.daomodels.MediaTable;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.model.NMedia;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.SurveySession;
import com.galrenor.library.utils.ZoomedTextView;
import com.galrenor.library.views.QuestionDisplayActivity2;
import com.galrenor.library.views.QuestionDisplayActivityBase;

import java.io.File;
import java.io.FileInputStream;
import java.sql.SQLException;

import static com.galrenor.library.utils.GalreNorUtil.getDrawableFromColor;
import static com.galrenor.library.utils.GalreNorUtil.hasValue;
import static com.galrenor.library.utils.GalreNorUtil.logD;
import static com.galrenor.library.utils.GalreNorUtil.logE;

public class AudioBase extends BaseControl {
    /**
     * Tint colours passed to getDrawableFromColor. The lighter DISABLED tint is paired with
     * setEnabled(false) on the same button, so a button's look matches whether it can be pressed.
     */
    static final String IC_COLOR_ENABLED = "#CC0000";
    static final String IC_COLOR_DISABLED = "#F9A0A0";
    final Context context;
    /**
     * Only the recorder and player for the current layout are used. Every method checks its holder
     * for null before touching views, so a holder that was never bound is skipped.
     */
    public AudioRecorderType1 audioRecorderType1;
    public AudioRecorderType2 audioRecorderType2;
    public AudioPlayerType1 audioPlayerType1;
    public AudioPlayerType2 audioPlayerType2;
    /**
     * True from the start of onPlayClicked until onStopPlayingClicked; onPlayClicked uses it to
     * decide between starting and stopping playback.
     */
    boolean isPlaying = false;
    MediaPlayer mediaPlayer;
    MediaRecorder mediaRecorder;
    /**
     * The answer: the absolute path of the recording. It is set when recording starts, restored
     * from the media table, and set back to null by onClearClicked and clear.
     */
    String outputFile = null;
    /**
     * Set only after prepare and start succeed; onStopRecordingClicked stops the recorder only
     * while this is true.
     */
    boolean isRecording = false;
    File file;
    Uri mUri;

    /**
     * Takes the context from the listener and picks the row layout by type. A type 1 question
     * whose info field is background audio is hidden right after the question text is set.
     */
    AudioBase(QuestionHolder listener, QuestionTable questionTable, boolean isType1) {
        super(questionTable, isType1);
        this.listener = listener;
        setContext(listener.getContext());
        this.context = listener.getContext();
        setRow(isType1 ? R.layout.row_question_type_audio : R.layout.row_question_type_audio_2);
        setQuestionText();
        if (isType1) {
            if (question.getInfoFieldType() == Constants.INFO_FIELD_TYPE_BACKGROUND_AUDIO) {
                setVisibility(false);
            }
        }
    }

    @Override
    public void showError() {
    }

    /**
     * After the base load, restores the recording path from the stored media row. When no row
     * exists, outputFile keeps its current value.
     */
    @Override
    public void setValueFromDatabase() {
        super.setValueFromDatabase();
        MediaTable table = getMediaTable();
        if (table != null) {
            outputFile = table.getMediaPath();
        }
    }

    /**
     * Writes a media row only when outputFile names an existing file; otherwise nothing is saved,
     * not even through the base class. Survey and user fields come from the session's answer
     * master, and form data comes from the session.
     */
    @Override
    public void saveToDatabase() {
        if (hasValue(outputFile) && new File(outputFile).exists()) {
            SurveyAnswerMaster master = SurveySession.instance().getSurveyAnswerMaster();
            NMedia mediaTable = new NMedia();
            mediaTable.setSurveyUUID(master.getSurveyUUID());
            mediaTable.setFormUUID(master.getFormUUID());
            mediaTable.setPath(outputFile);
            mediaTable.setQuestionId(question.getQuestionId());
            // The answer lives in the path field, so the response string is left empty.
            mediaTable.setResponseString("");
            mediaTable.setSurveyFormId(SurveySession.instance().getSectionsTable().getFormId());
            mediaTable.setSurveyMasterId(SurveySession.instance().getSurveyMasterTable().getId());
            mediaTable.setFormNo(SurveySession.instance().getFormNo());
            mediaTable.setType(12);
            mediaTable.setUserId(master.getUserId());
            mediaTable.setUserName(master.getUserName());
            mediaTable.setProjectLanguageId(master.getProjectLanguageId());
            // An insert failure is only logged; the base save below still runs.
            try {
                DatabaseManager.getInstance().insertInMediaTable(mediaTable);
            } catch (SQLException e) {
                logE("", e);
            }
            super.saveToDatabase();
        }
    }

    /**
     * Never returns null, so callers such as validate can pass the result to File without a null
     * check.
     */
    @Override
    public String getAnswer() {
        if (hasValue(outputFile)) {
            return outputFile;
        }
        return "";
    }

    @Override
    public Boolean validate() {
        // Optional questions are always valid. Required ones need a recording file that exists, as
        // saveToDatabase does; Record sets the path before anything is recorded. Only type 2 sets
        // or clears an error message.
        boolean isValid = !question.getRequired() || (hasValue(getAnswer()) && new File(getAnswer()).exists());
        if (!isType1) {
            error = isValid ? null : Labels.instance().getMsgAudioIncomplete();
        }
        return isValid;
    }

    /**
     * Runs before any recording starts. It asks the hosting activity to stop other questions'
     * audio and hides the keyboard. On Android M and later, if RECORD_AUDIO is not granted, it
     * registers this control as the permission-result listener, requests the permission, and
     * returns false so the caller does nothing this time. Below M the permission comes from the
     * manifest, so the result is true.
     */
    boolean checkAudioPermission() {
        if (activity instanceof QuestionDisplayActivityBase) {
            ((QuestionDisplayActivityBase) activity).stopAudioOfOtherQuestions();
        }
        hideKeyboard(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                activity.setRequestListener(this);
                // The request code differs for required and optional questions.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, question.getRequired() ? 9 : 6);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * The order of calls follows MediaRecorder's state rules: audio source, then output format,
     * then encoder. The max length is read as seconds; for example "45" gives 45 * 1000 = 45000
     * ms, and an empty value gives 30000 ms. A non-numeric max length makes parseInt throw.
     */
    public MediaRecorder getMediaRecorder() {
        MediaRecorder mr = new MediaRecorder();
        mr.setAudioSource(MediaRecorder.AudioSource.MIC);
        mr.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mr.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
        if (hasValue(question.getMaxLength())) {
            mr.setMaxDuration(Integer.valueOf(Integer.parseInt(question.getMaxLength())) * 1000);
        } else {
            mr.setMaxDuration(30 * 1000);
        }
        return mr;
    }

    /**
     * Both branches follow the same pattern for their own recorder. If a recording is running, it
     * is stopped and the recorder-side play controls are reset. Player-side playback is then
     * always stopped. Any exception is logged, so callers are not interrupted.
     */
    public void stopRecordingOrPlaying() {
        try {
            if (isType1) {
                if (audioRecorderType1 != null) {
                    if (isRecording) {
                        onStopRecordingClicked();
                        onStopPlayingClicked(true);
                    }
                }
                onStopPlayingClicked(false);
            } else {
                if (audioRecorderType2 != null) {
                    if (isRecording) {
                        onStopRecordingClicked();
                        onStopPlayingClicked(true);
                    }
                }
                onStopPlayingClicked(false);
            }
        } catch (Exception ex) {
            logE("AudioBase stopRecordingOrPlaying: ", ex);
        }
    }

    /**
     * Shared by the Stop buttons and the max-duration callback. It first stops any playback. Type
     * 1 then shows the post-recording state: Record visible, Stop hidden, and Play and Save
     * enabled, with the status hidden. Type 2 swaps the Stop container back to Record and saves
     * automatically. Both stop and release the recorder only while isRecording is set, and both
     * finish by resuming the timer.
     */
    public void onStopRecordingClicked() {
        logD("NewAudioBase onStopRecordingClicked: ");
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.stop();
            mediaPlayer = null;
            isPlaying = false;
        }
        if (isType1) {
            Toast.makeText(context, Labels.instance().getDone(), Toast.LENGTH_SHORT).show();
            if (audioRecorderType1 != null) {
                audioRecorderType1.btnPlay.setBackground(getDrawableFromColor(IC_COLOR_ENABLED, R.drawable.ic_play));
                audioRecorderType1.txtPlay.setText(Labels.instance().getPlay());
                audioRecorderType1.txtStatus.setVisibility(View.GONE);
                audioRecorderType1.btnSave.setVisibility(View.VISIBLE);
                audioRecorderType1.btnStop.setVisibility(View.GONE);
                audioRecorderType1.btnRecord.setVisibility(View.VISIBLE);
                audioRecorderType1.txtStatus.setVisibility(View.GONE);
                audioRecorderType1.btnSave.setVisibility(View.VISIBLE);
                audioRecorderType1.btnSave.setEnabled(true);
                audioRecorderType1.btnRecord.setVisibility(View.VISIBLE);
                audioRecorderType1.txtRecordOrStop.setText(Labels.instance().getRecord());
                audioRecorderType1.btnPlay.setBackground(getDrawableFromColor(IC_COLOR_ENABLED, R.drawable.ic_play));
                audioRecorderType1.btnPlay.setEnabled(true);
                if (isRecording) {
                    if (mediaRecorder != null) {
                        // Cleared before stopping, so a late max-duration callback cannot run
                        // onMediaLimitReached again.
                        isRecording = false;
                        try {
                            // Listeners are removed before stop so the released recorder posts no
                            // more callbacks to this control.
                            mediaRecorder.setOnErrorListener(null);
                            mediaRecorder.setOnInfoListener(null);
                            mediaRecorder.setPreviewDisplay(null);
                            // MediaRecorder.stop throws a RuntimeException when no valid audio was
                            // captured, for example when Stop is pressed right after Record. The
                            // catch lets reset and release be skipped without breaking the UI
                            // update above.
                            mediaRecorder.stop();
                            mediaRecorder.reset();
                            mediaRecorder.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Type 1 also has a separate player row, which is reset to Play with its Stop button
            // enabled.
            if (audioPlayerType1 != null) {
                if (audioPlayerType1.btnPlay != null) {
                    audioPlayerType1.btnPlay.setBackground(getDrawableFromColor(IC_COLOR_ENABLED, R.drawable.ic_play));
                }
                if (audioPlayerType1.txtPlay != null) {
                    audioPlayerType1.txtPlay.setText(Labels.instance().getPlay());
                }
                if (audioPlayerType1.btnClear != null) {
                    audioPlayerType1.btnClear.setEnabled(true);
                }
            }
        } else {
            if (audioRecorderType2 != null) {
                audioRecorderType2.relativeStop.setVisibility(View.GONE);
                audioRecorderType2.relativeRecord.setVisibility(View.VISIBLE);
                if (isRecording) {
                    if (mediaRecorder != null) {
                        isRecording = false;
                        try {
                            mediaRecorder.setOnErrorListener(null);
                            mediaRecorder.setOnInfoListener(null);
                            mediaRecorder.setPreviewDisplay(null);
                            mediaRecorder.stop();
                            mediaRecorder.reset();
                            mediaRecorder.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Type 2 has no Save button, so stopping a recording saves it.
                        // saveToDatabase still writes only if the file exists.
                        onSaveClicked();
                        saveToDatabase();
                    }
                }
            }
            if (audioPlayerType2 != null) {
                if (audioPlayerType2.buttonPlayStop != null) {
                    audioPlayerType2.buttonPlayStop.setBackgroundResource(R.drawable.ic_play_gray);
                }
                if (audioPlayerType2.imageViewDelete != null) {
                    audioPlayerType2.imageViewDelete.setVisibility(View.VISIBLE);
                }
            }
        }
        setTimer(true);
    }

    /**
     * Both save paths call this before saveToDatabase, passing true to onValueChanged.
     */
    void onSaveClicked() {
        onValueChanged(true);
    }

    /**
     * Only QuestionDisplayActivity2 has a timer to toggle; under any other activity this only
     * logs. True is passed when recording or playback ends, and false when it starts.
     */
    public void setTimer(boolean startTimer) {
        logD("AudioBase  setTimer() called with:start = [" + startTimer + "]");
        if (activity instanceof QuestionDisplayActivity2) {
            ((QuestionDisplayActivity2) activity).toggleTimer(startTimer);
        }
    }

    /**
     * If permission is missing, it returns before any state changes. Otherwise it builds
     * filesDir/uploads/Audio/audio_<current millis>.m4a. outputFile is assigned before recording
     * begins, which is why validate and saveToDatabase also check that the file exists.
     */
    void onRecordClicked() {
        if (!checkAudioPermission()) {
            return;
        }
        File baseDirectory = new File(context.getFilesDir(), "uploads");
        // mkdirs returns false for a directory that already exists, so exists() is checked as
        // well.
        if (baseDirectory.exists() || baseDirectory.mkdirs()) {
            File directory = new File(baseDirectory.getAbsolutePath() + "/" + "Audio");
            boolean success = directory.mkdirs();
            if (success || directory.exists()) {
                file = new File(directory.toString() + "/" + "audio_" +
                        System.currentTimeMillis() + ".m4a");
                // Builds a content URI with the "<package>.provider" authority on Lollipop and
                // later, and a plain file URI on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                } else {
                    mUri = Uri.fromFile(file);
                }
                outputFile = file.getAbsolutePath();
            }
        }
        if (isType1) {
            if (audioRecorderType1 != null) {
                // setRecorder makes a new recorder. The output file must be set before prepare,
                // and prepare before start, as MediaRecorder requires.
                try {
                    setRecorder();
                    mediaRecorder.setOutputFile(file.getAbsolutePath());
                    mediaRecorder.prepare();
                    mediaRecorder.start();
                    this.isRecording = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            if (audioRecorderType2 != null) {
                try {
                    setRecorder();
                    mediaRecorder.setOutputFile(file.getAbsolutePath());
                    mediaRecorder.prepare();
                    mediaRecorder.start();
                    this.isRecording = true;
                } catch (Exception ex) {
                    logE("", ex);
                }
                // uiChangesOnRecordButtonClicked below swaps these again, so the row ends up
                // showing the Stop container.
                audioRecorderType2.relativeRecord.setVisibility(View.VISIBLE);
                audioRecorderType2.relativeStop.setVisibility(View.GONE);
            }
        }
        // Starting a recording stops running playback using the recorder-side UI reset.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            onStopPlayingClicked(true);
        }
        uiChangesOnRecordButtonClicked();
        setTimer(false);
    }

    /**
     * Checks permission again, which also stops other questions' audio. It then installs the
     * max-duration listener on a new recorder.
     */
    void setRecorder() {
        if (checkAudioPermission()) {
            mediaRecorder = getMediaRecorder();
            mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mediaRecorder, int i, int i1) {
                    // When the limit is reached the platform stops recording by itself. This
                    // callback only runs the normal stop path, and only while isRecording is still
                    // set.
                    if (i == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        if (isRecording) {
                            onMediaLimitReached();
                        }
                    }
                }
            });
        }
    }

    /**
     * Type 1 swaps Record for Stop, hides Save, shows the "Recording" status and relabels the
     * button Stop. Type 2 shows the Stop container in place of Record.
     */
    private void uiChangesOnRecordButtonClicked() {
        if (isType1) {
            if (audioRecorderType1 == null) return;
            audioRecorderType1.btnRecord.setVisibility(View.GONE);
            audioRecorderType1.btnStop.setVisibility(View.VISIBLE);
            audioRecorderType1.btnSave.setVisibility(View.GONE);
            audioRecorderType1.txtStatus.setVisibility(View.VISIBLE);
            audioRecorderType1.txtRecordOrStop.setText(Labels.instance().getStop());
        } else {
            if (audioRecorderType2 == null) return;
            audioRecorderType2.relativeRecord.setVisibility(View.GONE);
            audioRecorderType2.relativeStop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same path as the Stop button, so in type 2 the recording reaching its limit is also
     * saved. It then shows the limit message.
     */
    private void onMediaLimitReached() {
        onStopRecordingClicked();
        Toast.makeText(context, Labels.instance().getMessageRecordinglimit(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Acts as a toggle: pressing while isPlaying stops instead. isPlayFromRecorder records which
     * control started playback, and it is passed to the completion callback so the matching UI is
     * restored. If outputFile is null or missing, the exception is logged and isPlaying stays
     * true, so the next press takes the stop branch.
     */
    public void onPlayClicked(final boolean isPlayFromRecorder) {
        logD(" onPlayClicked: " + isPlayFromRecorder);
        if (!isPlaying) {
            mediaPlayer = new MediaPlayer();
            isPlaying = true;
            try {
                logD(" onPlayClicked: file: " + outputFile);
                FileInputStream fis = new FileInputStream(outputFile);
                // The player reads from the stream's file descriptor rather than from a path.
                mediaPlayer.setDataSource(fis.getFD());
                // prepareAsync returns at once; playback begins in onPrepared, and completion goes
                // through the same stop path as a manual stop.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        onStopPlayingClicked(isPlayFromRecorder);
                    }
                });
            } catch (Exception ex) {
                logE("", ex);
            }
            // Type 2's player hides Delete during playback and shows the stop icon. Type 1's
            // player turns its Clear button into an enabled Stop and disables Play.
            // Recorder-started playback in type 1 only shows the toast.
            if (!isType1) {
                if (!isPlayFromRecorder) {
                    if (audioPlayerType2 != null) {
                        if (audioPlayerType2.imageViewDelete != null) {
                            audioPlayerType2.imageViewDelete.setVisibility(View.INVISIBLE);
                        }
                        if (audioPlayerType2.buttonPlayStop != null) {
                            audioPlayerType2.buttonPlayStop.setBackgroundResource(R.drawable.ic_stop_gray);
                        }
                    }
                }
            } else {
                Toast.makeText(context, Labels.instance().getPlaying(), Toast.LENGTH_SHORT).show();
                if (!isPlayFromRecorder) {
                    if (audioPlayerType1 != null) {
                        if (audioPlayerType1.btnClear != null) {
                            audioPlayerType1.btnClear.setBackground(getDrawableFromColor(IC_COLOR_ENABLED, R.drawable.ic_stop));
                            audioPlayerType1.btnClear.setEnabled(true);
                        }
                        if (audioPlayerType1.txtClear != null) {
                            audioPlayerType1.txtClear.setText(Labels.instance().getStop());
                        }
                        if (audioPlayerType1.btnPlay != null) {
                            audioPlayerType1.btnPlay.setEnabled(false);
                            audioPlayerType1.btnPlay.setBackground(getDrawableFromColor(IC_COLOR_DISABLED, R.drawable.ic_play));
                        }
                    }
                }
            }
        } else {
            onStopPlayingClicked(isPlayFromRecorder);
            return;
        }
        setTimer(false);
    }

    /**
     * Clears isPlaying first, so the next press in onPlayClicked starts playback again. A playing
     * player is stopped and released; one that exists but is not playing, such as one still
     * preparing or already finished, is just released. The UI is then restored for the side named
     * by isStopFromRecorder, and the timer resumes.
     */
    void onStopPlayingClicked(boolean isStopFromRecorder) {
        logD("NewAudioBase onStopPlayingClicked: ");
        isPlaying = false;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            if (isType1) {
                Toast.makeText(context, Labels.instance().getDone(), Toast.LENGTH_SHORT).show();
            }
        } else if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (!isType1) {
            if (!isStopFromRecorder) {
                if (audioPlayerType2 != null) {
                    audioPlayerType2.imageViewDelete.setVisibility(View.VISIBLE);
                    if (audioPlayerType2.buttonPlayStop != null) {
                        audioPlayerType2.buttonPlayStop.setBackgroundResource(R.drawable.ic_play_gray);
                    }
                }
            }
        } else {
            // Recorder-side stop restores the Play label, hides the status and shows Save.
            if (isStopFromRecorder) {
                if (audioRecorderType1 != null) {
                    if (audioRecorderType1.btnPlay != null) {
                        audioRecorderType1.btnPlay.setBackground(getDrawableFromColor(IC_COLOR_ENABLED, R.drawable.ic_play));
                    }
                    if (audioRecorderType1.txtPlay != null) {
                        audioRecorderType1.txtPlay.setText(Labels.instance().getPlay());
                    }
                    audioRecorderType1.txtStatus.setVisibility(View.GONE);
                    audioRecorderType1.btnSave.setVisibility(View.VISIBLE);
                }
            }
            // Player-side stop re-enables Play and greys out and disables the Stop (clear) button
            // until the next playback.
            if (!isStopFromRecorder) {
                if (audioPlayerType1 != null) {
                    if (audioPlayerType1.btnPlay != null) {
                        audioPlayerType1.btnPlay.setBackground(getDrawableFromColor(IC_COLOR_ENABLED, R.drawable.ic_play));
                        audioPlayerType1.btnPlay.setEnabled(true);
                    }
                    if (audioPlayerType1.txtPlay != null) {
                        audioPlayerType1.txtPlay.setText(Labels.instance().getPlay());
                    }
                    if (audioPlayerType1.btnClear != null) {
                        audioPlayerType1.btnClear.setBackground(getDrawableFromColor(IC_COLOR_DISABLED, R.drawable.ic_stop));
                        audioPlayerType1.btnClear.setEnabled(false);
                    }
                    if (audioPlayerType1.txtClear != null) {
                        audioPlayerType1.txtClear.setText(Labels.instance().getStop());
                    }
                }
            }
        }
        setTimer(true);
    }

    /**
     * Keeps one holder across rebinds and looks up its views again in the new itemView; this is
     * used only by type 2.
     */
    public void initPlayer(View itemView) {
        if (audioPlayerType2 == null) {
            audioPlayerType2 = new AudioPlayerType2();
        }
        audioPlayerType2.set(itemView);
    }

    /**
     * Same reuse pattern as initPlayer, for the type 2 recorder row.
     */
    public void initRecorder(View itemView) {
        if (audioRecorderType2 == null) {
            audioRecorderType2 = new AudioRecorderType2();
        }
        audioRecorderType2.set(itemView);
    }

    /**
     * Forgets the recording only in memory. The database rows are removed by clear, which the type
     * 2 Delete button calls next.
     */
    void onClearClicked() {
        logD(" onClearClicked: ");
        outputFile = null;
        file = null;
        mUri = null;
    }

    /**
     * Builds an NMedia key from the session, with the same survey, form, question, master, type
     * and form-number fields that saveToDatabase writes. It passes this key to
     * deleteFromMediaTable and then removes the stored answer.
     */
    @Override
    public void clear() {
        NMedia nMedia = new NMedia();
        nMedia.setSurveyUUID(SurveySession.instance().getSurveyUUID());
        nMedia.setFormUUID(SurveySession.instance().getFormUUID());
        nMedia.setQuestionId(question.getQuestionId());
        nMedia.setSurveyFormId(SurveySession.instance().getFormId());
        nMedia.setSurveyMasterId(SurveySession.instance().getSurveyMasterTable().getId());
        nMedia.setType(12);
        nMedia.setFormNo(SurveySession.instance().getFormNo());
        outputFile = null;
        deleteFromMediaTable(nMedia);
        deleteAnswerFromDatabase();
    }

    /**
     * Type 1's player row. Play starts player-side playback, and the Clear button serves as Stop.
     * That button starts disabled and is enabled only while playback runs.
     */
    class AudioPlayerType1 {
        Button btnPlay;
        Button btnClear;
        TextView txtPlay;
        TextView txtClear;

        LinearLayout linPlayAudio;

        void set(final View itemView) {
            linPlayAudio = itemView.findViewById(R.id.linPlayAudio);
            btnPlay = itemView.findViewById(R.id.btnPlayOfPlayer);
            txtPlay = itemView.findViewById(R.id.txtPlayOfPlayer);
            btnClear = itemView.findViewById(R.id.btnClear);
            txtClear = itemView.findViewById(R.id.txtClear);
            btnPlay.setBackground(getDrawableFromColor(IC_COLOR_ENABLED, R.drawable.ic_play));
            txtClear.setText(Labels.instance().getStop());
            btnClear.setEnabled(false);
            btnClear.setBackground(getDrawableFromColor(IC_COLOR_DISABLED, R.drawable.ic_stop));
            txtPlay.setText(Labels.instance().getPlay());
            btnPlay.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    onPlayClicked(false);
                }
            });
            btnClear.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (isType1) {
                        onStopPlayingClicked(false);
                    }
                }
            });
        }
    }

    /**
     * Type 1's recorder row. Play and Save start disabled and are enabled by
     * onStopRecordingClicked once a recording ends.
     */
    public class AudioRecorderType1 {
        Button btnPlay;
        Button btnStop;
        Button btnRecord;
        LinearLayout linRecordAudio;
        TextView txtStatus, txtRecordOrStop, txtPlay, btnSave;
        /**
         * Guards the Stop button. Record sets it, and the first Stop clears it, so repeated Stop
         * presses stop each recording only once.
         */
        boolean isPlayClicked = true;

        void set(final View itemView) {
            btnRecord = itemView.findViewById(R.id.btnRecord);
            btnStop = itemView.findViewById(R.id.btnStop);
            btnPlay = itemView.findViewById(R.id.btnPlayOfRecorder);
            btnSave = itemView.findViewById(R.id.btnSave);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            txtRecordOrStop = itemView.findViewById(R.id.txtRecordOrStop);
            txtPlay = itemView.findViewById(R.id.txtPlayOfRecorder);
            linRecordAudio = itemView.findViewById(R.id.linRecordAudio);
            btnRecord.setBackground(getDrawableFromColor(IC_COLOR_ENABLED, R.drawable.ic_record));
            btnPlay.setBackground(getDrawableFromColor(IC_COLOR_DISABLED, R.drawable.ic_play));
            btnStop.setBackground(getDrawableFromColor(IC_COLOR_ENABLED, R.drawable.ic_stop));
            btnPlay.setEnabled(false);
            btnSave.setEnabled(false);
            txtPlay.setText(Labels.instance().getPlay());
            txtRecordOrStop.setText(Labels.instance().getRecord());
            btnSave.setText(Labels.instance().getSave());
            txtStatus.setText(Labels.instance().getRecording());
            btnRecord.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    isPlayClicked = true;
                    onRecordClicked();
                }
            });
            btnPlay.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    onPlayClicked(true);
                }

            });
            btnStop.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (isPlayClicked) {
                        isPlayClicked = false;
                        onStopRecordingClicked();
                    }
                }
            });
            // Saves only if the recorded file exists, as checked in saveToDatabase.
            btnSave.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    onSaveClicked();
                    saveToDatabase();
                }
            });
        }
    }

    /**
     * Type 2's recorder row. Clicks go to the two RelativeLayout containers, which
     * uiChangesOnRecordButtonClicked and onStopRecordingClicked show and hide in turn.
     */
    class AudioRecorderType2 {
        public ImageView buttonRecord;
        public ImageView buttonStop;
        RelativeLayout relativeRecord;
        public ZoomedTextView txtRecord, txtStop;
        LinearLayout linRecordAudio;
        RelativeLayout relativeStop;

        void set(final View itemView) {
            linRecordAudio = itemView.findViewById(R.id.linRecordAudio);
            buttonRecord = itemView.findViewById(R.id.buttonRecord);
            buttonStop = itemView.findViewById(R.id.buttonStop);
            txtRecord = itemView.findViewById(R.id.txtRecord);
            txtStop = itemView.findViewById(R.id.txtStop);
            relativeRecord = itemView.findViewById(R.id.relativeRecord);
            relativeStop = itemView.findViewById(R.id.relativeStop);
            relativeRecord.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    onRecordClicked();
                }
            });
            relativeStop.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    onStopRecordingClicked();
                }
            });
        }
    }

    /**
     * Type 2's player row. A single control toggles player-side playback, and the delete icon
     * removes the recording.
     */
    class AudioPlayerType2 {
        public ImageView buttonPlayStop;
        public ImageView imageViewDelete;
        LinearLayout linPlayAudio;
        LinearLayout linearPlayStop;
        public ZoomedTextView textViewPlayStop;

        void set(final View itemView) {
            buttonPlayStop = itemView.findViewById(R.id.buttonPlayStop);
            textViewPlayStop = itemView.findViewById(R.id.textViewPlayStop);
            imageViewDelete = itemView.findViewById(R.id.imageViewDelete);
            linPlayAudio = itemView.findViewById(R.id.linPlayAudio);
            linearPlayStop = itemView.findViewById(R.id.linearPlayStop);
            imageViewDelete.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // onClearClicked also clears file and mUri, which clear does not touch. clear
                    // then deletes the media row and the answer.
                    onClearClicked();
                    clear();
                }
            });
            linearPlayStop.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    onPlayClicked(false);
                }
            });
        }
    }
}
