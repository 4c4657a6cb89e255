/*
 * A barcode-scanning capture screen that inherits all its behavior from CaptureActivity unchanged.
 */
package com.galrenor.library.views;

import com.journeyapps.barcodescanner.CaptureActivity;

public class AnyOrientationCaptureActivity extends CaptureActivity {
}
