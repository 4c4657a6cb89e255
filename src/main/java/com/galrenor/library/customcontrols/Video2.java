/*
 * Builds the theme 2 video row, with the same record, play and delete flow as Video. initView does
 * not call the base initView: it sets the context, media views and question text itself, then
 * finds and themes the capture area, thumbnail, delete icon and label. Both the capture tap and
 * the delete tap first cancel any pending auto-advance, so the row does not move on while
 * recording or while the confirmation is open. A finished recording shows its thumbnail and the
 * play label, and clear restores the record label.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SingleClickListener;

/**
 * Video question with theme 2 styling; it records or plays like Video, and a pending auto-advance
 * is cancelled before the delete confirmation.
 */
public class Video2 extends VideoBase {

    ImageView imgThumbnail;
    ImageView imageViewDelete;
    TextView txtVideo;

    public Video2(QuestionHolder questionHolder, QuestionTable question) {
        super(questionHolder, question, false);
        initViewCommon();
    }

    @Override
    protected void initView(Context context) {
        // Set first because this override skips the base initView, and the setup below needs the
        // context.
        setContext(context);
        initMediaViews(context);
        setQuestionText();
        imgThumbnail = view.findViewById(R.id.imgCapture);
        imageViewDelete = view.findViewById(R.id.imageViewDelete);
        txtVideo = view.findViewById(R.id.txtVideo);
        RelativeLayout relCapture = view.findViewById(R.id.relCaptureImage);
        setRelativeViewTheme(relCapture, getTheme().getBodyIconColor());
        imageViewDelete.setBackground(GalreNorUtil.getDrawableFromColor(getTheme().getBodyIconColor(), R.drawable.ic_delete_white));
        // Starts in the not-recorded state: delete icon gone, record label shown.
        showRecorded(false);
        relCapture.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                // Cancelled before recording so a queued auto-advance does not leave the question
                // mid-capture.
                cancelAutoNext();
                onVideoButtonClick(v);
            }
        });
        imageViewDelete.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                // Cancelled before the confirmation too, so the row cannot advance while the user
                // decides.
                cancelAutoNext();
                activity.showAlertDialogWithYesNo(true, Labels.instance().getMediaAlertMessage(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clear();
                    }
                }, null);
            }
        });
    }

    /**
     * Keeps delete icon visibility and label in step; recorded shows delete and the play label.
     */
    private void showRecorded(boolean recorded) {
        imageViewDelete.setVisibility(recorded ? View.VISIBLE : View.GONE);
        txtVideo.setText(recorded ? Labels.instance().getPlayvideo() : Labels.instance().getTakevideo());
    }

    @Override
    public void clear() {
        // Base state goes first, then the thumbnail is removed and the record label returns.
        super.clear();
        removeThumbnail(imgThumbnail);
        showRecorded(false);
    }

    @Override
    void onVideoRecordComplete(String absolutePath) {
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(absolutePath, MediaStore.Images.Thumbnails.MINI_KIND);
        // A null thumbnail, when the file cannot be read as video, keeps the old image while the
        // label still switches to play.
        if (thumbnail != null)
            imgThumbnail.setImageBitmap(thumbnail);
        showRecorded(true);
    }
}
