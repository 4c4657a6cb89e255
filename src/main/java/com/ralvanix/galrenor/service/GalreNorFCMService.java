/*
 * Handles Firebase Cloud Messaging callbacks: new registration tokens are stored with a
 * not-yet-sent flag, and data messages are sorted by their "type" key. Types "1", "2" and "3" all
 * go through showNotification. Type "3" also saves an on/off setting, and type "2" also saves the
 * whole payload. showNotification serialises the data map into a broadcast intent and sends it at
 * once while the app is in the foreground. Otherwise it wraps the intent in a system notification
 * whose tap fires that same broadcast.
 */
package com.ralvanix.galrenor.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.utils.Foreground;
import com.galrenor.library.utils.GalreNorUtil;
import com.ralvanix.application.TGSharedPreferences;
import com.ralvanix.galrenor.R;

import java.io.IOException;
import java.util.Map;

public class GalreNorFCMService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        GalreNorUtil.logD("GalreNorFCMService FirebaseGo onNewToken: " + token);
        // The token is stored first and the sent flag is then cleared, which marks this token as
        // not yet delivered.
        GalreNorSharedPreferences.storeFCMToken(token);
        GalreNorSharedPreferences.storeIsFCMTokenSent(false);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> notification = remoteMessage.getData();
        GalreNorUtil.logD("GalreNorFCMService FirebaseGo onMessageReceived: notif " + new Gson().toJson(remoteMessage.getNotification()));
        GalreNorUtil.logD("GalreNorFCMService FirebaseGo onMessageReceived: data " + new Gson().toJson(notification));
        // Routing uses only the data map; the notification part is just logged. Any type other
        // than "1", "2" or "3", including a missing key, is ignored.
        String type = notification.get("type");
        if ("1".equals(type) || "3".equals(type)) {
            showNotification(notification);
            if("3".equals(type)){
                try {
                    String isSendDataFileEnable = notification.get("Enabled");
                    // Any value other than a case-insensitive "true", including an absent key,
                    // stores false.
                    boolean enable = isSendDataFileEnable != null && isSendDataFileEnable.equalsIgnoreCase("true");
                    TGSharedPreferences.putObject("IsSendDataFileEnable", enable);
                } catch (IOException e) {
                    GalreNorUtil.logE(e);
                }
            }
        } else if ("2".equals(type)) {
            // The whole payload is saved as JSON for later reading; the tap opens Settings.
            GalreNorSharedPreferences.storeSyncMandatory(new Gson().toJson(notification));
            showNotification(notification);
        }
    }

    private void showNotification(Map<String, String> notification) {
        // Explicit package: from Android 8 a manifest receiver gets no implicit broadcast.
        Intent intent = new Intent(Constants.ACTION_NOTIFICATION).setPackage(getPackageName());
        intent.putExtra("notifData", new Gson().toJson(notification));

        try {
            // In the foreground the broadcast goes out directly and no system notification is
            // shown. If the foreground check throws, nothing is shown at all.
            if (Foreground.get(getApplicationContext()).isForeground()) {
                sendBroadcast(intent);
                return;
            }
        } catch (Exception e) {
            return;
        }

        PendingIntent pendingIntent;
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        // Request code 0 with FLAG_CANCEL_CURRENT replaces the previous pending intent on each
        // call, so a tap carries the latest payload.
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, flags);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(notification.get("title"))
                .setContentText(notification.get("body"))
                .setSmallIcon(R.drawable.ic_notification_white)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setContentIntent(pendingIntent)
                .setChannelId(getString(R.string.app_name))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);
        if (manager != null) {
            // The fixed id 1 makes each new message replace the notification already on screen.
            manager.notify(1, builder.build());
        }
    }
}
