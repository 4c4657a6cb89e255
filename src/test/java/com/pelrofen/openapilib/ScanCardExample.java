package com.pelrofen.openapilib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.scanner.ScannerApiActivity;
import standin.scanner.ScannerVersionProvider;

/**
 * Example of the caller's part (not a test; run it with -Dtest=ScanCardExample): asks the installed
 * scanner app to capture a card and prints the vCard it returns. The scanner app is the stand-in in
 * stubs/java/standin/scanner, installed the way OpenApi looks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanCardExample {

    /**
     * Prints the vCard and image on RESULT_OK, otherwise the error code (0 if absent) and message.
     */
    public static class CallerActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == RESULT_OK) {
                System.out.println("vCard from the scanner app:\n" + data.getStringExtra(OpenApi.EXTRA_KEY_VCF));
                System.out.println("card image: " + data.getStringExtra(OpenApi.EXTRA_KEY_IMAGE));
            } else {
                System.out.println("error " + data.getIntExtra(OpenApi.ERROR_CODE, 0) + ": "
                        + data.getStringExtra(OpenApi.ERROR_MESSAGE));
            }
        }
    }

    @Test
    public void scanCard() {
        Activity caller = Robolectric.buildActivity(CallerActivity.class).setup().get();
        // the scanner app: its version provider and its OpenApi activity
        Robolectric.setupContentProvider(ScannerVersionProvider.class, "com.pelrofen.provider.asia.openapi");
        shadowOf(caller.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.pelrofen.BizCardReader", "com.pelrofen.camcard.api.OpenApiActivity"));

        OpenApi openApi = OpenApi.instance("license-key");
        // Without a supporting app, recognizeCardByCapture throws ActivityNotFoundException, so
        // the check comes first.
        if (!openApi.isExistAppSupportOpenApi(caller)) {
            System.out.println("no scanner app; download it from " + openApi.getDownloadLink());
            return;
        }
        // Request code 1 is what comes back to onActivityResult.
        openApi.recognizeCardByCapture(caller, 1, new OpenApiParams().setReturnCropImage(true));

        // Android would now run the scanner app and hand its result back to the caller
        ShadowActivity.IntentForResult sent = shadowOf(caller).getNextStartedActivityForResult();
        // Building the scanner activity runs it; receiveResult then calls
        // CallerActivity.onActivityResult, which prints.
        ShadowActivity scanner = shadowOf(Robolectric.buildActivity(ScannerApiActivity.class, sent.intent).setup().get());
        shadowOf(caller).receiveResult(sent.intent, scanner.getResultCode(), scanner.getResultIntent());
    }
}
