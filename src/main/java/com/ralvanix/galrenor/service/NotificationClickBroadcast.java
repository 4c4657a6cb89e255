/*
 * Turns a notification tap into a launch of SplashActivity. It parses the JSON map from the
 * "notifData" extra, which is the key GalreNorFCMService writes, and copies the map and its type,
 * title, body and Message fields into the activity intent. Nothing is launched while the app is in
 * the foreground, or when the extra is missing or parses to null.
 */
package com.ralvanix.galrenor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrenor.library.utils.Foreground;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.UIApplication;
import com.ralvanix.galrenor.views.SplashActivity;

import java.util.Map;

public class NotificationClickBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            if (Foreground.get(context).isForeground()) {
                return;
            }
            String notifData = intent.getStringExtra("notifData");
            if (notifData == null)
                return;

            GalreNorUtil.logD("NotificationClickBroadcast onReceive: APP Notif " + UIApplication.getNotification());
            Map<String, String> notification = new Gson().fromJson(notifData, new TypeToken<Map<String, String>>() {
            }.getType());
            if (notification == null) return;
            Intent splashIntent = new Intent(context, SplashActivity.class);
            splashIntent.putExtra("notifData", new Gson().toJson(notification));
            splashIntent.putExtra("type", notification.get("type"));
            splashIntent.putExtra("title", notification.get("title"));
            splashIntent.putExtra("body", notification.get("body"));
            splashIntent.putExtra("Message", notification.get("Message"));
            // NEW_TASK is needed to start an activity from a receiver's context. The MAIN action
            // and LAUNCHER category also make SplashActivity's launcher-duplicate check apply to
            // this launch.
            splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            splashIntent.setAction(Intent.ACTION_MAIN);
            splashIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(splashIntent);

        } catch (Exception e) {
            // Any failure, including malformed JSON, is logged and the tap is dropped.
            GalreNorUtil.logE("onReceive: ", e);
        }
    }
}
