/*
 * Stores notes, categories and the links between them in one SQLite database, using three tables:
 * note_info (one row per note), ctg_mst (categories) and ctg_rt (note-to-category links keyed by
 * niid and file name). Rows travel through the app as String arrays whose slots follow the table's
 * column order, so index 9 of a note array is always file_nm and index 10 is always data. File
 * names and note bodies are written with single quotes doubled (db_char_escape) and turned back on
 * read (db_char_escape_2), so raw SQL lookups by file name escape twice to match the stored form.
 * Note saves and status changes end by asking commonUtil to refresh the widget provider, and some
 * static fields are shared by every instance.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Most methods open their own handle through getReadableDatabase or a fresh DatabaseHelper, run
 * one query or write, and close it before returning, so callers never hold a handle from this
 * class except the cursor from wg_readData_cursor.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String db_name = "note_01_db";

    /**
     * Number of note_info columns; every note array built here has 15 slots, niid at 0 through
     * set_note_emoji at 14.
     */
    static int task_tbl_col_nm = 15;
    static String[] task_data_ary = new String[task_tbl_col_nm];

    /**
     * Column count of a ctg_mst row as returned by get_ctg_mst_data: ctgid, status, sort, ctg_nm.
     */
    static int ctg_mst_tbl_col_nm = 4;
    static int ctg_mst_cnt = 10;
    static String[] ctg_mst_ary = new String[ctg_mst_tbl_col_nm];
    /**
     * Static, so it is shared by all instances; saveData_ctg_mst overwrites it with the id it
     * parsed on each call.
     */
    static int ctgid = 0;

    /**
     * ctg_rt rows have three columns (ctgid, niid, file_nm); ctg_rt_ary_cnt sets the ten-row size
     * of the arrays filled by sel_file_ctg and chk_ctg_rt_tid.
     */
    static int ctg_rt_tbl_col_nm = 3;
    static int ctg_rt_ary_cnt = 10;
    static String[][] ctg_rt_ary = new String[ctg_rt_ary_cnt][ctg_rt_tbl_col_nm];

    static int task_timer_tbl_limit;
    static int task_timer_tbl_col_nm = 14;

    /**
     * Supplies the extension check on saved file names, the category name trim and the widget
     * refresh.
     */
    common commonUtil = new common();

    //DB名
    private static final String DATABASE_NAME = "note_01_db.db";
    //DBバージョン
    private static final int DATABASE_VERSION = 4;
    // テーブルの作成
    private static final String SQL_CREATE_CTG_MST =
            "CREATE TABLE ctg_mst (ctgid INTEGER PRIMARY KEY,status INTEGER,sort INTEGER,ctg_nm TEXT )";

    private static final String SQL_CREATE_CTG_RT =
            "CREATE TABLE ctg_rt (ctgid INTEGER,niid INTEGER,file_nm TEXT )";

    private static final String SQL_CREATE_NOTE_INFO =
            "CREATE TABLE note_info (niid INTEGER PRIMARY KEY,udate DATE,rgdate DATE,aldate DATE,status INTEGER,fusen_flg INTEGER,remind_flg INTEGER,task_flg INTEGER,color TEXT,file_nm TEXT,data TEXT,secret TEXT,importance TEXT,set_note_icon TEXT,set_note_emoji TEXT )";

    Context context;

    /**
     * コンストラクタ
     */
    DatabaseHelper(Context c) {
        // SQLiteOpenHelper opens note_01_db.db at version 4 and calls onCreate only when that file
        // has no schema yet; onUpgrade leaves existing tables as they are.
        super(c, DATABASE_NAME, null, DATABASE_VERSION);

        // Kept for resource strings (default and "all" category names), the widget refresh and the
        // notification helper.
        context = c;
    }
    /**
     * DBが作成されていない場合のみよばれるメソッド。
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        String table_name = "note_info";
        // Counts sqlite_master entries of type table with this name, so the single result is "0"
        // or "1".
        String sql = "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='" + table_name + "';";
        Cursor del_cursor = db.rawQuery(sql, null);
        del_cursor.moveToFirst();
        String result = del_cursor.getString(0);
        del_cursor.close();
        if (result != null && !result.equals("")) {
            //テーブルが存在しない場合
            if (Integer.parseInt(result) == 0) {
                //DB作成
                db.execSQL(SQL_CREATE_NOTE_INFO);
                // After creating one table the method calls itself to check the rest. On an empty
                // database: note_info is created, the nested call creates ctg_mst, its nested call
                // creates ctg_rt, and the innermost call finds all three present. Unwinding,
                // set_fs_ctg runs three times, first after ctg_rt exists, and because it clears
                // ctg_mst before inserting, ctg_mst ends with just the four default categories.
                onCreate(db);
                //カテゴリの初期化
                set_fs_ctg(context,db);
            }
        }
        // Same existence check for the category master; set_fs_ctg needs this table to exist
        // before its delete and inserts.
        table_name = "ctg_mst";
        sql = "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='" + table_name + "';";
        del_cursor = db.rawQuery(sql, null);
        del_cursor.moveToFirst();
        result = del_cursor.getString(0);
        del_cursor.close();
        if (result != null && !result.equals("")) {
            //テーブルが存在しない場合
            if (Integer.parseInt(result) == 0) {
                //DB作成
                db.execSQL(SQL_CREATE_CTG_MST);
                onCreate(db);
                //カテゴリの初期化
                set_fs_ctg(context,db);
            }
        }
        // Same check for the link table, the last of the three.
        table_name = "ctg_rt";
        sql = "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='" + table_name + "';";
        del_cursor = db.rawQuery(sql, null);
        del_cursor.moveToFirst();
        result = del_cursor.getString(0);
        del_cursor.close();
        if (result != null && !result.equals("")) {
            //テーブルが存在しない場合
            if (Integer.parseInt(result) == 0) {
                //DB作成
                db.execSQL(SQL_CREATE_CTG_RT);
                onCreate(db);
                //カテゴリの初期化
                set_fs_ctg(context,db);
            }
        }
    }
    /**
     * DBのバージョンが異なる場合に呼ばれる（処理なし）
     */
    @Override
    public void onUpgrade(SQLiteDatabase db,
                          int oldVersion, int newVersion) {

    }


    //抽出リクエストのcursor
    public Cursor wg_readData_cursor(int mode) {
        // Base filter: live notes (status 0) that are not sticky notes.
        String db_where = "";
        String order_by_str = "";
        db_where = " status = 0 and fusen_flg = '0' ";
        // Mode 0 adds newest-alarm-first order; mode 1 keeps only notes whose aldate string starts
        // with today's yyyy/MM/dd; mode 2 keeps the base filter unordered; any other mode drops
        // both filter and order and returns every row.
        if (mode == 0) {
            //最新順
            order_by_str = " aldate DESC";
        } else if (mode == 1) {
            //本日のリマインダ
            db_where = " status = 0 and fusen_flg = 0 and aldate LIKE '" + new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis())) + "%'";
        } else if (mode != 2) {
            //条件なしで全件取得
            db_where = "";
            order_by_str = "";
        }
        SQLiteDatabase db = getReadableDatabase();

        final String[] columns = new String[]{
                "niid",
                "udate",
                "rgdate",
                "aldate",
                "status",
                "fusen_flg",
                "remind_flg",
                "task_flg",
                "color",
                "file_nm",
                "data",
                "secret",
                "importance",
                "set_note_icon",
                "set_note_emoji"
        };
        Cursor cursor = db.query(
                "note_info", //テーブル
                columns, //取得するカラムはすべて
                db_where,
                null,
                null,
                null,
                order_by_str
        );
        // The cursor is returned already positioned on its first row, so the caller reads row one
        // before calling moveToNext.
        cursor.moveToFirst();
        db.close();

        return cursor;

    }

    //デフォルトカテゴリの登録
    public int set_fs_ctg(Context context,SQLiteDatabase db){
        // Always returns 0.
        int return_code = 0;

        // Ten rows are allocated but only the first four are filled; the rest stay null and are
        // skipped by the loop below.
        String[][] fs_ctg_data = new String[10][ctg_mst_tbl_col_nm];

        fs_ctg_data[0][0] = "0";
        fs_ctg_data[0][1] = "0";
        fs_ctg_data[0][2] = "1";
        fs_ctg_data[0][3] = context.getString(R.string.ctg_nm_fs01);

        fs_ctg_data[1][0] = "0";
        fs_ctg_data[1][1] = "0";
        fs_ctg_data[1][2] = "2";
        fs_ctg_data[1][3] = context.getString(R.string.ctg_nm_fs02);

        fs_ctg_data[2][0] = "0";
        fs_ctg_data[2][1] = "0";
        fs_ctg_data[2][2] = "3";
        fs_ctg_data[2][3] = context.getString(R.string.ctg_nm_fs03);

        fs_ctg_data[3][0] = "0";
        fs_ctg_data[3][1] = "0";
        fs_ctg_data[3][2] = "4";
        fs_ctg_data[3][3] = context.getString(R.string.ctg_nm_fs04);

        // Clears every category first, so repeated calls leave exactly the four defaults rather
        // than duplicates.
        String sql = "delete from ctg_mst ;";
        db.execSQL(sql);
        for (int i = 0; i < fs_ctg_data.length; i++) {
            // Slot 0 only marks a row as filled; it is not inserted, so SQLite assigns ctgid as
            // the INTEGER PRIMARY KEY.
            if(fs_ctg_data[i][0] != null && !fs_ctg_data[i][0].equals("")) {
                ContentValues values = new ContentValues();
                values.put("status",fs_ctg_data[i][1]);
                values.put("sort",fs_ctg_data[i][2]);
                values.put("ctg_nm",fs_ctg_data[i][3]);
                db.insert("ctg_mst",null , values);
            }
        }
        return return_code;
    }



    /**
     * Builds a new note array with defaults: niid "0" (meaning not yet saved), all three dates set
     * to the current time from common.getNowDate, status 0, fusen_flg 1, importance 3 and empty
     * strings for file name, body, secret, icon and emoji.
     */
    public String[] get_note_info_data_tmpl() {
        String[] param_ary = new String[task_tbl_col_nm];
        param_ary[0] = "0";// ：niid
        param_ary[1] = common.getNowDate();// ：udate
        param_ary[2] = common.getNowDate();// ：rgdate
        param_ary[3] = common.getNowDate();// ：aldate
        param_ary[4] = "0";// ：status
        param_ary[5] = "1";// ：fusen_flg
        param_ary[6] = "0";// ：remind_flg
        param_ary[7] = "0";// ：task_flg
        param_ary[8] = "0";// ：color
        param_ary[9] = "";// ：file_nm
        param_ary[10] = "";// ：data
        param_ary[11] = "";// ：secret
        param_ary[12] = "3";// ：importance
        param_ary[13] = "";// ：set_note_icon
        param_ary[14] = "";// ：set_note_emoji
        return param_ary;
    }


    public int saveData_note_info(Context context,int mode,String[] task_data) {
        int return_code = 0;

        readData_note_info(0,0);
        //niidが指定されている場合は更新とみなす
        int pre_data_flg = 0;//新規の場合は０
        // A null niid is treated as "0", meaning a new note.
        String pre_niid = task_data[0];
        if(pre_niid == null){
            pre_niid = "0";
        }
        int wk_pre_niid = 0;
        if(!pre_niid.equals("0")){
            wk_pre_niid = Integer.parseInt(pre_niid);
        }
        // Any positive niid marks the call as an update of an existing row.
        if(wk_pre_niid > 0){
            pre_data_flg = 1;
        }
        // A note whose file name is already stored is also treated as existing: its niid replaces
        // slot 0 of the caller's array. Example: slot 0 "0", file "a.txt" stored with niid 7 gives
        // pre_data_flg 1, slot 0 "7", and the update branch writes niid 7 and returns 7.
        if(task_data[9] != null && !task_data[9].equals("")) {
            //ファイル名をキーにREADINGを行う
            String[] note_info_data_ary = sel_note_info_data(0, task_data[9]);
            if (note_info_data_ary[0] != null && !note_info_data_ary[0].equals("") && !note_info_data_ary[0].equals("0")) {
                pre_data_flg = 1;
                task_data[0] = note_info_data_ary[0];
            }
        }
        //////////////////////////////////////////////////////
        //新規追加
        if(pre_data_flg == 0 && mode == 0) {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            // File name and body are stored with quotes doubled; readData_note_info and
            // sel_note_info_data reverse this with db_char_escape_2.
            String field_001 = db_char_escape( task_data[9]);
            String field_002 = db_char_escape( task_data[10]);
            // The stored file_nm is the escaped name after commonUtil.chk_extension.
            String field_003 = commonUtil.chk_extension(field_001);

            values.put("udate",task_data[1]);
            values.put("rgdate",task_data[2]);
            values.put("aldate",task_data[3]);
            values.put("status",task_data[4]);
            values.put("fusen_flg",task_data[5]);
            values.put("remind_flg",task_data[6]);
            values.put("task_flg",task_data[7]);
            values.put("color",task_data[8]);
            values.put("file_nm",field_003);
            values.put("data",field_002);
            values.put("secret",task_data[11]);
            values.put("importance",task_data[12]);
            values.put("set_note_icon",task_data[13]);
            values.put("set_note_emoji",task_data[14]);
            db.insert("note_info",null ,values);

            //追加したレコードのniidを取得
            Cursor niid_cursor = db.rawQuery("select * from note_info where rowid = last_insert_rowid();",null);
            niid_cursor.moveToFirst();
            for(int i = 0 ; i < niid_cursor.getCount() ; i++) {
                String niid_str = niid_cursor.getString(0);
                if (niid_str != null && !niid_str.equals("")) {
                    return_code = Integer.parseInt(niid_str);
                }
            }
            niid_cursor.close();
            db.close();
        }

        /////////////////////////////////////////////////////
        //更新
        if((pre_data_flg == 1 || mode == 1) &&  task_data[0] != null && !task_data[0].equals("")) {
            int tmp_niid = Integer.parseInt(task_data[0]);
            if( tmp_niid > 0) {
                DatabaseHelper dbHelper = new DatabaseHelper(context);
                SQLiteDatabase db = dbHelper.getWritableDatabase();

                ContentValues values = new ContentValues();
                String field_001 = db_char_escape( task_data[9]);
                String field_002 = db_char_escape( task_data[10]);
                String field_003 = commonUtil.chk_extension(field_001);

                values.put("udate",task_data[1]);
                values.put("rgdate",task_data[2]);
                values.put("aldate",task_data[3]);
                values.put("status",task_data[4]);
                values.put("fusen_flg",task_data[5]);
                values.put("remind_flg",task_data[6]);
                values.put("task_flg",task_data[7]);
                values.put("color",task_data[8]);
                values.put("file_nm",field_003);
                values.put("data",field_002);
                values.put("secret",task_data[11]);
                values.put("importance",task_data[12]);
                values.put("set_note_icon",task_data[13]);
                values.put("set_note_emoji",task_data[14]);
                // Overwrites all columns except niid for that one row.
                db.update("note_info", values, "niid=" + tmp_niid, null);
                db.close();

                return_code = tmp_niid;
            }
        }
        // Runs on every call, whether a row was inserted, updated or neither.
        upd_wg_provider(this.context);
        return return_code;
    }


    public int saveData_ctg_rt(Context context,int mode,String[][] task_data) {
        int return_code = 0;
        // The first row supplies the niid and file name that identify the note; every row is
        // expected to be a non-null array of ctgid, niid and file name.
        if (task_data[0] != null && !task_data[0].equals("")){
            int niid = 0;
            if(task_data[0][1] != null && !task_data[0][1].equals("")){
                niid = Integer.parseInt(task_data[0][1]);
            }
            String file_nm = task_data[0][2];
            // Needs a file name or a positive niid; otherwise nothing is deleted or written and 0
            // is returned.
            if((file_nm != null && !file_nm.equals("")) || niid > 0){
                //既存の関連を削除してから登録し直す
                del_ctg_rt(file_nm,niid);
                DatabaseHelper dbHelper = new DatabaseHelper(context);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                for (int it = 0; it < task_data.length; it++) {
                    String wk_ctgid = task_data[it][0];
                    String wk_niid = task_data[it][1];
                    String wk_file_nm = task_data[it][2];

                    ContentValues values = new ContentValues();
                    // Stored file name has quotes doubled once, the same form note_info uses.
                    String wk_file_nm_esc = db_char_escape(wk_file_nm);

                    values.put("ctgid",wk_ctgid);
                    values.put("niid",wk_niid);
                    values.put("file_nm",wk_file_nm_esc);
                    db.insert("ctg_rt",null ,values);
                    // Returns 1 once any link row is inserted.
                    return_code = 1;
                }
                db.close();
            }
        }
        return return_code;
    }

    //DB(データ一括読込)
    public String[][] readData_note_info(int sort,int ctgid) {

        String db_where = "";
        String order_by_str = "";

        String selections = "";

        // Selects the 15 note_info columns in table order so cursor index i maps to array slot i;
        // DISTINCT drops repeats the category join could produce.
        selections  = selections + "select DISTINCT TK.niid, TK.udate, TK.rgdate, TK.aldate, TK.status, TK.fusen_flg, TK.remind_flg, TK.task_flg, TK.color, TK.file_nm, TK.data, TK.secret , TK.importance , TK.set_note_icon , TK.set_note_emoji ";
        selections = selections + " from note_info TK ";
        // Without a category, all live (status 0) notes qualify.
        db_where = " WHERE  TK.niid = TK.niid and status = 0  ";

        // With a category, notes are joined to ctg_rt by file name rather than niid and filtered
        // to that ctgid below.
        if(ctgid > 0){
            selections = selections + " , ctg_rt CR ";
            db_where = " WHERE  TK.file_nm = CR.file_nm and TK.status = 0  ";
        }

        // sort 0 orders by newest aldate, 1 by importance descending, 2 keeps reminders with
        // aldate not before the current time string, 3 only sticky notes, 4 only tasks; other
        // values add no filter or order.
        if (sort == 0) {
            //最新順
            order_by_str = " ORDER BY TK.aldate DESC ";
        } else if (sort == 1) {
            //重要度の高い順
            order_by_str = " ORDER BY TK.importance DESC ";
        } else if (sort == 2) {
            //現在以降のリマインダ
            db_where = db_where + "and TK.remind_flg=1 and TK.aldate >= '" + common.getNowDate() + "' ";
            order_by_str = " order by TK.aldate DESC ";
        } else if (sort == 3) {
            //フセンの取得
            db_where = db_where + " and TK.fusen_flg=1 ";
        } else if (sort == 4) {
            //タスクの取得
            db_where = db_where + " and TK.task_flg=1 ";
        }
        if(ctgid > 0){
            db_where = db_where + "and CR.ctgid = " + ctgid ;
        }

        selections = selections + db_where + order_by_str;
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery(selections, null);
        cursor.moveToFirst();
        // Sized to the row count, so an empty result gives a zero-length array.
        String[][] note_info_data = new String[cursor.getCount()][task_tbl_col_nm];

        int ii = 0;
        for (int i = 0; i < cursor.getCount(); i++) {
            note_info_data[ii][0] = cursor.getString(0);
            note_info_data[ii][1] = cursor.getString(1);
            note_info_data[ii][2] = cursor.getString(2);
            note_info_data[ii][3] = cursor.getString(3);
            note_info_data[ii][4] = cursor.getString(4);
            note_info_data[ii][5] = cursor.getString(5);
            note_info_data[ii][6] = cursor.getString(6);
            note_info_data[ii][7] = cursor.getString(7);
            note_info_data[ii][8] = cursor.getString(8);
            note_info_data[ii][9] = cursor.getString(9);
            note_info_data[ii][10] = cursor.getString(10);
            note_info_data[ii][11] = cursor.getString(11);

            note_info_data[ii][12] = cursor.getString(12);
            note_info_data[ii][13] = cursor.getString(13);
            note_info_data[ii][14] = cursor.getString(14);

            //ファイル名を取得
            note_info_data[ii][9] = db_char_escape_2( note_info_data[ii][9]);
            //メモのデータ本文を取得
            note_info_data[ii][10] = db_char_escape_2( note_info_data[ii][10]);

            ii =  ii + 1;
            cursor.moveToNext();
        }
        cursor.close();
        db.close();

        return note_info_data;
    }

    //ファイル名からniidを取得する
    public int get_niid(String file_nm,int stts){
        int return_code = 0;
        if(file_nm != null && !file_nm.equals("")){
            SQLiteDatabase db = getReadableDatabase();
            // Escaping twice matches the stored form inside the SQL literal: file it's is stored
            // as it''s, and the literal 'it''''s' reads back as it''s.
            String tmp_file_nm = db_char_escape(file_nm);
            tmp_file_nm = db_char_escape(tmp_file_nm);
            tmp_file_nm = "'" + tmp_file_nm + "' ";
            Cursor cursor = db.rawQuery(" select niid from note_info "
                    + " where file_nm = " + tmp_file_nm + " and status = " + stts + " " +" LIMIT 1 ;",null);
            cursor.moveToFirst();
            for(int i = 0 ; i < cursor.getCount() ; i++) {
                return_code = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();
            db.close();
        }
        return return_code;

    }


    //DB（指定したID、ファイル名による抽出の場合はコチラ）
    public String[] sel_note_info_data(int niid,String file_nm) {
        // All 15 slots stay null when neither key is given or no row matches, so callers test slot
        // 0.
        String[] param_arry = new String[task_tbl_col_nm];
        String db_where = "";
        boolean readng_flg = false;
        // A positive niid takes priority over the file name.
        if(niid > 0){
            db_where = " where niid = " + niid;
            readng_flg = true;
        }else if(file_nm != null && !file_nm.equals("")){
            String tmp_file_nm = db_char_escape(file_nm);
            // Double escape so the literal matches the once-escaped stored name, as in get_niid.
            tmp_file_nm = db_char_escape(tmp_file_nm);
            db_where = " where file_nm = '" + tmp_file_nm + "' " ;
            readng_flg = true;
        }
        if(readng_flg) {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor_max = db.rawQuery(" select niid, udate, rgdate, aldate, status, fusen_flg, remind_flg, task_flg, color, file_nm, data, secret, importance, set_note_icon, set_note_emoji from note_info " + db_where + " LIMIT 1 ;",null);
            cursor_max.moveToFirst();
            for (int i = 0; i < cursor_max.getCount(); i++) {
                // A failed read of niid is recorded as null, which ends the loop below.
                try{
                    param_arry[0] = cursor_max.getString(0);
                }catch (CursorIndexOutOfBoundsException cioobe) {
                    param_arry[0] = null;
                }catch (IllegalStateException ise) {
                    param_arry[0] = null;
                }
                if(param_arry[0] != null) {
                    param_arry[1] = cursor_max.getString(1);
                    param_arry[2] = cursor_max.getString(2);
                    param_arry[3] = cursor_max.getString(3);
                    param_arry[4] = cursor_max.getString(4);
                    param_arry[5] = cursor_max.getString(5);
                    param_arry[6] = cursor_max.getString(6);
                    param_arry[7] = cursor_max.getString(7);
                    param_arry[8] = cursor_max.getString(8);
                    param_arry[9] = cursor_max.getString(9);
                    param_arry[10] = cursor_max.getString(10);
                    param_arry[11] = cursor_max.getString(11);
                    param_arry[12] = cursor_max.getString(12);
                    param_arry[13] = cursor_max.getString(13);
                    param_arry[14] = cursor_max.getString(14);
                    // Undo the stored quote doubling for the file name.
                    param_arry[9] = db_char_escape_2(param_arry[9]);
                    //メモのデータ本文を取得
                    param_arry[10] = db_char_escape_2(param_arry[10]);

                    cursor_max.moveToNext();
                }else{
                    // Setting i to the count ends the loop when no niid was read.
                    i = cursor_max.getCount();
                }
            }
            cursor_max.close();
            db.close();
        }
        return param_arry;
    }



    //メモのステータスを更新する。（例：ゴミ箱へ移動するなど）
    public int upd_note_info_status(Context context,int niid,String file_nm,int status){
        int retrun_code = 0;
        // A file name is required even when niid is given; without one nothing changes and 0 is
        // returned.
        if(file_nm != null && !file_nm.equals("")){

            // Rows to change are found by their current status: moving a note to any status other
            // than 0 (for example -1) picks rows at status 0, while restoring to 0 picks rows at
            // -1.
            int chk_stts = 0;
            if(status == 0){
                //ステータス「-1」のレコードを取得
                chk_stts = -1;
            }
            SQLiteDatabase db = getReadableDatabase();
            String db_where = "";
            // A nonzero niid selects that row whatever its current status and ignores the file
            // name.
            if(niid != 0){
                db_where = " select niid from note_info "
                        + " where niid = '" + niid + "' ;" ;
            }else {
                String tmp_file_nm = db_char_escape(file_nm);
                tmp_file_nm = db_char_escape(tmp_file_nm);
                db_where = " select niid from note_info "
                        + " where status = " + chk_stts + " and file_nm = '" + tmp_file_nm + "' ;" ;
            }
            Cursor cursor = db.rawQuery(db_where,null);
            cursor.moveToFirst();

            // A second, writable helper does the updates while the read cursor stays open.
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db_w = dbHelper.getWritableDatabase();
            // Every matching row gets the new status; the return is 1 if any row was updated, else
            // 0.
            for(int i = 0 ; i < cursor.getCount() ; i++) {
                String niid_str = cursor.getString(0);
                int tmp_niid = Integer.parseInt(niid_str);

                cursor.moveToNext();
                ContentValues values = new ContentValues();
                values.put("status",status);
                db_w.update("note_info",values,"niid=" + tmp_niid,null);

                retrun_code = 1;
            }

            // Widget refresh runs even when no row matched.
            upd_wg_provider(this.context);

            cursor.close();
            db.close();
            db_w.close();
        }
        return retrun_code;
    }

    public int del_grbg_note_info(String file_nm){
        int return_code = 0;
        if(file_nm != null && !file_nm.equals("")){

            //登録された中身を取得
            String[] note_info_data_tmp = sel_note_info_data(0,file_nm);
            if(note_info_data_tmp[0] != null && !note_info_data_tmp[0].equals("")){
                if(note_info_data_tmp[7] != null && !note_info_data_tmp[7].equals("")){
                    // For a task (task_flg "1") the notification registered under the note's niid
                    // is removed before the row goes.
                    if(note_info_data_tmp[7].equals("1")) {
                        //タスクの場合は、通知登録を消す。
                        new NotificationHelper_pin(context).del_Notification(Integer.parseInt(note_info_data_tmp[0]));
                    }
                }
            }

            // Deletes only trashed rows (status -1) with this file name; the return is always 0.
            String db_where = " delete from note_info where file_nm = '" + db_char_escape(db_char_escape(file_nm)) + "' and status = -1 ;";
            SQLiteDatabase db = getReadableDatabase();
            db.execSQL(db_where);
            db.close();
        }
        return return_code;
    }

    public String[][] sel_file_ctg(String file_nm,int niid){
        // Fixed at ten rows of four category columns; rows past the matches stay null.
        String[][] return_ary = new String[ctg_rt_ary_cnt][ctg_mst_tbl_col_nm];
        boolean read_stts = false;
        String db_where = "";
        if((file_nm != null && !file_nm.equals("")) || niid > 0){
            read_stts = true;
        }
        if(read_stts) {
            SQLiteDatabase db = getReadableDatabase();
            db_where = "";
            if(file_nm != null && !file_nm.equals("")){
                db_where = "SELECT DISTINCT CM.ctgid , CM.status , CM.sort , CM.ctg_nm\n" +
                        "FROM ctg_mst CM , ctg_rt CR \n" +
                        "WHERE CM.ctgid = CR.ctgid\n" +
                        "AND CR.file_nm = '" + db_char_escape(db_char_escape(file_nm)) + "';";
            }
            // When a positive niid is given its query replaces the file-name query, so niid takes
            // priority.
            if(niid > 0){
                db_where = "SELECT DISTINCT CM.ctgid , CM.status , CM.sort , CM.ctg_nm\n" +
                        "FROM ctg_mst CM , ctg_rt CR \n" +
                        "WHERE CM.ctgid = CR.ctgid\n" +
                        "AND CR.niid = " + niid + ";";
            }
            Cursor cursor = db.rawQuery(db_where, null);
            cursor.moveToFirst();
            // Row i of the array takes the i-th joined category: ctgid, status, sort and name.
            for(int i = 0 ; i < cursor.getCount() ; i++) {
                return_ary[i][0] = cursor.getString(0);
                return_ary[i][1] = cursor.getString(1);
                return_ary[i][2] = cursor.getString(2);
                return_ary[i][3] = cursor.getString(3);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
        }
        return return_ary;
    }

    public String[][] readData_ctg_mst(int sort) {

        String order_by_str = "";
        // Returns every category row with no filter and no ordering.
        String[][] ctg_mst_data = get_ctg_mst_data(
                "", "", "", "", order_by_str
        );
        return ctg_mst_data;
    }

    public int chk_ctg_rt_tid(String file_nm) {
        // Holds up to ten link rows for the file name.
        String[][] ctg_rt_data = new String[ctg_rt_ary_cnt][ctg_rt_tbl_col_nm];
        int return_niid = 0;
        boolean readng_flg = false;
        SQLiteDatabase db = getReadableDatabase();
        if(file_nm != null && !file_nm.equals("")){
            readng_flg = true;
            String selections = "SELECT ctgid , niid , file_nm\n" +
                    "FROM ctg_rt \n" +
                    "WHERE file_nm = '" + db_char_escape(db_char_escape(file_nm)) + "';";
            Cursor cursor = db.rawQuery(selections, null);
            cursor.moveToFirst();
            for(int i = 0 ; i < cursor.getCount() ; i++) {
                ctg_rt_data[i][0] = cursor.getString(0);
                ctg_rt_data[i][1] = cursor.getString(1);
                ctg_rt_data[i][2] = cursor.getString(2);
                cursor.moveToNext();
            }
            cursor.close();
        }
        // Scans the link rows and stops at the first positive niid; 0 is returned when the name is
        // empty or no row carries a niid.
        if(readng_flg){
            for(int i = 0 ; i < ctg_rt_data.length; i++) {
                if(ctg_rt_data[i][1] != null && !ctg_rt_data[i][1].equals("")){
                    return_niid = Integer.parseInt(ctg_rt_data[i][1]);
                    if(return_niid > 0){
                        i = ctg_rt_data.length;
                    }
                }
            }
        }
        db.close();
        return return_niid;
    }


    //カテゴリIDからカテゴリ名を取得
    public String get_ctg_nm(int ctg_id){
        String retrun_ctg_nm = "";
        String[][] ctg_mst_data = get_ctg_mst_data(
                "", "", "", "", ""
        );

        // A positive id is looked up in ctg_mst; 0 or less returns the "all categories" label from
        // resources.
        if(ctg_id > 0) {
            for (int i = 0; i < ctg_mst_data.length; i++) {
                int CTG_ID_int = Integer.parseInt(ctg_mst_data[i][0]);
                if (CTG_ID_int > 0) {
                    if (CTG_ID_int == ctg_id) {
                        retrun_ctg_nm = ctg_mst_data[i][3];
                        // Setting i to the length stops at the first match; an unknown id returns
                        // an empty string.
                        i = ctg_mst_data.length;
                    }
                }
            }
        }else{
            retrun_ctg_nm = context.getString(R.string.ctg_nm_all);
        }
        return retrun_ctg_nm;
    }


    //カテゴリの削除
    public void del_ctg_mst(String ctg_id){
        if(ctg_id != null && !ctg_id.equals("")){
            // Bound parameters here, so no quote escaping is needed.
            String db_where = " delete from ctg_mst where ctgid = ?;" ;
            SQLiteDatabase db = getReadableDatabase();
            db.execSQL(db_where, new Object[]{ctg_id});
            // Also removes every link to the deleted category so no note points at it.
            String db_where_2 = " delete from ctg_rt where ctgid = ?;" ;
            SQLiteDatabase db_2 = getReadableDatabase();
            db_2.execSQL(db_where_2, new Object[]{ctg_id});
            db.close();
            db_2.close();
        }
    }

    /**
     * Doubles each single quote; null becomes an empty string. Example: it's becomes it''s.
     */
    public String db_char_escape(String target_char){
        String return_char;
        return_char = "";
        if(target_char != null){
        }else {
            target_char = "";
        }
        if(target_char != null && !target_char.equals("")) {
            return_char = target_char.replace("'", "''");
        }else {
            return_char = target_char;
        }
        return return_char;
    }

    /**
     * Reverses db_char_escape by turning each pair of quotes back into one; null becomes an empty
     * string. Example: it''s becomes it's.
     */
    public String db_char_escape_2(String target_char){
        String return_char;
        return_char = "";
        if(target_char != null){
        }else {
            target_char = "";
        }
        if(target_char != null && !target_char.equals("")) {
            return_char = target_char.replace("''", "'");
        }else {
            return_char = target_char;
        }
        return return_char;
    }

    //selectionとorderByのみ使用する
    public String[][] get_ctg_mst_data(
            String selection ,
            String selectionArgs ,
            String groupBy ,
            String having ,
            String orderBy
    ){
        SQLiteDatabase db = getReadableDatabase();
        // Only selection and orderBy reach the query; empty strings add no WHERE or ORDER BY
        // clause, which is how callers ask for all rows.
        Cursor cursor = db.query(
                "ctg_mst",
                new String[]{"ctgid", "status", "sort", "ctg_nm"},
                selection,
                null,
                null,
                null,
                orderBy
        );
        cursor.moveToFirst();
        // One 4-column row per category; an empty table gives a zero-length array.
        String[][] ctg_mst = new String[cursor.getCount()][ctg_mst_tbl_col_nm];

        int ii = 0;
        for (int i = 0; i < cursor.getCount(); i++) {
            ctg_mst[ii][0] = cursor.getString(0);
            ctg_mst[ii][1] = cursor.getString(1);
            ctg_mst[ii][2] = cursor.getString(2);
            ctg_mst[ii][3] = cursor.getString(3);

            ii =  ii + 1;
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return ctg_mst;
    }

    //DB
    public int saveData_ctg_mst(Context context,int mode,String[] task_data) {
        int return_code = 0;

        ctgid = 0;

        // A null id counts as 0, meaning a new category.
        if(task_data[0] != null){
            ctgid = Integer.parseInt(task_data[0]);
        }

        boolean upd_stts = false;
        if(ctgid > 0){
            upd_stts = true;
        }
        // With no positive id and mode 0 a new category is inserted, SQLite assigns its ctgid, and
        // 1 is returned.
        if(!upd_stts && mode == 0) {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            String field_002 ;
            if(task_data != null && task_data[3] != null){
                // The category name is passed through commonUtil.chr_trim before it is stored.
                task_data[3] = commonUtil.chr_trim(task_data[3]);
            }
            field_002 = task_data[3];

            values.put("status",task_data[1]);
            values.put("sort",task_data[2]);
            values.put("ctg_nm",field_002);
            db.insert("ctg_mst",null ,values);

            db.close();

            return_code = 1;
        }else{
            // Update path: the id is parsed again and only a positive id updates a row; the return
            // is 2 here even when no row was written.
            ctgid = Integer.parseInt(task_data[0]);
            /////////////////////////////////////////////////////////////////
            if(ctgid > 0){
                DatabaseHelper dbHelper = new DatabaseHelper(context);
                SQLiteDatabase db = dbHelper.getWritableDatabase();

                ContentValues values = new ContentValues();
                String field_002 ;
                if(task_data != null && task_data[3] != null){
                    task_data[3] = commonUtil.chr_trim(task_data[3]);
                }
                field_002 = task_data[3];

                values.put("status",task_data[1]);
                values.put("sort",task_data[2]);
                values.put("ctg_nm",field_002);
                db.update("ctg_mst", values, "ctgid=" + ctgid, null);
                db.close();
            }
            return_code = 2;
        }
        return return_code;
    }

    public void del_ctg_rt(String file_nm,int niid){

        // Deletes links by file name and, separately, by niid, so both run when both are given.
        if(file_nm != null && !file_nm.equals("")){
            // Double escape so the literal matches the once-escaped file name stored by
            // saveData_ctg_rt.
            String db_where = " delete from ctg_rt where file_nm = '" + db_char_escape(db_char_escape(file_nm)) + "';";
            SQLiteDatabase db = getReadableDatabase();
            db.execSQL(db_where);
            db.close();
        }
        if(niid > 0){
            String db_where = " delete from ctg_rt where niid = " + niid + ";" ;
            SQLiteDatabase db = getReadableDatabase();
            db.execSQL(db_where);
            db.close();
        }
    }

    //カテゴリ名からカテゴリIDを取得
    public int get_ctgid(String ctg_nm){
        int return_ctgid = 0;

        String[][] ctg_mst_data = get_ctg_mst_data(
                "", "", "", "", ""
        );

        // Exact, case-sensitive match on the name; the first match wins and 0 is returned for null
        // or no match.
        if(ctg_nm != null) {
            for (int i = 0; i < ctg_mst_data.length; i++) {
                String ctg_nm_tmp = ctg_mst_data[i][3];
                if (ctg_nm_tmp != null) {
                    if (ctg_nm.equals(ctg_nm_tmp)) {
                        return_ctgid = Integer.parseInt(ctg_mst_data[i][0]);
                        i = ctg_mst_data.length;
                    }
                }
            }
        }
        return return_ctgid;
    }
    /**
     * Asks commonUtil to refresh the widget provider; always returns 0.
     */
    public int upd_wg_provider(Context context){
        int return_code = 0;
        commonUtil.call_wg_Provider(context);
        return return_code;
    }

    ////////////////////////////////////////////////////////////////////
    //テーブルが更新されていないかチェック
    public int data_update_check(String[] pre_ary,String[] new_ary){
        // Returns -1 when either array is null or the lengths differ, 1 when any pair of non-null
        // entries differs, else 0; pairs with a null side are skipped. Example: {"1","a"} against
        // {"1","b"} gives 1, {"1",null} against {"1","x"} gives 0.
        int rc = -1;
        if(pre_ary != null && new_ary != null){
            rc = pre_ary.length;
            if(rc != new_ary.length){
                rc = -1;
            }else {
                rc = 0;
                for (int i = 0; i < pre_ary.length; i++) {
                    if (pre_ary[i] != null && new_ary[i] != null) {
                        if (!pre_ary[i].equals(new_ary[i])) {
                            rc = 1;
                        }
                    }
                }
            }
        }
        return rc;
    }


}
