/*
 * Downloads a CSV file from an API server in the background and hands it to a file-copy service
 * that installs it in the app's system folder. doInBackground takes a mode and a file name. In the
 * download branch, holiday.csv is fetched only when the saved language option equals the first
 * language entry, while ad_status.csv is fetched whenever the name is non-empty. dl_csv_file
 * builds the URL from the target name, reads the response as text and writes it to a "tmp_" file.
 * Only after a non-empty write does it start the copy service. set_context must be called before
 * execute, since option reading, folder lookup and the service start all use the context.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ファイル更新
 */
public class dl_file extends AsyncTask<String, Void, String>{
    String file_nm = "";
    // コンテキスト
    Context context = null;
    common common = new common();

    // オプション管理クラス
    set_option set_option_obj = new set_option();

    // リソースのセット
    public void set_context ( Context context ){
        this.context = context;
    }

    // バックグランド処理
    @Override
    public String doInBackground(String... params){
        // params[0] is the mode and params[1] the file name; the task must be executed with at
        // least two arguments or this indexing throws.
        String mode_flg = params[0];
        String file_name = params[1];

        if (mode_flg == "download") {
            if (file_name != null && ! file_name.equals("")) {
                // The holiday file depends on the date language, so it is fetched only for the
                // language in lang_ary[0][0]; the ad status file below is fetched regardless of
                // the name given.
                if (file_name.equals("holiday.csv")) {
                    String[][] lang_ary = common.get_lang_ary();

                    // オプションを取得
                    set_option_obj.get_option(context);
                    // 日付の言語
                    if (set_option_obj.lang.equals(lang_ary[0][0])) {
                        dl_csv_file("date", file_name, file_name);
                    }
                }
                dl_csv_file("date", "ad_status.csv", "ad_status.csv");
            }
        }

        return null;
    }

    //　ファイルをCSVダウンロードしてシステムフォルダに保存する
    public String[] dl_csv_file ( String run_mode, String src_name, String sqlite_name ){
        // 言語用配列
        String[][] lang_ary = common.get_lang_ary();
        String system_dir = "";// システムフォルダ
        String[] rtn_ary = {};// 返り値

        int rtn = 0;
        String csv_deta = "";

        // オプションを取得
        set_option_obj.get_option(context);
        // The language option is stored as an index string, so "0" selects lang_ary[0][1] as the
        // lang query value; a non-numeric option throws NumberFormatException here, outside the
        // try block.
        String lang_name = lang_ary[Integer.parseInt(set_option_obj.lang)][1]; // 言語の名称
        // The download lands in a temp name first, e.g. "holiday.csv" becomes "tmp_holiday.csv",
        // so the live file is only replaced by the copy service after a complete write.
        String tmp_sqlite_file = "tmp_" + sqlite_name;

        // CSVファイル取得先のURL
        URL url = null;
        HttpURLConnection con = null;
        String _url = null;
        // A "notes_api_url" system property overrides the default server base.
        String api_url = System.getProperty("notes_api_url", "https://notes-api.example");// APIサーバー (設定で変更可)
        try {

            // Only these two target names map to an endpoint.
            if (sqlite_name.equals("holiday.csv")) {//祝日
                _url = api_url + "/get_holiday_csv.php?id=note_simple_01&lang=" + lang_name;
                url = new URL(_url);
            } else if (sqlite_name.equals("ad_status.csv")) {//広告の状態
                _url = api_url + "/get_ad_status.php?id=note_simple_01";
                url = new URL(_url);
            }

            // システムのフォルダを取得
            system_dir = common.get_system_dir(context);
            String tmp_sqlite_path = system_dir + "/" + tmp_sqlite_file;


            // 取得して一時ファイルに保存する
            con = (HttpURLConnection)url.openConnection();
            con.setUseCaches(false);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setChunkedStreamingMode(0);
            con.connect();

            csv_deta = InputStreamToString(con.getInputStream());

            // An empty response leaves rtn at 0, so no temp file is written and no copy is
            // started.
            if (csv_deta != null && ! csv_deta.equals("")) { // できたか

                // try-with-resources closes the stream even if write fails; getBytes uses the
                // platform default charset.
                try (FileOutputStream fileOutputStream = new FileOutputStream(tmp_sqlite_path)) {
                    fileOutputStream.write(csv_deta.getBytes());
                }
                rtn = 1;
            }

        }catch(IOException e) {
            e.printStackTrace();
            // Any network or file error sets rtn to -1, which skips the copy step.
            rtn = -1;
        } finally {
            // Runs on success and failure, so the connection is always released.
            if (con != null) {
                con.disconnect();
            }
        }

        if (rtn == 1) {
            // インテントの作成
            Intent intent;
            // From Android O on, the IntentService variant is used and started as a foreground
            // service; older versions use the plain service with startService.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                intent = new Intent(context, Service_file_copy.class);
            } else {
                intent = new Intent(context, IntentService_file_copy.class);
            }
            // Source and destination share system_dir, so the copy replaces sqlite_name with
            // tmp_sqlite_file inside the same folder; mode 1 is the flag the copy service reads.
            intent.putExtra("mode_flg", 1);// フラグ
            intent.putExtra("moto_file_nm", tmp_sqlite_file);
            intent.putExtra("saki_file_nm", sqlite_name);
            intent.putExtra("moto_dir", system_dir);
            intent.putExtra("saki_dir", system_dir);

            // スタート
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                context.startService(intent);
            } else {
                context.startForegroundService(intent);
            }

        }
        return rtn_ary;
    }

    //InputStreamを文字列に変換
    static String InputStreamToString(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        String line;
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        while ((line = br.readLine()) != null) {
            sb.append(line + "\n");
        }
        br.close();
        return sb.toString();
    }

}
