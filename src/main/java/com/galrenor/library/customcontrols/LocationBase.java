/*
 * Captures the device location as a survey answer, shown as "latitude, longitude" text in one of
 * two layouts chosen by isType1. A tap first checks runtime permission. onRequestGranted then
 * starts updates through the hosting BaseActivity, registers this control as the location listener
 * and arms a 60-second timeout. Each capture ends through stopLocationRelated, called from
 * onLocationUpdate, the timeout or a dialog. A fix either goes to a map screen for manual
 * placement, with markerPosition as the map callback, or is compared with the last coordinates
 * kept in shared preferences to catch a repeated location. The activity's isClickedLocation flag
 * gates taps so that a new capture cannot start while one is running.
 */
package com.galrenor.library.customcontrols;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.CustomLocationListener;
import com.galrenor.library.customlistener.CustomMapListener;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.LocationHelper;
import com.galrenor.library.utils.SurveySession;
import com.galrenor.library.views.BaseActivity;
import com.galrenor.library.views.LandscapeMapActivity;
import com.galrenor.library.views.MapActivity;
import com.ralvanix.util.TGAndroidUtil;

public class LocationBase extends BaseControl implements CustomLocationListener, CustomMapListener {

    private TextView txtLocation;
    private ImageView clearBtn;
    /**
     * Holds the latest fix or map marker position; a fix of exactly 0 and 0 is rejected as an
     * incorrect location in onLocationUpdate.
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Created together with timeRunnable at the start of each capture; stopLocationRelated removes
     * the pending task only once timeRunnable exists.
     */
    private Handler timeHandler;
    private Runnable timeRunnable;
    /**
     * true if GPS location is allow to manually create location using map.
     */
    Boolean isGPSLocationAllowManual;
    BaseActivity baseActivity;
    /**
     * Reset to false when a capture starts and set true by onLocationUpdate; the timeout task
     * shows its failure message only while this is still false.
     */
    private boolean locationFetched = false;
    private RelativeLayout relativeBorder;
    private ImageView imgCaptureLocation;
    private RelativeLayout relativeCaptureLocation;
    /**
     * Used in case of type 1 -- LAT and LONG details.
     */
    private LinearLayout relativeLatLng;

    /**
     * The listener is assigned only when non-null, so passing null leaves the inherited field as
     * it was.
     */
    public LocationBase(final QuestionTable question, QuestionHolder listener, boolean isReadOnly) {
        super(question, isReadOnly);
        if (listener != null) {
            this.listener = listener;
        }
    }

