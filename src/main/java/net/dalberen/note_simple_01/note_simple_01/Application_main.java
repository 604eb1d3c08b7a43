/*
 * Application subclass that keeps two option arrays in memory for the life of the process, each
 * with a setter, a getter and a clear method. Nothing is persisted, so after the process ends the
 * getters return null until the arrays are set again.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Application;
import android.util.Log;

public class Application_main extends Application {

    private final String TAG = "APPLICATION";

    // オプション情報保持用
    private String[] option_ary = null;
    private String[] paid_option_ary = null;

    @Override
    public void onCreate() {
        super.onCreate();

        Log.v(TAG, "--- onCreate() in ---");

    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        Log.v(TAG, "--- onTerminate() in ---");

    }

    // 保存用
    public void set_option_ary(String[] ary) {
        // Stores the caller's array reference rather than a copy, so later changes the caller
        // makes to that array show through the getter.
        option_ary = ary;
    }

    // 取得用
    public String[] get_option_ary() {
        return option_ary;
    }

    // クリア用
    public void clear_option_ary() {
        option_ary = null;
    }

    // 保存用
    public void set_paid_option_ary(String[] ary) {
        paid_option_ary = ary;
    }

    // 取得用
    public String[] get_paid_option_ary() {
        return paid_option_ary;
    }

    // クリア用
    public void clear_paid_option_ary() {
        paid_option_ary = null;
    }

}
