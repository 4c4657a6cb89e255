/*
 * Drives the media answers of survey questions under Robolectric: camera and gallery photos,
 * audio, video, signature, barcode, location and background audio. MediaFlow.open builds a
 * question screen from a JSON settings override and the control ids it should show. Tests then tap
 * a control, take the intent it started for a result, write the file the other app would have
 * written, hand the result back with receiveResult, and call idle so posted work finishes. Answers
 * are read back through media, the MediaTable row of a control, or answer, its text answer.
 * Permissions are granted before the screen opens, and location tests switch GPS on with gpsOn and
 * send fixes built by fix.
 */
package com.galrenor.library.jobs;

import static com.galrenor.library.jobs.MediaFlow.idle;
import static com.galrenor.library.jobs.MediaFlow.media;
import static com.galrenor.library.jobs.MediaFlow.tap;
import static com.galrenor.library.jobs.MediaFlow.tapInDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.manager.daomodels.MediaTable;
import com.galrenor.library.res.Labels;
import com.galrenor.library.service.BackgroundAudioService;
import com.galrenor.library.views.AnyOrientationCaptureActivity;
import com.galrenor.library.views.LandscapeMapActivity;
import com.galrenor.library.views.MapActivity;
import com.galrenor.library.views.QuestionDisplayActivity2;
import com.galrenor.library.views.QuestionDisplayActivity;
import com.galrenor.library.views.VideoPlayerActivity;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import standin.phone.PlayServicesAvailable;

