/*
 * Shows the dashboard's survey list, lets the user start a new survey or resumes one left in
 * progress, and picks the screen that runs it. onCreateView wires the views and listeners.
 * onActivityCreated then fills the list through loadMasters and tries
 * checkAndLoadIncompleteSurvey. A tap passes through onSurveyItemClicked, onItemClick,
 * openClickedSurvey and checkFilterAndProceed, which check sync, permissions, filters and
 * location. After those checks, jumpToNextActivity records a new answer master and
 * jumpToNextScreen chooses the activity by layout type. SurveySession is the shared state between
 * these steps, along with the bundle, bgAudioQuestion and locationSurvey fields, and every path
 * that stops early turns adapter clicks back on.
 */
package com.galrenor.library.views.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrenor.library.R;
import com.galrenor.library.adapter.DashboardSurveyAdapter;
import com.galrenor.library.constants.ActivityResultListener;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.FilterTable;
import com.galrenor.library.manager.daomodels.ProjectInfo;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SectionsTable;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.manager.daomodels.UserInfo;
import com.galrenor.library.res.Labels;
import com.galrenor.library.res.LoginRes;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.LocationHelper;
import com.galrenor.library.utils.SingleClickListener;
import com.galrenor.library.utils.SurveySession;
import com.galrenor.library.views.BaseActivity;
import com.galrenor.library.views.QuestionDisplayActivity;
import com.galrenor.library.views.QuestionDisplayActivity2;
import com.galrenor.library.views.WelcomeType1;
import com.galrenor.library.views.WelcomeType2;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.ralvanix.application.TGSharedPreferences;
import com.ralvanix.model.dialog.TGAlertDialog;
import com.ralvanix.util.TGAndroidUtil;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class NewSurveyFragment extends BaseFragment {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView rvSurveyItems;
    private DashboardSurveyAdapter surveyListAdapter;
    private TextView txtSurveyHeader;
    private LinearLayout linFooter;
    private TextView txtHowToCreateNewSurvey;
    private TextView txtHowToViewResponses;
    /**
     * Read from preferences in onActivityCreated. Until then the analytics events send -1 as the
     * user id.
     */
    private LoginRes loginRes;
    private LocationHelper locationHelper;
    private BaseActivity baseActivity;
    /**
     * The background-audio question found for the form being opened, or null. Set in
     * checkForBackgroundAudioAndGoAhead and read again in startSurvey.
     */
    private QuestionTable bgAudioQuestion;
    /**
     * Extras for the next activity. Each jumpToNextScreen overload replaces it, and startSurvey
     * adds to it and sends it, so startSurvey needs a jumpToNextScreen call to have run first.
     */
    private Bundle bundle;
    /**
     * The survey waiting on the location check. Both location listeners read this field when they
     * fire, not a value captured at registration.
     */
    private SurveyMasterTable locationSurvey;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        baseActivity = (BaseActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        baseActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container. The fragment manager adds
        // the returned view itself.
        View rootView = inflater.inflate(R.layout.new_fragment_survey_layout, container, false);
        initReference(rootView);
        return rootView;
    }

    private void initReference(View view) {
        txtSurveyHeader = (TextView) view.findViewById(R.id.txtSurveyHeader);
        rvSurveyItems = (RecyclerView) view.findViewById(R.id.rvSurveyItems);
        linFooter = view.findViewById(R.id.linFooter);
        // The help footer appears only when GalreNorSharedPreferences reports the GalreNor
        // flavour. Otherwise it takes no space.
        linFooter.setVisibility(GalreNorSharedPreferences.isGalreNor() ? View.VISIBLE : View.GONE);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        LinearLayout linHowToCreateNewSurvey = view.findViewById(R.id.linHowToCreateNewSurvey);
        LinearLayout linViewSurveyData = view.findViewById(R.id.linViewSurveyData);
        txtHowToCreateNewSurvey = view.findViewById(R.id.txtHowToCreateNewSurvey);
        txtHowToViewResponses = view.findViewById(R.id.txtHowToViewResponses);

        // Logs an analytics event, then opens the help page in a FAQ fragment only when the
        // network is up; otherwise it shows the no-internet alert. Any exception, for example from
        // reading the saved login, is logged rather than thrown.
        linHowToCreateNewSurvey.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                if (GalreNorUtil.getFirebaseAnalytics() != null) {
                    final Bundle bundle = new Bundle();
                    // Falls back to -1 when loginRes has not been loaded yet.
                    bundle.putInt("userId", NewSurveyFragment.this.loginRes != null ? NewSurveyFragment.this.loginRes.getUserId() : -1);
                    GalreNorUtil.getFirebaseAnalytics().logEvent("HowToCreateNewSurveyClicked", bundle);
                }
                try {
                    if (TGAndroidUtil.isNetworkAvailable()) {
                        newFaqFragment(Labels.instance().getHelpHowToCreateNewSuvey(), "" + GalreNorSharedPreferences.getLoginRes().getHowToCreateSurveyUrl());
                    } else {
                        baseActivity.showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getUploaddataNointernet(), Labels.instance().getOk()));
                    }
                } catch (Exception e) {
                    GalreNorUtil.logE("", e);
                }
            }
        });

        // Same flow as the create-survey help link, with its own event name and the view-responses
        // help URL.
        linViewSurveyData.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                if (GalreNorUtil.getFirebaseAnalytics() != null) {
                    final Bundle bundle = new Bundle();
                    bundle.putInt("userId", NewSurveyFragment.this.loginRes != null ? NewSurveyFragment.this.loginRes.getUserId() : -1);
                    GalreNorUtil.getFirebaseAnalytics().logEvent("HowToViewResponsesClicked", bundle);
                }
                try {
                    if (TGAndroidUtil.isNetworkAvailable()) {
                        newFaqFragment(Labels.instance().getHelpHowToViewResponses(), "" + GalreNorSharedPreferences.getLoginRes().getHowToViewResponsesUrl());
                    } else {
                        baseActivity.showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getUploaddataNointernet(), Labels.instance().getOk()));
                    }
                } catch (Exception e) {
                    GalreNorUtil.logE("", e);
                }
            }
        });

        // The spinner is stopped at once because the sync runs in its own fragment and does not
        // report back here. Debug builds ask for confirmation before syncing.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
                if (Constants.IS_DEBUG) {
                    baseActivity.showAlertDialogWithYesNo(false, "Do you wish to Sync Configuration?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onSwipeDown();
                        }
                    }, null);
                } else {
                    onSwipeDown();
                }
            }
        });
    }

    /**
     * Does nothing without internet. Otherwise it keeps the screen on for the duration of the sync
     * and hands over to the activity's sync process fragment.
     */
    private void onSwipeDown() {
        GalreNorUtil.logD("onRefresh called from SwipeRefreshLayout");
        if (baseActivity.isInternetAvailable()) {
            baseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            baseActivity.callSyncProcessFragment(4);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires the host to be a DashboardActivity. dashboardActivity is used by every
        // later step that shows a dialog or starts a survey.
        dashboardActivity = (DashboardActivity) getActivity();
        txtHowToCreateNewSurvey.setText(Labels.instance().getHelpHowToCreateNewSuvey());
        txtHowToViewResponses.setText(Labels.instance().getHelpHowToViewResponses());
        if (Constants.IS_DEBUG) {
            txtHowToCreateNewSurvey.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    GalreNorUtil.logE("onLongClick: Token: " + GalreNorSharedPreferences.getToken());
                    return false;
                }
            });
        }
        loginRes = GalreNorSharedPreferences.getLoginRes();
        // On tablets, the side panel entry for surveys is marked and the header text is set. The
        // header view may be absent from the layout, hence the null check.
        if (TGAndroidUtil.isTablet()) {
            dashboardActivity.checkSelectedItemFromPanel(R.id.linSurveys);
            if (txtSurveyHeader != null)
                txtSurveyHeader.setText(Labels.instance().getSurveysSurveys());
        }
        // The list is built before the resume check. If an in-progress survey is found, its
        // activity is launched on top of the filled list.
        loadMasters();
        checkAndLoadIncompleteSurvey();
    }

    // Resumes the first non-editable survey that was left in progress
    private void checkAndLoadIncompleteSurvey() {
        // Both lists are required. If either query fails or returns nothing, the method returns
        // and no survey is resumed.
        SurveyMasterTable surveyMasterTable = null;
        SurveyAnswerMaster surveyAnswerMaster = null;
        List<SurveyMasterTable> surveyMasters = null;

        try {
            surveyMasters = DatabaseManager.getInstance().getSurveyMasterDataIsNotEditable();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
        if (surveyMasters == null || surveyMasters.size() == 0)
            return;

        List<SurveyAnswerMaster> answerMasters = null;
        try {
            answerMasters = DatabaseManager.getInstance().getAnswerMastersForIsNotEditable();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
        if (answerMasters == null || answerMasters.size() == 0)
            return;

        boolean isfound = false;

        // Walks the surveys in order and, within each, the answers in order, and takes the first
        // answer whose survey id matches a survey whose layout type is not 2. For example, with
        // surveys [id 5 layout 2, id 7 layout 1] and answers for 5 and 7, survey 5 matches but is
        // skipped, and survey 7 with its answer is chosen. The flag stops the outer loop once a
        // pair is found.
        for (SurveyMasterTable masterTable1 : surveyMasters) {
            for (SurveyAnswerMaster answerMaster1 : answerMasters) {
                if (answerMaster1.getSurveyId().equals(masterTable1.getId())) {
                    if (masterTable1.getLayoutType() != 2) {
                        surveyMasterTable = masterTable1;
                        surveyAnswerMaster = answerMaster1;
                        isfound = true;
                        break;
                    }
                }
            }
            if (isfound)
                break;
        }

        if (GalreNorUtil.hasValue(surveyMasterTable) || GalreNorUtil.hasValue(surveyAnswerMaster)) {
            if (!surveyMasterTable.isEditable()) {
                jumpToNextActivity(surveyMasterTable, surveyAnswerMaster);
            }
        }
    }

    /**
     * Restores an existing answer master into SurveySession with form number 1, applies the
     * survey's theme, and loads its sections. The first section drives jumpToNextScreen. With no
     * sections, a no-forms alert is shown instead.
     */
    private void jumpToNextActivity(SurveyMasterTable masterTable, SurveyAnswerMaster answerMaster) {
        GalreNorUtil.logD("aaaa jumpToNextActivity");
        SurveySession.instance().setSurveyMasterTable(masterTable);
        SurveySession.instance().setSurveyAnswerMaster(answerMaster);
        SurveySession.instance().setFormNo(1);
        ThemeManager.getInstance().setTheme1(masterTable.getId());

        List<SectionsTable> sectionsTables = null;

        try {
            sectionsTables = DatabaseManager.getInstance().getSectionsTable(SurveySession.instance().getSurveyMasterTable().getId());
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
        GalreNorUtil.logD("aaaa forms fetched");
        if (GalreNorUtil.hasValue(sectionsTables) && !sectionsTables.isEmpty()) {
            jumpToNextScreen(masterTable, sectionsTables, answerMaster.getSurveyUUID());
        } else {
            dashboardActivity.showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getDashboardAlertMessagenoformsfound(), Labels.instance().getOk()));
        }
    }

    /**
     * Resumes a survey. Questions are copied for the session's form, and then the sequence saved
     * under the answer master's survey UUID is copied, which keeps the earlier question order. A
     * new survey shuffles its questions instead. SQL errors are logged and the launch still goes
     * ahead.
     */
    private void jumpToNextScreen(SurveyMasterTable masterTable, List<SectionsTable> sectionsTables, String surveyUUId) {
        try {
            GalreNorUtil.logD("aaaa jumpToNextScreen start");
            SectionsTable sectionsTable = sectionsTables.get(0);
            SurveySession.instance().setSectionsTable(sectionsTable);
            GalreNorUtil.logD("aaaa jumpToNextScreen before transferQuestions");
            DatabaseManager.getInstance().transferQuestions(SurveySession.instance().getFormId());
            SurveyAnswerMaster answerMaster = SurveySession.instance().getSurveyAnswerMaster();
            GalreNorUtil.logD("aaaa jumpToNextScreen before transferSavedSequence");
            DatabaseManager.getInstance().transferSavedSequence(answerMaster.getSurveyUUID(), SurveySession.instance().getFormId());
            GalreNorUtil.logD("aaaa jumpToNextScreen end");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
        GalreNorUtil.putLog("aaaa SURVEY FORM GUID: " + SurveySession.instance().getFormUUID());

        // The resume path marks the next activity as being in editable mode and not coming from an
        // editable survey; the new-survey path sets only the activity code.
        bundle = new Bundle();
        bundle.putInt(dashboardActivity.getString(R.string.tag_activity_code), 901);
        bundle.putBoolean(dashboardActivity.getString(R.string.str_is_editable_mode), true);
        bundle.putBoolean("IS_FROM_EDITABLE_SURVEY", false);

        // Layout type 1 goes through the background-audio check with isWelcome false, so a resumed
        // survey skips the WelcomeType1 screen. Layout type 2 opens WelcomeType2 when a welcome
        // image exists, or QuestionDisplayActivity2 if not, provided the device is type-2
        // compatible. Any other layout type starts nothing.
        if (masterTable.getLayoutType() == 1) {
            checkForBackgroundAudioAndGoAhead(sectionsTables.get(0).getFormId(), masterTable, false);
        } else if (masterTable.getLayoutType() == 2) {
            if (GalreNorUtil.isType2Compatible()) {
                if (GalreNorUtil.hasValue(masterTable.getWelcomeImagePath())) {
                    bundle.putSerializable("MasterRes", masterTable);
                    bundle.putSerializable("SurveyForm", SurveySession.instance().getSectionsTable());
                    GalreNorUtil.startActivity(dashboardActivity, WelcomeType2.class, bundle);
                } else {
                    GalreNorUtil.startActivity(dashboardActivity, QuestionDisplayActivity2.class, bundle);
                }
            } else {
                dashboardActivity.showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getSurveyAlertMessageForTablet(), Labels.instance().getOk()));
            }
        }
    }

    /**
     * Public, so the list can be rebuilt from outside as well as from onActivityCreated.
     */
    public void loadMasters() {
        GalreNorUtil.logD("NewSurveyFragment loadMasters: ");
        List<SurveyMasterTable> surveyMasters = null;
        try {
            surveyMasters = DatabaseManager.getInstance().getMainSurveyMasterData();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }

        // When no survey masters are available, only a non-cancelable alert with an OK button is
        // shown and the list is left as it was.
        if (!GalreNorUtil.hasValue(surveyMasters)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(dashboardActivity);
            builder.setTitle("");
            builder.setMessage(Labels.instance().getDashboardAlertMessageattentionfordashboard());
            builder.setPositiveButton(Labels.instance().getOk(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(false);
            AlertDialog alert = builder.create();
            if (!alert.isShowing())
                alert.show();
        } else {

            // The adapter receives this fragment and is built only while the fragment is attached
            // to an activity.
            if (GalreNorUtil.hasValue(surveyMasters) && !surveyMasters.isEmpty() && getActivity() != null) {

                surveyListAdapter = new DashboardSurveyAdapter(getActivity(), surveyMasters, this);

                List<SurveyAnswerMaster> answerMasters = null, answerMastersForIncompleteUpload = null;
                try {
                    // The upload and incomplete-upload lists are fetched separately. A failure in
                    // one is logged and only leaves that list off the adapter.
                    answerMasters = DatabaseManager.getInstance().getAnswerMastersForUpload();
                } catch (SQLException e) {
                    GalreNorUtil.logE("", e);
                }

                try {
                    answerMastersForIncompleteUpload = DatabaseManager.getInstance().getAnswerMastersForIncompleteUpload();
                } catch (SQLException e) {
                    GalreNorUtil.logE("", e);
                }

                if (GalreNorUtil.hasValue(answerMasters))
                    surveyListAdapter.setAnswerMasterUploadList(answerMasters);

                if (GalreNorUtil.hasValue(answerMastersForIncompleteUpload))
                    surveyListAdapter.setIncompleteMasterTableList(answerMastersForIncompleteUpload);

                // The adapter is attached only if the RecyclerView exists. Without it the adapter
                // is still kept, so item lookups and setSurveyClickable keep working.
                if (rvSurveyItems != null)
                    rvSurveyItems.setAdapter(surveyListAdapter);
            }
        }
    }

    /**
     * Entry point for a tap on a list row. If the last sync did not succeed, the row is made
     * tappable again and the sync-failed dialog is shown. Negative positions are ignored.
     */
    public void onSurveyItemClicked(final int position) {
        GalreNorUtil.logD("NewSurveyFragment onSurveyItemClicked: ");
        if (!GalreNorSharedPreferences.isSyncSuccess()) {
            if (surveyListAdapter != null)
                surveyListAdapter.setSurveyClickable(true);
            baseActivity.showSyncFailedDialog(5, Labels.instance().getSyncFailed());
        } else {
            if (position >= 0) {
                onItemClick(position);
            }
        }
    }

    /**
     * Starts a fresh survey. setMasterForUploadData must run first: it puts the master into
     * SurveySession, and the section lookup reads the id back from there.
     */
    private void jumpToNextActivity(SurveyMasterTable surveyMasterTable) {
        setMasterForUploadData(surveyMasterTable);
        ThemeManager.getInstance().setTheme1(surveyMasterTable.getId());

        List<SectionsTable> sectionsTables = null;

        try {
            sectionsTables = DatabaseManager.getInstance().getSectionsTable(SurveySession.instance().getSurveyMasterTable().getId());
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }

        if (GalreNorUtil.hasValue(sectionsTables) && !sectionsTables.isEmpty()) {

            // A first section with no questions stops the launch with an alert, after re-enabling
            // the list.
            if (DatabaseManager.getInstance().isQuestionCountIsZero(sectionsTables.get(0))) {
                if (surveyListAdapter != null)
                    surveyListAdapter.setSurveyClickable(true);
                dashboardActivity.showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getZeroQuestions(), Labels.instance().getOk()));
            } else {

                if (GalreNorUtil.getFirebaseAnalytics() != null) {
                    final Bundle bundle = new Bundle();
                    bundle.putInt("userId", loginRes != null ? loginRes.getUserId() : -1);
                    bundle.putInt("SurveyId", surveyMasterTable.getId());
                    GalreNorUtil.getFirebaseAnalytics().logEvent("SurveyItemClicked", bundle);
                }

                // The analytics event is logged only when the survey is actually about to open.
                jumpToNextScreen(surveyMasterTable, sectionsTables);
            }
        } else {
            if (surveyListAdapter != null)
                surveyListAdapter.setSurveyClickable(true);
            dashboardActivity.showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getDashboardAlertMessagenoformsfound(), Labels.instance().getOk()));
        }
    }

    /**
     * Makes the first section current and copies its questions, then randomizes their order, so
     * each new survey can show a different sequence. Extras are reset to just the activity code.
     */
    private void jumpToNextScreen(SurveyMasterTable surveyMasterTable, List<SectionsTable> sectionsTables) {
        SurveySession.instance().getSurveyAnswerMaster();
        SurveySession.instance().setSectionsTable(sectionsTables.get(0));

        try {
            DatabaseManager.getInstance().transferQuestions(sectionsTables.get(0).getFormId());
            DatabaseManager.getInstance().randomizeQuestions(sectionsTables.get(0).getFormId());
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }

        GalreNorUtil.putLog("SURVEY FORM GUID: " + SurveySession.instance().getFormUUID());

        bundle = new Bundle();
        bundle.putInt(dashboardActivity.getString(R.string.tag_activity_code), 901);
        // Layout type 1 passes isWelcome true, so a survey with a welcome image shows WelcomeType1
        // first. Layout type 2 follows the same welcome-image rule as the resume path. On an
        // incompatible device the list is re-enabled before the alert.
        if (surveyMasterTable.getLayoutType() == 1) {
            checkForBackgroundAudioAndGoAhead(sectionsTables.get(0).getFormId(), surveyMasterTable, true);
        } else if (surveyMasterTable.getLayoutType() == 2) {
            if (GalreNorUtil.isType2Compatible()) {
                if (GalreNorUtil.hasValue(surveyMasterTable.getWelcomeImagePath())) {
                    bundle.putSerializable("MasterRes", surveyMasterTable);
                    bundle.putSerializable("SurveyForm", SurveySession.instance().getSectionsTable());
                    GalreNorUtil.startActivity(dashboardActivity, WelcomeType2.class, bundle);
                } else {
                    GalreNorUtil.startActivity(dashboardActivity, QuestionDisplayActivity2.class, bundle);
                }
            } else {
                if (surveyListAdapter != null)
                    surveyListAdapter.setSurveyClickable(true);
                dashboardActivity.showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getSurveyAlertMessageForTablet(), Labels.instance().getOk()));
            }
        }
    }

    /**
     * Only forms that have a background-audio question need the microphone. Without one, the
     * survey starts with recording off. When the permission is missing on API 23 or later, the
     * survey is not started here: the list is re-enabled, and the user sees the rationale dialog,
     * a permission dialog, or the system request with code 10, depending on whether a rationale
     * should be shown and on the stored second-time flag.
     */
    private void checkForBackgroundAudioAndGoAhead(Integer formId, SurveyMasterTable surveyMasterTable, boolean isWelcome) {
        try {
            bgAudioQuestion = DatabaseManager.getInstance().getAudioBackgroundQuestion(formId);
            if (bgAudioQuestion != null) {
                if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(baseActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(baseActivity, Manifest.permission.RECORD_AUDIO)) {
                        if (surveyListAdapter != null)
                            surveyListAdapter.setSurveyClickable(true);
                        // The rationale dialog is skipped while the activity is already waiting on
                        // a permission result, which keeps dialogs from stacking.
                        if (!baseActivity.isWaitingForPermission)
                            baseActivity.permissionAlertDialog(Labels.instance().getDashboardAudioBackgroundPermissionMsg(), false);
                    } else {
                        if (surveyListAdapter != null)
                            surveyListAdapter.setSurveyClickable(true);
                        if (GalreNorSharedPreferences.getSecondTimePermission()) {
                            baseActivity.permissionAlertDialog(Labels.instance().getDashboardAudioBackgroundPermissionMsg(), false);
                        } else {
                            GalreNorSharedPreferences.setSecondTimePermission(false);
                            ActivityCompat.requestPermissions(baseActivity, new String[]{Manifest.permission.RECORD_AUDIO}, 10);
                        }
                    }
                } else {
                    // Reached when the permission is granted, or on API levels below 23 where it
                    // is granted at install.
                    startSurvey(true, surveyMasterTable, isWelcome);
                }
            } else {
                startSurvey(false, surveyMasterTable, isWelcome);
            }
        } catch (Exception e) {
            GalreNorUtil.logE("NewSurveyFragment jumpToNextScreen: ", e);
        }
    }

    /**
     * Public, so it can be called after the permission result, with a null master. In that case
     * the master is taken from SurveySession. It reads the bundle field, so a jumpToNextScreen
     * call must have filled it first.
     */
    public void startSurvey(boolean isAudioRecording, SurveyMasterTable surveyMasterTable, boolean isWelcome) {
        if (surveyMasterTable == null)
            surveyMasterTable = SurveySession.instance().getSurveyMasterTable();
        // A welcome image and isWelcome both true open WelcomeType1 with the master and current
        // section. All other cases open QuestionDisplayActivity directly with the prepared extras.
        if (GalreNorUtil.hasValue(surveyMasterTable.getWelcomeImagePath())) {
            if (isWelcome) {
                bundle.putSerializable("MasterRes", surveyMasterTable);
                bundle.putSerializable("SurveyForm", SurveySession.instance().getSectionsTable());
                GalreNorUtil.startActivity(dashboardActivity, WelcomeType1.class, bundle);
            } else {
                try {
                    if (isAudioRecording && bgAudioQuestion != null)
                        ActivityCompat.checkSelfPermission(dashboardActivity, Manifest.permission.RECORD_AUDIO);
                    GalreNorUtil.startActivity(dashboardActivity, QuestionDisplayActivity.class, bundle);
                } catch (Exception e) {
                    GalreNorUtil.logE("NewSurveyFragment startSurveyWithBackgroundAudio: ", e);
                }
            }
        } else {
            try {
                if (isAudioRecording && bgAudioQuestion != null)
                    ActivityCompat.checkSelfPermission(dashboardActivity, Manifest.permission.RECORD_AUDIO);
                GalreNorUtil.startActivity(dashboardActivity, QuestionDisplayActivity.class, bundle);
            } catch (Exception e) {
                GalreNorUtil.logE("NewSurveyFragment startSurveyWithBackgroundAudio: ", e);
            }

        }
    }

    /**
     * Builds a new answer master for this attempt, with fresh survey and form UUIDs, the start
     * time, the filter column, and the survey and language ids. It then makes the answer master
     * current in SurveySession at form 1 and inserts it into the database.
     */
    private void setMasterForUploadData(SurveyMasterTable surveyMasterTable) {
        SurveySession.instance().setSurveyMasterTable(surveyMasterTable);

        SurveyAnswerMaster answerMaster = new SurveyAnswerMaster();
        try {
            UserInfo userInfo = DatabaseManager.getInstance().getUserInfo();
            ProjectInfo projectInfos = DatabaseManager.getInstance().getProjectInfo();
            // If the user or project query fails or returns null, those fields are left unset and
            // the answer master is still created.
            if (userInfo != null) {
                answerMaster.setUserId(userInfo.getUserId());
                answerMaster.setUserName(userInfo.getLoginName());
            }

            if (projectInfos != null) {
                answerMaster.setProjectLanguageId(projectInfos.getProjectId());
            }
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }

        SurveySession.instance().getSectionsTable();
        answerMaster.setSurveyUUID(GalreNorUtil.getRandomUUID());
        answerMaster.setFormUUID(GalreNorUtil.getRandomUUID());
        answerMaster.setSurveyStartedOn(GalreNorUtil.currentDateTime());
        answerMaster.setFilterColumnId(GalreNorSharedPreferences.getFilterColumnId());
        answerMaster.setSurveyId(surveyMasterTable.getId());
        answerMaster.setLocaleId(surveyMasterTable.getLanguageId());
        GalreNorUtil.logD("NewSurveyFragment setMasterForUploadData: " + answerMaster);
        SurveySession.instance().setSurveyAnswerMaster(answerMaster);
        SurveySession.instance().setFormNo(1);

        // An insert failure is only logged. The session already holds the answer master, so the
        // survey still opens.
        try {
            DatabaseManager.getInstance().insertMasterForUpload(answerMaster);
        } catch (Exception e) {
            GalreNorUtil.logE(e);
        }
    }

    /**
     * Public so the adapter flow can call it. Without storage permission on API 23 or later, it
     * asks with request code 4 and the survey is not opened on this tap.
     */
    public void onItemClick(int position) {
        GalreNorUtil.logD("NewSurveyFragment onItemClick: ");
        if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(dashboardActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(dashboardActivity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
        } else {
            Map<String, String> syncMap = GalreNorSharedPreferences.getSyncMandatory();
            // A non-empty sync-mandatory map blocks the survey. The alert's button re-enables the
            // list and opens the settings screen.
            if (syncMap != null && syncMap.size() > 0) {
                baseActivity.showSyncMandatoryAlert(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (NewSurveyFragment.this.surveyListAdapter != null)
                            surveyListAdapter.setSurveyClickable(true);
                        if (dashboardActivity != null) {
                            dashboardActivity.newSettingsFragment();
                        }
                    }
                });
            } else {
                openClickedSurvey(surveyListAdapter, position);
            }
        }
    }

    /**
     * The adapter argument is the field passed through. getItem must return a value for the
     * position, and a missing item ends the tap silently.
     */
    private void openClickedSurvey(DashboardSurveyAdapter surveyListAdapter, int position) {
        SurveyMasterTable surveyMast = surveyListAdapter.getItem(position);

        if (!GalreNorUtil.hasValue(surveyMast)) {
            GalreNorUtil.logD("openClickedSurvey: surveyMast is null ");
            return;
        }

        checkFilterAndProceed(surveyMast);
    }

    private void checkFilterAndProceed(final SurveyMasterTable surveyMast) {
        // The stored flag is read as an Object and cast. A failed read or cast is logged, and both
        // that case and a null value count as no filter.
        Boolean hasFilter = false;
        try {
            hasFilter = (Boolean) TGSharedPreferences.getObject("userHasFilter");
        } catch (Exception e) {
            GalreNorUtil.logE("NewSurveyFragment checkFilterAndProceed: ", e);
        }
        final Map<String, String> filterMap = GalreNorSharedPreferences.getSelectedFilterValue();

        // A user who has filters but no saved selection must choose one first. On OK, the filter
        // screen opens if first-level filters exist; otherwise a sync is started to fetch them.
        if (hasFilter != null && hasFilter && !GalreNorUtil.hasValue(filterMap)) {
            TGAlertDialog alertDialog = new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getFiltersSelect(), Labels.instance().getOk());
            alertDialog.setOnPositiveCLick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (NewSurveyFragment.this.surveyListAdapter != null)
                        surveyListAdapter.setSurveyClickable(true);
                    List<FilterTable> filterTables = null;
                    try {
                        filterTables = DatabaseManager.getInstance().getFirstLevelFilters();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    if (filterTables != null && !filterTables.isEmpty()) {
                        if (dashboardActivity != null) {
                            dashboardActivity.newFilterFragment();
                        }
                    } else {
                        if (baseActivity != null) {
                            baseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            baseActivity.callSyncProcessFragment(4);
                        }
                    }
                }
            });
            baseActivity.showAlertDialog(alertDialog);
        } else {

            // Surveys that capture background location wait for the location check. The survey
            // opens only if the check passes or location is not mandatory.
            if (surveyMast.isBackgroundLocationCapture()) {
                locationSurvey = surveyMast;
                if (locationHelper == null) {
                    // A progress dialog covers the wait. Both the activity-result listener and the
                    // helper callback dismiss it before deciding.
                    baseActivity.showLoadingProgress();
                    baseActivity.setActivityResultListener(new ActivityResultListener() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            baseActivity.dismissLoadingProgress();
                            // Only results with request code 10 are handled here. A non-mandatory
                            // location opens the survey whatever the result code is.
                            if (requestCode == 10) {
                                if (!locationSurvey.isCaptureLocationMandatory() || resultCode == Activity.RESULT_OK) {
                                    jumpToNextActivity(locationSurvey);
                                }
                            }
                        }
                    });
                    locationHelper = LocationHelper.init(baseActivity, new LocationHelper.LocationHelperListener() {
                        @Override
                        public void isLocationFetchable(boolean isLocationFetchable) {
                            baseActivity.dismissLoadingProgress();
                            if (!locationSurvey.isCaptureLocationMandatory() || isLocationFetchable) {
                                jumpToNextActivity(locationSurvey);
                            }
                        }
                    });
                } else {
                    // The helper is created once. Later clicks only resume it, and the listeners
                    // open the survey most recently tapped.
                    locationHelper.activityResumed();
                }
            } else {
                // Surveys without background location open straight away.
                jumpToNextActivity(surveyMast);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (surveyListAdapter != null)
            surveyListAdapter.setSurveyClickable(true);
    }

    /**
     * Applies the given visibility constant (VISIBLE, INVISIBLE or GONE) to the whole group.
     */
    private void setViewStatus(ViewGroup viewGroup, int status) {
        viewGroup.setVisibility(status);
    }
}
