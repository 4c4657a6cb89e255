package com.galrenor.library.customcontrols;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SurveySession;
import com.galrenor.library.views.AnyOrientationCaptureActivity;
import com.galrenor.library.views.BaseActivity;
import com.galrenor.library.views.CameraOptionsDialog;

/**
 * "BarCodeBase" is used for Creating the barCode
 * This is the base for Barcode extends "BaseControl"
 * This is a single click events handler
 *
 */
public class BarCodeBase extends BaseControl {

    private boolean isClicked = false;
    final static int FROM_BARCODE = 3;
    protected AutoCompleteTextView etAnswer;
    ImageView imageViewDelete;

    /*
     * @parameter {questionTable and question type}
     * calls base constructor
     * initial setup
     */
    BarCodeBase(QuestionTable questionTable, boolean isType1) {
        super(questionTable, isType1);
    }

    @Override
    public void saveToDatabase() {
        saveToDatabase(null);
    }

    /*
    * @override
    * @return the answer for barcode from et
    */
    @Override
    public String getAnswer() {
        return etAnswer.getText().toString();
    }

    /*
     * @method override base class method
     *@return
     * answer validation, min and max should be verified here
     */
    @Override
    public Boolean validate() {
        // Validation reads the live field text, so an answer counts only once it is in etAnswer.
        return validate(etAnswer.getText(), getMandatoryQstnErrMsg());
    }

    /*
     * @method override base class method
     * validate specific control for mainView
     * @param
     * @return
     * return boolean mandatory question validation
     * return boolean minimum or maximum filed is not matching as per es
     */
    private Boolean validate(CharSequence charSequence, String mandatoryQuestionCode) {
        Long maxValue = getMaxValue();
        Long minValue = getMinValue();
        int charSequenceLength = charSequence.length();
        // An empty field fails only when the question is required; an optional empty field passes
        // and clears the error.
        if (question.getRequired() && TextUtils.isEmpty(charSequence)) {
            error = mandatoryQuestionCode;
            return false;
        } else if (TextUtils.isEmpty(charSequence)) {
            error = "";
            return true;
        } else if (charSequenceLength < minValue || charSequenceLength > maxValue) {
            // For type 1 the mandatory message is added on a new line after the range message.
            error = setErrorMessage(maxValue, minValue) + (isType1 ? "\n" + mandatoryQuestionCode : "");
            return false;
        }
        error = "";
        return true;
    }

    /**
     * @return
     *@method
     * set error message according to errorMessageCode of question
     */
    private String setErrorMessage(Long max, Long min) {
        if(question.getErrorMessageCode() != null && !question.getErrorMessageCode().isEmpty()) {
            Labels labels = Labels.instance();
            if(labels == null) {
                // Without loaded labels the question's own raw error message is used.
                return question.getErrorMessage();
            }
            if(question.getErrorMessageCode().equalsIgnoreCase("text.error.message-1001")) {
                // Code 1001 fills both placeholders: with min 2 and max 8, {0} becomes 2 and {1}
                // becomes 8.
                return labels.getTxtErrorMessage1001().replace("{0}", String.valueOf(min)).replace("{1}", String.valueOf(max));
            }
            else if(question.getErrorMessageCode().equalsIgnoreCase("text.error.message-1002")) {
                return labels.getTxtErrorMessage1002().replace("{0}", String.valueOf(min));
            }
            else if(question.getErrorMessageCode().equalsIgnoreCase("text.error.message-1003")) {
                return labels.getTxtErrorMessage1003().replace("{1}", String.valueOf(max));
            }
        }
        // Unknown or empty error codes give an empty message, so type 2 can fail validation with a
        // blank error.
        return "";
    }

    /**
     * @override
     * clear answer from the editText
     * @return
     */
    @Override
    public void clear() {
        super.clear();
        // The field text is cleared for both types; type 2 also hides its delete icon.
        etAnswer.setText("");
        if (!isType1 && imageViewDelete != null)
            imageViewDelete.setVisibility(View.INVISIBLE);
    }

