/*
 * Runs the note-save job as a foreground IntentService by passing the whole intent to
 * Service_file_save.file_save, together with a stop_listener that calls call_stop once the scan it
 * is given completes.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.content.Intent;

/*** IntentService ***************************************************************************/
public class IntentService_file_save extends IntentService_base {

    /***** IntentService ***********************/
    public IntentService_file_save() {
        super("IntentService_file_save");
    }

    /***** ファイル保存 ***********************/
    @Override
    public void onHandleIntent(Intent intent) {

        //ここをフォアグランドサービスにすると通知が出てくる
        call_startForeground();

        Service_file_save.file_save(getApplicationContext(), intent, stop_listener(intent));
    }
}
