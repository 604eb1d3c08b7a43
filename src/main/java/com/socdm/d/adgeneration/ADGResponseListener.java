/*
 * Handles the HTTP result of an ad request for its ADG view. On failure it clears the schedule id,
 * drops t and reports COMMUNICATION_ERROR through f.onFailedToReceiveAd. On success it parses the
 * JSON body into a new ADGResponse held in t, clears the schedule id if shouldClearScheduleId says
 * so, and continues with f().
 */
package com.socdm.d.adgeneration;

import com.socdm.d.adgeneration.utils.AsyncTaskListener;
import com.socdm.d.adgeneration.utils.JsonUtils;
import com.socdm.d.adgeneration.utils.LogUtils;

class ADGResponseListener implements AsyncTaskListener<String> {
    final ADG adView;
    
    ADGResponseListener(ADG self) {
        adView = self;
    }

    @Override
    public void onError(Exception e) {
        LogUtils.d("HTTP request failed.");
        adView.c.clearScheduleId();
        e.printStackTrace();
        this.adView.t = null;
        adView.f.onFailedToReceiveAd(ADGConsts.ADGErrorCode.COMMUNICATION_ERROR);
    }

    @Override
    public void onSuccess(final String response) {
        LogUtils.d("HTTP request succeeded.");
        try {
            this.adView.t = new ADGResponse(JsonUtils.fromJson(response));

            // Remove the stored schedule_id
            if (this.adView.c.shouldClearScheduleId(this.adView.t)) {
                this.adView.c.clearScheduleId();
            }

            this.adView.f();
        } catch (NullPointerException e) {
            LogUtils.w("adView has already been released.");
        }
    }
}
