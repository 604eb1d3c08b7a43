/*
 * Base for the app's plain Services. Its stop_listener calls stopService with the starting intent
 * when a media scan completes, and onBind returns null, so these services can only be started.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Service;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.IBinder;

/*** Service の共通部分（make_dir, file_save, file_upd, reset_Notification） ***/
public abstract class Service_base extends Service {

    /***** ファイルの取り込み（更新）完了後に終了する ***** */
    public MediaScannerConnection.OnScanCompletedListener stop_listener(final Intent intent){
        return new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                stopService(intent);
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) { 
        return null;
    } 
}
