/*
 * Registers itself for updates from each enabled provider and stores every fix it gets in latitude
 * and longitude, whether from a provider update or from the newest last known fix taken in
 * getLocation. The fields are volatile, so a reader on another thread sees the latest written
 * values. Updates go on until stopUpdates.
 */
package com.galrenor.library.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Keeps the latest position from the device's GPS and network providers; 0.0 until a fix arrives.
 */
public class LocationTracker implements LocationListener {
    /**
     * Update limits passed to each provider: 10000 ms between fixes and 10 m of movement.
     */
    private static final long MIN_TIME_MS = 10000;
    private static final float MIN_DISTANCE_M = 10;

    private final LocationManager locationManager;
    private volatile double latitude;
    private volatile double longitude;

    public LocationTracker(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Starts updates from every enabled provider and takes the newest last known fix meanwhile.
     */
    public Location getLocation() {
        Location best = null;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
                Location last = locationManager.getLastKnownLocation(provider);
                // Keeps the newest fix by time: a GPS fix at time 5000 and a network fix at 7000
                // leave the network one.
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        } catch (SecurityException e) {
            // Without location permission the loop stops at the failing provider; fixes found
            // before it are still used.
            GalreNorUtil.logE("LocationTracker getLocation: no location permission", e);
        }
        // Seeds the stored position at once; when no provider has a last fix, null is returned and
        // the previous values, 0.0 at first, stay.
        if (best != null) {
            onLocationChanged(best);
        }
        return best;
    }

    /**
     * Stops the updates started by getLocation; call when the position is no longer needed.
     */
    public void stopUpdates() {
        locationManager.removeUpdates(this);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
