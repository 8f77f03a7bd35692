package com.belnotix.videoeffcts.slideshowmaker.notify;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Notification helpers: clears the app's shown notifications when a home screen comes to front.
 */
public class NotificationUtils {

    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
