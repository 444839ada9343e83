/*
 * Builds the small JSON objects passed to callbacks.
 */
package com.brivovex.sdk.union.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FuncUtils {

    /**
     * 回调数据：{"msg": msg}，msg 为空时为 ""。
     */
    public static JSONObject jsonData(String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg", TextUtils.isEmpty(msg) ? "" : msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
