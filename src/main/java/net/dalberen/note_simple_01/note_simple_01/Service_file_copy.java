/*
 * Runs a service that copies a text file's contents into a new file and asks the media scanner to
 * index the copy. It stops itself when the scan completes or the copy fails. onStartCommand reads
 * names and folders from the intent, roots them under the app save directory in internal mode and
 * checks them, then calls cp_file.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.IBinder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Service_file_copy  extends Service {
    common common;

    public Service_file_copy() {
        common = new common();
    }

    public void onCreate() {
        super.onCreate();
    }

    // サービスコマンドが呼び出された
    @Override
    public int onStartCommand(Intent intent,int flags,int startId){ 
        int mode_flg = intent.getIntExtra("mode_flg", 0);
        String moto_file_nm = intent.getStringExtra("moto_file_nm");
        String saki_file_nm = intent.getStringExtra("saki_file_nm");
        String moto_dir = intent.getStringExtra("moto_dir");
        String saki_dir = intent.getStringExtra("saki_dir");

        // An empty target name means the copy keeps the source name.
        if(saki_file_nm == null || saki_file_nm.equals("")) saki_file_nm = moto_file_nm;

        // Mode 0 roots both folders at get_seve_dir, where an empty folder means the save
        // directory itself; any other mode takes the folders exactly as given.
        if (mode_flg == 0) { // 内部モード
            String seve_dir = common.get_seve_dir(getApplicationContext());
            if(moto_dir != null && !moto_dir.equals("")) {
                moto_dir = seve_dir + "/" + moto_dir;
            }else{
                moto_dir = seve_dir;
            }

            if(saki_dir != null && !saki_dir.equals("")) {
                saki_dir = seve_dir + "/" + saki_dir;
            }else{
                saki_dir = seve_dir;
            }
        }

        // Any missing name or folder marks the request invalid, in which case nothing is copied
        // and the service is not stopped here.
        int chk_error_nm = 0; 

        if(moto_file_nm == null || moto_file_nm.equals(""))  chk_error_nm = -1;
        if(saki_file_nm == null || saki_file_nm.equals(""))  chk_error_nm = -1;
        if(moto_dir == null || moto_dir.equals(""))  chk_error_nm = -1;
        if(saki_dir == null || saki_dir.equals(""))  chk_error_nm = -1;

        if(chk_error_nm == 0) {
            cp_file(intent, moto_file_nm, saki_file_nm, moto_dir, saki_dir, getApplicationContext());
        }

        return Service.START_NOT_STICKY; // 終了したら再起動させない
    }

    public boolean cp_file(
        Intent intent,
        String moto_file_nm, 
        String saki_file_nm, 
        String moto_dir, 
        String saki_dir,
        Context context
    ) {
        // Creates the target folder with its parents if needed; if that fails, the service is
        // stopped and false is returned.
        File path = new File(saki_dir);
        if (!path.exists() && !path.mkdirs()) {
            stopService(intent);
            return false;
        }

        String get_mt_path = moto_dir + "/" + moto_file_nm;
        File get_moto_file = new File(get_mt_path);

        String currentfileStr = null;
        // Reads the whole source file as a string through common, and a null result produces an
        // empty copy instead of aborting.
        currentfileStr = common.get_file_data_string(moto_file_nm, moto_dir);
        if(currentfileStr == null) currentfileStr = "";

        // ファイル出力先
        String savefile_nm = saki_dir + "/" + saki_file_nm;
    
        // ファイルに保存する
        try (FileWriter fw = new FileWriter(savefile_nm)) {
            // FileWriter replaces any existing file of this name, and try-with-resources closes it
            // even when writing fails.
            fw.write(currentfileStr);
            fw.flush();
        }catch(IOException e){
            e.printStackTrace();
            stopService(intent);
            return false;
        }

        File get_saki_file = new File(saki_dir + "/" + saki_file_nm);

        // The service is stopped from the scan callback, so it stays alive until the scanner has
        // processed the new file.
        MediaScannerConnection.scanFile(
            getApplicationContext(), 
            new String[]{get_saki_file.getAbsolutePath()}, 
            null, 
            new MediaScannerConnection.OnScanCompletedListener() { 
                public void onScanCompleted(String path, Uri uri) {
                    stopService(intent);
                }
            }
        );

        // true means the file was written, although the scan may still be pending.
        return true;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) { 
        return null;
    } 
}
