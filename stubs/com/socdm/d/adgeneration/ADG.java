// Stand-in for Ad Generation SDK's ADG (com.socdm.d.adgeneration, not served): the banner view that requests an ad and shows it.
// Holds only the members ADGReloadRunnable and ADGResponseListener touch. A request delivers a blank ad (an empty JSON response, no network);
// the ad is shown in an ADGNonScrollWebView.
package com.socdm.d.adgeneration;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.FrameLayout;

import com.socdm.d.adgeneration.utils.AsyncTaskListener;

public class ADG extends FrameLayout {

    // リクエストのパラメータ (サーバーが送った schedule_id を持つ)
    static class AdParams {
        String scheduleId;

        void clearScheduleId() {
            scheduleId = null;
        }

        boolean shouldClearScheduleId(ADGResponse response) {
            return response.scheduleId == null;
        }
    }

    interface Listener {
        void onFailedToReceiveAd(ADGConsts.ADGErrorCode code);
    }

    // 広告リクエスト: ネットワークには出ず、空の広告を返す
    static class AdRequestTask extends AsyncTask<Void, Void, String> {
        final AsyncTaskListener<String> listener;

        AdRequestTask(AsyncTaskListener<String> listener) {
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Void... params) {
            return "{}";
        }

        @Override
        protected void onPostExecute(String response) {
            listener.onSuccess(response);
        }
    }

    ADGConsts.ADGMiddleware d = ADGConsts.ADGMiddleware.NONE;
    AsyncTask<?, ?, ?> z;
    AdParams c = new AdParams();
    ADGResponse t;
    Listener f;

    public ADG(Context context) {
        super(context);
    }

    // メディエーションのアダプタはここには無い
    void finishMediation() {
    }

    // 表示中の広告を外す
    void c() {
        removeAllViews();
    }

    // 前のレスポンスを捨てる
    void g() {
        t = null;
    }

    // レスポンス t の広告を表示する
    void f() {
        if (t.scheduleId != null) c.scheduleId = t.scheduleId;
        ADGNonScrollWebView webView = new ADGNonScrollWebView(this, getContext());
        webView.loadDataWithBaseURL(null, t.ad, "text/html", "UTF-8", null);
        addView(webView);
    }

    static void H(ADG adg) {
        adg.z = new AdRequestTask(new ADGResponseListener(adg)).execute();
    }
}
