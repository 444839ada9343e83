/*
 * Forwards the game-facing calls to UnionSDK and translates numbers in both directions. On the way
 * out, screen orientation, action types and the role-upgrade log id are turned into the union
 * SDK's numbers. Each callback wraps the caller's IJcallBack, maps the returned code to a
 * JConstants.RET value and passes the response JSON through unchanged. Lifecycle methods forward
 * to the matching UnionSDK calls, except onStart, onSaveInstanceState, onConfigurationChanged and
 * onBackPressed, which do nothing. The single instance holds no state; initBugReport separately
 * fetches a Bugly id and starts crash reporting.
 */
package com.norteria.jsdk.Model.ChannelImp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.brivovex.sdk.union.UnionSDK;
import com.norteria.jsdk.Model.AppInfo;
import com.norteria.jsdk.Model.IAPI.IJAppStatus;
import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.norteria.jsdk.Model.JConstants;
import com.norteria.jsdk.Model.Utils;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 渠道 1 的实现：把 UnionJSDK 的调用转给 UnionSDK，并把联运 SDK 的返回码换成 JConstants 的返回码。
 * 它的 updateRoleInfo 收 HashMap&lt;String, String&gt;（UnionSDK 的形式），与 IJChannel 的形式不同，
 * 所以只实现 IJAppStatus，其余方法与 IJChannel 同名。
 */
public class NorteriaModel implements IJAppStatus {

    private static final String TAG = "NorteriaModel";

    /** 联运 SDK 的返回码 */
    private static final int UNION_INIT_OK = 64;
    private static final int UNION_LOGIN_SUCCESS = 0;
    private static final int UNION_LOGIN_CANCEL = 2;
    private static final int UNION_PAY_SUCCESS = 32;
    private static final int UNION_PAY_FAIL = 33;
    private static final int UNION_PAY_CANCEL = 34;
    private static final int UNION_ROLE_UPGRADE = 383;

    /** 联运 SDK 的动作：33 登录页，34 退出页 */
    private static final int UNION_ACTION_LOGIN = 33;
    private static final int UNION_ACTION_QUIT = 34;

    /** 联运 SDK 的屏幕方向：6 横屏，7 竖屏 */
    private static final int UNION_LANDSCAPE = 6;
    private static final int UNION_PORTRAIT = 7;

    private static final NorteriaModel instance = new NorteriaModel();

    private NorteriaModel() {
    }

    public static NorteriaModel getInstance() {
        return instance;
    }

    /**
     * 向服务器取本游戏的 Bugly app id，取到后启动 Bugly 崩溃上报
     */
    public void initBugReport(final Application application) {
        // The request runs asynchronously and does not hold up anything else; crash reporting
        // starts only after a reply with ret 1 and a content.bugly_id, and any failure is only
        // logged.
        OkHttpUtils.get()
                .url(JConstants.URL.BUGLY_APPID)
                .addParams("j_game_id", AppInfo.getJGAMEID(application))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.w(TAG, "bugly id: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt(JConstants.KEY.RET) == 1) {
                                // getString and getJSONObject throw when content or bugly_id is
                                // absent; that lands in the catch and leaves crash reporting off.
                                String buglyId = jsonObject.getJSONObject(JConstants.KEY.CONTENT).getString("bugly_id");
                                // The last argument false turns Bugly's debug mode off.
                                CrashReport.initCrashReport(application, buglyId, false);
                            } else {
                                Log.w(TAG, "bugly id: " + jsonObject.optString(JConstants.KEY.MSG));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * @param type JConstants.LANDSCAPE 或 PORTAIT，其他值只提示
     */
    @Override
    public void init(Activity activity, int type, final IJcallBack callBack) {
        // Example: JConstants.LANDSCAPE becomes 6 and PORTAIT becomes 7 before reaching UnionSDK.
        int orientation;
        switch (type) {
            case JConstants.LANDSCAPE:
                orientation = UNION_LANDSCAPE;
                break;
            case JConstants.PORTAIT:
                orientation = UNION_PORTRAIT;
                break;
            default:
                // A bad orientation returns before UnionSDK.init and without calling callBack, so
                // the game gets only the message shown by Utils.show.
                Utils.show(activity, "传入方向参数错误");
                return;
        }
        UnionSDK.getInstance().init(activity, orientation, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject resp) {
                // Only 64 is renamed to INIT_OK; every other code passes through unchanged, so
                // init failures reach the game in the union SDK's numbering.
                callBack.onFinished(code == UNION_INIT_OK ? JConstants.RET.INIT_OK : code, resp);
            }
        });
    }

