package com.ralvanix.application;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for static access across the app.
 */
public class TGApplication extends Application {

    /**
     * Null until onCreate has run, so a static read before that gets null.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
