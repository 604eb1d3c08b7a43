/*
 * Runs a service that rebuilds text sent in chunks through its start intent, writes it to a file,
 * has the media scanner index the file, and stops itself. onStartCommand joins split_cnt
 * parcelable chunks stored under bitmap_str_0, bitmap_str_1 and so on. It then builds the target
 * path, deletes any old file and scans that path. Only in that scan's callback does file_save
 * write the data and start a second scan, whose callback stops the service.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Service;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Service_file_export  extends Service {
    common common;

    public Service_file_export() {
        common = new common();
    }

    public void onCreate() {
        super.onCreate();
    }

    // サービスコマンドが呼び出された
    @Override
    public int onStartCommand(Intent intent,int flags,int startId){ 
        int mode_flg = intent.getIntExtra("mode_flg", 0);
        String file_nm = intent.getStringExtra("file_nm");
        String folder_nm = intent.getStringExtra("folder_nm");

        // With split_cnt at 0 the text stays empty, yet it still passes the null check below, so
        // an empty file is written.
        int split_cnt = intent.getIntExtra("split_cnt", 0);

        String currentfileStr = "";
        for(int i_cnt = 0; i_cnt < split_cnt; i_cnt++) {
            set_bitmap_file_obj inputBinary =
                (set_bitmap_file_obj) intent.getParcelableExtra("bitmap_str_" + String.valueOf(i_cnt));

            // Every chunk from 0 to split_cnt minus 1 must be present, and they are joined in
            // index order, so chunks ab and cd give abcd.
            currentfileStr = currentfileStr + inputBinary.mString;
        }

        if(currentfileStr != null) { // ファイルが渡されている状態
            // The result of chk_extension gets a leading slash so it can be appended directly to a
            // folder path.
            file_nm = "/" + common.chk_extension(file_nm);

            String set_dir = "";
            String set_file = "";
            // Mode 1 uses folder_nm as the full directory; otherwise the base is get_seve_dir_sd,
            // with folder_nm appended when given, so folder x and file y give base/x/y after the
            // extension check.
            if (mode_flg == 1) { // 外部モードを設定
                set_file = folder_nm + file_nm;
                set_dir = folder_nm;
            } else { // 内部モード
                String seve_dir = common.get_seve_dir_sd(getApplicationContext());
                if(folder_nm != null && !folder_nm.equals("")) {
                    set_dir = seve_dir + "/" + folder_nm; // フォルダ
                    set_file = seve_dir + "/" + folder_nm + file_nm; // ファイル
                }else{
                    set_dir = seve_dir; // フォルダ
                    set_file = seve_dir + file_nm; // ファイル
                }
            }

            File path = new File(set_dir);
            // If the folder cannot be created, the service stops before anything is written.
            if (!path.exists() && !path.mkdirs()) { 
                stopService(intent);
                return Service.START_NOT_STICKY;
            }
    
            File file_path = new File(set_file);
            // Removes an earlier export first, so the file is written fresh; the delete result is
            // not checked.
            file_path.delete();

            final String filePath_final = set_file;
            final String data = currentfileStr;

            File set_move_file = new File(file_path.getAbsolutePath());
    
            // The write is deferred into the scan callback, so it starts only after the scanner
            // has processed the old path.
            MediaScannerConnection.scanFile(
                getApplicationContext(), 
                new String[]{set_move_file.getAbsolutePath()}, 
                null, 
                new MediaScannerConnection.OnScanCompletedListener() { 
                    public void onScanCompleted(String path, Uri uri) {
                        // ここでファイル作成を開始
                        file_save(intent, filePath_final, data);
                    }
                }
            );
        }

        return Service.START_NOT_STICKY; // 終了したら再起動させない
    }

    public void file_save(Intent intent, String filePath_final, String data) {
        // Data passed from onStartCommand is never null; a null value here only stops the service.
        if(data != null) { // データが渡されている状態
            try (FileWriter fw = new FileWriter(filePath_final)) {
                fw.write(data);
                fw.flush();
            }catch(IOException e){
                // A write failure is only printed, and the scan and stop below still run.
                e.printStackTrace();
            }
        
            File file = new File(filePath_final );
            MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
        
            String[] paths = new String[]{file.getAbsolutePath()};
            // The file is scanned with the fixed MIME type text/directory rather than one taken
            // from its extension.
            String[] mimeTypes = new String[]{"text/directory"};

            MediaScannerConnection.scanFile(
                getApplicationContext(), 
                paths, 
                mimeTypes, 
                new MediaScannerConnection.OnScanCompletedListener() { 
                    public void onScanCompleted(String path, Uri uri) {
                        Log.v("MediaScanWork", "file " + path + " was scanned seccessfully: " + uri); 
                        // The service stops only after this second scan finishes.
                        stopService(intent); 
                    }
                }
            );
        }else{ // データが渡されていない状態
            stopService(intent); 
        }
    }

    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) { 
        return null;
    } 
}
