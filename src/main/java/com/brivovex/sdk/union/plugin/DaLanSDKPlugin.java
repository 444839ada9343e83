/*
 * Forwards DaLan statistics events through the ManifestPlugin switch. Each method maps one game or
 * SDK step to a fixed event name and hands it to report, which drops it when DALAN_APP_ID is not
 * in the manifest. init starts the agent with that id; the event methods never call init
 * themselves.
 */
package com.brivovex.sdk.union.plugin;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

import adplatform.AdAgent;

/**
 * 大蓝统计：manifest meta-data 有 DALAN_APP_ID 时，把初始化、生命周期、注册、登录、区服 / 角色和订单事件
 * 转给大蓝的 SDK；没有时什么都不做。
 */
public class DaLanSDKPlugin extends ManifestPlugin {

    private static final DaLanSDKPlugin instance = new DaLanSDKPlugin();

    private DaLanSDKPlugin() {
        // The meta-data key turns the plugin on, and AdAgent.DALAN receives both init and events.
        super("DALAN_APP_ID", AdAgent.DALAN);
    }

    public static DaLanSDKPlugin getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Does nothing when the manifest has no DALAN_APP_ID, or when the SDK has no init activity
        // yet, because the setting is read through that activity.
        initAgent(context);
    }

    public void onResume(Activity activity) {
        // The activity is not passed on, and lifecycle events carry no data.
        report("resume", null);
    }

    public void onPause(Activity activity) {
        report("pause", null);
    }

    public void register() {
        report("register", null);
    }

    public void login(String userId) {
        report("login", userId);
    }

    public void serverPage(String userId, HashMap<String, String> params) {
        // Role events send one string: the user id and the map's toString joined by a space, for
        // example "u1 {level=3}".
        report("serverPage", userId + " " + params);
    }

    public void createRole(String userId, HashMap<String, String> params) {
        report("createRole", userId + " " + params);
    }

    public void enterGame(String userId, HashMap<String, String> params) {
        report("enterGame", userId + " " + params);
    }

    public void levelUp(String userId, HashMap<String, String> params) {
        report("levelUp", userId + " " + params);
    }

    /** 订单：页面 getOrdersInfo 传来的订单 JSON */
    public void order(String data) {
        report("order", data);
    }

    /** 支付成功：页面 registFunSuccessReportFunction 传来的 JSON */
    public void pay(String data) {
        report("pay", data);
    }
}
