package com.galrenor.library.service;

import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.galrenor.library.views.BaseActivity;

/**
 * Plays a question's own video, stored on the device, inside the question's video frame with
 * play/pause controls. It shows the first frame until the user starts it.
 */
public class VideoAsMediaQuestionService {
    private final VideoView videoView;

    public VideoAsMediaQuestionService(BaseActivity activity, FrameLayout frameLayout, String localUrl) {
        videoView = new VideoView(activity);
        // Clears whatever the frame held, so a new service on the same frame replaces the earlier
        // video view.
        frameLayout.removeAllViews();
        frameLayout.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Set after the view is in the frame, so the controls anchor to the frame.
        videoView.setMediaController(new MediaController(activity));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Seeking to 1 ms makes the player draw a frame without starting playback.
                videoView.seekTo(1);
            }
        });
        // Set last, so the prepared listener is in place before preparing starts.
        videoView.setVideoPath(localUrl);
    }

    /**
     * Call from the activity's onPause. Playback is only paused, not stopped, so it can go on
     * later.
     */
    public void onActivityPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }
}
