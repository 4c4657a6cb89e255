package com.ralvanix.geo;

import android.location.Location;
import android.location.LocationListener;

/**
 * Use to get latitude and longitude
 */
public interface TGLocationListener extends LocationListener {
    /**
     * Use for get Accurate location
     *
     * @param location Location
     */
    void onAccurateLocation(Location location);

    /**
     * Use for TimeOut
     */
    void onTimeOut();

    /**
     * Use for start find location
     */
    void onStart();
}
