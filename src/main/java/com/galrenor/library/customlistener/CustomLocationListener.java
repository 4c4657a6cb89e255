package com.galrenor.library.customlistener;

import android.location.Location;

/**
 * Custom Callback listener for location updates
 * */
public interface CustomLocationListener {
    /**
     * Receives each new location fix as it is delivered.
     */
    void onLocationUpdate(Location location);
}
