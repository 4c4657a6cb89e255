/*
 * An untitled dialog that offers a back-camera and a front-camera choice. Tapping a choice stores
 * the matching camera facing in GalreNorSharedPreferences, notifies the listener, then dismisses
 * the dialog. The choice is saved only if setListener was called before the tap. After showing,
 * the window is shrunk to wrap its content.
 */
package com.galrenor.library.views;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galrenor.library.R;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.DebouncedOnClickListener;

public class CameraOptionsDialog extends Dialog {
    /**
     * Receives onCameraChosen after the facing preference has been written; when it is null, taps
     * only close the dialog.
     */
    CameraOptionListener listener;

    TextView txtBackCamera, txtFrontCamera;

    public interface CameraOptionListener {
        void onCameraChosen();
    }

    public CameraOptionsDialog(@NonNull Context context) {
        super(context);
    }

    public void setListener(CameraOptionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android requires window features to be requested
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_camera_options);
        initView();
    }

    private void initView() {
        txtBackCamera = findViewById(R.id.txtBackCamera);
        txtFrontCamera = findViewById(R.id.txtFrontCamera);

        txtBackCamera.setText(Labels.instance().getBackCamera());
        txtBackCamera.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Without a listener the preference is left unchanged, yet the dialog still
                // closes.
                if (listener != null) {
                    GalreNorSharedPreferences.setCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
                    listener.onCameraChosen();
                }
                dismiss();
            }
        });

        txtFrontCamera.setText(Labels.instance().getFrontCamera());
        txtFrontCamera.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    GalreNorSharedPreferences.setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
                    listener.onCameraChosen();
                }
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();

        if (getWindow() != null) {
            // Resizes after super.show() so the wrap-content size replaces the layout the window
            // was shown with.
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
