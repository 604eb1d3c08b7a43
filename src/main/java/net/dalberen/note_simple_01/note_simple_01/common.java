/*
 * Gathers the shared helpers of a note-taking app in one instance class plus static utilities.
 * Storage helpers build paths of the form <internal or external root>/note_simple_01, taking the
 * root from option index 0 of set_option. They list .txt and .csv notes into null-padded arrays
 * and pick unused names for new notes from that listing. Reading a note runs detectFileEncoding,
 * which can fall back to checkCharset_02 and convertFile; get_file_data_string_main then decodes
 * the bytes with the chosen charset. Other helpers store tab names in a private file, parse and
 * compare yyyy/MM/dd HH:mm:ss timestamps, find match offsets and text differences, and choose
 * themes and color resources. Calls share instance state: get_file_list overwrites the files
 * field, and the color fields stay 0 until set_color is called with a known code.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.TypedValue;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.mozilla.universalchardet.UniversalDetector;

/**
 * Instances have no constructor logic but carry state that callers read. folder_nm and the
 * subfolder names are used to build storage paths. The set_option instance supplies an array from
 * get_option whose index 0 is the storage type and index 20 the counter kept by add_access_cnt.
 * The files array holds the latest listing. The color fields hold R.color resource IDs, not
 * resolved color values, and only after set_color has matched a code.
 */
public class common {

    //フォルダ名
    String folder_nm = "note_simple_01";
    /**
     * These are subfolder names under the storage root. A backed-up or discarded note lives at
     * <root>/<folder_nm>/<subfolder>/<name>, where the list helpers below append backup_dir or
     * grbg_dir.
     */
    String backup_dir = "backup";
    String grbg_dir = "garbage";

    //設定ファイルクラス
    set_option set_option = new set_option();

    //色関連
    int colorPrimary;
    int colorPrimaryDark;
    int colorAccent;
    int app_title_textcolor;
    int app_icon_color;
    int app_icon_color02;
    int app_title_background;
    int app_title_background02;
    int app_menu_background;
    int app_fragment_bg;
    int app_menu_textcolor;
    int app_menu_main;
    int tab_sel_on;
    int tab_sel_off;
    int tag_bg;
    int list_sel_on;
    int list_sel_off;
    int button_01_color;
    int button_02_color;
    int color_text;
    int color_text_02;
    int color_edittext_line;
    int color_edittext_bg;


/**************************************************
 * メモリーファイル関連
 **************************************************/

    //ファイルリスト取得
    File[] files;
    /**
     * Returns the names of the .txt and .csv files in one storage directory. The array has at
     * least 1000 slots; matching names are packed from index 0 and every later slot is null. As a
     * side effect, the raw listing is stored in the files field, so each call replaces what the
     * previous call left there.
     */
    public String[] get_file_list( Context context, String folder_nm, int type ){

        //ファイルリストの配列( 1000、ファイルが多ければその数 )
        String[] file_nm_ary = new String[1000];

        //保存先ディレクトリを取得
        String saved_dir = "";
        // Type 0 means app-internal storage. Type 1 means external storage, which falls back to
        // internal storage with a toast. For any other value saved_dir stays empty before the
        // subfolder is appended.
        if ( type == 0 ) {
            //タブレットストレージ
            saved_dir = get_seve_dir_tm( context );
        }
        else if ( type == 1 ) {
            //SDカード
            saved_dir = get_seve_dir_sd( context );
        }
        // A null or empty folder name lists the storage root itself. Otherwise the subfolder is
        // appended, so "backup" gives <root>/backup.
        if ( folder_nm != null && ! folder_nm.equals( "" ) ) saved_dir += "/" + folder_nm;

        //ファイルリスト取得
        int i2 = 0;
        // listFiles returns null when the directory does not exist or cannot be read. In that case
        // no name is filled in and every slot of the result is null.
        files = new File( saved_dir ).listFiles();
        if( files != null ){
            // The result grows to files.length only when the directory holds more than 1000
            // entries. Directories and other extensions are skipped, so the array can be much
            // larger than the number of names it holds.
            if( files.length > file_nm_ary.length ) file_nm_ary = new String[ files.length ];
            for( int i1 = 0; i1 < files.length; i1++ ){
                if( files[ i1 ].isFile() ){
                    // Only regular files count, and the suffix test is case-sensitive, so "A.TXT"
                    // is left out. Names are packed from index 0, so callers can stop at the first
                    // null, as get_new_file_nm does. The order is whatever listFiles returns,
                    // which the platform does not define.
                    if ( files[ i1 ].getName().endsWith( ".txt" ) || files[ i1 ].getName().endsWith( ".csv" ) ) {
                        file_nm_ary[ i2 ] = files[ i1 ].getName();
                        i2++;
                    }
                }
            }
        }

        return( file_nm_ary );

    }

    /**
     * Reads ad_status.csv from the system directory through get_file_data_string, which returns
     * null when the file is missing. A missing or empty file yields "0". Trimming happens after
     * that default, so a trailing newline is dropped, while a file of only whitespace yields an
     * empty string, not "0".
     */
    public String get_ad_status( Context context ){

        String ad_stat = get_file_data_string( "ad_status.csv", get_system_dir( context ) );
        if ( ad_stat == null || ad_stat.equals( "" ) ) ad_stat = "0";
        ad_stat = ad_stat.trim();

        return ( ad_stat );

    }

    //新規ファイル名取得
    public String get_new_file_nm (Context context ){

        //ファイルのリストを取得
        String[] file_nm_ary = get_file_list( context, "", Integer.parseInt( set_option.get_option( context )[ 0 ]) );

        //重複しないファイル名で取得
        String new_file_nm = "";
        String st_cnt = "";
        // Tries the base name from the new_file_nm resource first with no suffix, then with
        // suffixes 1, 2 and so on. It compares against the root listing of the storage chosen by
        // option 0; backup and garbage folders are not checked. For example, if base+".txt" and
        // base+"1.txt" exist, attempts 0 and 1 collide and base+"2.txt" is returned.
        for ( int i1 = 0; i1 < 99999; i1++) {

            //ファイル名（st_cnt)を重複させないようにする
            if ( i1 > 0 ) st_cnt = String.valueOf( i1 );

            //新規ファイル名の文字列はリソースから取得
            new_file_nm = context.getString( R.string.new_file_nm ) + st_cnt + ".txt";
            boolean dp_flg = false;
            // The scan stops at the first null or empty entry, because get_file_list packs names
            // from index 0. Setting i2 to the array length acts as the break statement.
            for ( int i2 = 0; i2 < file_nm_ary.length; i2++) {
                if ( file_nm_ary[ i2 ] != null && ! file_nm_ary[ i2 ].equals( "" ) ) {
                    if ( file_nm_ary[ i2 ].equals( new_file_nm ) ) {
                        dp_flg = true;
                        i2 = file_nm_ary.length;
                    }
                }
                else {
                    i2 = file_nm_ary.length;
                }
            }
            // A free name ends the search by moving i1 to the loop's last value. If every suffix
            // collides, the loop runs out and the name built from suffix 99998 is returned.
            if ( ! dp_flg ) i1 = 99998;

        }

        return( new_file_nm );

    }

    //ファイル保存先取得( タブレットストレージ )
    public String get_seve_dir_tm( Context context ){
        // Builds <app files dir>/<folder_nm> without creating the directory. Before anything has
        // been saved, get_file_list therefore sees a null listing for this path.
        return( context.getFilesDir().getPath() + "/" + folder_nm );
    }

