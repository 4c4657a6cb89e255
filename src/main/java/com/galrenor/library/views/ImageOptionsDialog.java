/*
 * Offers a choice between camera and gallery as two labelled text rows in a title-less dialog.
 * Each row reports its choice through ImageOptionListener and then closes the dialog. Acting on
 * the choice is left to the listener.
 */
package com.galrenor.library.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.DebouncedOnClickListener;

public class ImageOptionsDialog extends Dialog {
    TextView txtCamera, txtGallery;
    ImageOptionListener listener;

    public ImageOptionsDialog(Context context) {
        super(context);
    }

    public void setListener(ImageOptionListener listener) {
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_image_options);
        initView();
    }

    private void initView() {
        txtCamera = findViewById(R.id.txtCamera);
        txtGallery = findViewById(R.id.txtGallery);


        // The row text comes from Labels, so it follows whatever label set Labels.instance() holds
        // when the view is built.
        txtCamera.setText(Labels.instance().getCamera());
        txtCamera.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // With no listener set, the tap does nothing and the dialog stays open, so
                // setListener needs to be called before the user can choose.
                if (listener != null) {
                    listener.onCamera();
                    // Dismissed after the callback, so the listener runs while the dialog is still
                    // showing.
                    ImageOptionsDialog.this.dismiss();
                }
            }
        });

        txtGallery.setText(Labels.instance().getGallery());
        txtGallery.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onGallery();
                    ImageOptionsDialog.this.dismiss();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface ImageOptionListener {
        void onCamera();

        void onGallery();
    }

}
