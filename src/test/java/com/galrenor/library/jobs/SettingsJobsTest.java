/*
 * Drives the app under Robolectric from the launcher against a local SurveyServer that serves a
 * temporary copy of the seed data. Each test calls startServer, may edit JSON files in that copy,
 * and then calls loginAndSync. It then moves through the drawer, taps views and reads alerts, and
 * finally checks both the app's preferences and the JSON files the server wrote back into the
 * store copy. Push messages are simulated by passing RemoteMessages straight to the app's FCM
 * service and then tapping the notification it posts.
 */
package com.galrenor.library.jobs;

import static com.galrenor.library.jobs.SettingsFlow.alert;
import static com.galrenor.library.jobs.SettingsFlow.answerAlert;
import static com.galrenor.library.jobs.SettingsFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.views.DeleteAccountDialog;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.galrenor.library.views.fragments.NewContactUsFragment;
import com.galrenor.library.views.fragments.NewFaqFragment;
import com.galrenor.library.views.fragments.NewHelpFragment;
import com.galrenor.library.views.fragments.NewSettingsFragment;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvanix.galrenor.service.GalreNorFCMService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;

/** Settings, delete account, help, contact us and notifications, from the launcher against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Runs after every test, including failed ones. It stops the server so that the next test can
     * start it again on port 18080, and it empties the list of opened activities.
     */
    @After
    public void tearDown() {
        SettingsFlow.stop();
    }

    /**
     * Reads the whole file and parses it. getAsJsonObject throws if the top level is not a JSON
     * object.
     */
    private static JsonObject json(Path file) throws Exception {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    /**
     * accounts.json holds a JSON array, and element 0 is taken as the logged-in demo account. The
     * file is re-read on each call, so assertions see what the server last wrote.
     */
    private static JsonObject demo(Path store) throws Exception {
        return JsonParser.parseString(Files.readString(store.resolve("state/accounts.json"))).getAsJsonArray()
                .get(0).getAsJsonObject();
    }

    /**
     * Uses the platform FragmentManager because the dashboard's screens are android.app.Fragment
     * instances placed in R.id.frame. The result shows which screen a drawer item or a
     * notification put there.
     */
    private static android.app.Fragment screen(DashboardActivity dash) {
        return dash.getFragmentManager().findFragmentById(R.id.frame);
    }

    /**
     * The arguments are key/value pairs, so send("type", "2") calls addData("type", "2"). An odd
     * count throws ArrayIndexOutOfBoundsException at data[i + 1]. Each call sets up a fresh
     * service instance and delivers the message directly, without Firebase.
     */
    private static void send(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("app");
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        Robolectric.setupService(GalreNorFCMService.class).onMessageReceived(message.build());
    }

    /**
     * The store edits add a de_DE locale, copied from en_US with one label changed, and a second
     * survey language with value 2. They are written before loginAndSync starts the server and
     * syncs, so the synced data can include them.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths for the settings rows
    public void settingsShowInfoAndChangeUploadLanguagesAndSync() throws Exception {
        Path store = SettingsFlow.startServer();
        JsonObject german = json(store.resolve("locales/en_US.json"));
        german.addProperty("Name", "Deutsch");
        german.addProperty("Locale", "de_DE");
        german.getAsJsonObject("Labels").addProperty("settings.settings", "Einstellungen");
        Files.writeString(store.resolve("locales/de_DE.json"), german.toString());
        JsonObject project = json(store.resolve("projects/1/project.json"));
        JsonObject second = new JsonObject();
        second.addProperty("Text", "Deutsch");
        second.addProperty("Value", 2);
        project.getAsJsonArray("SurveyLanguages").add(second);
        Files.writeString(store.resolve("projects/1/project.json"), project.toString());
        DashboardActivity dash = SettingsFlow.loginAndSync(store);
        SettingsFlow.drawer(dash, R.id.nav_settings);
        assertTrue(screen(dash) instanceof NewSettingsFragment);

        // Each row is built with a null convertView, so the values come from the adapter itself,
        // whatever is on screen. Rows 0 to 4 are expected to hold the user name, the device model,
        // the device ID, the app version and a non-empty fifth value.
        ListView rows = dash.findViewById(R.id.lvSettings);
        ListAdapter adapter = rows.getAdapter();
        String[] values = new String[adapter.getCount()];
        for (int i = 0; i < values.length; i++)
            values[i] = ((TextView) adapter.getView(i, null, rows).findViewById(R.id.txtSettingsvalue)).getText().toString();
        assertEquals("demo", values[0]);
        assertEquals(Build.MODEL, values[1]);
        assertEquals(GalreNorUtil.getDeviceUUID(dash), values[2]);
        // The row is measured at exactly the display width with an unspecified height. The title's
        // measured width must then be at least its text width, so a long device ID must not
        // squeeze the title. NATIVE graphics mode makes measureText return real widths.
        View idRow = adapter.getView(2, null, rows); // the long device ID beside its title, on a 320dp-wide screen
        idRow.measure(View.MeasureSpec.makeMeasureSpec(dash.getResources().getDisplayMetrics().widthPixels,
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        TextView idTitle = idRow.findViewById(R.id.txtSettingsTitle);
        assertTrue(idTitle.getMeasuredWidth() >= idTitle.getPaint().measureText(idTitle.getText().toString()));
        assertEquals(GalreNorUtil.getAppVersionName(dash), values[3]);
        assertFalse(values[4].isEmpty());
        // The last row is expected to hide its spacer view.
        assertEquals(View.INVISIBLE, adapter.getView(4, null, rows).findViewById(R.id.blankView).getVisibility());

        // One tap is expected to turn auto upload off. The drawer's settings item carries an
        // action view whose text must then show the "off" label.
        tap(dash.findViewById(R.id.swAutoUpload));
        assertEquals(Boolean.FALSE, GalreNorSharedPreferences.getAutoUpload());
        TextView autoUpload = SettingsFlow.openDrawer(dash).getMenu().findItem(R.id.nav_settings).getActionView()
                .findViewById(R.id.txtAutoUpload);
        assertEquals(Labels.instance().getAutoOff(), autoUpload.getText().toString());

        // Item 1 of the language list is the second locale, expected to be the added de_DE. After
        // the confirmation alert, the drawer title switches to that locale's label.
        tap(dash.findViewById(R.id.btnChangeLanguage));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        answerAlert(true);
        assertEquals("Einstellungen", ((com.google.android.material.navigation.NavigationView) dash.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.nav_settings).getTitle().toString());

        // Item 1 of the survey-language list carries value 2. Confirming it starts a sync, whose
        // closing dialog must be confirmed before the server's account record shows "2".
        tap(dash.findViewById(R.id.btnChangeSurveyLanguage));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        answerAlert(true);
        SettingsFlow.confirmSync();
        assertEquals("2", demo(store).get("SurveyMultilingualLanguage").getAsString());

        // A type 2 message sets the sync-mandatory flag. Running a sync from the settings screen
        // is expected to clear it back to null.
        send("type", "2", "title", "Sync needed");
        assertTrue(GalreNorSharedPreferences.getSyncMandatory() != null);
        SettingsFlow.drawer(dash, R.id.nav_settings);
        tap(dash.findViewById(R.id.btnSyncConfiguration));
        SettingsFlow.confirmSync();
        assertNull(GalreNorSharedPreferences.getSyncMandatory());
    }

    /**
     * The same button toggles between delete and reactivate. The first request stores the reason
     * and sets IsDeleteAccountRequested, after which the label reads "reactivate" and the reason
     * field is GONE. The second request clears the flag, and the third deletes again without
     * typing a reason.
     */
    @Test
    public void deleteAccountThenReactivate() throws Exception {
        Path store = SettingsFlow.startServer();
        DashboardActivity dash = SettingsFlow.loginAndSync(store);
        SettingsFlow.drawer(dash, R.id.nav_settings);
        tap(dash.findViewById(R.id.btnDeleteAccount));
        DeleteAccountDialog dialog = (DeleteAccountDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.etReasonDeleteAccount)).setText("Moving to paper forms");
        tap(dialog.findViewById(R.id.txtYes));
        assertEquals(Labels.instance().getDeleteAccountSuccessMsg(), alert());
        assertTrue(demo(store).get("IsDeleteAccountRequested").getAsBoolean());
        assertEquals("Moving to paper forms", demo(store).get("DeleteReason").getAsString());
        answerAlert(true);
        assertEquals(Labels.instance().getReactivateAccount(), ((TextView) dash.findViewById(R.id.txtDeleteAccount)).getText().toString());

        tap(dash.findViewById(R.id.btnDeleteAccount));
        dialog = (DeleteAccountDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.etReasonDeleteAccount).getVisibility());
        tap(dialog.findViewById(R.id.txtYes));
        assertEquals(Labels.instance().getReactivateAccountSuccessMsg(), alert());
        assertFalse(demo(store).get("IsDeleteAccountRequested").getAsBoolean());
        answerAlert(true);

        // The code checks no reason: an empty one is sent as it is.
        tap(dash.findViewById(R.id.btnDeleteAccount));
        // The latest dialog is the new delete dialog shown by the tap before this one. Its reason
        // field is left untouched.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtYes));
        assertEquals(Labels.instance().getDeleteAccountSuccessMsg(), alert());
        assertEquals("", demo(store).get("DeleteReason").getAsString());
    }

    /**
     * Both help rows open the same FAQ fragment, which holds webFaq, but each loads a different
     * URL taken from the stored login response.
     */
    @Test
    public void helpOpensFaqAndHowToPages() throws Exception {
        DashboardActivity dash = SettingsFlow.loginAndSync(SettingsFlow.startServer());
        SettingsFlow.drawer(dash, R.id.nav_faqs);
        assertTrue(screen(dash) instanceof NewHelpFragment);
        tap(dash.findViewById(R.id.relFaq));
        assertTrue(screen(dash) instanceof NewFaqFragment);
        WebView web = dash.findViewById(R.id.webFaq);
        assertEquals(GalreNorSharedPreferences.getLoginRes().getFaqUrl(), shadowOf(web).getLastLoadedUrl());

        SettingsFlow.drawer(dash, R.id.nav_faqs);
        tap(dash.findViewById(R.id.relNewSurvey));
        web = dash.findViewById(R.id.webFaq);
        String page = GalreNorSharedPreferences.getLoginRes().getHowToCreateSurveyUrl();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // Returning false lets the WebView load the how-to page itself. Any other URL returns true
        // and is handed to an ACTION_VIEW intent, which the shadow application records as the next
        // started activity.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/guide"));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/guide", view.getDataString());
    }

    /**
     * A submit with empty fields first gives the subject/message alert. With both fields filled
     * and "send data" checked, the server's reply must mention the data file. The server saves the
     * message as contact/demo/1.json, and a FileSize above zero shows that a file was attached.
     */
    @Test
    public void contactUsSendsMessageWithDatabase() throws Exception {
        Path store = SettingsFlow.startServer();
        DashboardActivity dash = SettingsFlow.loginAndSync(store);
        SettingsFlow.drawer(dash, R.id.nav_contact_us);
        assertTrue(screen(dash) instanceof NewContactUsFragment);
        tap(dash.findViewById(R.id.btnSubmit));
        assertEquals(Labels.instance().getContactusAlertMessagesubjectmessage(), alert());
        answerAlert(true);

        ((TextView) dash.findViewById(R.id.etTitle)).setText("Sync question");
        ((TextView) dash.findViewById(R.id.etSubject)).setText("How often should I sync?");
        CheckBox sendData = dash.findViewById(R.id.cbSendData);
        assertEquals(View.VISIBLE, sendData.getVisibility());
        sendData.setChecked(true);
        tap(dash.findViewById(R.id.btnSubmit));
        String reply = alert();
        assertTrue(reply, reply.startsWith("Thank you, Dana Demo") && reply.contains("with your data file"));
        JsonObject stored = json(store.resolve("state/contact/demo/1.json"));
        assertEquals("How often should I sync?", stored.get("Message").getAsString());
        assertTrue(stored.get("FileSize").getAsInt() > 0);
    }

    /**
     * The literal token "null" is delivered before login, and the test expects it not to be sent.
     * A real token arrives after the filter is picked, and leaving and returning to the dashboard
     * is what triggers sending it. waitFor then polls the flag for up to 10 seconds.
     */
    @Test
    public void notificationsRegisterTokenAndOpenTheirScreens() throws Exception {
        Path store = SettingsFlow.startServer();
        GalreNorFCMService service = Robolectric.setupService(GalreNorFCMService.class);
        service.onNewToken("null");
        DashboardActivity dash = SettingsFlow.loginAndSync(store);
        assertFalse(GalreNorSharedPreferences.getIsFCMTokenSent());
        SettingsFlow.pickFilter(dash);
        service.onNewToken("device-token-1");
        SettingsFlow.leaveAndReturn(dash);
        SettingsFlow.waitFor(GalreNorSharedPreferences::getIsFCMTokenSent, 10_000);
        // fcm.json is keyed by user name, then by some inner key. Only the first inner entry's
        // Token is checked.
        JsonObject fcm = json(store.resolve("state/fcm.json")).getAsJsonObject("demo");
        assertEquals("device-token-1", fcm.entrySet().iterator().next().getValue().getAsJsonObject().get("Token").getAsString());

        // Each round first backgrounds the app, so tapping the notification runs the splash and
        // returns a fresh dashboard. Type 1 shows its Message field in an alert, type 2 opens
        // settings and sets the sync flag, and type 3 opens contact us. idleFor(300) runs
        // main-looper work due within 300 ms before the screen is checked.
        SettingsFlow.toBackground();
        send("type", "1", "title", "News", "body", "New survey", "Message", "Survey 2 is open");
        SettingsFlow.tapNotification();
        assertEquals("Survey 2 is open", alert());

        SettingsFlow.toBackground();
        send("type", "2", "title", "Sync needed", "body", "Please sync");
        dash = SettingsFlow.tapNotification();
        SettingsFlow.idleFor(300);
        assertTrue(screen(dash) instanceof NewSettingsFragment);
        assertTrue(GalreNorSharedPreferences.getSyncMandatory() != null);

        SettingsFlow.toBackground();
        send("type", "3", "title", "Support", "body", "Send us your data", "Enabled", "true");
        dash = SettingsFlow.tapNotification();
        SettingsFlow.idleFor(300);
        assertTrue(screen(dash) instanceof NewContactUsFragment);
    }

    /**
     * The same type 3 flow runs under the "large" resource qualifier, so the dashboard is built
     * from its large-screen resources.
     */
    @Test
    @Config(qualifiers = "large")
    public void contactNotificationOpensContactUsOnTablets() throws Exception {
        DashboardActivity dash = SettingsFlow.loginAndSync(SettingsFlow.startServer());
        SettingsFlow.pickFilter(dash);
        SettingsFlow.toBackground();
        send("type", "3", "title", "Support", "body", "Send us your data", "Enabled", "true");
        dash = SettingsFlow.tapNotification();
        SettingsFlow.idleFor(300);
        assertTrue(screen(dash) instanceof NewContactUsFragment);
    }
}
