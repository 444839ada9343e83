/*
 * Provides the ISDKFunction entry points as an eagerly created singleton in which every method
 * does nothing: void methods return at once, flag queries return false and id or key getters
 * return null. Setters store nothing, so setMIUISDK(true) followed by isMIUISDK() still gives
 * false, and the same holds for the Huawei and YYB pairs. Methods that take an ICallback never
 * call it, so a caller waiting on a login, recharge, pay or order-check result receives none.
 */
package com.norteria.initsdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.isdk.ISDKFunction;

import java.util.HashMap;

import org.json.JSONObject;

public class ThirdPartySDKImpl implements ISDKFunction {
    private ThirdPartySDKImpl() {
    }

    /**
     * Built when the class loads; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static final ThirdPartySDKImpl instance = new ThirdPartySDKImpl();

    public static ThirdPartySDKImpl getInstance() {
        return instance;
    }

    @Override
    public void setParams(HashMap<String, String> map) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void setMIUISDK(boolean miuiSDK) {

    }

    @Override
    public boolean isMIUISDK() {
        return false;
    }

    @Override
    public void savePlayerInfo(HashMap<String, String> map) {

    }

    @Override
    public void setHuaWeiSDK(boolean huaweiSDK) {

    }

    @Override
    public boolean isHuaWeiSDK() {
        return false;
    }

    @Override
    public void getOrdersInfo(JSONObject json) {

    }

    @Override
    public void login(Activity activity, ICallback icallback) {

    }

    @Override
    public void initYSDK(Activity activity, ICallback iCallback) {

    }

    @Override
    public void recharge(Activity activity, JSONObject jsonObject, String orderid, String zoneid, boolean isMonth, byte[] base64, String roleid, ICallback iCallback) {

    }

    @Override
    public void innerPurchase(Context context) {

    }

    @Override
    public void ysdkInnerPurchaseFunctionSuc(Activity activity, String zoneid, String roleid, String orderid, ICallback iCallback) {

    }

    @Override
    public void completionPayment(String orderId) {

    }

    @Override
    public void pay(Activity actcontext, String orderId, ICallback iCallback) {

    }

    @Override
    public void login(int operationCode) {

    }

    @Override
    public void init(Application application) {

    }

    @Override
    public void gameInit(Activity activity) {

    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public boolean isYYBSDK() {
        return false;
    }

    @Override
    public void setYYBSDK(boolean yybsdk) {

    }

    @Override
    public String getAPPID() {
        // getAPPID, getAPPKEY and getAppid all return null, so any caller that uses the result
        // must handle null.
        return null;
    }

    @Override
    public String getAPPKEY() {
        return null;
    }

    @Override
    public String getAppid(Context applicationContext) {
        return null;
    }

    @Override
    public void getMapThirdSdk(ICallback iCallback) {

    }

    @Override
    public void setActivity(Activity activity) {

    }

    @Override
    public void checkOrder(Activity activity, ICallback iCallback, String orderId) {

    }
}
