/*
 * UnionSDK is the single entry point a game calls to initialise the SDK, log in, switch accounts,
 * pay, show a floating widget and forward Activity lifecycle events. init stores the first
 * Activity in the static initContext and hands setup to SDKManager. Login, pay and float-widget
 * calls check that field and show a "请先初始化" toast while it is still null, so init must come first.
 * Login and account-switch results return through ICallback wrappers that record authorizeCode and
 * userName. initUserInfo then saves the user, fills UserManager's UserInfo and starts per-channel
 * reporting and order polling. Lifecycle methods fan out to ThirdPartySDKImpl, the plugin
 * singletons and FloatWindowSmallView, and call the TTSDK wrapper only while
 * ThirdSdkInfo.TTinfo.isTtUp() is true.
 */
package com.brivovex.sdk.union;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;
import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.permission.PermissionCallBack;
import com.norteria.sdkpubliclib.permission.PermissionManager;
import com.norteria.sdkpubliclib.utils.BasePreference;
import com.norteria.sdkpubliclib.utils.Util;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.iapi.IAppStatus;
import com.brivovex.sdk.union.iapi.TTSDK;
import com.brivovex.sdk.union.model.LogModel;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.plugin.DaLanSDKPlugin;
import com.brivovex.sdk.union.plugin.GDTSDKPlugin;
import com.brivovex.sdk.union.plugin.JiYouCpsPlugin;
import com.brivovex.sdk.union.plugin.KuaiShouSDKPlugin;
import com.brivovex.sdk.union.plugin.LingLingCpsPlugin;
import com.brivovex.sdk.union.plugin.TTUpdateData;
import com.brivovex.sdk.union.ui.ActivityContainer;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.floatwidget.FloatWindowSmallView;
import com.brivovex.sdk.union.ui.floatwidget.ScreenUtils;
import com.brivovex.sdk.union.util.AntiAddiction;
import com.brivovex.sdk.union.util.IntenetUtil;
import com.brivovex.sdk.union.util.NetUtils;
import com.brivovex.sdk.union.util.PollingTTOrder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IAppStatus so the host game can send init and Activity lifecycle events through one
 * object.
 */
public class UnionSDK implements IAppStatus
{
    /**
     * 单例
     */
    private final static UnionSDK instance = new UnionSDK();

    /**
     * Set only by the first successful init and never cleared in this class. Its non-null value is
     * the "initialised" flag that normalLogin, onPay and onShowFloatWidget check, and it is the
     * Context used for preferences and device-info lookups.
     */
    private static Activity initContext;

    /**
     * Activity passed to the most recent login action. It is recorded even when the login UI is
     * already showing and the call is ignored.
     */
    private static Activity loginContext;

    /**
     * Activity last passed to onShowFloatWidget when it actually went on to show the widget.
     */
    private static Activity floatContext;

    /**
     * Stops the float window from being shown twice. onShowFloatWidget sets it, and
     * onCloseFloatWidget, onDestroy and the exception path of onShowFloatWidget reset it.
     */
    private static boolean isFloatWidgetShowed = false;

    private String accessToken;

    private String uid;

    private String userName;

    /**
     * Filled from "authorize_code" in a successful login or switch response; optLong yields 0 when
     * the key is absent.
     */
    private long authorizeCode;

    /**
     * Receives the result of the web account-switch UI. switchingAccount uses it only when
     * saStartCallback is null.
     */
    private static ICallback saCallBack;

    /**
     * When non-null this takes precedence, and switchingAccount opens ActivityContainer's
     * start-switch action instead of the web UI.
     */
    private static ICallback saStartCallback;

    /**
     * Rebuilt on every init call, even a repeated one that is otherwise ignored. onResume and
     * onPause call it directly when TT is up, so init must have run before those lifecycle events.
     */
    private TTSDK ttInstance;

    /**
     * Latest Activity given to init; requestPermissonCallback reads it for NetUtils.upInitInfo and
     * the rejection toast.
     */
    private Activity activity;

    /**
     * Set from "uid" in a successful account-switch response.
     */
    private String userID;

    /**
     * 私有实例化
     */
    private UnionSDK()
    {

    }

    /**
     * Returns the eagerly created singleton; the private constructor makes it the only instance.
     */
    public static UnionSDK getInstance()
    {
        return instance;
    }

