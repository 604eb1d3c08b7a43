/*
 * Background service that deletes one file and its database record. The path comes from the
 * folder_nm and file_nm extras: the folder is used as given in mode 1, and placed under the app
 * save folder otherwise. After deleting the file, it removes the record keyed by the file name
 * through del_ctg_rt, then asks the media scanner to rescan the path so the removal is indexed.
 * The scan callback ends the foreground state. On API 26+ it runs in the foreground with a
 * notification.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import java.io.File;

/*** タスククラス ***************************************************************************/
public class IntentService_file_del extends IntentService {

    /**
     * Supplies the save folder path.
     */
    common common = new common();

    /****** タスククラス ***************************************************************************/
    public IntentService_file_del() {
        // Names the worker thread that runs onHandleIntent.
        super("Service_file_del");
    }

    //<!-- Serviceインスタンス作成時に呼ばれる -->
    public void onCreate() {
        super.onCreate();
        // Enters the foreground when the instance is created.
        call_startForeground();
    }

    /****** タスク起動 ***************************************************************************/
    //<!-- startService() で呼び出される -->
    public void onHandleIntent(Intent intent) {

        // Repeated for each intent, since an earlier scan callback may have left the foreground.
        call_startForeground();

            String folder_nm = "";
            String file_nm = "";
            int mode_flg = 0;

            mode_flg = intent.getIntExtra("mode_flg", 0);
            file_nm = intent.getStringExtra("file_nm");
            folder_nm = intent.getStringExtra("folder_nm");
            String del_dir = "";

            // For example, file_nm "a.txt" becomes "/a.txt". With mode 1 and folder "/sd/memo" the
            // path is "/sd/memo/a.txt"; otherwise it is the save folder plus "/memo/a.txt".
            String file_path =  "/" + file_nm;
            if(mode_flg == 1){
                del_dir = folder_nm + file_path;
            }else{
            String seve_dir = common.get_seve_dir(this.getApplicationContext());

                if (folder_nm == null || folder_nm.equals("")) {
                    // An empty or missing folder means the file sits directly in the save folder.
                    del_dir = seve_dir + file_path;
                } else {
                    del_dir = seve_dir + "/" + folder_nm + file_path;
                }
            }

            /***** ファイル削除 ***********************/
            final File file_del = new File(del_dir);
            // The delete result is not checked; the database step and the scan still run if the
            // file was already gone.
            file_del.delete();

            /***** データベースから削除 ***********************/
            if (file_nm == null || file_nm.equals("")) {

            } else {
                // The record is removed only when a file name was given, using the name and 0 as
                // the arguments of del_ctg_rt.
                DatabaseHelper DatabaseHelper = new DatabaseHelper(getApplicationContext());
                DatabaseHelper.del_ctg_rt(file_nm, 0);
            }

            /***** ファイルの取り込み（更新）***********************/
            final File file = new File(file_del.getAbsolutePath());
            // Scanning the now-missing path lets the media index drop its entry; the callback then
            // ends the foreground state.
            MediaScannerConnection.scanFile(
                    getApplicationContext(),          // Context
                    new String[]{file.getAbsolutePath()},// Path(s)
                    null,  // MIMEタイプ（指定なし）

                    // OnScanCompletedListenerの無名クラス
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            // On API 26+ it leaves the foreground and keeps the notification;
                            // older versions stop the service with this intent.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                stopForeground(false);
                            } else {
                                stopService(intent);
                            }
                        }
                    }
            );

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /***** フォアグランドの開始 ***** */
    public void call_startForeground(){
        //ここをフォアグランドサービスにすると通知が出てくる
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper mNotificationHelper = new NotificationHelper(getApplicationContext());
            Notification.Builder nb = mNotificationHelper.getNotification();
            nb.setSmallIcon(R.drawable.ic_stat_ic_notification)
                    .setContentTitle(getString(R.string.app_svc_title))
                    .setContentText(getString(R.string.app_svc_con));
            startForeground(1, nb.build());
        }
    }
    public IBinder onBind(Intent intent) {
        return null;
    }

}
