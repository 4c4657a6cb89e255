/*
 * Runs the settings screen. It fills an info list from the stored login, the device, the app
 * version and the last sync time, and saves the auto upload switch straight to preferences. It
 * also lets the user pick the app language and the survey language, start a manual configuration
 * sync, and ask to delete or reactivate the account. Each handler reads the login again from
 * preferences and calls setLabelsForMultiLanguage after a change, so the screen shows the stored
 * state. Server calls go through sendRequest and the inner Listener, which share pendingRequest
 * and the dashboard's progress indicator.
 */
package com.galrenor.library.views.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.galrenor.library.R;
import com.galrenor.library.adapter.NewSettingsAdapter;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.customlistener.MultiLanguageListener;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.model.AccountSurveyLanguage;
import com.galrenor.library.model.NewSettingsModel;
import com.galrenor.library.req.DeleteAccountReq;
import com.galrenor.library.res.ApiResponse;
import com.galrenor.library.res.Labels;
import com.galrenor.library.res.Languages;
import com.galrenor.library.res.LoginRes;
import com.galrenor.library.res.PostDataRes;
import com.galrenor.library.service.ServiceApiCall;
import com.galrenor.library.service.WebService;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.ExpandableHeightListView;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.LocaleHelper;
import com.galrenor.library.views.DeleteAccountDialog;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.ralvanix.model.dialog.TGAlertDialog;
import com.ralvanix.service.TGIResponseListener;
import com.ralvanix.service.TGResponse;
import com.ralvanix.util.TGAndroidUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings screen: the device and account information rows, auto upload, the app and survey
 * languages, the configuration sync and the deletion (or reactivation) of the account.
 */
public class NewSettingsFragment extends BaseFragment {

    /**
     * Optional; when set, it is told after the app language changes so the host can relabel its
     * own views.
     */
    private MultiLanguageListener multiLanguageListener;
    private ExpandableHeightListView lvSettings;
    private CompoundButton swAutoUpload;
    private View linLanguage, linSurveyLanguage;
    private TextView txtSettingsHeader, txtLanguageTitle, txtLanguage, txtSurveyLanguageTitle, txtSurveyLanguage;
    private TextView txtSyncConfiguration, txtDeleteAccount;
    private Button btnChangeLanguage, btnChangeSurveyLanguage, btnSyncConfiguration, btnDeleteAccount;
    /**
     * Holds only the most recent request sent, so a second send replaces it; Listener.onError
     * hands it to errorMessage.
     */
    private Request<?> pendingRequest;

    public NewSettingsFragment() {
    }

    public void setMultiLanguageListener(MultiLanguageListener multiLanguageListener) {
        this.multiLanguageListener = multiLanguageListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fragment_settings, container, false);
        txtSettingsHeader = view.findViewById(R.id.txtSettingsHeader);
        lvSettings = view.findViewById(R.id.lvSettings);
        swAutoUpload = view.findViewById(R.id.swAutoUpload);
        linLanguage = view.findViewById(R.id.linLanguage);
        txtLanguageTitle = view.findViewById(R.id.txtLanguageTitle);
        txtLanguage = view.findViewById(R.id.txtLanguage);
        btnChangeLanguage = view.findViewById(R.id.btnChangeLanguage);
        linSurveyLanguage = view.findViewById(R.id.linSurveyLanguage);
        txtSurveyLanguageTitle = view.findViewById(R.id.txtSurveyLanguageTitle);
        txtSurveyLanguage = view.findViewById(R.id.txtSurveyLanguage);
        btnChangeSurveyLanguage = view.findViewById(R.id.btnChangeSurveyLanguage);
        txtSyncConfiguration = view.findViewById(R.id.txtSyncConfiguration);
        btnSyncConfiguration = view.findViewById(R.id.btnSyncConfiguration);
        txtDeleteAccount = view.findViewById(R.id.txtDeleteAccount);
        btnDeleteAccount = view.findViewById(R.id.btnDeleteAccount);