    //ファイル保存先取得( SDカード )
    public String get_seve_dir_sd( Context context ){

        //保存先ディレクトリを取得
        String saved_dir = "";
        // External storage is used only when its state is exactly MEDIA_MOUNTED. A read-only mount
        // or an absent card falls back to the internal path and shows the msg_017 toast, so the
        // caller always gets a path. The call should come from a thread that can show a Toast.
        if ( Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED) ) {
            saved_dir = Environment.getExternalStorageDirectory().getPath() + "/" + folder_nm;
        }
        else {
            saved_dir = context.getFilesDir().getPath() + "/" + folder_nm;
            //外部ストレージが使えない場合のメッセージ
            Toast.makeText( context, context.getString( R.string.msg_017 ), Toast.LENGTH_SHORT ).show();
        }
        return( saved_dir );

    }

    //ファイル保存先取得
    public String get_seve_dir( Context context ){

        //ストレージ設定を取得( 0:タブレットストレージ, 1:外部ストレージ )
        int opt_number = Integer.parseInt( set_option.get_option( context )[ 0 ] );

        //保存先ディレクトリを取得
        String saved_dir = "";
        // Option index 0 chooses storage the same way get_file_list's type argument does. 0 builds
        // the internal path directly; 1 repeats get_seve_dir_sd's mounted check and toast
        // fallback. Any other stored number gives an empty result, and a non-numeric option makes
        // the parseInt above throw NumberFormatException.
        if ( opt_number == 0 ) {
            saved_dir = context.getFilesDir().getPath() + "/" + folder_nm;
        }
        else if ( opt_number == 1 ) {
            if ( Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED) ) {
                saved_dir = Environment.getExternalStorageDirectory().getPath() + "/" + folder_nm;
            }
            else {
                saved_dir = context.getFilesDir().getPath() + "/" + folder_nm;
                //外部ストレージが使えない場合のメッセージ
                Toast.makeText( context, context.getString( R.string.msg_017 ), Toast.LENGTH_SHORT ).show();
            }
        }

        return( saved_dir );

    }

    //システムディレクトリを取得
    public String get_system_dir( Context context  ){

        //システムディレクトリ
        String system_dir = context.getFilesDir().getPath() + "/system";
        // The system folder sits directly under the internal files directory, outside folder_nm,
        // so the storage option does not move it. It is created on first use. If mkdirs fails, the
        // method returns an empty string instead of a path.
        File file1 = new File( system_dir );
        if ( ! file1.exists() ) {
            if ( ! file1.mkdirs() ) {
                system_dir = "";
            }
        }

        return system_dir;

    }

    //Tabレットストレージメモリーファイルリスト取得
    public String[] get_tm_sv_file_list( Context context  ){
        // These six wrappers fix get_file_list's arguments: type 0 or 1 selects internal or
        // external storage, and the folder selects the root, backup_dir or grbg_dir. Each returns
        // a null-padded array of the same shape.
        return( get_file_list( context, "", 0 ) );
    }

    //Tabレットストレージバックアップファイルリスト取得
    public String[] get_tm_bk_file_list( Context context  ){
        return( get_file_list( context, backup_dir, 0 ) );
    }

    //Tabレットストレージゴミ箱ファイルリスト取得
    public String[] get_tm_grbg_file_list( Context context  ){
        return( get_file_list( context, grbg_dir, 0 ) );
    }

    //SDカードメモリーファイルリスト取得
    public String[] get_sd_sv_file_list( Context context  ){
        return( get_file_list( context, "", 1  ) );
    }

    //SDカードバックアップファイルリスト取得
    public String[] get_sd_bk_file_list( Context context ){
        return( get_file_list( context, backup_dir, 1 ) );
    }

    //SDカードゴミ箱ファイルリスト取得
    public String[] get_sd_grbg_file_list( Context context  ){
        return( get_file_list( context, grbg_dir, 1  ) );
    }

    //アクセス回数をカウントアップ
    public void add_access_cnt( Context context ){

        //設定内容取得
        String[] strOption = set_option.get_option( context );

        //内容更新
        if( strOption[ 20 ] == null || strOption[ 20 ].equals( "" ) ){
            // An empty or null counter is set to "0", not 1, so the first call only initializes it
            // and later calls count up. A value that is not an integer string is treated as 0 and
            // becomes "1". The whole option array is then written back through set_option.
            strOption[ 20 ] = "0";
        }
        else{
            int acc_cnt  = 0;
            if ( isNumber( strOption[ 20 ] ) ) {
                acc_cnt = Integer.parseInt( strOption[ 20 ] );
            }
            acc_cnt ++;
            strOption[ 20 ] = String.valueOf( acc_cnt );
        }

        //設定保存
        set_option.set_option( context, strOption, 0 );

    }



