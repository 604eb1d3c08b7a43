/*
 * Keeps a single stored value in a static field with a default of "0", and persists it to a
 * private app file plus a backup file. get_option prefers the array cached in the application
 * object and calls upd_option only when nothing is cached. upd_option reads the file, falls back
 * to the backup when the value fails chk_option_ary, and in some cases rewrites the current static
 * value through set_option. set_option updates the static, writes both files and caches the array.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

// 有償機能情報の状況を管理

public class set_paid_option {

    // 有償機能情報配列サイズ
    int option_ary_limit = 1;

    // 有償機能情報用文字列配列
    private String[] paid_option_ary = null;
    // 有償機能情報CSVファイル名の設定
    String set_paid_option_nm = "set_paid_option.csv";
    /**
     * Backup written only when the array passes chk_option_ary, and read only when the main file's
     * value fails it.
     */
    String set_paid_option_pre_nm = "set_paid_option_pre.csv";


    // 各種設定値初期値設定
    // 0:有償機能情報の購入状況
    static String buy_paid_function = "0";




    // 有償機能情報情報の設定状況を保存
    //////////////////////////////////////////////////////////////////////////
    // 処理概要  ：有償機能情報情報の設定状況を保存
    // 引数      ：w_context, w_opt_a
    //////////////////////////////////////////////////////////////////////////
    public void set_option(Context w_context, String[] w_opt_a) {

        // 有償機能情報[0:購入状況]
        buy_paid_function = w_opt_a[0];

        // When index 0 is null, w_str stays empty, yet the main file below is still rewritten as
        // an empty file. Reading that file later yields no lines, so the slot keeps the static
        // value.
        String w_str = "";


        // パラメータチェック 条件(購入状況がnullでない)
        if (w_opt_a[0] != null) {

            w_str = buy_paid_function + "\n";
        }

        // 設定ファイル保存
        try {
            // 設定ファイル登録情報
            FileOutputStream fo = w_context.openFileOutput(set_paid_option_nm, Context.MODE_PRIVATE); // 第二引数 - 動作モード ※MODE_PRIVATEなら新規作成は常に新規作成、すでにファイルが存在していた場合は上書き ※MODE_APPENDならファイルが存在していた場合は追記
            // The text is encoded with the default charset, which is UTF-8 on Android, matching
            // upd_option's decoding.
            fo.write(w_str.getBytes());
            fo.close();
        } catch (Exception e) {
            // Write errors are only printed; the static and the cache are still updated.
            e.printStackTrace();
        }

        // Only index 0 is checked and any extra entries are ignored; an empty array throws here.
        // The array is cached in the application object afterwards whether or not it passed.
        if (chk_option_ary(w_opt_a) == 0) {  // 有効データ
            // 予備の設定を保存
            common.file_pref_save(w_context, set_paid_option_pre_nm, w_str);
        }

        ((Application_main)w_context.getApplicationContext()).set_paid_option_ary(w_opt_a);
    }



    // 有償機能情報の設定状況を取得
    //////////////////////////////////////////////////////////////////////////
    // 処理概要  ：有償機能情報の設定状況を取得
    // 引数      ：w_context
    // 戻値      ：有償機能情報の内容
    //////////////////////////////////////////////////////////////////////////
    public String[] get_option(Context w_context) {

        // アプリ間共通情報からオプション読み出し
        paid_option_ary = ((Application_main)w_context.getApplicationContext()).get_paid_option_ary();

        // アプリ間共通情報にオプション未登録の場合、読み込み
        if (paid_option_ary == null) {
            // オプションを取得
            paid_option_ary = upd_option(w_context);
        }

        // Unlike the settings class, there is no null check on the context here.
        return paid_option_ary;
    }


    // 有償機能情報の設定状況を取得
    //////////////////////////////////////////////////////////////////////////
    // 処理概要  ：有償機能情報の設定状況を取得
    // 引数      ：w_context
    // 戻値      ：有償機能情報の内容
    //////////////////////////////////////////////////////////////////////////
    public String[] upd_option(Context w_context) {

        BufferedReader bufferedReader;
        int int_i = 0;

        // The one-slot array starts with the current static value, so an empty or missing file
        // returns that value.
        paid_option_ary = new String[option_ary_limit];

        // 有償機能情報一覧用初期配列セット
        paid_option_ary[0] = buy_paid_function;     // 有償機能情報情報


        // 設定ファイル読み込み
        try {

            // テキストファイル読み出し
            FileInputStream fi = w_context.openFileInput(set_paid_option_nm);
            // A missing file throws an IOException that is caught at the end, returning the seeded
            // static value.
            bufferedReader = new BufferedReader(new InputStreamReader(fi, "UTF-8"));

            String lineBuffer;
            String[] line_token;
            while ((lineBuffer = bufferedReader.readLine()) != null) {
                // Only the first line without a comma fills the slot; later lines are ignored.
                line_token = lineBuffer.split(",", -1);
                // 1項目だけの行を配列に格納
                if (line_token.length == 1 && int_i < option_ary_limit) {
                    paid_option_ary[int_i++] = line_token[0];
                }
            }


            // 設定ファイルチェック
            int w_ret_a = chk_option_ary(paid_option_ary);


            // 予備設定の判定結果
            int w_ret_b = 0;
            // This starts at 0, unlike the settings class, so when the main value is invalid and
            // the backup is missing or empty, the reset branch does not run. The invalid value
            // from the file is then kept and copied into buy_paid_function.
            String[] w_pre_opt = null;

            if (w_ret_a != 0) {  // 無効データ

                // 予備設定を読み込み
                String pre_data = common.file_pref_open(w_context, set_paid_option_pre_nm);

                if ((pre_data != null) && (!pre_data.equals(""))) {

                    // Saved text ends with "\n", so "1\n" splits into "1" and "". Only index 0 is
                    // checked and copied.
                    w_pre_opt = pre_data.split("\n", -1);

                    // 予備設定の有効チェック
                    w_ret_b = chk_option_ary(w_pre_opt);

                    // 予備設定が有効の場合
                    if (w_ret_b == 0) {

                        int w_cnt = 0;
                        for (int i=0; i < w_pre_opt.length; i++) {
                            // オプション配列を超えていない場合、内容を配列に退避
                            if (i < option_ary_limit) {

                                paid_option_ary[w_cnt] = w_pre_opt[i];
                                w_cnt++;
                            }
                        }
                    }
                }
                // Reached only when a backup exists but fails the check. The slot takes the static
                // value, which this call has not yet changed, and set_option writes it back before
                // the toast service is started.
                if ((w_ret_a != 0) && (w_ret_b != 0)) {

                    // 有償機能情報一覧用配列セット
                    paid_option_ary[0] = set_paid_option.buy_paid_function;     // 有償機能情報情報

                    // オプション設定の正常化
                    set_option(w_context, paid_option_ary);


                    // 自動修復のメッセージ通知
                    Intent intent = new Intent(w_context, Service_disp_toast_msg.class);
                    intent.putExtra("length_flg", (int) Toast.LENGTH_LONG);
                    intent.putExtra("toast_msg", w_context.getString(R.string.msg_048));

                    // From Android 8.0 (API 26) the service is started with
                    // startForegroundService, otherwise with startService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        w_context.startForegroundService(intent);
                    } else {
                        w_context.startService(intent);
                    }
                }
            }


            // 有償機能情報一覧用配列セット
            buy_paid_function = paid_option_ary[0]; // 有償機能情報情報

        } catch (IOException e) {
            // A read error leaves buy_paid_function unchanged and returns the array as filled so
            // far.
            e.printStackTrace();
        }

        return paid_option_ary;
    }


    // 有効チェック
    //////////////////////////////////////////////////////////////////////////
    // 処理概要  ：無効チェック
    // 引数      ：w_paid_option_ary
    // 戻値      ：0=有効、0以外=無効
    //////////////////////////////////////////////////////////////////////////
    public int chk_option_ary(String[] w_paid_option_ary) {
        int w_ret_a = 0;


        // Valid means only that index 0 passes common.isNumber; the result is 0 when valid and -1
        // otherwise.
        if (!common.isNumber(w_paid_option_ary[0])) w_ret_a = -1;



        return w_ret_a;
    }

}
