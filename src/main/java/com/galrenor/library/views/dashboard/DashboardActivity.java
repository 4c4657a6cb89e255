/*
 * Hosts the dashboard and swaps one content fragment at a time into the frame container, with a
 * drawer menu on phones and a panel of clickable rows on tablets. initView reads the launch
 * extras, builds the chrome for the device type, records Crashlytics keys and may ask for location
 * permission. Unless the launch came from login or carried type "2", onResume then calls
 * setCurrentScreen, which opens the filter chooser, the survey list or an incomplete survey. Most
 * fragment methods replace the frame and push a back-stack entry unless the top entry already has
 * the same tag, and onBackPressed reads that stack to restore toolbar titles. The fields isFilter,
 * isChooseFilterScreen and drawerId carry state between these steps, while a version check, an FCM
 * token registration and a foreground listener can put dialogs on top.
 */
package com.galrenor.library.views.dashboard;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galrenor.library.R;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.customlistener.MultiLanguageListener;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.manager.daomodels.FilterLevel;
import com.galrenor.library.manager.daomodels.FilterTable;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.manager.daomodels.UserInfo;
import com.galrenor.library.model.GalreNorAlertModel;
import com.galrenor.library.model.Project;
import com.galrenor.library.req.GalreNorRequest;
import com.galrenor.library.res.ApiResponse;
import com.galrenor.library.res.AppVersionCheckRes;
import com.galrenor.library.res.Labels;
import com.galrenor.library.res.LoginRes;
import com.galrenor.library.service.ServiceApiCall;
import com.galrenor.library.service.WebService;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.Foreground;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.LocationTracker;
import com.galrenor.library.views.BaseActivity;
import com.galrenor.library.views.fragments.ExportFragment;
import com.galrenor.library.views.fragments.InCompleteSurveyFragment;
import com.galrenor.library.views.fragments.NewContactUsFragment;
import com.galrenor.library.views.fragments.NewFilterFragment;
import com.galrenor.library.views.fragments.NewHelpFragment;
import com.galrenor.library.views.fragments.NewSettingsFragment;
import com.galrenor.library.views.fragments.NewSurveyFragment;
import com.galrenor.library.views.fragments.UploadDataFragment;
import com.pelrofen.openapilib.OpenApi;
import com.ralvanix.model.dialog.TGAlertDialog;
import com.ralvanix.service.TGIResponseListener;
import com.ralvanix.service.TGParams;
import com.ralvanix.service.TGResponse;
import com.ralvanix.util.TGAndroidUtil;
import com.ralvanix.util.TGUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements MultiLanguageListener so that NewSettingsFragment, which is given this activity in
 * newSettingsFragment, can call notifyMultiLanguage and relabel the panel or drawer after the
 * language changes.
 */
public class DashboardActivity extends BaseActivity implements MultiLanguageListener {

    /**
     * Threshold for GettingLocation's wait loop: while either coordinate is below 0.0000001, the
     * task treats the tracker as having no position yet.
     */
    private final double epsilon = 0.0000001;
    private DrawerLayout drawerLayout;
    private LocationTracker locationTracker;
    /**
     * Holds the drawer item picked while the drawer is open. onDrawerClosed hands it to
     * displaySelectedScreen and resets it to 0, so 0 means no navigation is pending.
     */
    private int drawerId = 0;
    /**
     * Loaded from the IsFilter extra on every onResume. When it is true, filter levels exist and
     * no single default filter applies, the filter screen is shown first and the phone drawer is
     * locked closed.
     */
    private boolean isFilter = false;
    /**
     * One-shot flag: the next newFilterFragment call passes it to the fragment and clears it. Only
     * the two setCurrentScreen branches set it.
     */
    private boolean isChooseFilterScreen = false;
    private NavigationView navView;
    private TextView txtUserName, txtCompanyName;
    private LinearLayout linLeftPanel, linUploadData, linSurveys, linFilters, linSettings, linFaq, linContactUs, linLogout, linExport;
    private FrameLayout frameLayout;
    /**
     * Kept so that onSyncAlertOkClicked can call loadMasters on the survey list currently on
     * screen. It is replaced each time newSurveyFragment runs.
     */
    private NewSurveyFragment newSurveyFragment;
    private GalreNorRequest registerFCMTokenRequest;
    /**
     * Built once by appVersionCheckListener during initView and reused by every checkAppVersion
     * call, so it must exist before the first version check.
     */
    private TGIResponseListener<ApiResponse<AppVersionCheckRes>> appVersionCheckListener;
    /**
     * The request objects are kept so their listeners can pass them to errorMessage together with
     * the failed response.
     */
    private GalreNorRequest appVersionCheckRequest, logoutRequest;
    /**
     * Holds the parameters of the latest version check; requestRegisterFCMToken builds its own
     * local TGParams instead.
     */
    private TGParams params;

    public boolean isFilter() {
        return isFilter;
    }

    public void setFilter(boolean filter) {
        isFilter = filter;
    }

    /**
     * Replaces the shared static openApi with an instance built from the license key. initView
     * calls it only when userInfo has a value, so without one the previous instance stays.
     */
    private static void setOpenAPI(String licenseKey) {
        openApi = OpenApi.instance(licenseKey);

    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Override
    protected void setContentView() {
        // The layout must be set before initView looks up views, because every findViewById there
        // depends on it.
        setContentView(R.layout.activity_new_dashboard);
        // Logs the dimen_info string resolved for the current configuration, which helps tell
        // which resource set the device picked.
        GalreNorUtil.logE("DashboardActivity dimen Category: " + getResources().getString(R.string.dimen_info));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        GalreNorUtil.logD("Dashboard -->> init view");
        // With no extras neither branch runs. Any extras bundle that lacks isFromLogin leads to
        // the refresh-token check and the sync-failed dialog.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("isFromLogin")) {
                // The screen is kept on while the sync started from login runs;
                // onSyncAlertOkClicked clears this flag when the user confirms the result.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                isFromLogin = bundle.getBoolean("isFromLogin");
                callSyncProcessFragment(6);
            } else {
                checkRefreshTokenFromPreference();
                showSyncFailedDialog(5, Labels.instance().getSyncFailed());
            }
        }
        // Only the phone layout carries a toolbar. On tablets these fields stay null, which is why
        // every toolbar or txtUsername use elsewhere sits behind a !isTablet check.
        if (!TGAndroidUtil.isTablet()) {
            toolbar = findViewById(R.id.toolbar);
            txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
            txtUsername = findViewById(R.id.txtToolbarUsername);
        }

        invalidateOptionsMenu();
        // Registered here and removed in onDestroy. The two calls must stay paired or the listener
        // keeps a reference to a destroyed activity.
        Foreground.get().addListener(foregroundListener);
        // Must run before onResume can reach checkAppVersion through setCurrentScreen; otherwise
        // the request would be built with a null listener.
        appVersionCheckListener();
        GalreNorUtil.createNotificationChannel(getApplicationContext(), getString(R.string.app_name), getString(R.string.app_name), null, NotificationManager.IMPORTANCE_HIGH);
        if (GalreNorUtil.hasValue(userInfo)) {
            setOpenAPI(userInfo.getCamCardLicenseKey());
        }
        // Fetched before the device branch because setCurrentScreenForTablet later resizes this
        // frame through its layout weight.
        frameLayout = findViewById(R.id.frame);
        if (TGAndroidUtil.isTablet()) {
            initViewForTablet();
        } else {
            initViewForMobile();
        }

