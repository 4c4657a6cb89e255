/*
 * Shows an image question as a row with a thumbnail, a caption field and auto-next support.
 * Captures start from a tap on the container, or on their own through checkAutoScan when an
 * auto-next question has no photo yet. saveValueForDisplayingInBitMap takes the newly captured
 * file path from the TGSession store, inserts a media record, saves the answer and can move on
 * automatically. Deleting asks for confirmation, removes the file and then the media and answer
 * rows. setValueFromDatabase switches between the capture button and the thumbnail depending on
 * whether a stored path exists.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrenor.library.R;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.MediaTable;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.model.NMedia;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.GlideApp;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SingleClickListener;
import com.galrenor.library.utils.SurveySession;
import com.galrenor.library.views.BaseActivity;
import com.galrenor.library.views.QuestionDisplayActivity2;
import com.ralvanix.session.TGSession;

import java.io.File;
import java.sql.SQLException;

public class Image2 extends ImageBase {

    /**
     * The holder is kept in questionHolder, which checkAutoScan later tests for
     * QuestionDisplayActivity2; context must again be a BaseActivity.
     */
    public Image2(QuestionHolder listener, QuestionTable questionTable) {
        super(questionTable, false);
        questionHolder = listener;
        context = listener.getContext();
        baseActivity = (BaseActivity) context;
        setRow(R.layout.row_question_type_image2);
        setContext(context);
        initView(context);
        showHideCaption();
        afterInit();
        // checkAutoScan runs after initView (the views and listeners) and afterInit (the saved
        // photo), so the camera only opens when no photo is stored yet.
        checkAutoScan();
    }

    @Override
    protected void initView(Context context) {

        // initMediaViews from the base class runs first, and the lookups below use the view it
        // prepares.
        initMediaViews(context);

        // btnCancel is the delete icon. It is set INVISIBLE rather than GONE when there is no
        // photo, so the row keeps its space.
        btnCancel = view.findViewById(R.id.imageViewDelete);
        RelativeLayout relativeLayout = view.findViewById(R.id.relativeCaptureImage);
        imageViewThumbnail = view.findViewById(R.id.imageViewThumbnail);
        edtCaption = view.findViewById(R.id.edtCaption);
        img = view.findViewById(R.id.btnCapture);
        LinearLayout lnParent = (LinearLayout) findViewById(R.id.lnParentImage);
        ThemeTwo themeTwo = ThemeManager.getInstance().getTheme2();

        setQuestionText();

        // The whole container is the tap target; any pending auto-next is cancelled before the
        // capture options open.
        relativeLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                onCaptureButtonClicked();
            }
        });

        setLinearViewTheme(lnParent,themeTwo.getBodyIconColor());
        setEditTextTheme(edtCaption,themeTwo.getBodyIconColor());
        edtCaption.setTextColor(GalreNorUtil.getColorFromString(themeTwo.getInputTextColor()));
        edtCaption.setHint(Labels.instance().getAddImgCaption());
        // Focusing the caption field cancels auto-next, so the page does not advance while the
        // user types.
        edtCaption.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                GalreNorUtil.logD("onFocusChange: "+hasFocus);
                if(hasFocus)
                    cancelAutoNext();
            }
        });
        Drawable imageDrawable = GalreNorUtil.getDrawableFromColor(themeTwo.getBodyIconColor(), R.drawable.ic_delete_white);
        btnCancel.setBackground(imageDrawable);
        btnCancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                // On Yes this cancels auto-next, sets the activity's isNextClickedBeforeAutoNext
                // flag, empties the caption and removes the file. If context is not a
                // QuestionDisplayActivity2 the cast throws, the exception is logged, and the
                // remaining steps do not run.
                activity.showAlertDialogWithYesNo(true,Labels.instance().getMediaAlertMessage(),new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            cancelAutoNext();
                            QuestionDisplayActivity2 qa = (QuestionDisplayActivity2) context;
                            qa.isNextClickedBeforeAutoNext = true;
                            edtCaption.setText("");
                            removeFileFromPath();
                        } catch (Exception e) {
                            GalreNorUtil.logE("",e);
                        }

                    }
                }, null);
            }
        });
    }

    private void onCaptureButtonClicked() {
        cancelAutoNext();
        showImageOption();

    }


    /**
     * Makes the automatic capture happen at most once for each instance of this control.
     */
    boolean autoScanned = false;

    private void checkAutoScan() {
        // Skipped when the holder's isCurrentPageVisibleByPreviousClick flag is set. Otherwise the
        // capture opens only when no path is stored and the question's info field type equals
        // INFO_FIELD_TYPE_AUTO_NEXT.
        if (questionHolder instanceof QuestionDisplayActivity2 && ((QuestionDisplayActivity2) questionHolder).isCurrentPageVisibleByPreviousClick)
            return;
        if (autoScanned)
            return;
        if (!GalreNorUtil.hasValue(imageStoredPath) && question.getInfoFieldType() == Constants.INFO_FIELD_TYPE_AUTO_NEXT) {
            autoScanned = true;
            onCaptureButtonClicked();
        }
    }


    @Override
    public void removeFileFromPath() {
        // The path is read fresh from the media record. Only when the file exists and delete()
        // succeeds do the views reset and the media and answer rows get removed; otherwise the
        // views and the database stay as they are.
        String imageStoredPath = null;
        try {
            MediaTable mediaTable = getMediaTable();
            if (mediaTable != null) {
                imageStoredPath = mediaTable.getMediaPath();
            }
        } catch (Exception e) {
            GalreNorUtil.logE("",e);
        }
        File fileDel = new File(imageStoredPath);
        if (fileDel.exists()) {
            if (fileDel.delete()) {
                img.setVisibility(View.VISIBLE);
                imageViewThumbnail.setVisibility(View.GONE);
                btnCancel.setVisibility(View.INVISIBLE);
                // Identifies the media row by survey UUID, form UUID, question id, form id, master
                // id, type 13 and form number, the same key that clear() builds.
                NMedia mediaTable = new NMedia();
                mediaTable.setSurveyUUID(SurveySession.instance().getSurveyUUID());
                mediaTable.setFormUUID(SurveySession.instance().getFormUUID());
                mediaTable.setQuestionId(question.getQuestionId());
                mediaTable.setSurveyFormId(SurveySession.instance().getFormId());
                mediaTable.setSurveyMasterId(SurveySession.instance().getSurveyMasterTable().getId());
                mediaTable.setType(13);
                mediaTable.setFormNo(SurveySession.instance().getFormNo());
                deleteFromMediaTable(mediaTable);
                deleteAnswerFromDatabase();
            }
        }
    }


    @Override
    public void saveValueForDisplayingInBitMap() {
        // session key holding the path of the newly captured file
        String filePath = (String) TGSession.instance().get("1016", "");
        // Runs only for a non-empty path that still exists on disk, so the session key is reset to
        // "" only in that case.
        if (GalreNorUtil.hasValue(filePath)) {
            if (new File(filePath).exists()) {
                SurveyAnswerMaster surveyAnswerMaster = SurveySession.instance().getSurveyAnswerMaster();

                NMedia mediaTable = new NMedia();
                // Identity, user and language fields come from the current SurveyAnswerMaster, and
                // the caption is taken from the field's current text.
                mediaTable.setSurveyUUID(surveyAnswerMaster.getSurveyUUID());
                mediaTable.setFormUUID(surveyAnswerMaster.getFormUUID());
                mediaTable.setPath(filePath);
                mediaTable.setCaption(edtCaption.getText().toString());
                mediaTable.setQuestionId(question.getQuestionId());
                mediaTable.setResponseString("");
                mediaTable.setSurveyFormId(SurveySession.instance().getSectionsTable().getFormId());
                mediaTable.setSurveyMasterId(SurveySession.instance().getSurveyMasterTable().getId());
                mediaTable.setType(13);
                mediaTable.setFormNo(SurveySession.instance().getFormNo());

                mediaTable.setUserId(surveyAnswerMaster.getUserId());
                mediaTable.setUserName(surveyAnswerMaster.getUserName());
                mediaTable.setProjectLanguageId(surveyAnswerMaster.getProjectLanguageId());

                // A failed insert is logged and skips saveToDatabase, but the auto-next and the
                // session reset below still run.
                try {
                    DatabaseManager.getInstance().insertInMediaTable(mediaTable);
                    saveToDatabase();
                } catch (SQLException e) {
                    GalreNorUtil.logE("",e);

                }
                // Moves on only inside QuestionDisplayActivity2. Clearing the session key
                // afterwards keeps a later call from saving the same file again.
                if (context instanceof QuestionDisplayActivity2)
                    performAutoNextWithoutCheck(false);
                TGSession.instance().put("1016", "");
            }

        }
    }


    @Override
    public void setValueFromDatabase() {
        // The base class loads its state first, and then this method reads the media record for
        // the path and, in a separate lookup, for the caption.
        super.setValueFromDatabase();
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
                // The stored image goes into imageViewThumbnail, and the capture button img is
                // hidden in its place.
                GlideApp.with(getContext()).load("file://" + imageStoredPath).skipMemoryCache(true).into(imageViewThumbnail);
                img.setVisibility(GONE);
                imageViewThumbnail.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                GalreNorUtil.logE("",e);
            }
            // Outside the try, so the delete icon shows even when the Glide call throws.
            btnCancel.setVisibility(View.VISIBLE);

        } else {
            btnCancel.setVisibility(View.INVISIBLE);
            img.setVisibility(View.VISIBLE);
            imageViewThumbnail.setVisibility(View.GONE);
        }
        String captionValue = null;
        try {
            MediaTable mediaTable = getMediaTable();
            if (mediaTable != null) {
                captionValue = mediaTable.getCaption();
            }
        } catch (Exception e) {
            GalreNorUtil.logE("",e);
        }
        // An empty or missing caption clears the field, so text from an earlier state does not
        // remain.
        if (captionValue != null && GalreNorUtil.hasValue(captionValue)) {
            edtCaption.setText(captionValue);
        } else {
            edtCaption.setText("");
        }
    }

    /**
     * Always empty; the image answer lives in the media record written by
     * saveValueForDisplayingInBitMap.
     */
    @Override
    public String getAnswer() {
        return "";
    }

    /**
     * Deletes the media row and the stored answer before the base class clears its own state; the
     * image file itself is left on disk.
     */
    @Override
    public void clear() {
        NMedia mediaTable = new NMedia();
        mediaTable.setSurveyUUID(SurveySession.instance().getSurveyUUID());
        mediaTable.setFormUUID(SurveySession.instance().getFormUUID());
        mediaTable.setQuestionId(question.getQuestionId());
        mediaTable.setSurveyFormId(SurveySession.instance().getFormId());
        mediaTable.setSurveyMasterId(SurveySession.instance().getSurveyMasterTable().getId());
        mediaTable.setType(13);
        mediaTable.setFormNo(SurveySession.instance().getFormNo());
        deleteFromMediaTable(mediaTable);
        deleteAnswerFromDatabase();
        super.clear();
    }


    /**
     * Empty, so this control shows no error of its own.
     */
    @Override
    public void showError() {

    }


    /**
     * Empty, because this variant shows the stored image in its thumbnail rather than in a dialog.
     */
    @Override
    protected void setCapturedImageInDialog(ImageView imgCaptured) {
    }


}
