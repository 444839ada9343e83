/*
 * Forwards JiYou ad-monitoring events through the ManifestPlugin switch. Each method maps one step
 * to a fixed event name, and the event is dropped when JIYOU_APP_ID is absent. init takes its
 * context from UnionSDK's init activity, so calling it before the SDK is initialized does nothing.
 */
package com.brivovex.sdk.union.plugin;

import android.app.Activity;

import com.brivovex.sdk.union.UnionSDK;

import java.util.HashMap;

import org.json.JSONObject;

import adplatform.AdAgent;

/**
 * 吉游数据效果广告监控平台：manifest meta-data 有 JIYOU_APP_ID 时，把注册、登录、角色、订单和支付事件
 * 转给吉游的 SDK；没有时什么都不做。
 */
public class JiYouCpsPlugin extends ManifestPlugin {

    private static final JiYouCpsPlugin instance = new JiYouCpsPlugin();

    private JiYouCpsPlugin() {
        super("JIYOU_APP_ID", AdAgent.JIYOU);
    }

    public static JiYouCpsPlugin getInstance() {
        return instance;
    }

    /** 登录前调用（每次登录验证成功时） */
    public void init() {
        initAgent(UnionSDK.getInstance().getInitContext());
    }

    public void onEveryResume(Activity activity) {
        // The activity argument is not used, and resume and pause events carry no data.
        report("resume", null);
    }

    public void onEveryPause(Activity activity) {
        report("pause", null);
    }

    public void register() {
        report("register", null);
    }

    public void login(String userId) {
        report("login", userId);
    }

    public void createRole(String userId, HashMap<String, String> params) {
        // The user id and the map's text are sent together as one space-joined string.
        report("createRole", userId + " " + params);
    }

    public void enterGame(String userId, HashMap<String, String> params) {
        report("enterGame", userId + " " + params);
    }

    public void levelUp(String userId, HashMap<String, String> params) {
        report("levelUp", userId + " " + params);
    }

    public void order(JSONObject data) {
        // Order and pay events pass the JSONObject itself rather than its text.
        report("order", data);
    }

    public void pay(JSONObject data) {
        report("pay", data);
    }
}
