/*
 * Every survey screen extends this activity. onCreate runs the subclass's setContentView hook,
 * applies the locale direction, loads the stored UserInfo, shows any dialogs queued before
 * creation, and only then calls initView. Dialogs and one reusable progress dialog are shown and
 * dismissed through runOnUiThread, so network callbacks and timer threads can call them directly.
 * Server errors pass through errorMessage, where a 401 starts a static token refresh that either
 * resends the failed request or logs out. Permission results, activity results and platform
 * location fixes go to listeners that subclasses register here.
 */
package com.galrenor.library.views;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.galrenor.library.R;
import com.galrenor.library.constants.ActivityResultListener;
import com.galrenor.library.constants.ErrorCode;
import com.galrenor.library.constants.RequestListener;
import com.galrenor.library.customlistener.CustomLocationListener;
import com.galrenor.library.customlistener.CustomMapListener;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.manager.daomodels.UserInfo;
import com.galrenor.library.model.GalreNorAlertModel;
import com.galrenor.library.res.ApiResponse;
import com.galrenor.library.res.Labels;
import com.galrenor.library.res.LoginRes;
import com.galrenor.library.res.RefreshTokenResponse;
import com.galrenor.library.service.ServiceApiCall;
import com.galrenor.library.service.WebService;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.LocaleHelper;
import com.galrenor.library.utils.LocationTracker;
import com.galrenor.library.utils.SurveySession;
import com.galrenor.library.utils.UIApplication;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.galrenor.library.views.fragments.SyncProcessFragment;
import com.pelrofen.openapilib.OpenApi;
import com.ralvanix.dialog.TGIAlertDialog;
import com.ralvanix.dialog.TGIProgressDialog;
import com.ralvanix.model.dialog.TGAlertDialog;
import com.ralvanix.model.dialog.TGProgressDialog;
import com.ralvanix.service.TGIResponseListener;
import com.ralvanix.service.TGParams;
import com.ralvanix.service.TGResponse;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of every screen: the onCreate order (setContentView hook, then initView hook), dialogs and
 * progress, server errors and token refresh, permissions, location fixes and session navigation.
 */
public abstract class BaseActivity extends AppCompatActivity implements TGIAlertDialog, TGIProgressDialog {

    protected static OpenApi openApi;

    protected boolean isSplashScreen;
    protected Toolbar toolbar;
    protected TextView txtToolbarTitle, txtUsername;
    protected UserInfo userInfo;
    protected AlertDialog alertDialog;
    protected RequestListener requestListener;
    /**
     * Set true when permissionAlertDialog appears; Deny clears it at once, while Grant keeps it
     * until onResume runs after the settings screen closes.
     */
    public boolean isWaitingForPermission;
    public boolean isClickedLocation = true;
    public boolean isForImage;

    // Dialogs asked for before onCreate (the splash's locale callback can come first) wait here.
    private final List<Dialog> pendingDialogs = new ArrayList<>();
    /**
     * isCreated stays false until onCreate has set the content, and while it is false show queues
     * dialogs instead of showing them; isSettingsOpened marks that Grant opened the app settings,
     * and onResume consumes it.
     */
    private boolean isCreated, isSettingsOpened, isLocationMandatoryAccount;
    /**
     * Created on first use by showLoading and then reused, so repeated loading calls update one
     * dialog instead of stacking new ones.
     */
    private ProgressDialog progressDialog;
    /**
     * Always holds the newest info dialog, which is the one isInfoDialogShowing and
     * dismissInfoDialog refer to.
     */
    private Dialog infoDialog;
    private ActivityResultListener activityResultListener;
    private CustomMapListener customMapListener;
    /**
     * Created lazily by getLocationTracker; onDestroy stops it only if it was ever created.
     */
    private LocationTracker locationTracker;
    /**
     * addCustomLocationListener keeps this list free of duplicates, so each listener receives a
     * fix once per provider callback.
     */
    private final List<CustomLocationListener> customLocationListeners = new ArrayList<>();
    /**
     * One platform listener instance is registered for both providers, which lets
     * stopLocationUpdates remove every registration with a single removeUpdates call.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // The loop runs over a copy because a listener may remove itself while handling the
            // fix, for example when a pending location request ends; iterating the live list would
            // then throw ConcurrentModificationException.
            for (CustomLocationListener listener : new ArrayList<>(customLocationListeners))
                listener.onLocationUpdate(location);
        }
    };

    /**
     * Callback for performTokenRefresh. onTokenRefreshed runs from onSuccessMainThread after both
     * new tokens are stored.
     */
    public interface RefreshTokenListener {
        void onTokenRefreshed();