    /*
     * @override
     * set answer method is used for setting the given answer
     * into the editText
     * @param  return void
     */
    @Override
    public void setAnswer(final String answer) {
        if (GalreNorUtil.hasValue(answer)) {
            // The answer is set only when the context is a BaseActivity; in any other context
            // setAnswer does nothing.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        // setText runs on the UI thread because the scanner result may not arrive
                        // on it.
                        etAnswer.setText(answer);
                    }
                });
                // The delete icon is made visible at once, even though the text update may still
                // be queued on the UI thread.
                if(!isType1 && imageViewDelete != null) {
                    imageViewDelete.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /*
     * @method
     * @initialization
     *
     * shows the scan button and starts scanning when it is clicked
     * @return
     */
    void setScanning(AutoCompleteTextView et, RelativeLayout relativeLayout, String bodyIconColor) {
        relativeLayout.setVisibility(View.VISIBLE);
        //set single click event when click on barcode image view
        relativeLayout.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                checkCameraPermissionAndGoAhead();
            }
        });
    }

    @Override
    public void onRequestGranted() {
        super.onRequestGranted();
        showCameraOption();
    }

    void showCameraOption() {
        try {
            //show camera options dialog if there is no picked value from the settings and if device has front camera
            if(GalreNorSharedPreferences.getCameraFacing(null) == null && GalreNorSharedPreferences.hasFrontCamera(activity)) {
                CameraOptionsDialog dialog = new CameraOptionsDialog(activity);
                dialog.setListener(new CameraOptionsDialog.CameraOptionListener() {
                    @Override
                    public void onCameraChosen() {
                        openScanner();
                    }
                });
                show(dialog);
            } else {
                openScanner();
            }
        } catch (Exception e) {
            GalreNorUtil.logE("showCameraOption", e);
        }
    }

    protected void checkCameraPermissionAndGoAhead() {
        //check camera permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            activity.setRequestListener(this);
            // The request code is 8 for required questions and 5 for optional ones, so the result
            // handler can tell them apart.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, question.getRequired() ? 8 : 5);
        } else {
            showCameraOption();
        }
    }

    /*
     * @method
     * opens the IntentIntegrator capture screen for scanning
     * @return
     */
    private void openScanner() {
        // The clicked flag marks that a scan is in progress until onActivityResult resets it.
        setClicked(true);
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setPrompt(question.getQuestionText());//PROMPT MESSAGE
        integrator.setBeepEnabled(false);//disable beep
        integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
        integrator.setBarcodeImageEnabled(true);
        integrator.setOrientationLocked(true);//lock the orientation
        //set camera facing as per users preference it maybe front or rear
        integrator.setCameraId(GalreNorSharedPreferences.getCameraFacing(0));
        integrator.initiateScan();//TO initiate
        //hiding keyboard on calling scanner so that user can scan without keyboard interruption
        hideKeyboard(etAnswer);
    }

    /*
     * @override
     * handles the result returned by the scanner
     * @param {requestCode,resultCode,}
     * @return
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag is reset first so that cancelled or failed scans also end the in-progress
        // state.
        setClicked(false);
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // A cancelled scan has null contents and leaves the answer, the database and the page
        // unchanged.
        if (result != null && result.getContents() != null) {
            setAnswer(result.getContents());
            SurveyMasterTable sessionSMT = SurveySession.instance().getSurveyMasterTable();
            // Only type 1 saves right away, and never inside a sub form.
            if (sessionSMT != null && !sessionSMT.isSubForm() && isType1) {
                saveToDatabase(null);
            }
            onQuestiontextSet();
            // Auto-advance runs after the answer and question text are updated, so the next page
            // sees the scanned value.
            performAutoNext();
        }
    }

    @Override
    public void showError() {
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }
}