    @Override
    public void initView(final Context context) {
        super.initView(context);

        txtLocation = (TextView) view.findViewById(R.id.txt_location);
        clearBtn = (ImageView) view.findViewById(R.id.btnClear);
        // Type 1 uses a capture tile and a lat/lng block coloured from theme 1. Other types use a
        // bordered tile whose capture icon is swapped for the text and clear button once a value
        // exists, as setAnswer and clear show.
        if (isType1) { //manage type 1 views (location type 1).
            relativeCaptureLocation = (RelativeLayout) findViewById(R.id.relativeCaptureLocation);
            relativeLatLng = (LinearLayout) findViewById(R.id.relativeLatLng);
            ThemeOne themeOne = ThemeManager.getInstance().getTheme1();
            setRelativeViewTheme(relativeCaptureLocation, themeOne.getBodyIconColor());
            txtLocation.setTextColor(GalreNorUtil.getColorFromString(themeOne.getInputTextColor()));
            setTextViewThemeDisable(txtLocation, themeOne.getBodyIconColor());
            clearBtn.setBackground(
                    GalreNorUtil.getDrawableFromColor(themeOne.getBodyIconColor(), R.drawable.ic_recyclebin));
            relativeCaptureLocation.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    // The flag is cleared before the capture starts, so further taps are ignored
                    // until an end path (update, timeout, disabled location or clear) sets it true
                    // again.
                    if (baseActivity.isClickedLocation) {
                        baseActivity.isClickedLocation = false;
                        onLocationClick(view);
                    }
                }
            });
        } else { //manage other location types.
            relativeBorder = (RelativeLayout) view.findViewById(R.id.relativeBorder);
            imgCaptureLocation = (ImageView) view.findViewById(R.id.imgCaptureLocation);
            ThemeTwo themeTwo = ThemeManager.getInstance().getTheme2();
            txtLocation.setTextColor(GalreNorUtil.getColorFromString(themeTwo.getBodyIconColor()));
            setRelativeViewTheme(relativeBorder, themeTwo.getBodyIconColor());
            Drawable plusDrawable = GalreNorUtil.getDrawableFromColor(themeTwo.getBodyIconColor(), R.drawable.ic_delete_white);
            clearBtn.setBackground(plusDrawable);
            relativeBorder.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (baseActivity.isClickedLocation) {
                        baseActivity.isClickedLocation = false;
                        onLocationClick(view);
                    }
                }
            });
        }

        // Clearing empties the text, restores the empty layout and reopens the tap gate through
        // clear().
        clearBtn.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                clear();
            }
        });
    }

    public void onLocationClick(View v) {
        hideKeyboard(v);
        captureLocation();
    }

    private void captureLocation() { //runtime permission.
        // Permission is requested only on API 23 and above, and only when neither fine nor coarse
        // location is granted; holding either one goes straight to onRequestGranted. This control
        // is set as the activity's request listener before asking, and the request code depends on
        // whether the question is required.
        if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(baseActivity
                , Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(baseActivity
                , Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            baseActivity.setRequestListener(this);
            ActivityCompat.requestPermissions(baseActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, question.getRequired() ? 7 : 1);
        } else {
            onRequestGranted();
        }
    }

    @Override
    public void onRequestGranted() {
        // Capture starts only when location is enabled; otherwise the tap gate is reopened and a
        // toast asks the user to turn the service on. If Play Services are unavailable the method
        // returns before anything is started.
        if (LocationHelper.isLocationEnabled(context)) {
            if (LocationHelper.isPlayServicesUnavailable(context))
                return;
            locationFetched = false;
            timeHandler = new Handler();
            // The timeout task always stops the capture. If no fix arrived and the activity is
            // still alive, it also shows the failure message, reopens the gate and makes the tile
            // clickable again.
            timeRunnable = new Runnable() {
                @Override
                public void run() {
                    stopLocationRelated();
                    if (!locationFetched && baseActivity != null && !baseActivity.isFinishing()) {
                        baseActivity.infoDialog(Labels.instance().getUnableFetchLocationMsg());
                        baseActivity.isClickedLocation = true;
                        if(!isType1){
                            relativeBorder.setClickable(true);
                        }else {
                            relativeCaptureLocation.setClickable(true);
                        }
                    }
                }
            };
            // 60000 ms is 60 seconds; the timeout is armed before connecting, so a capture that
            // never yields a fix still ends.
            timeHandler.postDelayed(timeRunnable, 60000); //time remainder for stop location capture and to fetch accurate location.
            // The tile stays unclickable while capturing; onLocationUpdate and the timeout make it
            // clickable again.
            if(!isType1){
                relativeBorder.setClickable(false);
            }else {
                relativeCaptureLocation.setClickable(false);
            }
            // The loader is shown, the API client connected and this control registered for
            // updates; stopLocationRelated undoes each of these steps.
            baseActivity.showLoadingProgress(Labels.instance().getLocationLoader());
            baseActivity.connectGoogleApiClient();
            baseActivity.addCustomLocationListener(this);
        } else {
            baseActivity.isClickedLocation = true;
            Toast.makeText(context, Labels.instance().getEnableLocationServiceMsg(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public Boolean validate() {
        // A required question is answered only when the displayed text is non-empty; otherwise the
        // mandatory error is set and false returned. Optional questions always pass.
        if (question.getRequired()) {
            if (GalreNorUtil.hasValue(txtLocation.getText().toString())) {
                return true;
            } else {
                setError(getMandatoryQstnErrMsg());
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public String getAnswer() {
        // The answer is the displayed text, such as "12.5, 77.25", or "" when nothing was
        // captured.
        return GalreNorUtil.hasValue(txtLocation.getText().toString()) ? txtLocation.getText().toString() : "";
    }

    @Override
    public void setAnswer(String value) {
        // A null or empty value leaves the current text and layout unchanged.
        if (GalreNorUtil.hasValue(value)) {
            txtLocation.setText(value);
            if(isType1){
                relativeLatLng.setVisibility(View.VISIBLE);
            }else {
                imgCaptureLocation.setVisibility(View.GONE);
                clearBtn.setVisibility(View.VISIBLE);
                txtLocation.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void clear() {
        super.clear();
        // The gate is reopened even if no capture was running, so the next tap can start one.
        baseActivity.isClickedLocation = true;
        txtLocation.setText("");
        if(isType1){
            relativeLatLng.setVisibility(View.GONE);
        }else {
            clearBtn.setVisibility(View.INVISIBLE);
            txtLocation.setVisibility(View.GONE);
            imgCaptureLocation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError() {

    }

    @Override
    public void onLocationUpdate(Location location) {
        GalreNorUtil.logD("onLocationUpdate base >>"+location);
        // Any update, even a null or mock one, counts as fetched and reopens the gate and the
        // tile. A null location does nothing more and does not stop the capture itself; the later
        // timeout still stops it without showing a message.
        locationFetched = true;
        baseActivity.isClickedLocation = true;
        if(!isType1){
            relativeBorder.setClickable(true);
        }else {
            relativeCaptureLocation.setClickable(true);
        }

        if (location != null) {
            // Mock detection reads the boolean "mockLocation" from the location extras; missing
            // extras or a missing key count as a real fix. A mock fix stops the capture and shows
            // a toast without touching the answer.
            Bundle extras = location.getExtras();
            boolean isMockLocation = false;
            if (extras != null) {
                isMockLocation = extras.getBoolean("mockLocation", false);
            }
            if (!isMockLocation) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // Type 1 reports the change as soon as a real fix arrives, before any text is set.
                if (isType1)
                    onValueChanged();
                // When manual placement is allowed and a network is available, capture stops and a
                // map screen opens at the fix: MapActivity for type 1, LandscapeMapActivity
                // otherwise. This control is registered as the map listener, and markerPosition is
                // its callback.
                if (isGPSLocationAllowManual && TGAndroidUtil.isNetworkAvailable()) {
                    stopLocationRelated();
                    baseActivity.setCustomMapListener(this);
                    Intent intent = new Intent(baseActivity, isType1 ? MapActivity.class : LandscapeMapActivity.class);
                    intent.putExtra("currLat", latitude);
                    intent.putExtra("currLng", longitude);
                    baseActivity.startActivityForResult(intent, 55003);
                } else {
                    // The new fix is compared with the coordinates that setLatLonToText stored
                    // last. With none stored, the fix is accepted directly. With both stored and
                    // exactly equal, for example stored 12.5, 77.25 and new 12.5, 77.25, it is a
                    // duplicate. Any other case, including only one value stored, falls to the
                    // last branch.
                    Double prefLat = GalreNorSharedPreferences.getSurveyLatitude();
                    Double prefLon = GalreNorSharedPreferences.getSurveyLongitude();
                    if (prefLat == null && prefLon == null) {
                        setLatLonToText();
                        stopLocationRelated();
                    } else if (prefLat != null && prefLon != null &&
                            (prefLat.equals(latitude) && prefLon.equals(longitude))) {
                        stopLocationRelated();
                        DialogInterface.OnClickListener locationCapture = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                setLatLonToText();
                            }
                        };
                        DialogInterface.OnClickListener closeClick = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        };
                        DialogInterface.OnClickListener locationClear = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                stopLocationRelated();
                                clear();
                            }
                        };

                        // If the question forbids duplicates, an OK-only dialog clears the answer.
                        // With Wi-Fi connected, a Yes/No dialog lets Yes accept the repeated fix.
                        // With no network, only a message is shown and the answer stays unchanged.
                        // Otherwise the same Yes/No dialog is shown.
                        if (question.getGpsPreventDuplicate()) {
                            showSameLocationDialog(Labels.instance().getSameLocationCaptured(), locationClear); //dialog if gps duplicate on (with only an OK button, which clears the location.)
                        } else if (isWifiEnable(baseActivity)) {
                            infoDialog(Labels.instance().getSameLocationCapture(),
                                    locationCapture, closeClick); //dialog if wifi is enable.
                        } else if (!TGAndroidUtil.isNetworkAvailable()) {
                            baseActivity.infoDialog(Labels.instance().getDisableWifiMsg());
                        } else {
                            infoDialog(Labels.instance().getSameLocationCapture(),
                                    locationCapture, closeClick);
                        }
                    } else {
                        // A fix of exactly 0 and 0 is rejected with an incorrect-location message;
                        // any other new fix is accepted and capture ends.
                        if (latitude == 0 && longitude == 0) {
                            stopLocationRelated();
                            baseActivity.infoDialog(Labels.instance().getIncorrectLocation());
                        } else {
                            setLatLonToText();
                            stopLocationRelated();
                        }
                    }
                }
            } else {
                stopLocationRelated();
                Toast.makeText(context, Labels.instance().getUnableRealLocationMsg(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Ends a capture: cancels the timeout, detaches the listener, stops updates, disconnects the
     * client and hides the loader. Exceptions are swallowed so that none of its many callers sees
     * a failure from it.
     */
    private void stopLocationRelated() {
        try {
            if(timeRunnable!=null) {
                timeHandler.removeCallbacks(timeRunnable);
            }
            baseActivity.removeCustomLocationListener(LocationBase.this);
            baseActivity.stopLocationUpdates();
            baseActivity.disconnectGoogleApiClient();
            baseActivity.dismissLoadingProgress();
        } catch (Exception ignored) {}
    }

    private void setLatLonToText() {
        // Doubles join as written, for example 12.5 and 77.25 give "12.5, 77.25".
        txtLocation.setText(latitude + ", " + longitude);
        // The stored pair becomes the reference for the duplicate check on the next capture.
        GalreNorSharedPreferences.storeSurveyLongitude(longitude);
        GalreNorSharedPreferences.storeSurveyLatitude(latitude);
        if(isType1){
            relativeLatLng.setVisibility(View.VISIBLE);
        }else {
            clearBtn.setVisibility(View.VISIBLE);
            txtLocation.setVisibility(View.VISIBLE);
            imgCaptureLocation.setVisibility(View.GONE);
        }
        SurveyMasterTable surveyMaster = SurveySession.instance().getSurveyMasterTable();
        if(surveyMaster!=null){
            // An immediate save happens only for type 1 outside a subform; other types, and
            // captures with no survey master, are not saved here.
            if(!surveyMaster.isSubForm() && isType1) { //persist after location captured.
                saveToDatabase(null);
            }
        }
        onQuestiontextSet();
    }

    @Override
    public void markerPosition(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        txtLocation.setText(this.latitude + ", " + this.longitude);
        if(isType1){
            relativeLatLng.setVisibility(View.VISIBLE);
        }else {
            clearBtn.setVisibility(View.VISIBLE);
            txtLocation.setVisibility(View.VISIBLE);
            imgCaptureLocation.setVisibility(View.GONE);
        }
    }

    /**
     * Checks if mock location on in device or not.
     */
    public boolean isMockLocationOn(Location location, Context context) {
        String isMockLocation = "0";
        // On API 18 and above the location itself answers. Older versions read the secure
        // mock-location setting, where any value other than "0" counts as on.
        if (Build.VERSION.SDK_INT >= 18) {
            return location.isFromMockProvider();
        } else {
            String mockLocation = "0";
            try {
                mockLocation = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
            } catch (Exception e) {
                GalreNorUtil.logE("" , e);
            }
            return !mockLocation.equals(isMockLocation);
        }
    }

    public boolean isWifiEnable(Context context) {
        // True only when Wi-Fi network info exists and its state is CONNECTED.
        ConnectivityManager type = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = type.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return network != null && network.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Builds a Yes/No dialog that cannot be dismissed by cancelling, so the user must pick one.
     * Nothing is shown while the activity is finishing, and builder failures are logged, not
     * thrown.
     */
    public void infoDialog(String msg, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener closeListener) {
        try {
            if (baseActivity.isFinishing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
            builder.setMessage(msg);
            builder.setCancelable(false);
            builder.setTitle(Labels.instance().getInformation());
            builder.setPositiveButton(Labels.instance().getYes(), okListener);
            builder.setNegativeButton(Labels.instance().getNo(), closeListener);
            show(builder.create());
        } catch (Exception e) {
            GalreNorUtil.logE("LocationBase infoDialog: ", e);
        }
    }

    /**
     * A single OK button means the user's only choice is the given listener, which the duplicate
     * path uses to clear the answer.
     */
    public void showSameLocationDialog(String text, DialogInterface.OnClickListener okListener) {
        try {
            if (baseActivity.isFinishing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
            builder.setMessage(text);
            builder.setCancelable(false);
            builder.setTitle(Labels.instance().getInformation());
            builder.setPositiveButton(Labels.instance().getOk(), okListener);
            show(builder.create());
        } catch (Exception e) {
            GalreNorUtil.logE("LocationBase infoDialog: ", e);
        }
    }

    /**
     * The null checks let this run before initView creates the views; only the tile for the
     * current type is disabled, along with the clear button.
     */
    public void disableLocationClick() {
        if (clearBtn != null) {
            clearBtn.setEnabled(false);
        }
        if (isType1) {
            if (relativeCaptureLocation != null)
                relativeCaptureLocation.setEnabled(false);
        } else {
            if (relativeBorder != null)
                relativeBorder.setEnabled(false);
        }
    }

    /**
     * Mirrors disableLocationClick, with the same null checks and the same choice of tile by type.
     */
    public void enableLocationClick() {
        if (clearBtn != null) {
            clearBtn.setEnabled(true);
        }
        if (isType1) {
            if (relativeCaptureLocation != null)
                relativeCaptureLocation.setEnabled(true);
        } else {
            if (relativeBorder != null)
                relativeBorder.setEnabled(true);
        }
    }
}
