/*
 * Runs three end-to-end jobs against SurveyServer through UploadFlow: uploading a finished survey,
 * exporting it to CSV and then clearing it, and a mandatory app update that sends a user with
 * pending data to the upload screen. Each test starts the server on its own store copy and the
 * @After stops it. Results are checked in the UI, in the app database and in the files the server
 * writes under the store's state folder or the export writes to external storage.
 */
package com.galrenor.library.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.galrenor.library.R;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.res.Labels;
import com.galrenor.library.service.UploadDataProcess;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.galrenor.library.views.fragments.UploadDataFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import standin.server.SurveyServer;

/** The upload, export and app-update jobs, from the drawer or the launcher against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UploadJobsTest {

    /**
     * Runs after every test, passed or failed, so the next test starts the server anew.
     */
    @After
    public void stop() {
        SurveyServer.stop();
    }

    @Test
    public void uploadSendsTheMediaThenTheAnswersAndClearsThePendingData() throws Exception {
        // An empty consumer leaves settings.json as it was seeded.
        UploadFlow.startServer(s -> { });
        DashboardActivity dashboard = UploadFlow.login();
        // Three photo bytes let the test match the uploaded file's size to 3 below.
        SurveyAnswerMaster master = UploadFlow.finishSurvey("C-300", new byte[]{1, 2, 3}, false);

        View screen = UploadFlow.upload(dashboard);

        // Success text, no pending records, one history row, and no masters left in the database
        // for upload.
        assertEquals(Labels.instance().getUploadedDataSuccessfully(), UploadFlow.text(screen, R.id.txtDescription));
        assertEquals("0", UploadFlow.text(screen, R.id.txtPendingCount));
        assertEquals(1, ((ListView) screen.findViewById(R.id.listViewDataHistory)).getAdapter().getCount());
        assertEquals(0, DatabaseManager.getInstance().getAnswerMastersForUpload().size());
        String media = Files.readString(UploadFlow.store.resolve("state/media.json"));
        // media.json must record question 1040 and the caption.
        assertTrue(media, media.contains("\"mstQuestionId\": \"1040\"") && media.contains("\"caption\": \"receipt\""));
        // (?s) lets .* cross line breaks, and because the leading .* is greedy the capture keeps
        // the last Url value in the file.
        String url = media.replaceAll("(?s).*\"Url\": \"([^\"]+)\".*", "$1");
        // The url's part from uploads/ on is resolved under state, so a url ending in
        // uploads/x.jpg maps to state/uploads/x.jpg, which must hold the 3 bytes sent.
        assertEquals(3, Files.size(UploadFlow.store.resolve("state").resolve(url.substring(url.indexOf("uploads/")))));
        String answers = Files.readString(UploadFlow.store.resolve("state/answers.json"));
        // The answers must hold the survey UUID, the customer value and, for 1040, the server's
        // url in place of the local path.
        assertTrue(answers, answers.contains(master.getSurveyUUID()) && answers.contains("\"1001\": \"C-300\"")
                && answers.contains("\"1040\": \"" + url + "\""));
    }

    @Test
    public void exportWritesTheCsvWithItsMediaAndClearDeletesThePendingData() throws Exception {
        UploadFlow.startServer(s -> { });
        DashboardActivity dashboard = UploadFlow.login();
        // Quotes in the customer value check the CSV escaping: C-"300" must come out as
        // "C-""300""" with each quote doubled.
        SurveyAnswerMaster master = UploadFlow.finishSurvey("C-\"300\"", new byte[]{1, 2, 3}, false);

        UploadFlow.drawer(dashboard, R.id.nav_export);
        // The second laid-out row of lvSurveyItems is the survey row whose export is tapped.
        View row = ((ListView) dashboard.findViewById(R.id.lvSurveyItems)).getChildAt(1);
        row.findViewById(R.id.linExportCSV).performClick();
        // Files are searched under external storage plus CSV_STORAGE_PATH; the export counts as
        // done once its success toast is the latest toast, polled for up to 10 s.
        File root = new File(Environment.getExternalStorageDirectory() + Constants.CSV_STORAGE_PATH);
        Survey2Flow.waitFor(() -> Labels.instance().getExportCSVSuccessfully().equals(ShadowToast.getTextOfLatestToast()), 10_000);

        List<String> lines = Files.readAllLines(csvFiles(root).get(0));
        assertTrue(lines.get(0), lines.get(0).startsWith("\"SurveyGuid\",\"FormGuid\",\"Customer number\",\"Your name\""));
        assertTrue(lines.get(1), lines.get(1).startsWith("\"" + master.getSurveyUUID() + "\",\"" + master.getFormUUID() + "\",\"C-\"\"300\"\"\",\"Ann\""));
        // The photo column holds the file name and caption joined by #.
        assertTrue(lines.get(1), lines.get(1).contains("\"" + master.getSurveyUUID() + ".jpg#receipt\""));
        // Exactly one copy of the photo, by name, must sit anywhere under the export root.
        try (Stream<Path> files = Files.walk(root.toPath())) {
            assertEquals(1, files.filter(p -> p.getFileName().toString().equals(master.getSurveyUUID() + ".jpg")).count());
        }

        ((ListView) dashboard.findViewById(R.id.lvSurveyItems)).getChildAt(1).findViewById(R.id.linClear).performClick();
        // Clear asks for confirmation; its positive button removes the pending record, leaving no
        // masters for upload.
        Survey2Flow.idle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        Survey2Flow.idle(300);
        assertEquals(0, DatabaseManager.getInstance().getAnswerMastersForUpload().size());
    }

    @Test
    public void mandatoryUpdateWithPendingDataSendsTheUserToUploadFirst() throws Exception {
        // Both version codes are set to 240, under which the launch below is expected to show a
        // mandatory update dialog.
        UploadFlow.startServer(s -> {
            s.addProperty("LatestAppVersionCode", 240);
            s.addProperty("MandatoryBelowVersionCode", 240);
        });
        // Login and a finished survey leave one pending record before the app is launched again.
        UploadFlow.login();
        UploadFlow.finishSurvey("C-300", new byte[]{1, 2, 3}, false);

        // The second launch is expected to go straight to the dashboard, where the update dialog
        // then shows.
        DashboardActivity dashboard = (DashboardActivity) UploadFlow.launch();
        Survey2Flow.waitFor(() -> UploadFlow.dialog() != null, 10_000);
        AlertDialog update = UploadFlow.dialog();
        // With pending data the positive button reads Upload Data and the negative button is gone,
        // so the dialog offers only that choice.
        assertEquals(Labels.instance().getUploaddataUploaddata(), update.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // After the tap and the upload run that follows, UploadDataFragment must fill the frame.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Survey2Flow.idle(300);
        Survey2Flow.waitFor(() -> !UploadDataProcess.getInstance().isUploading(), 30_000);
        assertTrue(dashboard.getFragmentManager().findFragmentById(R.id.frame) instanceof UploadDataFragment);
    }

    /**
     * Returns every .csv under root in walk order; if the walk throws, for example because root
     * does not exist, the result is an empty list.
     */
    static List<Path> csvFiles(File root) {
        try (Stream<Path> files = Files.walk(root.toPath())) {
            return files.filter(p -> p.toString().endsWith(".csv")).collect(Collectors.toList());
        } catch (Exception e) {
            return List.of();
        }
    }
}