        /** The refresh was refused or failed; may come on Volley's thread. */
        default void onTokenRefreshFailed() {
        }
    }

    /**
     * Hook that runs first in onCreate, before the locale direction, the user lookup and initView.
     */
    protected abstract void setContentView();

    /**
     * Hook that runs last in onCreate, after userInfo is loaded and the queued dialogs have been
     * shown.
     */
    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses may request window features inside the hook, so the decor view is touched
        // only after it.
        setContentView();
        LocaleHelper.initDirection(this);
        try {
            // If the query throws, userInfo stays null, so subclasses must handle a missing user.
            userInfo = DatabaseManager.getInstance().getUserInfo();
        } catch (SQLException e) {
            GalreNorUtil.logE("BaseActivity onCreate: ", e);
        }
        // The flag is set before the queue is replayed, so show displays each dialog now instead
        // of queueing it again. The copy protects the loop because dismiss may remove entries from
        // the queue.
        isCreated = true;
        for (Dialog dialog : new ArrayList<>(pendingDialogs))
            show(dialog);
        pendingDialogs.clear();
        initView(savedInstanceState);
    }

    /**
     * Runs only AppCompatActivity.onCreate and skips both hooks, the dialog replay and the
     * isCreated flag.
     */
    protected void onCreateSuper(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the app settings clears the waiting flag, so the screen can check its
        // permissions again.
        if (isSettingsOpened) {
            isSettingsOpened = false;
            isWaitingForPermission = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the location updates that getLocationTracker's tracker started.
        if (locationTracker != null)
            locationTracker.stopUpdates();
        super.onDestroy();
    }

    // ---------------------------------------------------------------- dialogs and progress

    @Override
    public void showAlertDialog(final TGAlertDialog model) {
        // A GalreNorAlertModel goes to the dialog constructor that takes that type; any other
        // TGAlertDialog goes to the generic one. Both paths go through show, so they are queued if
        // onCreate has not finished.
        runOnUiThread(() -> show(model instanceof GalreNorAlertModel
                ? new GalreNorAlertDialog(this, (GalreNorAlertModel) model) : new GalreNorAlertDialog(this, model)));
    }

    public void show(final Dialog dialog) {
        runOnUiThread(() -> {
            // A null dialog, or an activity that is already finishing, is dropped without a
            // message.
            if (dialog == null || isFinishing()) return;
            if (!isCreated) {
                // contains stops the same instance from being queued twice, which matters because
                // showLoading passes the same progress dialog every time.
                if (!pendingDialogs.contains(dialog)) pendingDialogs.add(dialog);
                return;
            }
            try {
                // BadTokenException means the activity window can no longer host the dialog; it is
                // logged instead of crashing the screen.
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                GalreNorUtil.logE("BaseActivity show: ", e);
            }
        });
    }

    private void dismiss(final Dialog dialog) {
        runOnUiThread(() -> {
            // Removing the dialog from the queue first means a dialog dismissed before onCreate
            // will not appear later.
            pendingDialogs.remove(dialog);
            if (dialog != null && dialog.isShowing() && !isDestroyed()) dialog.dismiss();
        });
    }

    public void showAlertDialogWithYesNo(boolean zoomed, String message, DialogInterface.OnClickListener onYes,
                                         DialogInterface.OnClickListener onNo) {
        // The dialog cannot be cancelled, so the user has to answer with Yes or No.
        GalreNorAlertModel model = new GalreNorAlertModel(zoomed, null, message, Labels.instance().getYes());
        model.setNegativeButtonText(Labels.instance().getNo());
        model.setOnPositiveCLick(onYes);
        model.setOnNegativeClick(onNo);
        model.setCancellable(false);
        showAlertDialog(model);
    }

    public void infoDialog(final String message) {
        runOnUiThread(() -> {
            // Built on the UI thread. The field points at the new dialog, and any earlier one
            // keeps its own state.
            infoDialog = new GalreNorAlertDialog(this, new GalreNorAlertModel(true, Labels.instance().getInformation(),
                    message, Labels.instance().getOk()));
            show(infoDialog);
        });
    }

    public void infoDialog(String title, String message, String positive, String negative,
                           DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        GalreNorAlertModel model = new GalreNorAlertModel(false, title, message, positive);
        model.setNegativeButtonText(negative);
        model.setOnPositiveCLick(onPositive);
        model.setOnNegativeClick(onNegative);
        showAlertDialog(model);
    }

    protected boolean isInfoDialogShowing() {
        return infoDialog != null && infoDialog.isShowing();
    }

    protected void dismissInfoDialog() {
        dismiss(infoDialog);
    }

    /** Alert for a wrong access PIN. */
    public void displayTGDialog() {
        showAlertDialog(new GalreNorAlertModel(false, Labels.instance().getAlert(),
                Labels.instance().getQuestionariesAlertMessageincorrectpin(), Labels.instance().getOk()));
    }

    public void showSyncMandatoryAlert(DialogInterface.OnClickListener onOk) {
        GalreNorAlertModel model = new GalreNorAlertModel(false, Labels.instance().getNotificationSyncMandatoryTitle(),
                Labels.instance().getNotificationSyncMandatoryBody(), Labels.instance().getOk());
        model.setCancellable(false);
        model.setOnPositiveCLick(onOk);
        showAlertDialog(model);
    }

    /** After a failed sync the user is offered to run the same sync again. */
    public void showSyncFailedDialog(final int syncType, String message) {
        // Once the last sync is recorded as successful, no retry is offered. Retry adds the sync
        // fragment again with the same syncType, and Cancel only closes the dialog.
        if (GalreNorSharedPreferences.isSyncSuccess()) return;
        GalreNorAlertModel model = new GalreNorAlertModel(false, Labels.instance().getAlert(), message,
                Labels.instance().getRetry());
        model.setNegativeButtonText(Labels.instance().getCancel());
        model.setCancellable(false);
        model.setOnPositiveCLick((dialog, which) -> callSyncProcessFragment(syncType));
        showAlertDialog(model);
    }

    /**
     * Tells why a permission is needed; Grant opens the app's settings. With cancellable false
     * there is no Deny button.
     */
    public void permissionAlertDialog(String message, boolean cancellable) {
        // Set before the dialog shows, so callers can tell that a permission decision is pending
        // while the user reads it.
        isWaitingForPermission = true;
        GalreNorAlertModel model = new GalreNorAlertModel(false, Labels.instance().getDashboardPermissionDenied(),
                message, Labels.instance().getGrant());
        // The dialog is never cancellable, whatever the parameter says; cancellable only decides
        // whether a Deny button is added.
        model.setCancellable(false);
        model.setOnPositiveCLick((dialog, which) -> {
            isSettingsOpened = true;
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null)));
        });
        if (cancellable) {
            model.setNegativeButtonText(Labels.instance().getDeny());
            model.setOnNegativeClick((dialog, which) -> isWaitingForPermission = false);
        }
        showAlertDialog(model);
    }

    /** The permissions of usesPermission were refused: Grant asks for them again. */
    protected void permissionAlertDialog() {
        GalreNorAlertModel model = new GalreNorAlertModel(false, Labels.instance().getDashboardPermissionDenied(),
                Labels.instance().getDashboardStoragePermissionMsg(), Labels.instance().getGrant());
        model.setNegativeButtonText(Labels.instance().getDeny());
        model.setCancellable(false);
        // Grant calls usesPermission again, which asks only for the permissions still missing;
        // Deny has no listener and just closes the dialog.
        model.setOnPositiveCLick((dialog, which) -> usesPermission());
        showAlertDialog(model);
    }

    protected void permissionLocationAlertDialog() {
        permissionAlertDialog(Labels.instance().getDashboardLocationPermissionMsg(), true);
    }

    protected void permissionStorageAlertDialog() {
        permissionAlertDialog(Labels.instance().getDashboardStoragePermissionMsg(), true);
    }

    @Override
    public void showProgressDialog(TGProgressDialog tgProgressDialog) {
        // Uses the title and message of the TGProgressDialog, shown in the same single progress
        // dialog.
        showLoading(tgProgressDialog.getTitle(), tgProgressDialog.getMessage());
    }

    @Override
    public void dismissProgressDialog() {
        dismiss(progressDialog);
    }

    @Override
    public boolean isShowingProgressDialog() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void showProgress() {
        showLoading(null, Labels.instance().getPleasewait());
    }

    public void dismissProgress() {
        dismissProgressDialog();
    }

    public void showLoadingProgress() {
        showLoading(null, Labels.instance().getPleasewait());
    }

    public void showLoadingProgress(String message) {
        showLoading(null, message);
    }

    public void dismissLoadingProgress() {
        dismissProgressDialog();
    }

    private void showLoading(final String title, final String message) {
        runOnUiThread(() -> {
            // Not cancellable, so only dismissProgressDialog (or its aliases) can take the loader
            // off the screen.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
            }
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            show(progressDialog);
        });
    }

    // ---------------------------------------------------------------- network, errors, tokens

    public boolean isInternetAvailable() {
        return GalreNorUtil.isInternetAvailable(this);
    }

    /** A 401 refreshes the token and sends the request again; anything else is alerted unless silent. */
    public void errorMessage(TGResponse response, Request<?> request, boolean silent, String fallbackMessage) {
        // A 401 ignores silent: no alert is shown, and the request is sent again after the
        // refresh.
        if (response != null && response.getStatusCode() == 401) {
            performTokenRefresh(request);
        } else if (!silent) {
            // This path always maps error codes and has no user name to fill in.
            alertErrorMessage(false, response, null, true, fallbackMessage);
        }
    }

    /**
     * Alerts the server's error (Response -> Data -> Error); with mapErrorCode a known ErrorCode
     * shows its localised label, code 394 with the user name.
     */
    public void alertErrorMessage(boolean zoomed, TGResponse response, String userName, boolean mapErrorCode,
                                  String fallbackMessage) {
        String message = null;
        int code = -1;
        try {
            // The body must contain a Response object; Data is optional. A null response, or a
            // body without this shape, throws inside the try and leaves message null and code -1.
            JSONObject data = new JSONObject(response.getNetworkResponse()).getJSONObject("Response").optJSONObject("Data");
            if (data != null) {
                // The isNull check matters because optString returns the text "null" for a JSON
                // null, which would otherwise be shown as the message.
                message = data.isNull("Error") ? null : data.optString("Error");
                code = data.optInt("ErrorCode", -1);
            }
        } catch (Exception e) {
            GalreNorUtil.logE("BaseActivity alertErrorMessage: ", e);
        }
        // Priority order: a mapped ErrorCode label, then the server's Error text, then
        // fallbackMessage, then the generic label. For example, Error "x" with an ErrorCode that
        // has a label shows the label.
        String label = mapErrorCode ? errorCodeLabel(code, userName) : null;
        if (label != null) message = label;
        if (!GalreNorUtil.hasValue(message))
            message = GalreNorUtil.hasValue(fallbackMessage) ? fallbackMessage : Labels.instance().getSomethinWrong();
        showAlertDialog(new GalreNorAlertModel(zoomed, Labels.instance().getAlert(), message, Labels.instance().getOk()));
    }

    /**
     * Scans every ErrorCode for a matching id. A matching constant that has no case in the switch
     * returns null, and the server text is shown instead.
     */
    private static String errorCodeLabel(int code, String userName) {
        Labels labels = Labels.instance();
        for (ErrorCode errorCode : ErrorCode.values()) {
            if (errorCode.getId() != code) continue;
            switch (errorCode) {
                case ERROR_CODE_382: return labels.getErrorCode382();
                case ERROR_CODE_388: return labels.getErrorCode388();
                case ERROR_CODE_389: return labels.getErrorCode389();
                // The {0} token in the label is replaced with the user name.
                case ERROR_CODE_394: return labels.getErrorCode394().replace("{0}", String.valueOf(userName));
                case ERROR_CODE_395: return labels.getErrorCode395();
                case ERROR_CODE_396: return labels.getErrorCode396();
                case ERROR_CODE_397: return labels.getErrorCode397();
                case ERROR_CODE_406: return labels.getErrorCode406();
                case ERROR_CODE_206: return labels.getErrorCode206();
                default: return null;
            }
        }
        return null;
    }

    public static void performTokenRefresh(Request<?> pendingRequest) {
        performTokenRefresh(pendingRequest, null);
    }

    /**
     * Asks REFRESH_TOKEN with the stored refresh token, stores the new Token and RefreshToken,
     * then calls the listener, or else sends the pending request again. A refused refresh logs out.
     */
    public static void performTokenRefresh(final Request<?> pendingRequest, final RefreshTokenListener listener) {
        // Static, so code that has no activity can call it; the logout that follows a refusal uses
        // the application context.
        WebService.performRequest(ServiceApiCall.refreshToken(new TGIResponseListener<ApiResponse<RefreshTokenResponse>>() {
            @Override
            public void onSuccessMainThread(ApiResponse<RefreshTokenResponse> response) {
                // A refusal is a null response, an unsuccessful result, or a result without data.
                // The listener hears about the failure and the user is logged out.
                if (response == null || response.getRes() == null || !response.getRes().isSuccess()
                        || response.getRes().getData() == null) {
                    GalreNorUtil.logE("BaseActivity performTokenRefresh: refused");
                    if (listener != null) listener.onTokenRefreshFailed();
                    performLogout(UIApplication.getContext());
                    return;
                }
                // Both tokens are stored before the listener or the resend runs.
                GalreNorSharedPreferences.storeToken(response.getRes().getData().getToken());
                GalreNorSharedPreferences.setRefreshToken(response.getRes().getData().getRefreshToken());
                // A listener takes precedence: when one is given, the pending request is not
                // resent here.
                if (listener != null)
                    listener.onTokenRefreshed();
                else if (pendingRequest != null)
                    WebService.performRequest(pendingRequest);
            }

            @Override
            public void onSuccessBackgroundThread(ApiResponse<RefreshTokenResponse> response) {
            }

            // A network or HTTP failure of the refresh itself only informs the listener. It does
            // not log out, and the pending request is dropped.
            @Override
            public void onError(TGResponse response) {
                GalreNorUtil.logE("BaseActivity performTokenRefresh: " + (response == null ? null : response.getStatusCode()));
                if (listener != null) listener.onTokenRefreshFailed();
            }
        }, new TGParams()));
    }

    /**
     * Copies through an 8 KB buffer until read reports end of stream. try-with-resources closes
     * both streams even on failure, and an existing dest is overwritten.
     */
    public static void copyFileUsingStream(File source, File dest) throws IOException {
        try (InputStream is = new FileInputStream(source); OutputStream os = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = is.read(buffer)) > 0)
                os.write(buffer, 0, length);
        }
    }

    // ---------------------------------------------------------------- navigation and session

    public void callSyncProcessFragment(int syncType) {
        // The tag check stops a second sync fragment from being added while one is attached.
        // commitAllowingStateLoss lets the transaction commit even after onSaveInstanceState. The
        // layout must contain R.id.frame.
        String tag = getString(R.string.tag_fragment_sync_data);
        if (getFragmentManager().findFragmentByTag(tag) != null) return;
        getFragmentManager().beginTransaction().add(R.id.frame, SyncProcessFragment.newInstance(syncType), tag)
                .commitAllowingStateLoss();
    }

    /** A pending mandatory sync blocks the survey: its alert leads to the dashboard's settings. */
    protected boolean checkIfSyncMandatoryAndOpenSettings() {
        // A non-empty map means a sync is pending; returning true tells the caller to stop what it
        // was doing.
        final Map<String, String> syncMandatory = GalreNorSharedPreferences.getSyncMandatory();
        if (syncMandatory == null || syncMandatory.isEmpty()) return false;
        showSyncMandatoryAlert((dialog, which) -> openDashboardSettings(syncMandatory));
        return true;
    }

    protected void openDashboardSettings(Map<String, String> syncMandatoryMap) {
        Bundle bundle = new Bundle();
        // DashboardActivity reads these extras. This activity finishes afterwards, so Back does
        // not return to the blocked survey.
        bundle.putString("type", "2");
        bundle.putBoolean("isSyncMandatory", syncMandatoryMap != null && !syncMandatoryMap.isEmpty());
        GalreNorUtil.startActivity(this, DashboardActivity.class, bundle);
        finish();
    }

    /** Back to the survey list; may be called from timer threads. */
    protected void jumpToSurveyActivity(final Activity activity) {
        // Posted on this activity's UI thread, but it starts and finishes the activity passed in,
        // which may be a different one.
        runOnUiThread(() -> {
            GalreNorUtil.startActivity(activity, DashboardActivity.class, null);
            activity.finish();
        });
    }

    /** Leaves the survey before it started (welcome screen), asking the access PIN when it has one. */
    protected void onBackButtonClicked(final Activity activity) {
        final SurveyMasterTable master = SurveySession.instance().getSurveyMasterTable();
        // Without a master or an access PIN, the survey is discarded and left without asking.
        if (master == null || !GalreNorUtil.hasValue(master.getAccessPin())) {
            discardSurvey(false);
            jumpToSurveyActivity(activity);
            return;
        }
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_access_pin, null);
        final EditText etPin = layout.findViewById(R.id.etPin);
        Button btnOk = layout.findViewById(R.id.btnLogin), btnCancel = layout.findViewById(R.id.btnCancel);
        ((TextView) layout.findViewById(R.id.txtDialogTitle)).setText(Labels.instance().getQuestionariesAlertMessageenterpin());
        etPin.setHint(Labels.instance().getPin());
        btnOk.setText(Labels.instance().getOk());
        btnCancel.setText(Labels.instance().getCancel());
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        btnOk.setOnClickListener(v -> {
            // The keyboard is hidden before the dismiss, while etPin still has a window token.
            hideKeyboard(etPin);
            dismiss(dialog);
            // The PIN must match exactly. A wrong one shows the PIN alert and keeps the survey
            // open.
            if (master.getAccessPin().equals(etPin.getText().toString())) {
                discardSurvey(false);
                jumpToSurveyActivity(activity);
            } else {
                displayTGDialog();
            }
        });
        btnCancel.setOnClickListener(v -> {
            hideKeyboard(etPin);
            dismiss(dialog);
        });
        show(dialog);
    }

    /** Deletes the current survey's master, answers and saved sequence unless it is being edited. */
    void discardSurvey(boolean isEditable) {
        SurveyAnswerMaster answerMaster = SurveySession.instance().getSurveyAnswerMaster();
        // An edited survey keeps its stored data, and there is nothing to delete without a survey
        // UUID.
        if (isEditable || answerMaster == null || !GalreNorUtil.hasValue(answerMaster.getSurveyUUID())) return;
        try {
            // Deletes the master, the answers and the saved sequence by survey UUID; an
            // SQLException skips the remaining deletes.
            DatabaseManager.getInstance().deleteSurveyAnswerMasterTable(answerMaster.getSurveyUUID(), null, false);
            DatabaseManager.getInstance().deleteAnswerTable(answerMaster.getSurveyUUID(), null);
            DatabaseManager.getInstance().deleteSavedSurveySequence(answerMaster.getSurveyUUID());
        } catch (SQLException e) {
            GalreNorUtil.logE("BaseActivity discardSurvey: ", e);
        }
    }

    /** Sends LOGOUT, turns auto login off, clears the locale and opens LoginActivity; the stored tokens stay. */
    public static void performLogout(Context context) {
        TGParams params = new TGParams();
        GalreNorUtil.setCommonParams(params, false);
        // The callbacks are empty, so the local logout below runs immediately without waiting for
        // the server.
        WebService.performRequest(ServiceApiCall.logout(new TGIResponseListener<ApiResponse<Object>>() {
            @Override
            public void onSuccessMainThread(ApiResponse<Object> response) {
            }

            @Override
            public void onSuccessBackgroundThread(ApiResponse<Object> response) {
            }

            @Override
            public void onError(TGResponse response) {
            }
        }, params));
        GalreNorSharedPreferences.setIsAutoLogin(false);
        LocaleHelper.clearAll();
        // The context may be the application context, as it is when a refused token refresh
        // triggers the logout.
        GalreNorUtil.startLoginActivity(context, LoginActivity.class, null);
    }

    protected void openInPlayStore() {
        try {
            // Tries the market scheme first; when no app handles it, the same listing opens as a
            // web page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    protected void setToolbarTitle(String title) {
        if (txtToolbarTitle != null)
            txtToolbarTitle.setText(title);
    }

    protected boolean isDemoVersion() {
        LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
        // A null IsDemo counts as not demo.
        return loginRes != null && Boolean.TRUE.equals(loginRes.getIsDemo());
    }

    /** Asks (code 3) for the phone, storage and location permissions not yet granted. */
    protected void usesPermission() {
        List<String> needed = new ArrayList<>();
        List<String> all = new ArrayList<>();
        // READ_PHONE_STATE is requested only below API 29.
        if (Build.VERSION.SDK_INT < 29) all.add(Manifest.permission.READ_PHONE_STATE);
        all.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        all.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        all.add(Manifest.permission.ACCESS_FINE_LOCATION);
        all.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Only permissions not yet granted are requested. When all are granted, nothing is
        // requested and no permission callback follows.
        for (String permission : all)
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                needed.add(permission);
        if (!needed.isEmpty())
            ActivityCompat.requestPermissions(this, needed.toArray(new String[0]), 3);
    }

    public void setActivityResultListener(ActivityResultListener activityResultListener) {
        this.activityResultListener = activityResultListener;
    }

    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    protected void setIsLocationMandatoryAccount(boolean isLocationMandatoryAccount) {
        this.isLocationMandatoryAccount = isLocationMandatoryAccount;
    }

    protected LocationTracker getLocationTracker() {
        if (locationTracker == null)
            locationTracker = new LocationTracker(this);
        return locationTracker;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever its request code; only one listener exists, and the
        // last one set wins.
        if (activityResultListener != null)
            activityResultListener.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of grantResults decides. The listener is cleared before it is
        // called, so it fires once and may register a new one. A denial leaves it in place.
        if (requestListener != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            RequestListener listener = requestListener;
            requestListener = null;
            listener.onRequestGranted();
        }
    }

    // ---------------------------------------------------------------- location

    public void setCustomMapListener(CustomMapListener customMapListener) {
        this.customMapListener = customMapListener;
    }

    public CustomMapListener getCustomMapListener() {
        return customMapListener;
    }

    /**
     * Only starts the platform LocationManager updates below.
     */
    public void connectGoogleApiClient() {
        startLocationUpdates();
    }

    public void disconnectGoogleApiClient() {
        stopLocationUpdates();
    }

    public void addCustomLocationListener(CustomLocationListener listener) {
        if (!customLocationListeners.contains(listener))
            customLocationListeners.add(listener);
    }

    public void removeCustomLocationListener(CustomLocationListener listener) {
        customLocationListeners.remove(listener);
    }

    /** Fixes of the device's GPS (and network provider) go to the custom location listeners. */
    protected void startLocationUpdates() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Without a location service, nothing is registered.
        if (locationManager == null) return;
        try {
            // Each enabled provider, GPS and network, is registered with a 1000 ms minimum
            // interval and a 0 m minimum distance on the main looper. Both feed the same listener,
            // and when both providers are off, no fixes arrive.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER})
                if (locationManager.isProviderEnabled(provider))
                    locationManager.requestLocationUpdates(provider, 1000, 0, locationListener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            GalreNorUtil.logE("BaseActivity startLocationUpdates: ", e);
        }
    }

    public void stopLocationUpdates() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null)
            locationManager.removeUpdates(locationListener);
    }

    // ---------------------------------------------------------------- window chrome

    protected void setStatusBarTransparent() {
        Window window = getWindow();
        // Lets the content lay out behind the status bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The status bar colour takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    protected void setStatusBarColor(int color) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(color);
    }

    protected void setNavigationBarColor(String hexColor) {
        // An empty colour string leaves the navigation bar unchanged.
        if (GalreNorUtil.hasValue(hexColor))
            getWindow().setNavigationBarColor(GalreNorUtil.getColorFromString(hexColor));
    }

    protected void setImmersiveMode(boolean immersive) {
        // Immersive mode hides the status and navigation bars until the user swipes. false sets
        // SYSTEM_UI_FLAG_VISIBLE, which also clears flags set earlier, such as those from
        // setStatusBarTransparent.
        getWindow().getDecorView().setSystemUiVisibility(immersive ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the given view's window token, so the keyboard closes only if that window holds it.
        if (imm != null && view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Shows an image stored by the sync (a local path) or given by URL. */
    protected void displayStoreImage(String path, ImageView imageView) {
        // Skips loading once the activity is destroyed, because Glide refuses a destroyed
        // activity.
        if (GalreNorUtil.hasValue(path) && imageView != null && !isDestroyed())
            Glide.with(this).load(path).into(imageView);
    }
}
