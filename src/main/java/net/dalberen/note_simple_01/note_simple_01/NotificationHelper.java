/*
 * Builds notifications for the foreground services. On Android 8.0 and later the constructor
 * registers the low-importance, silent channel service_01, and getNotification ties each builder
 * to it; older versions use a builder without a channel. The NotificationManager is looked up
 * lazily and reused.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

/**
 * サービス実行中（フォアグラウンドサービス）の通知
 */
public class NotificationHelper extends ContextWrapper {
    private NotificationManager manager;
    public static final String CHANNEL_SERVICE_ID = "service_01";

    public NotificationHelper(Context base) {
        super(base);

        if (isOreoOrLater()) {
            // Creating a channel whose id already exists leaves its importance as it was, so
            // building this helper for every service start is harmless.
            NotificationChannel notificationChannel = new NotificationChannel(
                CHANNEL_SERVICE_ID,
                "Service Notifications",
                NotificationManager.IMPORTANCE_LOW
            );

            // 通知音なし
            notificationChannel.setSound(null, null);

            getManager().createNotificationChannel(notificationChannel);
        }
    }

    // アイコン・タイトル・本文は呼び出し側で設定する
    public Notification.Builder getNotification() {
        if (isOreoOrLater()) {
            // The caller sets the icon, title and text before build().
            return new Notification.Builder(this, CHANNEL_SERVICE_ID);
        }
        return new Notification.Builder(this);
    }

    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    private boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
