/*
 * Base for image questions in a survey form: the user takes a photo with the camera or picks one
 * from the gallery, and the image path is saved as a media row with an answer and a caption.
 * showImageOption either shows a camera/gallery dialog or goes straight to captureImage.
 * captureImage asks for camera and, for geotagged questions, location permission, with
 * onRequestGranted resuming the flow. Before an activity is launched, the target file path and
 * question id are stored in TGSession under keys 1016 and 1017. saveValueForDisplayingInBitMap
 * later reads key 1016 back, inserts the media row and saves the answer. Subclasses supply
 * setCapturedImageInDialog.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.galrenor.library.constants.Constants;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.daomodels.MediaTable;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.model.NMedia;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SurveySession;
import com.galrenor.library.views.BaseActivity;
import com.galrenor.library.views.ImageOptionsDialog;
import com.ralvanix.session.TGSession;
import com.ralvanix.util.TGUtil;

import java.io.File;
import java.sql.SQLException;

/**
 * Methods here use img, edtCaption, btnCancel, baseActivity and context directly, so a subclass
 * has to assign them before the control is used.
 */
public abstract class ImageBase extends BaseControl {

    static final boolean SHOW_OPTIONS = true;
    /**
     * Values for reqFrom, which records what asked for a permission so onRequestGranted knows what
     * to resume; 0 means nothing is pending.
     */
    static final int FROM_RETAKE = 1;
    /*Static Constants used in this Class*/
    static final int FROM_IMG_CAPTURE = 2;
    /*Multimedia Objects*/
    ImageView img;
    /*Edit Text*/
    EditText edtCaption;
    ImageView imageViewThumbnail;
    /*Respective listeners required*/
    QuestionHolder questionHolder;
    /*Strings Used*/
    String caption;
    ImageView btnCancel;
    /*Activity & Fragments*/
    BaseActivity baseActivity;
    Context context;
    /*Primitive Data Type*/
    int reqFrom = 0;
    /**
     * Set only after the camera intent is launched and reset when the result is saved, so the
     * IfCameraOpen wrapper stores only a capture this control started.
     */
    boolean isCameraOpen = false;
    /*Path*/
    String imageStoredPath = null;

    /**
     * isType1 decides whether a saved image is drawn into img, and whether a retake saves the
     * answer before reopening the options.
     */
    ImageBase(QuestionTable question, boolean isType1) {
        super(question, isType1);

    }

    /**
     * Show or Hide the caption edittext provided for the image
     */
    void showHideCaption() {
        if (edtCaption != null) {
            // The caption is hidden only when infoFieldType2 equals the hide-caption constant; a
            // null value leaves it shown.
            if (question.getInfoFieldType2() != null && question.getInfoFieldType2() == Constants.INFO_FIELD_TYPE_2_HIDE_CAPTION)
                edtCaption.setVisibility(View.GONE);
        }
    }

    /**
     * Called through baseActivity once a permission this control requested is granted. Every
     * branch ends in showImageOption, which returns to captureImage now that the check passes;
     * only a type-1 control whose request came from a retake saves its answer first.
     */
    @Override
    public void onRequestGranted() {
        if (isType1) {
            if (reqFrom != FROM_IMG_CAPTURE) {
                if (reqFrom == FROM_RETAKE) {
                    saveToDatabase();
                }

                showImageOption();
            } else
                showImageOption();
        } else
            showImageOption();
        // Reset so a later grant is not mistaken for the same pending action.
        reqFrom = 0;
    }

