/*
 * Runs the data-upload screen. The fragment fills labels and the stored upload history, then
 * starts an upload once the activity is created. uploadProcess checks connectivity first. When
 * online, it sends device info if a shared-preference flag marks it pending, then hands off to the
 * UploadDataProcess singleton and registers itself as a listener. Progress, failure, finish and
 * no-data callbacks are posted to a Handler before they touch views. failedCount is shared between
 * those callbacks: the latest progress report sets it, and later callbacks read it to decide
 * between the success message and the retry panel.
 */
package com.galrenor.library.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.google.gson.Gson;
import com.galrenor.library.R;
import com.galrenor.library.adapter.UploadDataHistoryAdapter;
import com.galrenor.library.customlistener.UploadProcessListener;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.manager.daomodels.UploadDataHistory;
import com.galrenor.library.manager.daomodels.UserInfo;
import com.galrenor.library.model.ErrorData;
import com.galrenor.library.req.GalreNorRequest;
import com.galrenor.library.res.ApiResponse;
import com.galrenor.library.res.Labels;
import com.galrenor.library.service.ServiceApiCall;
import com.galrenor.library.service.UploadDataProcess;
import com.galrenor.library.service.WebService;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GlideApp;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.ralvanix.application.TGApplication;
import com.ralvanix.model.dialog.TGProgressDialog;
import com.ralvanix.service.TGIResponseListener;
import com.ralvanix.service.TGParams;
import com.ralvanix.service.TGResponse;
import com.ralvanix.util.TGAndroidUtil;

import java.sql.SQLException;
import java.util.List;

/**
 * Implements UploadProcessListener so the shared upload process can report start, progress,
 * failure, completion and empty-data events back to this screen.
 */
public class UploadDataFragment extends BaseFragment implements UploadProcessListener {

    /**
     * txtUploadDataHeader is looked up only when TGAndroidUtil.isTablet() is true, and is used
     * only under the same check.
     */
    private TextView txtUsername, txtDesc, txtFailedCount, txtUploadDataHeader, txtFailedDesc,
            txtPending, txtFailed, txtDate, txtPendingCount, txtUploadedData;
    private ListView listViewDataHistory;
    private Button btnFailedRetry;
    /**
     * Created when the fragment is constructed, so it is bound to that thread's looper; every view
     * change from the listener callbacks except uploadProcessStart is posted here.
     */
    private final Handler syncProcessHandler = new Handler();
    private LinearLayout linUploadLog, linFailedDesc,linUploadDataHistory;
    /**
     * Kept in a field so the error callback can hand the same request object to errorMessage.
     */
    private GalreNorRequest updateDeviceInfoRequest;
    /**
     * Failed count from the most recent updatedCount call; it stays 0 until one arrives, which
     * makes uploadProcessFinish take the success branch.
     */
    private int failedCount = 0;
    private ImageView imgLoading, imgGifView;
    private UploadDataHistoryAdapter uploadDataHistoryAdapter;

