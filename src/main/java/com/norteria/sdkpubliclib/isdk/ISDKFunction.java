/*
 * Contract each third-party channel adapter fulfils so the SDK drives all of them the same way:
 * parameters and player info go in, login and purchase calls answer through ICallback, Activity
 * lifecycle events and intents are forwarded, and set/is flag pairs are named after each channel.
 */
package com.norteria.sdkpubliclib.isdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 第三方渠道SDK（应用宝、华为、小米）的统一接口：登录、支付、订单核对和生命周期转发。
 */
public interface ISDKFunction {

    void setParams(HashMap<String, String> map);

    void logout();

    void setMIUISDK(boolean miuiSDK);

    boolean isMIUISDK();

    void savePlayerInfo(HashMap<String, String> map);

    void setHuaWeiSDK(boolean huaweiSDK);

    boolean isHuaWeiSDK();

    void getOrdersInfo(JSONObject json);

    /**
     * Two login forms: this one answers through ICallback, while login(int) takes no callback and
     * returns nothing.
     */
    void login(Activity activity, ICallback icallback);

    void initYSDK(Activity activity, ICallback iCallback);

    /**
     * Carries the payment JSON, order, zone and role ids, a month flag and a byte array named
     * base64, and answers through iCallback.
     */
    void recharge(Activity activity, JSONObject jsonObject, String orderid, String zoneid, boolean isMonth, byte[] base64, String roleid, ICallback iCallback);

    void innerPurchase(Context context);

    void ysdkInnerPurchaseFunctionSuc(Activity activity, String zoneid, String roleid, String orderid, ICallback iCallback);

    void completionPayment(String orderId);

    void pay(Activity actcontext, String orderId, ICallback iCallback);

    void login(int operationCode);

    void init(Application application);

    void gameInit(Activity activity);

    void handleIntent(Intent intent);

    /**
     * Unlike the other lifecycle hooks, this one takes no Activity, only the result triple.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onCreate(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    boolean isYYBSDK();

    void setYYBSDK(boolean yybsdk);

    String getAPPID();

    String getAPPKEY();

    String getAppid(Context applicationContext);

    void getMapThirdSdk(ICallback iCallback);

    /** 自动登录前记下当前的活动页。 */
    void setActivity(Activity activity);

    /** 支付前核对订单状态：924 未支付（继续充值），233 已支付。 */
    void checkOrder(Activity activity, ICallback iCallback, String orderId);
}