        // A missing stored value counts as off. The listener is attached after setChecked, so
        // setting the starting state does not write it back to preferences.
        swAutoUpload.setChecked(Boolean.TRUE.equals(GalreNorSharedPreferences.getAutoUpload()));
        swAutoUpload.setOnCheckedChangeListener((button, isChecked) -> GalreNorSharedPreferences.storeAutoUpload(isChecked));
        btnChangeLanguage.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                chooseAppLanguage();
            }
        });
        btnChangeSurveyLanguage.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                chooseSurveyLanguage();
            }
        });
        btnSyncConfiguration.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                syncConfiguration();
            }
        });
        btnDeleteAccount.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showDeleteAccountDialog();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every click handler and setLabelsForMultiLanguage use dashboardActivity, so it must be
        // set here before the labels are built; a host that is not a DashboardActivity fails this
        // cast.
        dashboardActivity = (DashboardActivity) getActivity();
        setLabelsForMultiLanguage();
        // On tablets the Settings entry in the side panel is marked and the header is shown; on
        // other devices the header keeps its layout visibility.
        if (TGAndroidUtil.isTablet()) {
            dashboardActivity.checkSelectedItemFromPanel(R.id.linSettings);
            txtSettingsHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on start and again after every change made on this screen, rebuilding the five info
     * rows and a new adapter each time. A missing login leaves the user name blank, and no sync
     * time leaves Last synced blank.
     */
    private void setLabelsForMultiLanguage() {
        Labels labels = Labels.instance();
        LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
        Long lastSync = GalreNorSharedPreferences.getLastSyncTimeStamp();
        List<NewSettingsModel> rows = new ArrayList<>();
        rows.add(new NewSettingsModel(labels.getSettingsUsername(), loginRes != null ? loginRes.getUserName() : ""));
        rows.add(new NewSettingsModel(labels.getSettingsDevicename(), Build.MODEL));
        rows.add(new NewSettingsModel(labels.getSettingsDeviceid(), GalreNorUtil.getDeviceUUID(dashboardActivity)));
        rows.add(new NewSettingsModel(labels.getSettingsAppversion(), GalreNorUtil.getAppVersionName(dashboardActivity)));
        rows.add(new NewSettingsModel(labels.getSettingsLastsynced(),
                lastSync != null ? GalreNorUtil.getAppDateTimeFormater().format(new Date(lastSync)) : ""));
        lvSettings.setAdapter(new NewSettingsAdapter(rows, dashboardActivity));
        lvSettings.setExpanded(true);

        txtSettingsHeader.setText(labels.getSettingsSettings());
        swAutoUpload.setText(labels.getSettingsAutoupload());
        // The whole app language block is hidden when LocaleHelper reports no choice between
        // languages.
        linLanguage.setVisibility(LocaleHelper.hasMultiLanguageOptions() ? View.VISIBLE : View.GONE);
        txtLanguageTitle.setText(labels.getSettingsLanguage());
        Languages language = LocaleHelper.getSelectedLanguage(true);
        txtLanguage.setText(language != null ? language.getName() : "");
        btnChangeLanguage.setText(labels.getChangeButtonText());

        List<AccountSurveyLanguage> surveyLanguages = getSurveyLanguages();
        int selected = getSelectedSurveyLanguage(surveyLanguages);
        // With no login the list is empty, so the block is hidden. With exactly one language it is
        // hidden too. A selected index of -1 shows an empty name.
        linSurveyLanguage.setVisibility(surveyLanguages.size() > 1 ? View.VISIBLE : View.GONE);
        txtSurveyLanguageTitle.setText(labels.getSurveyLanguage());
        txtSurveyLanguage.setText(selected >= 0 ? surveyLanguages.get(selected).getText() : "");
        btnChangeSurveyLanguage.setText(labels.getChangeButtonText());

        txtSyncConfiguration.setText(labels.getSettingsBtnSyncconfiguration());
        btnSyncConfiguration.setText(labels.getSyncButtonText());
        // The same row either deletes or reactivates, depending on the flag stored in the login.
        boolean requested = isDeleteAccountRequested();
        txtDeleteAccount.setText(requested ? labels.getReactivateAccount() : labels.getDeleteAccount());
        btnDeleteAccount.setText(requested ? labels.getActivateButtonText() : labels.getDeleteButtonText());
    }

    private void chooseAppLanguage() {
        // names is built parallel to languages, so the dialog index "which" maps back through
        // languages.get(which).
        final List<Languages> languages = LocaleHelper.getLanguageList();
        Languages selected = LocaleHelper.getSelectedLanguage(true);
        String[] names = new String[languages.size()];
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = languages.get(i).getName();
            // The current language is found by comparing locales case-insensitively; if none
            // matches, checked stays -1 and no entry starts checked.
            if (selected != null && languages.get(i).getLocale() != null && languages.get(i).getLocale().equalsIgnoreCase(selected.getLocale()))
                checked = i;
        }
        // A new pick is confirmed with a yes/no alert first; "No" passes a null listener and
        // changes nothing.
        chooseOption(Labels.instance().getSettingsLanguage(), names, checked, (dialog, which) ->
                dashboardActivity.showAlertDialogWithYesNo(false, Labels.instance().getAlertChangeLangMsg(), (d, w) -> {
                    // After the locale is set, the layout direction is set again and the labels
                    // rebuilt before the listener is told.
                    LocaleHelper.setLanguage(languages.get(which));
                    LocaleHelper.initDirection(dashboardActivity);
                    setLabelsForMultiLanguage();
                    if (multiLanguageListener != null)
                        multiLanguageListener.notifyMultiLanguage();
                }, null));
    }

    private void chooseSurveyLanguage() {
        final List<AccountSurveyLanguage> languages = getSurveyLanguages();
        String[] names = new String[languages.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = languages.get(i).getText();
        // The checked index comes from the stored survey language value, and the dialog index
        // again maps straight into languages.
        chooseOption(Labels.instance().getSurveyLanguage(), names, getSelectedSurveyLanguage(languages), (dialog, which) ->
                dashboardActivity.showAlertDialogWithYesNo(false, Labels.instance().getChangeSurveyLangMsg(),
                        (d, w) -> setSurveyLanguage(languages.get(which)), null));
    }

    /** A single-choice list; picking another entry than the checked one calls onChosen. */
    private void chooseOption(String title, String[] names, final int checked, final DialogInterface.OnClickListener onChosen) {
        // The list closes on any tap. Tapping the entry that is already checked does nothing more.
        // For example, with checked 1, a tap on 1 only closes and a tap on 2 calls onChosen with
        // 2. With checked -1, every pick goes on.
        dashboardActivity.show(new AlertDialog.Builder(dashboardActivity).setTitle(title)
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    dialog.dismiss();
                    if (which != checked) onChosen.onClick(dialog, which);
                })
                .setNegativeButton(Labels.instance().getCancel(), null).create());
    }

    /** SET_SURVEY_LANGUAGE, then a sync so the surveys come in the new language. */
    private void setSurveyLanguage(final AccountSurveyLanguage language) {
        // isOnline shows the no-internet alert itself, so nothing is sent and the stored language
        // is unchanged.
        if (!isOnline()) return;
        // Kept as a string because getSelectedSurveyLanguage compares String.valueOf of each
        // language value against this stored string.
        final String value = String.valueOf(language.getValue());
        Map<String, Object> body = new HashMap<>();
        body.put("UserId", GalreNorSharedPreferences.getLoginRes().getUserId());
        body.put("SurveyMultilingualLanguage", value);
        // Listener dismisses this progress on success, on an error reply and on a failed request.
        dashboardActivity.showProgress();
        sendRequest(ServiceApiCall.setSurveyLanguage(new Listener<String>() {
            @Override
            void onDone() {
                // The local login is changed only after the server accepts the change, so a failed
                // request leaves the shown language as it was.
                LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
                loginRes.setSurveyMultilingualLanguage(value);
                storeLoginRes(loginRes);
                setLabelsForMultiLanguage();
                syncConfiguration();
            }
        }, GalreNorUtil.toJson(body)));
    }

    private void syncConfiguration() {
        // Keeps the display awake while the sync runs; SyncProcessFragment.failed clears this flag
        // again.
        dashboardActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dashboardActivity.callSyncProcessFragment(Constants.SYNC_FROM_MANUAL);
    }

    private void showDeleteAccountDialog() {
        // Captured when the dialog opens, so the request, the flipped flag and the success text
        // all follow this one state. The request's first argument is the opposite of it: true when
        // not yet requested, false when reactivating.
        final boolean requested = isDeleteAccountRequested();
        final DeleteAccountDialog dialog = new DeleteAccountDialog(dashboardActivity, requested);
        dialog.setListener(reason -> {
            // The reason dialog is closed before the online check, so going offline leaves only
            // the no-internet alert.
            dialog.dismiss();
            if (!isOnline()) return;
            dashboardActivity.showProgress();
            sendRequest(ServiceApiCall.accountDeleteRequest(new Listener<PostDataRes>() {
                @Override
                void onDone() {
                    LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
                    // The stored flag is flipped only after a successful reply, and the labels are
                    // rebuilt to swap the delete and reactivate texts.
                    loginRes.setDeleteAccountRequested(!requested);
                    storeLoginRes(loginRes);
                    setLabelsForMultiLanguage();
                    dashboardActivity.showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), requested
                            ? Labels.instance().getReactivateAccountSuccessMsg() : Labels.instance().getDeleteAccountSuccessMsg(), Labels.instance().getOk()));
                }
            }, new DeleteAccountReq(!requested, reason)));
        });
        dashboardActivity.show(dialog);
    }

    private boolean isOnline() {
        // Returns false after showing the alert, so callers just stop.
        if (dashboardActivity.isInternetAvailable()) return true;
        dashboardActivity.showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getUploaddataNointernet(), Labels.instance().getOk()));
        return false;
    }

    private void sendRequest(Request<?> request) {
        // Recorded before sending so an error reported during performRequest still finds this
        // request.
        pendingRequest = request;
        WebService.performRequest(request);
    }

    /** The stored login rebuilt from preferences has no font zoom level, so the stored flag is kept. */
    private static void storeLoginRes(LoginRes loginRes) {
        // The flag is read before the login is written so it can be put back afterwards;
        // SyncProcessFragment.storeLoginRes also keeps the stored tokens.
        boolean customFontZoom = GalreNorSharedPreferences.isCustomFontZoomAllowed();
        SyncProcessFragment.storeLoginRes(loginRes);
        GalreNorSharedPreferences.setCustomFontZoomLevelAllowed(customFontZoom);
    }

    private static boolean isDeleteAccountRequested() {
        LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
        // A null flag counts as not requested.
        return loginRes != null && Boolean.TRUE.equals(loginRes.getDeleteAccountRequested());
    }

    private static List<AccountSurveyLanguage> getSurveyLanguages() {
        LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
        // An empty list with no login or no language list, so callers can use size and indexes
        // without null checks.
        return loginRes != null && loginRes.getAccountSurveyLanguagesList() != null
                ? loginRes.getAccountSurveyLanguagesList() : new ArrayList<>();
    }

    /** Index of the account's survey language (LoginRes SurveyMultilingualLanguage holds its Value), or -1. */
    private static int getSelectedSurveyLanguage(List<AccountSurveyLanguage> languages) {
        // The loop condition also stops at once when there is no login, so the result is -1.
        // Example: a language with value 3 gives "3", which matches a stored "3" and returns its
        // index.
        LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
        for (int i = 0; loginRes != null && i < languages.size(); i++)
            if (String.valueOf(languages.get(i).getValue()).equals(loginRes.getSurveyMultilingualLanguage()))
                return i;
        return -1;
    }

    /** Success runs onDone; an error reply is alerted; a 401 refreshes the token and sends it again. */
    private abstract class Listener<T> implements TGIResponseListener<ApiResponse<T>> {
        /**
         * Called on the main thread only for a reply that GalreNorUtil.isSuccess accepts, after
         * the progress is gone.
         */
        abstract void onDone();

        @Override
        public void onSuccessMainThread(ApiResponse<T> response) {
            // Dismissed first so the indicator goes away whether the reply is a success or an
            // error.
            dashboardActivity.dismissProgress();
            if (GalreNorUtil.isSuccess(response)) onDone();
            else dashboardActivity.alertErrorMessage(false, response, null, true, null);
        }

        @Override
        public void onSuccessBackgroundThread(ApiResponse<T> response) {
        }

        @Override
        public void onError(final TGResponse response) {
            // Moved to the main thread because the dialogs and progress must be touched there,
            // whatever thread reported the error.
            dashboardActivity.runOnUiThread(() -> {
                dashboardActivity.dismissProgress();
                dashboardActivity.errorMessage(response, pendingRequest, false, Labels.instance().getSomethinWrong());
            });
        }
    }
}
