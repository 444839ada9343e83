/*
 * Connects a game to a channel SDK (UnionJSDK) and to YSDK QQ / WeChat login. It forwards Activity
 * lifecycle calls, signs in against the fuse server through Retrofit, reports role data and routes
 * payments. Channel init sets isInitFinished, and exit and the YSDK login notify both read it. A
 * channel login clears loginRet and a server-accepted YSDK login sets it, so later payments go to
 * the channel pay page or to YSDK billing accordingly. onCreate must come first, because mActivity
 * is set there and exit, onNewIntent, onBackPressed and the channel login callback all read it.
 */
package com.EldaLio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.EldaLio.common.ExitListener;
import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.common.LApplication;
import com.EldaLio.common.UserApiListenerInfo;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.login.QWLoginActivity;
import com.EldaLio.module.pay.PayInfo;
import com.EldaLio.module.pay.PayInfoDao;
import com.EldaLio.remote.bean.FuseInitDao;
import com.EldaLio.remote.bean.LoginDao;
import com.EldaLio.remote.bean.PayOrderDao;
import com.EldaLio.remote.bean.YsdkAmountDao;
import com.EldaLio.remote.http.RequestParamsFactory;
import com.EldaLio.remote.retrofit.progress.ProgressSubscriber;
import com.EldaLio.remote.retrofit.progress.SubscriberOnNextListener;
import com.EldaLio.remote.retrofit.util.RetrofitUtil;
import com.EldaLio.remote.retrofit.util.TransformUtil;
import com.EldaLio.user.LoginUser;
import com.EldaLio.utils.LLog;
import com.EldaLio.utils.ReportLogUtil;
import com.EldaLio.utils.SharedPreUtil;
import com.google.gson.Gson;
import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.norteria.jsdk.Model.JConstants;
import com.norteria.jsdk.UnionJSDK;
import com.qq.gdt.action.GDTAction;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * norteria sdk
 */

public class FuseSDK {
    /**
     * isInitFinished is written only by the channel init callback and gates exit and the YSDK
     * success path; isLogin is set after a channel login succeeds.
     */
    private boolean isLogin, isInitFinished;
    private Activity mActivity;
    private static FuseSDK instance = null;
    /**
     * Static and set only through setUserListener; logout calls it with no null check, so it must
     * be set before any logout.
     */
    private static UserApiListenerInfo userlistenerinfo;
    /**
     * Shared across instances and Activities: true from onCreate until onDestroy, which lets
     * onCreate finish a second game Activity.
     */
    private static boolean isFront = false;
    private String accessToken;
    private String mUid;
    /**
     * Set by init and used by showLoginPage, the YSDK login notify toasts and the YSDK pay error
     * toast, so init must have run before those.
     */
    Context mContext;
    /**
     * Non-null only between a server-accepted YSDK login and the next channel login or logout;
     * payment checks it to pick YSDK billing.
     */
    private UserLoginRet loginRet;
    /**
     * Replaced on each YSDK payment and read back by YsdkPayResultListener to delete the finished
     * order's record.
     */
    private PayInfoDao payInfoDao;

    ExitListener exitlistener;

