/*
 * Rebuilds a text file from pieces carried in an Intent and writes it into the app's save
 * directory or into an absolute folder. The media scanner then indexes the file. onStartCommand
 * hands the work to the static file_save, which joins the pieces and calls file_write; the scan
 * result goes to the listener built by stop_listener.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Service_file_save  extends Service_base {

    // サービスコマンドが呼び出された
    @Override
    public int onStartCommand(Intent intent,int flags,int startId){ 
        file_save(getApplicationContext(), intent, stop_listener(intent));

        return Service.START_NOT_STICKY; // 終了したら再起動させない
    }

    /***** 分割されたデータを受け取って保存（IntentService_file_save と共通）***********************/
    public static void file_save(Context context, Intent intent, MediaScannerConnection.OnScanCompletedListener listener) {
        int mode_flg = intent.getIntExtra("mode_flg", 0);
        String file_nm = intent.getStringExtra("file_nm");
        String folder_nm = intent.getStringExtra("folder_nm");

        // ファイルのトータル分割件数の取得（0件は空のファイル）
        int split_cnt = intent.getIntExtra("split_cnt", 0);

        // bitmapファイルの取得
        String file_data = "";
        // Pieces are read under the keys bitmap_str_0 up to bitmap_str_{split_cnt-1} and joined in
        // that order. With split_cnt 3 the text is piece 0, then piece 1, then piece 2.
        for (int i_cnt = 0; i_cnt < split_cnt; i_cnt++) {
            set_bitmap_file_obj inputBinary =
                (set_bitmap_file_obj) intent.getParcelableExtra("bitmap_str_" + String.valueOf(i_cnt));

            file_data = file_data + inputBinary.mString;
        }

        file_write(context, mode_flg, file_nm, folder_nm, file_data, listener);
    }

    /***** ファイルの書き込み（file_upd と共通）***********************/
    // mode_flg 0:保存先からの相対フォルダ（""は保存先）, 1:フォルダの絶対パス
    public static void file_write(Context context, int mode_flg, String file_nm, String folder_nm, String file_data, MediaScannerConnection.OnScanCompletedListener listener) {
        String set_dir = folder_nm;
        // In mode 0, folder_nm "sub" gives <save dir>/sub, and null or empty gives the save dir
        // itself. In any other mode folder_nm is used unchanged.
        if (mode_flg == 0) { // 内部モード
            String seve_dir = new common().get_seve_dir(context);
            if (folder_nm != null && !folder_nm.equals("")) {
                set_dir = seve_dir + "/" + folder_nm; // フォルダ
            } else {
                set_dir = seve_dir; // フォルダ
            }
        }

        // フォルダの存在チェック
        File path = new File(set_dir);
        if (!path.exists()) {
            // mkdirs also creates any missing parent folders.
            path.mkdirs();
        }

        File file = new File(set_dir + "/" + file_nm);
        // FileWriter truncates an existing file, so the data replaces the old content. It encodes
        // with the platform default charset, and try-with-resources closes the writer even when
        // write throws.
        try (FileWriter fw = new FileWriter(file)) {
            fw.write(file_data);
            fw.flush();
        } catch (IOException e) {
            // A failed write is only logged, and the scan below still runs.
            e.printStackTrace();
        }

        // ファイルの取り込み（更新）
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, listener);
    }
}
