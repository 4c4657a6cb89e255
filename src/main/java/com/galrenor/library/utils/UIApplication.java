package com.galrenor.library.utils;

import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralvanix.application.TGApplication;
import com.ralvanix.galrenor.BuildConfig;

/**
 * The manifest's application. TGApplication stores the static context in super.onCreate(), which
 * must come first: Constants reads that context in its static initialisers.
 */
public class UIApplication extends TGApplication {

    private static String notification;

    @Override
    public void onCreate() {
        super.onCreate();
        // Reads the version code stored by the previous run, so it runs before the new one is stored.
        LocaleHelper.handleUpgradeProcess();
        GalreNorSharedPreferences.setAppVersionCode(BuildConfig.VERSION_CODE);
        GalreNorSharedPreferences.setAppVersion(BuildConfig.VERSION_NAME);
        GalreNorSharedPreferences.setIsGalreNor(true);
        // Registered here so the counting sees every activity started after launch.
        Foreground.init(this);
        // ImageLoader needs this init before any display or load call.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static String getNotification() {
        return notification;
    }
}