    public static FuseSDK getInstance() {

        // Off the main thread this only prints a stack trace; the instance is still created and
        // returned.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                throw new Exception("The SDK must use in the main thread");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (instance == null) {
            // The LSDK class object is the lock for the second null check, so two threads racing
            // here build one FuseSDK.
            synchronized (LSDK.class) {
                if (instance == null) {
                    instance = new FuseSDK();

                }
            }
        }
        return instance;
    }

    /**
     * Both flags are cleared by logout; isLoginSuccess is set again only when a channel login
     * succeeds.
     */
    boolean isLoginCall = false;
    boolean isLoginSuccess = false;

    /**
     * Reports true in every case, whatever the login flags hold.
     */
    public boolean getLoginState() {
        return true;
    }

    /**
     * The context is cast to Activity for the channel init, so a non-Activity context throws
     * ClassCastException.
     */
    public void init(Context context, FuseInitDao dao) {
        this.mContext = context;

        // The orientation is read once, here, from the current configuration; an undefined
        // orientation counts as portrait.
        final boolean landScape = getScreenOrientation(context);
        int screen;
        if (landScape) {
            screen = JConstants.LANDSCAPE;
        } else {
            screen = JConstants.PORTAIT;
        }
        UnionJSDK.getInstance().init((Activity) mContext, screen, new IJcallBack() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                if (JConstants.RET.INIT_OK == retCode) {

                    // LSDK gets 0 on success and 1 on failure, and isInitFinished follows the same
                    // result.
                    LSDK.getInstance().send(0, "初始化成功");
                    isInitFinished = true;
                } else {
                    LSDK.getInstance().send(1, "初始化失败");
                    isInitFinished = false;
                }
            }
        });
    }

    /**
     * On success the channel's authorize_code goes to the fuse server as the token argument, with
     * empty open id, vkey and pf. On any other code a toast is shown and the channel login is
     * invoked again, so failures keep reopening login until one succeeds.
     */
    private IJcallBack loginCallback = new IJcallBack() {
        public void onFinished(int retCode, JSONObject obj) {

            if (retCode == JConstants.RET.LOGIN_SUCCESS) {
                String authorize_code;
                try {
                    authorize_code = obj.getString("authorize_code");
                    // A missing authorize_code throws JSONException, which is only printed, so
                    // that case neither logs in nor retries.
                    login(mActivity, "", authorize_code, "", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                //登录失败，提示后重新调用登录接口
                try {
                    // A null obj (the login page's back) or a missing msg gives the default text.
                    String msg = obj == null ? null : obj.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        showToast(mActivity, msg + " ！！");
                    } else {
                        showToast(mActivity, "登录失败！！");
                    }
                    login(mActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Returns false for a null context and for any orientation other than landscape, such as
     * ORIENTATION_UNDEFINED.
     */
    private boolean getScreenOrientation(Context activity) {
        boolean landscape = false;
        if (activity == null) {
            landscape = false;
        } else {
            int orietation = activity.getResources().getConfiguration().orientation;
            if (orietation == Configuration.ORIENTATION_LANDSCAPE) {
                landscape = true;
            } else if (orietation == Configuration.ORIENTATION_PORTRAIT) {
                landscape = false;
            }
        }
        return landscape;
    }

    /**
     * The outcome arrives asynchronously in loginCallback, never as a return value.
     */
    public void login(Activity context) {
        UnionJSDK.getInstance().invokeAction(context, JConstants.ActionType.LOGIN, null, loginCallback);

    }

    /**
     * The amount string becomes whole fen: "12.50" is cut to "12" and multiplied to 1200; an empty
     * or unparsable amount leaves 0. The context is cast to Activity for the channel pay call.
     */
    public void payment(final Context context, PayOrderDao payOrderDao) {
        HashMap<String, Object> payHash = new HashMap<String, Object>();
        payHash.put("cp_trade_no", payOrderDao.getOrderId());//CP的订单号
        payHash.put("server_id", payOrderDao.getServerId());
        payHash.put("app_role_id", payOrderDao.getRoleId());//CP的角色ID
        payHash.put("app_role_name", payOrderDao.getRoleName());//CP的角色名称
        String mount = payOrderDao.getAmount();
        int money = 0;
        if (!TextUtils.isEmpty(mount)) {
            try {
                if (mount.contains(".")) {
                    // The fraction is dropped, not rounded: "6.99" becomes 6 yuan, 600 fen.
                    mount = mount.substring(0, mount.indexOf("."));
                }
                // Integer.valueOf rejects text such as "abc", and the empty catch then keeps money
                // at 0; amounts above 21474836 overflow the int multiplication.
                money = Integer.valueOf(mount) * 100;
            } catch (Exception e) {
            }

        }
        payHash.put("total_fee", money + "");//分
        // The YSDK route receives only the order and money; none of the map entries built so far
        // reach it.
        if (loginRet != null) {// QQ / 微信(YSDK)登录的玩家走 YSDK 支付
            ysdkPay(context, payOrderDao, money);
            return;
        }
        payHash.put("exchange_rate", 10);//CP的道具与实际货币的兑换比例数字，例如1：10
        payHash.put("body", payOrderDao.getSubject());//CP的道具名称
        payHash.put("product_id", payOrderDao.getProductId());//CP的道具编号
        payHash.put("product", payOrderDao.getSubject());//CP的道具名称
        payHash.put("notify_url", "https://api.channel.example/Api/Reply/ChannelCallback/CyChannelId/19/CyChannelVer/2");

        UnionJSDK.getInstance().onPay((Activity) context, payHash, new IJcallBack() {

            @Override
            public void onFinished(int retCode, JSONObject data) {

                // Only the three listed return codes give a toast; any other code is ignored.
                if (retCode == JConstants.RET.PAY_SUCCESS) {
                    showToast(context, "支付成功");
                } else if (retCode == JConstants.RET.PAY_FAIL) {
                    try {
                        // A reply without "msg" throws JSONException, which is swallowed, so no
                        // toast appears.
                        showToast(context, data.getString("msg"));
                    } catch (JSONException e) {
                    }
                } else if (retCode == JConstants.RET.PAY_CANCEL) {
                    showToast(context, "支付取消");
                }
            }
        });

    }

    /**
     * Nothing is shown for a non-Activity context or an empty message; otherwise the toast is
     * posted to the UI thread, so callers may be on any thread.
     */
    private void showToast(final Context activity, final String msg) {
        if (activity instanceof Activity && activity != null) {
            if (!TextUtils.isEmpty(msg)) {
                ((Activity) activity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Before channel init has succeeded the call falls back to LSDK.exit. Afterwards the channel's
     * quit dialog opens on mActivity, and only a QUIT reply ends the game; any other reply leaves
     * it running.
     */
    public void exit(final Activity activity, final ExitListener exitlistener) {
        if (isInitFinished) {
            UnionJSDK.getInstance().invokeAction(mActivity, JConstants.ActionType.QUIT, null, new IJcallBack() {//退出游戏
                public void onFinished(int retCode, JSONObject obj) {
                    if (retCode == JConstants.RET.QUIT) {
                        UnionJSDK.getInstance().onCloseFloatWidget();
                        // The listener is told first, then the Activity finishes and the process
                        // is killed, so nothing after this line in the game runs.
                        exitlistener.ExitSuccess("exit");//退出成功，关闭游戏
                        if (activity != null) {
                            activity.finish();
                        }
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }
            });

        } else {
            LSDK.getInstance().exit(activity, exitlistener);
        }
    }

    /**
     * Clearing loginRet here sends the next payment through the channel pay page, not YSDK.
     */
    public void logout(Activity activity) {
        isLoginSuccess = false;
        isLoginCall = false;
        loginRet = null;
        userlistenerinfo.onLogout("logout");
    }

    public static void setUserListener(UserApiListenerInfo listener) {
        userlistenerinfo = listener;
    }


    /**
     * LSDK always gets the data first. Then the scene id picks one channel report: "createRole"
     * and "enterServer" send log reports built from roleHash, "levelUp" sends a role update with
     * its own map, and any other scene sends nothing more. A null scene id throws
     * NullPointerException from the string switch.
     */
    public void setExtData(final Context context, ExtraDataInfo extraDataInfo) {
        LSDK.setExtData(context, extraDataInfo);

        HashMap<String, String> roleHash = new HashMap();
        roleHash.put("role_id", extraDataInfo.getRoleId());
        roleHash.put("role_name", extraDataInfo.getRoleName());
        roleHash.put("server_id", extraDataInfo.getServerId());
        roleHash.put("server_name", extraDataInfo.getServerName());
        roleHash.put("level", extraDataInfo.getLevel());
        roleHash.put("balance", extraDataInfo.getBalance());

        roleHash.put("guild", "无");
        roleHash.put("vip_level", extraDataInfo.getVip());
        // mUid is set only by a successful channel login, so before that the uid entry is null.
        roleHash.put("uid", mUid);

        switch (extraDataInfo.getScene_Id()) {
            case "createRole":
                UnionJSDK.getInstance().logReport((Activity) context, JConstants.LogType.ROLE_CREATE_SUCCESS, roleHash);
                break;
            case "levelUp":

                HashMap<String, String> user_map = new HashMap<>();
                user_map.put("server_id", extraDataInfo.getServerId());//载入时的服务器id
                user_map.put("server_name", extraDataInfo.getServerName());//载入时的服务器名称
                user_map.put("role_id", extraDataInfo.getRoleId());//载入时的玩家ID
                user_map.put("role_name", extraDataInfo.getRoleName());//载入时的角色名称
                user_map.put("level", extraDataInfo.getLevel());//等级
                user_map.put("guild", "无");
                // The level-up map carries the currency value as "money", where the other scenes
                // send balance.
                user_map.put("money", extraDataInfo.getCurrency());
                UnionJSDK.getInstance().updateRoleInfo((Activity) context, user_map, new IJcallBack() {
                    @Override
                    public void onFinished(int retCode, JSONObject obj) {
                        Log.i("updateRole", "onFinished: " + retCode + "  \nobj = " + obj);
                        if (retCode == JConstants.RET.UPDATE_ROLEDATA_SUCCESS) {//上报用户角色数据成功
                            Log.i("updateRoleInfo", "UPDATE_ROLEDATA_SUCCESS");
                        } else if (retCode == JConstants.RET.UPDATE_ROLEDATA_FAIL) {//上报用户角色数据失败
                            String fault_info = "UPDATE_ROLEDATA_FAIL";
                            if (obj != null) {
                                fault_info += " : "+ obj.toString();
                            }
                            Log.i("updateRoleInfo", fault_info);
                        } else {
                            String fault_info = "出错";
                            if (obj != null) {
                                fault_info += " : " + obj.optString("msg");
                            }
                            Log.i("updateRoleInfo", fault_info);
                        }

                    }
                });
                break;
            case "enterServer":
                UnionJSDK.getInstance().logReport((Activity) context, JConstants.LogType.ENTER_GAME, roleHash);
                break;
            default:
                break;
        }


    }

    /**
     * isFront is static and cleared in onDestroy, so an onCreate while the game's activity still
     * lives finishes the given activity; a recreated one (after onDestroy) goes on. The channel
     * calls below still run for it. mActivity is replaced either way and is what exit,
     * onNewIntent and onBackPressed use.
     */
    public void onCreate(Activity activity) {
        this.mActivity = activity;
        if (isFront) {
            activity.finish();
        }
        isFront = true;
        // The launching intent is passed on as a new intent, so the channel sees the extras that
        // started the Activity as well as later ones.
        UnionJSDK.getInstance().onCreate(activity, null);
        UnionJSDK.getInstance().onNewIntent(activity, activity.getIntent());
    }

    public void onDestroy(Activity activity) {
        UnionJSDK.getInstance().onDestroy(activity);
        // Cleared only after the channel has handled its own teardown, so the next onCreate is
        // treated as a fresh start.
        isFront = false;
    }


    public void onResume(Activity activity) {
        UnionJSDK.getInstance().onResume(activity);
    }


    public void onStop(Activity activity) {
        UnionJSDK.getInstance().onStop(activity);
    }

    public void onPause(Activity activity) {
        UnionJSDK.getInstance().onPause(activity);
    }

    public static void onRestart(Activity activity) {
        UnionJSDK.getInstance().onRestart(activity);
    }

    public void onNewIntent(Intent intent) {
        // Uses the Activity from the latest onCreate, not the one that received the intent.
        UnionJSDK.getInstance().onNewIntent(mActivity, intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UnionJSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * The request map is signed with the secret token joined to the app key, and the reply is
     * handled asynchronously. On success the user is passed to LSDK and the channel, the floating
     * widget is shown, and later payments use the channel route.
     */
    private void login(final Context context, String openid, String token, String vkey, String pf) {

        CompositeSubscription mSubscriptions = new CompositeSubscription();
        HashMap<String, Object> map = RequestParamsFactory.getFuseLoginParamsData(context, openid, token, vkey, pf);
        String params = TransformUtil.getParams(map, AppConfig.SECRETTOKEN + (AppConfig.appKey));
        Subscription s = RetrofitUtil.getInstance().fuseLogin(params,
                new ProgressSubscriber<>(true, context, new SubscriberOnNextListener<String>() {
                    @Override
                    public void onError(String e) {

                        Toast.makeText(context, e, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(String dao) {
                        LoginDao loginDao = new Gson().fromJson(dao, LoginDao.class);
                        // Cleared so that payment, which checks loginRet, stops using YSDK after a
                        // channel sign-in.
                        loginRet = null;// 渠道登录：之后的支付不再走 YSDK

                        // LSDK receives the parsed reply under code 1001, the same code the YSDK
                        // login path uses.
                        LSDK.getInstance().send(1001, loginDao);
                        mUid = loginDao.getChannelCode();
                        accessToken = loginDao.getExtInfoDao().getToken();
                        String userName = loginDao.getUserName();

                        // The channel needs the server's token and channel code before the
                        // floating widget is shown below.
                        UnionJSDK.getInstance().initUserInfo(accessToken, mUid, userName);



                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UnionJSDK.getInstance().onShowFloatWidget(mActivity);
                            }
                        });
                        isLogin = true;
                        isLoginSuccess = true;
                    }
                }));
        mSubscriptions.add(s);
    }

    public void onBackPressed() {
        UnionJSDK.getInstance().onBackPressed(mActivity);
    }

    public void onStart(Activity activity) {
        UnionJSDK.getInstance().onStart(activity);
    }

    /**
     * These package-level accessors let the static nested listeners below read the instance's
     * private state.
     */
    static UserApiListenerInfo getUserlistenerinfo() {
        return userlistenerinfo;
    }

    static boolean isInitFinished(FuseSDK sdk) {
        return sdk.isInitFinished;
    }

    static UserLoginRet getLoginRet(FuseSDK sdk) {
        return sdk.loginRet;
    }

    static PayInfoDao getPayInfoDao(FuseSDK sdk) {
        return sdk.payInfoDao;
    }

    /** The last 20 characters; a shorter or null string as it is. */
    static String getLast20(String s) {
        // A 25-character code keeps its last 20 characters, "abc" stays "abc", and null stays
        // null.
        return s == null || s.length() <= 20 ? s : s.substring(s.length() - 20);
    }

    static void showLoginPage(FuseSDK sdk) {
        // Uses mContext from init, so init must run before any YSDK login failure reaches here.
        sdk.mContext.startActivity(new Intent(sdk.mContext, QWLoginActivity.class));
    }

    /** The YSDK login listener QWLoginActivity registers. */
    public UserListener getYSDKUserListener() {
        // A new listener is built on each call; each one holds this FuseSDK.
        return new YsdkUserListener(this);
    }

    /**
     * Server login after a YSDK (QQ / WeChat) login: signs YSDK's login record's open_id, tokens and
     * pf like the channel login. YsdkLoginResultListener gets this login's type (QQ 0, WeChat 1), the
     * two stored types (-1 when none), the platform and whether a login happened before.
     */
    void login(Context context) {
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        // Any platform other than PLATFORM_QQ is treated as "WX".
        String platform = record.platform == YSDKApi.PLATFORM_QQ ? "QQ" : "WX";
        // YSDK's pay token fills the vkey slot of the shared login parameters, and the signed map
        // also gets a platform entry.
        HashMap<String, Object> map = RequestParamsFactory.getFuseLoginParamsData(context, record.open_id, record.getAccessToken(), record.getPayToken(), record.pf);
        map.put("platform", platform);
        RetrofitUtil.getInstance().ysdkLogin(TransformUtil.getParams(map, AppConfig.SECRETTOKEN + AppConfig.appKey),
                new ProgressSubscriber<>(true, context, new YsdkLoginReply(record, new YsdkLoginResultListener(this, context, "QQ".equals(platform) ? 0 : 1,
                        SharedPreUtil.getInt(context, "YSDKloginType", -1), SharedPreUtil.getInt(context, "YSDKloginTypeSecond", -1),
                        platform, SharedPreUtil.getBoolean(context, "loginalready", false)))));
    }

    /** The server's answer to a YSDK login: only once the server accepts it is YSDK's record kept. */
    private class YsdkLoginReply implements SubscriberOnNextListener<String> {
        private final UserLoginRet record;
        private final YsdkLoginResultListener reply;

        YsdkLoginReply(UserLoginRet record, YsdkLoginResultListener reply) {
            this.record = record;
            this.reply = reply;
        }

        @Override
        public void onNext(String dao) {
            // Must run before reply.onNext, which reads getLoginRet to save open_id, tokens and
            // pf; in the other order it would read null or an older record.
            loginRet = record;// YSDK 登录完成：之后的支付走 YSDK
            reply.onNext(dao);
        }

        @Override
        public void onError(String e) {
            // A rejected login leaves loginRet as it was, so the payment route does not change.
            reply.onError(e);
        }
    }

    /**
     * YSDK pay: asks YSDK's billing for money / 10 game coins (1 yuan = 10) on the order's server.
     * Once paid, the PayInfo is recorded and the order confirmed with the fuse server;
     * YsdkPayResultListener handles the answer and deletes the record. Unpaid shows a toast only.
     */
    private void ysdkPay(final Context context, PayOrderDao payOrderDao, int money) {
        // money always comes from payment as a multiple of 100, so this division is exact: 1200
        // fen asks for "120". A false result means nothing was charged, so no record is written.
        if (!YSDKApi.recharge(payOrderDao.getServerId(), String.valueOf(money / 10))) {
            showToast(context, "支付未完成");
            return;
        }
        PayInfo payInfo = new PayInfo(payOrderDao.getOrderId(), payOrderDao.getServerId(), payOrderDao.getRoleId(), money);
        // The application context is used so that the DAO does not hold the calling Activity.
        payInfoDao = new PayInfoDao(context.getApplicationContext());
        // The order is stored before the server call and removed only when the server answers
        // successfully, so a failed confirmation leaves the record behind.
        payInfoDao.savePayInfo(payInfo);
        String params = TransformUtil.getParams(RequestParamsFactory.getYsdkPayParamsData(context, payInfo), AppConfig.SECRETTOKEN + AppConfig.appKey);
        RetrofitUtil.getInstance().ysdkPay(params, new ProgressSubscriber<>(true, context, new YsdkPayResultListener(this, payInfo)));
    }

    /**
     * Handles the fuse server's answer to a YSDK login. Login types are encoded QQ 0 and WeChat 1,
     * and -1 means nothing was stored yet. The three types decide whether YSDK credentials are
     * saved again, and the result updates the saved switch-account list.
     */
    static class YsdkLoginResultListener implements SubscriberOnNextListener<String> {
        final FuseSDK fuseSDK;
        final Context context;
        final int newLoginPlatformType;
        final int ysdkLoginType;
        final int ysdkLoginTypeSecond;
        final String platform;
        final boolean loginAlready;

        YsdkLoginResultListener(final FuseSDK fuseSDK, final Context context, final int newLoginPlatformType, final int ysdkLoginType, final int ysdkLoginTypeSecond, final String platform, final boolean loginAlready) {
            this.fuseSDK = fuseSDK;
            this.context = context;
            this.newLoginPlatformType = newLoginPlatformType;
            this.ysdkLoginType = ysdkLoginType;
            this.ysdkLoginTypeSecond = ysdkLoginTypeSecond;
            this.platform = platform;
            this.loginAlready = loginAlready;
        }

        @Override
        public void onError(final String e) {
            LLog.e("二登失败");
            Toast.makeText(this.context, "登录失败，请重新登录", Toast.LENGTH_SHORT).show();
            this.context.startActivity(new Intent(this.context, QWLoginActivity.class));
        }

        @Override
        public void onNext(final String dao) {
            LLog.e("登录成功");
            final LoginDao loginDao = new Gson().fromJson(dao, LoginDao.class);
            // LSDK receives the same 1001 event as after a channel login.
            LSDK.getInstance().send(1001, loginDao);
            Log.e("info", "onNext");
            boolean isAlreadySave = false;
            registerReport:
            {
                // Reporting happens only for a login the server marks as a registration and only
                // when GDT reporting is on in AppConfig.
                if (loginDao.getRegister() != 0 && AppConfig.openGdt) {
                    final String registerMethod = "fuse_account_register";
                    if (!TextUtils.isEmpty(registerMethod)) {
                        final JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("REGISTER_METHOD", registerMethod);
                            GDTAction.logAction("REGISTER", jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // the report log is skipped when the GDT event could not be built
                            break registerReport;
                        }
                        try {
                            final JSONObject reportJson = new JSONObject();
                            reportJson.put("REGISTER", "REGISTER");
                            reportJson.put("registerMethod", registerMethod);
                            new ReportLogUtil().reportLog(LApplication.getAppContext(), reportJson, null, 3, 2, "gdt");
                        } catch (JSONException ex) {
                        }
                    }
                }
            }
            // Set after every accepted login, so the next login sees loginAlready as true.
            SharedPreUtil.saveBoolean(this.context, "loginalready", true);
            boolean isStaticLogin;
            // A login counts as static only when the new type equals both stored types. Example:
            // stored 0 and 0 with a QQ login (0) is static, while a first login (stored -1) or a
            // switch from WeChat to QQ is not.
            if (this.newLoginPlatformType == this.ysdkLoginType && this.newLoginPlatformType == this.ysdkLoginTypeSecond) {
                isStaticLogin = true;
            } else {
                isStaticLogin = false;
            }
            // Credentials are saved again on each non-static login, and on a static one only if no
            // login has happened before; a repeat login on the same platform keeps what was saved.
            if (!isStaticLogin) {
                // getLoginRet is non-null here because YsdkLoginReply set it just before calling
                // onNext.
                SharedPreUtil.saveString(this.context, "ysdk_open_id", FuseSDK.getLoginRet(this.fuseSDK).open_id);
                SharedPreUtil.saveString(this.context, "ysdk_AccessToken", FuseSDK.getLoginRet(this.fuseSDK).getAccessToken());
                SharedPreUtil.saveString(this.context, "ysdk_platform", this.platform);
                SharedPreUtil.saveString(this.context, "ysdk_PayToken", FuseSDK.getLoginRet(this.fuseSDK).getPayToken());
                SharedPreUtil.saveString(this.context, "ysdk_pf", FuseSDK.getLoginRet(this.fuseSDK).pf);
                SharedPreUtil.saveString(this.context, "ysdk_pf_key", FuseSDK.getLoginRet(this.fuseSDK).pf_key);
            } else if (!this.loginAlready) {
                SharedPreUtil.saveString(this.context, "ysdk_open_id", FuseSDK.getLoginRet(this.fuseSDK).open_id);
                SharedPreUtil.saveString(this.context, "ysdk_AccessToken", FuseSDK.getLoginRet(this.fuseSDK).getAccessToken());
                SharedPreUtil.saveString(this.context, "ysdk_platform", this.platform);
                SharedPreUtil.saveString(this.context, "ysdk_PayToken", FuseSDK.getLoginRet(this.fuseSDK).getPayToken());
                SharedPreUtil.saveString(this.context, "ysdk_pf", FuseSDK.getLoginRet(this.fuseSDK).pf);
                SharedPreUtil.saveString(this.context, "ysdk_pf_key", FuseSDK.getLoginRet(this.fuseSDK).pf_key);
            }
            // Saved accounts are kept one per platform string. The first entry matching this
            // platform gets the new name and the last 20 characters of the user code; otherwise a
            // new entry is appended.
            List<LoginUser> switchUsers = SharedPreUtil.readSwitchUsers("Q_W_INFO");
            findSavedUser:
            {
                if (switchUsers != null) {
                    for (final LoginUser savedUser : switchUsers) {
                        final String savedType = savedUser.getLoginType();
                        if (!TextUtils.isEmpty(savedType) && savedType.equals(this.platform)) {
                            Log.e("for_switch_sdk", "update the saved account param !! ");
                            savedUser.setName(loginDao.getUserName());
                            savedUser.setPsw(FuseSDK.getLast20(loginDao.getUserCode()));
                            savedUser.setLoginType(this.platform);
                            isAlreadySave = true;
                            break findSavedUser;
                        }
                    }
                } else {
                    // A missing list starts empty, so the append and save below still work.
                    switchUsers = new ArrayList<LoginUser>();
                }
            }
            if (!isAlreadySave) {
                Log.e("for_switch_sdk", "to save account to local file, and the platform is " + this.platform);
                final String name = loginDao.getUserName();
                final String userCode = loginDao.getUserCode();
                // An account with an empty name or user code is not added, but the list is still
                // written back.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(userCode)) {
                    final LoginUser newUser = new LoginUser(name, FuseSDK.getLast20(userCode), this.platform);
                    switchUsers.add(newUser);
                }
            }
            LLog.e("保存的账号 ： " + switchUsers.size());
            SharedPreUtil.saveSwitchUserListToDisk(switchUsers, "Q_W_INFO");
            // Both stored types get the same value, 0 for QQ and 1 otherwise, so the next login on
            // the same platform counts as static.
            if (this.platform.equals("QQ")) {
                SharedPreUtil.saveInt(this.context, "YSDKloginType", 0);
                SharedPreUtil.saveInt(this.context, "YSDKloginTypeSecond", 0);
            } else {
                SharedPreUtil.saveInt(this.context, "YSDKloginType", 1);
                SharedPreUtil.saveInt(this.context, "YSDKloginTypeSecond", 1);
            }
        }
    }

    /**
     * Handles the fuse server's answer to a YSDK payment confirmation. Success updates the local
     * user-code list, may send GDT purchase events, and deletes the stored PayInfo; an error only
     * shows a toast.
     */
    static class YsdkPayResultListener implements SubscriberOnNextListener<String> {
        final FuseSDK fuseSDK;
        final PayInfo payInfo;

        YsdkPayResultListener(final FuseSDK fuseSDK, final PayInfo payInfo) {
            this.fuseSDK = fuseSDK;
            this.payInfo = payInfo;
        }

        @Override
        public void onError(final String e) {
            // The toast uses mContext from init, and the stored PayInfo is kept on error.
            Toast.makeText(this.fuseSDK.mContext, e, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNext(String dao) {
            LLog.e("调用支付回调成功" + dao);
            // The list lives on external storage in a folder named after the package; the current
            // AppConfig.userCode is added once if it is not listed yet.
            final String file_name = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + LApplication.getAppContext().getPackageName() + "/isNew";
            List<String> userCodes = null;
            if (new File(file_name).exists()) {
                userCodes = SharedPreUtil.readListStringFromLocal(LApplication.getAppContext(), file_name);
                if (userCodes != null && userCodes.size() > 0) {
                    boolean isListed = false;
                    for (String uid : userCodes) {
                        if (uid.equals(AppConfig.userCode)) {
                            isListed = true;
                            break;
                        }
                    }
                    // Writing back only when the code is new avoids rewriting an unchanged list.
                    if (!isListed) {
                        userCodes.add(AppConfig.userCode);
                        SharedPreUtil.saveListStringToDisk(userCodes, "isNew");
                    }
                } else {
                    userCodes = new ArrayList<String>();
                    userCodes.add(AppConfig.userCode);
                    SharedPreUtil.saveListStringToDisk(userCodes, "isNew");
                }
            } else {
                userCodes = new ArrayList<String>();
                userCodes.add(AppConfig.userCode);
                SharedPreUtil.saveListStringToDisk(userCodes, "isNew");
            }
            // GDT events are sent only when reporting is on and the reply is non-empty. A
            // non-negative amount gives PURCHASE with that value, and getNew() equal to 1 adds
            // COMPLETE_ORDER.
            if (AppConfig.openGdt && !TextUtils.isEmpty(dao)) {
                try {
                    final YsdkAmountDao ysdkAmountDao = new Gson().fromJson(dao, YsdkAmountDao.class);
                    if (ysdkAmountDao.getAmount() >= 0) {
                        final JSONObject jsonObject = new JSONObject();
                        jsonObject.put("value", ysdkAmountDao.getAmount());
                        GDTAction.logAction("PURCHASE", jsonObject);
                    }
                    if (ysdkAmountDao.getNew() == 1) {
                        GDTAction.logAction("COMPLETE_ORDER");
                    }
                } catch (JSONException ex) {
                }
            }
            // The record is deleted on each successful answer, whether or not GDT events were
            // sent.
            FuseSDK.getPayInfoDao(this.fuseSDK).deletePayInfoByOrderId(this.payInfo.getOrderId());
        }
    }

    /**
     * Receives YSDK login results. Flag 0 starts the fuse server login once channel init has
     * finished; without init it only logs the stored record. Every other flag ends on the login
     * page, and each listed flag except 3100 also shows a toast.
     */
    static class YsdkUserListener implements UserListener {
        final FuseSDK fuseSDK;

        YsdkUserListener(final FuseSDK fuseSDK) {
            this.fuseSDK = fuseSDK;
        }

        public void OnLoginNotify(UserLoginRet userLoginRet) {
            LLog.e("  生命周期 -- ========================================OnLoginNotify=======================================");
            LLog.e("生命周期 -- 返回码  ======》   " + userLoginRet.flag);
            switch (userLoginRet.flag) {
                case 0: {
                    if (FuseSDK.isInitFinished(this.fuseSDK)) {
                        // mContext must be an Activity here, because the server login's progress
                        // subscriber takes it as its context.
                        this.fuseSDK.login(this.fuseSDK.mContext);
                        break;
                    } else {
                        final UserLoginRet ret = new UserLoginRet();
                        // Only read for the log; no login is started and no retry is scheduled, so
                        // a later notify or user action must trigger it.
                        YSDKApi.getLoginRecord(ret);
                        LLog.e("还未初始化   ret  " + ret.toString());
                        break;
                    }
                }
                case 1001: {
                    Toast.makeText(this.fuseSDK.mContext, "您已取消授权", Toast.LENGTH_SHORT).show();
                    FuseSDK.showLoginPage(this.fuseSDK);
                    break;
                }
                case 1002: {
                    Toast.makeText(this.fuseSDK.mContext, "QQ\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff0ccode:" + userLoginRet.flag, Toast.LENGTH_SHORT).show();
                    FuseSDK.showLoginPage(this.fuseSDK);
                    break;
                }
                case 1003: {
                    Toast.makeText(this.fuseSDK.mContext, "QQ\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff0ccode:" + userLoginRet.flag, Toast.LENGTH_SHORT).show();
                    FuseSDK.showLoginPage(this.fuseSDK);
                    break;
                }
                case 1004: {
                    LLog.e("手机未安装手Q，请安装后重试");
                    Toast.makeText(this.fuseSDK.mContext, "手机未安装手Q，请安装后重试", Toast.LENGTH_SHORT).show();
                    FuseSDK.showLoginPage(this.fuseSDK);
                    break;
                }
                case 1005: {
                    LLog.e("手机手Q版本太低，请升级后重试");
                    Toast.makeText(this.fuseSDK.mContext, "手机手Q版本太低，请升级后重试", Toast.LENGTH_SHORT).show();
                    FuseSDK.showLoginPage(this.fuseSDK);
                    break;
                }
                case 2000: {
                    LLog.e("手机未安装微信，请安装后重试");
                    Toast.makeText(this.fuseSDK.mContext, "手机未安装微信，请安装后重试", Toast.LENGTH_SHORT).show();
                    FuseSDK.showLoginPage(this.fuseSDK);
                    break;
                }
                case 2001: {
                    LLog.e("手机微信版本太低，请升级后重试");
                    Toast.makeText(this.fuseSDK.mContext, "手机微信版本太低，请升级后重试", Toast.LENGTH_SHORT).show();
                    FuseSDK.showLoginPage(this.fuseSDK);
                    break;
                }
                case 2002: {
                    Toast.makeText(this.fuseSDK.mContext, "微信登录用户取消授权，请重试", Toast.LENGTH_SHORT).show();
                    FuseSDK.showLoginPage(this.fuseSDK);
                    break;
                }
                case 2003: {
                    Toast.makeText(this.fuseSDK.mContext, "微信登录用户拒绝了授权，请重试", Toast.LENGTH_SHORT).show();
                    FuseSDK.showLoginPage(this.fuseSDK);
                    break;
                }
                case 2004: {
                    LLog.e("微信登录失败，请重试");
                    Toast.makeText(this.fuseSDK.mContext, "微信登录失败，请重试", Toast.LENGTH_SHORT).show();
                    FuseSDK.showLoginPage(this.fuseSDK);
                    break;
                }
                case 3100: {
                    LLog.e("您尚未登录或者之前的登录已过期，请重试");
                    FuseSDK.showLoginPage(this.fuseSDK);
                    break;
                }
                case 3101: {
                    LLog.e("您的账号没有进行实名认证，请实名认证后重试");
                    Toast.makeText(this.fuseSDK.mContext, "您的账号没有进行实名认证，请实名认证后重试", Toast.LENGTH_SHORT).show();
                    FuseSDK.showLoginPage(this.fuseSDK);
                    break;
                }
                // Any flag not listed, including codes added by YSDK later, just reopens the login
                // page.
                default: {
                    LLog.e("显示登录界面");
                    FuseSDK.showLoginPage(this.fuseSDK);
                    break;
                }
            }
        }

        /**
         * Wakeup and relation notifications are accepted and ignored.
         */
        public void OnWakeupNotify(final WakeupRet wakeupRet) {
        }

        public void OnRelationNotify(final UserRelationRet userRelationRet) {
        }
    }
}
