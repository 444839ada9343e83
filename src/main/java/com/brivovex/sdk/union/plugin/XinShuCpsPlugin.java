/*
 * Forwards XinShu CPS events through the ManifestPlugin switch, which is on when XINSHU_APP_ID is
 * in the manifest. init starts the agent and reports start in one call. The other methods ignore
 * their Activity arguments and hand over their maps or JSON objects as they are.
 */
package com.brivovex.sdk.union.plugin;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

import adplatform.AdAgent;

/**
 * 新数 CPS 统计：manifest meta-data 有 XINSHU_APP_ID 时，把启动、注册、登录、订单和支付数据（带游戏 id、
 * 设备号、mac、ip、adid）转给新数的 SDK；没有时什么都不做。
 */
public class XinShuCpsPlugin extends ManifestPlugin {

    private static final XinShuCpsPlugin instance = new XinShuCpsPlugin();

    private XinShuCpsPlugin() {
        super("XINSHU_APP_ID", AdAgent.XINSHU);
    }

    public static XinShuCpsPlugin getInstance() {
        return instance;
    }

    /** SDK 初始化时：初始化并上报启动（param 的 user_id 为空） */
    public void init(Context context, HashMap<String, String> param) {
        initAgent(context);
        // Sent right after initAgent, and both read the same setting, so the start event reaches
        // the agent only when init found the app id.
        report("start", param);
    }

    public void register(Activity activity, HashMap<String, String> data) {
        report("register", data);
    }

    public void login(Activity activity, HashMap<String, String> data) {
        report("login", data);
    }

    public void order(Activity activity, JSONObject data) {
        report("order", data);
    }

    public void pay(Activity activity, JSONObject data) {
        report("pay", data);
    }
}
