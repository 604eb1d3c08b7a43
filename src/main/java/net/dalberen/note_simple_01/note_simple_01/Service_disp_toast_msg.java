/*
 * Runs a service that shows a toast with the text passed in its start intent, then stops itself.
 * On Android O and later it enters the foreground in both onCreate and onStartCommand, using a
 * builder from NotificationHelper, and leaves the foreground once the toast is shown.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

public class Service_disp_toast_msg  extends Service { 
    @Override
    public IBinder onBind(Intent intent) { 
        return null;
    } 

    @Override
    public void onCreate() {
        super.onCreate();
        call_startForeground();
    }

    // サービスコマンドが呼び出された
    @Override
    public int onStartCommand(Intent intent,int flags,int startId){ 
        call_startForeground();

        int length_flg;
        String toast_msg; 
 
        // A length_flg of 1 selects a long toast and any other value a short one; a missing or
        // empty toast_msg shows nothing.
        length_flg = intent.getIntExtra("length_flg", 0);
        toast_msg = intent.getStringExtra("toast_msg");

        if((toast_msg != null) && (!toast_msg.equals(""))) {
            int durationFlg = Toast.LENGTH_SHORT;
            if (length_flg == 1) {
                durationFlg = Toast.LENGTH_LONG;
            }

            Toast toast = Toast.makeText(getApplicationContext(), toast_msg, durationFlg);
            toast.show();
        }

        // stopForeground(false) leaves the foreground state without removing the notification, and
        // stopSelf(startId) ends the service only if no newer start request has arrived.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // お役目終了
            stopForeground(false);
            stopSelf(startId);
        }else{
            stopService(intent); 
        }

        return Service.START_NOT_STICKY; // 終了したら再起動させない
    }

    /**
     * Puts the service in the foreground under notification id 1, with the app's service title and
     * text; before Android O it does nothing.
     */
    public void call_startForeground() {
        // startForeground 
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { 
            Notification.Builder builder = new NotificationHelper(getApplicationContext()).getNotification();

            builder.setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentTitle(getString(R.string.app_svc_title))
                .setContentText(getString(R.string.app_svc_con));

            startForeground(1, builder.build());
        }
    }
}
