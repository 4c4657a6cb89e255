/*
 * Lets the user pick a point on a Google map and returns its latitude and longitude to the caller.
 * The map loads asynchronously. When it is ready, the my-location layer is turned on or location
 * permission is requested, and once the map has loaded a marker is placed at the coordinates
 * passed in the intent. Map taps create or move that single marker, Reset removes it, and Done
 * sends the marker's position back with RESULT_OK and closes the screen.
 */
package com.galrenor.library.views;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galrenor.library.R;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;

public class MapActivity extends BaseActivity implements GoogleMap.OnMapClickListener {
    private GoogleMap googleMap;
    private TextView txtReset, txtDone;
    /**
     * markerOptions and marker are set and cleared together; both null means no point is chosen
     * yet.
     */
    private MarkerOptions markerOptions;
    private Marker marker;
    private Toolbar toolbar;
    private TextView txtToolbarTitle;
    /**
     * Start coordinates from the intent, each 0.0 when the extra is missing.
     */
    private double currLat, currLng;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_map);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        txtReset = findViewById(R.id.txtReset);
        txtDone = findViewById(R.id.txtDone);
        toolbar = findViewById(R.id.toolbar);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        ImageView imgBack = findViewById(R.id.imgBack);
        RelativeLayout relBack = findViewById(R.id.relBack);

        txtToolbarTitle.setText(R.string.str_location);
        // Toolbar, status bar, title and back icon take the colors of theme one when it exists;
        // otherwise the layout's own colors stay.
        ThemeOne theme1 = ThemeManager.getInstance().getTheme1();
        if (theme1 != null) {
            toolbar.setBackgroundColor(GalreNorUtil.getColorFromString(theme1.getTitleBgColor()));
            setStatusBarColor(GalreNorUtil.getColorFromString(theme1.getTitleBgColor()));
            txtToolbarTitle.setTextColor(GalreNorUtil.getColorFromString(theme1.getTitleTextColor()));
            imgBack.setBackground(GalreNorUtil.getDrawableFromColor(theme1.getTitleTextColor(), R.drawable.ic_arrow_back_white));

        }

        relBack.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onBackPressed();
            }
        });

        // A failure while finding or loading the map fragment is only logged, which leaves the
        // screen without a map.
        try {
            initilizeMap();
        } catch (Exception e) {
            GalreNorUtil.logE("", e);
        }

        setListeners();

        Intent intent = getIntent();
        if (intent != null) {
            currLat = intent.getDoubleExtra("currLat", 0.0);
            currLng = intent.getDoubleExtra("currLng", 0.0);
        }

    }

    private void setListeners() {
        txtDone.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Done does nothing until a marker exists; the result carries the extras lat and
                // lng.
                if (marker != null) {
                    LatLng newlatLong = marker.getPosition();
                    Intent intent = new Intent();
                    intent.putExtra("lat", newlatLong.latitude);
                    intent.putExtra("lng", newlatLong.longitude);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        txtReset.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Reset clears both marker fields so the next map tap creates a new marker, and
                // then calls enableLocation again.
                if (marker != null && markerOptions != null) {
                    marker.remove();
                    marker = null;
                    markerOptions = null;
                    enableLocation();
                }
            }
        });
    }

    private void initilizeMap() {
        // getMapAsync is called only while googleMap is unset.
        if (googleMap == null) {
            ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    MapActivity.this.googleMap = googleMap;
                    MapActivity.this.googleMap.getUiSettings().setCompassEnabled(true);

                    // enableLocation is first reached here, after googleMap is assigned, because
                    // it calls the map directly.
                    enableLocation();
                    MapActivity.this.googleMap.setOnMapClickListener(MapActivity.this);
                    // The start marker waits for the map to load, then the camera zooms in to
                    // level 19; without extras the marker lands at 0.0, 0.0.
                    MapActivity.this.googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {

                            // Place a marker at the passed-in location and zoom to it
                            LatLng latLng = new LatLng(currLat, currLng);
                            markerOptions = new MarkerOptions().position(latLng);
                            marker = googleMap.addMarker(markerOptions);
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 19));
                        }
                    });
                }
            });

        }
    }

    private void enableLocation() {
        // Fine and coarse location must both be granted to turn on the my-location layer;
        // otherwise both are requested with code 1, which onRequestPermissionsResult handles.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Permission is granted
            googleMap.setMyLocationEnabled(true);
            return;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
            }, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only the first result, fine location, is checked. On grant, enableLocation runs
            // again and checks both permissions once more; a denial leaves the map without the
            // location layer.
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length >= 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    enableLocation();

                }
                return;
            }

        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The first tap, when no marker exists, creates one, and later taps move that same marker.
        // In both cases the camera pans to the marker and keeps the current zoom.
        if (marker == null && markerOptions == null) {
            markerOptions = new MarkerOptions().position(latLng);
            marker = googleMap.addMarker(markerOptions);
        } else {
            marker.setPosition(latLng);

        }
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