        try {
            // Everything in this try shares one catch. If clearing the question table throws, the
            // Crashlytics keys and the location request below are skipped and only a log line
            // remains.
            DatabaseManager.getInstance().emptyQuestionTable();

            LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
            // Crash keys are attached only outside debug builds, so when they are set the
            // Environment key below always evaluates to "release".
            if(!Constants.IS_DEBUG){
                if (loginRes != null) {
                    // Set user ID
                    FirebaseCrashlytics.getInstance().setUserId(String.valueOf(loginRes.getAccountId()));

                    FirebaseCrashlytics.getInstance().setCustomKey("Username", loginRes.getUserName());
                    FirebaseCrashlytics.getInstance().setCustomKey("DeviceId", GalreNorUtil.getDeviceUUID(DashboardActivity.this));
                    // Set environment
                    FirebaseCrashlytics.getInstance().setCustomKey("Environment", Constants.IS_DEBUG ? "debug" : "release");
                }
            }
            // Permission is requested only when the account enables location and neither fine nor
            // coarse access is granted yet. The result returns to onRequestPermissionsResult under
            // request code 1, which checks only the first entry, here coarse location.
            if (loginRes!=null&& loginRes.getEnableLocation()) {
                setIsLocationMandatoryAccount(loginRes.getEnableLocation());
               if(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                       PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                       !=
                               PackageManager.PERMISSION_GRANTED){
                   ActivityCompat.requestPermissions(this, new String[]{
                                   Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                           1);
                }
            }

        } catch (Exception ex) {
            GalreNorUtil.logE("", ex);
        }
        String fcmType = getIntent().getStringExtra("type");
        GalreNorUtil.logD("DashboardActivity FirebaseGo setCurrentScreen: Type: " + fcmType);
        // Notification type "3" opens Contact Us on phones and "2" opens Settings. The 200 ms
        // delay lets the first fragment transaction made during initialization run first, so this
        // screen ends up on top. On tablets each type clicks its panel row.
        if ("3".equals(fcmType)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (TGAndroidUtil.isTablet()) {
                        if (findViewById(R.id.linContactUs)!=null){
                            findViewById(R.id.linContactUs).performClick();
                        }
                    } else {
                        newContactUsFragment();
                    }
                }
            }, 200);
        }
        // This is a separate if, not an else-if of the "3" check, so type "1" reaches the alert
        // branch below only when the type is not "2".
        if ("2".equals(fcmType)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (TGAndroidUtil.isTablet()) {
                        if (findViewById(R.id.linSettings)!=null){
                            findViewById(R.id.linSettings).performClick();
                        }

                    } else {
                        // drawerId keeps this value until the drawer next closes, at which point
                        // onDrawerClosed passes it to displaySelectedScreen and resets it to 0.
                        drawerId = R.id.nav_settings;
                        newSettingsFragment();
                    }
                }
            }, 200);
        } else if ("1".equals(fcmType)) {
            // Concatenating "" turns a missing Message extra into the text "null" rather than
            // passing a null message to the dialog.
            showAlertDialog(new TGAlertDialog(getIntent().getStringExtra("title"), getIntent().getStringExtra("Message") + "", Labels.instance().getOk()));
        }
    }
    /**
     * Sets up the phone toolbar. The drawer toggle's own indicator is disabled in
     * setActionBarDrawerToggle, so the ic_menu icon and its click handler set here are what open
     * the drawer. The demo menu entry follows isDemoVersion.
     */
    private void showToolbarForMobile(String title) {
        toolbar.setTitle(title);
        setActionBarDrawerToggle(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_menu));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDrawerLayout().openDrawer(GravityCompat.START);
            }
        });
        txtToolbarTitle.setText(title);
        hideOrShowDemoVersion(isDemoVersion());
    }

    /**
     * When no refresh token is stored, shows a non-cancellable alert whose only button logs out
     * and finishes the activity, so the user cannot stay on the dashboard.
     */
    private void checkRefreshTokenFromPreference() {
        if (!GalreNorUtil.hasValue(GalreNorSharedPreferences.getRefreshToken())) {
            TGAlertDialog alertDialog = new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getSecurityUpdate(),
                    Labels.instance().getOk());
            alertDialog.setOnPositiveCLick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    performLogout(DashboardActivity.this);
                    finish();
                }
            });
            alertDialog.setCancellable(false);
            showAlertDialog(alertDialog);
        }
    }

    private void initViewForMobile() {
        navView = findViewById(R.id.nav_view);
        if (navView != null) {
            // Selecting an item only records its id and closes the drawer. The screen change
            // itself happens in onDrawerClosed once the drawer has finished closing.
            navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {
                    // Returning false leaves the demo entry unselected and skips setting drawerId,
                    // so tapping it never navigates anywhere.
                    if (menuItem.getItemId() == R.id.nav_demoversion) {
                        return false;
                    }
                    if (menuItem.isChecked())
                        menuItem.setChecked(false);
                    else
                        menuItem.setChecked(true);
                    //Closing drawer on item click
                    drawerLayout.closeDrawers();
                    drawerId = menuItem.getItemId();
                    return true;
                }
            });

            //show header view
            View navHeader = navView.getHeaderView(0);
            // Header view 0 holds the name and company text views that populateDrawer fills.
            txtUserName = navHeader.findViewById(R.id.txtName);
            txtCompanyName = navHeader.findViewById(R.id.txtCompanyTitle);
        }
        // Must be assigned before showToolbarForMobile, whose setActionBarDrawerToggle attaches a
        // listener to this layout.
        drawerLayout = findViewById(R.id.drawer_layout);

        populateDrawer();
        setMultilanguageMenuLabels();
        showToolbarForMobile(getString(R.string.str_survey));
        // Marks Surveys as checked in the menu to match the survey list that setCurrentScreen
        // usually opens first.
        selectMenuItem(R.string.str_new_survey_fragment);
    }

    /**
     * Binds the tablet panel rows, applies labels and click listeners, then fills the user and
     * project header. Rows missing from the layout stay null, and every later use checks for that.
     */
    private void initViewForTablet() {

        linLeftPanel = findViewById(R.id.linLeftPanel);
        linUploadData = findViewById(R.id.linUploadData);
        linSurveys = findViewById(R.id.linSurveys);
        linFilters = findViewById(R.id.linFilters);
        linSettings = findViewById(R.id.linSettings);
        linFaq = findViewById(R.id.linFaq);
        linContactUs = findViewById(R.id.linContactUs);
        linLogout = findViewById(R.id.linLogout);
        LinearLayout linDemoVersion = findViewById(R.id.linDemoVersion);

        txtUserName = findViewById(R.id.txtUserName);
        txtCompanyName = findViewById(R.id.txtCompanyTitle);
        linExport = findViewById(R.id.linExport);
        setMultiLanguageForTablet();
        setClickListenerForTabletView();
        if (linFaq != null) {
            // The Help row is shown only when GalreNorSharedPreferences.isGalreNor() is true; the
            // phone menu applies the same rule in setMultilanguageMenuLabels.
            linFaq.setVisibility(GalreNorSharedPreferences.isGalreNor() ? View.VISIBLE : View.GONE);
        }
        try {
            LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
            if (TGUtil.hasValue(loginRes)) {

                // set user name and company name of user
                if (TGUtil.hasValue(loginRes.getUserName()) && TGUtil.hasValue(loginRes.getUserDisplayName())) {
                    txtUserName.setText(TGUtil.hasValue(loginRes.getUserDisplayName()) ? loginRes.getUserDisplayName() : loginRes.getUserName());
                } else if (TGUtil.hasValue(loginRes.getUserDisplayName())) {
                    txtUserName.setText(loginRes.getUserDisplayName());
                }

                List<Project> projectList = loginRes.getProjects();

                // Only the first project's name is shown. An empty name hides the view, and with
                // no projects its visibility is left untouched.
                if (TGUtil.hasValue(projectList) && !projectList.isEmpty()) {
                    String projectName = projectList.get(0).getProjectName();
                    txtCompanyName.setVisibility(TGUtil.hasValue(projectName) ? View.VISIBLE : View.GONE);
                    txtCompanyName.setText(projectName);
                }
                linDemoVersion.setVisibility(loginRes.getIsDemo() ? View.VISIBLE : View.GONE);
            }
        } catch (Exception ex) {
            GalreNorUtil.logE("", ex);
        }
    }

    /**
     * Applies translated labels to each panel row. Returns early when Labels has no instance, and
     * skips any text view the layout lacks. notifyMultiLanguage calls it again after a language
     * change.
     */
    private void setMultiLanguageForTablet() {
        Labels labels = Labels.instance();
        if (labels == null)
            return;
        TextView txtUploadData = findViewById(R.id.txtUploadData);
        TextView txtSurveys = findViewById(R.id.txtSurveys);
        TextView txtFilters = findViewById(R.id.txtFilters);
        TextView txtSettings = findViewById(R.id.txtSettings);
        TextView txtHelp = findViewById(R.id.txtHelp);
        TextView txtContactUs = findViewById(R.id.txtContactUs);
        TextView txtLogout = findViewById(R.id.txtLogout);
        TextView txtExport = findViewById(R.id.txtExport);
        TextView txtDemoVersion = findViewById(R.id.txtDemoVersion);

        if (txtUploadData != null)
            txtUploadData.setText(labels.getUploaddataUploaddata());

        if (txtSurveys != null)
            txtSurveys.setText(labels.getSurveysSurveys());

        if (txtFilters != null)
            txtFilters.setText(labels.getDashboardBtnFilters());

        if (txtSettings != null)
            txtSettings.setText(labels.getSettingsSettings());

        if (txtHelp != null)
            txtHelp.setText(labels.getDashboardHelp());

        if (txtContactUs != null)
            txtContactUs.setText(labels.getContactusContactus());

        if (txtLogout != null)
            txtLogout.setText(labels.getDashboardBtnLogout());

        if (txtExport != null)
            txtExport.setText(labels.getDashboardBtnExport());

        if (txtDemoVersion != null)
            txtDemoVersion.setText(labels.getDashboardDemoVersion());
    }

    /**
     * Opens Upload Data from outside the menu, as the mandatory update dialog does. Both branches
     * log UploadDataClicked with the user id; only the tablet branch also highlights the panel
     * row.
     */
    public void redirectToUploadDataFragment() {
        final LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
        if (TGAndroidUtil.isTablet()) {
            if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("userId", loginRes.getUserId());
                GalreNorUtil.getFirebaseAnalytics().logEvent("UploadDataClicked", bundle);
            }
            checkSelectedItemFromPanel(R.id.linUploadData);
            newUploadDataFragment();
        } else {
            if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("userId", loginRes.getUserId());
                GalreNorUtil.getFirebaseAnalytics().logEvent("UploadDataClicked", bundle);
            }
            newUploadDataFragment();
        }
    }

    private void setClickListenerForTabletView() {
        // Read once when the listeners are attached, so the userId in every analytics event below
        // is the one stored when initView ran.
        final LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
        if (linUploadData != null) {
            linUploadData.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("userId", loginRes.getUserId());
                        GalreNorUtil.getFirebaseAnalytics().logEvent("UploadDataClicked", bundle);
                    }
                    // The highlight is applied before the fragment swap so the panel reflects the
                    // choice even if the transaction is deferred.
                    checkSelectedItemFromPanel(R.id.linUploadData);
                    newUploadDataFragment();
                }
            });
        }

        if (linSurveys != null) {
            linSurveys.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("userId", loginRes.getUserId());
                        GalreNorUtil.getFirebaseAnalytics().logEvent("SurveyClicked", bundle);
                    }
                    checkSelectedItemFromPanel(R.id.linSurveys);
                    newSurveyFragment();
                }
            });
        }

        if (linFilters != null) {
            linFilters.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("userId", loginRes.getUserId());
                        GalreNorUtil.getFirebaseAnalytics().logEvent("FiltersClicked", bundle);
                    }
                    checkSelectedItemFromPanel(R.id.linFilters);
                    newFilterFragment();
                }
            });
        }

        if (linSettings != null) {
            linSettings.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("userId", loginRes.getUserId());
                        GalreNorUtil.getFirebaseAnalytics().logEvent("SettingsClicked", bundle);
                    }
                    checkSelectedItemFromPanel(R.id.linSettings);
                    newSettingsFragment();
                }
            });
        }

        if (linFaq != null) {
            linFaq.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("userId", loginRes.getUserId());
                        GalreNorUtil.getFirebaseAnalytics().logEvent("HelpClicked", bundle);
                    }
                    checkSelectedItemFromPanel(R.id.linFaq);
                    newHelpFragment();
                }
            });
        }

        if (linContactUs != null) {
            linContactUs.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("userId", loginRes.getUserId());
                        GalreNorUtil.getFirebaseAnalytics().logEvent("ContactUsClicked", bundle);
                    }
                    checkSelectedItemFromPanel(R.id.linContactUs);
                    newContactUsFragment();
                }
            });
        }

        if (linLogout != null) {
            linLogout.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Logout logs no analytics event here; LogoutClicked is sent only when the
                    // user confirms in showLogoutDialog.
                    checkSelectedItemFromPanel(R.id.linLogout);
                    showLogoutDialog(Labels.instance().getAlert(), Labels.instance().getLogoutAlertAlertmessage());
                }
            });
        }

        if (linExport != null) {
            linExport.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("userId", loginRes.getUserId());
                        GalreNorUtil.getFirebaseAnalytics().logEvent("ExportClicked", bundle);
                    }
                    checkSelectedItemFromPanel(R.id.linExport);
                    exportFragment();
                }
            });
        }
    }

    /**
     * Creates the drawer toggle for the phone layout. Both accessibility descriptions use str_ok.
     * The anonymous subclass defers navigation until the drawer has closed and refreshes the
     * drawer badges each time it opens.
     */
    public void setActionBarDrawerToggle(final Toolbar toolbar) {
        final ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(DashboardActivity.this, drawerLayout, toolbar, R.string.str_ok, R.string.str_ok) {
            @Override
            public void onDrawerClosed(View drawerView) {
                // A drawerId of 0 means the drawer was closed without a selection, so nothing is
                // opened.
                if (drawerId != 0) {
                    displaySelectedScreen(drawerId);
                    drawerId = 0;
                }
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                hideKeyboard(drawerView);
                // These lookups assume each of the three menu items has an action view containing
                // the named text view. A missing one throws when the drawer opens.
                TextView textView = ((TextView) navView.getMenu().findItem(R.id.nav_settings).getActionView().findViewById(R.id.txtAutoUpload));
                TextView surveyTextView = (TextView) navView.getMenu().findItem(R.id.nav_surveys).getActionView().findViewById(R.id.txtSurveyCount);
                TextView txtUploadCount = (TextView) navView.getMenu().findItem(R.id.nav_upload).getActionView().findViewById(R.id.txtUploadCount);
                navView.getMenu().findItem(R.id.nav_faqs);
                // A null auto-upload preference is treated as off.
                textView.setText(GalreNorSharedPreferences.getAutoUpload() != null && GalreNorSharedPreferences.getAutoUpload() ? Labels.instance().getAutoOn() : Labels.instance().getAutoOff());
                try {
                    // An example: three rows from getMainSurveyMasterData show "3" next to
                    // Surveys, and an empty or null list clears the badge. A database error only
                    // logs and leaves the previous badge text.
                    List<SurveyMasterTable> list = DatabaseManager.getInstance().getMainSurveyMasterData();
                    if (list != null && !list.isEmpty())
                        surveyTextView.setText(String.valueOf(list.size()));
                    else
                        surveyTextView.setText("");
                } catch (SQLException exception) {
                    GalreNorUtil.logE("", exception);
                }

            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // Disabling the indicator keeps the ic_menu icon set in showToolbarForMobile; syncState
        // then applies the toggle's state to the toolbar.
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        actionBarDrawerToggle.syncState();
    }

    /**
     * Maps a drawer item id to the same analytics event and fragment that the tablet panel uses.
     * Ids without a branch, such as the demo entry, do nothing.
     */
    private void displaySelectedScreen(int drawerItemId) {
        final LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
        //checking which menu item is selected in drawer item

        if (drawerItemId == R.id.nav_logout) {
            showLogoutDialog(Labels.instance().getAlert(), Labels.instance().getLogoutAlertAlertmessage());
        } else if (drawerItemId == R.id.nav_surveys) {
            if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("userId", loginRes.getUserId());
                GalreNorUtil.getFirebaseAnalytics().logEvent("SurveyClicked", bundle);
            }
            newSurveyFragment();
        } else if (drawerItemId == R.id.nav_filters) {
            if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("userId", loginRes.getUserId());
                GalreNorUtil.getFirebaseAnalytics().logEvent("FiltersClicked", bundle);
            }
            newFilterFragment();
        } else if (drawerItemId == R.id.nav_settings) {
            if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("userId", loginRes.getUserId());
                GalreNorUtil.getFirebaseAnalytics().logEvent("SettingsClicked", bundle);
            }
            newSettingsFragment();
        } else if (drawerItemId == R.id.nav_faqs) {
            if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("userId", loginRes.getUserId());
                GalreNorUtil.getFirebaseAnalytics().logEvent("HelpClicked", bundle);
            }
            newHelpFragment();
        } else if (drawerItemId == R.id.nav_contact_us) {
            if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("userId", loginRes.getUserId());
                GalreNorUtil.getFirebaseAnalytics().logEvent("ContactUsClicked", bundle);
            }
            newContactUsFragment();
        } else if (drawerItemId == R.id.nav_upload) {
            if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("userId", loginRes.getUserId());
                GalreNorUtil.getFirebaseAnalytics().logEvent("UploadDataClicked", bundle);
            }
            newUploadDataFragment();
        } else if (drawerItemId == R.id.nav_export) {
            if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("userId", loginRes.getUserId());
                GalreNorUtil.getFirebaseAnalytics().logEvent("ExportClicked", bundle);
            }
            exportFragment();
        }
    }

    /**
     * Fills the drawer header with the display name, falling back to the user name, and the first
     * project's name. Any failure, including null header views, is logged rather than thrown.
     */
    public void populateDrawer() {

        try {
            LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
            if (TGUtil.hasValue(loginRes)) {

                // set user name and company name of user
                txtUserName.setText(TGUtil.hasValue(loginRes.getUserDisplayName()) ? loginRes.getUserDisplayName() : loginRes.getUserName());

                List<Project> projectList = loginRes.getProjects();

                if (TGUtil.hasValue(projectList) && !projectList.isEmpty()) {
                    String projectName = projectList.get(0).getProjectName();
                    txtCompanyName.setVisibility(TGUtil.hasValue(projectName) ? View.VISIBLE : View.GONE);
                    txtCompanyName.setText(projectName);
                }
            }
        } catch (Exception ex) {
            GalreNorUtil.logE("", ex);
        }
    }

    @Override
    protected void onResume() {
        // IsFilter is re-read on every resume; onFilterSelected writes false into the intent so
        // that later resumes do not reopen the filter chooser.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isFilter = bundle.getBoolean("IsFilter");
        }
        String fcmType = getIntent().getStringExtra("type");
        // setCurrentScreen is skipped after login because onSyncAlertOkClicked calls it when the
        // sync finishes, and for type "2" because the delayed Settings navigation in initView
        // takes over.
        if (!(fcmType != null && fcmType.equals("2")) && !isFromLogin) {
            setCurrentScreen();
        }

        // The token is sent at most once: the flag is stored as true on success, and an error
        // stores false, so the next resume with internet retries.
        if (!GalreNorSharedPreferences.getIsFCMTokenSent() && isInternetAvailable() && GalreNorUtil.hasValue(GalreNorSharedPreferences.getFCMToken())) {
            requestRegisterFCMToken();
        }
        super.onResume();
    }

    /**
     * Dispatches by view id with the same analytics, highlight and fragment steps as the tablet
     * row listeners. Unlike those listeners, it reads loginRes at click time.
     */
    public void onClick(View view) {
        final LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
        if (view.getId() == R.id.linUploadData) {
            if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("userId", loginRes.getUserId());
                GalreNorUtil.getFirebaseAnalytics().logEvent("UploadDataClicked", bundle);
            }
            checkSelectedItemFromPanel(R.id.linUploadData);
            newUploadDataFragment();
        } else if (view.getId() == R.id.linSurveys) {
            if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("userId", loginRes.getUserId());
                GalreNorUtil.getFirebaseAnalytics().logEvent("SurveyClicked", bundle);
            }
            checkSelectedItemFromPanel(R.id.linSurveys);
            newSurveyFragment();
        } else if (view.getId() == R.id.linFilters) {
            if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("userId", loginRes.getUserId());
                GalreNorUtil.getFirebaseAnalytics().logEvent("FiltersClicked", bundle);
            }
            checkSelectedItemFromPanel(R.id.linFilters);
            newFilterFragment();
        } else if (view.getId() == R.id.linSettings) {
            if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("userId", loginRes.getUserId());
                GalreNorUtil.getFirebaseAnalytics().logEvent("SettingsClicked", bundle);
            }
            checkSelectedItemFromPanel(R.id.linSettings);
            newSettingsFragment();
        } else if (view.getId() == R.id.linFaq) {
            if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("userId", loginRes.getUserId());
                GalreNorUtil.getFirebaseAnalytics().logEvent("HelpClicked", bundle);
            }
            checkSelectedItemFromPanel(R.id.linFaq);
            newHelpFragment();
        } else if (view.getId() == R.id.linContactUs) {
            if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("userId", loginRes.getUserId());
                GalreNorUtil.getFirebaseAnalytics().logEvent("ContactUsClicked", bundle);
            }
            checkSelectedItemFromPanel(R.id.linContactUs);
            newContactUsFragment();
        } else if (view.getId() == R.id.linLogout) {
            checkSelectedItemFromPanel(R.id.linLogout);
            showLogoutDialog(Labels.instance().getAlert(), Labels.instance().getLogoutAlertAlertmessage());
        } else if (view.getId() == R.id.linExport) {
            if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("userId", loginRes.getUserId());
                GalreNorUtil.getFirebaseAnalytics().logEvent("ExportClicked", bundle);
            }
            checkSelectedItemFromPanel(R.id.linExport);
            exportFragment();
        }
    }

    /**
     * Highlights the row whose id matches by passing a color resource id to setBackgroundResource
     * and makes every other row transparent. An id that matches no row, such as 0, clears all
     * highlights.
     */
    public void checkSelectedItemFromPanel(int id) {
        int selectedColor = R.color.new_filter_item_text_color;
        if (linUploadData != null) {
            linUploadData.setBackgroundResource(id == R.id.linUploadData ? selectedColor : android.R.color.transparent);
        }

        if (linSurveys != null) {
            linSurveys.setBackgroundResource(id == R.id.linSurveys ? selectedColor : android.R.color.transparent);
        }

        if (linFilters != null) {
            linFilters.setBackgroundResource(id == R.id.linFilters ? selectedColor : android.R.color.transparent);
        }

        if (linSettings != null) {
            linSettings.setBackgroundResource(id == R.id.linSettings ? selectedColor : android.R.color.transparent);
        }

        if (linFaq != null) {
            linFaq.setBackgroundResource(id == R.id.linFaq ? selectedColor : android.R.color.transparent);
        }

        if (linContactUs != null) {
            linContactUs.setBackgroundResource(id == R.id.linContactUs ? selectedColor : android.R.color.transparent);
        }

        if (linLogout != null) {
            linLogout.setBackgroundResource(id == R.id.linLogout ? selectedColor : android.R.color.transparent);
        }
        if (linExport != null) {
            linExport.setBackgroundResource(id == R.id.linExport ? selectedColor : android.R.color.transparent);
        }
    }

    /**
     * Checks the drawer item that matches a fragment tag resource; unknown ids do nothing. navView
     * exists only on phones, so callers guard this with !isTablet.
     */
    public void selectMenuItem(int fragmentTitle) {

        if (fragmentTitle == R.string.str_new_upload_data_fragment) {
            navView.getMenu().findItem(R.id.nav_upload).setChecked(true);
        } else if (fragmentTitle == R.string.str_new_survey_fragment) {
            navView.getMenu().findItem(R.id.nav_surveys).setChecked(true);
        } else if (fragmentTitle == R.string.str_new_filter_fragment) {
            navView.getMenu().findItem(R.id.nav_filters).setChecked(true);
        } else if (fragmentTitle == R.string.str_new_settings_fragment) {
            navView.getMenu().findItem(R.id.nav_settings).setChecked(true);
        } else if (fragmentTitle == R.string.str_new_help_fragment) {
            navView.getMenu().findItem(R.id.nav_faqs).setChecked(true);
        } else if (fragmentTitle == R.string.str_new_contact_us_fragment) {
            navView.getMenu().findItem(R.id.nav_contact_us).setChecked(true);
        } else if (fragmentTitle == R.string.str_export_fragment) {
            navView.getMenu().findItem(R.id.nav_export).setChecked(true);
        }
    }

    /**
     * Non-cancellable confirmation. Yes logs LogoutClicked and then turns off analytics collection
     * before logging out, so that event is the last one sent; No only closes the dialog.
     */
    private void showLogoutDialog(String title, String message) {
        GalreNorAlertModel model =
                new GalreNorAlertModel(false, title, message, Labels.instance().getYes());
        model.setCancellable(false);
        model.setOnPositiveCLick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                final LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
                if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("userId", loginRes.getUserId());
                    GalreNorUtil.getFirebaseAnalytics().logEvent("LogoutClicked", bundle);
                    GalreNorUtil.getFirebaseAnalytics().setAnalyticsCollectionEnabled(false);
                }
                dialog.dismiss();
                performLogout(DashboardActivity.this);
                finish();
            }
        });
        model.setNegativeButtonText(Labels.instance().getNo());
        model.setOnNegativeClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();
            }
        });
        showAlertDialog(model);
    }

    @Override
    public void onBackPressed() {
        // On phones an open drawer takes the back press first, so back never changes screens while
        // the drawer is showing.
        if (!TGAndroidUtil.isTablet() && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else if (getFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
            Fragment fragment = getFragment();
            if (fragment != null) {
                if (fragment instanceof NewSurveyFragment) {
                    setToolbarTitle(Labels.instance().getSurveysSurveys());
                } else if (fragment instanceof NewSettingsFragment) {
                    setToolbarTitle(Labels.instance().getSettingsSettings());
                } else if (fragment instanceof NewHelpFragment) {
                    setToolbarTitle(Labels.instance().getDashboardHelp());
                } else if (fragment instanceof UploadDataFragment) {
                    setToolbarTitle(Labels.instance().getUploaddataUploaddata());
                } else if (fragment instanceof NewContactUsFragment) {
                    setToolbarTitle(Labels.instance().getContactusContactus());
                } else if (fragment instanceof ExportFragment) {
                    setToolbarTitle(Labels.instance().getDashboardExportSurveys());
                }
            }
            return;
        } else {
            // With one entry or fewer, back leaves the activity, unless an incomplete survey is
            // visible; in that case the stack is emptied and the survey list replaces it.
            InCompleteSurveyFragment inCompleteSurveyFragment = (InCompleteSurveyFragment) getFragmentManager().findFragmentByTag(getString(R.string.str_incomplete_survey_fragment));
            if (inCompleteSurveyFragment != null && inCompleteSurveyFragment.isVisible()) {
                if (!isFinishing())
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                newSurveyFragment();
            } else {
                finish();
            }
        }
    }

    /**
     * Returns whatever fragment currently occupies the frame, which onBackPressed reads right
     * after the pop.
     */
    private Fragment getFragment() {
        return getFragmentManager().findFragmentById(R.id.frame);
    }

    /**
     * Shows the survey list and keeps a reference to it. Removing IsEditable first stops later
     * setCurrentScreen calls from reopening the incomplete survey instead.
     */
    private void newSurveyFragment() {
        if (!TGAndroidUtil.isTablet()) {
            txtUsername.setVisibility(View.GONE);
        }
        removeIsEditableFlagFromIntent();
        newSurveyFragment = new NewSurveyFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame, newSurveyFragment, getString(R.string.str_new_survey_fragment));
        // Skipping the entry when the top of the stack already has this tag means repeated taps do
        // not stack duplicates. Example: with [settings, surveys], tapping Surveys replaces the
        // fragment but the count stays at 2.
        if (!isLastAddedFragment(getString(R.string.str_new_survey_fragment)))
            ft.addToBackStack(getString(R.string.str_new_survey_fragment));
        // commitAllowingStateLoss lets this run from delayed handlers and dialog callbacks even
        // after the activity state has been saved.
        ft.commitAllowingStateLoss();


        if (!TGAndroidUtil.isTablet()) {
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_menu));
            setToolbarTitle(Labels.instance().getSurveysSurveys());
            selectMenuItem(R.string.str_new_survey_fragment);
        }
    }

    /**
     * Shows the filter screen. The choose-filter flag is consumed here, and when isFilter is true
     * the transaction gets no back-stack entry and the phone toolbar loses its menu icon.
     */
    public void newFilterFragment() {
        if (!TGAndroidUtil.isTablet()) {
            txtUsername.setVisibility(View.GONE);
        }
        removeIsEditableFlagFromIntent();
        NewFilterFragment newFilterFragment = new NewFilterFragment();
        if (isChooseFilterScreen) {
            newFilterFragment.setChooseFilterScreen(isChooseFilterScreen);
            isChooseFilterScreen = false;
        } else {
            newFilterFragment.setChooseFilterScreen(false);
        }
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame, newFilterFragment, getString(R.string.str_new_filter_fragment));
        if (!isFilter && !isLastAddedFragment(getString(R.string.str_new_filter_fragment)))
            ft.addToBackStack(getString(R.string.str_new_filter_fragment));
        ft.commitAllowingStateLoss();

        if (!TGAndroidUtil.isTablet()) {
            toolbar.setNavigationIcon(isFilter() ? null : getResources().getDrawable(R.drawable.ic_menu));
            if (isChooseFilterScreen) {
                setToolbarTitle(Labels.instance().getFiltersChooseFilter());
            } else {
                setToolbarTitle(Labels.instance().getFiltersHeader());
            }
            // Resetting isFilter here on phones means the forced filter state lasts for a single
            // screen; the tablet path clears it in setCurrentScreenForTablet instead.
            setFilter(false);
            selectMenuItem(R.string.str_new_filter_fragment);
        }
    }

    public void newSettingsFragment() {
        if (!TGAndroidUtil.isTablet()) {
            txtUsername.setVisibility(View.GONE);
        }
        try {

            removeIsEditableFlagFromIntent();
            NewSettingsFragment newSettingsFragment = new NewSettingsFragment();
            // Passing this activity lets the settings screen trigger notifyMultiLanguage after the
            // user changes the language.
            newSettingsFragment.setMultiLanguageListener(this);

            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.frame, newSettingsFragment, getString(R.string.str_new_settings_fragment));
            if (!isLastAddedFragment(getString(R.string.str_new_settings_fragment)))
                ft.addToBackStack(getString(R.string.str_new_settings_fragment));
            ft.commitAllowingStateLoss();
        } catch (Exception ex) {
        }
        if (!TGAndroidUtil.isTablet()) {
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_menu));
            setToolbarTitle(Labels.instance().getSettingsSettings());
            selectMenuItem(R.string.str_new_settings_fragment);
        }
    }

    private void newContactUsFragment() {
        if (!TGAndroidUtil.isTablet()) {
            txtUsername.setVisibility(View.GONE);
        }
        removeIsEditableFlagFromIntent();
        NewContactUsFragment newContactUsFragment = NewContactUsFragment.newInstance();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.frame, newContactUsFragment, getString(R.string.str_new_contact_us_fragment));
        if (!isLastAddedFragment(getString(R.string.str_new_contact_us_fragment)))
            ft.addToBackStack(getString(R.string.str_new_contact_us_fragment));
        ft.commitAllowingStateLoss();

        if (!TGAndroidUtil.isTablet()) {
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_menu));
            setToolbarTitle(Labels.instance().getContactusContactus());
            selectMenuItem(R.string.str_new_contact_us_fragment);
        }
    }

    /**
     * The only screen that shows the toolbar user name; every other fragment method hides it. The
     * name comes from UserInfo in the database, and a read failure only logs.
     */
    private void newUploadDataFragment() {
        removeIsEditableFlagFromIntent();
        UploadDataFragment uploadDataFragment = new UploadDataFragment();

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame, uploadDataFragment, getString(R.string.str_new_upload_data_fragment));
        if (!isLastAddedFragment(getString(R.string.str_new_upload_data_fragment)))
            ft.addToBackStack(getString(R.string.str_new_upload_data_fragment));
        ft.commitAllowingStateLoss();

        if (!TGAndroidUtil.isTablet()) {
            txtUsername.setVisibility(View.VISIBLE);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_menu));
            setToolbarTitle(Labels.instance().getUploaddataUploaddata());

            if (txtUsername != null) {
                try {
                    UserInfo userInfo = DatabaseManager.getInstance().getUserInfo();
                    if (userInfo != null && userInfo.getLoginName() != null) {
                        txtUsername.setText(userInfo.getLoginName());
                    }
                } catch (Exception e) {
                    GalreNorUtil.logE("User Info ", e);
                }
            }
            selectMenuItem(R.string.str_new_upload_data_fragment);
        }
    }

    private void newHelpFragment() {
        if (!TGAndroidUtil.isTablet()) {
            txtUsername.setVisibility(View.GONE);
        }
        removeIsEditableFlagFromIntent();
        NewHelpFragment newHelpFragment = new NewHelpFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.frame, newHelpFragment, getString(R.string.str_new_help_fragment));
        if (!isLastAddedFragment(getString(R.string.str_new_help_fragment))) {
            ft.addToBackStack(getString(R.string.str_new_help_fragment));
        }
        ft.commitAllowingStateLoss();

        if (!TGAndroidUtil.isTablet()) {
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_menu));
            setToolbarTitle(Labels.instance().getDashboardHelp());
            selectMenuItem(R.string.str_new_help_fragment);
        }
    }

    /**
     * Opens Export. It commits with commit() instead of commitAllowingStateLoss and leaves the
     * IsEditable extra in place, unlike the other fragment methods.
     */
    private void exportFragment() {
        if (!TGAndroidUtil.isTablet()) {
            txtUsername.setVisibility(View.GONE);
        }
        ExportFragment exportFragment = new ExportFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame, exportFragment, getString(R.string.str_export_fragment));
        if (!isLastAddedFragment(getString(R.string.str_export_fragment))) {
            ft.addToBackStack(getString(R.string.str_export_fragment));
        }
        ft.commit();

        if (!TGAndroidUtil.isTablet()) {
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_menu));
            setToolbarTitle(Labels.instance().getDashboardExportSurveys());
            selectMenuItem(R.string.str_export_fragment);
        }
    }

    /**
     * Decides which screen to show for the current filter setup. Filter levels are null after a
     * database error, and a null export preference hides Export.
     */
    public void setCurrentScreen() {
        List<FilterLevel> filterLevels = null;
        try {
            filterLevels = DatabaseManager.getInstance().getLevelData();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
        Boolean isDataExport = GalreNorSharedPreferences.getIsDataExport();
        if(TGAndroidUtil.isTablet()) {
            if(linExport!=null) {
                linExport.setVisibility(isDataExport!=null&&isDataExport?View.VISIBLE:View.GONE);
            }
        } else {
            hideOrShowMenuItem(R.string.str_export_fragment, (isDataExport!=null&&isDataExport));
        }

        /*If Default Filter Applied or Only One Filter Level then set it to true else false
         */
        boolean isDefaultFilterIdAvailable = false;

        try {
            // Example: with a single default filter id of 7 and a stored id of 3, the stored id
            // becomes 7 and its filter map is saved. If 7 is already stored, nothing is written.
            // Either way the flag is set to true.
            Integer defaultFilterId = DatabaseManager.getInstance().getDefaultFilterIdIfSingle();
            if (defaultFilterId != null) {
                if (!defaultFilterId.equals(GalreNorSharedPreferences.getFilterColumnId())) {
                    GalreNorSharedPreferences.setFilterColumnId(defaultFilterId);
                    GalreNorSharedPreferences.storeSelectedFilterValue(DatabaseManager.getInstance().getDefaultFilterMap());
                }
                isDefaultFilterIdAvailable = true;
            }
        } catch (SQLException exception) {
            GalreNorUtil.logE("DashboardActivity setCurrentScreen: ", exception);
        }

        if (TGAndroidUtil.isTablet()) {
            setCurrentScreenForTablet(filterLevels, isDefaultFilterIdAvailable);
        } else {
            setCurrentScreenForMobile(filterLevels, isDefaultFilterIdAvailable);
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            boolean isFromSplash = bundle.getBoolean("IsFromSplash");
            // IsFromSplash is removed before the version check, so only the first resume after the
            // splash screen checks the app version.
            if (isFromSplash) {
                getIntent().removeExtra("IsFromSplash");
                checkAppVersion(this);
            }
        }
    }

    /**
     * Locks the drawer while the filter chooser is forced. Filters stays in the menu only when no
     * default filter applies and at least one level exists. Example: two levels, no default and
     * isFilter true open the chooser; with isFilter false the flow falls through to
     * onFilterSkipped.
     */
    private void setCurrentScreenForMobile(List<FilterLevel> filterLevels, boolean isDefaultFilterIdAvailable) {
        drawerLayout.setDrawerLockMode(isFilter ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
        hideOrShowMenuItem(R.string.str_new_filter_fragment, !(isDefaultFilterIdAvailable || filterLevels == null || filterLevels.isEmpty()));

        if (!isDefaultFilterIdAvailable && isFilter && filterLevels != null && !filterLevels.isEmpty()) {
            isChooseFilterScreen = true;
            newFilterFragment();
        } else {
            onFilterSkipped();
        }
    }

    /**
     * Resets navigation to the survey list, or to the incomplete survey when IsEditable is true.
     * Popping with a null name and POP_BACK_STACK_INCLUSIVE empties the whole back stack, so the
     * survey list becomes the only entry.
     */
    private void onFilterSkipped() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    boolean isEditable = bundle.getBoolean("IsEditable");
                    if (!isEditable) {
                        if (!isFinishing()) {
                            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                        newSurveyFragment();
                    } else {
                        // The SurveyMaster extra is expected to hold the serialized
                        // SurveyMasterTable of the survey being edited.
                        SurveyMasterTable surveyMasterTable = (SurveyMasterTable) bundle.getSerializable("SurveyMaster");
                        incompleteSurveyFragment(surveyMasterTable);
                    }
                } else {
                    if (!isFinishing()) {
                        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    newSurveyFragment();
                }
            }
        });
    }

    /**
     * Tablet version of the screen choice. While the chooser is forced, the left panel is hidden
     * and the frame gets weight 100; otherwise the panel is visible and the frame uses weight 81.
     */
    private void setCurrentScreenForTablet(List<FilterLevel> filterLevels, boolean isDefaultFilterIdAvailable) {
        if (linLeftPanel != null)
            linLeftPanel.setVisibility(!isDefaultFilterIdAvailable && isFilter && filterLevels != null && !filterLevels.isEmpty() ?
                    View.GONE : View.VISIBLE);
        if (!isDefaultFilterIdAvailable && isFilter && filterLevels != null && !filterLevels.isEmpty()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 100f);
            frameLayout.setLayoutParams(params);
            // isFilter is cleared before the click, so newFilterFragment treats this as an
            // ordinary visit and may add a back-stack entry.
            isFilter = false;
            isChooseFilterScreen = true;
            if (linFilters != null) {
                linFilters.performClick();
                linFilters.setVisibility(View.VISIBLE);
            }
        } else {
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 81f);
            frameLayout.setLayoutParams(params);

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                boolean isEditable = bundle.getBoolean("IsEditable");
                if (!isEditable) {
                    if (linSurveys != null) {
                        // The back stack is emptied before clicking Surveys so that the survey
                        // list becomes the only entry.
                        if (!isFinishing()) {
                            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                        linSurveys.performClick();
                    }
                } else {
                    SurveyMasterTable surveyMasterTable = (SurveyMasterTable) bundle.getSerializable("SurveyMaster");
                    incompleteSurveyFragment(surveyMasterTable);
                }
            } else {
                if (!isFinishing() && !isDestroyed()) {
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

                if (linSurveys != null)
                    linSurveys.performClick();
            }

            if (linFilters != null) {
                // Uses the same rule as the phone menu: the Filters row appears only when no
                // default filter applies and at least one filter level exists.
                if (!isDefaultFilterIdAvailable && filterLevels != null && !filterLevels.isEmpty()) {
                    linFilters.setVisibility(View.VISIBLE);
                } else {
                    linFilters.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Non-cancellable dialog whose OK runs onSyncAlertOkClicked, which continues the post-sync
     * flow.
     */
    public void showSyncSuccessDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this);
        builder.setTitle(title);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(Labels.instance().getOk(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onSyncAlertOkClicked();
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Shows or hides the drawer item that matches a fragment tag resource. navView is null on
     * tablets, so this does nothing there.
     */
    public void hideOrShowMenuItem(int idFragment, boolean visibility) {
        if (navView == null)
            return;
        if (idFragment == R.string.str_new_upload_data_fragment) {
            navView.getMenu().findItem(R.id.nav_upload).setVisible(visibility);
        } else if (idFragment == R.string.str_new_survey_fragment) {
            navView.getMenu().findItem(R.id.nav_surveys).setVisible(visibility);
        } else if (idFragment == R.string.str_new_filter_fragment) {
            navView.getMenu().findItem(R.id.nav_filters).setVisible(visibility);
        } else if (idFragment == R.string.str_new_settings_fragment) {
            navView.getMenu().findItem(R.id.nav_settings).setVisible(visibility);
        } else if (idFragment == R.string.str_new_help_fragment) {
            navView.getMenu().findItem(R.id.nav_faqs).setVisible(visibility);
        } else if (idFragment == R.string.str_new_contact_us_fragment) {
            navView.getMenu().findItem(R.id.nav_contact_us).setVisible(visibility);
        } else if (idFragment == R.string.str_export_fragment) {
            navView.getMenu().findItem(R.id.nav_export).setVisible(visibility);
        }
    }

    /**
     * Compares the newest back-stack entry's name with the tag, ignoring case. An empty stack, or
     * an entry with no name, returns false, so the caller adds a new entry.
     */
    public boolean isLastAddedFragment(String name) {

        int count = getFragmentManager().getBackStackEntryCount();
        if (count - 1 >= 0) {
            FragmentManager.BackStackEntry lastInsertedFragment = getFragmentManager().getBackStackEntryAt(count - 1);
            if (lastInsertedFragment != null) {
                String lastInsertedFragmentName = lastInsertedFragment.getName();
                return (GalreNorUtil.hasValue(lastInsertedFragmentName) && lastInsertedFragmentName.equalsIgnoreCase(name));
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 1 answers the location request from initView and onRestart, and only the first
        // result is inspected. Code 4 shows the storage dialog whenever the result count is not
        // exactly one.
        if (requestCode == 1) {
            if (!(grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                permissionLocationAlertDialog();
            }
        } else if (requestCode == 4) {
            if (grantResults.length != 1) {
                permissionStorageAlertDialog();
            }
        } else if (requestCode == 10) {

            if ((grantResults.length >= 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                // When no rationale is offered, the denial is recorded with
                // setSecondTimePermission before the same audio permission message is shown.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                    GalreNorUtil.logE("onRequestPermissionsResult shouldShowRequestPermissionRationale  if");
                    //denied
                    permissionAlertDialog(Labels.instance().getDashboardAudioBackgroundPermissionMsg(), false);
                } else {
                    GalreNorUtil.logE("onRequestPermissionsResult shouldShowRequestPermissionRationale  else");
                    GalreNorSharedPreferences.setSecondTimePermission(true);
                    permissionAlertDialog(Labels.instance().getDashboardAudioBackgroundPermissionMsg(), false);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onRestart() {
        // Repeats the location check from initView when the user returns, this time listing fine
        // before coarse, so the first result checked under code 1 is fine location.
        super.onRestart();
        try {
            LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
            if (loginRes!=null&& loginRes.getEnableLocation()) {
                setIsLocationMandatoryAccount(loginRes.getEnableLocation());
                if(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        !=
                        PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                            1);
                }
            }

        } catch (Exception ex) {
            GalreNorUtil.logE("", ex);
        }
    }

    /**
     * Starts the tracker on the UI thread, spins on a background thread until both coordinates
     * reach epsilon, then stores the position in preferences on the UI thread. The loop has no
     * timeout or cancel check.
     */
    private class GettingLocation extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            locationTracker = getLocationTracker();
            locationTracker.getLocation();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // wait until the tracker reports a non-zero position
            while ((locationTracker.getLatitude() - 0.0) < epsilon || (locationTracker.getLongitude() - 0.0) < epsilon) {
            }
            return 1;
        }

        @Override
        protected void onPostExecute(final Integer value) {
            super.onPostExecute(value);

            if (locationTracker != null) {
                try {
                    GalreNorSharedPreferences.storeLatitude(locationTracker.getLatitude());
                    GalreNorSharedPreferences.storeLongitude(locationTracker.getLongitude());
                } catch (Exception ex) {
                    GalreNorUtil.logE("", ex);
                }
            }
        }
    }

    /**
     * Set from the isFromLogin extra in initView. onResume skips setCurrentScreen while it is
     * true.
     */
    boolean isFromLogin;

    /**
     * Sends the stored FCM token under the Token parameter. Prefixing it with "" sends the text
     * "null" when no token is stored, though onResume calls this only when a token exists.
     */
    private void requestRegisterFCMToken() {
        TGParams params = new TGParams();
        params.putParam("Token", "" + GalreNorSharedPreferences.getFCMToken());
        GalreNorUtil.logD("DashboardActivity FirebaseGo requestRegisterFCMToken: " + GalreNorSharedPreferences.getFCMToken());
        registerFCMTokenRequest = ServiceApiCall.registerFCMToken(new TGIResponseListener<ApiResponse<Object>>() {
            @Override
            public void onSuccessMainThread(ApiResponse<Object> response) {
                GalreNorUtil.logD("RegisterFCMTokenonSuccessMainThread: " + response.getNetworkResponse());

            }

            @Override
            public void onSuccessBackgroundThread(ApiResponse<Object> response) {
                // The sent flag is written on the background thread from the response's success,
                // so a server-side failure also leads to a retry on a later resume.
                GalreNorSharedPreferences.storeIsFCMTokenSent(GalreNorUtil.isSuccess(response));
            }

            @Override
            public void onError(TGResponse cwResponse) {
                GalreNorSharedPreferences.storeIsFCMTokenSent(false);
                GalreNorUtil.logE("onError: " + cwResponse.getNetworkResponse());
                errorMessage(cwResponse, registerFCMTokenRequest, true, null);
            }
        }, params);
        WebService.performRequest(registerFCMTokenRequest);
    }

    /**
     * Relabels the tablet panel or the phone drawer, depending on the device.
     */
    @Override
    public void notifyMultiLanguage() {
        if (TGAndroidUtil.isTablet()) {
            setMultiLanguageForTablet();
        } else {
            setMultilanguageMenuLabels();
        }
    }

    /**
     * Writes IsFilter=false back into the intent extras so the next onResume does not force the
     * filter chooser again. With no extras bundle nothing changes.
     */
    public void onFilterSelected() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                bundle.putBoolean("IsFilter", false);
                getIntent().putExtras(bundle);
            }
        }
    }

    public void hideOrShowDemoVersion(boolean isDemo) {
        // Only valid on phones, where navView and the demo menu item exist.
        navView.getMenu().findItem(R.id.nav_demoversion).setVisible(isDemo);
    }

    /**
     * Applies labels to the drawer items, and shows Help and Contact Us only when
     * GalreNorSharedPreferences.isGalreNor() is true. Visibility is still updated when Labels is
     * null.
     */
    private void setMultilanguageMenuLabels() {
        Labels label = Labels.instance();
        Menu menu = navView.getMenu();
        // The titles are set only when Labels has an instance, but the Help and Contact Us
        // visibility below is applied either way.
        if (menu == null)
            return;
        if (label != null) {
            navView.getMenu().findItem(R.id.nav_upload).setTitle(label.getUploaddataUploaddata());
            navView.getMenu().findItem(R.id.nav_surveys).setTitle(label.getSurveysSurveys());
            navView.getMenu().findItem(R.id.nav_filters).setTitle(label.getDashboardBtnFilters());
            navView.getMenu().findItem(R.id.nav_settings).setTitle(label.getSettingsSettings());
            navView.getMenu().findItem(R.id.nav_faqs).setTitle(label.getDashboardHelp());
            navView.getMenu().findItem(R.id.nav_contact_us).setTitle(label.getContactusContactus());
            navView.getMenu().findItem(R.id.nav_logout).setTitle(label.getDashboardBtnLogout());
            navView.getMenu().findItem(R.id.nav_export).setTitle(label.getDashboardBtnExport());
            navView.getMenu().findItem(R.id.nav_demoversion).setTitle(label.getDashboardDemoVersion());
        }

        MenuItem menuItem = menu.findItem(R.id.nav_faqs);
        if (menuItem != null) {
            menuItem.setVisible(GalreNorSharedPreferences.isGalreNor());
        }

        menuItem = menu.findItem(R.id.nav_contact_us);
        if (menuItem != null) {
            menuItem.setVisible(GalreNorSharedPreferences.isGalreNor());
        }

    }

    /**
     * Each time the app returns to the foreground, shows the update dialog again when the stored
     * flags report an available update. Both flags must have been stored by a version check first.
     */
    private final Foreground.Listener foregroundListener = new Foreground.Listener() {
        @Override
        public void onBecameForeground() {
            if (GalreNorSharedPreferences.getIsAppUpdateAvailable() != null && GalreNorSharedPreferences.getIsAppUpdateMandatory() != null) {
                boolean isAppAvailable = GalreNorSharedPreferences.getIsAppUpdateAvailable();
                boolean isAppMandatory = GalreNorSharedPreferences.getIsAppUpdateMandatory();
                if (isAppAvailable) {
                    showAppUpdateDialog(isAppMandatory);
                }
            }
        }

        @Override
        public void onBecameBackground() {
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with the addListener call in initView.
        Foreground.get(this).removeListener(foregroundListener);
        super.onDestroy();
    }


    /**
     * Shows an incomplete survey without a back-stack entry. onBackPressed finds it by the
     * str_incomplete_survey_fragment tag and returns to the survey list instead of finishing.
     */
    public void incompleteSurveyFragment(SurveyMasterTable surveyMasterTable) {
        InCompleteSurveyFragment fragment = new InCompleteSurveyFragment();
        fragment.setMasterRes(surveyMasterTable);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame, fragment, getString(R.string.str_incomplete_survey_fragment));
        ft.commit();
    }

    /**
     * Removing IsEditable makes later setCurrentScreen calls open the survey list rather than the
     * incomplete survey.
     */
    private void removeIsEditableFlagFromIntent() {
        if (getIntent() != null)
            getIntent().removeExtra("IsEditable");
    }

    /**
     * Finishes the post-sync flow: clears keep-screen-on, removes the sync fragment by tag,
     * relabels the navigation, then derives the filter state. Example: one level with one
     * first-level filter stores that filter's id and sets isFilter to false, so the survey list
     * opens; two levels set isFilter to true and setCurrentScreen opens the filter chooser.
     */
    public void onSyncAlertOkClicked() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FragmentManager fragmentManager = DashboardActivity.this.getFragmentManager();
        FragmentTransaction fm = fragmentManager.beginTransaction();
        android.app.Fragment fragment = getFragmentManager().findFragmentByTag(getString(R.string.tag_fragment_sync_data));
        if (fragment != null) {
            fm.remove(fragment);
        }
        // The transaction is committed even when no sync fragment was found, as an empty commit.
        fm.commitAllowingStateLoss();
        notifyMultiLanguage();
        try {
            List<FilterLevel> filterLevels = DatabaseManager.getInstance().getLevelData();
            // With no filter levels, the stored filter column is dropped and the visible survey
            // list reloads its masters before the screen is rebuilt.
            if (!GalreNorUtil.hasValue(filterLevels)) {
                GalreNorSharedPreferences.removeFilterColumnId();
                if (newSurveyFragment != null) {
                    newSurveyFragment.loadMasters();
                }
                setCurrentScreen();
            } else if (!filterLevels.isEmpty()) {
                //checking for default filter
                List<FilterTable> filterTableList = DatabaseManager.getInstance().getFirstLevelFilters();
                if (filterTableList != null && !filterTableList.isEmpty()) {
                    isFilter = !(filterLevels.size() == 1 && filterTableList.size() == 1);
                    if (filterLevels.size() == 1 && filterTableList.size() == 1) {
                        GalreNorSharedPreferences.setFilterColumnId(filterTableList.get(0).getId());
                    } else {
                        GalreNorSharedPreferences.removeFilterColumnId();
                    }
                    setCurrentScreen();

                } else {
                    setCurrentScreen();
                }
            }
        } catch (SQLException exception) {
            GalreNorUtil.logE("", exception);
        }
    }

    /**
     * Runs only with internet and a stored refresh token. The request sends the stored version
     * code with Caller set to Android, and the response goes to the listener built in
     * appVersionCheckListener.
     */
    public void checkAppVersion(Context context) {
        if (isInternetAvailable() && GalreNorUtil.hasValue(GalreNorSharedPreferences.getRefreshToken())) {
            params = new TGParams();
            params.putParam("AppVersionCode", GalreNorSharedPreferences.getAppVersionCode());
            params.putParam("Caller", "Android");
            appVersionCheckRequest = ServiceApiCall.appVersionCheckRequest(appVersionCheckListener, params);
            WebService.performRequest(appVersionCheckRequest);
        }
    }

    public void appVersionCheckListener() {
        appVersionCheckListener = new TGIResponseListener<ApiResponse<AppVersionCheckRes>>() {
            @Override
            public void onSuccessMainThread(ApiResponse<AppVersionCheckRes> response) {
                GalreNorUtil.putLog("App Version Main: " + response.getNetworkResponse());
                if (!isInternetAvailable()) {
                    dismissProgress();
                    return;
                }
                // An unsuccessful result clears the app data in the database before showing the
                // error, and a database error there is only logged.
                if (!(response.getRes() != null && response.getRes().isSuccess())) {
                    try {
                        DatabaseManager.getInstance().clearAppData();
                    } catch (SQLException exception) {
                        GalreNorUtil.logE("", exception);
                    }
                    dismissProgress();
                    alertErrorMessage(false, response, null, true, null);
                } else {
                    appVersionSuccessImplementation(response);
                }
            }

            @Override
            public void onSuccessBackgroundThread(ApiResponse<AppVersionCheckRes> response) {

            }

            @Override
            public void onError(TGResponse cwResponse) {
                try {
                    GalreNorUtil.putLog("App Version onError: " + cwResponse.getNetworkResponse());
                    errorMessage(cwResponse, appVersionCheckRequest, true, null);

                } catch (Exception ex) {
                    GalreNorUtil.logE("", ex);
                }
            }
        };
    }

    /**
     * Saves the version details and both update flags. The flags are what foregroundListener later
     * reads. The dialog appears only when an update exists; otherwise the progress indicator is
     * dismissed.
     */
    private void appVersionSuccessImplementation(ApiResponse<AppVersionCheckRes> response) {
        try {
            if (response.getRes().isSuccess()) {
                AppVersionCheckRes appVersionCheckRes = response.getRes().getData();
                DatabaseManager.getInstance().insertAppVersionDetails(appVersionCheckRes);
                GalreNorSharedPreferences.storeIsAppUpdateAvailable(appVersionCheckRes.getIsUpdateAvailable());
                GalreNorSharedPreferences.storeIsAppUpdateMandatory(appVersionCheckRes.getIsMandatory());
                if (appVersionCheckRes.getIsUpdateAvailable()) {
                    if (!isFinishing())
                        showAppUpdateDialog(appVersionCheckRes.getIsMandatory());
                } else {
                    dismissProgress();
                }
            }
        } catch (Exception exception) {
            GalreNorUtil.logE("", exception);
        }
    }

    /**
     * Builds the update dialog. A mandatory update with pending uploads asks the user to upload
     * first; otherwise the button opens openInPlayStore. Only optional updates get a Later button
     * and are rate-limited through the stored timestamp.
     */
    public void showAppUpdateDialog(final boolean isAppUpdateMandatory) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(DashboardActivity.this);
        builder.setTitle(Labels.instance().getDashboardAlertAppupdatetitle());
        builder.setMessage(Labels.instance().getDashboardAlertMessageappupdate());
        final List<SurveyAnswerMaster> finalAnswerMastersForIncompleteData = new ArrayList<>();
        if (isAppUpdateMandatory) {
            try {
                List<SurveyMasterTable> surveyMasterTables = DatabaseManager.getInstance().getSurveyMasterData();
                List<SurveyAnswerMaster> answerMastersForPendingSubmit = DatabaseManager.getInstance().getAnswerMastersForPendingUpload();
                // Keeps pending answers whose survey id matches a stored survey master. Example:
                // pending answers for surveys 4 and 9 with only survey 4 stored leave one entry,
                // so the upload message and button are used.
                for (SurveyAnswerMaster answerMaster : answerMastersForPendingSubmit) {
                    for (SurveyMasterTable surveyMasterTable : surveyMasterTables) {
                        if (answerMaster.getSurveyId().equals(surveyMasterTable.getId())) {
                            finalAnswerMastersForIncompleteData.add(answerMaster);
                        }
                    }
                }
            } catch (SQLException exception) {
                GalreNorUtil.logE("", exception);
            }
            if (finalAnswerMastersForIncompleteData.size() > 0) {
                builder.setTitle(Labels.instance().getAlert());
                builder.setMessage(Labels.instance().getSurveyMessageMandatoryUploadData());
            } else {
                builder.setMessage(Labels.instance().getDashboardAlertMessageappmendatory());
            }
        }
        String okOption = (finalAnswerMastersForIncompleteData.size() > 0) ? Labels.instance().getUploaddataUploaddata() : Labels.instance().getDashboardAlertBtnUpdatenow();
        builder.setCancelable(false).setPositiveButton(okOption, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (!isFinishing())
                    dialog.dismiss();
                if (!isFinishing())
                    dismissProgress();
                if (!isFinishing())
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // The upload redirect applies only to mandatory updates with matching pending
                // answers; every other case goes to openInPlayStore.
                if (isAppUpdateMandatory && finalAnswerMastersForIncompleteData.size() > 0) {
                    GalreNorUtil.logD("SyncProcess SyncDataFragment jumpToNextActivity: newSettingsFragment visible");
                    redirectToUploadDataFragment();
                } else {
                    openInPlayStore();
                }

            }
        });
        if (!isAppUpdateMandatory) {
            builder.setNegativeButton(Labels.instance().getLater(), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    if (!isFinishing())
                        dialog.dismiss();
                    dismissProgress();
                }
            });
        }
        alertDialog = builder.create();
        if (!alertDialog.isShowing()) {
            if (isAppUpdateMandatory) {
                if (!isFinishing())
                    alertDialog.show();
            } else {
                Long timeStamp = GalreNorSharedPreferences.getAppUpdateAvailableTimeStamp();
                // An optional update is shown when no timestamp is stored or when
                // isDiffMoreThanOneDay reports true for it, and the current time is then stored.
                // Otherwise the progress indicator is dismissed and no dialog appears.
                if (!(timeStamp != null && !GalreNorUtil.isDiffMoreThanOneDay(timeStamp))) {
                    GalreNorSharedPreferences.storeAppUpdateAvailableTimeStamp(System.currentTimeMillis());
                    if (!isFinishing())
                        alertDialog.show();
                } else {
                    dismissProgress();
                }
            }
        }
    }
}