/**************************************************
 * 基本関数
 **************************************************/

    //言語一覧の配列をを返す
    public String[][] get_lang_ary() {

        //言語配列
        String[][] lang_ary = new String[ 12 ][ 3 ];
        // Each row is {id, code, name}. Column 0 is a numeric string that does not follow row
        // order, column 1 a language code (one row uses the region form "zh-rTW"), and column 2 a
        // display name such as "English". get_lang_id and get_lang_val work by row position, so
        // reordering rows changes the IDs they hand out.
        lang_ary[ 0 ][ 0 ] = "0"; lang_ary[ 0 ][ 1 ] = "ja";    lang_ary[ 0 ][ 2 ] = "\u65e5\u672c";
        lang_ary[ 1 ][ 0 ] = "1"; lang_ary[ 1 ][ 1 ] = "en";    lang_ary[ 1 ][ 2 ] = "English";
        lang_ary[ 2 ][ 0 ] = "9"; lang_ary[ 2 ][ 1 ] = "ru";    lang_ary[ 2 ][ 2 ] = "\u0440\u0443\u0441\u0441\u043a\u0438\u0439";
        lang_ary[ 3 ][ 0 ] = "4"; lang_ary[ 3 ][ 1 ] = "hi";    lang_ary[ 3 ][ 2 ] = "\u0939\u093f\u0928\u094d\u0926\u0940";
        lang_ary[ 4 ][ 0 ] = "3"; lang_ary[ 4 ][ 1 ] = "vi";    lang_ary[ 4 ][ 2 ] = "Ti\u1ebfng vi\u1ec7t";
        lang_ary[ 5 ][ 0 ] = "10"; lang_ary[ 5 ][ 1 ] = "zh";    lang_ary[ 5 ][ 2 ] = "\u4e2d\u56fd";
        lang_ary[ 6 ][ 0 ] = "2"; lang_ary[ 6 ][ 1 ] = "zh-rTW";lang_ary[ 6 ][ 2 ] =
                "\u53f0\u7063";
        lang_ary[ 7 ][ 0 ] = "11"; lang_ary[ 7 ][ 1 ] = "ko";    lang_ary[ 7 ][ 2 ] = "\ud55c\uad6d";
        lang_ary[ 8 ][ 0 ] = "7"; lang_ary[ 8 ][ 1 ] = "pt";    lang_ary[ 8 ][ 2 ] = "Portugu\u00eas";
        lang_ary[ 9 ][ 0 ] = "8"; lang_ary[ 9 ][ 1 ] = "in";    lang_ary[ 9 ][ 2 ] = "Indonesia";
        lang_ary[ 10 ][ 0 ] = "6"; lang_ary[ 10 ][ 1 ] = "af";   lang_ary[ 10 ][ 2 ] = "Afrikaans";
        lang_ary[ 11 ][ 0 ] = "5"; lang_ary[ 11 ][ 1 ] = "fil";  lang_ary[ 11 ][ 2 ] = "Filipino";

        return ( lang_ary );

    }

    //言語IDを取得
    public int get_lang_id( String lang_code ) {

        //言語IDを取得
        String s_01 = ""; String s_02 = "";
        // When no name is passed, the match key comes from the device locale. The language code
        // becomes "zh-rTW" only when the country is TW, and "hi" is replaced by "en". When a name
        // is passed, s_01 stays empty, so only column 2 can match.
        if ( lang_code == null ) lang_code = "";
        if ( lang_code == null || lang_code.equals( "" ) ) {
            s_01 = Locale.getDefault().getLanguage();
            s_02 = Locale.getDefault().getCountry();
            if ( s_01.equals( "zh" ) && ! s_02.equals( "CN" ) && s_02.equals( "TW" ) ) {
                s_01 = "zh-rTW";
            }
            if ( s_01.equals( "hi" ) ) s_01 = "en";
        }

        //その他の引数
        if ( s_01 == null ) s_01 = "";
        if ( lang_code == null ) lang_code = "";

        //言語一覧の配列をを返す
        String[][] lang_ary = get_lang_ary();

        //言語配列からIDを取得
        String lang_id_str = "";
        int lang_id = 0;
        // Returns the index of the first row whose code equals s_01 or whose display name equals
        // lang_code; it does not return the row's column-0 string. For example, a locale language
        // of "ru" matches row 2 and returns 2, although that row's id column is "9". An unlisted
        // locale or name returns 0, the first row.
        for( int i1 = 0; i1 < lang_ary.length; i1++ ){
            lang_id_str = lang_ary[ i1 ][ 0 ];
            String lang_nm_01 = lang_ary[ i1 ][ 1 ];
            String lang_nm_02 = lang_ary[ i1 ][ 2 ];
            if ( s_01.equals( lang_nm_01 ) || lang_code.equals( lang_nm_02 ) ) {
                lang_id = i1;
                i1 = lang_ary.length;
            }
        }

        return( lang_id );

    }

    //言語IDから言語コードを取得
    public String get_lang_val( int lang_id ){
        // Expects the row index produced by get_lang_id, not the column-0 id. Indexes outside 0 to
        // 11 throw ArrayIndexOutOfBoundsException.
        return( get_lang_ary()[ lang_id ][ 1 ] );
    }

    //拡張子チェック
    public String chk_extension( String file_nm ){
        String file_nm_a = file_nm;

        // Splits at the last dot and lower-cases the extension, so non-empty input always ends in
        // ".txt". "memo" and "memo." become "memo.txt", and "memo.TXT" becomes "memo.txt".
        // "memo.csv" keeps its whole name and becomes "memo.csv.txt". Null or empty input is
        // returned unchanged.
        if ( file_nm != null && ! file_nm.equals( "" ) ) {
            //拡張子を取得
            int pos1;
            String file_nm_sb; String ext_sb;
            pos1 = file_nm_a.lastIndexOf( "." );
            if ( pos1 >= 0 ) {
                file_nm_sb = file_nm_a.substring( 0, pos1 ) ;
                ext_sb = file_nm_a.substring( pos1 + 1, file_nm_a.length() ) ;
                ext_sb = ext_sb.toLowerCase();
            }
            else {
                file_nm_sb = file_nm_a;
                ext_sb = "";
            }
            if ( ext_sb == null || ext_sb.equals("") ) {
                ext_sb = "txt";
            }
            else if ( ! ext_sb.equals("txt") ) {
                //txt以外の拡張子はファイル名に残したまま txt を付ける
                file_nm_sb = file_nm_a;
                ext_sb = "txt";
            }
            file_nm_a = file_nm_sb + "." + ext_sb;
        }

        return ( file_nm_a );

    }

    //拡張子を削除
    public String del_extension( String file_nm ){

        if ( file_nm != null ) {
            // Cuts at the last dot, so "a.b.txt" becomes "a.b" and ".txt" becomes an empty string.
            // Names without a dot are kept as they are, and null becomes an empty string.
            int pos = file_nm.lastIndexOf( "." );
            if ( pos >= 0 ) {
                file_nm = file_nm.substring(0, pos);
            }
        }
        else{
            file_nm = "";
        }

        return( file_nm );

    }

    //ファイル名の編集
    public String exc_tab_name( int tab_size, String file_nm ){

        //MAX文字数を設定
        int max_l = 6;
        // Sets the character limit from the tab count. A tab_size of 4, or 5 and above, allows 6
        // characters; 3 allows 7, 2 allows 8, and 1 or less allows 15.
        if ( tab_size < 5 && tab_size != 4 ) {
            if ( tab_size == 3 ) {
                max_l = 7;
            }
            else if ( tab_size == 2 ) {
                max_l = 8;
            }
            else if ( tab_size <= 1 ) {
                max_l = 15;
            }
            else {
                max_l = 0;
            }
        }

        //ファイル編集（拡張子を削除して文字数を制限）
        String tab_nm = "";
        if ( file_nm != null && ! file_nm.equals( "" ) ) {
            tab_nm = del_extension( file_nm );
            if ( tab_nm.length() > max_l ) {
                tab_nm = tab_nm.substring( 0, max_l ) + "\u2026";
            }
        }

        return( tab_nm );

    }

    //サブストリング（文字制限）
    public String exc_substring( String str, int max_l, int end ){

        //文字を制限する。
        if ( str != null && ! str.equals("") ) {
            if ( str.length() > max_l ) {
                str = str.substring( 0, max_l );
                if ( end == 0 ) {
                    str = str + "\u2026";
                }
            }
        }

        return( str );

    }

    //シェアードプリファレンスを保存
    //保存できたら 0 , エラは -1
    static int file_pref_save( Context context, String file_nm, String value ){

        //シェアードプリファレンスを保存
        int err_num = 0;
        // Each name gets its own private SharedPreferences file holding a single string under the
        // fixed key "key", which file_pref_open reads back. apply() writes asynchronously, so 0
        // means the edit was queued, not that it reached disk. -1 only signals a null argument.
        if ( context != null && file_nm != null && value != null ) {
            SharedPreferences setting = context.getSharedPreferences( file_nm, Context.MODE_PRIVATE );
            SharedPreferences.Editor editer = setting.edit();
            editer.putString( "key", value );
            editer.apply();
        }
        else {
            err_num = -1;
        }

        return( err_num );

    }

    //シェアードプリファレンスを開く
    static String file_pref_open( Context context, String file_nm ){

        // Reads the same single "key" entry. A name that was never saved returns an empty string
        // rather than null. The context must not be null.
        SharedPreferences setting = context.getSharedPreferences( file_nm, Context.MODE_PRIVATE );
        String value = setting.getString( "key", "" );

        return( value );

    }

    //ファイルデータを取得( エラーの時は Null を返す )
    public String get_file_data_string( String file_nm, String saved_dir ){

        // Mode 0 checks exists() first, so a missing file returns null without any read being
        // attempted.
        return( get_file_data_string_main( 0, file_nm, saved_dir ) );

    }

    //ファイルデータを取得( ファイルの存在チェックをしない )
    public String get_out_file_data_string( String file_nm, String saved_dir ){

        // Mode 1 skips the exists() check. A missing file then fails at detection and again when
        // opened for reading, and the method still returns null.
        return( get_file_data_string_main( 1, file_nm, saved_dir ) );

    }

    //ファイルデータを取得
    public String get_file_data_string_main( int err_mode, String file_nm, String saved_dir ){

        //ファイルデータ
        String save_data = null;
        String flpath = saved_dir + "/" + file_nm;

        //ファイルが存在するかチェック ( err_mode が 1 の場合はチェックしない )
        boolean pl_f = false;
        File m_file = new File( flpath );
        if ( err_mode == 1 || m_file.exists() ) pl_f = true;
        // Encoding detection reads the file once, and decoding below reads it a second time. The
        // buffer is sized from File.length() before either read.
        if ( pl_f ) {

            //ファイルデータを読み込み
            byte[] bytArray = new byte[(int) m_file.length()];

            //文字コードを取得
            String f_enc = detectFileEncoding ( m_file );

            //文字コードが取得できないか対応外の場合、UTF-8として読み込む
            if ( f_enc == null || f_enc.equals( "" ) ) {
                f_enc = "UTF-8";
            }
            else if ( f_enc.equals( "999999" ) ) {
                // "999999" is the marker detectFileEncoding returns when neither the detector nor
                // the round-trip check could name a charset.
                f_enc = "UTF-8";
            }
            else {
                // Only these eight upper-case names are passed through. Anything else, including
                // the "UTF8" spelling that checkCharset_02 returns, is read as UTF-8.
                if ( f_enc.equals( "EUC-JP" ) || f_enc.equals( "ISO-2022-JP" ) ||
                        f_enc.equals( "SHIFT_JIS" ) || f_enc.equals( "UTF-8" ) ||
                        f_enc.equals( "UTF-16LE" ) || f_enc.equals( "UTF-16BE" ) ||
                        f_enc.equals( "UTF-32LE" ) || f_enc.equals( "UTF-32BE" ) ) {
                } else {
                    f_enc = "UTF-8";
                }
            }

            //取得した文字コードでファイルを読み込み
            if ( f_enc.equals( "UTF-8" ) ) {
                // UTF-8 path: the bytes are read into the length-sized buffer and then decoded. An
                // I/O error returns null at once, and a decoding error leaves save_data null.
                try {
                    final BufferedInputStream bis1 = new BufferedInputStream( new FileInputStream( m_file ) );
                    bis1.read( bytArray );
                    bis1.close();
                } catch ( IOException error ) {
                    error.printStackTrace();
                    return( null );
                }
                try {
                    save_data = new String( bytArray, "UTF-8");
                } catch ( UnsupportedEncodingException error ) {
                    error.printStackTrace();
                }
            } else {
                // Other charsets: the bytes are copied one at a time into a ByteArrayOutputStream
                // and decoded with toString(f_enc). Any IOException, including
                // UnsupportedEncodingException, is printed and leaves the result null.
                try {

                    final BufferedInputStream bis2 = new BufferedInputStream( new FileInputStream( m_file ) );

                    int b;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    while ( ( b = bis2.read() ) != -1) {
                        baos.write(b);
                    }
                    save_data = baos.toString( f_enc );

                    bis2.close();

                } catch ( IOException error ) {
                    error.printStackTrace();
                }
            }

        }

        return( save_data );

    }

    //ファイルの最終更新日を返す
    public String get_file_date( Context context, String file_nm, String saved_dir  ){

        //保存先ディレクトリ
        if ( saved_dir == null || saved_dir.equals("") ) {
            // An empty or null directory means the storage chosen by option 0.
            saved_dir = get_seve_dir( context );
        }

        String flpath = saved_dir + "/" + file_nm;
        File file1 = new File( flpath );

        // lastModified() returns 0 for a missing file, so a name that does not exist yields the
        // epoch in the device time zone instead of an error. The pattern is the same yyyy/MM/dd
        // HH:mm:ss that ex_date and diff_min_yyyymmdd_hhmmss read.
        long mills = file1.lastModified();
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss" );
        String str1 = sdf.format( mills );

        return ( str1 );
    }

    //ファイルの存在チェック
    public int chk_file_exists( Context context, String file_nm, String dir_kb ){

        // Returns 0 when the file exists in the option-0 storage, or inside its dir_kb subfolder
        // when one is given, and -1 when it does not. A null or empty name returns 0 without any
        // check.
        int ret_vl = 0;
        if ( file_nm != null && ! file_nm.equals("") ) {

            //ファイルの保存先
            String saved_dir = get_seve_dir( context );

            //ファイルチェック
            if ( dir_kb != null && ! dir_kb.equals("") ) saved_dir += "/" + dir_kb;
            String flpath = saved_dir + "/" + file_nm;
            File m_file = new File( flpath );
            if ( ! m_file.exists() ) {
                //なければ -1
                ret_vl = -1;
            }

        }

        return( ret_vl );

    }


