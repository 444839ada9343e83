/*
 * Forwards Kuaishou ad events through the ManifestPlugin switch, which is on when KUAISHOU_APP_ID
 * is in the manifest. onCreate both starts the agent and reports activation. The register, login
 * and pay events go to the agent started there.
 */
package com.brivovex.sdk.union.plugin;

import com.brivovex.sdk.union.UnionSDK;

import org.json.JSONObject;

import adplatform.AdAgent;

/**
 * 快手广告统计：manifest meta-data 有 KUAISHOU_APP_ID 时开启（isKuaiShou()），把激活、注册、登录和
 * 支付事件转给快手的 SDK；没有时什么都不做。
 */
public class KuaiShouSDKPlugin extends ManifestPlugin {

    private static final KuaiShouSDKPlugin instance = new KuaiShouSDKPlugin();

    private KuaiShouSDKPlugin() {
        super("KUAISHOU_APP_ID", AdAgent.KUAISHOU);
    }

    public static KuaiShouSDKPlugin getInstance() {
        return instance;
    }

    public boolean isKuaiShou() {
        return isOn();
    }

    /** 游戏 Activity 创建时：初始化并上报激活 */
    public void onCreate() {
        // If the init activity is not set yet, both calls do nothing and the activation event is
        // lost.
        initAgent(UnionSDK.getInstance().getInitContext());
        report("active", null);
    }

    /** params: user_id、user_name、jh_channel */
    public void register(JSONObject params) {
        report("register", params);
    }

    public void login(JSONObject params) {
        report("login", params);
    }

    /** params: user_id、yw_order_sn、product_id、jh_channel */
    public void onPay(double payMoney, JSONObject params) {
        // The amount and the params travel as one string. For example, 6.0 and {"user_id":"u1"}
        // become 6.0 {"user_id":"u1"}.
        report("pay", payMoney + " " + params);
    }
}
