package com.galrenor.library.customlistener;

/**
 * Custom Callback listener for marker current location
 * */
public interface CustomMapListener {
    /**
     * Receives the marker position in degrees latitude and longitude.
     */
    void markerPosition(double latitude, double longitude);
}
