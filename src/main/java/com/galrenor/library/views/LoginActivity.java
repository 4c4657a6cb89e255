/*
 * Shows the sign-in screen with localized labels and checks the typed user name and password. With
 * a connection it calls the login web service; without one it compares the entry with the last
 * credentials saved in shared preferences. A successful online reply is written to shared
 * preferences and the database, and the activity opens DashboardActivity only when the account has
 * exactly one project. User name and password may arrive as intent extras, and then the login
 * click fires by itself. The activity also hides the keyboard on taps outside text fields, checks
 * permissions again on restart and starts a one-time background inflation check.
 */
package com.galrenor.library.views;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.constants.ErrorCode;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.model.Project;
import com.galrenor.library.req.GalreNorRequest;
import com.galrenor.library.res.ApiResponse;
import com.galrenor.library.res.Labels;
import com.galrenor.library.res.LoginRes;
import com.galrenor.library.service.CheckBackgroundInflation;
import com.galrenor.library.service.ServiceApiCall;
import com.galrenor.library.service.WebService;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.LocaleHelper;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.ralvanix.application.TGApplication;
import com.ralvanix.model.dialog.TGAlertDialog;
import com.ralvanix.model.dialog.TGProgressDialog;
import com.ralvanix.service.TGIResponseListener;
import com.ralvanix.service.TGParams;
import com.ralvanix.service.TGResponse;
import com.ralvanix.util.TGUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnTouchListener {

    private EditText etUserName, etPassword;
    private TextView txtLogin;

    /**
     * Held in a field so the error callback can pass the same request object to errorMessage; it
     * is assigned just before the request is performed.
     */
    private GalreNorRequest loginRequest;

    @Override
    protected void setContentView() {
        setStatusBarTransparent();
        setContentView(R.layout.new_activity_login);
        GalreNorUtil.logE("LoginActivity debug[" + Constants.IS_DEBUG + "] " + TGApplication.getContext().getString(R.string.BASE_URL));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        etUserName = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        txtLogin = findViewById(R.id.txtLogin);
        final TextView btnNewAccount = findViewById(R.id.btnNewAccount);
        // The register button is shown only when shared preferences report isGalreNor; otherwise
        // it is GONE and takes no layout space.
        btnNewAccount.setVisibility(GalreNorSharedPreferences.isGalreNor() ? View.VISIBLE : View.GONE);

        btnNewAccount.setText(Labels.instance().getLoginBtnRegister());
        etUserName.setHint(Labels.instance().getLoginUsername());
        etPassword.setHint(Labels.instance().getLoginPassword());
        txtLogin.setText(Labels.instance().getLoginBtnLogin());
        // setTextDirection needs API 17, hence the version guard; the direction comes from
        // LocaleHelper so the password field follows the current locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            etPassword.setTextDirection(LocaleHelper.getDirection());
        }
        RelativeLayout relLoginParent = findViewById(R.id.relLoginParent);
        if (Constants.IS_DEBUG) {
            etPassword.setText("<test-password>");
        }

        // Touches on the root layout go to onTouch, which hides the keyboard.
        relLoginParent.setOnTouchListener(this);


        btnNewAccount.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The analytics event is sent only when an analytics instance exists; navigation
                // to account creation happens either way.
                if (GalreNorUtil.getFirebaseAnalytics() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("DeviceUUID", GalreNorUtil.getDeviceUUID(LoginActivity.this));
                    GalreNorUtil.getFirebaseAnalytics().logEvent("CreateNewAccountClicked", bundle);
                }
                jumpToCreateNewAccount();

            }
        });

        final RelativeLayout relLogin = findViewById(R.id.relLogin);
        relLogin.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Online, the credentials go through isUserValid and the web service; offline,
                // they are only compared against the last successful login.
                if (isInternetAvailable()) {
                    hideKeyboard(etPassword);
                    isUserValid(etUserName.getText().toString(), etPassword.getText().toString());
                } else {
                    offLineLogin();
                }
            }
        });

        // Credentials can be prefilled from the launching intent; an extra with no value leaves
        // the field unchanged.
        String uName = getIntent().getStringExtra("UserName");
        if (TGUtil.hasValue(uName)) {
            etUserName.setText(uName);
        }
        String pass = getIntent().getStringExtra("Password");
        if (TGUtil.hasValue(pass)) {
            etPassword.setText(pass);
        }

        usesPermission();

        // When both extras are present the login click runs at once, through the same debounced
        // listener and the same online or offline path as a manual tap.
        if (TGUtil.hasValue(uName) && TGUtil.hasValue(pass)) {
            relLogin.performClick();
        }

        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Done action triggers login; returning false leaves the
                // editor's default handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (isInternetAvailable()) {
                        hideKeyboard(etPassword);
                        isUserValid(etUserName.getText().toString(), etPassword.getText().toString());
                    } else {
                        offLineLogin();
                    }
                }

                return false;
            }
        });
    }

    /*
     * OffLine Login
     * Check if last login credential and current login credential is same the start Dashboard
     * else show No Internet Alert dialog
     */
    private void offLineLogin() {
        // A missing stored value fails the check. The user name is compared ignoring case, while
        // the password must match exactly, so a stored "ADMIN" accepts "admin" but any change to
        // the password is refused.
        String userName = GalreNorSharedPreferences.getLastLoginUserName();
        String password = GalreNorSharedPreferences.getLastLoginPass();

        if (userName == null || !userName.equalsIgnoreCase(etUserName.getText().toString())
                || password == null || !password.equals(etPassword.getText().toString())) {
            showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), getString(R.string.str_no_internet_user_not_verified), Labels.instance().getOk()));
        } else {
            // Auto-login is marked and the dashboard opens with an empty bundle, so it carries no
            // isFromLogin flag; then the login screen closes.
            GalreNorSharedPreferences.setIsAutoLogin(true);
            GalreNorUtil.startActivity(this, DashboardActivity.class, new Bundle());
            finish();
        }
    }

    /*
    Validating the login credential
     */
    private void isUserValid(String uName, String pass) {

        // The checks run in this order so that two empty fields give one combined message instead
        // of only the user-name message.
        if (!GalreNorUtil.hasValue(uName) && !GalreNorUtil.hasValue(pass)) {

            showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getLoginAlertMessageusernamepassword(), Labels.instance().getOk()));
        } else if (!GalreNorUtil.hasValue(uName)) {

            showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getLoginAlertMessageusername(), Labels.instance().getOk()));
        } else if (!GalreNorUtil.hasValue(pass)) {

            showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getLoginAlertMessagepassword(), Labels.instance().getOk()));
        } else {
            // The progress dialog is shown only here, once both values are present; both the
            // success and the error callbacks of loginService dismiss it.
            TGParams params = getLoginParams(uName, pass);
            showProgressDialog(new TGProgressDialog("", Labels.instance().getPleasewait()));
            GalreNorUtil.putLog("LoginReq: UserName=" + uName);
            loginService(params, uName, pass);
        }
    }

    /*
    login service
     */
    private void loginService(final TGParams params, final String userName, final String password) {

        // The listener captures userName and password so they can be saved as the last-login
        // credentials after a successful reply.
        final TGIResponseListener<ApiResponse<LoginRes>> listener = new TGIResponseListener<ApiResponse<LoginRes>>() {

            // Filled from the reply's project list and read only inside onSuccessMainThread.
            List<Project> projects;

            @Override
            public void onSuccessMainThread(ApiResponse<LoginRes> res) {
                dismissProgressDialog(); //Dismiss Progress Dialog
                // Success needs both a non-null inner response and its success flag. The values
                // stored in this branch are what the offline login and auto-login paths read
                // later.
                if (res.getRes() != null && res.getRes().isSuccess()) {
                    GalreNorUtil.putLog("LoginRes Main: token received");
                    LoginRes loginRes = res.getRes().getData();
                    if (loginRes != null) {
                        //Store login response in SP
                        GalreNorSharedPreferences.storeLoginRes(loginRes);
                        GalreNorSharedPreferences.setIsAutoLogin(true); //Store auto login is true
                        GalreNorSharedPreferences.storeLastLoginUserName(userName); //Store user name
                        GalreNorSharedPreferences.storeLastLoginPass(password); //Store password
                        // A null export flag in the reply is stored as false.
                        GalreNorSharedPreferences.storeIsDataExport(loginRes.getEnableOfflineDataExport() != null ?
                                loginRes.getEnableOfflineDataExport() : false); //Store is data Export allowed or not in SP
                        projects = loginRes.getProjects();
                    } else {
                        showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getErrorDataEmpty(), Labels.instance().getOk()));

                    }
                } else {
                    // The failure text is chosen in order: no data gives the generic
                    // request-failed text, error code 395 gets its own localized text, and any
                    // other code shows the server's message as it is.
                    if (res.getRes() == null || res.getRes().getData() == null) {
                        showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getErrorRequestFailed(), Labels.instance().getOk()));
                    } else if (res.getRes().getData().getErrorCode() == ErrorCode.ERROR_CODE_395.getId()) {
                        showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getErrorCode395(), Labels.instance().getOk()));
                    } else {
                        String mErrorMessage = res.getRes().getData().getErrorMessage();
                        showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), mErrorMessage, Labels.instance().getOk()));
                    }
                }

                // This block repeats the success test, then writes the token, the user and account
                // info and the projects, and navigates. Any exception thrown here is only logged,
                // and the activity then stays open.
                try {
                    if (res != null && res.getRes() != null && res.getRes().isSuccess()) {
                        GalreNorSharedPreferences.storeToken(res.getRes().getData().getToken());
                        //Storing user and account info
                        DatabaseManager.getInstance().insertUserInfo(res.getRes().getData());
                        DatabaseManager.getInstance().insertAccountInfo(res.getRes().getData());
                        projects = res.getRes().getData().getProjects();
                        // Storing Project Info
                        if (projects.size() == 1) {
                            DatabaseManager.getInstance().insertProjectInfo(projects.get(0));

                            Bundle bundle = new Bundle();
                            // Unlike the offline path, this bundle carries isFromLogin set to
                            // true.
                            bundle.putBoolean("isFromLogin", true);
                            GalreNorUtil.startActivity(LoginActivity.this, DashboardActivity.class, bundle);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    GalreNorUtil.logE("", e);
                }


            }

            // Nothing runs off the main thread; all handling is in onSuccessMainThread.
            @Override
            public void onSuccessBackgroundThread(ApiResponse<LoginRes> res) {
            }

            @Override
            public void onError(TGResponse tgResponse) {
                GalreNorUtil.putLog("LoginRes Error: " + tgResponse.getError().getMessage());
                GalreNorUtil.putLog("LoginRes Error NetworkResponse: " + tgResponse.getNetworkResponse());
                dismissProgressDialog();
                errorMessage(tgResponse, loginRequest, false, Labels.instance().getErrorRequestFailed());
            }
        };

        //Call webService
        GalreNorUtil.logD("LoginActivity loginService: UserName=" + userName);
        loginRequest = ServiceApiCall.loginRequest(listener, params);
        WebService.performRequest(loginRequest);
    }


    /*
    Get login params
     */
    private TGParams getLoginParams(String uName, String pass) {
        TGParams params = new TGParams();
        try {
            // The password is sent as an MD5 hash from GalreNorUtil, not as typed. If hashing
            // throws, the error is logged, the Password parameter is left out and the request
            // still goes ahead.
            params.putParam("Password", GalreNorUtil.encryptToMD5(pass));
        } catch (Exception e) {
            GalreNorUtil.logE("", e);
            GalreNorUtil.putLog(e.toString());
        }
        params.putParam("UserName", uName);

        // The shared request parameters are added last, after the credentials.
        GalreNorUtil.setCommonParams(params, false); //Set common params
        return params;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch on any view other than an EditText hides the soft keyboard of the focused view;
        // with nothing focused there is nothing to hide.
        if (v != null && !(v instanceof EditText)) {
            InputMethodManager inputManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            if (inputManager != null && getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        // Returning true consumes the touch on the root layout.
        return true;
    }

    private void jumpToCreateNewAccount() {
        Intent createNewAccIntent = new Intent(LoginActivity.this, CreateNewAccountActivity.class);
        // finish removes the login screen, so Back from account creation does not return here.
        createNewAccIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(createNewAccIntent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only results for request code 3 are handled.
        if (requestCode == 3) {
            // Each permission starts at 0, which equals PackageManager.PERMISSION_GRANTED, so a
            // permission missing from the result arrays counts as granted. READ_PHONE_STATE is
            // listed only below API 29.
            Map<String, Integer> perms = new HashMap<String, Integer>();
            // Defaults
            if (Build.VERSION.SDK_INT < 29) {
                perms.put(android.Manifest.permission.READ_PHONE_STATE, 0);
            }
            perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
            perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, 0);
            perms.put(android.Manifest.permission.ACCESS_FINE_LOCATION, 0);
            perms.put(android.Manifest.permission.ACCESS_COARSE_LOCATION, 0);

            // Fill with results
            if (grantResults.length > 0) {
                // The results overwrite the defaults pair by pair, with permissions and
                // grantResults read at the same index. An empty grantResults array skips all
                // checks.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // Only the storage permissions are checked here
                if (perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    GalreNorUtil.logD("all permission granted");
                } else {
                    GalreNorUtil.logD("Some permissions are not granted ask again ");
                    // If either storage permission was denied, for example WRITE granted but READ
                    // returned as PERMISSION_DENIED (-1), the permission alert is shown; location
                    // and phone results do not affect this branch.
                    permissionAlertDialog();
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Permissions are checked again each time the activity returns from the stopped state.
        usesPermission();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The inflation check runs only while the preference holds no answer (null); once a value
        // is stored it is skipped. It uses an inflater built from the application context, not
        // from this activity.
        if (GalreNorSharedPreferences.isBackgroundInflationSupported() == null) {
            CheckBackgroundInflation checkBackgroundInflation = new CheckBackgroundInflation(LayoutInflater.from(TGApplication.getContext()));
            checkBackgroundInflation.execute();
        }
    }
}