    /**
     * Maps the game's LOGIN and QUIT actions to union actions 33 and 34; any other type shows a
     * message and never calls callBack.
     */
    public void invokeAction(Activity activity, int actionType, Bundle bundle, final IJcallBack callBack) {
        switch (actionType) {
            case JConstants.ActionType.LOGIN:
                // Login and the switch-account callback both go through loginCallback, so they
                // report the same three codes.
                UnionSDK.getInstance().invokeAction(activity, UNION_ACTION_LOGIN, bundle, loginCallback(callBack));
                break;
            case JConstants.ActionType.QUIT:
                // 退出页只有确认退出时才回调
                UnionSDK.getInstance().invokeAction(activity, UNION_ACTION_QUIT, bundle, new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject resp) {
                        // The union code is ignored; whatever code arrives here is reported as
                        // QUIT.
                        callBack.onFinished(JConstants.RET.QUIT, resp);
                    }
                });
                break;
            default:
                Utils.show(activity, "传入类型错误");
        }
    }

    /**
     * 登录与切换账号的结果：0 成功（带 authorize_code、user_name），2 取消，其余为失败
     */
    private ICallback loginCallback(final IJcallBack callBack) {
        // Each call builds a new wrapper, so the login callback and the switch-account callback
        // stay independent of each other.
        return new ICallback() {
            @Override
            public void onFinished(int code, JSONObject resp) {
                if (code == UNION_LOGIN_SUCCESS) {
                    callBack.onFinished(JConstants.RET.LOGIN_SUCCESS, resp);
                } else if (code == UNION_LOGIN_CANCEL) {
                    callBack.onFinished(JConstants.RET.LOGIN_CANCEL, resp);
                } else {
                    callBack.onFinished(JConstants.RET.LOGIN_FAIL, resp);
                }
            }
        };
    }

    public void setSwitchingAccountCallBack(IJcallBack callBack) {
        // The login that follows an account switch reports the same codes as a normal login.
        UnionSDK.getInstance().setSwitchingAccountCallBack(loginCallback(callBack));
    }

    /**
     * 切换账号提示页的结果：选择切换 -> LOGIN_SUCCESS，继续游戏 -> LOGIN_CANCEL
     */
    public void setStartSwitchingAccountCallback(final IJcallBack callBack) {
        UnionSDK.getInstance().setStartSwitchingAccountCallback(new ICallback() {
            @Override
            public void onFinished(int code, JSONObject resp) {
                // Only 0 counts as choosing to switch; every other code, including errors, is
                // reported as LOGIN_CANCEL.
                callBack.onFinished(code == UNION_LOGIN_SUCCESS ? JConstants.RET.LOGIN_SUCCESS : JConstants.RET.LOGIN_CANCEL, resp);
            }
        });
    }

    /**
     * Takes no callback of its own; it is forwarded as is.
     */
    public void switchingAccount(Activity activity) {
        UnionSDK.getInstance().switchingAccount(activity);
    }

    public void initUserInfo(String accessToken, String userId, String userName) {
        UnionSDK.getInstance().initUserInfo(accessToken, userId, userName);
    }

    @Deprecated
    public void initRoleInfo(HashMap<String, Object> hashMap) {
        // Takes Object values, while updateRoleInfo takes String values.
        UnionSDK.getInstance().initRoleInfo(hashMap);
    }

    /**
     * 联运 SDK 的 0 / 1 / 17 对应 UPDATE_ROLEDATA_SUCCESS / FAIL / ERROR(16)
     */
    public void updateRoleInfo(Activity activity, HashMap<String, String> hashMap, final IJcallBack callBack) {
        UnionSDK.getInstance().updateRoleInfo(hashMap, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject resp) {
                // The case labels come from JConstants.RoleData, which shares the union SDK's
                // numbering; codes other than these three pass through unchanged.
                switch (code) {
                    case JConstants.RoleData.UPDATE_ROLEDATA_SUCCESS:
                        callBack.onFinished(JConstants.RET.UPDATE_ROLEDATA_SUCCESS, resp);
                        break;
                    case JConstants.RoleData.UPDATE_ROLEDATA_FAIL:
                        callBack.onFinished(JConstants.RET.UPDATE_ROLEDATA_FAIL, resp);
                        break;
                    case JConstants.RoleData.UPDATE_ROLEDATA_ERROR:
                        callBack.onFinished(JConstants.RET.UPDATE_ROLEDATA_ERROR, resp);
                        break;
                    default:
                        callBack.onFinished(code, resp);
                }
            }
        });
    }

    /**
     * 联运 SDK 的 32 / 33 / 34 对应 PAY_SUCCESS / PAY_FAIL / PAY_CANCEL，其他码原样返回
     */
    public void onPay(Activity activity, HashMap<String, Object> orderData, final IJcallBack callBack) {
        // orderData goes to UnionSDK unchanged; only the result codes are translated.
        UnionSDK.getInstance().onPay(activity, orderData, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject resp) {
                switch (code) {
                    case UNION_PAY_SUCCESS:
                        callBack.onFinished(JConstants.RET.PAY_SUCCESS, resp);
                        break;
                    case UNION_PAY_FAIL:
                        callBack.onFinished(JConstants.RET.PAY_FAIL, resp);
                        break;
                    case UNION_PAY_CANCEL:
                        callBack.onFinished(JConstants.RET.PAY_CANCEL, resp);
                        break;
                    default:
                        callBack.onFinished(code, resp);
                }
            }
        });
    }

    /**
     * The activity is not used; both overloads report the same way.
     */
    public void logReport(Activity activity, int actionId, HashMap<String, String> hashMap) {
        logReport(actionId, hashMap);
    }

    /**
     * 角色升级(214)在联运 SDK 中是 383，其他日志类型相同
     */
    public void logReport(int actionId, HashMap<String, String> hashMap) {
        // Only this one id is renamed, so any other log type reaches UnionSDK with the game's own
        // number.
        UnionSDK.getInstance().logReport(actionId == JConstants.LogType.ROLE_UPGRADE ? UNION_ROLE_UPGRADE : actionId, hashMap);
    }

    public void onShowFloatWidget(Activity activity) {
        UnionSDK.getInstance().onShowFloatWidget(activity);
    }

    public void onCloseFloatWidget() {
        UnionSDK.getInstance().onCloseFloatWidget();
    }

    @Override
    public void onCreate(Activity activity) {
        // Both onCreate overloads make the same call; savedInstanceState is not passed on.
        UnionSDK.getInstance().onCreate(activity);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        UnionSDK.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
        UnionSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        UnionSDK.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        UnionSDK.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        UnionSDK.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        UnionSDK.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        UnionSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // Both onNewIntent overloads forward only the intent.
        UnionSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UnionSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Saving state, configuration changes, back presses and onStart are not forwarded to UnionSDK.
     */
    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }
}
