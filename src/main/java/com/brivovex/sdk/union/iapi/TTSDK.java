/*
 * An abstract reporting hook. Subclasses implement init, the pause and resume events, user-id
 * handling, role creation and update, login, register and purchase. Only initToutiao has a body
 * here, and it only logs.
 */
package com.brivovex.sdk.union.iapi;

import android.app.Activity;
import android.content.Context;

import com.brivovex.sdk.union.common.Log;

/**
 * 头条（TT）上报。UnionSDK 在 init 时给出各事件的实现。
 */
public abstract class TTSDK {

    /**
     * Called once show_status turns TT on, before init; only logs the server's aid and name
     * (init gets them again).
     */
    public void initToutiao(Activity activity, int aid, String appName) {
        Log.d("TTSDK", "initToutiao aid=" + aid + " appName=" + appName);
    }

    /**
     * The abstract methods carry no behavior here. What each report actually sends is decided
     * entirely by the subclass.
     */
    public abstract void init(String appName, String channel, int aid, Activity context);

    public abstract void onPause(Context context);

    public abstract void onResume(Context context);

    public abstract void setUserUniqueID(String userId);

    public abstract void clearUserUniqueId();

    public abstract void createRole(String gamerole_id);

    public abstract void updateRole(int level);

    public abstract void login(String method, boolean status);

    public abstract void register(String method, boolean status);

    /**
     * One method reports both successful and failed purchases through isSuccess. currencyAmount is
     * an int, so only whole amounts can be passed.
     */
    public abstract void purchase(String contentType, String contentName, String contentId, int contentNumber,
                                  String paymentChannel, String currency, boolean isSuccess, int currencyAmount);
}
