/*
 * Handles the signature answer from drawing to storage. A tap on the capture area opens a dialog
 * holding a fresh SignaturePad, and Save hands the pad's bitmap to saveSignature. saveSignature
 * writes a PNG, inserts a media row built by newMedia and refreshes the row through
 * setValueFromDatabase. Display, validation and clearing all find the signature through
 * getSignaturePath, which reads the media row's path. Subclasses must inflate the row before
 * calling initSignatureViews.
 */
package com.galrenor.library.customcontrols;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.daomodels.MediaTable;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.model.NMedia;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SingleClickListener;
import com.galrenor.library.utils.SurveySession;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Signature question shared by Signature and Signature2: the signature is drawn in a dialog, saved
 * as a PNG file and stored as a media row of type 16, like an image answer.
 */
public abstract class SignatureBase extends BaseControl {

    /**
     * newMedia stamps every row with this type, both the rows it inserts and the row clear hands
     * to deleteFromMediaTable.
     */
    static final int MEDIA_TYPE_SIGNATURE = Constants.ANSWER_TYPE_SIGNATURE;
    ImageView imgSignature;
    ImageView imageViewDelete;
    TextView txtSignature;

    SignatureBase(QuestionTable question, boolean isType1) {
        super(question, isType1);
    }

    /**
     * Needs view to be inflated already; both subclasses call it from initView, after setRow.
     */
    void initSignatureViews() {
        imgSignature = view.findViewById(R.id.imgCapture);
        imageViewDelete = view.findViewById(R.id.imageViewDelete);
        txtSignature = view.findViewById(R.id.txtSignature);
        View relCapture = view.findViewById(R.id.relCaptureImage);
        imageViewDelete.setBackground(GalreNorUtil.getDrawableFromColor(getTheme().getBodyIconColor(), R.drawable.ic_delete_white));
        // A tap first cancels any pending auto-advance and hides the keyboard, so the dialog does
        // not open under a page change or the keyboard.
        relCapture.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                cancelAutoNext();
                hideKeyboard(v);
                openSignatureDialog();
            }
        });
        imageViewDelete.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                cancelAutoNext();
                // Only the yes button runs clear; the null listener makes no leave the signature
                // as it is.
                activity.showAlertDialogWithYesNo(true, Labels.instance().getMediaAlertMessage(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clear();
                    }
                }, null);
            }
        });
    }

    private void openSignatureDialog() {
        // Each opening builds a new pad, so the dialog starts blank even when a signature is
        // stored; the stored one is shown only in imgSignature.
        View dialogView = View.inflate(context, R.layout.dialog_signature, null);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        // The pad is created in code and sized MATCH_PARENT so it fills frameSignature.
        final SignaturePad pad = new SignaturePad(context);
        ((FrameLayout) dialogView.findViewById(R.id.frameSignature)).addView(pad,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView btnSave = dialogView.findViewById(R.id.btnSave);
        TextView btnClear = dialogView.findViewById(R.id.btnClear);
        TextView btnCancel = dialogView.findViewById(R.id.btnCancel);
        btnSave.setText(Labels.instance().getSave());
        btnClear.setText(Labels.instance().getClear());
        btnCancel.setText(Labels.instance().getCancel());
        btnSave.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                // Nothing drawn keeps the dialog open; there is no signature to save.
                if (!pad.isSigned())
                    return;
                // The dialog closes before the file is written, so if saving fails the failure is
                // only logged and the drawing is gone.
                dialog.dismiss();
                saveSignature(pad.getBitmap());
            }
        });
        btnClear.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                // Resets only the pad; a signature already stored stays until Save replaces it or
                // the delete button removes it.
                pad.clear();
            }
        });
        btnCancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                dialog.dismiss();
            }
        });
        show(dialog);
    }

    /**
     * Writes the bitmap to uploads/Signatures and stores it as this question's media row,
     * replacing (and deleting the file of) an earlier signature.
     */
    void saveSignature(Bitmap bitmap) {
        // Files land under the app's files directory as uploads/<SIGNATURES>/sign_<millis>.png;
        // the millisecond stamp gives each save its own name, so a new file never overwrites the
        // one still referenced by the old row.
        File dir = new File(context.getFilesDir(), "uploads/" + Constants.SIGNATURES);
        File file = new File(dir, "sign_" + System.currentTimeMillis() + ".png");
        try {
            // A directory that is missing and cannot be created raises an IOException, which the
            // catch below logs before returning without refreshing the view.
            if (!dir.exists() && !dir.mkdirs())
                throw new java.io.IOException("cannot create " + dir);
            FileOutputStream out = new FileOutputStream(file);
            // The finally closes the stream even when compress throws.
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            // The old path is read before the new row is inserted. Its file is deleted only after
            // insertInMediaTable returns, so a failed insert leaves the earlier signature's file
            // in place.
            String oldPath = getSignaturePath();
            SurveyAnswerMaster survey = SurveySession.instance().getSurveyAnswerMaster();
            NMedia media = newMedia();
            media.setPath(file.getAbsolutePath());
            // The media row carries the file path; its response string is left empty.
            media.setResponseString("");
            media.setUserId(survey.getUserId());
            media.setUserName(survey.getUserName());
            media.setProjectLanguageId(survey.getProjectLanguageId());
            DatabaseManager.getInstance().insertInMediaTable(media);
            deleteImageFromDataFolder(oldPath);
            // Also writes the answer row, whose text comes from getAnswer and is therefore empty.
            saveToDatabase();
        } catch (Exception e) {
            GalreNorUtil.logE("SignatureBase saveSignature: ", e);
            return;
        }
        // Reached only on success; the view is rebuilt from the stored path rather than from the
        // bitmap in hand.
        setValueFromDatabase();
        onValueChanged();
    }

    /**
     * Fills the row's keys from SurveySession for the current survey, form and this question.
     * SurveySession must hold a survey master table, since its id is read without a null check.
     */
    private NMedia newMedia() {
        NMedia media = new NMedia();
        media.setSurveyUUID(SurveySession.instance().getSurveyUUID());
        media.setFormUUID(SurveySession.instance().getFormUUID());
        media.setQuestionId(question.getQuestionId());
        media.setSurveyFormId(SurveySession.instance().getFormId());
        media.setSurveyMasterId(SurveySession.instance().getSurveyMasterTable().getId());
        media.setType(MEDIA_TYPE_SIGNATURE);
        media.setFormNo(SurveySession.instance().getFormNo());
        return media;
    }

    /**
     * Returns null both when there is no media row and when the row's path is empty; callers treat
     * null as not signed.
     */
    String getSignaturePath() {
        MediaTable mediaTable = getMediaTable();
        return mediaTable != null && GalreNorUtil.hasValue(mediaTable.getMediaPath()) ? mediaTable.getMediaPath() : null;
    }

    @Override
    public void setValueFromDatabase() {
        String path = getSignaturePath();
        // A signature counts as shown only when the row has a path and the file still exists; a
        // row whose file is gone shows as unsigned and hides the delete button.
        boolean signed = path != null && new File(path).exists();
        if (signed)
            imgSignature.setImageBitmap(BitmapFactory.decodeFile(path));
        else
            imgSignature.setImageDrawable(null);
        imageViewDelete.setVisibility(signed ? View.VISIBLE : View.GONE);
        txtSignature.setText(signed ? Labels.instance().getViewsignature() : Labels.instance().getTakesignature());
    }

    @Override
    public void clear() {
        // The file goes first because its path is read from the media row; removing the row first
        // would leave no path to delete.
        deleteImageFromDataFolder(getSignaturePath());
        deleteFromMediaTable(newMedia());
        super.clear();
    }

    @Override
    public Boolean validate() {
        // The required check looks only at the media row's path, not at the file. A row whose file
        // has gone still passes here even though setValueFromDatabase shows it as unsigned.
        if (question.getRequired() && getSignaturePath() == null) {
            setError(getMandatoryQstnErrMsg());
            return false;
        }
        return true;
    }

    @Override
    public String getAnswer() {
        // The signature lives in the media table, so no answer string is reported.
        return "";
    }

    @Override
    public void showError() {
    }

    /**
     * Drawing surface of the signature dialog.
     */
    static class SignaturePad extends View {
        /**
         * Holds every stroke drawn since the last clear; each ACTION_DOWN starts a new sub-path
         * inside it.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Set by MOVE or UP, so a single tap counts: DOWN moves to the point and UP adds a line to
         * that same point.
         */
        private boolean signed = false;

        SignaturePad(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Stroke width is 5 dp turned into pixels; with a density of 2.0 that gives 10 px.
            paint.setStrokeWidth(5 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Starting a sub-path here keeps separate strokes from being joined by a line.
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
                path.lineTo(event.getX(), event.getY());
                signed = true;
            }
            invalidate();
            // Returning true from ACTION_DOWN is what makes Android send the MOVE and UP events of
            // the same gesture to this view.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // super.onDraw runs first; the white background is painted by View.draw before onDraw,
            // so the strokes sit on top of it.
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        boolean isSigned() {
            return signed;
        }

        void clear() {
            path.reset();
            signed = false;
            invalidate();
        }

        Bitmap getBitmap() {
            // Bitmap.createBitmap throws for a zero width or height, so a pad not yet laid out
            // gives a 1 by 1 bitmap instead.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            // draw paints the white background as well as the path, so the PNG holds black strokes
            // on opaque white.
            draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
