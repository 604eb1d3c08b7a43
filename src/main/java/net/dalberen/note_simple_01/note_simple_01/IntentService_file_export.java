/*
 * Background service that saves note data received in pieces. onHandleIntent joins split_cnt
 * parcelable chunks into one string and builds the target path: the folder is used as given in
 * mode 1, and placed under the SD save folder otherwise. It creates the folder, deletes any
 * existing file and scans that removal. The scan callback calls file_save, which writes the data
 * and scans again; that second completion ends the foreground state. The order is fixed by the
 * callbacks: delete, scan, write, scan.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/*** IntentService ***************************************************************************/
public class IntentService_file_export extends IntentService {

    /***** 汎用クラスの生成 ***********************/
    common common = new common();

    /***** IntentService ***********************/
    public IntentService_file_export() {
        // Names the worker thread that runs onHandleIntent.
        super("IntentService_file_export");
    }

    /***** Serviceインスタンス作成時に呼ばれる ***********************/
    @Override
    public void onCreate() {
        super.onCreate();

        //ここをフォアグランドサービスにすると通知が出てくる
        call_startForeground();
    }


    /***** フォアグランド ***********************/
    public void call_startForeground(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Foreground mode with a notification is used only on API 26+; older versions run as a
            // plain background service.
            NotificationHelper mNotificationHelper = new NotificationHelper(getApplicationContext());
            Notification.Builder nb = mNotificationHelper.getNotification();
            nb.setSmallIcon(R.drawable.ic_stat_ic_notification)
                    .setContentTitle(getString(R.string.app_svc_title))
                    .setContentText(getString(R.string.app_svc_con));
            // Notification id 1 is the same as in the other file services.
            startForeground(1, nb.build());
        }
    }

    /***** ファイル保存 ***********************/
    @Override
    public void onHandleIntent(Intent intent) {

        //ここをフォアグランドサービスにすると通知が出てくる
        call_startForeground();


        // file_data starts empty and each chunk is appended to it.
        String file_nm = "";
        String folder_nm = "";
        String file_data = "";
        int mode_flg = 0;
        // The number of chunks; 0 leaves file_data empty, so an empty file is written.
        int split_cnt = 0;

        mode_flg = intent.getIntExtra("mode_flg", 0);
        file_nm = intent.getStringExtra("file_nm");
        folder_nm = intent.getStringExtra("folder_nm");

        /***** ファイルのトータル分割件数の取得 ***********************/
        split_cnt = intent.getIntExtra("split_cnt", 0);


        /***** bitmapファイルの取得 ***********************/
        for(int s = 0 ; s < split_cnt ; s++){
            set_bitmap_file_obj bitmap_file_obj;
            // Each chunk is stored under "bitmap_str_" plus its index, from 0 to split_cnt - 1,
            // and every index must be present.
            bitmap_file_obj = intent.getParcelableExtra("bitmap_str_" + String.valueOf(s));
            // Chunks are joined in index order; for example, with split_cnt 3, the texts of keys
            // 0, 1 and 2 are concatenated.
            file_data = file_data + bitmap_file_obj.mString;
        }


        // file_data begins as "" and only grows, so this branch runs for every intent.
        if (file_data != null) {
            /***** 拡張子の分離 ***********************/
            file_nm = "/" + common.chk_extension(file_nm);

            /***** 保存先の設定 ***********************/
            String save_path = "";

            // After the line above, file_nm starts with a slash, so it is appended straight to the
            // folder path.
            if(mode_flg == 1){
                save_path = folder_nm + file_nm;
            }else{
                String seve_dir_sd = common.get_seve_dir_sd(this.getApplicationContext());

                if (folder_nm == null || folder_nm.equals("")) {
                    // folder_nm is rewritten to the full folder path so that mkdirs below creates
                    // the right folder; in mode 1 it is used as given.
                    folder_nm = seve_dir_sd;
                    save_path = seve_dir_sd + file_nm;
                } else {
                    save_path = seve_dir_sd + "/" + folder_nm + file_nm;
                    folder_nm = seve_dir_sd + "/" + folder_nm;
                }
            }
            // Final copies so the scan callback can capture the path and data.
            final String filePath_final = save_path;
            final String data = file_data;

            /***** フォルダの存在チェック ***********************/
            File dir = new File(folder_nm);
            if (!dir.exists()) {
                // The mkdirs result is not checked; a failure shows up later as a write error.
                dir.mkdirs();
            }

            /***** ファイルの削除 ***********************/
            final File _file = new File(save_path);
            // The old file is removed and scanned first, so the media index drops its entry before
            // the new file is written.
            _file.delete();

            /***** ファイルの取り込み（更新）***********************/
            final File file = new File(_file.getAbsolutePath());
            MediaScannerConnection.scanFile(
                    getApplicationContext(),                // Context
                    new String[]{file.getAbsolutePath()},   // Path(s)
                    null,  // MIMEタイプ（指定なし）
                    // OnScanCompletedListenerの無名クラス
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            // The write is deferred until the scan of the deleted path has
                            // completed.
                            file_save(intent, filePath_final, data);
                        }
                    }
            );
        }
    }

    /***** ファイル保存 ***********************/
    public void file_save(Intent intent, String filePath_final, String fdt){
        if (fdt != null) {
            // A write error is only logged; the scan and the foreground stop still follow.
            try (FileWriter out = new FileWriter(filePath_final)) {
                out.write(fdt);
                out.flush();

            } catch (IOException e) {
                e.printStackTrace();
            }

            /***** ファイルの取り込み（更新）***********************/
            final File file = new File(filePath_final);
            // Indexes the new file; this second completion is the point where the job ends.
            MediaScannerConnection.scanFile(
                    getApplicationContext(),          // Context
                    new String[]{file.getAbsolutePath()},// Path(s)
                    null,  // MIMEタイプ（指定なし）

                    //OnScanCompletedListenerの無名クラス
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.v("MediaScanWork:", "IntentService_file_save:file " + path + " was scanned seccessfully: " + uri);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                stopForeground(false);
                            } else {
                                stopService(intent);
                            }
                        }
                    }
            );
        } else {
            // With no data, the service leaves the foreground at once without writing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(false);
            } else {
                stopService(intent);
            }
        }
    }

    /***** サービス破棄 ***********************/
    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public IBinder onBind(Intent intent) {
        return null;
    }

}
