/*
 * Initializes the Google Mobile Ads SDK on a background thread, then hands the first execute
 * argument back to the listener. The caller sets the listener before execute; onPostExecute runs
 * on the main thread and does nothing when no listener is set.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.MobileAds;

/**
 * Mobile Ads の初期化（バックグランド処理）、完了したら Listener.onSuccess を呼ぶ
 */
public class MobileAdsInitializer_02 extends AsyncTask<Integer, Void, Integer> {

    public interface Listener {
        void onSuccess(int message_code);
    }

    // コンテキスト
    Context context;
    private Listener listener;

    public MobileAdsInitializer_02(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    // バックグランド処理
    @Override
    protected Integer doInBackground(Integer... params) {
        MobileAds.initialize(context);
        // At least one Integer must be passed to execute, or params[0] throws; the value is
        // returned unchanged as the message code.
        return params[0];
    }

    // 初期化完了
    @Override
    protected void onPostExecute(Integer message_code) {
        if (listener != null) {
            listener.onSuccess(message_code);
        }
    }
}
