/*
 * Moves a file by running the inherited copy, deleting the source, then asking the media scanner
 * to rescan the old path. A request whose source and target paths are equal stops the service and
 * returns false before anything is copied; copying onto itself and then deleting would lose the
 * file.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;

import java.io.File;

// IntentService_file_mv の Service 版（Android O 未満）
// 受け取る値とフォルダの決め方は Service_file_copy と同じで、コピーの後に元ファイルを削除する
public class Service_file_mv  extends Service_file_copy {

    /*** コピー処理（コピー後に元ファイルを削除） ***********************/
    @Override
    public boolean cp_file(Intent intent, String moto_file_nm, String saki_file_nm, String moto_dir, String saki_dir, Context context) {
        // 元と先が同じファイルなら消さない
        if ((moto_dir + "/" + moto_file_nm).equals(saki_dir + "/" + saki_file_nm)) {
            stopService(intent);
            return false;
        }
        // If the copy fails, false is returned and the source file is left in place.
        if (!super.cp_file(intent, moto_file_nm, saki_file_nm, moto_dir, saki_dir, context)) {
            return false;
        }

        File moto_file = new File(moto_dir + "/" + moto_file_nm);
        moto_file.delete();

        /***** ファイルの取り込み（更新）***********************/
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{moto_file.getAbsolutePath()}, null, null);

        return true;
    }
}
