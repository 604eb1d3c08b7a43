/*
 * Background service that moves a text file by copying it and then deleting the source.
 * onHandleIntent reads the names and folders, places them under the app save folder in mode 0, and
 * rejects empty values and a target equal to the source. If the target exists, it is deleted and
 * scanned before cp_file runs. cp_file writes the source text to the target and scans it; on
 * completion it deletes the source, scans that path, and then leaves the foreground. The callback
 * chain fixes the order: target cleared, written, indexed, source removed.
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
public class IntentService_file_mv extends IntentService {

    /**
     * Supplies the save folder path and reads file contents as text.
     */
    common common = new common();

    /****** タスククラス ***************************************************************************/
    public IntentService_file_mv() {
        // Names the worker thread that runs onHandleIntent.
        super("Service_file_mv");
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

        // Repeated for each intent, because a previous move's final callback may have left the
        // foreground.
        call_startForeground();

            int mode_flg = 0;
            int error_flg = 0;
            String moto_file_nm = "";
            String saki_file_nm = "";
            String moto_dir = "";
            String saki_dir = "";

            mode_flg = intent.getIntExtra("mode_flg", 0);

            moto_file_nm = intent.getStringExtra("moto_file_nm");
            saki_file_nm = intent.getStringExtra("saki_file_nm");
            moto_dir = intent.getStringExtra("moto_dir");
            saki_dir = intent.getStringExtra("saki_dir");

            /***** 空白対応 ***********************/
            if (saki_file_nm == null || saki_file_nm.equals("")) {
                // An empty target name keeps the source name, which gives a move to another
                // folder.
                saki_file_nm = moto_file_nm;
            }

            /***** 端末に保存 ***********************/
            if (mode_flg == 0) {
                // For example, with a save folder of /x, saki_dir "box" becomes "/x/box" and an
                // empty saki_dir becomes "/x".
                String seve_dir = common.get_seve_dir(getApplicationContext());
                if (moto_dir == null || moto_dir.equals("")) {
                    moto_dir = seve_dir;
                } else {
                    moto_dir = seve_dir + "/" + moto_dir;
                }
                if (saki_dir == null || saki_dir.equals("")) {
                    saki_dir = seve_dir;
                } else {
                    saki_dir = seve_dir + "/" + saki_dir;
                }
            }

            /***** ファイル名チェック ***********************/
            if ((moto_file_nm == null) || (moto_file_nm.equals(""))) {
                // Any failed check sets -1; the checks run after path resolution.
                error_flg = -1;
            }

            /***** コピー（移動）先ファイル名チェック ***********************/
            if ((saki_file_nm == null) || (saki_file_nm.equals(""))) {
                error_flg = -1;
            }

            /***** コピー（移動）元フォルダのチェック ***********************/
            if ((moto_dir == null) || (moto_dir.equals(""))) {
                error_flg = -1;
            }

            /***** コピー（移動）先フォルダのチェック ***********************/
            if ((saki_dir == null) || (saki_dir.equals(""))) {
                error_flg = -1;
            }

            /***** コピー（移動）元と先が同じファイルのチェック ***********************/
            if ((moto_dir + "/" + moto_file_nm).equals(saki_dir + "/" + saki_file_nm)) {
                // Without this check, a move onto itself would write the file and then delete it
                // as the source, leaving no copy.
                error_flg = -1;
            }

            /***** チェックOK ***********************/
            if (error_flg == 0) {

                String saki_path = saki_dir + "/" + saki_file_nm;
                File saki_file = new File(saki_path);

                // Final copies so the scan callback below can capture them.
                final String f_cp_moto_file_nm = moto_file_nm;
                final String f_cp_saki_file_nm = saki_file_nm;
                final String f_cp_moto_dir = moto_dir;
                final String f_cp_saki_dir = saki_dir;

                if(saki_file.exists() == true){
                    // An existing target is deleted and its path scanned before the copy; the copy
                    // waits for that scan to complete.
                    saki_file.delete();

                    /***** ファイルの取り込み（更新）***********************/
                    MediaScannerConnection.scanFile(
                            getApplicationContext(),          // Context
                            new String[]{saki_file.getAbsolutePath()},// Path(s)
                            null,  // MIMEタイプ（指定なし）

                            // OnScanCompletedListenerの無名クラス
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    // Here the copy runs from the scanner callback, possibly after
                                    // onHandleIntent has returned.
                                    cp_file(intent, f_cp_moto_file_nm, f_cp_saki_file_nm, f_cp_moto_dir, f_cp_saki_dir, getApplicationContext());
                                }
                            }
                    );
                }else{
                    // With no existing target, the copy runs straight away on the worker thread.
                    cp_file(intent, moto_file_nm, saki_file_nm, moto_dir, saki_dir, getApplicationContext());
                }
            }

    }


    /*** コピー処理（コピー後に元ファイルを削除） ***********************/
    public boolean cp_file(Intent intent, String f_cp_moto_file_nm, String saki_file_nm, String f_cp_moto_dir, String saki_dir, Context context) {

        // If the target folder cannot be created, the method returns false and the source is left
        // untouched.
        File msg_file = null;
        msg_file = new File(saki_dir);
        if (!msg_file.exists()) {
            if (!msg_file.mkdirs()) {
                return false;
            }
        }

        // The source is read as text; a null result produces an empty target.
        String output_str = common.get_file_data_string(f_cp_moto_file_nm, f_cp_moto_dir);
        if (output_str == null) {
            output_str = "";
        }


        /***** ファイルの書き込み保存処理 ***********************/
        final String save_path = saki_dir + "/" + saki_file_nm;
        // A write error returns false before any deletion, so the source survives a failed copy.
        try (FileWriter out = new FileWriter(save_path)) {
            out.write(output_str);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        /***** ファイルの取り込み（更新）***********************/
        final File file = new File(saki_dir + "/" + saki_file_nm);
        // Indexes the new target; the source is deleted only when this scan completes.
        MediaScannerConnection.scanFile(
                getApplicationContext(),          // Context
                new String[]{file.getAbsolutePath()},// Path(s)
                null,  // MIMEタイプ（指定なし）

                // OnScanCompletedListenerの無名クラス
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String moto_path, Uri uri) {

                        File moto_file = null;
                        moto_file = new File(f_cp_moto_dir + "/" + f_cp_moto_file_nm);
                        // The delete result is not checked; the source path is scanned either way.
                        moto_file.delete();

                        // Scanning the removed source path lets the index drop it; that completion
                        // ends the foreground state.
                        MediaScannerConnection.scanFile(
                                getApplicationContext(),          // Context
                                new String[]{moto_file.getAbsolutePath()},// Path(s)
                                null,  // MIMEタイプ（指定なし）

                                // OnScanCompletedListenerの無名クラス
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String scan_path, Uri scan_uri) {
                                        // On API 26+ it leaves the foreground and keeps the
                                        // notification; older versions stop the service with the
                                        // originating intent.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            stopForeground(false);
                                        } else {
                                            stopService(intent);
                                        }
                                    }
                                }
                        );

                    }
                }
        );

        // True means the write succeeded and the scan was requested; the source is deleted later,
        // in the callback.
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
            startForeground(1, nb.build());
        }
    }
    public IBinder onBind(Intent intent) {
        return null;
    }
}