/**************************************************
 * タブ関連
 **************************************************/
    //タブ情報を保存する( ファイルに書き込む )
    public void set_tab_info( Context context, String[][] tab_info ){

        //重複チェック用変数
        String[] tab_nm_ar = new String[ 1000 ];

        //ファイルに書きだす
        String file_nm = "set_tab_info.csv";
        String st_str = "";
        int i3 = 0;
        // Writes column 1 of each row to set_tab_info.csv, one name per line, and skips null,
        // empty and repeated names so the first occurrence wins; names A, B, A are written as
        // "A\nB\n". tab_nm_ar holds the names written so far. The inner scan stops once i2 passes
        // tab_info.length, which still covers every stored slot because at most tab_info.length
        // names are stored.
        for( int i1 = 0; i1 < tab_info.length; i1++ ){
            String tab_string = tab_info[ i1 ][ 1 ];

            //重複を許さない
            if ( tab_string != null && ! tab_string.equals( "" ) ) {
                boolean dp_flg = false;
                for ( int i2 = 0; i2 < 1000; i2++ ) {
                    if (tab_string.equals(tab_nm_ar[i2])) {
                        dp_flg = true;
                        i2 = 1000;
                    }
                    if ( i2 > tab_info.length ) i2 = 1000;
                }

                //重複しない場合ファイルに書き込む
                if ( ! dp_flg ) {
                    tab_nm_ar[ i3 ] = tab_string;
                    i3 ++;
                    st_str += tab_string + "\n";
                }

            }

        }
        try {
            // openFileOutput with MODE_PRIVATE targets the app's private files directory and
            // replaces the whole file, so it holds only the latest call's names. Failures are
            // printed and otherwise ignored.
            FileOutputStream fos = context.openFileOutput( file_nm, Context.MODE_PRIVATE );
            fos.write( st_str.getBytes() );
            fos.close();
        }
        catch( Exception e ){
            e.printStackTrace();
        }

    }

    //タブ情報を取得する( ファイルから取得 )
    public String[] get_tab_info( Context context ){

        //数値
        int i1 = 0;

        //タブの最大値
        int TAB_MAX = 10;

        //ファイルにより値を取得
        String[] tab_string = new String[ TAB_MAX ];  //読み込み用
        String[] tab_info   = new String[ TAB_MAX ];  //リターンする配列
        // Both arrays start filled with empty strings, so slots past the lines read come back as
        // "" rather than null.
        for( int i2 = 0; i2 < TAB_MAX; i2++ ){
            tab_string[ i2 ] = "";
            tab_info[ i2 ] = "";
        }

        //ストレージのファイルを呼び出す
        String file_nm = "set_tab_info.csv";
        try {
            FileInputStream fis = context.openFileInput( file_nm );
            BufferedReader reader = new BufferedReader( new InputStreamReader( fis, "UTF-8" ) );
            String lineBuffer;
            i1 = 0;
            // Only the first 10 lines are kept; further lines are read and dropped. A missing file
            // throws FileNotFoundException, which is caught here and leaves i1 at 0.
            while( ( lineBuffer = reader.readLine() ) != null ){
                if ( lineBuffer != null && i1 < TAB_MAX ) {
                    tab_string[i1] = lineBuffer;
                    i1++;
                }
            }
            reader.close();
        }
        catch( IOException error ){
            error.printStackTrace();
        }

        //配列に入れなおす（表示順を変更する）
        i1 --;
        int i3 = 0;
        // Lines come back in reverse file order: a file of A, B, C gives {C, B, A, "", ...}.
        // set_tab_info writes names in input order, so saving a list and loading it again reverses
        // it.
        for( int i2 = i1; i2 >= 0; i2-- ){
            tab_info[ i3 ] = tab_string[ i2 ];
            i3 ++;
        }

        return( tab_info );

    }


