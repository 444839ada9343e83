/*
 * Reports launch, registration and purchase actions to GDTAction when the manifest has
 * GDT_ACTION_ID. Every action goes through logAction, which re-reads the id on each call. It
 * initializes GDTAction the first time, and again whenever the id differs from the last one used.
 * It also adds the user, device and channel remembered by setParams.
 */
package com.brivovex.sdk.union.plugin;

import android.app.Activity;
import android.content.Context;

import com.brivovex.sdk.union.UnionSDK;
import com.qq.gdt.action.GDTAction;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广点通行为数据上报：manifest meta-data 有 GDT_ACTION_ID（行为数据源 id）时开启（isGDT()），把启动、
 * 注册和付费行为报给 GDTAction；没有时什么都不做。
 */
public class GDTSDKPlugin {

    private static final String META_GDT_ACTION_ID = "GDT_ACTION_ID";

    private static final GDTSDKPlugin instance = new GDTSDKPlugin();

    /** GDTAction 已用哪个 id 初始化 */
    private String initedActionId;

    /**
     * Empty until setParams is called, so earlier actions carry empty user_id, imei and channel
     * unless the action supplies its own.
     */
    private String userId = "";

    private String imei = "";

    private String channel = "";

    private GDTSDKPlugin() {
    }

    public static GDTSDKPlugin getInstance() {
        return instance;
    }

    /**
     * Reads the manifest on every call, and returns false before the SDK has an init activity.
     */
    public boolean isGDT() {
        return actionId() != null;
    }

    /** 登录后记下用户、设备和渠道，随之后的行为一起上报 */
    public void setParams(String userId, String imei, String channel) {
        this.userId = userId;
        this.imei = imei;
        this.channel = channel;
    }

    public void onResume(Activity activity) {
        // A first initialization here uses the resumed activity, while register and purchase use
        // the SDK's init activity.
        logAction(activity, "START_APP", new JSONObject());
    }

    /** map: user_id、plain_id、imei */
    public void register(HashMap<String, String> map) {
        // The map's user_id and imei are kept as given, because logAction fills only keys that are
        // absent.
        logAction(UnionSDK.getInstance().getInitContext(), "REGISTER", new JSONObject(map));
    }

    /** data: total_fee、yw_order_sn、product（或页面的支付成功数据） */
    public void purchase(JSONObject data) {
        JSONObject params = new JSONObject();
        try {
            // A missing or non-numeric total_fee is reported as value 0, and a missing order
            // number or product as an empty string. For example, {"total_fee":"6"} gives value
            // 6.0.
            params.put("value", data.optDouble("total_fee", 0));
            params.put("yw_order_sn", data.optString("yw_order_sn"));
            params.put("product", data.optString("product"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logAction(UnionSDK.getInstance().getInitContext(), "PURCHASE", params);
    }

    private String actionId() {
        return ManifestPlugin.metaData(UnionSDK.getInstance().getInitContext(), META_GDT_ACTION_ID);
    }

    private void logAction(Context context, String type, JSONObject params) {
        String actionId = actionId();
        if (actionId == null) {
            return;
        }
        // Comparing against the last id rather than a flag means a changed manifest value
        // re-initializes GDTAction. A null initedActionId makes the first call initialize.
        if (!actionId.equals(initedActionId)) {
            GDTAction.init(context, actionId);
            initedActionId = actionId;
        }
        try {
            // 行为自带的值优先（注册时还没有 setParams）
            if (!params.has("user_id")) {
                params.put("user_id", userId);
            }
            if (!params.has("imei")) {
                params.put("imei", imei);
            }
            // Unlike user_id and imei, channel is always overwritten.
            params.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GDTAction.logAction(type, params);
    }
}
