/*
 * On receiving a broadcast, starts the notification-reset service: the plain service before
 * Android O, and the IntentService variant as a foreground service from O on.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 再起動時の処理
public class reboot_BroadcastReceiver extends BroadcastReceiver {

    Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent contentIntent;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            contentIntent = new Intent(context, Service_reset_Notification.class);
        } else {
            contentIntent = new Intent(context, IntentService_reset_Notification.class);
        }

        // From Android O, background apps cannot start ordinary services, so
        // startForegroundService is used; the started service must then call startForeground
        // promptly.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            context.startService(contentIntent);
        } else {
            context.startForegroundService(contentIntent);
        }
    }
}
