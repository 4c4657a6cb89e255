package standin.phone;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the phone's Google Play services (a Robolectric shadow, compiled with the tests): they answer that
 * they are available, so the app's location capture runs. Use it with {@code @Config(shadows = PlayServicesAvailable.class,
 * instrumentedPackages = "com.google.android.gms.common")}.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesAvailable {
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS here, whereas the real method checks the device.
        return ConnectionResult.SUCCESS;
    }
}
