/*
 * Forwards LingLing CPS events through the ManifestPlugin switch, which is on when LINGLING_APP_ID
 * is in the manifest. Only init passes a context to the agent; the event methods ignore their
 * context arguments.
 */
package com.brivovex.sdk.union.plugin;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

import adplatform.AdAgent;

/**
 * 领领 CPS 统计：manifest meta-data 有 LINGLING_APP_ID 时，把激活、注册 / 登录 / 充值数据和创角事件
 * 转给领领的 SDK；没有时什么都不做。
 */
public class LingLingCpsPlugin extends ManifestPlugin {

    private static final LingLingCpsPlugin instance = new LingLingCpsPlugin();

    private LingLingCpsPlugin() {
        super("LINGLING_APP_ID", AdAgent.LINGLING);
    }

    public static LingLingCpsPlugin getInstance() {
        return instance;
    }

    public void init(Context context) {
        initAgent(context);
    }

    public void activateApp(Context context) {
        report("activate", null);
    }

    /**
     * @param type "register"、"login" 或 "recharge"
     */
    public void uploadData(Context context, JSONObject data, String type) {
        // The type string becomes the event name unchanged, so a value outside the three listed is
        // still sent under that name.
        report(type, data);
    }

    public void createRole(Context context, String userId, HashMap<String, String> params) {
        // The user id and the map's text are sent together as one space-joined string.
        report("createRole", userId + " " + params);
    }

    public void onDestroy() {
        report("destroy", null);
    }
}
