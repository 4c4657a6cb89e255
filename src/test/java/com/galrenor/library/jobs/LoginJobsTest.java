/*
 * Drives the login, account-creation, logout and token-refresh screens end to end under
 * Robolectric against a local SurveyServer, then checks which screen the app starts next and what
 * it has stored. Each test begins with startServer, whose returned directory of server JSON files
 * is kept in store, and ends with stopServer. Tests that edit those files call SurveyServer.start
 * on port 18080 again with the same store. Steps follow a user's order through the LoginFlow
 * helpers: tap or type, wait for an alert with a timeout in milliseconds, answer it, then go on,
 * since the next tap only works once the alert is gone.
 */
package com.galrenor.library.jobs;

import static com.galrenor.library.jobs.LoginFlow.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.views.CreateNewAccountActivity;
import com.galrenor.library.views.LoginActivity;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.google.android.material.navigation.NavigationView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Files;
import java.nio.file.Path;

import standin.server.SurveyServer;

/** The [job-login] jobs from the launcher against the survey-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Directory holding the server's data files as returned by startServer; tests edit
     * accounts.json or settings.json in it before starting the server again.
     */
    private Path store;

    @Before
    public void setUp() throws Exception {
        store = startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /**
     * Returns null when nothing was started, so comparing against an expected class name fails
     * with a readable value rather than throwing.
     */
    private static String screen(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * The checks run in order: both fields empty gives the username-and-password label, username
     * only gives the password label, and a wrong password reaches the server and shows its reply;
     * only the right password starts the dashboard.
     */
    @Test
    public void logInStoresTheLoginAndSyncs() throws Exception {
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        tap(login, R.id.relLogin);
        // Checks made without the server are waited on for 2000 ms; steps that need a server reply
        // get 10_000 ms.
        assertEquals(Labels.instance().getLoginAlertMessageusernamepassword(), alert(2000));
        // A one-button alert shows no Cancel.
        assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative)).getText().toString());
        answerAlert(true);
        type(login, R.id.etUsername, "demo");
        tap(login, R.id.relLogin);
        assertEquals(Labels.instance().getLoginAlertMessagepassword(), alert(2000));
        answerAlert(true);
        type(login, R.id.etPassword, "wrong");
        tap(login, R.id.relLogin);
        assertEquals("The user name or password is not correct.", alert(10_000));
        answerAlert(true);

        // This is the first attempt the server accepts.
        type(login, R.id.etPassword, "demo1234");
        tap(login, R.id.relLogin);
        Intent next = nextStarted(10_000);
        assertEquals(DashboardActivity.class.getName(), screen(next));
        assertTrue(next.getBooleanExtra("isFromLogin", false));
        // A successful login has stored the token pair, the user info, the account details and
        // project id 1 by the time the dashboard intent is started.
        assertNotNull(GalreNorSharedPreferences.getToken());
        assertNotNull(GalreNorSharedPreferences.getRefreshToken());
        assertEquals("demo", DatabaseManager.getInstance().getUserInfo().getLoginName());
        assertNotNull(DatabaseManager.getInstance().getAccountDetails());
        assertEquals(Integer.valueOf(1), DatabaseManager.getInstance().getProjectInfo().getProjectId());
        // The dashboard is opened from the captured intent, and only then is its sync expected to
        // have run.
        open(next);
        assertTrue(synced());
    }

    @Test
    public void loginReplyErrorCode395ShowsItsLabel() throws Exception {
        // Replacing 2099-12-31 with 2020-12-31 in accounts.json moves that account date into the
        // past before any login.
        Path accounts = store.resolve("accounts.json");
        Files.write(accounts, new String(Files.readAllBytes(accounts)).replace("2099-12-31", "2020-12-31").getBytes());
        // Started again after the edit with the same store, so the test expects the login reply to
        // carry error code 395 and the app to show that code's label.
        SurveyServer.start(18080, store);
        Activity login = launch();
        type(login, R.id.etUsername, "demo");
        type(login, R.id.etPassword, "demo1234");
        tap(login, R.id.relLogin);
        assertEquals(Labels.instance().getErrorCode395(), alert(10_000));
    }

    /**
     * One online login, then a logout, gives the offline login something stored to check against;
     * after that the server is stopped and the device taken offline.
     */
    @Test
    public void logInOfflineAfterALogOut() throws Exception {
        logOut((DashboardActivity) open(logIn("demo", "demo1234")));
        SurveyServer.stop();
        goOffline();
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.etUsername, "demo");
        // A longer password and one differing only in case both get the not-verified message, so
        // the offline check matches the password exactly.
        for (String wrong : new String[]{"demo12345", "DEMO1234"}) {
            type(login, R.id.etPassword, wrong);
            tap(login, R.id.relLogin);
            assertEquals(login.getString(R.string.str_no_internet_user_not_verified), alert(2000));
            answerAlert(true);
        }
        type(login, R.id.etPassword, "demo1234");
        tap(login, R.id.relLogin);
        // The right password opens the dashboard without any request.
        Activity dashboard = follow(2000);
        assertTrue(dashboard instanceof DashboardActivity);
        // No shown dialog may carry the security-update message after an offline login.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView message = shown.findViewById(R.id.txtMessage);
            assertFalse(message != null && Labels.instance().getSecurityUpdate().equals(message.getText().toString()));
        }
        assertFalse(dashboard.isFinishing());
        // Counting by split: a log with one "POST /api/Account/Login" splits into two parts, so
        // length - 1 is 1, which means only the earlier online login reached the server.
        assertEquals(1, serverLog().split("POST /api/Account/Login").length - 1);
    }

    @Test
    public void createAccountWithItsOneTimeCode() throws Exception {
        Activity login = launch();
        tap(login, R.id.btnNewAccount);
        Activity create = follow(2000);
        assertTrue(create instanceof CreateNewAccountActivity);
        tap(create, R.id.relCategory);
        // The category list comes up as an alert with a list view; the wait allows 10_000 ms for
        // it.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null, 10_000));   // the category list
        AlertDialog categories = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the first category and confirms it with the positive button.
        org.robolectric.Shadows.shadowOf(categories).clickOnItem(0);
        tap(categories.getButton(AlertDialog.BUTTON_POSITIVE));
        type(create, R.id.etUsername, "newshop");
        type(create, R.id.etEmail, "owner@newshop.example");
        type(create, R.id.etName, "Nina New");
        tap(create, R.id.relRegister);
        // Registering without a password shows the same password label as the login screen.
        assertEquals(Labels.instance().getLoginAlertMessagepassword(), alert(2000));
        answerAlert(true);
        type(create, R.id.etPassword, "secret99");
        tap(create, R.id.relRegister);
        // Confirms the alert that follows Register; the verify-account layout is then expected.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(waitFor(() -> create.findViewById(R.id.layout_register_verify_account).isShown(), 10_000));
        // The code issued to the new user is read from the server side, and a different one is
        // typed first: 1111 if the real code is 0000, otherwise 0000, so the first confirm is
        // always wrong.
        String code = oneTimeCode("newshop");
        type(create, R.id.etOTP, code.equals("0000") ? "1111" : "0000");
        tap(create, R.id.relConfirm);
        assertEquals("The one-time code is not correct.", alert(10_000));
        answerAlert(true);
        type(create, R.id.etOTP, code);
        tap(create, R.id.relConfirm);
        Intent next = nextStarted(10_000);
        assertEquals(DashboardActivity.class.getName(), screen(next));
        assertTrue(next.getBooleanExtra("isFromLogin", false));
        assertEquals("newshop", DatabaseManager.getInstance().getUserInfo().getLoginName());
    }

    @Test
    public void logOutFromTheDrawer() throws Exception {
        // The tokens are read before logout so they can be compared afterwards.
        DashboardActivity dashboard = (DashboardActivity) open(logIn("demo", "demo1234"));
        String token = GalreNorSharedPreferences.getToken(), refresh = GalreNorSharedPreferences.getRefreshToken();
        logOut(dashboard);
        assertTrue(dashboard.isFinishing());
        // The logout request is sent in the background, so the server log is polled for up to
        // 10_000 ms.
        assertTrue(waitFor(() -> serverLog().contains("POST /api/Account/Logout"), 10_000));
        assertFalse(GalreNorSharedPreferences.isAutoLogin());
        assertNull(GalreNorSharedPreferences.getSupportedLocaleResponse());
        // The stored tokens stay for the offline login; the next online login replaces them.
        assertEquals(token, GalreNorSharedPreferences.getToken());
        assertEquals(refresh, GalreNorSharedPreferences.getRefreshToken());
        // With auto-login off, the next launch opens the login screen.
        assertTrue(launch() instanceof LoginActivity);
    }

    /** After the sync, Log out from the drawer and its alert's OK: the login screen opens. */
    private static void logOut(DashboardActivity dashboard) throws InterruptedException {
        // The dashboard sync must have finished; it leaves an alert whose OK is tapped before the
        // drawer is used.
        assertTrue(synced());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000);
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)); // the sync's message
        Toolbar toolbar = dashboard.findViewById(R.id.toolbar);
        // Taps every ImageButton in the toolbar, which is the navigation icon.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) tap(toolbar.getChildAt(i)); // the menu icon
        // Robolectric does not run the drawer's slide animations; each is ended at once.
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        // Opened and closed without animation, and the logout item is triggered through the menu
        // directly.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        drawer.closeDrawer(GravityCompat.START, false);
        // Runs posted work so the logout confirmation alert is shown before it is read.
        idle();
        assertEquals(Labels.instance().getLogoutAlertAlertmessage(), alert(2000));
        answerAlert(true);
        assertEquals(LoginActivity.class.getName(), screen(nextStarted(2000)));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestSentAgain() throws Exception {
        // Lowering TokenLifetimeSeconds from 3600 to 2 makes the token issued at login outlive its
        // lifetime after the 2500 ms sleep.
        Path settings = store.resolve("settings.json");
        Files.write(settings, new String(Files.readAllBytes(settings))
                .replace("\"TokenLifetimeSeconds\": 3600", "\"TokenLifetimeSeconds\": 2").getBytes());
        SurveyServer.start(18080, store);
        open(logIn("demo", "demo1234"));
        assertTrue(synced());
        String token = GalreNorSharedPreferences.getToken();
        Thread.sleep(2500);
        // Marks the log length so the match below only sees requests made after this point.
        int from = serverLog().length();
        // The next start: the dashboard's version check is answered 401.
        assertTrue(launch() instanceof DashboardActivity);
        // (?s) lets . match newlines; the pattern needs a 401, then a RefreshToken call, then a
        // VersionCheck in that order, meaning the check was sent again after the refresh.
        assertTrue(waitFor(() -> serverLog().substring(from).matches(
                "(?s).*401.*GET /api/Account/RefreshToken/.*GET /api/App/VersionCheck.*"), 10_000));
        assertNotEquals(token, GalreNorSharedPreferences.getToken());
    }

    @Test
    public void refusedRefreshLogsOut() throws Exception {
        // Logs in and syncs against the server started by setUp.
        open(logIn("demo", "demo1234"));
        assertTrue(synced());
        SurveyServer.start(18080, store); // a restarted service knows neither token
        assertTrue(launch() instanceof DashboardActivity);
        // The refresh is refused, so the app is expected to start the login screen and turn
        // auto-login off.
        assertEquals(LoginActivity.class.getName(), screen(nextStarted(10_000)));
        assertFalse(GalreNorSharedPreferences.isAutoLogin());
    }

    @Test
    public void offlineCheckNeedsAConnectedNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        // The default Robolectric network counts as connected.
        assertTrue(GalreNorUtil.isInternetAvailable(app));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi network that is active but DISCONNECTED makes isInternetAvailable false, so it
        // needs a connected network, not just an active one.
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(GalreNorUtil.isInternetAvailable(app));
        goOffline();
        assertFalse(GalreNorUtil.isInternetAvailable(app));
    }
}
