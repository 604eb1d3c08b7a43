/*
 * Service that saves a backup by joining two Parcelable string halves taken from the intent and
 * writing them through Service_file_save.file_write; the service stops when the resulting scan
 * calls stop_listener. The static file_upd is shared with IntentService_file_upd.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;

public class Service_file_upd  extends Service_base {

    // サービスコマンドが呼び出された
    @Override
    public int onStartCommand(Intent intent,int flags,int startId){ 
        file_upd(getApplicationContext(), intent, stop_listener(intent));

        return Service.START_NOT_STICKY; // 終了したら再起動させない
    }

    /***** バックアップの保存（前半と後半を繋げる、IntentService_file_upd と共通）***********************/
    public static void file_upd(Context context, Intent intent, MediaScannerConnection.OnScanCompletedListener listener) {
        // Both extras must be present; the text is bmfo01.mString followed by bmfo02.mString, in
        // that order.
        set_bitmap_file_obj bmfo01 = (set_bitmap_file_obj) intent.getParcelableExtra("bitmap_str_01");
        set_bitmap_file_obj bmfo02 = (set_bitmap_file_obj) intent.getParcelableExtra("bitmap_str_02");

        // mode_flg (0 when absent), file_nm and folder_nm are passed through unchanged, and the
        // listener is handed on for the scan after the write.
        Service_file_save.file_write(context, intent.getIntExtra("mode_flg", 0), intent.getStringExtra("file_nm"),
            intent.getStringExtra("folder_nm"), bmfo01.mString + bmfo02.mString, listener);
    }
}
