/*
 * Uses LoginFlow's helpers to start the server, launch the splash, log in on the login screen and
 * open what follows. After the sync the auto-login flag must be set, and a second launch must
 * route to the dashboard. tearDown stops the server even when an assert fails.
 */
package com.ralvanix.galrenor.views;

import static com.galrenor.library.jobs.LoginFlow.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.views.LoginActivity;
import com.galrenor.library.views.dashboard.DashboardActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher's splash: fresh install to the login screen; a synced auto-login to the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void routesFromItsStart() throws Exception {
        startServer();
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        open(logIn(login, "demo", "demo1234"));
        assertTrue(synced());
        assertTrue(GalreNorSharedPreferences.isAutoLogin());
        assertTrue(launch() instanceof DashboardActivity);
    }
}
