/*
 * Service that re-posts a notification for each pinned note, then stops at once because the work
 * finishes synchronously. The static reset_Notification is shared with
 * IntentService_reset_Notification.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

// 起動時・再起動時にピン留めノートの通知を出し直す
public class Service_reset_Notification  extends Service_base {

    // サービスコマンドが呼び出された
    @Override
    public int onStartCommand(Intent intent,int flags,int startId){ 
        reset_Notification(getApplicationContext());
        stopService(intent); 

        return Service.START_NOT_STICKY; // 終了したら再起動させない
    }

    /***** ピン留め（タスク）のノートを全て通知する（IntentService_reset_Notification と共通）***********************/
    public static void reset_Notification(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // Each returned row must hold a numeric note id in column 0, which serves both as the
        // helper's set_niid and as the notification id, so re-posting replaces a note's
        // notification instead of adding a copy; no rows means no notifications.
        String[][] pin_ary = databaseHelper.readData_note_info(4, 0);

        for (int i = 0; i < pin_ary.length; i++) {
            int set_niid = Integer.parseInt(pin_ary[i][0]);
            NotificationHelper_pin notificationHelper = new NotificationHelper_pin(context);
            notificationHelper.set_niid = set_niid;
            //通知を表示
            notificationHelper.notify(set_niid, notificationHelper.getNotification());
        }
    }
}