/** Media answers of a portrait survey: the device's part is played by Robolectric and by the result the other app returns. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    /**
     * Grants on the shadow application, so permission checks pass without a system dialog.
     */
    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * An encoded 8x8 JPEG, so code that decodes or draws on the photo has real image data.
     */
    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The file a FileProvider uri of the app (files-path "uploads") stands for. */
    private static File fileOf(Activity activity, Uri uri) {
        // The uri path is resolved under the files directory: a path /uploads/a.jpg gives
        // filesDir/uploads/a.jpg.
        return new File(activity.getFilesDir(), uri.getPath());
    }

    @Test
    public void photoFromCameraWithCaptionThenDeleted() throws Exception {
        grant(Manifest.permission.CAMERA);
        // An empty override "{}" uses the screen's default settings for control 1040.
        QuestionDisplayActivity activity = MediaFlow.open("{}", 1040);
        ((EditText) activity.findViewById(R.id.edtCaption)).setText("Till receipt");
        tap(activity.findViewById(R.id.imgCapture));
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // 55001 is the request code the camera photo result comes back with.
        assertEquals(55001, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.ralvanix.galrenor.provider", output.getAuthority());
        File photo = fileOf(activity, output);
        // The file is written before the result, as the camera app would do.
        Files.write(photo.toPath(), jpeg());
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();

        // The row points at the same file the camera wrote, with the caption typed before capture.
        MediaTable row = media(1040);
        assertEquals(photo.getAbsolutePath(), row.getMediaPath());
        assertEquals("Till receipt", row.getCaption());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewDelete).getVisibility());
        ImageView thumbnail = activity.findViewById(R.id.imgCapture);
        // The thumbnail is loaded by Glide after the result, so it is waited for.
        MediaFlow.waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        assertTrue("Glide shows the file", thumbnail.getDrawable() instanceof BitmapDrawable);
        // A photo answer leaves the text answer empty; the path lives only in the MediaTable row.
        assertEquals("", MediaFlow.answer(1040));

        // Deleting needs the confirmation dialog's positive button; then the row is gone and the
        // delete icon hidden.
        tap(activity.findViewById(R.id.imageViewDelete));
        tapInDialog(R.id.btnPositive);
        assertNull(media(1040));
        assertEquals(View.GONE, activity.findViewById(R.id.imageViewDelete).getVisibility());
    }

    @Test
    public void photoArrivingAfterTheScreenWasRecreatedIsKept() throws Exception {
        grant(Manifest.permission.CAMERA);
        QuestionDisplayActivity activity = MediaFlow.open("{}", 1040);
        tap(activity.findViewById(R.id.imgCapture));
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        File photo = fileOf(activity, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera result comes back to a new instance, sent by request code 55001 because the
        // intent belonged to the old one; the output path must survive recreation.
        QuestionDisplayActivity recreated = MediaFlow.recreate();
        Files.write(photo.toPath(), jpeg());
        shadowOf(recreated).callOnActivityResult(55001, Activity.RESULT_OK, null);
        idle();
        assertEquals(photo.getAbsolutePath(), media(1040).getMediaPath());
    }

    @Test
    public void geotaggedPhotoWaitsForAFixAndIsStamped() throws Exception {
        grant(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager gps = gpsOn();
        // With HasImageGeoTag the saved photo waits for a location fix.
        QuestionDisplayActivity activity = MediaFlow.open("{\"1040\":{\"HasImageGeoTag\":true}}", 1040);
        tap(activity.findViewById(R.id.imgCapture));
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        File photo = fileOf(activity, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Files.write(photo.toPath(), jpeg());
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        assertNull("no row before the fix", media(1040));
        // The bytes before the fix are kept to show the fix changes the file.
        byte[] plain = Files.readAllBytes(photo.toPath());
        shadowOf(gps).simulateLocation(fix(51.5, -0.12));
        idle();
        assertEquals(photo.getAbsolutePath(), media(1040).getMediaPath());
        assertFalse("the fix is drawn onto the photo", Arrays.equals(plain, Files.readAllBytes(photo.toPath())));
    }

    @Test
    public void photoFromGalleryIsCopiedToTheControlsPath() throws Exception {
        grant(Manifest.permission.CAMERA);
        // With InfoFieldType 9 the capture tap opens a source dialog, and its Gallery entry starts
        // a chooser with request code 55004.
        QuestionDisplayActivity activity = MediaFlow.open("{\"1040\":{\"InfoFieldType\":9}}", 1040);
        tap(activity.findViewById(R.id.imgCapture));
        tapInDialog(R.id.txtGallery);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        assertEquals(55004, pick.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] image = jpeg();
        // The content resolver serves the JPEG bytes for the picked uri, as a gallery provider
        // would.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();

        MediaTable row = media(1040);
        // The picked image is copied byte for byte under uploads/Images rather than kept as the
        // content uri.
        assertTrue(row.getMediaPath().contains("/uploads/Images/"));
        assertArrayEquals(image, Files.readAllBytes(new File(row.getMediaPath()).toPath()));
    }

    @Test
    public void audioRefusedThenRecordedPlayedAndDeleted() throws Exception {
        QuestionDisplayActivity activity = MediaFlow.open("{\"1041\":{\"IsRequired\":true}}", 1041);
        tap(activity.findViewById(R.id.imgAudioCapture));
        // The first Record tap without the permission asks for it with request code 9.
        Dialog recorder = tapInDialog(R.id.btnRecord);
        assertEquals(9, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A denial is fed back by hand, and the audio-permission label is expected in the message
        // dialog.
        activity.onRequestPermissionsResult(9, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(Labels.instance().getDashboardAudioPermissionMsg(),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString());

        grant(Manifest.permission.RECORD_AUDIO);
        tap(recorder.findViewById(R.id.btnRecord));
        // The control's answer is already the recording's file path once recording starts.
        String recording = activity.getControl(1041).getAnswer();
        // Validation fails while that file is still empty.
        assertFalse(activity.getControl(1041).validate());   // nothing recorded into the file yet
        try (FileOutputStream mic = new FileOutputStream(recording)) {
            // A few bytes make the file non-empty before Stop and Save.
            mic.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        tap(recorder.findViewById(R.id.btnStop));
        tap(recorder.findViewById(R.id.btnSave));
        assertEquals(recording, media(1041).getMediaPath());

        // Every source reports a 2000 ms duration, so the player can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        tap(activity.findViewById(R.id.imgAudioPlay1));
        Dialog player = tapInDialog(R.id.btnPlayOfPlayer);
        // Playing shows the Playing toast and turns the clear button's text into Stop.
        assertEquals(Labels.instance().getPlaying(), ShadowToast.getTextOfLatestToast());
        assertEquals(Labels.instance().getStop(), ((TextView) player.findViewById(R.id.txtClear)).getText().toString());
        player.dismiss();

        tap(activity.findViewById(R.id.imageViewDelete));
        tapInDialog(R.id.btnPositive);
        assertNull(media(1041));
        // After delete the capture icon is visible again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgAudioCapture).getVisibility());
    }

    @Test
    public void videoRecordedThenPlayed() throws Exception {
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        QuestionDisplayActivity activity = MediaFlow.open("{}", 1042);
        tap(activity.findViewById(R.id.relCaptureImage));
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        // 55002 is the video request code.
        assertEquals(55002, camera.requestCode);
        File video = fileOf(activity, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        String path = video.getAbsolutePath();
        // Metadata and a frame are registered against the file's absolute path, so a
        // MediaMetadataRetriever opened on it finds a 320x240, 2000 ms video with a frame at
        // 1,000,000 microseconds; the control is then expected to show a bitmap.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(video.getAbsolutePath(), media(1042).getMediaPath());
        assertTrue(((ImageView) activity.findViewById(R.id.imgCapture)).getDrawable() instanceof BitmapDrawable);

        // A second tap on a captured video plays it, and the player's "uri" extra resolves back to
        // the same file.
        tap(activity.findViewById(R.id.relCaptureImage));
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), fileOf(activity, Uri.parse(play.getStringExtra("uri"))).getAbsolutePath());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        assertEquals(View.VISIBLE, player.findViewById(R.id.surfaceViewVideo).getVisibility());
    }

    @Test
    public void signatureRequiredThenDrawnAndSaved() throws Exception {
        QuestionDisplayActivity activity = MediaFlow.open("{\"1043\":{\"IsRequired\":true}}", 1043);
        // A required signature with nothing saved fails validation.
        assertFalse(activity.getControl(1043).validate());
        tap(activity.findViewById(R.id.relCaptureImage));
        // Save with an empty pad leaves the dialog open.
        Dialog dialog = tapInDialog(R.id.btnSave);
        assertTrue("nothing drawn keeps the pad open", dialog.isShowing());
        // The drawing pad is the first child of frameSignature.
        View pad = ((ViewGroup) dialog.findViewById(R.id.frameSignature)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float[][] stroke = {{20, 20}, {120, 80}, {200, 120}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Three events 10 ms apart, down at (20, 20), move to (120, 80) and up at (200, 120), draw
        // one stroke.
        for (int i = 0; i < 3; i++)
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], stroke[i][0], stroke[i][1], 0));
        tap(dialog.findViewById(R.id.btnSave));

        // The saved signature is a non-empty file under uploads, shown in the control and now
        // passing validation.
        File signature = new File(media(1043).getMediaPath());
        assertTrue(signature.getPath().contains("/uploads/") && signature.length() > 0);
        assertNotNull(((ImageView) activity.findViewById(R.id.imgCapture)).getDrawable());
        assertTrue(activity.getControl(1043).validate());
    }

    @Test
    public void barcodeScannedThroughTheChosenCamera() throws Exception {
        grant(Manifest.permission.CAMERA);
        CameraManager cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        // Two cameras are registered, and the test expects a camera choice in which it taps Back
        // camera.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(cameras).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
        QuestionDisplayActivity activity = MediaFlow.open("{}", 1045);
        tap(activity.findViewById(R.id.relCaptureImage));
        tapInDialog(R.id.txtBackCamera);
        IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AnyOrientationCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scan goes to AnyOrientationCaptureActivity with the zxing request code.
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        // SCAN_RESULT and SCAN_RESULT_FORMAT are the extras the zxing result is read from.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "4006381333931").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        idle();
        assertEquals("4006381333931", ((TextView) activity.findViewById(R.id.et)).getText().toString());
        // The scanned value becomes both the field text and the text answer.
        assertEquals("4006381333931", MediaFlow.answer(1045));
    }

    @Test
    @Config(shadows = PlayServicesAvailable.class, instrumentedPackages = "com.google.android.gms.common")
    public void locationFixOpensTheMapAndTakesItsPosition() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager gps = gpsOn();
        QuestionDisplayActivity activity = MediaFlow.open("{}", 1044);
        tap(activity.findViewById(R.id.relativeCaptureLocation));
        // A fix after the capture tap starts MapActivity with the fix's latitude in currLat.
        shadowOf(gps).simulateLocation(fix(51.5007, -0.1246));
        idle();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(51.5007, map.getDoubleExtra("currLat", 0), 1e-9);

        MapActivity screen = Robolectric.buildActivity(MapActivity.class, map).setup().get();
        // Done without a rendered map places no marker, so the screen stays open and the map's
        // result is handed back directly.
        tap(screen.findViewById(R.id.txtDone));
        assertFalse("no marker without a rendered map", screen.isFinishing());
        shadowOf(activity).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("lat", 51.5010).putExtra("lng", -0.1240));
        idle();
        // 51.5010 and -0.1240 show as "51.501, -0.124", the shortest decimal forms of those
        // doubles.
        assertEquals("51.501, -0.124", ((TextView) activity.findViewById(R.id.txt_location)).getText().toString());
        // Finish saves the shown position as the text answer.
        tap(activity.findViewById(R.id.btnFinish));
        assertEquals("51.501, -0.124", MediaFlow.answer(1044));
    }

    @Test
    @Config(shadows = PlayServicesAvailable.class, instrumentedPackages = "com.google.android.gms.common")
    public void kioskLocationOpensTheLandscapeMap() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager gps = gpsOn();
        // QuestionDisplayActivity2 with GPSLocationAllowManual true is expected to open
        // LandscapeMapActivity and show its Done button.
        QuestionDisplayActivity2 activity = MediaFlow.open(QuestionDisplayActivity2.class,
                "{\"survey\":{\"GPSLocationAllowManual\":true}}", 1044);
        tap(activity.findViewById(R.id.relativeBorder));
        shadowOf(gps).simulateLocation(fix(51.5007, -0.1246));
        idle();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(LandscapeMapActivity.class.getName(), map.getComponent().getClassName());
        LandscapeMapActivity screen = Robolectric.buildActivity(LandscapeMapActivity.class, map).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtDone).getVisibility());
    }

    @Test
    @Config(shadows = PlayServicesAvailable.class, instrumentedPackages = "com.google.android.gms.common")
    public void locationRejectsMockFixesAndDuplicates() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager gps = gpsOn();
        // Manual entry off and GpsPreventDuplicate on make both checks apply to fixes.
        QuestionDisplayActivity activity = MediaFlow.open(
                "{\"survey\":{\"GPSLocationAllowManual\":false},\"1044\":{\"GpsPreventDuplicate\":true}}", 1044);
        TextView text = activity.findViewById(R.id.txt_location);
        View capture = activity.findViewById(R.id.relativeCaptureLocation);
        tap(capture);
        Location mock = fix(51.5, -0.12);
        Bundle extras = new Bundle();
        // A fix whose extras carry mockLocation true gives the real-location toast and leaves the
        // text empty.
        extras.putBoolean("mockLocation", true);
        mock.setExtras(extras);
        shadowOf(gps).simulateLocation(mock);
        idle();
        assertEquals(Labels.instance().getUnableRealLocationMsg(), ShadowToast.getTextOfLatestToast());
        assertEquals("", text.getText().toString());

        // A fix without that extra is taken as the answer.
        tap(capture);
        shadowOf(gps).simulateLocation(fix(51.5, -0.12));
        idle();
        assertEquals("51.5, -0.12", MediaFlow.answer(1044));

        // After Clear, the same position again brings up the same-location alert, and its OK
        // leaves the text empty.
        tap(activity.findViewById(R.id.btnClear));
        tap(capture);
        shadowOf(gps).simulateLocation(fix(51.5, -0.12));
        idle();
        AlertDialog duplicate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Labels.instance().getSameLocationCaptured(), shadowOf(duplicate).getMessage().toString());
        duplicate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", text.getText().toString());
    }

    /**
     * Turns on location and the GPS provider so the screen's location requests get fixes from
     * simulateLocation.
     */
    private static LocationManager gpsOn() {
        LocationManager gps = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(gps).setLocationEnabled(true);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return gps;
    }

    /**
     * A GPS fix with 5 m accuracy stamped with the current wall time and elapsed realtime.
     */
    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** The microphone's recorder, which also keeps whether it is paused; the last one started is kept. */
    @Implements(MediaRecorder.class)
    public static class PausableRecorder extends ShadowMediaRecorder {
        /**
         * The last recorder whose start ran; the test reads the output path from it.
         */
        static PausableRecorder started;
        /**
         * Set by pause and cleared by resume.
         */
        boolean paused;

        @Implementation
        protected void start() {
            super.start();
            started = this;
        }

        /**
         * Records the pause only, without calling the shadow's own pause.
         */
        @Implementation
        protected void pause() {
            paused = true;
        }

        @Implementation
        protected void resume() {
            paused = false;
        }
    }

    @Test
    @Config(shadows = PausableRecorder.class)
    public void backgroundAudioRecordsPausesForVideoAndIsSavedAtFinish() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // With InfoFieldType 10 on 1041 and a video control 1042, opening the screen is expected
        // to start background recording.
        QuestionDisplayActivity activity = MediaFlow.open("{\"1041\":{\"InfoFieldType\":10}}", 1041, 1042);
        assertTrue(BackgroundAudioService.instance().isRecordingStart());
        PausableRecorder microphone = PausableRecorder.started;
        String path = microphone.getOutputPath();
        // Writes a few bytes to the recorder's output file so it is non-empty.
        Files.write(new File(path).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});

        tap(activity.findViewById(R.id.relCaptureImage));
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // Starting the video camera pauses the background recorder, and a cancelled result resumes
        // it.
        assertTrue(microphone.paused);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(microphone.paused);
        // The recording has no row while the survey runs.
        assertNull("nothing saved while the survey runs", media(1041));

        // Finish stops the recording, saves its path for 1041 and finishes the screen.
        tap(activity.findViewById(R.id.btnFinish));
        assertFalse(BackgroundAudioService.instance().isRecordingStart());
        assertEquals(path, media(1041).getMediaPath());
        assertTrue(activity.isFinishing());
    }
}
