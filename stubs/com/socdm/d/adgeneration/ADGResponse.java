// Stand-in for Ad Generation SDK's ADGResponse (com.socdm.d.adgeneration, not served): the ad server's parsed response.
package com.socdm.d.adgeneration;

import org.json.JSONObject;

public class ADGResponse {

    final String ad;
    final String scheduleId;

    public ADGResponse(JSONObject json) {
        this.ad = json.optString("ad");
        this.scheduleId = json.isNull("schedule_id") ? null : json.optString("schedule_id");
    }
}