    /**
     * Both onAttach overloads cast the host to DashboardActivity, so hosting this fragment in any
     * other activity throws ClassCastException; the Activity form covers platform versions that
     * call only that overload.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        dashboardActivity = (DashboardActivity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        dashboardActivity = (DashboardActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.new_fragment_upload_data, container, false);
        initReference(v);
        return v;
    }

    private void initReference(View view) {
        txtDesc = (TextView) view.findViewById(R.id.txtDescription);
        LinearLayout linUploadDetail = (LinearLayout) view.findViewById(R.id.linUploadDetail);
        txtFailedCount = (TextView) view.findViewById(R.id.txtFailedCount);
        linUploadLog = (LinearLayout) view.findViewById(R.id.linUploadLog);
        imgLoading = (ImageView) view.findViewById(R.id.imgLoading);
        listViewDataHistory = (ListView) view.findViewById(R.id.listViewDataHistory);
        txtPendingCount = (TextView) view.findViewById(R.id.txtPendingCount);
        linFailedDesc = (LinearLayout) view.findViewById(R.id.linFailedDesc);
        txtFailedDesc = (TextView) view.findViewById(R.id.txtFailedDesc);
        btnFailedRetry = (Button) view.findViewById(R.id.btnFailedRetry);
        imgGifView = (ImageView) view.findViewById(R.id.imgGifView);
        linUploadDataHistory = (LinearLayout) view.findViewById(R.id.linUploadDataHistory);
        txtPending = (TextView) view.findViewById(R.id.txtPending);
        txtFailed = (TextView) view.findViewById(R.id.txtFailed);
        txtDate = (TextView) view.findViewById(R.id.txtDate);
        txtUploadedData=(TextView)view.findViewById(R.id.txtUploadedData);
        // A failure to load the animation is only logged, so the screen still works without the
        // GIF.
        try {
            // Loading the gif
            GlideApp.with(dashboardActivity).load("file:///android_asset/gif/uploading.gif").into(new ImageViewTarget<Drawable>(imgGifView) {
                @Override
                protected void setResource(Drawable resource) {
                    imgGifView.setImageDrawable(resource);
                }
            });

        } catch (Exception ex) {
            GalreNorUtil.logE("", ex);
        }

        if (TGAndroidUtil.isTablet()) {
            txtUploadDataHeader = (TextView) view.findViewById(R.id.txtUploadDataHeader);
        }
        txtUsername = (TextView) view.findViewById(R.id.txtToolbarUsername);
        // Retry reruns the full uploadProcess path, including the connectivity and pending
        // device-info checks, not just the upload.
        btnFailedRetry.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                uploadProcess();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reassigns the activity reference from getActivity() so it is current before labels and
        // the upload start.
        dashboardActivity = (DashboardActivity) getActivity();
        setMultilanguageLabels();
        // Clears earlier failure-log rows so that this run's entries from uploadProcessFinish
        // stand alone.
        linUploadLog.removeAllViews();
        try {
            List<UploadDataHistory> uploadDataHistoryList = DatabaseManager.getInstance().getUploadDataHistory();
            // An empty history list hides the section; the adapter is still built so updatedCount
            // can later swap in fresh rows and show it.
            if (uploadDataHistoryList!=null&&uploadDataHistoryList.isEmpty()) {
                linUploadDataHistory.setVisibility(View.GONE);
            }else {
                linUploadDataHistory.setVisibility(View.VISIBLE);
            }
            uploadDataHistoryAdapter=new UploadDataHistoryAdapter(dashboardActivity,uploadDataHistoryList);
            listViewDataHistory.setAdapter(uploadDataHistoryAdapter);
        } catch (SQLException ex) {
            GalreNorUtil.logE("", ex);
        }
        if (TGAndroidUtil.isTablet()) {
            dashboardActivity.checkSelectedItemFromPanel(R.id.linUploadData);
            txtUploadDataHeader.setText(Labels.instance().getUploaddataUploaddata());
        }
        // uploadProcess runs last, after labels, the history and the toolbar are set up, because
        // its callbacks write into those views.
        showUsernameInToolbar();
        dashboardActivity.appVersionCheckListener();
        uploadProcess();
    }

    /**
     * txtUsername is null when the inflated layout has no toolbar username view, so the lookup is
     * skipped.
     */
    private void showUsernameInToolbar() {
        if (txtUsername != null) {
            try {
                UserInfo userInfo = DatabaseManager.getInstance().getUserInfo();
                if (userInfo != null && userInfo.getLoginName() != null) {
                    txtUsername.setText(userInfo.getLoginName());
                }
            } catch (Exception ex) {
                GalreNorUtil.logE("User Info ", ex);
            }
        }
    }

    private void setMultilanguageLabels() {
        txtPending.setText(Labels.instance().getPending());
        txtFailed.setText(Labels.instance().getUploaddataFailed());
        txtDate.setText(Labels.instance().getUploadedDate());
        txtUploadedData.setText(Labels.instance().getUploadedData());
        txtFailedDesc.setText(Labels.instance().getDataFailedUploaded());
        btnFailedRetry.setText(Labels.instance().getRetry());
    }

