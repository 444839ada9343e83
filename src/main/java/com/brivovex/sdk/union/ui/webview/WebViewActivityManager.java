/*
 * Opens SDK web pages in WebViewActivity. startWebViewActivity turns a page type into a base
 * address through pageUrl and adds the game id and the current user through userPage. For the pay
 * page it also appends every entry of PayManager's basic params, then starts the activity with the
 * finished address as PARAM_URL. An unknown type gives no address, so the caller's callback gets 1
 * with a message and no activity starts. Apart from the shared instance, the manager keeps no
 * state.
 */
package com.brivovex.sdk.union.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.util.FuncUtils;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.isdk.ICallback;

import java.util.Map;

/**
 * 在 WebViewActivity 里打开 SDK 的网页：37 支付，65 个人中心，67 活动，68 官网，69 礼包。
 * 地址带上游戏 id 和当前用户，支付页再带上 PayManager 保存的订单参数。
 */
public class WebViewActivityManager {
    private static final WebViewActivityManager instance = new WebViewActivityManager();

    public static WebViewActivityManager getInstance() {
        return instance;
    }

    /**
     * @param bundle   不用（调用方都传 null）
     * @param callback 页面打不开（没有对应地址）时收到 1
     */
    public void startWebViewActivity(Context context, int type, Bundle bundle, ICallback callback) {
        // Unknown types give null from pageUrl, which TextUtils.isEmpty treats the same as an
        // empty address.
        String page = pageUrl(type);
        if (TextUtils.isEmpty(page)) {
            Log.w("WebViewActivityManager: no page for type " + type);
            if (callback != null) {
                callback.onFinished(1, FuncUtils.jsonData("页面地址为空"));
            }
            return;
        }
        Uri.Builder url = userPage(page);
        // The order params are read at launch time, so PayManager must already hold them when type
        // 37 is opened; each value is added as text through String.valueOf.
        if (type == 37 && PayManager.getInstance().getBasicParams() != null) {
            for (Map.Entry<String, Object> entry : PayManager.getInstance().getBasicParams().entrySet()) {
                url.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.PARAM_URL, url.build().toString());
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 页面地址带上游戏 id 和当前用户（uid、access_token）；WebActivityContainer 的页面也用它。 */
    public static Uri.Builder userPage(String page) {
        // Without a logged-in user only jh_app_id is added, and the page gets no uid or
        // access_token.
        Uri.Builder url = Uri.parse(page).buildUpon()
                .appendQueryParameter("jh_app_id", SDKManager.getInstance().getAppKey());
        UserInfo user = UserManager.getInstance().getUserInfo();
        if (user != null) {
            url.appendQueryParameter("uid", user.getUid());
            url.appendQueryParameter("access_token", user.getAccessToken());
        }
        return url;
    }

    private static String pageUrl(int type) {
        switch (type) {
            case 37:
                return COMMON_URL.URL_PAY;
            case 65:
                return COMMON_URL.getUserCenter();
            // Types 67 and 69 both fall through to the same gift address.
            case 67:
            case 69:
                return COMMON_URL.URL_GIFT;
            case 68:
                return COMMON_URL.URL_HOME_PAGE;
            default:
                return null;
        }
    }
}
