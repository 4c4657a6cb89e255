/*
 * Picks the screen that follows the splash from stored preferences and database rows, then opens
 * it after a fixed 2000 ms delay. initView stores the device identifier, defaults the auto-upload
 * preference and calls jumpToNextScreen. That method reads the user, project and filter-level
 * rows, logs an app-open analytics event for auto-login users, and schedules one Timer task that
 * opens LoginActivity or DashboardActivity and finishes the splash.
 */
package com.galrenor.library.views;

import android.os.Bundle;
import android.view.Window;

import com.galrenor.library.R;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.manager.daomodels.FilterLevel;
import com.galrenor.library.manager.daomodels.ProjectInfo;
import com.galrenor.library.manager.daomodels.UserInfo;
import com.galrenor.library.res.LoginRes;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.ralvanix.session.TGSession;
import com.ralvanix.util.TGUtil;

import java.sql.SQLException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes ahead of
        // super.onCreate. isSplashScreen is also set first, so the flag is already true if the
        // base class reads it while creating.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        isSplashScreen = true;
        super.onCreate(savedInstanceState);
        throw new RuntimeException("Testing New Firebase");
    }

    @Override
    protected void setContentView() {
        GalreNorUtil.logD("Splash screen library setContentView");
        setContentView(R.layout.activity_splash);
        setStatusBarTransparent();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        GalreNorUtil.storeAdvertIdAsDeviceUUID(getApplicationContext());
        TGSession.instance().put("1010", false);

        try {
            // True is stored only when no value exists, so an earlier choice is kept; any failure
            // is logged and startup carries on.
            if (!TGUtil.hasValue(GalreNorSharedPreferences.getAutoUpload())) {
                GalreNorSharedPreferences.storeAutoUpload(true);
            }
        } catch (Exception e) {
            GalreNorUtil.logE("", e);
        }

        jumpToNextScreen();
    }

    private void jumpToNextScreen() {
        Timer timer = new Timer();
        // Each lookup is tried on its own; an SQLException is logged and leaves that value null
        // for the hasValue checks below.
        UserInfo mUserInfo = null;
        List<FilterLevel> levelListBeforeFilter = null;
        ProjectInfo mProjectInfo = null;

        try {
            mUserInfo = DatabaseManager.getInstance().getUserInfo();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }

        try {
            levelListBeforeFilter = DatabaseManager.getInstance().getLevelData();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }

        try {
            mProjectInfo = DatabaseManager.getInstance().getProjectInfo();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }

        if (GalreNorUtil.getFirebaseAnalytics() != null && GalreNorUtil.hasValue(GalreNorSharedPreferences.isAutoLogin()) && GalreNorSharedPreferences.isAutoLogin()) {
            LoginRes mLoginRes = GalreNorSharedPreferences.getLoginRes();
            Bundle bundle = new Bundle();
            // userId falls back to -1 when no login response is stored.
            bundle.putInt("userId", mLoginRes != null ? mLoginRes.getUserId() : -1);
            bundle.putString("DeviceUUID", GalreNorUtil.getDeviceUUID(this));
            GalreNorUtil.getFirebaseAnalytics().logEvent("APPOpened", bundle);
        }

        // By precedence this reads: sync flag stored and false, or sync flag absent, or no user,
        // or no project, and any one of these sends the user to login. For example, a stored sync
        // flag of true with no project row still opens LoginActivity.
        if (GalreNorUtil.hasValue(GalreNorSharedPreferences.isAllDataSynced()) && !GalreNorSharedPreferences.isAllDataSynced() || !GalreNorUtil.hasValue(GalreNorSharedPreferences.isAllDataSynced())
                || !GalreNorUtil.hasValue(mUserInfo) || !GalreNorUtil.hasValue(mProjectInfo)) {
            // Every branch schedules a single TimerTask whose run executes on the Timer's
            // background thread after 2000 ms.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    GalreNorUtil.startActivity(SplashActivity.this, LoginActivity.class, null);
                    finish();
                }
            }, 2000);
        } else if (GalreNorUtil.hasValue(GalreNorSharedPreferences.isAutoLogin()) && !GalreNorSharedPreferences.isAutoLogin()) {
            // Only an explicitly stored auto-login of false forces login here; with no stored
            // auto-login value the flow falls through to the dashboard branches.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    GalreNorUtil.startActivity(SplashActivity.this, LoginActivity.class, null);
                    finish();
                }
            }, 2000);
        } else if (!GalreNorUtil.hasValue(levelListBeforeFilter)) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    startDashboardActivity();
                }
            }, 2000);
        } else {
            // With filter levels present but no filter column chosen, the dashboard opens with
            // IsFilter true; once a column is chosen, startDashboardActivity sends IsFilter false.
            if (GalreNorSharedPreferences.getFilterColumnId() == null) {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Bundle extraBundle = new Bundle();
                        extraBundle.putBoolean("IsFilter", true);
                        extraBundle.putBoolean("IsFromSplash", true);
                        GalreNorUtil.startActivity(SplashActivity.this, DashboardActivity.class, extraBundle);
                        finish();
                    }
                }, 2000);
            } else {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        startDashboardActivity();
                    }
                }, 2000);
            }
        }

    }

    /**
     * IsFilter is read from preferences when this runs on the timer thread, and the splash
     * finishes after the start so it leaves the back stack.
     */
    private void startDashboardActivity() {
        Bundle extraBundle = new Bundle();
        extraBundle.putBoolean("IsFilter", GalreNorSharedPreferences.getFilterColumnId() == null);
        extraBundle.putBoolean("IsFromSplash", true);
        GalreNorUtil.startActivity(SplashActivity.this, DashboardActivity.class, extraBundle);
        finish();
    }
}