/**************************************************
 * 日付関連
 **************************************************/

    // 文字列を日付配列にする
    public String[] ex_date( String str_date ){

        //日付へ変換する配列
        String[] date_ary = new String[ 6 ];

        // Returns {year, month, day, hour, minute, second} as strings. Null or empty input returns
        // six null entries.
        if ( str_date != null && ! str_date.equals("") ) {

            //スペースで分割する
            String[] tmp_ary;
            // Splits on single spaces only. The first part is the date and the second the time;
            // any further parts are ignored.
            tmp_ary = str_date.split( " ", -1 );
            if ( tmp_ary.length >= 1 ) {
                // The date part must contain at least two slashes, or reading maintextarray[2]
                // throws. date_fchg pads the year to four digits and month and day to two, so a
                // month of "3" becomes "03".
                tmp_ary[ 0 ] = date_fchg( tmp_ary[ 0 ] );
                String[] maintextarray;
                maintextarray = tmp_ary[ 0 ].split("/", -1);
                date_ary[ 0 ] = maintextarray[ 0 ];
                date_ary[ 1 ] = maintextarray[ 1 ];
                date_ary[ 2 ] = maintextarray[ 2 ];
            }
            else {
                date_ary[ 0 ] = "";
                date_ary[ 1 ] = "";
                date_ary[ 2 ] = "";
            }
            if ( tmp_ary.length >= 2 ) {
                // The time part needs at least one colon. time_fchg pads only the hour:minute
                // form, so "9:5" becomes "09:05", and because seconds are then absent, index 5 is
                // set to "0". A time with seconds keeps its original widths.
                tmp_ary[ 1 ] = time_fchg( tmp_ary[ 1 ] );
                String[] maintextarray;
                maintextarray = tmp_ary[ 1 ].split(":", -1);
                date_ary[ 3 ] = maintextarray[ 0 ];
                date_ary[ 4 ] = maintextarray[ 1 ];
                if ( maintextarray.length >= 3 ) {
                    date_ary[ 5 ] = maintextarray[ 2 ];
                }
                else {
                    date_ary[ 5 ] = "0";
                }
            }
            else {
                // Without a time part, indexes 3 to 5 are empty strings, so Integer.parseInt on
                // them, as in diff_date_yyyymmdd_hhmmss, throws NumberFormatException.
                date_ary[ 3 ] = "";
                date_ary[ 4 ] = "";
                date_ary[ 5 ] = "";
            }

        }
        else {

            //現在の日時（文字列）
            SimpleDateFormat sdf = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss" );
            String dateString = sdf.format( new Date( System.currentTimeMillis() ) );

        }

        return( date_ary );

    }

    //日付文字列のフォーマットを変更
    public String date_fchg( String str_date ){

        //スラッシュで分割する
        String[] tmp_ary;
        tmp_ary = str_date.split( "/", -1 );
        // Reformats only when there are exactly three parts; otherwise the input is returned
        // unchanged. Prefixing zeros and keeping the last 4 or 2 characters pads short fields but
        // also cuts long ones, so a day of "123" becomes "23". The argument must not be null.
        if ( tmp_ary.length == 3 ) {
            tmp_ary[ 0 ] = "0000" + tmp_ary[ 0 ];
            tmp_ary[ 1 ] = "00" + tmp_ary[ 1 ];
            tmp_ary[ 2 ] = "00" + tmp_ary[ 2 ];
            tmp_ary[ 0 ] = tmp_ary[ 0 ].substring( tmp_ary[ 0 ].length() - 4, tmp_ary[ 0 ].length() );
            tmp_ary[ 1 ] = tmp_ary[ 1 ].substring( tmp_ary[ 1 ].length() - 2, tmp_ary[ 1 ].length() );
            tmp_ary[ 2 ] = tmp_ary[ 2 ].substring( tmp_ary[ 2 ].length() - 2, tmp_ary[ 2 ].length() );
            str_date = tmp_ary[ 0 ] + "/" + tmp_ary[ 1 ] + "/" + tmp_ary[ 2 ];
        }

        return( str_date );

    }

    //時間文字列のフォーマットを変更
    public String time_fchg( String str_date ){

        //コロンで分割する
        String[] tmp_ary;
        tmp_ary = str_date.split( ":", -1 );
        // Only an exact hour:minute pair is padded this way: "7:3" becomes "07:03" and "123:4"
        // becomes "23:04". A value with seconds, or one without a colon, passes through unchanged.
        if ( tmp_ary.length == 2 ) {
            tmp_ary[ 0 ] = "00" + tmp_ary[ 0 ];
            tmp_ary[ 1 ] = "00" + tmp_ary[ 1 ];
            tmp_ary[ 0 ] = tmp_ary[ 0 ].substring( tmp_ary[ 0 ].length() - 2, tmp_ary[ 0 ].length() );
            tmp_ary[ 1 ] = tmp_ary[ 1 ].substring( tmp_ary[ 1 ].length() - 2, tmp_ary[ 1 ].length() );
            str_date = tmp_ary[ 0 ] + ":" + tmp_ary[ 1 ];
        }

        return( str_date );

    }

    //日時
    public static String getNowDate() {

        // Formats the current time in the default locale and time zone, using the pattern the
        // parsing helpers expect, so the result can go straight into diff_min_yyyymmdd_hhmmss.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        final Date date = new Date(System.currentTimeMillis());
        final String dateString = sdf.format(date);

        return dateString;

    }
    /**
     * Returns the current moment as a Date, with no formatting applied.
     */
    public static Date getNowDate_dt() {

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        final Date date = new Date(System.currentTimeMillis());

        return date;

    }

    //広告日付チェック
    public int chk_ad_date( String[] options ){

        //戻り値
        int ret_vle = 0;

        //日付チェック
        if ( options != null && ! options[ 29 ].equals( "" ) ) {
            // options[29] holds a yyyy/MM/dd HH:mm:ss timestamp. The method returns -1 while fewer
            // than 60*36 = 2160 minutes (36 hours) have passed since then, and 0 afterwards. An
            // unparseable value gives a difference of 0 and a future timestamp a negative one, so
            // both also return -1. A null array or an empty entry returns 0.
            long diff_date = diff_min_yyyymmdd_hhmmss( common.getNowDate(), options[ 29 ] );
            if ( diff_date < 60 * 36 ) {
                ret_vle = -1;
            }
        }

        return( ret_vle );

    }

    //日付の比較
    public int diff_date_yyyymmdd_hhmmss( String date1, String date2 ){

        int compare = 0;
        // Both strings go through ex_date, so each must carry a date part and a time part. The
        // result is Calendar.compareTo of the two, whose sign tells which is earlier. A null or
        // empty argument returns 0.
        if ( date1 != null && ! date1.equals( "" ) && date2 != null && ! date2.equals( "" ) ) {

            //日付へ変換
            String[] date_1_ary = ex_date( date1 );
            String[] date_2_ary = ex_date( date2 );
            Calendar cal01 = Calendar.getInstance();
            Calendar cal02 = Calendar.getInstance();
            //yyyy/MM/dd HH:mm:ss
            cal01.set( Integer.parseInt( date_1_ary[ 0 ] ), Integer.parseInt( date_1_ary[ 1 ] ) - 1, Integer.parseInt( date_1_ary[ 2 ] ),
                    Integer.parseInt( date_1_ary[ 3 ] ), Integer.parseInt( date_1_ary[ 4 ] ), Integer.parseInt( date_1_ary[ 5 ] ) );
            cal02.set( Integer.parseInt( date_2_ary[ 0 ] ), Integer.parseInt( date_2_ary[ 1 ] ) - 1, Integer.parseInt( date_2_ary[ 2 ] ),
                    Integer.parseInt( date_2_ary[ 3 ] ), Integer.parseInt( date_2_ary[ 4 ] ), Integer.parseInt( date_2_ary[ 5 ] ) );
            compare = cal01.compareTo( cal02 );

        }

        // 比較結果を返す
        return compare;

    }

    //日付の比較( 分単位, date01 - date02 )
    public long diff_min_yyyymmdd_hhmmss( String date01, String date02 ){

        //日付フォーマット
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        //２つの日付時刻文字列の差分時間を求める
        long result = 0;
        // Parses both strings with the yyyy/MM/dd HH:mm:ss pattern and returns date01 minus date02
        // in whole minutes. Integer division truncates toward zero, so 90 seconds gives 1 and -90
        // seconds gives -1. A null, empty or unparseable argument yields 0, the same as equal
        // times.
        if ( date01 != null && ! date01.equals( "" ) &&
                date02 != null && ! date02.equals( "" ) ) {
            Date date1 = null, date2 = null;
            try {
                date1 = sdf.parse(date01);
                date2 = sdf.parse(date02);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if ( date2 != null && date1 != null ) {
                long diffMSec = date1.getTime() - date2.getTime();
                long diffMin = diffMSec / (60 * 1000);
                result = diffMin;
            }
        }

        return result;

    }


/**************************************************
 * 文字列検索等、雑多な処理
 **************************************************/

    //文字列検索
    public int[] get_srh_pos( String srh_string, String main_string ){

        //検索位置の配列
        int[] srh_ary = new int[ 1100 ];

        // Returns the absolute start offsets of the matches in a fixed 1100-slot array, followed
        // by -1; slots after the -1 stay 0. For "ab" in "abxab": a match at 0, then the remainder
        // "xab" starting at offset 2 matches at 1, giving 3; that match reaches the end, so the
        // result is {0, 3, -1, 0, ...}. Null or empty arguments return all zeros with no -1.
        if ( srh_string != null && ! srh_string.equals( "" ) &&
                main_string != null && ! main_string.equals( "" ) ) {

            //変数
            int pos1 = 0;
            int srh_pos = 0;
            int srh_pos_b = 0;
            String target = main_string;
            int len = srh_string.length();

            int ary_p = 0;
            while ( pos1 >= 0 ) {

                // Each round searches only the text after the previous match and adds srh_pos_b,
                // the absolute offset where that text starts, so matches never overlap: "aa" in
                // "aaa" gives {0, -1}.
                pos1 = target.indexOf( srh_string );
                if ( pos1 >= 0 ) {
                    srh_pos = srh_pos_b + pos1;
                    srh_ary[ary_p] = srh_pos;
                    ary_p ++;
                    srh_pos_b = srh_pos + len;
                    int t_len = pos1 + len;
                    int d_len = target.length();
                    if( t_len < d_len ) {
                        target = target.substring(t_len, d_len);
                    }
                    else{
                        // When a match ends exactly at the end of the text, the -1 is written
                        // here. The length check prevents writing past the array when it is
                        // already full.
                        if ( ary_p < srh_ary.length ) srh_ary[ ary_p ] = -1;
                        pos1 = -1;
                    }
                }
                else{
                    srh_ary[ ary_p ] = -1;
                }

                // After 1100 matches the array is full and the search stops with no -1 written.
                if( ary_p >= srh_ary.length ){
                    pos1 = -1;
                }

            }

        }

        return( srh_ary );

    }

    //色を設定(変数にする)
    public int set_color( String color_cd ){

        // Codes "0" to "9" each fill every color field with R.color IDs from one suffix family and
        // return 1. Any other code returns 0 and leaves the fields as they were, so an unknown
        // code on the first call leaves them all 0. color_cd must not be null.
        int set_fpg = 0;

        //共通
        if ( color_cd.equals( "0" ) ) {
            // "0" uses the _bs resources. get_theme_id numbers its styles the same way (0 base, 1
            // yellow with _ye, and so on up to 9 blue02 with _bl02).
            colorPrimary        = R.color.colorPrimary_bs;
            colorPrimaryDark    = R.color.colorPrimaryDark_bs;
            colorAccent         = R.color.colorAccent_bs;
            app_title_textcolor = R.color.app_title_bs;
            app_icon_color      = R.color.app_icon_bs;
            app_icon_color02    = R.color.app_icon_bs_02;
            app_title_background= R.color.app_title_bg_bs;
            app_title_background02= R.color.app_title_bg_bs_02;
            app_menu_textcolor  = R.color.menu_text_bs;
            app_menu_main       = R.color.menu_main_bs;
            app_menu_background = R.color.menu_text_bg_bs;
            app_fragment_bg     = R.color.app_fragment_bg_bs;
            tab_sel_on          = R.color.tab_sel_on_bs;
            tab_sel_off         = R.color.tab_sel_off_bs;
            tag_bg              = R.color.tag_bg_bs;
            list_sel_on         = R.color.list_sel_on_bs;
            list_sel_off        = R.color.list_sel_off_bs;
            button_01_color     = R.color.btn_sel_on_bs;
            button_02_color     = R.color.btn_sel_off_bs;
            color_text          = R.color.text_bs;
            color_text_02       = R.color.text_02_bs;
            color_edittext_line = R.color.edittext_line_bs;
            color_edittext_bg   = R.color.edittext_bg_bs;
            set_fpg = 1;
        }
        else if ( color_cd.equals( "1" ) ) {
            colorPrimary        = R.color.colorPrimary_ye;
            colorPrimaryDark    = R.color.colorPrimaryDark_ye;
            colorAccent         = R.color.colorAccent_ye;
            app_title_textcolor = R.color.app_title_ye;
            app_icon_color      = R.color.app_icon_ye;
            app_icon_color02    = R.color.app_icon_ye_02;
            app_title_background= R.color.app_title_bg_ye;
            app_title_background02= R.color.app_title_bg_ye_02;
            app_menu_textcolor  = R.color.menu_text_ye;
            app_menu_main       = R.color.menu_main_ye;
            app_menu_background = R.color.menu_text_bg_ye;
            app_fragment_bg     = R.color.app_fragment_bg_ye;
            tab_sel_on          = R.color.tab_sel_on_ye;
            tab_sel_off         = R.color.tab_sel_off_ye;
            tag_bg              = R.color.tag_bg_ye;
            list_sel_on         = R.color.list_sel_on_ye;
            list_sel_off        = R.color.list_sel_off_ye;
            button_01_color     = R.color.btn_sel_on_ye;
            button_02_color     = R.color.btn_sel_off_ye;
            color_text          = R.color.text_ye;
            color_text_02       = R.color.text_02_ye;
            color_edittext_line = R.color.edittext_line_ye;
            color_edittext_bg   = R.color.edittext_bg_ye;
            set_fpg = 1;
        }
        else if ( color_cd.equals( "2" ) ) {
            colorPrimary        = R.color.colorPrimary_pi;
            colorPrimaryDark    = R.color.colorPrimaryDark_pi;
            colorAccent         = R.color.colorAccent_pi;
            app_title_textcolor = R.color.app_title_pi;
            app_icon_color      = R.color.app_icon_pi;
            app_icon_color02    = R.color.app_icon_pi_02;
            app_title_background= R.color.app_title_bg_pi;
            app_title_background02= R.color.app_title_bg_pi_02;
            app_menu_textcolor  = R.color.menu_text_pi;
            app_menu_main       = R.color.menu_main_pi;
            app_menu_background = R.color.menu_text_bg_pi;
            app_fragment_bg     = R.color.app_fragment_bg_pi;
            tab_sel_on          = R.color.tab_sel_on_pi;
            tab_sel_off         = R.color.tab_sel_off_pi;
            tag_bg              = R.color.tag_bg_pi;
            list_sel_on         = R.color.list_sel_on_pi;
            list_sel_off        = R.color.list_sel_off_pi;
            button_01_color     = R.color.btn_sel_on_pi;
            button_02_color     = R.color.btn_sel_off_pi;
            color_text          = R.color.text_pi;
            color_text_02       = R.color.text_02_pi;
            color_edittext_line = R.color.edittext_line_pi;
            color_edittext_bg   = R.color.edittext_bg_pi;
            set_fpg = 1;
        }
        else if ( color_cd.equals( "3" ) ) {
            colorPrimary        = R.color.colorPrimary_gr;
            colorPrimaryDark    = R.color.colorPrimaryDark_gr;
            colorAccent         = R.color.colorAccent_gr;
            app_title_textcolor = R.color.app_title_gr;
            app_icon_color      = R.color.app_icon_gr;
            app_icon_color02    = R.color.app_icon_gr_02;
            app_title_background= R.color.app_title_bg_gr;
            app_title_background02= R.color.app_title_bg_gr_02;
            app_menu_textcolor  = R.color.menu_text_gr;
            app_menu_main       = R.color.menu_main_gr;
            app_menu_background = R.color.menu_text_bg_gr;
            app_fragment_bg     = R.color.app_fragment_bg_gr;
            tab_sel_on          = R.color.tab_sel_on_gr;
            tab_sel_off         = R.color.tab_sel_off_gr;
            tag_bg              = R.color.tag_bg_gr;
            list_sel_on         = R.color.list_sel_on_gr;
            list_sel_off        = R.color.list_sel_off_gr;
            button_01_color     = R.color.btn_sel_on_gr;
            button_02_color     = R.color.btn_sel_off_gr;
            color_text          = R.color.text_gr;
            color_text_02       = R.color.text_02_gr;
            color_edittext_line = R.color.edittext_line_gr;
            color_edittext_bg   = R.color.edittext_bg_gr;
            set_fpg = 1;
        }
        else if ( color_cd.equals( "4" ) ) {
            colorPrimary        = R.color.colorPrimary_bl;
            colorPrimaryDark    = R.color.colorPrimaryDark_bl;
            colorAccent         = R.color.colorAccent_bl;
            app_title_textcolor = R.color.app_title_bl;
            app_icon_color      = R.color.app_icon_bl;
            app_icon_color02    = R.color.app_icon_bl_02;
            app_title_background= R.color.app_title_bg_bl;
            app_title_background02= R.color.app_title_bg_bl_02;
            app_menu_textcolor  = R.color.menu_text_bl;
            app_menu_main       = R.color.menu_main_bl;
            app_menu_background = R.color.menu_text_bg_bl;
            app_fragment_bg     = R.color.app_fragment_bg_bl;
            tab_sel_on          = R.color.tab_sel_on_bl;
            tab_sel_off         = R.color.tab_sel_off_bl;
            tag_bg              = R.color.tag_bg_bl;
            list_sel_on         = R.color.list_sel_on_bl;
            list_sel_off        = R.color.list_sel_off_bl;
            button_01_color     = R.color.btn_sel_on_bl;
            button_02_color     = R.color.btn_sel_off_bl;
            color_text          = R.color.text_bl;
            color_text_02       = R.color.text_02_bl;
            color_edittext_line = R.color.edittext_line_bl;
            color_edittext_bg   = R.color.edittext_bg_bl;
            set_fpg = 1;
        }
        else if ( color_cd.equals( "5" ) ) {
            colorPrimary        = R.color.colorPrimary_blk;
            colorPrimaryDark    = R.color.colorPrimaryDark_blk;
            colorAccent         = R.color.colorAccent_blk;
            app_title_textcolor = R.color.app_title_blk;
            app_icon_color      = R.color.app_icon_blk;
            app_icon_color02    = R.color.app_icon_blk_02;
            app_title_background= R.color.app_title_bg_blk;
            app_title_background02= R.color.app_title_bg_blk_02;
            app_menu_textcolor  = R.color.menu_text_blk;
            app_menu_main       = R.color.menu_main_blk;
            app_menu_background = R.color.menu_text_bg_blk;
            app_fragment_bg     = R.color.app_fragment_bg_blk;
            tab_sel_on          = R.color.tab_sel_on_blk;
            tab_sel_off         = R.color.tab_sel_off_blk;
            tag_bg              = R.color.tag_bg_blk;
            list_sel_on         = R.color.list_sel_on_blk;
            list_sel_off        = R.color.list_sel_off_blk;
            button_01_color     = R.color.btn_sel_on_blk;
            button_02_color     = R.color.btn_sel_off_blk;
            color_text          = R.color.text_blk;
            color_text_02       = R.color.text_02_blk;
            color_edittext_line = R.color.edittext_line_blk;
            color_edittext_bg   = R.color.edittext_bg_blk;
            set_fpg = 1;
        }
        else if ( color_cd.equals( "6" ) ) {
            colorPrimary        = R.color.colorPrimary_rd02;
            colorPrimaryDark    = R.color.colorPrimaryDark_rd02;
            colorAccent         = R.color.colorAccent_rd02;
            app_title_textcolor = R.color.app_title_rd02;
            app_icon_color      = R.color.app_icon_rd02;
            app_icon_color02    = R.color.app_icon_rd02_02;
            app_title_background= R.color.app_title_bg_rd02;
            app_title_background02= R.color.app_title_bg_rd02_02;
            app_menu_textcolor  = R.color.menu_text_rd02;
            app_menu_main       = R.color.menu_main_rd02;
            app_menu_background = R.color.menu_text_bg_rd02;
            app_fragment_bg     = R.color.app_fragment_bg_rd02;
            tab_sel_on          = R.color.tab_sel_on_rd02;
            tab_sel_off         = R.color.tab_sel_off_rd02;
            tag_bg              = R.color.tag_bg_rd02;
            list_sel_on         = R.color.list_sel_on_rd02;
            list_sel_off        = R.color.list_sel_off_rd02;
            button_01_color     = R.color.btn_sel_on_rd02;
            button_02_color     = R.color.btn_sel_off_rd02;
            color_text          = R.color.text_rd02;
            color_text_02       = R.color.text_02_rd02;
            color_edittext_line = R.color.edittext_line_rd02;
            color_edittext_bg   = R.color.edittext_bg_rd02;
            set_fpg = 1;
        }
        else if ( color_cd.equals( "7" ) ) {
            colorPrimary        = R.color.colorPrimary_pi02;
            colorPrimaryDark    = R.color.colorPrimaryDark_pi02;
            colorAccent         = R.color.colorAccent_pi02;
            app_title_textcolor = R.color.app_title_pi02;
            app_icon_color      = R.color.app_icon_pi02;
            app_icon_color02    = R.color.app_icon_pi02_02;
            app_title_background= R.color.app_title_bg_pi02;
            app_title_background02= R.color.app_title_bg_pi02_02;
            app_menu_textcolor  = R.color.menu_text_pi02;
            app_menu_main       = R.color.menu_main_pi02;
            app_menu_background = R.color.menu_text_bg_pi02;
            app_fragment_bg     = R.color.app_fragment_bg_pi02;
            tab_sel_on          = R.color.tab_sel_on_pi02;
            tab_sel_off         = R.color.tab_sel_off_pi02;
            tag_bg              = R.color.tag_bg_pi02;
            list_sel_on         = R.color.list_sel_on_pi02;
            list_sel_off        = R.color.list_sel_off_pi02;
            button_01_color     = R.color.btn_sel_on_pi02;
            button_02_color     = R.color.btn_sel_off_pi02;
            color_text          = R.color.text_pi02;
            color_text_02       = R.color.text_02_pi02;
            color_edittext_line = R.color.edittext_line_pi02;
            color_edittext_bg   = R.color.edittext_bg_pi02;
            set_fpg = 1;
        }
        else if ( color_cd.equals( "8" ) ) {
            colorPrimary        = R.color.colorPrimary_gr02;
            colorPrimaryDark    = R.color.colorPrimaryDark_gr02;
            colorAccent         = R.color.colorAccent_gr02;
            app_title_textcolor = R.color.app_title_gr02;
            app_icon_color      = R.color.app_icon_gr02;
            app_icon_color02    = R.color.app_icon_gr02_02;
            app_title_background= R.color.app_title_bg_gr02;
            app_title_background02= R.color.app_title_bg_gr02_02;
            app_menu_textcolor  = R.color.menu_text_gr02;
            app_menu_main       = R.color.menu_main_gr02;
            app_menu_background = R.color.menu_text_bg_gr02;
            app_fragment_bg     = R.color.app_fragment_bg_gr02;
            tab_sel_on          = R.color.tab_sel_on_gr02;
            tab_sel_off         = R.color.tab_sel_off_gr02;
            tag_bg              = R.color.tag_bg_gr02;
            list_sel_on         = R.color.list_sel_on_gr02;
            list_sel_off        = R.color.list_sel_off_gr02;
            button_01_color     = R.color.btn_sel_on_gr02;
            button_02_color     = R.color.btn_sel_off_gr02;
            color_text          = R.color.text_gr02;
            color_text_02       = R.color.text_02_gr02;
            color_edittext_line = R.color.edittext_line_gr02;
            color_edittext_bg   = R.color.edittext_bg_gr02;
            set_fpg = 1;
        }
        else if ( color_cd.equals( "9" ) ) {
            colorPrimary        = R.color.colorPrimary_bl02;
            colorPrimaryDark    = R.color.colorPrimaryDark_bl02;
            colorAccent         = R.color.colorAccent_bl02;
            app_title_textcolor = R.color.app_title_bl02;
            app_icon_color      = R.color.app_icon_bl02;
            app_icon_color02    = R.color.app_icon_bl02_02;
            app_title_background= R.color.app_title_bg_bl02;
            app_title_background02= R.color.app_title_bg_bl02_02;
            app_menu_textcolor  = R.color.menu_text_bl02;
            app_menu_main       = R.color.menu_main_bl02;
            app_menu_background = R.color.menu_text_bg_bl02;
            app_fragment_bg     = R.color.app_fragment_bg_bl02;
            tab_sel_on          = R.color.tab_sel_on_bl02;
            tab_sel_off         = R.color.tab_sel_off_bl02;
            tag_bg              = R.color.tag_bg_bl02;
            list_sel_on         = R.color.list_sel_on_bl02;
            list_sel_off        = R.color.list_sel_off_bl02;
            button_01_color     = R.color.btn_sel_on_bl02;
            button_02_color     = R.color.btn_sel_off_bl02;
            color_text          = R.color.text_bl02;
            color_text_02       = R.color.text_02_bl02;
            color_edittext_line = R.color.edittext_line_bl02;
            color_edittext_bg   = R.color.edittext_bg_bl02;
            set_fpg = 1;
        }

        return( set_fpg );

    }

    //色コードを取得
    public int get_color( Context context, int color_code){

        int returnColor = 0;

        // Treats color_code as a theme attribute ID: resolveAttribute looks it up in the context's
        // current theme, and the color resource it points to is loaded. A code of 0 or below
        // returns 0. If the attribute does not resolve, resourceId is 0 and getColor throws
        // Resources.NotFoundException.
        if(color_code > 0) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(color_code, typedValue, true);
            int colorRes = typedValue.resourceId;
            returnColor = context.getResources().getColor(colorRes);
        }

        return returnColor;

    }

    //文字列をURLエンコードする（UTF-8)
    public static String string_encoding( String str ){
        // Applies application/x-www-form-urlencoded encoding in UTF-8, so a space becomes "+" and
        // "/" becomes "%2F"; string_decode reverses it. Null and empty strings pass through
        // unchanged.
        if ( str != null && ! str.equals( "" ) ) {
            try {
                str = URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return( str );
    }
    public static String string_decode( String str ){
        // Decoding turns "+" back into a space. A malformed % sequence throws
        // IllegalArgumentException, which this method does not catch.
        if ( str != null && ! str.equals( "" ) ) {
            try {
                str = URLDecoder.decode( str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return( str );
    }

    //文字列の差異を確認
    public static String[] string_diff( String before_s1, String before_s2 ){

        //変数等
        int pls_flg = 0;
        int cng_pos = 0;
        int cng_length = 0;

        //参考にする差分変数
        String gj_s1 = before_s1;
        String gj_s2 = before_s2;

        //文字数を取得
        int s1_Length = before_s1.length();
        int s2_Length = before_s2.length();

        //差分文字数を取得
        int dis_cng_length = 0;
        // pls_flg records which string is longer: 1 when the first is at least as long, -1
        // otherwise. cng_length is the length difference. The window dis_cng_length is a tenth of
        // the longer length, computed with integer division before Math.ceil, so 25 gives 2.
        if ( s1_Length >= s2_Length ) {

            //before_s1が長い
            pls_flg = 1;

            //制限数
            dis_cng_length = (int) Math.ceil( s1_Length / 10);

            //差分
            cng_length = s1_Length - s2_Length;

        }
        else {

            //before_s2が長い
            pls_flg = -1;

            //制限数
            dis_cng_length = (int) Math.ceil( s2_Length / 10);

            //差分
            cng_length = s2_Length - s1_Length;

        }
        //最小数以下に変更しない
        if( cng_length > dis_cng_length ) {
            // The window is widened to the length difference when that is larger; otherwise it is
            // raised to at least 5. Lengths 11 and 12 give 12/10 = 1 and a difference of 1, so the
            // window becomes 5.
            dis_cng_length = cng_length;
        }
        else if ( 5 > dis_cng_length ) {
            dis_cng_length = 5;
        }

        //差分を取得
        if ( s1_Length > dis_cng_length && s2_Length > dis_cng_length ){

            gj_s1 = "";
            gj_s2 = "";
            for( int m1 = 0; m1 <= 10; m1++ ){

                //終了位置
                int end_pos = cng_pos + dis_cng_length;
                int p1 = end_pos;
                int p2 = end_pos;
                if( p1 > s1_Length ) p1 = s1_Length;
                if( p2 > s2_Length ) p2 = s2_Length;

                //文字が違う場合、差分文字列を取得する
                String before_ms_1 = before_s1.substring( cng_pos, p1 );
                String before_ms_2 = before_s2.substring( cng_pos, p2 );
                if ( ! before_ms_1.equals( before_ms_2 ) ) {
                    p1 += dis_cng_length;
                    p2 += dis_cng_length;
                    if (p1 > s1_Length) p1 = s1_Length;
                    if (p2 > s2_Length) p2 = s2_Length;
                    gj_s1 = before_s1.substring(cng_pos, p1);
                    gj_s2 = before_s2.substring(cng_pos, p2);
                    m1 = 10;
                }
                else {

                    //開始位置更新
                    cng_pos = end_pos;
                    // Stops once the next window would start past the end of either string.
                    if ( cng_pos > s1_Length || cng_pos > s2_Length ) {
                        m1 = 10;
                    }

                }

            }

        }

        //差分を呼び出す
        return( string_diff_main( cng_pos, pls_flg, cng_length, gj_s1, gj_s2 ));

    }
    /**
     * Receives the length difference as dis_cng_length and compares the excerpts character by
     * character. At the first mismatch, or when the shorter excerpt runs out, it takes
     * dis_cng_length characters of the longer excerpt from that point. Returns {changed text,
     * excerpt offset plus cng_pos, difference times pls_flg}. In the example, ", world" and "
     * world" differ at 0, giving {",", "5", "-1"}. Equal lengths give an empty changed text.
     */
    public static String[] string_diff_main( int cng_pos, int pls_flg, int dis_cng_length, String gj_s1, String gj_s2 ){

        String[] string_diff = new String[ 3 ];

        //errg_s1, errg_s2の確認
        String errg_s1 = gj_s2;
        String errg_s2 = gj_s1;
        // When pls_flg is -1 the excerpts stay swapped, so errg_s1 always comes from the longer
        // original string and its extra characters are what substring reads.
        if ( pls_flg >= 0 ) {
            errg_s1 = gj_s1;
            errg_s2 = gj_s2;
        }

        //文字数
        int s1_Length = errg_s1.length();
        int s2_Length = errg_s1.length();
        int errg_Length = errg_s2.length();

        //差分の取得
        int cng_pos_st = 0;
        String cng_msg = "";
        int fg1 = 0; int fg2 = 0;
        for( int i1 = 0; i1 < s1_Length; i1++ ){

            //個々の文字が違うかチェック
            if( fg1 < s2_Length && fg2 < errg_Length ){
                char ch1 = errg_s1.charAt( fg1 );
                char ch2 = errg_s2.charAt( fg2 );
                if( ch1 != ch2 ){

                    //差分
                    int cng_Length = fg1 + dis_cng_length;
                    cng_msg = errg_s1.substring( fg1, cng_Length );
                    cng_pos_st = fg1;
                    i1 = s1_Length;

                }
            }
            else{

                //差分
                int cng_Length = fg1 + dis_cng_length;
                cng_msg = errg_s1.substring( fg1, cng_Length );
                cng_pos_st = fg1;
                i1 = s1_Length;

            }

            fg1 ++;
            fg2 ++;

        }

        //返す値
        string_diff[ 0 ] = cng_msg;
        // Adding cng_pos turns the excerpt-relative offset back into a position in the original
        // strings.
        string_diff[ 1 ] = String.valueOf( cng_pos_st + cng_pos );
        string_diff[ 2 ] = String.valueOf( dis_cng_length * pls_flg );

        return( string_diff );

    }

    //文字コードを取得する(保存時)
    public static String detectFileEncoding( File file ) {

        String charsetName = null;
        UniversalDetector detector = null;

        boolean enc = false;
        try {

            // Feeds the file to juniversalchardet's UniversalDetector in 4096-byte chunks until
            // the data ends or the detector is certain, then reads its result. The result is null
            // when the detector could not decide.
            byte[] buf = new byte[ 4096 ];
            FileInputStream fis = new FileInputStream( file );
            detector = new UniversalDetector( null );
            int nread;
            while ( ( nread = fis.read( buf ) ) > 0 && ! detector.isDone() ) {
                detector.handleData( buf, 0, nread );
            }
            fis.close();
            detector.dataEnd();
            charsetName = detector.getDetectedCharset();
            detector.reset();
            enc = true;

        } catch( IOException error ){
            error.printStackTrace();
        }

        // An I/O error returns null. An undecided detector falls back to checkCharset_02's
        // round-trip test and then to the "999999" marker. "WINDOWS-1252" is reported as
        // "SHIFT_JIS", and any other detected name is returned as the detector spelled it.
        if ( charsetName == null ) {
            if ( enc ) {
                charsetName = checkCharset_02( file );
                if ( charsetName == null || charsetName.equals( "" ) ) charsetName = "999999";
            }
        }
        else if ( charsetName.equals( "WINDOWS-1252" ) ) {
            charsetName = "SHIFT_JIS";
        }

        return charsetName;

    }

    //文字コードを取得する２(保存時)
    public static String checkCharset_02( File file ) {

        String charsetName = null;
        String charsetName01 = "UTF8";
        String charsetName02 = "Shift_JIS";

        // Tests whether the whole file survives a decode and re-encode unchanged, first as UTF-8
        // and then as Shift_JIS. The later test wins, so bytes valid under both come back as
        // "SHIFT_JIS", and null means neither matched. The UTF-8 result is spelled "UTF8", which
        // get_file_data_string_main reads as UTF-8 by its fallback.
        byte[] bytes = convertFile( file );

        try {
            String _data = new String( bytes, charsetName01 );
            byte[] chk_bytes = _data.getBytes( charsetName01 );
            if( Arrays.equals( chk_bytes, bytes ) ) {
                charsetName = "UTF8";
            }
        }
        catch ( UnsupportedEncodingException e ) {
        }
        try {
            String _data = new String( bytes, charsetName02 );
            byte[] chk_bytes = _data.getBytes( charsetName02 );
            if( Arrays.equals( chk_bytes, bytes ) ) {
                charsetName = "SHIFT_JIS";
            }
        }
        catch ( UnsupportedEncodingException e ) {
        }

        return charsetName;

    }

    //ファイルをbyte配列にして取得する(保存時)
    public static byte[] convertFile(File file)
    {
        // Reads the whole file into memory in 1024-byte blocks. On an error it prints the
        // exception and returns whatever was read so far, which may be an empty array.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();

        try{
            FileInputStream fi = new FileInputStream(file);
            byte[] buf = new byte[1024];
            int i = 0;
            while((i = fi.read(buf))>=0){
                bo.write(buf,0,i);
            }
            fi.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }

        return bo.toByteArray();

    }

    //文字列にサロゲートペアが含まれるかチェック
    public static boolean isSurrogate( String txt ) {

        boolean ret_val = false;

        // 1文字ずつ確認
        for( int i1 = 0; i1 < txt.length(); i1++ ){
            // サロゲートペアを検出した場合は終了
            char ch = txt.charAt( i1 );
            // Any single high or low surrogate counts, whether it belongs to a pair or stands
            // alone. Characters outside the Basic Multilingual Plane, such as many emoji, are
            // stored as such pairs. txt must not be null.
            if ( Character.isHighSurrogate( ch ) || Character.isLowSurrogate( ch ) ) {
                //サロゲートペア
                ret_val = true;
                i1 = txt.length();
            }
        }

        return ( ret_val );

    }

    //数値チェック
    static boolean isNumber( String num_st ){
        // Accepts an optional leading minus followed by one or more ASCII digits and nothing else.
        // "-12" and "007" pass; "+1", "1.5", " 1" and "" fail. Passing does not mean the value
        // fits in an int.
        return ( num_st != null && Pattern.compile("^-?[0-9]+$").matcher(num_st).find() );
    }

    //文字列削除(エンターとタブ）
    public String chr_trim( String tr_txt ){
        // Trims whitespace at both ends first, then removes every tab and line feed inside, which
        // joins the lines: "a\tb\nc" becomes "abc". Carriage returns inside the text are kept, and
        // null or empty input returns unchanged.
        if ( tr_txt != null && ! tr_txt.equals("") ) {

            //前後の空白を削除し、タブと改行を削除
            tr_txt = tr_txt.trim();
            tr_txt = tr_txt.replaceAll("\t", "");
            tr_txt = tr_txt.replaceAll("\n", "");

        }
        return( tr_txt );
    }

    //ウィジェット呼び出し
    public int call_wg_Provider( Context context ){

        int err_num = 0;

        // Looks up every placed instance of the wg_Provider widget. When at least one exists, it
        // sends an explicit broadcast with wg_Provider.ACTION_UPDATE to that provider and returns
        // 0; otherwise it sends nothing and returns -1.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, wg_Provider.class);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        if ( allWidgetIds.length > 0 ) {
            appWidgetManager.getAppWidgetInfo(allWidgetIds[0]);

            Intent updateIntent = new Intent( wg_Provider.ACTION_UPDATE );
            updateIntent.setComponent( new ComponentName( context, wg_Provider.class ) );
            context.sendBroadcast( updateIntent );

        }
        else {
            err_num = -1;
        }

        return ( err_num );

    }

    //テーマIDを取得する
    public int get_theme_id( int theme_num ){

        //初期値（ベーステーマ）
        int classTheme = R.style.app_theme_base;

        //色設定をセット
        if ( theme_num == 0 ) {
            // Numbers 0 to 9 map to style resources. Any other number, including negatives, keeps
            // the base theme.
            classTheme = R.style.app_theme_base;
        }
        else if ( theme_num == 1 ) {
            classTheme = R.style.app_theme_yellow;
        }
        else if ( theme_num == 2 ) {
            classTheme = R.style.app_theme_pink;
        }
        else if ( theme_num == 3 ) {
            classTheme = R.style.app_theme_green;
        }
        else if ( theme_num == 4 ) {
            classTheme = R.style.app_theme_blue;
        }
        else if ( theme_num == 5 ) {
            classTheme = R.style.app_theme_black;
        }
        else if ( theme_num == 6 ) {
            classTheme = R.style.app_theme_red02;
        }
        else if ( theme_num == 7 ) {
            classTheme = R.style.app_theme_pink02;
        }
        else if ( theme_num == 8 ) {
            classTheme = R.style.app_theme_green02;
        }
        else if ( theme_num == 9 ) {
            classTheme = R.style.app_theme_blue02;
        }

        return ( classTheme );

    }

}
