package com.galrenor.library.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.location.LocationManagerCompat;

import com.galrenor.library.views.BaseActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Checks that the device's location is on before a survey that captures location opens. When it
 * is off, the location settings open with request code 10 and the result goes to the activity.
 */
public class LocationHelper {
    private static final int REQUEST_LOCATION_SETTINGS = 10;

    public interface LocationHelperListener {
        void isLocationFetchable(boolean isLocationFetchable);
    }

    private final BaseActivity activity;
    private final LocationHelperListener listener;

    private LocationHelper(BaseActivity activity, LocationHelperListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Checks at once, so the listener may be called before init returns.
     */
    public static LocationHelper init(BaseActivity activity, LocationHelperListener listener) {
        LocationHelper helper = new LocationHelper(activity, listener);
        helper.checkLocationSettings();
        return helper;
    }

    /** Checks again, e.g. after the user came back from the location settings. */
    public void activityResumed() {
        checkLocationSettings();
    }

    private void checkLocationSettings() {
        // The listener is only ever called with true. When location is off, the activity gets the
        // result of request code 10 instead.
        if (isLocationEnabled(activity)) {
            listener.isLocationFetchable(true);
        } else {
            // Each check with location off opens the settings again, so activityResumed keeps
            // reopening them until the user turns location on.
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SETTINGS);
        }
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as off.
        return locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager);
    }

    public static boolean isPlayServicesUnavailable(Context context) {
        // Any result but SUCCESS counts as unavailable, including a needed update of Play
        // services.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS;
    }
}
