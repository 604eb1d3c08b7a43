/*
 * Service that creates the save folder and its backup and trash subfolders on the storage chosen
 * by save_madia_flg. It then media-scans the save folder, and the listener, which stops the
 * service, runs when the scan completes. The static make_dir is shared with
 * IntentService_make_dir.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;

import java.io.File;

public class Service_make_dir  extends Service_base {

    // サービスコマンドが呼び出された
    @Override
    public int onStartCommand(Intent intent,int flags,int startId){ 
        make_dir(getApplicationContext(), intent.getIntExtra("save_madia_flg", 0), stop_listener(intent));

        return Service.START_NOT_STICKY; // 終了したら再起動させない
    }

    /***** 保存先フォルダの作成（IntentService_make_dir と共通）***********************/
    // save_madia_flg 0:タブレットストレージ, 1:外部ストレージ
    // ストレージ移動中は設定値がまだ切り替わっていないので get_seve_dir ではなくフラグで決める
    public static void make_dir(Context context, int save_madia_flg, MediaScannerConnection.OnScanCompletedListener listener) {
        common common = new common();

        String seve_dir = "";
        // Only 1 selects external storage; 0, the default and any other value use tablet storage.
        if (save_madia_flg == 1) { // 外部ストレージ
            seve_dir = common.get_seve_dir_sd(context);
        } else { // タブレットストレージ
            seve_dir = common.get_seve_dir_tm(context);
        }

        // 保存先・バックアップ・ゴミ箱
        String[] dir_ary = new String[]{seve_dir, seve_dir + "/" + common.backup_dir, seve_dir + "/" + common.grbg_dir};
        for (int i = 0; i < dir_ary.length; i++) {
            File path = new File(dir_ary[i]);
            if (!path.exists()) {
                // mkdirs also creates missing parents, so the subfolders can be made even when the
                // base folder is missing; its result is not checked.
                path.mkdirs();
            }
        }

        // Only the base folder is scanned, and the listener fires when that scan completes.
        MediaScannerConnection.scanFile(context, new String[]{seve_dir}, null, listener);
    }
}
