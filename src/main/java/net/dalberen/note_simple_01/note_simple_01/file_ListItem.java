/*
 * Holds the values of one note row for the list adapter: id, date, title, body, rating, colour
 * flag and pin flag, each with a getter and setter. The empty constructor leaves the strings null,
 * the rating at 0, and the colour and pin flags at "0". The full constructor sets every value
 * except the icon.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.graphics.Bitmap;

public class file_ListItem {
    // ノートデータ
    private int niid = 0;
    private String note_date   = null; // 日付
    private Bitmap file_info_icon = null; // アイコン
    private String mTitle = null;
    private String mdata = null;
    /**
     * The adapter treats a negative rating as no rating and hides the bar.
     */
    private float set_note_rate = 0;
    /**
     * The default "0" is non-empty, so the adapter still passes it to set_color.
     */
    private String color_flg = "0";
    /**
     * Only "1" makes the adapter show the pin icon.
     */
    private String pin_flg = "0";

    public file_ListItem() {
    }

    // コンストラクタ (データ入りver)
    public file_ListItem(final int the_niid, final String note_date, final String mTitle, final String mdata, final float set_note_rate, final String color_flg, final String the_pin_flg) {
        this.niid = the_niid;
        this.note_date = note_date;
        this.mTitle = mTitle;
        this.mdata = mdata;
        this.set_note_rate = set_note_rate;
        this.color_flg = color_flg;
        this.pin_flg = the_pin_flg;
    }

    // セッター
    public void set_niid(final int the_niid) { // データ
        this.niid = the_niid;
    }

    public void setmTitle(final String mTitle) { // タイトル
        this.mTitle = mTitle;
    }

    public void setmdata(String data) { // 本文
        this.mdata = data;
    }

    public void set_note_date(final String note_date) { // 日付
        this.note_date = note_date;
    }

    public void set_note_rate(final float the_set_note_rate) { // 評価
        this.set_note_rate = the_set_note_rate;
    }

    public void set_color_flg(final String the_color_flg) { // 色
        this.color_flg = the_color_flg;
    }

    public void set_pin_flg(final String the_pin_flg) { // 固定
        this.pin_flg = the_pin_flg;
    }


    // ゲッター
    public int get_niid() { // データ
        return niid;
    }

    public String getTitle() { // タイトル
        return mTitle;
    }

    public String getdata() { // 本文
        return mdata;
    }

    public String get_note_date() { // 日付
        return note_date;
    }

    public float get_note_rate() { // 評価
        return set_note_rate;
    }

    public String get_color_flg() { // 色
        return color_flg;
    }

    public String get_pin_flg() { // 固定
        return pin_flg;
    }
}
