/*
 * Runs the backup job as a foreground IntentService. The whole intent goes to
 * Service_file_upd.file_upd together with a stop_listener, so call_stop runs when the media scan
 * completes.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.content.Intent;

/*** IntentService ***************************************************************************/
public class IntentService_file_upd extends IntentService_base {

    /***** IntentService ***********************/
    public IntentService_file_upd() {
        super("IntentService_file_upd");
    }

    /***** バックアップの保存 ***********************/
    @Override
    public void onHandleIntent(Intent intent) {

        //ここをフォアグランドサービスにすると通知が出てくる
        call_startForeground();

        Service_file_upd.file_upd(getApplicationContext(), intent, stop_listener(intent));
    }
}
