/*
 * Shows an image question as a row: the constructor takes its context from the question holder,
 * inflates the row layout, binds views in initView, then applies caption visibility and afterInit.
 * Tapping the picture opens a preview dialog when a media record with a path exists, and otherwise
 * opens the capture options. The delete icon and the dialog's Clear button both reset
 * imageStoredPath and caption and then call the inherited clear(). setValueFromDatabase copies the
 * stored path and caption into the views and loads the file with Glide. onRequestGranted resumes
 * capture according to reqFrom and then resets it.
 */
package com.galrenor.library.customcontrols;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.MediaTable;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.GlideApp;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SingleClickListener;
import com.galrenor.library.views.BaseActivity;

/**
 * Fields such as img, edtCaption, imageStoredPath, caption, reqFrom, view and activity are not
 * declared here, so they come from ImageBase or its ancestors and are shared by every method
 * below.
 */
public class Image extends ImageBase {

    /**
     * Shown once a stored photo loads or showDeleteButton is called, and hidden after a delete or
     * when the capture options open.
     */
    ImageView imageViewDelete;

    /**
     * context must be set before setRow and initView, because initView uses it for inflation and
     * the baseActivity cast. A holder whose context is not a BaseActivity throws
     * ClassCastException here.
     */
    public Image(QuestionHolder questionHolder, QuestionTable questionTypeImage) {
        super(questionTypeImage, true);
        listener = questionHolder;
        context = questionHolder.getContext();
        baseActivity = ((BaseActivity)context);
        setRow(R.layout.row_question_type_image);
        initView(context);
        showHideCaption();
        afterInit();

    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        // img and edtCaption are looked up on the inflated row, and the others on this control;
        // all of them come from the row layout set in the constructor.
        img = view.findViewById(R.id.imgCapture);
        RelativeLayout relativeLayout = findViewById(R.id.relCaptureImage);
        imageViewDelete = findViewById(R.id.imageViewDelete);
        edtCaption = view.findViewById(R.id.edtCaption);
        edtCaption.setHint(Labels.instance().getAddImgCaption());
        img.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                // Focus moves to the picture before the keyboard is hidden, so the caption field
                // no longer holds focus.
                v.requestFocusFromTouch();

                hideKeyboard(v);
                MediaTable mediaTable = getMediaTable();
                // The preview opens only for a media record with a non-empty path; a null record
                // or an empty path leads to the capture options and hides the delete icon.
                if (mediaTable != null && GalreNorUtil.hasValue(mediaTable.getMediaPath())) {
                    viewImageDialog();
                } else {
                    showImageOption();
                    imageViewDelete.setVisibility(GONE);
                }
            }
        });

        imageViewDelete.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View view) {
                activity.showAlertDialogWithYesNo(true,Labels.instance().getMediaAlertMessage(),new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            // The fields are reset before the inherited clear() runs. An exception
                            // is only logged, so the icon stays visible if clear() throws.
                            imageStoredPath = null;
                            caption = "";
                            clear();

                            imageViewDelete.setVisibility(GONE);

                        } catch (Exception e) {
                            GalreNorUtil.logE("",e);
                        }
                    }
                }, null);
            }


        });
        // The body icon colour tints the caption field, the delete icon background and the capture
        // container, and the input text colour is used for the caption text.
        ThemeOne themeOne = ThemeManager.getInstance().getTheme1();
        setEditTextTheme(edtCaption,themeOne.getBodyIconColor());
        edtCaption.setTextColor(GalreNorUtil.getColorFromString(themeOne.getInputTextColor()));
        Drawable imageDrawable = GalreNorUtil.getDrawableFromColor(themeOne.getBodyIconColor(), R.drawable.ic_delete_white);
        imageViewDelete.setBackground(imageDrawable);
        setRelativeViewTheme(relativeLayout,themeOne.getBodyIconColor());


    }


    /**
     * Builds an untitled dialog holding the stored image. Close only dismisses it. Retake pushes
     * the caption and reopens the capture options. Clear resets the answer without the
     * confirmation that the delete icon asks for.
     */
    private void viewImageDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_image_captured, null);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(view);
        show(dialog);

        TextView btnClear = view.findViewById(R.id.btnClear);
        TextView btnRetake = view.findViewById(R.id.btnRetake);

        btnClear.setText(Labels.instance().getClear());
        btnRetake.setText(Labels.instance().getRetake());
        ImageView imageView = view.findViewById(R.id.img);
        ImageView imageViewClose = view.findViewById(R.id.imageViewClose);

        imageViewClose.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                dialog.dismiss();
            }
        });

        setCapturedImageInDialog(imageView);

        btnRetake.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                dialog.dismiss();
                // The same order onRequestGranted uses for reqFrom 1: first updateCaption, then
                // the capture options.
                updateCaption();
                showImageOption();
            }
        });

        btnClear.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                dialog.dismiss();
                // Unlike the delete icon handler, this leaves the delete icon's visibility as it
                // is.
                imageStoredPath = null;
                caption = "";
                clear();
            }
        });
    }


    /**
     * When no media record exists, imageStoredPath keeps its previous value and the caption field
     * is untouched. A failed lookup is logged, and the path check below still runs.
     */
    @Override
    public void setValueFromDatabase() {
        try {
            MediaTable mediaTable = getMediaTable();
            GalreNorUtil.logD("MediaTable " + question.getQuestionText() + " --> " + (mediaTable != null));
            if (mediaTable != null) {
                imageStoredPath = mediaTable.getMediaPath();

                if ( GalreNorUtil.hasValue(mediaTable.getCaption())) {
                    edtCaption.setText(mediaTable.getCaption());
                } else {
                    edtCaption.setText("");
                }
            }
        } catch (Exception e) {
            GalreNorUtil.logE("",e);
        }
        if (GalreNorUtil.hasValue(imageStoredPath)) {
            try {
                // For an Activity context the load is posted with runOnUiThread, so it runs on the
                // main thread whichever thread calls this. The path is copied into a final local
                // for the runnable.
                if(context instanceof Activity){
                    Activity activity = (Activity)context;
                    final String finalImageStoredPath = imageStoredPath;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GlideApp.with(Image.this.getContext()).load("file://" + finalImageStoredPath).skipMemoryCache(true).into(img);
                        }
                    });
                }else {
                    GlideApp.with(Image.this.getContext()).load("file://" + imageStoredPath).skipMemoryCache(true).into(img);
                }

                // The icon is shown right away, although Glide loads the image asynchronously.
                imageViewDelete.setVisibility(VISIBLE);
            } catch (Exception e) {
                GalreNorUtil.logE("",e);
            }
        } else {
            // With no path a camera placeholder is shown, and the delete icon's visibility is not
            // changed.
            img.setImageResource(R.drawable.ic_camera_gray);
        }

    }


    @Override
    public void onRequestGranted() {
        // reqFrom 2 captures directly and 1 updates the caption first; any other value does
        // nothing. Resetting it to 0 keeps a later grant from repeating the capture.
        if (reqFrom == 2) {
            captureImage();
        } else if (reqFrom == 1) {
            updateCaption();
            captureImage();
        }
        reqFrom = 0;
    }

    @Override
    public void showDeleteButton() {
        imageViewDelete.setVisibility(VISIBLE);
    }

    @Override
    protected void setCapturedImageInDialog(ImageView imgCaptured) {
        // The path is read fresh from the media record into a local that shadows the field.
        // Nothing is loaded when there is no record or the path is empty.
        String imageStoredPath = null;
        try {
            MediaTable mediaTable = getMediaTable();
            if (mediaTable != null) {
                imageStoredPath = mediaTable.getMediaPath();
            }
        } catch (Exception e) {
            GalreNorUtil.logE("",e);
        }
        if (GalreNorUtil.hasValue(imageStoredPath)) {
            try {
                GlideApp.with(getContext()).load("file://" + imageStoredPath).skipMemoryCache(true).into(imgCaptured);
            } catch (Exception e) {
                GalreNorUtil.logE("",e);
            }
        }
    }

}
