/*
 * Keeps thirty app settings as strings, one static field per index with a built-in default, and
 * persists them one value per line in a private app file plus a backup file. get_option returns
 * the array cached in the application object and calls upd_option only when nothing is cached.
 * upd_option reads the file and validates it with chk_option_ary. If the file is invalid it tries
 * the backup, and if that also fails it rewrites the current static values through set_option.
 * set_option copies an array into the statics, writes both files and caches the array. The statics
 * are shared by every instance, so a write through one instance changes what all others see.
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

// オプションの状況を管理
public class set_option {

    int opt_reflash_flg = 0;

    // オプション配列サイズ
    int option_ary_limit = 30;

    // オプション用文字列配列
    private String[] option_ary = null;
    // オプションCSVファイル名の設定
    String set_option_nm = "set_option.csv";
    /**
     * Backup of the main settings text. set_option writes it only when the array passes
     * chk_option_ary, and upd_option reads it only when the main file fails that check.
     */
    String set_option_pre_nm = "set_option_pre.csv";


    // オプション設定ファイルの内容セット
    public void set_option(Context w_context, String[] w_opt, int w_disp_or_noc) {

        // オプション情報[0:保存先区分]
        set_option.save_media = w_opt[0];
        // オプション情報[1:自動保存にする/しない]
        set_option.auto_save = w_opt[1];
        // オプション情報[2:ソート方向]
        set_option.sort_flg = w_opt[2];
        // オプション情報[3:色設定]
        set_option.color_flg = w_opt[3];
        // オプション情報[4:文字サイズ]
        set_option.text_size_flg = w_opt[4];
        // オプション情報[5:メニュー文字数カウント表示フラグ]
        set_option.open_len_mn_flg = w_opt[5];
        // オプション情報[6:メニュー文字列検索表示フラグ]
        set_option.open_srh_mn_flg = w_opt[6];
        // オプション情報[7:メニュー文字列置換表示フラグ]
        set_option.open_rep_mn_flg = w_opt[7];
        // オプション情報[8:メニュー行移動表示フラグ]
        set_option.open_gyo_mn_flg = w_opt[8];
        // オプション情報[9:言語設定]
        set_option.lang = w_opt[9];
        // オプション情報[10:前回開いた日付]
        set_option.pre_aldate = w_opt[10];
        // オプション情報[11:キーボード表示フラグ]
        set_option.disp_keyboard_flg = w_opt[11];
        // オプション情報[12:タグが存在する行を一覧から探す/しない]
        set_option.tag_gyo_mn_flg = w_opt[12];
        // オプション情報[13:ToDoリストをルート表示よりpriority順または完了日を降順に表示する/しない]
        set_option.task_list_mode_flg = w_opt[13];
        // オプション情報[14:前回開いた場所]
        set_option.open_file_nm = w_opt[14];
        // オプション情報[15:コレクションリストの表示方法を設定する]
        set_option.cl_list_mode_flg = w_opt[15];
        // オプション情報[16:画面分割表示フラグ]
        set_option.st_flg = w_opt[16];
        // オプション情報[17:ツールバーにアイコン表示設定]
        set_option.menu_icon_disp_flg = w_opt[17];
        // オプション情報[18:メモの文字色設定]
        set_option.font_color_flg = w_opt[18];
        // オプション情報[19:メモの文字サイズ]
        set_option.text_size = w_opt[19];
        // オプション情報[20:アクセス回数]
        set_option.access_cnt = w_opt[20];
        // オプション情報[21:手書きメモのファイル名]
        set_option.note_canvas_file_nm = w_opt[21];
        // オプション情報[22:ファイルのインポート／エクスポート状況]
        set_option.set_opt_file_mv_flg = w_opt[22];
        // オプション情報[23:共同カレンダー上で表示しているyyyy/mm]
        set_option.set_wg_cl_gr_yyyy_mm = w_opt[23];
        // オプション情報[24:共同カレンダー上で表示しているyyyy/mm(左幅部分のカレンダー)]
        set_option.set_wg_cl_gr_l_yyyy_mm = w_opt[24];
        // オプション情報[25:todoアイコンの日付指定有無]
        set_option.set_task_icon = w_opt[25];
        // オプション情報[26:タブ表示方法]
        set_option.set_tab_mode = w_opt[26];
        // オプション情報[27:アプリレビュー依頼表示フラグ]
        set_option.review_request_flg = w_opt[27];
        // オプション情報[28:広告表示回数]
        set_option.ad_disp_cnt = w_opt[28];
        // オプション情報[29:AdMobクリック日付]
        set_option.AdMob_click_date = w_opt[29];

        // By this point w_opt must have had at least 30 entries, since indices 0 to 29 were read
        // above; a shorter array throws before any file is touched. w_str stays empty when index 0
        // is null or empty, and that empty text is what the backup step below receives if the
        // array still passes the check.
        String w_str = "";


        // パラメータチェック 条件(保存先区分がnullか空文字でない)
        if ((w_opt[0] != null) && (w_opt[0].length() != 0)) {

            // Joins the 30 values with "\n" in index order and no trailing newline, so upd_option
            // can read them back one per line into the same slots. A null field is written as the
            // text "null" by string concatenation.
            w_str  = set_option.save_media + "\n";
            w_str += set_option.auto_save + "\n";
            w_str += set_option.sort_flg + "\n";
            w_str += set_option.color_flg + "\n";
            w_str += set_option.text_size_flg + "\n";
            w_str += set_option.open_len_mn_flg + "\n";
            w_str += set_option.open_srh_mn_flg + "\n";
            w_str += set_option.open_rep_mn_flg + "\n";
            w_str += set_option.open_gyo_mn_flg + "\n";
            w_str += set_option.lang + "\n";
            w_str += set_option.pre_aldate + "\n";
            w_str += set_option.disp_keyboard_flg + "\n";
            w_str += set_option.tag_gyo_mn_flg + "\n";
            w_str += set_option.task_list_mode_flg + "\n";
            w_str += set_option.open_file_nm + "\n";
            w_str += set_option.cl_list_mode_flg + "\n";
            w_str += set_option.st_flg + "\n";
            w_str += set_option.menu_icon_disp_flg + "\n";
            w_str += set_option.font_color_flg + "\n";
            w_str += set_option.text_size + "\n";
            w_str += set_option.access_cnt + "\n";
            w_str += set_option.note_canvas_file_nm + "\n";
            w_str += set_option.set_opt_file_mv_flg + "\n";
            w_str += set_option.set_wg_cl_gr_yyyy_mm + "\n";
            w_str += set_option.set_wg_cl_gr_l_yyyy_mm + "\n";
            w_str += set_option.set_task_icon + "\n";
            w_str += set_option.set_tab_mode + "\n";
            w_str += set_option.review_request_flg + "\n";
            w_str += set_option.ad_disp_cnt + "\n";
            w_str += set_option.AdMob_click_date;

            // 設定ファイル保存
            // 設定ファイル登録情報
            try (FileOutputStream fo = w_context.openFileOutput(set_option_nm, Context.MODE_PRIVATE)) { // 第二引数 - 動作モード ※MODE_PRIVATEなら新規作成は常に新規作成、すでにファイルが存在していた場合は上書き ※MODE_APPENDならファイルが存在していた場合は追記
                // getBytes uses the platform default charset, which on Android is UTF-8, matching
                // the UTF-8 decoding in upd_option.
                fo.write(w_str.getBytes());
            } catch (Exception e) {
                // A failed write is only printed. The statics above are already updated and the
                // backup and the application cache below are still updated, so memory can then
                // differ from the main file.
                e.printStackTrace();
            }
        }

        // Validates the array passed in, not what reached the file. The application cache below is
        // updated whether or not this check passes.
        if (chk_option_ary(w_opt) == 0) {  // 有効データ

            // 予備の設定を保存
            common.file_pref_save(w_context, set_option_pre_nm, w_str);
        }

        // アプリ間共通情報に保存
        if (w_context.getApplicationContext() != null) {
            ((Application_main) w_context.getApplicationContext()).set_option_ary(w_opt);
        }
    }



    // オプションの設定状況を取得
    //////////////////////////////////////////////////////////////////////////
    // 処理概要  ：オプションの設定状況を取得
    // 引数      ：w_context
    // 戻値      ：オプション(設定ファイル)の内容
    //////////////////////////////////////////////////////////////////////////
    public String[] get_option(Context w_context) {

        // With a null context the method returns whatever option_ary held from an earlier call on
        // this instance, which is null for a fresh instance.
        if (w_context != null) {
            if (w_context.getApplicationContext() != null) {
                // アプリ間共通情報からオプション読み出し
                option_ary = ((Application_main) w_context.getApplicationContext()).get_option_ary();

                // アプリ間共通情報にオプション未登録の場合、読み込み
                if (option_ary == null) {
                    // オプションを取得
                    option_ary = upd_option(w_context);
                }
            }
        }

        // This is the cached array itself when one exists, so writing into the result changes what
        // later get_option calls return.
        return option_ary;
    }


    // オプションの設定状況を取得
    //////////////////////////////////////////////////////////////////////////
    // 処理概要  ：オプションの設定状況を取得
    // 引数      ：w_context
    // 戻値      ：オプション(設定ファイル)の内容
    //////////////////////////////////////////////////////////////////////////
    public String[] upd_option(Context w_context) {

        // Seeding a fresh array with the current static values means any slot the file does not
        // supply keeps its current value. For example, a 27-line file leaves slots 27 to 29 at
        // their static values.
        BufferedReader bufferedReader;
        int int_i = 0;

        option_ary = new String[option_ary_limit];

        // オプション一覧用初期配列セット
        option_ary[0] = set_option.save_media;     // オプション情報[0:保存先区分]
        option_ary[1] = set_option.auto_save;      // オプション情報[1:自動保存にする/しない]
        option_ary[2] = set_option.sort_flg;       // オプション情報[2:ソート方向]
        option_ary[3] = set_option.color_flg;      // オプション情報[3:色設定]
        option_ary[4] = set_option.text_size_flg;   // オプション情報[4:文字サイズ]
        option_ary[5] = set_option.open_len_mn_flg;      // オプション情報[5:メニュー文字数カウント表示フラグ]
        option_ary[6] = set_option.open_srh_mn_flg;      // オプション情報[6:メニュー文字列検索表示フラグ]
        option_ary[7] = set_option.open_rep_mn_flg;      // オプション情報[7:メニュー文字列置換表示フラグ]
        option_ary[8] = set_option.open_gyo_mn_flg;      // オプション情報[8:メニュー行移動表示フラグ]
        option_ary[9] = set_option.lang;                 // オプション情報[9:言語設定]
        option_ary[10] = set_option.pre_aldate;          // オプション情報[10:前回開いた日付]
        option_ary[11] = set_option.disp_keyboard_flg;   // オプション情報[11:キーボード表示フラグ]
        option_ary[12] = set_option.tag_gyo_mn_flg;      // オプション情報[12:タグが存在する行を一覧から探す/しない]
        option_ary[13] = set_option.task_list_mode_flg;  // オプション情報[13:ToDoリストをルート表示よりpriority順または完了日を降順に表示する/しない]
        option_ary[14] = set_option.open_file_nm;        // オプション情報[14:前回開いた場所]
        option_ary[15] = set_option.cl_list_mode_flg;    // オプション情報[15:コレクションリストの表示方法を設定する]
        option_ary[16] = set_option.st_flg;              // オプション情報[16:画面分割表示フラグ]
        option_ary[17] = set_option.menu_icon_disp_flg;  // オプション情報[17:ツールバーにアイコン表示設定]
        option_ary[18] = set_option.font_color_flg;      // オプション情報[18:メモの文字色設定]
        option_ary[19] = set_option.text_size;           // オプション情報[19:メモの文字サイズ]
        option_ary[20] = set_option.access_cnt;          // オプション情報[20:アクセス回数]
        option_ary[21] = set_option.note_canvas_file_nm; // オプション情報[21:手書きメモのファイル名]
        option_ary[22] = set_option.set_opt_file_mv_flg; // オプション情報[22:ファイルのインポート／エクスポート状況]
        option_ary[23] = set_option.set_wg_cl_gr_yyyy_mm;     // オプション情報[23:共同カレンダー上で表示しているyyyy/mm]
        option_ary[24] = set_option.set_wg_cl_gr_l_yyyy_mm;   // オプション情報[24:共同カレンダー上で表示しているyyyy/mm(左幅部分のカレンダー)]
        option_ary[25] = set_option.set_task_icon;  //todoアイコンの日付指定有無
        option_ary[26] = set_option.set_tab_mode;   // オプション情報[26:タブ表示方法]
        option_ary[27] = set_option.review_request_flg; // オプション情報[27:アプリレビュー依頼表示フラグ]
        option_ary[28] = set_option.ad_disp_cnt;        // オプション情報[28:広告表示回数]
        option_ary[29] = set_option.AdMob_click_date;   // オプション情報[29:AdMobクリック日付]

        // 設定ファイル読み込み
        try {

            // テキストファイル読み出し
            FileInputStream fi = w_context.openFileInput(set_option_nm);
            // A missing file makes openFileInput throw FileNotFoundException, an IOException
            // caught at the end. The seeded static values are then returned unchanged, and neither
            // the backup nor the reset path runs.
            bufferedReader = new BufferedReader(new InputStreamReader(fi, "UTF-8"));

            String lineBuffer;
            String[] line_token;
            while ((lineBuffer = bufferedReader.readLine()) != null) {
                // The limit of -1 keeps empty tokens, so any line containing a comma yields two or
                // more tokens and is skipped without advancing int_i, and later values shift up
                // one slot. For example, lines "0", "1,2", "3" give slot 0 = "0" and slot 1 = "3".
                // An empty line is stored as an empty string.
                line_token = lineBuffer.split(",", -1);
                // 1項目だけの行を配列に格納
                if (line_token.length == 1 && int_i < option_ary_limit) {
                    // int_i stops at 30, so lines beyond the thirtieth are ignored.
                    option_ary[int_i++] = line_token[0];
                }
            }
            bufferedReader.close();


            // 設定ファイルチェック
            int w_ret_a = chk_option_ary(option_ary);


            // 予備設定の判定結果（予備設定がなければ無効）
            int w_ret_b = -1;
            // Starting at -1 makes a missing or empty backup count as invalid, which leads into
            // the reset branch below.
            String[] w_pre_opt = null;

            if (w_ret_a != 0) {  // 無効データ

                // 予備設定を読み込み
                String pre_data = common.file_pref_open(w_context, set_option_pre_nm);

                if ((pre_data != null) && (!pre_data.equals(""))) {
                    // A backup written by set_option has no trailing newline, so 30 values split
                    // into 30 entries. Extra trailing text would add entries, and those are
                    // dropped by the copy loop.
                    w_pre_opt = pre_data.split("\n", -1);

                    // 予備設定の有効チェック
                    w_ret_b = chk_option_ary(w_pre_opt);

                    // 予備設定が有効の場合
                    if (w_ret_b == 0) {

                        // Copies at most the first 30 entries over the values read from the main
                        // file. A valid backup has more than 26 entries, so at least 27 slots are
                        // replaced and any remaining slots keep the file's values.
                        int w_cnt = 0;
                        for (int i = 0; i < w_pre_opt.length; i++) {
                            // オプション配列を超えていない場合、内容を配列に退避
                            if (i < option_ary_limit) {

                                option_ary[w_cnt] = w_pre_opt[i];
                                w_cnt++;
                            }
                        }
                    }
                }
                // w_ret_a is always non-zero here, so this runs when the backup is missing, empty
                // or fails the check. The slots are filled from the statics, which this call has
                // not yet changed, so they hold the defaults or the values from the last
                // successful load or set_option.
                if ((w_ret_a != 0) && (w_ret_b != 0)) {

                    // オプション一覧用配列セット
                    option_ary[0] = set_option.save_media; // オプション情報[0:保存先区分]
                    option_ary[1] = set_option.auto_save; // オプション情報[1:自動保存にする/しない]
                    option_ary[2] = set_option.sort_flg; // オプション情報[2:ソート方向]
                    option_ary[3] = set_option.color_flg; // オプション情報[3:色設定]
                    option_ary[4] = set_option.text_size_flg;   // オプション情報[4:文字サイズ]
                    option_ary[5] = set_option.open_len_mn_flg;      // オプション情報[5:メニュー文字数カウント表示フラグ]
                    option_ary[6] = set_option.open_srh_mn_flg;      // オプション情報[6:メニュー文字列検索表示フラグ]
                    option_ary[7] = set_option.open_rep_mn_flg;      // オプション情報[7:メニュー文字列置換表示フラグ]
                    option_ary[8] = set_option.open_gyo_mn_flg;      // オプション情報[8:メニュー行移動表示フラグ]
                    option_ary[9] = set_option.lang;                 // オプション情報[9:言語設定]
                    option_ary[10] = set_option.pre_aldate;          // オプション情報[10:前回開いた日付]
                    option_ary[11] = set_option.disp_keyboard_flg;   // オプション情報[11:キーボード表示フラグ]
                    option_ary[12] = set_option.tag_gyo_mn_flg;      // オプション情報[12:タグが存在する行を一覧から探す/しない]
                    option_ary[13] = set_option.task_list_mode_flg;  // オプション情報[13:ToDoリストをルート表示よりpriority順または完了日を降順に表示する/しない]
                    option_ary[14] = set_option.open_file_nm;        // オプション情報[14:前回開いた場所]
                    option_ary[15] = set_option.cl_list_mode_flg;    // オプション情報[15:コレクションリストの表示方法を設定する]
                    option_ary[16] = set_option.st_flg;              // オプション情報[16:画面分割表示フラグ]
                    option_ary[17] = set_option.menu_icon_disp_flg;  // オプション情報[17:ツールバーにアイコン表示設定]
                    option_ary[18] = set_option.font_color_flg;      // オプション情報[18:メモの文字色設定]
                    option_ary[19] = set_option.text_size;           // オプション情報[19:メモの文字サイズ]
                    option_ary[20] = set_option.access_cnt;          // オプション情報[20:アクセス回数]
                    option_ary[21] = set_option.note_canvas_file_nm; // オプション情報[21:手書きメモのファイル名]
                    option_ary[22] = set_option.set_opt_file_mv_flg; // オプション情報[22:ファイルのインポート／エクスポート状況]
                    option_ary[23] = set_option.set_wg_cl_gr_yyyy_mm;     // オプション情報[23:共同カレンダー上で表示しているyyyy/mm]
                    option_ary[24] = set_option.set_wg_cl_gr_l_yyyy_mm;   // オプション情報[24:共同カレンダー上で表示しているyyyy/mm(左幅部分のカレンダー)]
                    option_ary[25] = set_option.set_task_icon;   //todoアイコンの日付指定有無
                    option_ary[26] = set_option.set_tab_mode;   // オプション情報[26:タブ表示方法]
                    option_ary[27] = set_option.review_request_flg; // オプション情報[27:アプリレビュー依頼表示フラグ]
                    option_ary[28] = set_option.ad_disp_cnt;        // オプション情報[28:広告表示回数]
                    // After this last slot, set_option below rewrites the main file, refreshes the
                    // backup if these values pass the check, and caches the array before the user
                    // is notified.
                    option_ary[29] = set_option.AdMob_click_date;   // オプション情報[29:AdMobクリック日付]

                    // オプション設定の正常化
                    set_option(w_context, option_ary, 0);


                    // 自動修復のメッセージ通知
                    Intent intent = new Intent(w_context, Service_disp_toast_msg.class);
                    // The toast duration and the message text from R.string.msg_048 are handed to
                    // Service_disp_toast_msg as extras.
                    intent.putExtra("length_flg", Toast.LENGTH_LONG);
                    intent.putExtra("toast_msg", w_context.getString(R.string.msg_048));

                    // From Android 8.0 (API 26) the service is started with
                    // startForegroundService; older versions use startService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        w_context.startForegroundService(intent);
                    } else {
                        w_context.startService(intent);
                    }
                }
            }

            // オプション一覧用配列セット
            save_media = option_ary[0]; // オプション情報[0:保存先区分]
            // Runs on every path that gets through reading the file, so the statics end up
            // matching the returned array, including values taken from the backup. An IOException
            // above skips this step and leaves the statics unchanged.
            auto_save = option_ary[1]; // オプション情報[1:自動保存にする/しない]
            sort_flg = option_ary[2]; // オプション情報[2:ソート方向]
            color_flg = option_ary[3]; // オプション情報[3:色設定]
            text_size_flg = option_ary[4];   // オプション情報[4:文字サイズ]
            open_len_mn_flg = option_ary[5];      // オプション情報[5:メニュー文字数カウント表示フラグ]
            open_srh_mn_flg = option_ary[6];      // オプション情報[6:メニュー文字列検索表示フラグ]
            open_rep_mn_flg = option_ary[7];      // オプション情報[7:メニュー文字列置換表示フラグ]
            open_gyo_mn_flg = option_ary[8];      // オプション情報[8:メニュー行移動表示フラグ]
            lang = option_ary[9];                 // オプション情報[9:言語設定]
            pre_aldate = option_ary[10];          // オプション情報[10:前回開いた日付]
            disp_keyboard_flg = option_ary[11];   // オプション情報[11:キーボード表示フラグ]
            tag_gyo_mn_flg = option_ary[12];      // オプション情報[12:タグが存在する行を一覧から探す/しない]
            task_list_mode_flg = option_ary[13];  // オプション情報[13:ToDoリストをルート表示よりpriority順または完了日を降順に表示する/しない]
            open_file_nm = option_ary[14];        // オプション情報[14:前回開いた場所]
            cl_list_mode_flg = option_ary[15];    // オプション情報[15:コレクションリストの表示方法を設定する]
            st_flg = option_ary[16];              // オプション情報[16:画面分割表示フラグ]
            menu_icon_disp_flg = option_ary[17];  // オプション情報[17:ツールバーにアイコン表示設定]
            font_color_flg = option_ary[18];      // オプション情報[18:メモの文字色設定]
            text_size = option_ary[19];           // オプション情報[19:メモの文字サイズ]
            access_cnt = option_ary[20];          // オプション情報[20:アクセス回数]
            note_canvas_file_nm = option_ary[21]; // オプション情報[21:手書きメモのファイル名]
            set_opt_file_mv_flg = option_ary[22]; // オプション情報[22:ファイルのインポート／エクスポート状況]
            set_wg_cl_gr_yyyy_mm = option_ary[23];     // オプション情報[23:共同カレンダー上で表示しているyyyy/mm]
            set_wg_cl_gr_l_yyyy_mm = option_ary[24];   // オプション情報[24:共同カレンダー上で表示しているyyyy/mm(左幅部分のカレンダー)]
            set_task_icon = option_ary[25];
            set_tab_mode = option_ary[26];
            review_request_flg = option_ary[27]; // オプション情報[27:アプリレビュー依頼表示フラグ]
            ad_disp_cnt = option_ary[28];        // オプション情報[28:広告表示回数]
            AdMob_click_date = option_ary[29];   // オプション情報[29:AdMobクリック日付]

        } catch (IOException e) {
            // Any read error returns option_ary as filled so far: the seeded statics, plus any
            // lines read before the failure.
            e.printStackTrace();
        }

        // The result is returned but not placed in the application cache unless the reset branch
        // called set_option.
        return option_ary;
    }


    // 有効チェック
    //////////////////////////////////////////////////////////////////////////
    // 処理概要  ：無効チェック
    // 引数      ：w_option_ary
    // 戻値      ：0=有効、0以外=無効
    //////////////////////////////////////////////////////////////////////////
    public int chk_option_ary(String[] w_option_ary) {
        // Returns 0 when valid and -1 otherwise. Every check runs, rather than stopping at the
        // first failure. A null array throws on the length test.
        int w_ret = 0;

        // 行が足りない設定は無効
        if (w_option_ary.length <= 26) return -1;

        // Only indices 0 to 3, 15 to 20, 25 and 26 must pass common.isNumber. Indices 4 to 14 and
        // 21 to 24 hold text or dates and are not checked.
        if (!common.isNumber(w_option_ary[0])) w_ret = -1;
        if (!common.isNumber(w_option_ary[1])) w_ret = -1;
        if (!common.isNumber(w_option_ary[2])) w_ret = -1;
        if (!common.isNumber(w_option_ary[3])) w_ret = -1;
        if (!common.isNumber(w_option_ary[15])) w_ret = -1;
        if (!common.isNumber(w_option_ary[16])) w_ret = -1;
        if (!common.isNumber(w_option_ary[17])) w_ret = -1;
        if (!common.isNumber(w_option_ary[18])) w_ret = -1;
        if (!common.isNumber(w_option_ary[19])) w_ret = -1;
        if (!common.isNumber(w_option_ary[20])) w_ret = -1;
        if (!common.isNumber(w_option_ary[25])) w_ret = -1;
        if (!common.isNumber(w_option_ary[26])) w_ret = -1;

        // Indices 27 and 28 are checked only for a full 30-entry array, and index 29 is never
        // checked. A 28-entry backup can therefore pass with 27 unchecked, even though indexing 27
        // would be in range.
        if (w_option_ary.length >= option_ary_limit) {
            if (!common.isNumber(w_option_ary[27])) w_ret = -1;
            if (!common.isNumber(w_option_ary[28])) w_ret = -1;
        }

        return w_ret;
    }


    // 各種設定値初期値設定
    // オプション一覧用ファイル
    // 0:保存先区分(0:内部　／　1:外部)
    static String save_media = "0";
    // 1:自動保存の有無(0:保存しない　／　1:保存する)
    static String auto_save = "0";
    // 2:ソート方向(1:昇順　／　0:降順)
    static String sort_flg = "2";
    // 3:スタイル(0:W　／　1:B)
    static String color_flg = "0";
    // 4:文字サイズ(0:小さい　／　2:大きい)
    static String text_size_flg = "2";
    // 5:文字数カウント 表示フラグ
    static String open_len_mn_flg = "0";
    // 6:メニュー文字列検索 表示フラグ
    static String open_srh_mn_flg = "0";
    // 7:メニュー文字列置換 表示フラグ
    static String open_rep_mn_flg = "0";
    // 8:行移動 表示フラグ
    static String open_gyo_mn_flg = "0";
    // 9:言語(0:日本語　／　1:英語)
    static String lang = "0";
    // 10:前回の日付
    static String pre_aldate = "";
    // 11:キーボードの表示設定
    static String disp_keyboard_flg = "0";
    // 12:行移動画面のタグフィルタ設定フラグ
    static String tag_gyo_mn_flg = "0";
    // 13:ToDoリストの表示設定(0:ルートより表示　／　1:priority順に表示)
    static String task_list_mode_flg = "0";
    // 14:前回開いた場所
    static String open_file_nm = "";
    // 15:コレクションリストの表示設定(0:フォルダ一覧　／　1:タグ一覧)
    static String cl_list_mode_flg = "0";
    // 16:画面分割の設定(0:なし　／　1:あり)
    static String st_flg = "0";
    // 17:ツールバーのアイコン表示設定(0:非表示　／　1:表示)
    static String menu_icon_disp_flg = "1";
    // 18:メモの文字色設定(0:黒 ／　1:赤　／　2:青　／　3:緑　／　4:黄)
    static String font_color_flg = "0";
    // 19:メモの文字サイズ
    static String text_size = "22";
    // 20:アクセス回数
    static String access_cnt = "0";
    // 21:手書きメモのファイル名
    static String note_canvas_file_nm = "";
    // 22:ファイルのインポート／エクスポート実行状況
    static String set_opt_file_mv_flg = "0";
    // 23:共同カレンダー上で表示しているyyyy/mm
    static String set_wg_cl_gr_yyyy_mm = "";
    // 24:共同カレンダー上で表示しているyyyy/mm(左幅部分のカレンダー)
    static String set_wg_cl_gr_l_yyyy_mm = "";
    //25:todoアイコンの日付指定有無
    static String set_task_icon = "0";
    //26:コレクションリストとコレクションリスト(一覧)切替フラグ
    static String set_tab_mode = "0";
    // 27:アプリレビュー依頼表示フラグ
    static String review_request_flg  = "0";
    // 28:広告表示回数
    static String ad_disp_cnt  = "0";
    // 29:AdMob_click_date
    static String AdMob_click_date  = "";



}
