/*
 * Routes game calls to NorteriaModel once a channel number has been read from AppInfo, and posts
 * pay orders to a server before handing them on. Call order matters: channel is 0 until
 * initBuglyReport or init runs, so every forwarding call before that shows an error, and init is
 * the only place that stores mActivity, the activity all error messages use. initUserInfo must run
 * before onPay, because onPay reads the user id from the static UserInfo fields that initUserInfo
 * writes. Lifecycle methods only forward, and log reports pass a field check first.
 */
package com.norteria.jsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.norteria.jsdk.Model.AppInfo;
import com.norteria.jsdk.Model.ChannelImp.NorteriaModel;
import com.norteria.jsdk.Model.IAPI.IJAppStatus;
import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.norteria.jsdk.Model.JConstants;
import com.norteria.jsdk.Model.UserInfo;
import com.norteria.jsdk.Model.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Facade that forwards to NorteriaModel only when channel is 1. For other channels, most calls show
 * "初始化错误" plus a per-method code, and lifecycle calls are silently skipped. channel is static and
 * rewritten by every init.
 */
public class UnionJSDK implements IJAppStatus {
    /**
     * Static, so the value read by the latest init or initBuglyReport applies to every caller; 1
     * is the only value that enables forwarding.
     */
    private static int channel = 0;
    /**
     * Created eagerly when the class loads; the private constructor makes getInstance the only way
     * in.
     */
    private static UnionJSDK instance = new UnionJSDK();
    /**
     * Assigned only in init; alertInitWrong and the pay error paths show their messages on it.
     */
    private Activity mActivity;
    private NorteriaModel norteriaModel;
    /**
     * Time in milliseconds of the last pay request that passed the guard in onPay; it starts at 0,
     * so the first call always passes.
     */
    private long mLastClickTime = 0;
    private static final long TIME_INTERVAL = 1000L;

    public Activity getInitContext() {
        return mActivity;
    }

    private UnionJSDK() {
    }

    public static UnionJSDK getInstance() {
        return instance;
    }

    /**
     * 初始化Bugly
     */
    public void initBuglyReport(Application application) {
        // This overload assigns norteriaModel only when channel is 1.
        channel = AppInfo.getJCHANNEL(application);
        //如果是指定渠道则初始化渠道的BugReport，其他渠道暂时定不上报。
        initChannelBugReport(application);
    }

    public void initBuglyReport(Context application) {
        // norteriaModel is set for any context. Bug reporting starts only when the context is an
        // Application and channel is 1.
        channel = AppInfo.getJCHANNEL(application);
        norteriaModel = NorteriaModel.getInstance();
        if (application instanceof Application) {
            Application context = (Application) application;
            channel = AppInfo.getJCHANNEL(context);
            //如果是指定渠道则初始化渠道的BugReport，其他渠道暂时定不上报。
            initChannelBugReport(context);
        }

    }

    /**
     * Runs only for channel 1, which on the Application overload is also the only case where
     * norteriaModel gets set.
     */
    private void initChannelBugReport(Application context) {
        if (channel == 1) {
            norteriaModel = NorteriaModel.getInstance();
            norteriaModel.initBugReport(context);
        }
    }

    /**
     * @param iJcallBackResult 初始化回调
     */
    @Override
    public void init(Activity activity, int type, IJcallBack iJcallBackResult) {
        // A null activity is reported through the callback instead of throwing, so
        // iJcallBackResult must itself be non-null.
        if (activity == null) {
            iJcallBackResult.onFinished(JConstants.RET.FAIL, Utils.getJsonObj("传入上下文为空"));
            Log.d("ywanSDK", "UnionJSDK---->init---->传入上下文为空");
            return;
        }
        // The channel is reread on every init, so initialising again with an activity from another
        // channel switches the behaviour of every later call.
        channel = AppInfo.getJCHANNEL(activity);
        mActivity = activity;
        modelInit(activity, type, iJcallBackResult);
    }

    private void modelInit(Activity activity, int type, IJcallBack iJcallBackResult) {
        if (channel != 1) {
            alertInitWrong(1);
        } else {
            // Reuses the instance if initBuglyReport already fetched it.
            if (norteriaModel == null) {
                norteriaModel = NorteriaModel.getInstance();
            }
            norteriaModel.init(activity, type, iJcallBackResult);
        }
    }


