/*
 * Stand-in for ByteDance AppLog's EventUtils (an ad / analytics service, not rebuilt): the
 * predefined register, log_in and purchase events, recorded through AppLogNewUtils.
 */
package com.ss.android.common.lib;

import org.json.JSONException;
import org.json.JSONObject;

public class EventUtils {

    public static void setRegister(String method, boolean isSuccess) {
        send("register", "method", method, "is_success", isSuccess);
    }

    public static void setLogin(String method, boolean isSuccess) {
        send("log_in", "method", method, "is_success", isSuccess);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        send("purchase", "content_type", contentType, "content_name", contentName, "content_id", contentId,
                "content_num", contentNumber, "payment_channel", paymentChannel, "currency", currency,
                "is_success", isSuccess, "currency_amount", currencyAmount);
    }

    private static void send(String event, Object... keysAndValues) {
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                params.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        AppLogNewUtils.onEventV3(event, params);
    }
}
