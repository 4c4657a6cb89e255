/*
 * Shows the splash layout, waits for the locale to be ready, then picks the next screen from
 * stored sync, login and filter state. onCreate registers a LocaleHelper listener before handing
 * over to the base activity. The listener's onLocaleFetched callback runs jumpToNextScreen, which
 * reads the user, level and project data and schedules a login or dashboard launch after two
 * seconds. Only startDashboardActivity forwards the notification fields from the launch intent.
 */
package com.ralvanix.galrenor.views;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.manager.daomodels.FilterLevel;
import com.galrenor.library.manager.daomodels.ProjectInfo;
import com.galrenor.library.manager.daomodels.UserInfo;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.LocaleHelper;
import com.galrenor.library.views.BaseActivity;
import com.galrenor.library.views.LoginActivity;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.ralvanix.galrenor.R;
import com.ralvanix.session.TGSession;
import com.ralvanix.util.TGUtil;

import java.sql.SQLException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {

    /**
     * Looked up lazily in toggleLoader and, before Lollipop, in setContentView; it stays null
     * while the layout lacks the view.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, which is why this
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Relaunched from the launcher while a task already exists: close this duplicate instance
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            // The base class is still set up through onCreateSuper before finishing, skipping the
            // locale fetch and the rest of onCreate.
            super.onCreateSuper(savedInstanceState);
            finish();
            return;
        }
        isSplashScreen = true;
        // The listener is registered before super.onCreate, so all navigation waits on
        // LocaleHelper calling onLocaleFetched.
        LocaleHelper.fetchLocaleIfNeeded(this, new LocaleHelper.LocaleHelperListener() {
            @Override
            public void onLocaleFetched() {
                jumpToNextScreen();
            }

            @Override
            public void toggleLoader(boolean visibility) {
                if (progressBar == null)
                    progressBar = findViewById(R.id.progressSplash);
                if (progressBar != null)
                    progressBar.setVisibility(visibility ? View.VISIBLE : View.GONE);
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        GalreNorUtil.logD("Splash screen galrenor setContentView");
        setContentView(R.layout.activity_splash);
        setStatusBarTransparent();
        // Before Lollipop the indeterminate drawable is wrapped, tinted white and unwrapped back,
        // because DrawableCompat tinting works on the wrapped form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            progressBar = findViewById(R.id.progressSplash);
            if (progressBar != null) {
                Drawable mDrawable = DrawableCompat.wrap(progressBar.getIndeterminateDrawable());
                DrawableCompat.setTint(mDrawable, ContextCompat.getColor(getApplicationContext(), android.R.color.white));
                progressBar.setIndeterminateDrawable(DrawableCompat.unwrap(mDrawable));
            }
        }
    }

    @Override
    protected void initView(Bundle bundle) {
        GalreNorUtil.storeAdvertIdAsDeviceUUID(this.getApplicationContext());
        TGSession.instance().put("1010", false);

        try {
            // Auto upload defaults to true only when no value is stored yet, so an existing false
            // is kept. Failures are logged and do not stop the splash.
            if (!TGUtil.hasValue(GalreNorSharedPreferences.getAutoUpload()))
                GalreNorSharedPreferences.storeAutoUpload(true);
        } catch (Exception e) {
            GalreNorUtil.logE("", e);
        }


        GalreNorUtil.logD("SplashActivity FirebaseGo: type = " + getIntent().getStringExtra("type"));
        GalreNorUtil.logD("SplashActivity FirebaseGo: IsMandatorySync = " + getIntent().getStringExtra("isSyncMandatory"));
        GalreNorUtil.logD("SplashActivity FirebaseGo: token = " + GalreNorSharedPreferences.getFCMToken());
        GalreNorUtil.logD("SplashActivity LocaleHelper fetchLocaleIfNeeded");
    }

    private void jumpToNextScreen() {
        Timer timer = new Timer();
        UserInfo userInfo = null;
        List<FilterLevel> levelDataList = null;
        ProjectInfo projectInfo = null;
        // Each read has its own try, so one failing query leaves only that value null and the
        // others still load.
        try {
            userInfo = DatabaseManager.getInstance().getUserInfo();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
        try {
            levelDataList = DatabaseManager.getInstance().getLevelData();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
        try {
            projectInfo = DatabaseManager.getInstance().getProjectInfo();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }

        // Branches are checked in order and the first match wins; each schedules one launch on the
        // Timer's background thread after 2000 ms. Login comes first when the all-synced flag is
        // false or absent, or the user or project record is missing. Example: sync stored true,
        // user and project present and no auto-login value stored, so the next branch fails its
        // hasValue test and the choice falls to the level and filter checks.
        if ((GalreNorUtil.hasValue(GalreNorSharedPreferences.isAllDataSynced())
                && !GalreNorSharedPreferences.isAllDataSynced())
                || !GalreNorUtil.hasValue(GalreNorSharedPreferences.isAllDataSynced())
                || !GalreNorUtil.hasValue(userInfo) || !GalreNorUtil.hasValue(projectInfo)) {

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    GalreNorUtil.startActivity(SplashActivity.this, LoginActivity.class, null);
                    SplashActivity.this.finish();
                }
            }, 2000L);
        } else if (GalreNorUtil.hasValue(GalreNorSharedPreferences.isAutoLogin())
                && !GalreNorSharedPreferences.isAutoLogin()) {
            // An auto-login value explicitly stored as false also leads to login; an absent value
            // does not.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    GalreNorUtil.startActivity(SplashActivity.this, LoginActivity.class, null);
                    SplashActivity.this.finish();
                }
            }, 2000L);
        } else if (!GalreNorUtil.hasValue(levelDataList)) {
            // With no level data the dashboard opens through startDashboardActivity, which
            // forwards the launch intent's notification extras.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    startDashboardActivity();
                }
            }, 2000L);
        } else if (GalreNorSharedPreferences.getFilterColumnId() == null) {

            // With no stored filter column the dashboard opens in filter mode, but this path
            // forwards no notification extras.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IsFilter", true);
                    bundle.putBoolean("IsFromSplash", true);
                    GalreNorUtil.startActivity(SplashActivity.this, DashboardActivity.class, bundle);
                    SplashActivity.this.finish();
                }
            }, 2000L);

        } else {
            // IsFilter is recomputed in startDashboardActivity, so it is false unless the filter
            // column is cleared during the wait.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    startDashboardActivity();
                }
            }, 2000L);
        }
    }

    private void startDashboardActivity() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsFilter", GalreNorSharedPreferences.getFilterColumnId() == null);
        bundle.putBoolean("IsFromSplash", true);
        // Extras absent from the launch intent are forwarded as null strings.
        bundle.putString("title", getIntent().getStringExtra("title"));
        bundle.putString("type", getIntent().getStringExtra("type"));
        bundle.putString("isSyncMandatory", getIntent().getStringExtra("isSyncMandatory"));
        bundle.putString("Message", getIntent().getStringExtra("Message"));
        GalreNorUtil.startActivity(SplashActivity.this, DashboardActivity.class, bundle);
        // Finishing removes the splash, so back does not return to it.
        SplashActivity.this.finish();
    }
}
