/*
 * Checks the configuration sync and what follows from it on the app's screens. Every test first
 * starts SurveyServer through SyncFlow on a fresh copy of the seed data and may rewrite the
 * project's filters. It then logs in and waits for the success or failure dialog by its label
 * text. Data files in the copy are changed between steps, since the server reads them on each
 * request, to drive failure, retry, pull to refresh and filter changes. Results are read from the
 * fragment in the dashboard's frame, the list rows, DatabaseManager and GalreNorSharedPreferences.
 */
package com.galrenor.library.jobs;

import static com.galrenor.library.jobs.SyncFlow.dialogWith;
import static com.galrenor.library.jobs.SyncFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrenor.library.R;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.manager.daomodels.FilterTable;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.model.FieldOptionsMediaGroup;
import com.galrenor.library.res.Labels;
import com.galrenor.library.views.LoginActivity;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.galrenor.library.views.fragments.NewFilterFragment;
import com.galrenor.library.views.fragments.NewSurveyFragment;
import com.galrenor.library.views.fragments.SyncProcessFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.server.SurveyServer;

/** [job-sync]: configuration sync after login and on pull, its failure and retry, filters, the survey list. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {
    /**
     * A single filter level, used with filters().
     */
    private static final String REGION = "{\"Id\": 1, \"Name\": \"Region\"}";
    /**
     * A single level-1 value with parent 0; in the one-level test it is the only value until a
     * second one is added.
     */
    private static final String NORTH = "{\"Id\": 1, \"Level\": 1, \"Name\": \"North\", \"ParentId\": 0, \"ParentLevel\": 0}";

    @After
    public void stopServer() {
        // Stops the server after each test; the next test's startServer also resets
        // DatabaseManager's instance.
        SurveyServer.stop();
    }

    @Test
    public void syncAfterLoginStoresTheConfigurationAndTheNextLaunchOpensTheDashboard() throws Exception {
        // Empty filter arrays, so the sync leads straight to the survey list.
        SyncFlow.filters(SyncFlow.startServer(), "", "");
        DashboardActivity dashboard = (DashboardActivity) SyncFlow.start(SyncFlow.logIn());
        // The sync runs in the fragment stored under the sync tag.
        assertTrue(dashboard.getFragmentManager().findFragmentByTag(dashboard.getString(R.string.tag_fragment_sync_data))
                instanceof SyncProcessFragment);
        tap(dialogWith(Labels.instance().getDashboardAlertMessagesyncsuccessfully()));

        DatabaseManager db = DatabaseManager.getInstance();
        // The stored configuration is read back from the database: survey names in order,
        // branching conditions, answer filtering, options and languages.
        assertEquals(List.of("Shop visit", "Kiosk feedback"), names(db.getMainSurveyMasterData()));
        assertEquals(1, db.getBranchingConditions(101, 2).size());
        assertFalse(db.getAnswerFilteringData().isEmpty());
        assertEquals(5, db.getAllOptions().size());
        assertEquals(1, db.getSurveyLanguageList().size());
        // Every synced media item must have its file on local storage.
        for (FieldOptionsMediaGroup media : db.getFieldOptionMediaGroup())
            assertTrue(new File(media.getLocalUrl()).isFile());
        assertEquals(Boolean.TRUE, GalreNorSharedPreferences.isAllDataSynced());
        // With no filters, the frame shows the survey list.
        assertTrue(frame(dashboard) instanceof NewSurveyFragment);

        // After a full sync, the splash goes straight to the dashboard.
        assertEquals(DashboardActivity.class.getName(), SyncFlow.launch().getComponent().getClassName());
    }

    @Test
    public void failedSyncOffersRetryThatSyncsAgain() throws Exception {
        Path store = SyncFlow.startServer();
        SyncFlow.filters(store, "", "");
        // The dashboard intent is taken before the data is broken; its sync runs only when the
        // activity is started below.
        Intent dashboardIntent = SyncFlow.logIn();
        // An unparseable skip.json, holding a lone brace, makes the sync fail.
        Files.writeString(store.resolve("projects/1/skip.json"), "{");
        DashboardActivity dashboard = (DashboardActivity) SyncFlow.start(dashboardIntent);
        Dialog failed = dialogWith(Labels.instance().getSyncFailed());
        assertFalse(Boolean.TRUE.equals(GalreNorSharedPreferences.isAllDataSynced()));

        // Restoring the seed file makes the sync started by the Retry tap succeed.
        Files.copy(Paths.get("stubs/server/data/projects/1/skip.json"), store.resolve("projects/1/skip.json"),
                StandardCopyOption.REPLACE_EXISTING);
        tap(failed);
        tap(dialogWith(Labels.instance().getDashboardAlertMessagesyncsuccessfully()));
        assertEquals(Boolean.TRUE, GalreNorSharedPreferences.isAllDataSynced());

        // With the server stopped, a pull must end in the unreachable-server dialog; dialogWith
        // throws after 30 s if that dialog never shows.
        SurveyServer.stop();
        SyncFlow.pull(frame(dashboard).getView().findViewById(R.id.swipeRefresh));
        dialogWith(Labels.instance().getUnableToReachServer());
    }

    @Test
    public void pullToRefreshShowsTheSurveysTheStandInHoldsNow() throws Exception {
        Path store = SyncFlow.startServer();
        SyncFlow.filters(store, "", "");
        DashboardActivity dashboard = SyncFlow.loginAndSync();
        // Names come from the rows after the first child, in list order.
        assertEquals(List.of("Shop visit", "Kiosk feedback"), rowNames(dashboard));

        // Marks survey 2 inactive by inserting text; edit throws if the exact text is not in the
        // file.
        SyncFlow.edit(store, "projects/1/surveys.json", "\"Id\": 2, ", "\"Id\": 2, \"IsActive\": false, ");
        SyncFlow.pull(frame(dashboard).getView().findViewById(R.id.swipeRefresh));
        tap(dialogWith(Labels.instance().getDashboardAlertMessagesyncsuccessfully()));
        // After the pull's sync, only the active survey is listed.
        assertEquals(List.of("Shop visit"), rowNames(dashboard));
    }

    @Test
    public void filterScreenPicksAValuePerLevelAndApplyShowsTheSurveys() throws Exception {
        // The seed's own filters are kept, so the dashboard opens on the filter screen.
        SyncFlow.startServer();
        DashboardActivity dashboard = SyncFlow.loginAndSync();
        NewFilterFragment filter = (NewFilterFragment) frame(dashboard);
        ListView rows = filter.getView().findViewById(R.id.lvFilter);

        // Apply with nothing picked shows the select-all alert.
        filter.getView().findViewById(R.id.btnApply).performClick();
        tap(dialogWith(Labels.instance().getDashboardAlertMessageselectallfilter()));
        // later lets the click debounce pass before the next tap.
        SyncFlow.later();
        // Opening the second level before the first has a value is refused with its alert.
        rows.getChildAt(1).performClick();
        tap(dialogWith(Labels.instance().getDashboardAlertMessageselectpreviousfilter()));

        // South at the first level leaves Station Square as the only shop.
        pick(open(rows, 0), "South");
        ListView shops = open(rows, 1);
        assertEquals(List.of("Station Square"), values(shops));
        pick(shops, "Station Square");
        // Changing the first level to North clears the shop choice and lists North's two shops.
        pick(open(rows, 0), "North");
        assertEquals("", option(rows, 1));
        shops = open(rows, 1);
        assertEquals(List.of("Mill Road", "Harbour Street"), values(shops));
        pick(shops, "Mill Road");

        SyncFlow.later();
        filter.getView().findViewById(R.id.btnApply).performClick();
        SyncFlow.idle();
        // Apply stores the filter column id 12 and the map from level to value, then shows the
        // survey list.
        assertEquals(Integer.valueOf(12), GalreNorSharedPreferences.getFilterColumnId());
        assertEquals(Map.of("Region", "North", "Shop", "Mill Road"), GalreNorSharedPreferences.getSelectedFilterValue());
        assertTrue(frame(dashboard) instanceof NewSurveyFragment);
    }

    @Test
    public void surveyListShowsEachSurveyWithItsIconAndCounts() throws Exception {
        Path store = SyncFlow.startServer();
        SyncFlow.filters(store, "", "");
        DashboardActivity dashboard = (DashboardActivity) SyncFlow.start(SyncFlow.logIn());
        // Records are added while the success dialog is still open, before OK is tapped and before
        // the list is read.
        Dialog success = dialogWith(Labels.instance().getDashboardAlertMessagesyncsuccessfully());
        // Survey 1 gets one finished and one incomplete record; survey 2 gets two finished ones.
        answers(1, true);
        answers(1, false);
        answers(2, true);
        answers(2, true);
        tap(success);

        View shop = row(dashboard, "Shop visit"), kiosk = row(dashboard, "Kiosk feedback");
        // Icons are told apart by the drawable resource each ImageView was created from.
        assertEquals(R.drawable.ic_app_portrait_device, icon(shop));
        assertEquals(R.drawable.ic_app_landscape_device, icon(kiosk));
        // Shop visit counts 1 unsynced and 1 incomplete, so its incomplete area shows; Kiosk
        // feedback counts 2 unsynced and none incomplete, so that area is gone.
        assertEquals("1", text(shop, R.id.txtSurveyUnsyncedData));
        assertEquals("1", text(shop, R.id.txtSurveyIncomplete));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.linIncompleteSurvey).getVisibility());
        assertEquals("2", text(kiosk, R.id.txtSurveyUnsyncedData));
        assertEquals(View.GONE, kiosk.findViewById(R.id.linIncompleteSurvey).getVisibility());
    }

    @Test
    public void oneLevelWithOneValueIsChosenWithoutAskingMoreValuesForceAChoice() throws Exception {
        Path store = SyncFlow.startServer();
        // One level with one value: the sync picks that value, stores column id 1 and skips the
        // filter screen.
        SyncFlow.filters(store, REGION, NORTH);
        DashboardActivity dashboard = SyncFlow.loginAndSync();
        assertTrue(frame(dashboard) instanceof NewSurveyFragment);
        assertEquals(Integer.valueOf(1), GalreNorSharedPreferences.getFilterColumnId());

        // The second value is derived from NORTH: replacing 1 with 2 gives Id 2 and Level 2,
        // renaming gives South, and resetting Level gives Id 2, Level 1, South, ParentId 0, which
        // is a second level-1 value.
        SyncFlow.filters(store, REGION, NORTH + ", " + NORTH.replace("1", "2").replace("North", "South").replace("\"Level\": 2", "\"Level\": 1"));
        SyncFlow.pull(frame(dashboard).getView().findViewById(R.id.swipeRefresh));
        tap(dialogWith(Labels.instance().getDashboardAlertMessagesyncsuccessfully()));
        // With two values to choose from, the pull's sync clears the column id and opens the
        // filter screen.
        assertTrue(frame(dashboard) instanceof NewFilterFragment);
        assertNull(GalreNorSharedPreferences.getFilterColumnId());
    }

    @Test
    public void splashRoutesBySyncFilterAndAutoLogin() throws Exception {
        SyncFlow.startServer();
        // Nothing synced yet, so the splash goes to login.
        assertEquals(LoginActivity.class.getName(), SyncFlow.launch().getComponent().getClassName());
        SyncFlow.loginAndSync();

        Intent next = SyncFlow.launch();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // A synced user with filters and no chosen column: the dashboard gets IsFilter true. The
        // defaults passed (false here, true below) make each check depend on the extra actually
        // being present.
        assertTrue(next.getBooleanExtra("IsFilter", false));
        // Once a column id is set, the splash sends IsFilter false.
        GalreNorSharedPreferences.setFilterColumnId(21);
        next = SyncFlow.launch();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("IsFilter", true));
        // Without auto login, the splash returns to the login screen.
        GalreNorSharedPreferences.setIsAutoLogin(false);
        assertEquals(LoginActivity.class.getName(), SyncFlow.launch().getComponent().getClassName());
    }

    /**
     * Whatever fragment the dashboard's frame currently holds.
     */
    private static Fragment frame(DashboardActivity dashboard) {
        return dashboard.getFragmentManager().findFragmentById(R.id.frame);
    }

    private static List<String> names(List<SurveyMasterTable> masters) {
        List<String> names = new ArrayList<>();
        for (SurveyMasterTable master : masters) names.add(master.getName());
        return names;
    }

    private static List<String> rowNames(DashboardActivity dashboard) {
        RecyclerView list = frame(dashboard).getView().findViewById(R.id.rvSurveyItems);
        List<String> names = new ArrayList<>();
        // Starts at child 1, so the first child is never read as a survey row; only laid-out rows
        // are counted.
        for (int i = 1; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.txtSurveyName));
        return names;
    }

    private static View row(DashboardActivity dashboard, String name) {
        RecyclerView list = frame(dashboard).getView().findViewById(R.id.rvSurveyItems);
        for (int i = 1; i < list.getChildCount(); i++)
            if (name.equals(text(list.getChildAt(i), R.id.txtSurveyName))) return list.getChildAt(i);
        // Fails when no laid-out row shows the name.
        throw new AssertionError(name + " not listed");
    }

    private static int icon(View row) {
        // getCreatedFromResId gives the resource id the drawable was loaded from.
        return shadowOf(((ImageView) row.findViewById(R.id.imgSurveyTypeImage)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A record of the seed user for a survey, finished (waiting for upload) or left incomplete. */
    private static void answers(int surveyId, boolean finished) throws Exception {
        // Seed user 1 with fresh UUIDs; in this helper, only a finished record gets an end time,
        // and that alone separates finished records from incomplete ones.
        SurveyAnswerMaster master = new SurveyAnswerMaster();
        master.setSurveyUUID(UUID.randomUUID().toString());
        master.setFormUUID(UUID.randomUUID().toString());
        master.setSurveyId(surveyId);
        master.setUserId(1);
        master.setSurveyStartedOn("2026-12-13 10:00:00");
        if (finished) master.setSurveyEndedOn("2026-12-13 10:05:00");
        // Written directly to the database through the upload insert.
        DatabaseManager.getInstance().insertMasterForUpload(master);
    }

    /** Taps a filter row and returns the value list its dialog shows. */
    private static ListView open(ListView rows, int row) throws Exception {
        // later runs first, so the click debounce does not swallow the tap.
        SyncFlow.later();
        rows.getChildAt(row).performClick();
        ListView[] list = new ListView[1];
        SyncFlow.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Waits up to 30 s for a showing dialog that holds the single-selection list.
            return dialog != null && dialog.isShowing() && (list[0] = dialog.findViewById(R.id.lvSingleSelection)) != null;
        });
        return list[0];
    }

    private static List<String> values(ListView list) {
        List<String> values = new ArrayList<>();
        // Adapter items must be FilterTable; the names come out in adapter order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) values.add(((FilterTable) list.getAdapter().getItem(i)).getName());
        return values;
    }

    private static void pick(ListView list, String value) {
        // The value must be listed and its row laid out, because its indexOf position serves as
        // child index, position and id.
        int i = values(list).indexOf(value);
        list.performItemClick(list.getChildAt(i), i, i);
        SyncFlow.idle();
    }

    private static String option(ListView rows, int row) {
        // The row's shown choice, empty when none is made.
        return text(rows.getChildAt(row), R.id.txtFilterOption);
    }
}