    @Override
    public void onPause(Activity activity) {
        // With channel 1, every lifecycle call needs norteriaModel to be set already, by init or
        // initBuglyReport.
        if (channel == 1) {
            norteriaModel.onPause(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (channel == 1) {
            norteriaModel.onResume(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (channel == 1) {
            norteriaModel.onDestroy(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (channel == 1) {
            norteriaModel.onStop(activity);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if (channel == 1) {
            norteriaModel.onCreate(activity);
        }
    }

    @Override
    public void onCreate(final Activity activity, Bundle savedInstanceState) {
        if (channel == 1) {
            norteriaModel.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (channel == 1) {
            norteriaModel.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (channel == 1) {
            norteriaModel.onRestart(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (channel == 1) {
            norteriaModel.onNewIntent(activity, intent);
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        if (channel == 1) {
            norteriaModel.onNewIntent(intent);
        }

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (channel == 1) {
            norteriaModel.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (channel == 1) {
            norteriaModel.onSaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (channel == 1) {
            norteriaModel.onConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        if (channel == 1) {
            norteriaModel.onBackPressed(activity);
        }
    }

    public void setSwitchingAccountCallBack(IJcallBack iJcallBackResult) {
        if (channel != 1) {
            alertInitWrong(2);
        } else {
            norteriaModel.setSwitchingAccountCallBack(iJcallBackResult);
        }
    }

    public void setStartSwitchingAccountCallback(IJcallBack iJcallBack) {
        if (channel != 1) {
            alertInitWrong(3);
        } else {
            norteriaModel.setStartSwitchingAccountCallback(iJcallBack);
        }
    }


    public void invokeAction(Activity activity, int actionID, Bundle bundle, IJcallBack iJcallBack) {
        if (channel != 1) {
            alertInitWrong(4);
        } else {
            norteriaModel.invokeAction(activity, actionID, bundle, iJcallBack);
        }
    }

    public void switchingAccount(Activity mContext) {
        if (channel != 1) {
            alertInitWrong(5);
        } else {
            norteriaModel.switchingAccount(mContext);
        }

    }

    public void onShowFloatWidget(Activity activity) {
        if(channel != 1) {
            alertInitWrong(6);
        } else {
            norteriaModel.onShowFloatWidget(activity);
        }
    }

    public void onPay(final Activity activity, final HashMap<String, Object> map, final IJcallBack iJcallBack) {

        long nowTime = System.currentTimeMillis();
        // Drops the call, with no callback, when it comes within one second of the last accepted
        // one: with mLastClickTime 5000, a call at 5800 gives 800, which is at most 1000, and
        // returns; a call at 6001 passes and sets mLastClickTime to 6001. Dropped calls do not
        // move the time forward.
        if ((nowTime - mLastClickTime) <= TIME_INTERVAL) {
            return;
        }
        mLastClickTime = nowTime;
        Log.i("test4j", map.toString());
        // UserInfo.userId is written by initUserInfo; without it no request is sent and the
        // callback is not called.
        if (UserInfo.userId == null) {
            Utils.show(activity, "未初始化用户信息");
            return;
        }
        // Map values are sent as text through String.valueOf, so a missing key goes out as the
        // string "null"; cp_trade_no is sent under app_order_id and the current channel goes with
        // the order. The model is reached only from the reply below.
        OkHttpUtils.post()
                .url(JConstants.URL.PAY_URL)
                .addParams("user_id", UserInfo.userId)
                .addParams("j_game_id", AppInfo.getJGAMEID(activity))
                .addParams("notify_url", String.valueOf(map.get("notify_url")))
                .addParams("product_id", String.valueOf(map.get("product_id")))
                .addParams("total_fee", String.valueOf(map.get("total_fee")))
                .addParams("app_role_id", String.valueOf(map.get("app_role_id")))
                .addParams("app_order_id", String.valueOf(map.get("cp_trade_no")))
                .addParams("server_id", String.valueOf(map.get("server_id")))
                .addParams("app_role_name", String.valueOf(map.get("app_role_name")))
                .addParams("j_channel_id", String.valueOf(channel))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures end here with a message on mActivity; iJcallBack is not
                        // called.
                        e.printStackTrace();
                        Utils.show(mActivity, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply without a ret field counts as success because optInt
                            // defaults to 1; for {"ret":0,"msg":"x"} only x is shown and the model
                            // is not called.
                            if (jsonObject.optInt("ret", 1) == 1) {
                                JSONObject jsonResult = jsonObject.getJSONObject("content");
                                String notify_url = jsonResult.getString("notify_url");
                                // The server's notify_url overwrites the caller's value in the
                                // same map that is handed to the model.
                                map.put("notify_url", notify_url);
                                // channel is read when the reply arrives, not when the order was
                                // sent, so an init in between changes which branch runs.
                                if (channel != 1) {
                                    alertInitWrong(7);
                                } else {
                                    norteriaModel.onPay(activity, map, iJcallBack);
                                }
                            } else {
                                Utils.show(mActivity, jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            // A missing content, notify_url or msg field throws JSONException and
                            // ends here with its message shown; iJcallBack is not called.
                            e.printStackTrace();
                            Utils.show(mActivity, e.getMessage());
                        }
                    }
                });

    }

    public void initUserInfo(String userToken, String userId, String userName) {
        // UserInfo keeps the id exactly as passed; the part up to the first underscore is removed
        // only from the local copy, so "12_abc" becomes "abc", and only when channel is not 1.
        UserInfo.userId = userId;
        UserInfo.accessToken = userToken;
        Log.i("testj", userId + ">>>>" + userName);
        if (channel != 1 && userId.contains("_")) {
            userId = userId.substring(userId.indexOf("_") + 1);
        }
        if (channel != 1) {
            alertInitWrong(8);
        } else {
            norteriaModel.initUserInfo(userToken, userId,userName);
        }

    }

    public void onCloseFloatWidget() {
        if(channel != 1) {
            alertInitWrong(9);
        } else {
            norteriaModel.onCloseFloatWidget();
        }
    }


    /**
     * Each caller passes its own code, from 1 for init to 11 for updateRoleInfo, so the number in
     * the message tells which call was made on a channel other than 1.
     */
    private void alertInitWrong(int error) {
        Utils.show(mActivity, "初始化错误" + error);
    }

    @Deprecated
    public void initRoleInfo(HashMap<String, Object> hashMap) {
        if (channel != 1) {
            alertInitWrong(10);
        } else {
            norteriaModel.initRoleInfo(hashMap);
        }
    }

    public void updateRoleInfo(Activity context, HashMap<String, String> hashMap, IJcallBack iJcallBack) {
        if (channel != 1) {
            alertInitWrong(11);
        } else {
            norteriaModel.updateRoleInfo(context, hashMap, iJcallBack);
        }
    }

    public boolean logReport(Activity context, int actionId, HashMap<String, String> hashMap) {
        Log.i("testj", String.valueOf(actionId));
        // A failed check returns false before the channel is looked at; for action ids outside the
        // three role types the map is not read at all.
        if (!checkLogParams(hashMap, actionId)) {
            Utils.show(mActivity, "日志参数有误，请检查参数");
            return false;
        }
        // On channels other than 1 the report is skipped without a message, yet true is still
        // returned.
        if (channel == 1) {
            norteriaModel.logReport(context, actionId, hashMap);
        }
        return true;
    }

    public boolean logReport(int actionId, HashMap<String, String> hashMap) {
        Log.i("testj", String.valueOf(actionId));
        if (!checkLogParams(hashMap, actionId)) {
            Utils.show(mActivity, "日志参数有误，请检查参数");
            return false;
        }
        if (channel == 1) {
            norteriaModel.logReport(actionId, hashMap);
        }
        return true;
    }

    /**
     * 检查日志参数：214、634、353 需包含全部角色字段
     *
     * @param map
     * @param actionId
     * @return true:可以调用日志接口
     * false:不可以调用日志接口
     */
    private boolean checkLogParams(HashMap<String, String> map, int actionId){
        // Only the presence of the eight keys is checked, so a key mapped to null or an empty
        // string still passes; for these three action ids the map must be non-null.
        if (actionId == JConstants.LogType.ROLE_UPGRADE || actionId == JConstants.LogType.ENTER_GAME || actionId == JConstants.LogType.ROLE_CREATE_SUCCESS){
            if (!map.containsKey("role_id")|| !map.containsKey("role_name")|| !map.containsKey("server_id")
                    || !map.containsKey("server_name") || !map.containsKey("level")|| !map.containsKey("balance")
                    || !map.containsKey("vip_level") || !map.containsKey("guild"))
                return false;
        }
        return true;
    }

    /**
     * 将值为null的字段替换为字符串"null"
     *
     * @param map
     */
    private void handleParams(HashMap<String, String> map) {
        // put on a key that already exists leaves the key set unchanged, so replacing values while
        // iterating keySet does not throw ConcurrentModificationException.
        for (String key : map.keySet()) {
            if (map.get(key) == null) {
                // 传 "null"
                map.put(key, "null");
            }
        }
    }


}