    /**
     * Removes the previously saved image file along with its media entry and answer
     */
    public void removeFileFromPath() {
        // The path comes from this question's media row; if the lookup fails it is only logged and
        // treated as no row, so nothing is removed.
        String filePath = null;

        try {
            MediaTable mediaTable = getMediaTable();
            if (mediaTable != null)
                filePath = mediaTable.getMediaPath();
        } catch (Exception e) {
            GalreNorUtil.logE("", e);
        }

        if (filePath == null)
            return;

        File file = new File(filePath);
        // The view, the media row and the answer are cleared only when the file exists and its
        // deletion succeeds; a file already gone leaves the row and answer in place.
        if (file.exists()) {
            if (file.delete()) {
                img.setImageBitmap(null);
                btnCancel.setVisibility(View.GONE);

                // Only the key fields needed to find the row are filled; type 13 matches the value
                // used when the image row is inserted.
                NMedia nMedia = new NMedia();
                nMedia.setSurveyUUID(SurveySession.instance().getSurveyUUID());
                nMedia.setFormUUID(SurveySession.instance().getFormUUID());
                nMedia.setQuestionId(question.getQuestionId());
                nMedia.setSurveyFormId(SurveySession.instance().getFormId());
                nMedia.setSurveyMasterId(SurveySession.instance().getSurveyMasterTable().getId());
                nMedia.setType(13);
                nMedia.setFormNo(SurveySession.instance().getFormNo());
                deleteFromMediaTable(nMedia);
                deleteAnswerFromDatabase();
            }
        }
    }

    public String getImageStoredPath() {
        return imageStoredPath;
    }

    @Override
    public void showError() {

    }

    /**
     * The function will validate the control whether a value exist for that control or not
     */
    @Override
    public Boolean validate() {
        // Optional questions always pass. For required ones the path is read again from the media
        // row on each call, so a missing row or a failed lookup leaves it null and validation
        // fails.
        if (question.getRequired()) {
            imageStoredPath = null;
            try {
                MediaTable mediaTable = getMediaTable();
                if (mediaTable != null)
                    imageStoredPath = mediaTable.getMediaPath();
            } catch (Exception e) {
                GalreNorUtil.logE("", e);
            }
            return GalreNorUtil.hasValue(imageStoredPath);
        }
        return true;
    }

    /**
     * The function will be called from onRequestGranted
     * The function opens the dialog requesting user for choosing from Camera or Gallery
     */
    void showImageOption() {

        // show the options if in questionTable the infoFieldType has the value 9
        if (question.getInfoFieldType() == Constants.INFO_FIELD_TYPE_IMAGE_OPTIONS) {
            // The dialog passes the user's choice to captureImage or openGallery; any other
            // infoFieldType skips the dialog and opens the camera.
            final ImageOptionsDialog imageOptionsDialog = new ImageOptionsDialog(activity);
            imageOptionsDialog.setListener(new ImageOptionsDialog.ImageOptionListener() {
                @Override
                public void onCamera() {
                    captureImage();
                }

                @Override
                public void onGallery() {
                    openGallery();
                }
            });
            show(imageOptionsDialog);
            return;
        }

        captureImage();
    }

    /**
     * Launches a chooser for openable images with request code 55004. The generated path and
     * question id go into the same session keys captureImage uses; if no path can be built, a
     * toast is shown and nothing is launched.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, question.getQuestionId());

        File file = generateFilePath();
        Uri newImgUri = null;
        if (file !=null) {
            if (Build.VERSION.SDK_INT >= 21)
                newImgUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            else
                newImgUri = Uri.fromFile(file);

            TGSession.instance().put("1016", file.getAbsolutePath());
            intent.putExtra(Intent.EXTRA_TEXT, question.getQuestionId());
            TGSession.instance().put("1017",question.getQuestionId());
            ((Activity) context).startActivityForResult(Intent.createChooser(intent, null), 55004);
        } else {
            GalreNorUtil.showToast("Image Path not found.", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns a file that is named but not yet created, or null when no folder can be made. API 19
     * and below use a folder under external storage; later versions use uploads/Images in the
     * app's private files directory.
     */
    File generateFilePath() {
        String path = null;
        File folder = null;
        if (Build.VERSION.SDK_INT<=19) {
        File sd_main = Environment.getExternalStorageDirectory();
            path = sd_main.toString();
            folder = new File(path + Constants.IMAGE_STORAGE_PATH);
        }
        else{
            File cacheDir = new File(context.getFilesDir(),"uploads");
             boolean isCreated = false;
            if(!cacheDir.exists())
                isCreated = cacheDir.mkdirs();

            // If mkdirs returned false but the directory is present, the exists() recheck still
            // lets it be used.
            if(isCreated || cacheDir.exists()){
                folder = new File(cacheDir.getAbsolutePath()+"/Images");
            }
            }
        if (folder != null && (folder.exists() || folder.mkdirs())) {
            // Example: at 1234 ms the file is img_captured_imagenm_1234.jpg inside the folder; two
            // calls in the same millisecond get the same name.
            path = folder.toString() + "/img_captured_image" + "nm_" + System.currentTimeMillis() +
                    ".jpg";
            return new File(path);
        }
        return null;
    }

