/*
 * Creates the storage folders as a foreground IntentService; the save_madia_flg extra (0 when
 * absent) selects the storage, and call_stop runs after the folder scan completes.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.content.Intent;

/*** IntentService ***************************************************************************/
public class IntentService_make_dir extends IntentService_base {

    /***** IntentService ***********************/
    public IntentService_make_dir() {
        super("IntentService_make_dir");
    }

    /***** 保存先フォルダの作成 ***********************/
    @Override
    public void onHandleIntent(Intent intent) {

        //ここをフォアグランドサービスにすると通知が出てくる
        call_startForeground();

        Service_make_dir.make_dir(getApplicationContext(), intent.getIntExtra("save_madia_flg", 0), stop_listener(intent));
    }
}
