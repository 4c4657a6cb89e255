package com.ralvanix.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.ralvanix.application.TGApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Device helpers and the object (de)serialisation TGSharedPreferences stores values with.
 */
public class TGAndroidUtil {

    /**
     * A tablet is a device whose screen size class is large or bigger.
     */
    public static boolean isTablet() {
        // The mask keeps only the size bits. The size constants rise from small to xlarge, so >=
        // LARGE counts both large and xlarge, and undefined (0) counts as a phone.
        int size = TGApplication.getContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) TGApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both mean not available.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The device id; needs READ_PHONE_STATE and works before Android 10 only.
     */
    public static String getIMEI() {
        TelephonyManager manager = (TelephonyManager) TGApplication.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getDeviceId();
    }

    /**
     * Java serialisation of a Serializable object, as Base64 text.
     */
    public static String serialize(Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream flushes its buffered block data; reading toByteArray inside the try
        // could miss the tail.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        // NO_WRAP keeps the text on one line with no line breaks.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The object serialize wrote; null for null (a missing preference).
     */
    public static Object deserialize(String text) throws IOException, ClassNotFoundException {
        if (text == null) return null;
        // A value written by a class whose serialVersionUID no longer matches fails here with
        // InvalidClassException, an IOException.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return in.readObject();
        }
    }
}
