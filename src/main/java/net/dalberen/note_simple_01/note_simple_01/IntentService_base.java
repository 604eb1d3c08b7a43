/*
 * Base for the app's IntentServices that run file and notification jobs in the foreground. Each of
 * them starts the foreground in onCreate, and the subclasses start it again in onHandleIntent. A
 * job that ends with a media scan gets stop_listener, which calls call_stop when the scan
 * completes.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

/*** フォアグランドで動く IntentService の共通部分（make_dir, file_save, file_upd, reset_Notification） ***/
public abstract class IntentService_base extends IntentService {

    /***** IntentService ***********************/
    public IntentService_base(String name) {
        super(name);
    }

    /***** Serviceインスタンス作成時に呼ばれる ***********************/
    @Override
    public void onCreate() {
        super.onCreate();

        //ここをフォアグランドサービスにすると通知が出てくる
        call_startForeground();
    }

    /***** フォアグランドの開始 ***** */
    public void call_startForeground(){
        // Below Android 8.0 the service runs without a notification. From 8.0 on,
        // NotificationHelper's constructor creates the channel that the builder needs, and
        // notification id 1 is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper mNotificationHelper = new NotificationHelper(getApplicationContext());
            Notification.Builder nb = mNotificationHelper.getNotification();
            nb.setSmallIcon(R.drawable.ic_stat_ic_notification)
                    .setContentTitle(getString(R.string.app_svc_title))
                    .setContentText(getString(R.string.app_svc_con));
            startForeground(1, nb.build());
        }
    }

    /***** フォアグランドの終了 ***** */
    public void call_stop(Intent intent){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From 8.0 on, stopForeground(false) removes the foreground state but leaves the
            // notification shown; older versions stop the service that the intent names.
            stopForeground(false);
        } else {
            stopService(intent);
        }
    }

    /***** ファイルの取り込み（更新）完了後に終了する ***** */
    public MediaScannerConnection.OnScanCompletedListener stop_listener(final Intent intent){
        // The intent is captured so the scan callback can stop the service that ran the job.
        return new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                call_stop(intent);
            }
        };
    }

    /**
     * Returning null means clients can only start this service, not bind to it.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }
}
