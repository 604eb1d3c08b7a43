/*
 * Keeps the current tab number as a string, written and read through common.file_pref_save and
 * common.file_pref_open under one fixed name. Reading falls back to "0" whenever the stored value
 * is not a number, including when nothing has been saved yet.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.content.Context;

/**
 * アプリ共通の項目（現在のタブ番号）を保存する
 */
public class common_item {

    //タブ番号の保存先（シェアードプリファレンス）
    static final String TAB_NO_FILE = "common_item_tab_no_pre.csv";

    //項目を初期化する( mode 0:すべて )
    public void clear_common_item( Context context, int mode ){
        // Mode 0 resets the tab number to "0"; any other mode changes nothing.
        if ( mode == 0 ) {
            set_tab_no( context, "0" );
        }
    }

    //現在のタブ番号を取得する( 未保存の時は "0" )
    public String get_tab_no( Context context ){
        String tab_no = common.file_pref_open( context, TAB_NO_FILE );
        // Example: a stored "2" is returned as it is, while "" or "abc" gives "0".
        if ( ! common.isNumber( tab_no ) ) tab_no = "0";
        return( tab_no );
    }

    //現在のタブ番号を保存する
    public void set_tab_no( Context context, String tab_no ){
        common.file_pref_save( context, TAB_NO_FILE, tab_no );
    }

}