    /**
     * Hides the failure panel first, so a retry starts with it hidden. When online, it goes either
     * to device info or straight to the upload. When offline, it shows stored counts and a
     * no-internet message instead.
     */
    private void uploadProcess() {
        linFailedDesc.setVisibility(View.GONE);
        if (dashboardActivity.isInternetAvailable()) {
            if (GalreNorSharedPreferences.isUpdateDataInfoPending()) {
                updateDeviceInfo();
            } else {
                startUploadProcess();
            }
        } else {
            try {

                // Runs before the pending count is read, so the count reflects the flag update.
                DatabaseManager.getInstance().updateIsFailedFlagForAllRecords(false);

                long count = DatabaseManager.getInstance().getPendingAnswerMastersForUploadCount();
                // A count of 3 shows "3"; a count of 0 leaves whatever pending text is already
                // displayed.
                if (count > 0) {
                    txtPendingCount.setText(String.valueOf(count));
                }
                txtFailedCount.setText("0");
            } catch (SQLException ex) {
                GalreNorUtil.logE("", ex);
            }
            txtDesc.setTextColor(dashboardActivity.getResources().getColor(R.color.black));
            txtDesc.setText(Labels.instance().getUploaddataNointernet());
            txtDesc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends device info before any upload. On success, it clears the pending flag and continues to
     * startUploadProcess. On error, it shows a message and stops with the flag still set, so the
     * next uploadProcess call sends device info again.
     */
    private void updateDeviceInfo() {
        TGParams params = new TGParams();
        try {
            // The "" + prefix turns a null user name into the text "null". If getting the login
            // response throws, the error is logged and the request goes out without UserName.
            params.putParam("UserName", "" + GalreNorSharedPreferences.getLoginRes().getUserName());
        } catch (Exception ex) {
            GalreNorUtil.logE("", ex);
        }
        GalreNorUtil.setCommonParams(params, true);
        dashboardActivity.showProgressDialog(new TGProgressDialog("", Labels.instance().getPleasewait()));
        // Logs the full parameter map, including the common parameters added just above.
        GalreNorUtil.putLog("updateDeviceInfo: " + params.getParams().toString());
        this.updateDeviceInfoRequest = ServiceApiCall.updateDeviceInfoRequest(new TGIResponseListener<ApiResponse<String>>() {
            @Override
            public void onSuccessMainThread(ApiResponse<String> response) {
                dashboardActivity.dismissProgressDialog();
                GalreNorSharedPreferences.setIsUpdateDataInfoPending(false);
                GalreNorUtil.putLog("UpdateDeviceInfo Main: " + response.getNetworkResponse());
                startUploadProcess();

            }

            @Override
            public void onError(TGResponse tgResponse) {
                GalreNorUtil.putLog("contactUsResponse Error: " + tgResponse.getError().getMessage());
                dashboardActivity.dismissProgressDialog();
                if (dashboardActivity != null) {
                    dashboardActivity.errorMessage(tgResponse, updateDeviceInfoRequest, false, Labels.instance().getErrorRequestFailed());
                }
            }

            @Override
            public void onSuccessBackgroundThread(ApiResponse<String> apiResponse) {
                // Nothing to process in background thread
            }
        }, params);
        WebService.performRequest(this.updateDeviceInfoRequest);
    }

    /**
     * Registers the listener before checking isUploading, so a run already in progress keeps
     * reporting here. In that case the current totals are pushed at once through updatedCount, so
     * the counts appear without waiting for the next progress report.
     */
    private void startUploadProcess() {
        UploadDataProcess.getInstance().addUploadProcessListener(this);
        if (!UploadDataProcess.getInstance().isUploading()) {
            UploadDataProcess.getInstance().uploadCollectedData();
        } else {
            GalreNorUtil.logD("failed count : " + UploadDataProcess.getInstance().getFailedCount());

            updatedCount(UploadDataProcess.getInstance().getTotal(),
                    UploadDataProcess.getInstance().getUploadedCount(),
                    UploadDataProcess.getInstance().getFailedCount());
        }
    }

    @Override
    public void uploadProcessStart() {
        // Unlike the other callbacks, this one is not posted to the Handler; it runs on the
        // caller's thread, and it skips the views when the activity is finishing or the fragment
        // is hidden.
        if (!dashboardActivity.isFinishing() && isVisible()) {
            imgGifView.setVisibility(View.VISIBLE);
            imgLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void updatedCount(final int total, int uploaded, final int failed) {
        syncProcessHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stored even when the fragment is not visible, so the later failure and finish
                // callbacks still see the latest value.
                failedCount = failed;
                if (isVisible()) {
                    imgGifView.setVisibility(View.VISIBLE);
                    imgLoading.setVisibility(View.GONE);
                    txtFailedCount.setText(String.valueOf(failed));
                    // The pending field shows the total, for example total 5 and failed 1 display
                    // as "5" and "1".
                    txtPendingCount.setText(String.valueOf(total));
                    try {
                        List<UploadDataHistory> uploadDataHistoryList=DatabaseManager.getInstance().getUploadDataHistory();
                        // The history is read again and the list is refreshed only when rows
                        // exist; otherwise the section is hidden.
                        if (uploadDataHistoryList!=null&&!uploadDataHistoryList.isEmpty()){
                            uploadDataHistoryAdapter.setUploadDataHistoryList(DatabaseManager.getInstance().getUploadDataHistory());
                            uploadDataHistoryAdapter.notifyDataSetChanged();
                            linUploadDataHistory.setVisibility(View.VISIBLE);
                        }else {
                            linUploadDataHistory.setVisibility(View.GONE);
                        }
                    } catch (SQLException ex) {
                        GalreNorUtil.logE("", ex);
                    }
                }
            }
        });
    }

    @Override
    public void uploadProcessFailed(final TGResponse tgResponse, final String userName) {
        syncProcessHandler.post(new Runnable() {
            @Override
            public void run() {
                // Failure swaps the uploading GIF back to the static image.
                imgLoading.setVisibility(View.VISIBLE);
                imgGifView.setVisibility(View.GONE);
                if (tgResponse != null) {
                    parseString(tgResponse.getNetworkResponse());
                }

                // The retry panel appears only if the last progress report had failures.
                if (failedCount > 0) {
                    linFailedDesc.setVisibility(View.VISIBLE);
                }

                // The alert is skipped when no response came with the failure.
                if (tgResponse != null) {
                    dashboardActivity.alertErrorMessage(false, tgResponse, userName, true, Labels.instance().getErrorRequestFailed());
                }
            }
        });
    }

    /**
     * Gson returns null for null input, and any parse exception also yields null, so callers must
     * handle a null ErrorData.
     */
    public ErrorData parseString(String jsonString) {
        ErrorData networkResponseData;
        try {
            Gson gson = new Gson();
            networkResponseData = gson.fromJson(jsonString, ErrorData.class);
        } catch (Exception e) {
            networkResponseData = null;
        }
        return networkResponseData;
    }

    @Override
    public void uploadProcessFinish(final List<String> failureLogs) {

        syncProcessHandler.post(new Runnable() {
            @Override
            public void run() {
                GalreNorUtil.logD("upload process finish");
                // Each line is added through addTextViewToLog, which posts another runnable, so
                // the log rows appear after this runnable ends, in list order.
                for (String failureLog : failureLogs) {
                    addTextViewToLog(failureLog);
                }
                txtPendingCount.setText("0");

                // The success message and the app version check run only when the last reported
                // failed count is 0; otherwise the retry panel is shown.
                if (failedCount == 0) {
                    linFailedDesc.setVisibility(View.GONE);
                    txtDesc.setTextColor(dashboardActivity.getResources().getColor(R.color.colorPrimary));
                    txtDesc.setText(Labels.instance().getUploadedDataSuccessfully());
                    txtFailedCount.setText("0");
                    txtDesc.setVisibility(View.VISIBLE);
                    dashboardActivity.checkAppVersion(dashboardActivity);
                } else {
                    linFailedDesc.setVisibility(View.VISIBLE);
                }
                imgLoading.setVisibility(View.VISIBLE);
                imgGifView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void uploadProcessNoRecords() {
        syncProcessHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isVisible()) {
                    txtDesc.setTextColor(dashboardActivity.getResources().getColor(R.color.black));
                    txtDesc.setText(Labels.instance().getUploaddataNodata());
                    txtDesc.setVisibility(View.VISIBLE);
                    imgLoading.setVisibility(View.VISIBLE);
                    imgGifView.setVisibility(View.GONE);
                    txtPendingCount.setText("0");
                }
            }
        });
    }

    /**
     * Builds one black, medium-appearance row per log entry using the application context.
     * setTextAppearance(int) exists only from API 23 (M), so older devices use the overload that
     * takes a Context.
     */
    private void addTextViewToLog(final String log) {
        syncProcessHandler.post(new Runnable() {
            @Override
            public void run() {
                final TextView textView = new TextView(TGApplication.getContext());
                textView.setText(log + "\n");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    textView.setTextAppearance(android.R.style.TextAppearance_Medium);
                } else {
                    textView.setTextAppearance(dashboardActivity, android.R.style.TextAppearance_Medium);
                }
                textView.setTextColor(Color.BLACK);
                linUploadLog.addView(textView);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the views are torn down, so the shared process stops queuing new
        // updates for this fragment; runnables already posted can still run afterwards.
        UploadDataProcess.getInstance().removeUploadProcessListener(UploadDataFragment.this);
        super.onDestroyView();
    }
}
