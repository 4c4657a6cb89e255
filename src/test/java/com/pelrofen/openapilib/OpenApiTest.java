/*
 * Checks how OpenApi finds a card-scanning app by the version that each flavour's content provider
 * reports, and how it starts that app's activity for a result. install registers a
 * ScannerVersionProvider under the flavour's authority with a given version and adds the app's
 * activity under the given package to the shadow package manager. Caller records the Intent
 * delivered back to it. The tests cover choosing among versions, a version too old, the request's
 * extras and the case with no app at all.
 */
package com.pelrofen.openapilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.scanner.ScannerApiActivity;
import standin.scanner.ScannerVersionProvider;

@RunWith(RobolectricTestRunner.class)
public class OpenApiTest {

    /**
     * Keeps only the returned data. The result code is not recorded, so the tests pass the
     * scanner's own result code to receiveResult.
     */
    public static class Caller extends Activity {
        Intent result;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            result = data;
        }
    }

    /**
     * Built per test instance, so every test starts with its own caller activity.
     */
    private final Caller caller = Robolectric.buildActivity(Caller.class).setup().get();

    /** Installs the stand-in scanner app as the flavour whose provider name is {@code kind}. */
    private void install(String kind, String pkg, String version) {
        // The authority is the flavour name between a fixed prefix and suffix, and setVersion
        // fixes the version string that the provider reports.
        Robolectric.setupContentProvider(ScannerVersionProvider.class, "com.pelrofen.provider." + kind + ".openapi")
                .setVersion(version);
        shadowOf(caller.getPackageManager()).addActivityIfNotPresent(
                new ComponentName(pkg, "com.pelrofen.camcard.api.OpenApiActivity"));
    }

    @Test
    public void captureGoesToHighestVersionAndReturnsItsVcard() {
        // Of the versions 1.5, 1.7 and 1.6, the request must go to the package installed with 1.7,
        // not to the first one installed. The scanner activity then runs on the sent intent, and
        // its result, a vCard, is handed back to the caller.
        install("asia", "com.pelrofen.BizCardReader", "1.5");
        install("lite", "com.pelrofen.BCRLite", "1.7");
        install("litecn", "com.pelrofen.BCRLite_cn", "1.6");

        OpenApi.instance("key-1").recognizeCardByCapture(caller, 7, null);

        ShadowActivity.IntentForResult sent = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(new ComponentName("com.pelrofen.BCRLite", "com.pelrofen.camcard.api.OpenApiActivity"),
                sent.intent.getComponent());
        ShadowActivity scanner = shadowOf(Robolectric.buildActivity(ScannerApiActivity.class, sent.intent).setup().get());
        shadowOf(caller).receiveResult(sent.intent, scanner.getResultCode(), scanner.getResultIntent());
        assertTrue(caller.result.getStringExtra(OpenApi.EXTRA_KEY_VCF).startsWith("BEGIN:VCARD"));
    }

    @Test
    public void tooOldAppIsRefused() {
        // A 1.4 install alone counts as no supporting app: the check is false, the capture throws
        // and nothing is started.
        install("latam", "com.pelrofen.BCRLatam", "1.4");
        OpenApi api = OpenApi.instance("key-1");

        assertFalse(api.isExistAppSupportOpenApi(caller));
        assertThrows(ActivityNotFoundException.class, () -> api.recognizeCardByCapture(caller, 7, null));
        assertNull(shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void requestCarriesKeyAndParams() {
        install("asia", "com.pelrofen.BizCardReader", "1.5");

        // The three-argument instance adds app, key and user ids as extras. The path goes out as a
        // file URI and the boolean params as 1 or 0.
        OpenApi.instance("app-9", "key-1", "user-3").recognizeCardByImage(caller, "/sdcard/card.jpg", 8,
                new OpenApiParams().setReturnCropImage(true).setSaveCard(false).setRecognizeLanguage("en"));

        ShadowActivity.IntentForResult sent = shadowOf(caller).getNextStartedActivityForResult();
        Intent i = sent.intent;
        assertEquals(8, sent.requestCode);
        assertEquals("com.pelrofen.BizCardReader", i.getComponent().getPackageName());
        assertEquals("file:///sdcard/card.jpg", i.getDataString());
        assertEquals("app-9", i.getStringExtra("app_id"));
        assertEquals("key-1", i.getStringExtra("app_key"));
        assertEquals("user-3", i.getStringExtra("user_id"));
        assertEquals("1.5", i.getStringExtra("openapilib_version"));
        assertEquals(0, i.getIntExtra("saveCard", -1));
        assertEquals(1, i.getIntExtra("returnCropImage", -1));
        assertEquals("en", i.getStringExtra("language"));
    }

    @Test
    public void noAppInstalled() {
        // With nothing installed, both checks are false and opening the app throws instead of
        // failing quietly.
        OpenApi api = OpenApi.instance("key-1");

        assertFalse(api.isExistAppSupportOpenApi(caller));
        assertFalse(api.isCamCardInstalled(caller));
        assertThrows(ActivityNotFoundException.class, () -> api.openCamCard(caller));
    }
}