    /**
     * The function opens default Camera to capture the image
     */
    void captureImage() {
        try {
        // On API 23+ a missing camera permission is requested first, with code 8 or 5 depending on
        // whether the question is required. reqFrom is set so onRequestGranted brings control back
        // here.
        if (Build.VERSION.SDK_INT >= 23) {

            if (ActivityCompat.checkSelfPermission(baseActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                reqFrom = FROM_IMG_CAPTURE;
                baseActivity.setRequestListener(this);
                ActivityCompat.requestPermissions(baseActivity, new String[]{Manifest.permission.CAMERA}, question.getRequired() ? 8 : 5);
                return;
            }
        }

        // For geotagged questions the request is made only when both fine and coarse location are
        // denied, so either grant lets the camera open.
        if (question.getHasImageGeoTag()) {
            baseActivity.isForImage = true;
            if (Build.VERSION.SDK_INT >= 23 &&
                    ActivityCompat.checkSelfPermission(baseActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(baseActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                baseActivity.setRequestListener(this);
                ActivityCompat.requestPermissions(baseActivity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        question.getRequired() ? 7 : 1);
                return;
            }
        } else {
            baseActivity.isForImage = false;
        }

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File file = generateFilePath();
        Uri newImgUri = null;
        if (file !=null) {
            // API 21+ gets a content URI from the FileProvider authority named after the package
            // plus .provider; older versions pass a plain file URI.
            if (Build.VERSION.SDK_INT >= 21)
                newImgUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            else
                newImgUri = Uri.fromFile(file);

            TGSession.instance().put("1016", file.getAbsolutePath());
            // EXTRA_OUTPUT makes the camera app write the full image to the generated file; that
            // same path, kept under key 1016, is what saveValueForDisplayingInBitMap checks later.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, newImgUri);
            cameraIntent.putExtra(Intent.EXTRA_TEXT, question.getQuestionId());
            TGSession.instance().put("1017",question.getQuestionId());

            ((Activity) context).startActivityForResult(cameraIntent, 55001);
            isCameraOpen=true;
        } else {
            GalreNorUtil.showToast("Image Path not found.", Toast.LENGTH_SHORT);
        }

            GalreNorUtil.logD("Opening camera " + (file != null ? file.getAbsolutePath() : null));
        }
        catch(Exception e){
            GalreNorUtil.logE("ImageBase captureImage: ",e);
        }
    }

    /**
     * Saves the captured image only if the camera was opened by this control
     */

    public void saveValueForDisplayingInBitMapIfCameraOpen()
    {
        if(isCameraOpen)
            saveValueForDisplayingInBitMap();
    }

    public void saveValueForDisplayingInBitMap() {
        // Reset first, so a repeated call through the IfCameraOpen wrapper does nothing.
        isCameraOpen=false;
        // Get the path stored in session
        String path = (String) TGSession.instance().get("1016", "");
        // Nothing is stored unless key 1016 holds a path whose file exists, for example when no
        // image was written.
        if (GalreNorUtil.hasValue(path) && new File(path).exists()) {
            // Get the Survey Answer Master
            SurveyAnswerMaster surveyAnswerMaster = SurveySession.instance().getSurveyAnswerMaster();
            // Survey, form and user fields come from the current answer master, the form id from
            // the sections table and the master id from the survey master table.
            NMedia nMedia = new NMedia();
            nMedia.setSurveyUUID(surveyAnswerMaster.getSurveyUUID());
            nMedia.setFormUUID(surveyAnswerMaster.getFormUUID());
            nMedia.setPath(path);
            nMedia.setCaption(edtCaption.getText().toString());
            nMedia.setQuestionId(question.getQuestionId());
            nMedia.setResponseString("");
            nMedia.setSurveyFormId(SurveySession.instance().getSectionsTable().getFormId());
            nMedia.setSurveyMasterId(SurveySession.instance().getSurveyMasterTable().getId());
            nMedia.setType(13);
            nMedia.setFormNo(SurveySession.instance().getFormNo());
            nMedia.setUserId(surveyAnswerMaster.getUserId());
            nMedia.setUserName(surveyAnswerMaster.getUserName());
            nMedia.setProjectLanguageId(surveyAnswerMaster.getProjectLanguageId());
            // Insert the same into the Database
            try {
                DatabaseManager.getInstance().insertInMediaTable(nMedia);
                // saveToDatabase runs only if the insert succeeded; an SQLException skips it, but
                // the session path is still cleared below.
                saveToDatabase();
            } catch (SQLException e) {
                GalreNorUtil.logE("", e);
            }
            // Clearing the key keeps a later call from inserting the same file a second time.
            TGSession.instance().put("1016", "");

            // If control is type1, then set the image to the image view. Else not.
            if (isType1) {
                setCapturedImageInDialog(img);
                showDeleteButton();
            }
        }
    }


    /**
     * Every answer save through this control also rewrites the caption on the media row.
     */
    @Override
    public void saveToDatabase() {
        super.saveToDatabase();

        updateCaption();
    }

    public void updateCaption() {

        SurveyAnswerMaster surveyAnswerMaster = SurveySession.instance().getSurveyAnswerMaster();

        // Skipped when the answer master has no survey UUID, because the caption update is keyed
        // on it.
        if (TGUtil.hasValue(surveyAnswerMaster.getSurveyUUID())) {
            String caption = "";
            // Get the Caption, if any
            if (TGUtil.hasValue(edtCaption.getText().toString()))
                caption = edtCaption.getText().toString();
            GalreNorUtil.logD("Survey Save to database >>> " + caption);
            // Save the Caption against the Survey UUID

            try {
                // The row is matched by survey UUID, form UUID, survey id and question id; when
                // the field has no value the stored caption becomes an empty string.
                DatabaseManager.getInstance().updateCaptionInMediaTable(surveyAnswerMaster.getSurveyUUID(), surveyAnswerMaster.getFormUUID()
                        , surveyAnswerMaster.getSurveyId(), question.getQuestionId(), caption);
            } catch (SQLException e) {
                GalreNorUtil.logE("", e);
            }
        }

    }

    /**
     * Empty here; a subclass can override it to show its delete control after a capture.
     */
    public void showDeleteButton() {
    }

    @Override
    public void clear() {
        // Unlike removeFileFromPath, this does not check or delete the image file; it removes the
        // media row and answer, then lets BaseControl clear its own state.
        NMedia nMedia = new NMedia();
        nMedia.setSurveyUUID(SurveySession.instance().getSurveyUUID());
        nMedia.setFormUUID(SurveySession.instance().getFormUUID());
        nMedia.setQuestionId(question.getQuestionId());
        nMedia.setSurveyFormId(SurveySession.instance().getFormId());
        nMedia.setSurveyMasterId(SurveySession.instance().getSurveyMasterTable().getId());
        nMedia.setType(13);
        nMedia.setFormNo(SurveySession.instance().getFormNo());
        deleteFromMediaTable(nMedia);
        deleteAnswerFromDatabase();
        super.clear();
    }

    @Override
    public String getAnswer() {
        // The image is kept in the media table; the text answer returned here is always empty.
        return "";
    }

    @Override
    public void setValueFromDatabase() {
    }

    /**
     * @param img the ImageView in which the captured image is shown
     */

    protected abstract void setCapturedImageInDialog(ImageView img);

}
