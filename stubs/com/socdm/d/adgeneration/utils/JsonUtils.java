// Stand-in for Ad Generation SDK's JsonUtils (com.socdm.d.adgeneration.utils, not served): a lenient JSON parse
// (null when the text is not a JSON object).
package com.socdm.d.adgeneration.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static JSONObject fromJson(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
