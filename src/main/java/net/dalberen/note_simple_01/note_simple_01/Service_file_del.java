/*
 * Runs a service that deletes one file and removes its matching record through
 * DatabaseHelper.del_ctg_rt. It then passes the path to the media scanner and stops itself once
 * the scan completes.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Service;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.IBinder;

import java.io.File;

public class Service_file_del  extends Service {
    common common;

    public Service_file_del() {
        common = new common();
    }

    // サービスコマンドが呼び出された
    @Override
    public int onStartCommand(Intent intent,int flags,int startId){ 
        int mode_flg = intent.getIntExtra("mode_flg", 0);
        String file_nm = intent.getStringExtra("file_nm");
        String folder_nm = intent.getStringExtra("folder_nm");
        int fs_flg = intent.getIntExtra("fs_flg", 0);

        String set_dir = "";
        // Mode 1 treats folder_nm as a full directory; otherwise the path is built under
        // get_seve_dir, where an empty folder means the save directory itself, so folder a and
        // file b.txt give saveDir/a/b.txt.
        if (mode_flg == 1) { // 外部モードを設定
            set_dir = folder_nm + "/" + file_nm;
        } else { // 内部モード
            String seve_dir = common.get_seve_dir(getApplicationContext());
            
            if(folder_nm != null && !folder_nm.equals("")) {
                set_dir = seve_dir + "/" + folder_nm + "/" + file_nm;
            }else{
                set_dir = seve_dir + "/" + file_nm;
            }
        }

        File file_path = new File(set_dir);
        // The delete result is not checked, so a missing file still leads to the database step and
        // the scan.
        file_path.delete();

        // The file name is the key passed to del_ctg_rt; an empty name skips the database step.
        if(file_nm != null && !file_nm.equals("")) {
            // DatabaseHelperインスタンス生成（アプリケーションコンテキストを引数に持つ）
            DatabaseHelper databaseHelper = new DatabaseHelper(this.getApplicationContext());

            databaseHelper.del_ctg_rt(file_nm, 0);
        }

        File set_file = new File(file_path.getAbsolutePath());

        // Scanning the path after the delete lets the media store drop its entry, and the callback
        // then stops the service.
        MediaScannerConnection.scanFile(
            getApplicationContext(), 
            new String[]{set_file.getAbsolutePath()}, 
            null, 
            new MediaScannerConnection.OnScanCompletedListener() { 
                public void onScanCompleted(String path, Uri uri) {
                    stopService(intent); 
                }
            }
        );

        return Service.START_NOT_STICKY; // 終了したら再起動させない
    }

    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) { 
        return null;
    } 
}
