/*
 * Checks the rules the upload keeps, one case per test: no network keeps the record pending, a
 * server error code shows its label and leaves the record failed, an empty photo fails until Retry
 * sends a filled one, an expired token is refreshed without a failure, and a sub-form exports to
 * its own CSV. Each case is set up by changing one thing between finishing the survey and
 * uploading: the network, the store's surveys.json, the photo file or the stored token.
 */
package com.galrenor.library.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.res.Labels;
import com.galrenor.library.views.dashboard.DashboardActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.server.SurveyServer;

/** The rules the upload rests on: offline, error codes, failed records and Retry, token refresh, sub-form CSVs. */
@RunWith(RobolectricTestRunner.class)
public class UploadRulesTest {

    /**
     * Stops the server after every test so the next one starts it anew.
     */
    @After
    public void stop() {
        SurveyServer.stop();
    }

    @Test
    public void offlineShowsTheMessageAndKeepsThePendingData() throws Exception {
        UploadFlow.startServer(s -> { });
        DashboardActivity dashboard = UploadFlow.login();
        UploadFlow.finishSurvey("C-300", new byte[]{1}, false);
        // A null active network makes the connectivity check see no network; the record must stay
        // pending and the screen show the no-internet label.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        View screen = UploadFlow.upload(dashboard);

        assertEquals(Labels.instance().getUploaddataNointernet(), UploadFlow.text(screen, R.id.txtDescription));
        assertEquals("1", UploadFlow.text(screen, R.id.txtPendingCount));
        assertEquals(1, DatabaseManager.getInstance().getPendingAnswerMastersForUploadCount());
    }

    @Test
    public void anErrorCodeShowsItsLabelAndTheRecordStays() throws Exception {
        UploadFlow.startServer(s -> { });
        DashboardActivity dashboard = UploadFlow.login();
        UploadFlow.finishSurvey("C-300", new byte[]{1}, false);
        // The edit comes after login's sync, so only the upload sees survey 1 marked IsClosed;
        // replaceFirst changes just the first "Id": 1, in the file.
        Path surveys = UploadFlow.store.resolve("projects/1/surveys.json");
        Files.writeString(surveys, Files.readString(surveys).replaceFirst("\"Id\": 1,", "\"Id\": 1, \"IsClosed\": true,"));

        View screen = UploadFlow.upload(dashboard);

        // The label for error code 396 must appear among the upload log's lines.
        assertTrue(log(screen).contains(Labels.instance().getErrorCode396()));
        assertEquals(1, DatabaseManager.getInstance().getFailedAnswerMastersForUploadCount());
    }

    @Test
    public void aFailedRecordCountsAsFailedAndRetrySendsItAgain() throws Exception {
        UploadFlow.startServer(s -> { });
        DashboardActivity dashboard = UploadFlow.login();
        // A zero-byte photo makes the first run count the record as failed; the UUID is kept to
        // rewrite the same file later.
        String uuid = UploadFlow.finishSurvey("C-300", new byte[0], false).getSurveyUUID();

        View screen = UploadFlow.upload(dashboard);
        // One failed record, with its failed description shown.
        assertEquals("1", UploadFlow.text(screen, R.id.txtFailedCount));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linFailedDesc).getVisibility());

        // One byte is written to the same path before Retry, so the second run sends a non-empty
        // photo.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), uuid + ".jpg").toPath(), new byte[]{1});
        screen.findViewById(R.id.btnFailedRetry).performClick();
        // idle lets the new run begin before isUploading is polled, and the later idle lets the
        // screen update before its text is read.
        Survey2Flow.idle(300);
        Survey2Flow.waitFor(() -> !com.galrenor.library.service.UploadDataProcess.getInstance().isUploading(), 30_000);
        Survey2Flow.idle(500);
        assertEquals(Labels.instance().getUploadedDataSuccessfully(), UploadFlow.text(screen, R.id.txtDescription));
        assertEquals(0, DatabaseManager.getInstance().getAnswerMastersForUpload().size());
    }

    @Test
    public void anExpiredTokenIsRefreshedOnceAndTheMediaSentAgain() throws Exception {
        UploadFlow.startServer(s -> { });
        DashboardActivity dashboard = UploadFlow.login();
        UploadFlow.finishSurvey("C-300", new byte[]{1}, false);
        // The upload starts with the stored token "expired"; zero failed records and the success
        // text show it was refreshed and the media sent again.
        GalreNorSharedPreferences.storeToken("expired");

        View screen = UploadFlow.upload(dashboard);

        assertEquals("0", UploadFlow.text(screen, R.id.txtFailedCount));
        assertEquals(Labels.instance().getUploadedDataSuccessfully(), UploadFlow.text(screen, R.id.txtDescription));
        assertEquals(0, DatabaseManager.getInstance().getAnswerMastersForUpload().size());
    }

    @Test
    public void aSubFormIsExportedToItsOwnCsvAndHasNoColumnInTheParent() throws Exception {
        UploadFlow.startServer(s -> { });
        DashboardActivity dashboard = UploadFlow.login();
        // member true adds the sub-form entry to the survey.
        UploadFlow.finishSurvey("C-300", new byte[]{1}, true);

        UploadFlow.drawer(dashboard, R.id.nav_export);
        ((android.widget.ListView) dashboard.findViewById(R.id.lvSurveyItems)).getChildAt(1).findViewById(R.id.linExportCSV).performClick();
        File root = new File(android.os.Environment.getExternalStorageDirectory() + com.galrenor.library.constants.Constants.CSV_STORAGE_PATH);
        Survey2Flow.waitFor(() -> Labels.instance().getExportCSVSuccessfully().equals(ShadowToast.getTextOfLatestToast()), 10_000);

        for (Path csv : UploadJobsTest.csvFiles(root)) {
            java.util.List<String> lines = Files.readAllLines(csv);
            // Splitting on "," between quoted fields, each file's first row must have as many
            // fields as its header, and no header may name the sub-form; the sub-form's own file,
            // named after its title, has only the two GUIDs and its two questions.
            String[] header = lines.get(0).split("\",\""), row = lines.get(1).split("\",\"");
            assertEquals(header.length, row.length);
            assertTrue(lines.get(0), !lines.get(0).contains("Household members"));
            if (csv.getFileName().toString().startsWith("Household members"))
                assertEquals("\"SurveyGuid\",\"FormGuid\",\"Member name\",\"Member age\"", lines.get(0));
        }
        // Two files: one for the survey and one for the sub-form.
        assertEquals(2, UploadJobsTest.csvFiles(root).size());
    }

    /**
     * Joins the text of each child of linUploadLog with no separator; the cast expects every child
     * to be a TextView.
     */
    private static String log(View screen) {
        StringBuilder text = new StringBuilder();
        ViewGroup log = screen.findViewById(R.id.linUploadLog);
        for (int i = 0; i < log.getChildCount(); i++) text.append(((TextView) log.getChildAt(i)).getText());
        return text.toString();
    }
}
