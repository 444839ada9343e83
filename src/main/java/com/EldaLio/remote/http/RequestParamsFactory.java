/*
 * Each builder starts from the same base map (app key, package name, Unix time in seconds) and
 * adds its request's fields. Values stay as raw objects; conversion to text, key ordering and
 * signing happen later in TransformUtil.getParams. The builders that include user_code read
 * AppConfig.userCode at call time, so they carry "" until a login has set it.
 */
package com.EldaLio.remote.http;

import android.content.Context;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.pay.PayInfo;
import com.EldaLio.utils.SharedPreUtil;

import java.util.HashMap;

/**
 * Builds the parameter maps of the fuse server's requests; TransformUtil.getParams signs them.
 */
public class RequestParamsFactory {

    private static HashMap<String, Object> base(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("app_key", AppConfig.appKey);
        map.put("package_name", context.getPackageName());
        // Seconds, not milliseconds: e.g. 12345678 ms gives 12345. Because it is part of the
        // signed string, the signature changes from one second to the next.
        map.put("time", System.currentTimeMillis() / 1000);
        return map;
    }

    /**
     * 融合登录参数：渠道登录时 token 为 authorize_code，其余为空；YSDK 登录时为 YSDK 登录记录的
     * open_id、access token、pay token 与 pf。
     */
    public static HashMap<String, Object> getFuseLoginParamsData(Context context, String openid, String token, String vkey, String pf) {
        // A null argument is stored as a null value, which the signer turns into an empty string
        // in both the body and the signed text.
        HashMap<String, Object> map = base(context);
        map.put("openid", openid);
        map.put("token", token);
        map.put("vkey", vkey);
        map.put("pf", pf);
        return map;
    }

    /** YSDK 支付确认参数：订单信息加上 FuseSDK.YsdkLoginResultListener 保存的 YSDK 登录凭证。 */
    public static HashMap<String, Object> getYsdkPayParamsData(Context context, PayInfo payInfo) {
        HashMap<String, Object> map = base(context);
        map.put("user_code", AppConfig.userCode);
        map.put("order_id", payInfo.getOrderId());
        // An int in fen, e.g. 600 for six yuan, later written as "600".
        map.put("amount", payInfo.getAmount());
        map.put("zone_id", payInfo.getZoneId());
        map.put("role_id", payInfo.getRoleId());
        // YSDK credentials that were never saved come back as "" from SharedPreUtil.getString, so
        // the request is still sent, just with empty fields.
        map.put("openid", SharedPreUtil.getString(context, "ysdk_open_id"));
        map.put("openkey", SharedPreUtil.getString(context, "ysdk_AccessToken"));
        map.put("pay_token", SharedPreUtil.getString(context, "ysdk_PayToken"));
        map.put("pf", SharedPreUtil.getString(context, "ysdk_pf"));
        map.put("pf_key", SharedPreUtil.getString(context, "ysdk_pf_key"));
        map.put("platform", SharedPreUtil.getString(context, "ysdk_platform"));
        return map;
    }

    /** 日志上报参数 */
    public static HashMap<String, Object> getReportLogParamsData(Context context, String content, int logType, int event, String source) {
        HashMap<String, Object> map = base(context);
        map.put("user_code", AppConfig.userCode);
        map.put("log_type", logType);
        map.put("event", event);
        map.put("source", source);
        // content is the caller's JSON already turned to text; getParams URL-encodes it in the
        // body but signs its raw form.
        map.put("content", content);
        return map;
    }
}