    /**
     * Returns null until init has run, and initUserInfo and other callers dereference it, so init
     * must come first.
     */
    public Activity getInitContext()
    {
        return initContext;
    }

    public Activity getLoginContext()
    {
        return loginContext;
    }

    /**
     * Null until the first init call creates the wrapper.
     */
    public TTSDK getTTSDK()
    {
        return ttInstance;
    }


    /**
     * 初始化方法
     *
     * @param activity
     * @param callBack
     * @param orientation （6、7、4 之一，其他值按 6 处理）
     */
    @Override
    public void init(Activity activity, final int orientation, final ICallback callBack)
    {
        // Stored before the permission request because the permission callback reads this field
        // when it fires.
        this.activity = activity;
        // The request and its callback are skipped when READ_PHONE_STATE is already granted.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
        {
            // A failing permission request is only printed, and init carries on.
            try
            {
                PermissionManager.getInstance().requestPermissions(activity, Manifest.permission.READ_PHONE_STATE, requestPermissonCallback);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Each TTSDK method maps onto a TeaAgent, AppLogNewUtils or EventUtils call. The wrapper
        // is built before the repeat-init check, so every init call replaces it.
        ttInstance = new TTSDK()
        {
            @Override
            public void init(String appName, String channel, int aid, Activity context)
            {
                Log.d("TTinit", "  == start");
                // TeaAgent is configured from the given app name, channel and aid; the Activity
                // only supplies the Context for the builder.
                TeaAgent.init(TeaConfigBuilder.create(context)
                        .setAppName(appName)
                        .setChannel(channel)
                        .setAid(aid)
                        .createTeaConfig());
                Log.d("TTinit", "appName=" + appName + "  channel =" + channel + "  aid = " + aid);
            }

            @Override
            public void onPause(Context context)
            {
                TeaAgent.onPause(context);
            }

            @Override
            public void onResume(Context context)
            {
                TeaAgent.onResume(context);
            }

            @Override
            public void setUserUniqueID(String userId)
            {
                TeaAgent.setUserUniqueID(userId);
            }

            @Override
            public void clearUserUniqueId()
            {
                // Clears the user id by setting it to null.
                TeaAgent.setUserUniqueID(null);
            }

            @Override
            public void createRole(String gamerole_id)
            {
                // If put throws, the error is printed and the event is still sent, possibly
                // without the field.
                JSONObject jsonObject = new JSONObject();
                try
                {
                    jsonObject.put("gamerole_id", gamerole_id);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                AppLogNewUtils.onEventV3("create_gamerole", jsonObject);
            }

            @Override
            public void updateRole(int level)
            {
                JSONObject jsonObject = new JSONObject();
                try
                {
                    jsonObject.put("level", level);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                AppLogNewUtils.onEventV3("update_level", jsonObject);
            }

            @Override
            public void login(String method, boolean status)
            {
                EventUtils.setLogin(method, status);
                Log.d("头条>>>>", "头条注登录上报");
            }

            @Override
            public void register(String method, boolean status)
            {
                EventUtils.setRegister(method, status);
                Log.d("头条>>>>", "头条注册上报");
            }

            @Override
            public void purchase(String contentType, String contentName, String contentId, int contentNumber, String paymentChannel, String currency, boolean isSuccess, int currencyAmount)
            {
                EventUtils.setPurchase(contentType, contentName, contentId, contentNumber, paymentChannel, currency, isSuccess, currencyAmount);
            }
        };
        // Only the first call sets initContext, orientation and log mode and calls
        // SDKManager.init. Later calls just log, and their callBack is never invoked.
        if (initContext == null)
        {
            Log.d("UnionSDK：", "UnionSDK init");
            initContext = activity;

            // Any value other than the three SdkInfo constants falls back to LANDSCAPE. For
            // example, an orientation of 5 matches none of them, so LANDSCAPE is stored.
            if (orientation != SdkInfo.LANDSCAPE && orientation != SdkInfo.PORTRAIT && orientation != SdkInfo.SENSOR)
            {
                SdkInfo.getInstance().setOrientation(SdkInfo.LANDSCAPE);
            } else
            {
                SdkInfo.getInstance().setOrientation(orientation);
            }
            // Turns SDK logging on or off once, according to SDKManager's debug check for this
            // Activity.
            if (SDKManager.isDebugEnble(activity))
            {
                Log.enableLog();
            } else
            {
                Log.disableLog();
            }
            SDKManager.getInstance().init(activity, callBack);
        } else
        {
            Log.d("UnionSDK：", "UnionSDK init， 忽略重复初始化");
        }
    }

    public void setSwitchingAccountCallBack(ICallback callBack)
    {
        saCallBack = callBack;
    }


    public void setStartSwitchingAccountCallback(ICallback callBack)
    {
        saStartCallback = callBack;
    }

    /**
     * Chooses one of three paths: the start-switch flow if saStartCallback is set, else the web
     * switch UI if saCallBack is set, else a failure toast.
     */
    public void switchingAccount(final Activity activity)
    {
        if (null != saStartCallback)
        {
            // Whatever the result code, this logs out the third-party SDK and sets
            // Util.YYB_LOGIN_FIRST before forwarding the result unchanged.
            ActivityContainer.invokeAction(activity, ActivityContainer.ACTION_START_SWITCH, null, new ICallback()
            {
                @Override
                public void onFinished(int code, JSONObject resp)
                {
                    ThirdPartySDKImpl.getInstance().logout();
                    Util.YYB_LOGIN_FIRST = true;
                    saStartCallback.onFinished(code, resp);
                }
            });
        } else if (saCallBack != null)
        {
            // Keeps a second login UI from opening. setLoginUIStatus(true) right after the invoke
            // marks it as shown.
            if (!WebActivityContainer.isLoginUIShowed())
            {
                //切换账号时禁止ysdk登录
                new BasePreference(activity).setBoolean("canYsdkLogin", false);
                // Uses the same action 33 that normalLogin handles as login, with a wrapper that
                // updates this object's fields.
                WebActivityContainer.invokeAction(activity, 33, null, new ICallback()
                {
                    @Override
                    public void onFinished(int code, JSONObject resp)
                    {
                        // Only code 0 logs out and updates the fields; every code, success or not,
                        // is forwarded to saCallBack.
                        if (code == 0)
                        {
                            ThirdPartySDKImpl.getInstance().logout();
                            Util.YYB_LOGIN_FIRST = true;
                            try
                            {
                                // optLong never throws, but getString throws JSONException when
                                // "user_name" or "uid" is missing. In that case authorizeCode is
                                // already updated, the later fields are not, and the callback
                                // still runs.
                                authorizeCode = resp.optLong("authorize_code");
                                userName = resp.getString("user_name");
                                userID = resp.getString("uid");
                                Log.i("authorize_code: " + authorizeCode);
                                Log.i("user_id:" + userID);
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        saCallBack.onFinished(code, resp);
                    }
                });
                WebActivityContainer.setLoginUIStatus(true);
            } else
            {
                Log.d("UnionSDK：", "invoke Login, not show ui");
            }
        } else
        {
            // Without either switch callback registered, the only result is a toast.
            Toast.makeText(activity, "调用登录失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requires init to have run, since getInitContext() supplies the preferences Context. It saves
     * uid as "last_user" in the private "NorteriaConfig" preferences.
     */
    public void initUserInfo(String access_token, String uid, String userName)
    {
        SharedPreferences preference = getInitContext().getSharedPreferences("NorteriaConfig",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("last_user", uid);
        // apply writes asynchronously on API 9 and above; commit is the synchronous fallback on
        // older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            editor.apply();
        } else
        {
            editor.commit();
        }

        // Updates the UserInfo object held by UserManager in place, so later readers see this
        // user.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        userInfo.setRealUserName(userName);
        userInfo.setAccessToken(access_token);
        userInfo.setUid(uid);

        SDKManager.getInstance().getExitNotice(initContext, uid);

        // Forms an else-if chain, so only the first matching channel among TT, GDT and KuaiShou
        // runs. Each matching branch starts PollingTTOrder.polling and then deleteAll with the
        // same uid and token.
        if (ThirdSdkInfo.TTinfo.isTtUp())
        {
            getInstance().getTTSDK().setUserUniqueID(uid);
            getInstance().getTTSDK().login("account", true);
            HashMap<String, String> attributes = new HashMap<>();
            attributes.put("user_id", uid);
            attributes.put("plain_id", SDKManager.getInstance().getChannelId());
            attributes.put("imei", AndroidOSInfo.getIMEI(initContext));
            TTUpdateData.getInstance().login(attributes);
            PollingTTOrder.getInstance().polling(uid, access_token);
            PollingTTOrder.getInstance().deleteAll(uid, access_token);
        } else if (GDTSDKPlugin.getInstance().isGDT())
        {
            GDTSDKPlugin.getInstance().setParams(uid, AndroidOSInfo.getIMEI(initContext), SDKManager.getInstance().getChannelId());
            PollingTTOrder.getInstance().polling(uid, access_token);
            PollingTTOrder.getInstance().deleteAll(uid, access_token);
        } else if (KuaiShouSDKPlugin.getInstance().isKuaiShou())
        {
            PollingTTOrder.getInstance().polling(uid, access_token);
            PollingTTOrder.getInstance().deleteAll(uid, access_token);
        }
        // Runs independently of the chain above, so it can apply alongside any of those branches.
        if (ThirdPartySDKImpl.getInstance().isYYBSDK())
        {
            HashMap<String, String> map = new HashMap<>();
            map.put("user_id", uid);
            map.put("plain_id", SDKManager.getInstance().getChannelId());
            map.put("imei", AndroidOSInfo.getIMEI(initContext));
            ThirdPartySDKImpl.getInstance().setParams(map);
            ThirdPartySDKImpl.getInstance().innerPurchase(initContext);
        }
        // Anti-addiction polling starts for every user, whatever the channel.
        AntiAddiction.getInstance().polling(initContext, uid, access_token);
    }

    /**
     * 收集登陆数据
     *
     * @param token 登陆时获取的token
     */
    private void loginInfoUpload(String token)
    {
        String appKey = SdkInfo.getInstance().getAppKey();
        String channelId = SDKManager.getInstance().getChannelId();
        String serialNumber = AndroidOSInfo.getIMEI(initContext);
        String ip = IntenetUtil.getLocalIpAddress();
        String isPad = String.valueOf(AndroidOSInfo.isPad(initContext));
        String mac = SDKManager.getInstance().getMACAddress();
        String net = IntenetUtil.getNetwork(initContext);
        String operator = AndroidOSInfo.getOperator(initContext);
        Point point = ScreenUtils.getRealResolution(initContext);
        // Formats the screen resolution as width*height; a 1080 by 2340 screen gives "1080*2340".
        String resolution = point.x + "*" + point.y;
        String pkg = initContext.getPackageName();
        String systemModel = AndroidOSInfo.getSystemModel();
        String systemVersion = AndroidOSInfo.getAndroidVersion();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String udid = SDKManager.getInstance().getDeviceId();
        String androidId = AndroidOSInfo.getAndroidId(initContext);
    }

    /**
     * Every public action is routed through normalLogin, which enforces the init check.
     */
    public void invokeAction(Activity activity, int actionType, Bundle params, ICallback callback)
    {
        normalLogin(activity, actionType, params, callback);

    }

    private void normalLogin(final Activity activity, int actionType, Bundle params, final ICallback callback)
    {
        //通知(35)无需初始化，其余调用前需要先调用初始化
        if (initContext != null || actionType == ActivityContainer.ACTION_NOTICE)
        {
            switch (actionType)
            {
                // The notice and quit cases wrap callback and call it on finish, so a null
                // callback would throw here.
                case ActivityContainer.ACTION_NOTICE:
                    ActivityContainer.invokeAction(activity, actionType, params, new ICallback()
                    {
                        @Override
                        public void onFinished(int code, JSONObject resp)
                        {
                            callback.onFinished(code, resp);
                        }
                    });
                    break;
                case ActivityContainer.ACTION_QUIT:
                    ActivityContainer.invokeAction(activity, actionType, params, new ICallback()
                    {
                        @Override
                        public void onFinished(int code, JSONObject resp)
                        {
                            callback.onFinished(code, resp);
                        }
                    });
                    break;
                // Remembers loginContext, then opens the web login UI only if it is not already
                // showing.
                case 33:
                    loginContext = activity;
                    Log.d("UnionSDK：", "invoke Login");
                    // When the UI is already showing, the call is dropped and callback is never
                    // invoked.
                    if (!WebActivityContainer.isLoginUIShowed())
                    {
                        Log.d("UnionSDK：", "invoke Login, show ui");
                        WebActivityContainer.invokeAction(activity, actionType, params, new ICallback()
                        {
                            @Override
                            public void onFinished(int code, JSONObject resp)
                            {
                                if (code == 0)
                                {
                                    try
                                    {
                                        // The same optLong/getString rules as in switchingAccount
                                        // apply; a missing "user_name" is printed and the response
                                        // is still forwarded.
                                        authorizeCode = resp.optLong("authorize_code");
                                        userName = resp.getString("user_name");
                                        Log.i("login sucess:" + resp);
                                        Log.i("authorize_code: " + authorizeCode + "username:" + userName);
                                    } catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                callback.onFinished(code, resp);
                            }
                        });
                        ActivityContainer.setLoginUIStatus(true);
                    } else
                    {

                        Log.d("UnionSDK：", "invoke Login, not show ui");
                    }
                    break;
                // Any other action is passed to ActivityContainer together with the caller's
                // callback, without wrapping.
                default:
                    ActivityContainer.invokeAction(activity, actionType, params, callback);
                    break;
            }
        } else
        {

            Toast.makeText(activity, "请先初始化", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 支付方法
     *
     * @param activity
     * @param params
     * @param callBack
     */
    public void onPay(final Activity activity, final HashMap<String, Object> params, final ICallback callBack)
    {
        // In debug mode a chooser decides the last argument to invokePay: tapping "WEB版" passes 0
        // and "Activity版" passes 1. Release builds always pass 0.
        Log.d("UnionSDK：", "UnionSDK onPay");
        if (SdkInfo.getDebug())
        {
            String[] arr = {"WEB版", "Activity版"};
            // Both paths stop with a toast before init, so PayManager never runs without
            // initContext.
            if (initContext != null)
            {
                new AlertDialog.Builder(activity).setItems(arr, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        PayManager.getInstance().invokePay(activity, params, callBack, which);
                        dialog.dismiss();
                    }
                }).show();
            } else
            {
                Toast.makeText(activity, "请先初始化", Toast.LENGTH_SHORT).show();
            }
        } else
        {
            if (initContext != null)
            {
                PayManager.getInstance().invokePay(activity, params, callBack, 0);
            } else
            {
                Toast.makeText(activity, "请先初始化", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Kept as a no-op; role data goes through updateRoleInfo instead.
     */
    @Deprecated
    public void initRoleInfo(HashMap<String, Object> params)
    {

    }

    private void updateStartGame(Activity activity)
    {
    }

    /**
     * 显示悬浮框
     */
    public void onShowFloatWidget(final Activity activity)
    {
        // Returns at once, without touching the flag, when any of the three ThirdPartySDKImpl SDK
        // checks is true.
        Log.i("onShowFloatWidget");
        if (ThirdPartySDKImpl.getInstance().isYYBSDK() || ThirdPartySDKImpl.getInstance().isHuaWeiSDK() || ThirdPartySDKImpl.getInstance().isMIUISDK())
        {
            return;
        }
        try
        {

            if (initContext != null)
            {

                // A widget that is already showing makes this a no-op.
                if (isFloatWidgetShowed == true)
                {
                    return;
                }
                floatContext = activity;
                // The flag is set before the post, so repeat calls made before the Runnable runs
                // are ignored.
                isFloatWidgetShowed = true;
                // Posting to the main looper lets this be called from any thread while the window
                // is created on the UI thread.
                Handler handlerSmall = new Handler(Looper.getMainLooper());
                handlerSmall.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            FloatWindowSmallView.showFloatWindow(activity);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            } else
            {
                Toast.makeText(activity, "请先初始化", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e)
        {
            // Resets the flag only for failures on the calling thread. Exceptions inside the
            // posted Runnable are printed there instead.
            isFloatWidgetShowed = false;
            Log.w("UnionSDK, Floatwidget Load Fail\n"+e.getMessage());
        }
    }

    /**
     * 隐藏/关闭 悬浮框
     */
    public void onCloseFloatWidget()
    {
        // Uses the same three SDK checks as onShowFloatWidget, so those builds never touch the
        // float window.
        if (ThirdPartySDKImpl.getInstance().isYYBSDK() || ThirdPartySDKImpl.getInstance().isHuaWeiSDK() || ThirdPartySDKImpl.getInstance().isMIUISDK())
        {
            return;
        }
        // The flag is reset before destroying, so a failed destroy still lets the next show go
        // ahead.
        isFloatWidgetShowed = false;
        try
        {
            FloatWindowSmallView.onDestroy();
        }catch (Exception e){
            Log.w("UnionSDK.java, Floatwidget Close Fail\n"+e.getMessage());
        }
    }

    /**
     * 更新游戏角色信息
     */
    public void updateRoleInfo(HashMap<String, String> map, ICallback callback)
    {
        // Passes the role map and callback unchanged to SDKManager.
        SDKManager.getInstance().updateRoleInfo(map,callback);
    }

    @Override
    public void onCreate(Activity activity)
    {
        // Passes the launch Intent to ThirdPartySDKImpl; onNewIntent sends later Intents the same
        // way.
        ThirdPartySDKImpl.getInstance().onCreate(activity);
        Intent intent = activity.getIntent();
        ThirdPartySDKImpl.getInstance().handleIntent(intent);
        KuaiShouSDKPlugin.getInstance().onCreate();
    }

    @Override
    public void onResume(Activity activity)
    {
        Log.d("Union:", "UnionSDK onResume");
        // Resumes the float window first, then the third-party SDK and each plugin, and the TT
        // wrapper last.
        FloatWindowSmallView.onResume();
        ThirdPartySDKImpl.getInstance().onResume(activity);
        DaLanSDKPlugin.getInstance().onResume(activity);
        JiYouCpsPlugin.getInstance().onEveryResume(activity);
        GDTSDKPlugin.getInstance().onResume(activity);

        if (ThirdSdkInfo.TTinfo.isTtUp())
        {
            ttInstance.onResume(activity);
        }


    }

    @Override
    public void onPause(Activity activity)
    {
        Log.d("Union:", "UnionSDK onPause");
        // Also closes any open popup, so it does not stay on screen while the Activity is paused.
        FloatWindowSmallView.onPause();
        FloatWindowSmallView.onClosePopupWindow();
        ThirdPartySDKImpl.getInstance().onPause(activity);
        DaLanSDKPlugin.getInstance().onPause(activity);
        JiYouCpsPlugin.getInstance().onEveryPause(activity);

        if (ThirdSdkInfo.TTinfo.isTtUp())
        {
            ttInstance.onPause(activity);
        }

    }

    @Override
    public void onStop(Activity activity)
    {
        Log.d("UnionSDK：", "UnionSDK onStop");
        // Repeats the pause and popup-close steps of onPause for the stop event.
        FloatWindowSmallView.onPause();
        FloatWindowSmallView.onClosePopupWindow();
        ThirdPartySDKImpl.getInstance().onStop(activity);
    }

    @Override
    public void onRestart(Activity activity)
    {
        ThirdPartySDKImpl.getInstance().onRestart(activity);
    }

    @Override
    public void onDestroy(Activity activity)
    {
        Log.d("UnionSDK：", "UnionSDK onDestroy");
        // The LingLing plugin is torn down before the float window and the third-party SDK.
        LingLingCpsPlugin.getInstance().onDestroy();
        // Destroys the float window, so the next onShowFloatWidget shows it again.
        isFloatWidgetShowed = false;
        FloatWindowSmallView.onDestroy();
        FloatWindowSmallView.onClosePopupWindow();
        ThirdPartySDKImpl.getInstance().onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        Log.d("UnionSDK：", "UnionSDK onActivityResult");
        ThirdPartySDKImpl.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        ThirdPartySDKImpl.getInstance().handleIntent(intent);
    }


    /**
     * 统计接口上报
     *
     * @param reportId 上报id
     * @param params   参数
     */
    public void logReport(int reportId, HashMap<String, String> params)
    {
        // Only these two report ids also save player info through ThirdPartySDKImpl. Every id goes
        // to LogModel with initContext, which is null before init.
        if (reportId == 383 || reportId == 634)
        {
            ThirdPartySDKImpl.getInstance().savePlayerInfo(params);
        }
        LogModel.logReport(reportId, params, initContext);
    }

    /**
     * Receives the result of the READ_PHONE_STATE request made in init and uses the activity field
     * stored there.
     */
    private PermissionCallBack requestPermissonCallback = new PermissionCallBack()
    {
        @Override
        public void accept(String permission)
        {

            // Upload of init info happens only after the permission is granted through this
            // request.
            NetUtils.upInitInfo(activity);
        }

        @Override
        public void reject(String permission)
        {
            Toast.makeText(activity, "您拒绝了授权", Toast.LENGTH_LONG).show();
        }

        // A permanent rejection is ignored silently, unlike reject, which shows a toast.
        @Override
        public void alwaysReject(String permission)
        {
        }
    };
}
