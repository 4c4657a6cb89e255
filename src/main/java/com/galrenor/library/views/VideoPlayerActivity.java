/*
 * Plays the video named by the uri extra on a SurfaceView with a MediaController overlay, and
 * closes when playback completes or back is pressed. The player is built in initVideoPlayer once
 * the surface exists or again in onResume, and is released in onPause, onDestroy and onCompletion.
 * Playback begins only after two callbacks have both arrived, onPrepared and a non-zero
 * onVideoSizeChanged, each of which sets a shared flag. The activity also serves as the
 * controller's MediaPlayerControl, forwarding start, pause and seek to the current player and
 * returning neutral values when there is none.
 */
package com.galrenor.library.views;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import androidx.appcompat.app.AppCompatActivity;

import com.galrenor.library.R;

public class VideoPlayerActivity extends AppCompatActivity implements SurfaceHolder.Callback,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaController.MediaPlayerControl {

    private int mVideoWidth;
    private int mVideoHeight;
    private MediaPlayer mMediaPlayer;

    private SurfaceHolder holder;
    private Uri uri;
    /**
     * These two flags gate startVideoPlayback: each callback sets its own flag and starts playback
     * only if the other has already arrived. doCleanUp resets both flags together with the size.
     */
    private boolean mIsVideoSizeKnown = false;
    private boolean mIsVideoReadyToBePlayed = false;
    private MediaController mediaController;
    private Handler handler = new Handler();
    SurfaceView surfaceViewVideo;


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_video_player);
        surfaceViewVideo = findViewById(R.id.surfaceViewVideo);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            uri = Uri.parse(extras.getString("uri"));
        }
        holder = surfaceViewVideo.getHolder();

        holder.addCallback(this);

        // Any touch on the video shows the controller when one exists; returning false leaves the
        // event unconsumed.
        surfaceViewVideo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(mediaController!=null) mediaController.show();
                return false;
            }
        });
    }

    /**
     * Builds a fresh controller and player for uri and prepares it synchronously with prepare().
     * Nothing happens when no uri extra was given, and any exception is only logged, so playback
     * does not start.
     */
    private void initVideoPlayer() {

        if (uri != null) {
            try {
                // The false argument leaves out the controller's fast-forward and rewind buttons.
                mediaController = new MediaController(VideoPlayerActivity.this,false) ;

                mMediaPlayer = new MediaPlayer();

                mMediaPlayer.setDataSource(this, uri);

                mMediaPlayer.setDisplay(holder);

                mMediaPlayer.prepare();

                mMediaPlayer.setOnBufferingUpdateListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnVideoSizeChangedListener(this);

                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            } catch (Exception e) {
                Log.e("TAG", "error: " + e.getMessage(), e);
            }
        }
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
    }

    public void surfaceCreated(SurfaceHolder surfaceholder) {
        Log.d("TAG", "surfaceCreated called");
        if (uri != null) {
            // Flags and size are reset before a new player is built, so values left by an earlier
            // player cannot start playback early.
            doCleanUp();
        }
        initVideoPlayer();
    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
    }


    @Override
    public void onPause() {
        super.onPause();
            // The player is released on pause. Playback starts again in onResume if the surface
            // is still valid, or when surfaceCreated builds a new player.
            releaseMediaPlayer();
            doCleanUp();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Both surface checks are needed, because a surface can exist but no longer be valid after
        // it is torn down.
        if (mMediaPlayer == null && holder.getSurface() != null && holder.getSurface().isValid()) {
            doCleanUp();
            initVideoPlayer();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
            releaseMediaPlayer();
            doCleanUp();
    }
    /**
     * Releasing also nulls the field, so a second call does nothing and the MediaPlayerControl
     * methods see no player.
     */
    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void doCleanUp() {
        mVideoWidth = 0;
        mVideoHeight = 0;
        mIsVideoReadyToBePlayed = false;
        mIsVideoSizeKnown = false;
    }

    /**
     * Runs only once both flags are true. The surface is fixed to the video's pixel size, for
     * example 1280 by 720, before start. The controller is shown through a posted Runnable, so it
     * appears after the current callback returns.
     */
    private void startVideoPlayback() {
        Log.v("TAG", "startVideoPlayback");
        holder.setFixedSize(mVideoWidth, mVideoHeight);
        mediaController.setMediaPlayer(this);
        mMediaPlayer.start();
        mediaController.setAnchorView(surfaceViewVideo);
        handler.post(new Runnable() {
            @Override
            public void run() {
                mediaController.setEnabled(true);
                mediaController.show();
            }
        });
    }

    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
        Log.d("TAG", "onBufferingUpdate percent:" + percent);

    }

    public void onCompletion(MediaPlayer arg0) {
        Log.d("TAG", "onCompletion called");
        doCleanUp();
        releaseMediaPlayer();
        if (mediaController != null) {
            mediaController = null;
        }
        finish();
    }

    public void onPrepared(MediaPlayer mediaplayer) {
        Log.d("TAG", "onPrepared called");
        mIsVideoReadyToBePlayed = true;
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }
    }

    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.v("TAG", "onVideoSizeChanged called");
        // A zero width or height, which MediaPlayer reports when there is no video track or the
        // size is not yet known, is logged and ignored. The size flag stays false, so playback
        // keeps waiting.
        if (width == 0 || height == 0) {
            Log.e("TAG", "invalid video width(" + width + ") or height(" + height + ")");
            return;
        }

        mIsVideoSizeKnown = true;
        mVideoWidth = width;
        mVideoHeight = height;
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }
    }

    @Override
    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public int getDuration() {
        // Duration and position return 0 unless the player is playing, so while paused the
        // controller receives 0 for both.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            return mMediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public int getCurrentPosition() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            return mMediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public void seekTo(int pos) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getAudioSessionId();
        } else {
            return 0;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
