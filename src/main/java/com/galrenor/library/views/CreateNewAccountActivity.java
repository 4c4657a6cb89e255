/*
 * Runs a sign-up screen that collects account details, has the server send and check a one-time
 * code, and then logs the new user in. The user first loads a category list from the server, picks
 * one and taps register; isUserValid checks the fields, and after a confirmation dialog
 * createAccountCall sends them. On success the details panel is swapped for the code panel, and
 * verifyAccountOTPCall resends the same details with the code. On its success, loginService and
 * callLoginService log in with the same username and password, store the result and open the
 * dashboard. The categories list and the four request fields are shared between the click handlers
 * and the network callbacks.
 */
package com.galrenor.library.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.model.Project;
import com.galrenor.library.req.GalreNorRequest;
import com.galrenor.library.res.ApiResponse;
import com.galrenor.library.res.Labels;
import com.galrenor.library.res.LoginRes;
import com.galrenor.library.service.ServiceApiCall;
import com.galrenor.library.service.WebService;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.LocaleHelper;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.ralvanix.model.dialog.TGAlertDialog;
import com.ralvanix.model.dialog.TGProgressDialog;
import com.ralvanix.service.TGIResponseListener;
import com.ralvanix.service.TGParams;
import com.ralvanix.service.TGResponse;
import com.ralvanix.util.TGUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateNewAccountActivity extends BaseActivity {

    private static final String DEVICEID = "DeviceId";
    /**
     * Filled by getCategories from the server and emptied at the start of each fetch.
     * isCategorySelected matches the category label against it, so registration can't pass
     * validation until a list has been loaded in this activity.
     */
    private final List<String> categories = new ArrayList<>();
    /**
     * Created once in initView and reused by all four requests, so each callback dismisses the
     * same dialog that its request showed.
     */
    private TGProgressDialog tgProgressDialog;
    private EditText edtUserName, edtPass, edtEmail, edtName, edtCompany, edtPhone, etOTP;
    private TextView txtCategory, txtRegister, txtEnterOTP, txtConfirm, btnCancel, btnBackToRegister;
    /**
     * Each field keeps the latest request of its kind so that its onError handler can pass that
     * request to errorMessage.
     */
    private GalreNorRequest createAccountRequest, createAccountValidateRequest, getCategoriesRequest, loginRequest;
    /**
     * The two panels take turns being visible: the create-account success shows the code panel,
     * and the back button shows the details panel again.
     */
    private LinearLayout layout_register_details, layout_register_verify_account;
    private boolean isCategoryClicked = true;

    /**
     * Makes the status bar transparent, then inflates the sign-up layout.
     */
    @Override
    protected void setContentView() {
        setStatusBarTransparent();
        setContentView(R.layout.activity_new_account);
    }

    /**
     * Binds the views, wires each button to a DebouncedOnClickListener and fills hints and texts
     * from Labels. The RelativeLayouts stay local because only their listeners are needed after
     * this.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        edtUserName = (EditText) findViewById(R.id.etUsername);
        edtPass = (EditText) findViewById(R.id.etPassword);
        edtEmail = (EditText) findViewById(R.id.etEmail);
        edtName = (EditText) findViewById(R.id.etName);
        edtCompany = (EditText) findViewById(R.id.etCompany);
        edtPhone = (EditText) findViewById(R.id.etPhone);
        txtCategory = (TextView) findViewById(R.id.txtCategory);
        txtRegister = (TextView) findViewById(R.id.txtRegister);
        etOTP = (EditText) findViewById(R.id.etOTP);
        layout_register_details = (LinearLayout) findViewById(R.id.layout_register_details);
        layout_register_verify_account = (LinearLayout) findViewById(R.id.layout_register_verify_account);

        RelativeLayout relRegister = (RelativeLayout) findViewById(R.id.relRegister);
        RelativeLayout relCategory = (RelativeLayout) findViewById(R.id.relCategory);
        RelativeLayout relConfirm = (RelativeLayout) findViewById(R.id.relConfirm);
        btnCancel = (TextView) findViewById(R.id.btnCancel);
        btnBackToRegister = (TextView) findViewById(R.id.btnBackToRegister);
        txtEnterOTP = (TextView) findViewById(R.id.txtEnterOTP);
        txtConfirm = (TextView) findViewById(R.id.txtConfirm);
        btnBackToRegister = (TextView) findViewById(R.id.btnBackToRegister);

        // Checks connectivity before validating anything, so offline taps only show the
        // no-internet alert. The email is passed as "" when it has no value, and isUserValid then
        // skips the format check.
        relRegister.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (isInternetAvailable()) {
                    isUserValid(edtUserName.getText().toString(),
                            edtPass.getText().toString(),
                            TGUtil.hasValue(edtEmail.getText().toString()) ? edtEmail.getText().toString() : "");
                } else
                    showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(),
                            Labels.instance().getUploaddataNointernet(),
                            Labels.instance().getOk()));
            }
        });

        // Clears the code field so it starts empty if the code panel is shown again. The
        // registration fields are kept, so the user can edit them and register again.
        btnBackToRegister.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                etOTP.getText().clear();
                layout_register_details.setVisibility(View.VISIBLE);
                layout_register_verify_account.setVisibility(View.GONE);
            }
        });

        // Only reads the code here. Length checks and the request happen in isOTPValid.
        relConfirm.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (isInternetAvailable()) {
                    isOTPValid(etOTP.getText().toString());
                } else
                    showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(),
                            Labels.instance().getUploaddataNointernet(),
                            Labels.instance().getOk()));
            }
        });

        // Each tap fetches the list from the server again instead of reusing an earlier result.
        relCategory.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (isInternetAvailable()) {
                    getCategories();
                } else
                    showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(),
                            Labels.instance().getUploaddataNointernet(),
                            Labels.instance().getOk()));
            }
        });

        // Goes through onBackPressed, so cancelling also opens LoginActivity.
        btnCancel.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onBackPressed();
            }
        });
        tgProgressDialog = new TGProgressDialog("", Labels.instance().getPleasewait());

        edtUserName.setHint(Labels.instance().getRegisterUsername());
        edtPass.setHint(Labels.instance().getRegisterPassword());
        edtEmail.setHint(Labels.instance().getRegisterEmail());
        edtName.setHint(Labels.instance().getRegisterName());
        edtCompany.setHint(Labels.instance().getRegisterCompany());
        edtPhone.setHint(Labels.instance().getRegisterPhone());
        etOTP.setHint(Labels.instance().getRegisterOTP());
        // The category view starts out showing the template label. isCategorySelected accepts it
        // only if the loaded list contains exactly that text.
        txtCategory.setText(Labels.instance().getDemoTemplate());
        txtRegister.setText(Labels.instance().getRegisterBtnRegister());
        txtEnterOTP.setText(Labels.instance().getRegisterEnterOTP());
        txtConfirm.setText(Labels.instance().getRegisterBtnConfirm());
        btnBackToRegister.setText(Labels.instance().getRegisterBtnBackToRegister());
        btnCancel.setText(Labels.instance().getRegisterBtnLogin());

        // setTextDirection needs API 17. The locale's direction is applied only to the password
        // and phone fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int layoutDirection = LocaleHelper.getDirection();
            edtPass.setTextDirection(layoutDirection);
            edtPhone.setTextDirection(layoutDirection);
        }
    }

    /**
     * Builds the request from the current field contents, turning empty optional fields into "".
     * RequestDateTime is Date.toString() in the device's default time zone.
     */
    private void createAccountCall(String userName, String password) {
        TGParams params = new TGParams();
        params.putParam("UserName", userName);
        params.putParam("Password", password);
        params.putParam("Email", TGUtil.hasValue(edtEmail.getText().toString()) ? edtEmail.getText().toString() : "");
        params.putParam("Name", TGUtil.hasValue(edtName.getText().toString()) ? edtName.getText().toString() : "");
        params.putParam("Company", TGUtil.hasValue(edtCompany.getText().toString()) ? edtCompany.getText().toString() : "");
        params.putParam("Phone", TGUtil.hasValue(edtPhone.getText().toString()) ? edtPhone.getText().toString() : "");
        params.putParam("Category", txtCategory.getText().toString());
        params.putParam("RequestDateTime", Calendar.getInstance().getTime().toString());
        GalreNorUtil.setCommonParams(params, false);
        TGIResponseListener responseListener = new TGIResponseListener<ApiResponse<Object>>() {
            @Override
            public void onSuccessMainThread(ApiResponse<Object> commonResponse) {
                dismissProgressDialog();
                // Success only switches to the code panel. The login happens later, after the code
                // is confirmed.
                if (commonResponse.getRes().isSuccess()) {
                    dismissProgressDialog();
                    layout_register_details.setVisibility(View.GONE);
                    layout_register_verify_account.setVisibility(View.VISIBLE);
                } else {
                    // The error text is read from the raw JSON at Response.Data.Error. If Response
                    // or Data is missing, getJSONObject throws and the failure is only logged,
                    // with no alert. If Error alone is missing, optString gives "" and an empty
                    // alert is shown.
                    try {
                        String jsonData = commonResponse.getNetworkResponse();
                        JSONObject object = new JSONObject(jsonData);
                        String errorMessage = object.getJSONObject("Response").getJSONObject("Data").optString("Error");
                        showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), errorMessage, Labels.instance().getOk()));
                    } catch (Exception e) {
                        GalreNorUtil.logE("", e);
                    }
                }
            }

            // Transport failures go to the base class errorMessage with this request and a generic
            // failure text.
            @Override
            public void onError(TGResponse tgResponse) {
                dismissProgressDialog();
                GalreNorUtil.putLog("createAccountCall Error: " + tgResponse.getError().getMessage());
                errorMessage(tgResponse, createAccountRequest, false, Labels.instance().getErrorRequestFailed());
            }

            @Override
            public void onSuccessBackgroundThread(ApiResponse<Object> commonResponse) {
            }
        };
        // No progress dialog is shown while the activity is finishing. The request field is
        // assigned before performRequest, so onError always finds it set.
        if (!isFinishing()) {
            showProgressDialog(tgProgressDialog);
        }
        createAccountRequest = ServiceApiCall.createAccount(responseListener, params);
        WebService.performRequest(createAccountRequest);
    }

    /**
     * Reads every detail again from the EditTexts when the code is confirmed and adds the code as
     * "otp". These values, not the ones captured when registering, are what the server sees.
     */
    private void verifyAccountOTPCall(String otpNumber) {
        TGParams params = new TGParams();
        params.putParam("UserName", edtUserName.getText().toString());
        params.putParam("Password", edtPass.getText().toString());
        params.putParam("Email", TGUtil.hasValue(edtEmail.getText().toString()) ? edtEmail.getText().toString() : "");
        params.putParam("Name", TGUtil.hasValue(edtName.getText().toString()) ? edtName.getText().toString() : "");
        params.putParam("Company", TGUtil.hasValue(edtCompany.getText().toString()) ? edtCompany.getText().toString() : "");
        params.putParam("Phone", TGUtil.hasValue(edtPhone.getText().toString()) ? edtPhone.getText().toString() : "");
        params.putParam("Category", txtCategory.getText().toString());
        params.putParam("RequestDateTime", Calendar.getInstance().getTime().toString());
        params.putParam("otp", otpNumber);
        GalreNorUtil.setCommonParams(params, false);
        TGIResponseListener responseListener = new TGIResponseListener<ApiResponse<Object>>() {
            @Override
            public void onSuccessMainThread(ApiResponse<Object> commonResponse) {
                dismissProgressDialog();
                // A successful code check leads straight into the login flow with the same typed
                // username and password.
                if (commonResponse.getRes().isSuccess()) {
                    loginService(edtUserName.getText().toString(), edtPass.getText().toString());
                } else {
                    try {
                        String jsonData = commonResponse.getNetworkResponse();
                        JSONObject object = new JSONObject(jsonData);
                        String errorMessage = object.getJSONObject("Response").getJSONObject("Data").optString("Error");
                        showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), errorMessage, Labels.instance().getOk()));
                    } catch (Exception e) {
                        GalreNorUtil.logE("", e);
                    }
                }
            }

            @Override
            public void onError(TGResponse tgResponse) {
                dismissProgressDialog();
                GalreNorUtil.putLog("verifyAccountOTPCall Error: " + tgResponse.getError().getMessage());
                // Passes the validation request so errorMessage can act on the request that
                // failed.
                errorMessage(tgResponse, createAccountValidateRequest, false, Labels.instance().getErrorRequestFailed());
            }

            @Override
            public void onSuccessBackgroundThread(ApiResponse<Object> commonResponse) {
            }
        };
        if (!isFinishing()) {
            showProgressDialog(tgProgressDialog);
        }
        createAccountValidateRequest = ServiceApiCall.verifyAccountOTP(responseListener, params);
        WebService.performRequest(createAccountValidateRequest);
    }

    /**
     * The list is emptied before the request, so while it is in flight or after it fails,
     * isCategorySelected returns false.
     */
    private void getCategories() {
        categories.clear();
        TGIResponseListener responseListener = new TGIResponseListener<ApiResponse<Object>>() {
            @Override
            public void onSuccessMainThread(ApiResponse<Object> commonResponse) {
                if (!isFinishing())
                    dismissProgressDialog();
                try {
                    String jsonData = commonResponse.getNetworkResponse();
                    JSONObject object = new JSONObject(jsonData);
                    // Expects Response.Data to be a JSON array. Each element is turned into text
                    // with toString, so non-string entries become their JSON text. If parsing
                    // throws partway, the entries added so far stay in the list and no dialog
                    // appears.
                    JSONArray jsonArray = object.getJSONObject("Response").getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String category = jsonArray.get(i).toString();
                        categories.add(category);
                    }
                    // The dialog opens only after the whole array has been copied into categories.
                    showCategoryDialog(categories);
                } catch (Exception e) {
                    GalreNorUtil.logE("", e);
                }
            }

            @Override
            public void onError(TGResponse tgResponse) {
                dismissProgressDialog();
                GalreNorUtil.putLog("Response Error: " + tgResponse.getError().getMessage());
                // A null fallback text is passed here, unlike the other error handlers, which pass
                // the generic failure label.
                errorMessage(tgResponse, getCategoriesRequest, false, null);
            }

            @Override
            public void onSuccessBackgroundThread(ApiResponse<Object> commonResponse) {

            }
        };
        if (!isFinishing()) {
            showProgressDialog(tgProgressDialog);
        }
        // Sends an empty parameter set without calling setCommonParams, unlike the other requests.
        getCategoriesRequest = ServiceApiCall.getCategories(responseListener, new TGParams());
        WebService.performRequest(getCategoriesRequest);
    }

    /**
     * Checks run in order, and the first failure shows its alert and stops. For example, username
     * "a" with an empty password gets the password message, and both empty get the combined
     * message. The email is checked for format only when it has a value, and the category is
     * checked last. When all pass, nothing is sent until the user accepts the confirmation dialog.
     */
    private void isUserValid(String username, String password, String email) {
        if (!GalreNorUtil.hasValue(username) && !GalreNorUtil.hasValue(password)) {
            showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(),
                    Labels.instance().getLoginAlertMessageusernamepassword(),
                    Labels.instance().getOk()));
        } else if (!GalreNorUtil.hasValue(username)) {
            showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(),
                    Labels.instance().getLoginAlertMessageusername(),
                    Labels.instance().getOk()));
        } else if (!GalreNorUtil.hasValue(password)) {
            showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(),
                    Labels.instance().getLoginAlertMessagepassword(),
                    Labels.instance().getOk()));
        } else if (TGUtil.hasValue(email) && !GalreNorUtil.isValidEmail(email)) {
            showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(),
                    Labels.instance().getRegisterAlertMessageemailvalidation(),
                    Labels.instance().getOk()));
        } else if (!isCategorySelected()) {
            showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(),
                    Labels.instance().getSelectDemoTemplateAlert(),
                    Labels.instance().getOk()));
        } else {
            showDemTemplateAlertDialog(username, password);
        }
    }

    /**
     * An empty code gets the required message, and fewer than four characters get the invalid
     * message. For example, "123" is rejected and "1234" passes, with no upper limit or digit
     * check. The length is counted on the untrimmed text, while the value sent is the trimmed
     * field text read again.
     */
    private void isOTPValid(String otpNumber) {
        if (!GalreNorUtil.hasValue(otpNumber)) {
            showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(),
                    Labels.instance().getRegisterAlertMessageOTPRequired(),
                    Labels.instance().getOk()));
        } else if (otpNumber.length() < 4) {
            showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(),
                    Labels.instance().getRegisterMessageInvalidOTP(),
                    Labels.instance().getOk()));
        } else {
            verifyAccountOTPCall(etOTP.getText().toString().trim());
        }
    }

    /**
     * Compares the trimmed category text with each entry using exact, case-sensitive equals. An
     * empty list gives false.
     */
    private boolean isCategorySelected() {
        boolean isValid = false;
        if (categories.size() > 0) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).equals(txtCategory.getText().toString().trim())) {
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    /**
     * The list opens with nothing preselected (-1). Each tap stores the chosen index as a tag on
     * the dialog's ListView, and the OK handler reads it back.
     */
    private void showCategoryDialog(List<String> categories) {
        isCategoryClicked = true;
        // Snapshots the list into an array, so the OK handler indexes the entries as they were
        // when the dialog opened.
        final CharSequence[] choice = categories.toArray(new CharSequence[categories.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Labels.instance().getDemoTemplate());
        builder.setSingleChoiceItems(choice, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((AlertDialog) dialog).getListView().setTag(which);
            }
        });
        builder.setPositiveButton(Labels.instance().getOk(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                Integer selectedPosition = (Integer) ((AlertDialog) dialog).getListView().getTag();
                // The tag is null when OK is pressed without tapping an item, and then the current
                // category text is kept.
                if (selectedPosition != null) {
                    txtCategory.setText("" + String.valueOf(choice[selectedPosition]));
                    // Full opacity marks the text as a real choice instead of the starting label.
                    txtCategory.setAlpha((float) 1);
                }
            }
        });
        builder.setNegativeButton(Labels.instance().getCancel(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Asks for confirmation before the account request. OK starts createAccountCall with the
     * username and password that passed validation, and Cancel only closes the dialog.
     */
    private void showDemTemplateAlertDialog(String username, String password) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(Labels.instance().getRegisterDemoTemplateAlert());
        builder.setPositiveButton(Labels.instance().getOk(), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                createAccountCall(username, password);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(Labels.instance().getCancel(), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Repeats the empty-field checks of isUserValid, but with messages from string resources. The
     * progress dialog is shown only when both values are present and a request is about to be
     * sent.
     */
    private void loginService(String username, String password) {
        if (!GalreNorUtil.hasValue(username) && !GalreNorUtil.hasValue(password)) {
            showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(),
                    getString(R.string.msg_enter_username_pwd),
                    Labels.instance().getOk()));
        } else if (!GalreNorUtil.hasValue(username)) {
            showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(),
                    getString(R.string.msg_enter_username),
                    Labels.instance().getOk()));
        } else if (!GalreNorUtil.hasValue(password)) {
            showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(),
                    getString(R.string.msg_enter_pwd),
                    Labels.instance().getOk()));
        } else {
            // The parameters are built before the progress dialog appears, so the password step in
            // getParamsForLoginService runs first.
            TGParams tgParams = getParamsForLoginService(username, password);
            if (!isFinishing())
                showProgressDialog(tgProgressDialog);
            callLoginService(tgParams);
        }
    }

    /**
     * Handles the response in two passes. The first shows an alert for a failure or for missing
     * data. The second, inside try, stores the data and decides whether to open the dashboard.
     */
    private void callLoginService(TGParams tgParams) {
        loginRequest = ServiceApiCall.loginRequest(new TGIResponseListener<ApiResponse<LoginRes>>() {
            List<Project> projects;

            @Override
            public void onSuccessMainThread(ApiResponse<LoginRes> commonResponse) {
                dismissProgressDialog();
                GalreNorUtil.putLog("LoginRes Main: " + commonResponse.getNetworkResponse());
                if (commonResponse.getRes().isSuccess()) {
                    LoginRes data = commonResponse.getRes().getData();
                    if (data != null) {
                        projects = data.getProjects();
                    } else {
                        showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getErrorDataEmpty(), Labels.instance().getOk()));
                    }
                } else {
                    LoginRes errorData = commonResponse.getRes().getData();
                    // A failed login shows the server's error message when data came back, and
                    // otherwise the generic failure label.
                    String strMessage = errorData != null ? errorData.getErrorMessage() : Labels.instance().getErrorRequestFailed();
                    showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(),
                            strMessage,
                            Labels.instance().getOk()));
                }
                // On success the login response is saved to shared preferences and the user and
                // account rows are written to the database. If data is null, the getProjects call
                // throws here and the catch only logs it, after the empty-data alert above.
                try {
                    if (commonResponse.getRes().isSuccess()) {
                        GalreNorSharedPreferences.storeLoginRes(commonResponse.getRes().getData());
                        DatabaseManager.getInstance().insertUserInfo(commonResponse.getRes().getData());
                        DatabaseManager.getInstance().insertAccountInfo(commonResponse.getRes().getData());
                        projects = commonResponse.getRes().getData().getProjects();
                        // Only a single project is stored and opens the dashboard with isFromLogin
                        // set to true, finishing this screen. With zero or several projects, this
                        // handler does nothing further.
                        if (projects.size() == 1) {
                            DatabaseManager.getInstance().insertProjectInfo(projects.get(0));
                            Bundle intentBundle = new Bundle();
                            intentBundle.putBoolean("isFromLogin", true);
                            GalreNorUtil.startActivity(CreateNewAccountActivity.this, DashboardActivity.class, intentBundle);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    GalreNorUtil.logE("", e);
                }
            }

            // Logs the message, closes the progress dialog and passes loginRequest to errorMessage
            // with the generic failure text.
            @Override
            public void onError(TGResponse tgResponse) {
                GalreNorUtil.putLog("LoginRes Error: " + tgResponse.getError().getMessage());
                dismissProgressDialog();
                errorMessage(tgResponse, loginRequest, false, Labels.instance().getErrorRequestFailed());
            }

            @Override
            public void onSuccessBackgroundThread(ApiResponse<LoginRes> commonResponse) {
            }
        }, tgParams);
        WebService.performRequest(loginRequest);
    }

    /**
     * The password goes through GalreNorUtil.encryptToMD5 before it is sent, unlike the plain
     * password in the sign-up requests. If that call throws, the Password parameter is left out
     * and the exception is only logged, but the username and common parameters are still added.
     */
    private TGParams getParamsForLoginService(String username, String password) {
        TGParams params = new TGParams();
        try {
            params.putParam("Password", GalreNorUtil.encryptToMD5(password));
        } catch (Exception e) {
            GalreNorUtil.logE("", e);
            GalreNorUtil.putLog(e.toString());
        }

        params.putParam("UserName", username);
        GalreNorUtil.setCommonParams(params, false);
        return params;
    }

    /**
     * After the default back handling, LoginActivity is opened and this activity finished, so back
     * and the cancel button both lead to the login screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GalreNorUtil.startActivity(this, LoginActivity.class, null);
        finish();
    }

    /**
     * Resets isCategoryClicked to true, the same value it has at creation and after
     * showCategoryDialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isCategoryClicked = true;
    }
}
