/*
 * Re-posts the notifications of pinned notes as a foreground IntentService; reset_Notification
 * starts no media scan, so call_stop is called right after it returns.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.content.Intent;

/*** IntentService ***************************************************************************/
public class IntentService_reset_Notification extends IntentService_base {

    /***** IntentService ***********************/
    public IntentService_reset_Notification() {
        super("IntentService_reset_Notification");
    }

    /***** 通知のリセット ***********************/
    @Override
    public void onHandleIntent(Intent intent) {

        //ここをフォアグランドサービスにすると通知が出てくる
        call_startForeground();

        Service_reset_Notification.reset_Notification(getApplicationContext());
        call_stop(intent);
    }
}
