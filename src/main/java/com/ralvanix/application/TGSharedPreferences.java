/*
 * Stores Java objects in SharedPreferences as strings: putObject serializes them with
 * TGAndroidUtil.serialize and commits, and getObject reads the string back and deserializes it.
 * Each public operation has a default form and a form that takes a file name and mode; both go
 * through private helpers that take an editor or a prefs instance. Every call gets its Context
 * from TGApplication.getContext, so that must be available first.
 */
package com.ralvanix.application;

import android.content.SharedPreferences;

import com.ralvanix.util.TGAndroidUtil;

import java.io.IOException;

/**
 * TGSharedPreferences.
 *
 * @description Stores serialized objects in SharedPreferences.
 */
@SuppressWarnings("unused")
public class TGSharedPreferences {

    public static SharedPreferences instance(String prefsName, int mode) {
        return TGApplication.getContext().getSharedPreferences(prefsName, mode);
    }

    public static SharedPreferences instance() {
        // The default file is named after the app's package and opened in mode 0, which is
        // MODE_PRIVATE.
        return TGApplication.getContext().getSharedPreferences(TGApplication.getContext().getPackageName(), 0);
    }

    /**
     * Each call creates a new editor, so every put or remove commits on its own.
     */
    public static SharedPreferences.Editor editor() {
        return instance().edit();
    }

    public static SharedPreferences.Editor editor(final String prefsName, final int mode) {
        return instance(prefsName, mode).edit();
    }

    public static void putObject(final String key, Object object) throws IOException {
        putObject(key, object, editor());
    }

    public static void putObject(final String key, Object object,
                                 final String prefsName, final int mode) throws IOException {
        putObject(key, object, editor(prefsName, mode));
    }

    private static void putObject(final String key, Object object,
                                  SharedPreferences.Editor editor) throws IOException {
        // A null object clears the key, so no earlier value is left behind.
        if (null != object) {
            // commit writes synchronously; its boolean result is ignored.
            editor.putString(key, TGAndroidUtil.serialize(object)).commit();
        } else {
            editor.remove(key).commit();
        }
    }

    public static Object getObject(final String key) throws IOException, ClassNotFoundException {
        return getObject(key, instance());
    }

    public static Object getObject(final String key, final String prefsName, final int mode) throws IOException, ClassNotFoundException {
        return getObject(key, instance(prefsName, mode));
    }

    private static Object getObject(final String key, SharedPreferences sharedPreferences) throws IOException, ClassNotFoundException {
        // A missing key hands null to deserialize.
        return TGAndroidUtil.deserialize(sharedPreferences.getString(key, null));
    }

    public static void remove(final String key) throws IOException {
        remove(key, editor());
    }

    public static void remove(final String key, final String prefsName, final int mode) throws IOException {
        remove(key, editor(prefsName, mode));
    }

    private static void remove(final String key, SharedPreferences.Editor editor) throws IOException {
        editor.remove(key).commit();
    }
}
