/*
 * Background service that copies one text file. onHandleIntent reads the source and target names
 * and folders from the extras. In mode 0 it places both folders under the app save folder. It
 * rejects any empty value, then hands off to cp_file. cp_file creates the target folder, reads the
 * source as a string through common, writes it, and asks the media scanner to index the new file.
 * When that scan completes, the service leaves the foreground on API 26+ or stops itself on older
 * versions.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/*** タスククラス ***************************************************************************/
public class IntentService_file_copy extends IntentService {

    /**
     * Supplies the save folder path and reads file contents as text.
     */
    common common = new common();

    /****** タスククラス ***************************************************************************/
    public IntentService_file_copy() {
        // Names the worker thread that runs onHandleIntent.
        super("Service_file_copy");
    }

    //<!-- Serviceインスタンス作成時に呼ばれる -->
    public void onCreate() {
        super.onCreate();
        // Enters the foreground as soon as the instance is created; onHandleIntent repeats this
        // for each intent.
        call_startForeground();
    }

    /****** タスク起動 ***************************************************************************/
    //<!-- startService() で呼び出される -->
    public void onHandleIntent(Intent intent) {

        // Repeated for each intent, because a previous job's scan callback may already have called
        // stopForeground.
        call_startForeground();

        if (intent != null) {

            // 0 means every check passed; -1 means at least one failed.
            int cp_mode_flg = 0;
            int cp_error_flg = 0;
            String cp_moto_file_nm = "";
            String cp_saki_file_nm = "";
            String cp_moto_dir = "";
            String cp_saki_dir = "";

            // With mode 0 the folders are relative to the save folder; any other value uses them
            // as given.
            cp_mode_flg = intent.getIntExtra("mode_flg", 0);

            cp_moto_file_nm = intent.getStringExtra("moto_file_nm");
            cp_saki_file_nm = intent.getStringExtra("saki_file_nm");
            cp_moto_dir = intent.getStringExtra("moto_dir");
            cp_saki_dir = intent.getStringExtra("saki_dir");

            /***** 空白対応 ***********************/
            if (cp_saki_file_nm == null || cp_saki_file_nm.equals("")) {
                // An empty or missing target name makes the copy keep the source file's name.
                cp_saki_file_nm = cp_moto_file_nm;
            }

            /***** 端末に保存 ***********************/
            if (cp_mode_flg == 0) {
                // For example, with a save folder of /x, moto_dir "memo" becomes "/x/memo" and an
                // empty moto_dir becomes "/x".
                String seve_dir = common.get_seve_dir(getApplicationContext());
                if (cp_moto_dir == null || cp_moto_dir.equals("")) {
                    cp_moto_dir = seve_dir;
                } else {
                    cp_moto_dir = seve_dir + "/" + cp_moto_dir;
                }
                if (cp_saki_dir == null || cp_saki_dir.equals("")) {
                    cp_saki_dir = seve_dir;
                } else {
                    cp_saki_dir = seve_dir + "/" + cp_saki_dir;
                }
            }

            /***** ファイル名チェック ***********************/
            if ((cp_moto_file_nm == null) || (cp_moto_file_nm.equals(""))) {
                // These checks run after path resolution, so in mode 0 the folder checks can fail
                // only if the save folder itself comes back empty.
                cp_error_flg = -1;
            }

            /***** コピー（移動）先ファイル名チェック ***********************/
            if ((cp_saki_file_nm == null) || (cp_saki_file_nm.equals(""))) {
                cp_error_flg = -1;
            }

            /***** コピー（移動）元フォルダのチェック ***********************/
            if ((cp_moto_dir == null) || (cp_moto_dir.equals(""))) {
                cp_error_flg = -1;
            }

            /***** コピー（移動）先フォルダのチェック ***********************/
            if ((cp_saki_dir == null) || (cp_saki_dir.equals(""))) {
                cp_error_flg = -1;
            }

            /***** チェックOK ***********************/
            if (cp_error_flg == 0) {
                // If any check failed, nothing is copied and nothing is reported to the caller.
                cp_file(intent, cp_moto_file_nm, cp_saki_file_nm, cp_moto_dir, cp_saki_dir, getApplicationContext());
            }

        }

    }


    /***********************/
    public boolean cp_file(Intent intent, String att_moto_file_nm, String att_saki_file_nm, String att_moto_dir, String att_saki_dir, Context context) {

        // The target folder and its parents are created first; if mkdirs fails, the method returns
        // false before reading the source.
        File msg_file = null;
        msg_file = new File(att_saki_dir);
        if (!msg_file.exists()) {
            if (!msg_file.mkdirs()) {
                return false;
            }
        }

        msg_file = new File(att_moto_dir + "/" + att_moto_file_nm);

        // The source is read as a string, so the copy is text only; a null result produces an
        // empty target file.
        String output_str = common.get_file_data_string(att_moto_file_nm, att_moto_dir);
        if (output_str == null) {
            output_str = "";
        }


        /***** ファイルの書き込み保存処理 ***********************/
        final String save_path = att_saki_dir + "/" + att_saki_file_nm;
        // try-with-resources closes the writer. FileWriter replaces any existing target content,
        // and a write error returns false.
        try (FileWriter out = new FileWriter(save_path)) {
            out.write(output_str);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        /***** ファイルの取り込み（更新）***********************/
        final File file = new File(att_saki_dir + "/" + att_saki_file_nm);
        // Indexing the new file makes it visible to other apps; the completion callback ends the
        // service's foreground state.
        MediaScannerConnection.scanFile(
                getApplicationContext(),          // Context
                new String[]{file.getAbsolutePath()},// Path(s)
                null,  // MIMEタイプ（指定なし）

                // OnScanCompletedListenerの無名クラス
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // On API 26+ the service leaves the foreground but keeps the notification
                        // (false); on older versions it stops itself with the originating intent.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            stopForeground(false);
                        } else {
                            stopService(intent);
                        }
                    }
                }
        );

        // True means the write succeeded and a scan was requested, not that the scan has finished.
        return true;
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
            // Notification id 1 is the same in each of these file services.
            startForeground(1, nb.build());
        }
    }
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

}
