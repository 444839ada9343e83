/*
 * Runs as one shared instance that starts the union SDK and serves it afterwards. init stores the
 * host Activity in a static field and sets up SDK info, device info and the local database. It
 * then starts several plugins and, depending on a stored status, a third-party SDK. Next it fires
 * signed asynchronous HTTP requests whose answers overwrite the shared COMMON_URL table,
 * payment-library flags, SharedPreferences entries and a saved exit image. Most later getters read
 * the static context or deviceInfo that init sets, so init has to run first. Channel ids come from
 * the packed APK, with a fixed fallback.
 */
package com.brivovex.sdk.union;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.meituan.android.walle.WalleChannelReader;
import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.utils.BasePreference;
import com.norteria.sdkpubliclib.utils.Cryptography;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.ApkInfo;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.database.DBOpenHelper;
import com.brivovex.sdk.union.iapi.ISDKManager;
import com.brivovex.sdk.union.iapi.IUnionSDK;
import com.brivovex.sdk.union.plugin.DaLanSDKPlugin;
import com.brivovex.sdk.union.plugin.LingLingCpsPlugin;
import com.brivovex.sdk.union.plugin.XinShuCpsPlugin;
import com.brivovex.sdk.union.ui.BulletinFragment;
import com.brivovex.sdk.union.ui.floatwidget.ScreenUtils;
import com.brivovex.sdk.union.util.ChannelUtils;
import com.brivovex.sdk.union.util.IntenetUtil;
import com.brivovex.sdk.union.util.Time;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Created eagerly and never replaced, and most of its state is static. Every caller of getInstance
 * therefore shares one context, one SdkInfo and one DeviceInfo.
 */
public class SDKManager implements ISDKManager, IUnionSDK {
    /**
     * Host Activity, kept for the life of the process. It also serves as the already-initialized
     * flag that init checks. getApkVersion, getExtraInfo, getChannelId and initPayway read it.
     */
    private static Activity context;
    private static SdkInfo sdkInfo;
    /**
     * Stays null until init runs. getAndroidId, getIMEI, getDeviceName and the IP getters
     * dereference it, so calling them earlier throws NullPointerException.
     */
    private static DeviceInfo deviceInfo;
    private static SDKManager ourInstance = new SDKManager();
    private static final String SDK_VERSION = "3.7.1";
    private static String TAG = "YOUYUN";
    /**
     * Channel id cached by getChannelId once it holds a non-empty value.
     */
    private String market;//渠道
    /**
     * Reassigned to the NorteriaConfig preferences on each getExitNotice call.
     */
    private SharedPreferences sp;
    private static String TIME = "time";
    private static String APP_ID = "app_id";
    private static String REYUN_SIGN = "sign";

    public static boolean isDebugEnble(Context context) {
        return SdkInfo.isDebugEnable(context);
    }


    public static SDKManager getInstance() {
        return ourInstance;
    }

    private SDKManager() {
    }

    /**
     * Runs only on the first call. Once the static context is non-null, later calls just log and
     * return, and their callback is never invoked.
     */
    @Override
    public void init(Activity context, final ICallback callback) {
        if (SDKManager.context == null) {
            Log.i("union sdk init");
            Log.i("version: " + getSdkVersion());
            SDKManager.context = context;
            // SdkInfo must be initialized from the activity before the sdkInfo field and getAppKey
            // below read from it.
            SdkInfo.getInstance().initSdk(context);
            SDKManager.sdkInfo = SdkInfo.getInstance();
            SDKManager.deviceInfo = DeviceInfo.getInstance(context);
            // Opening a writable database makes the helper create or upgrade its tables now rather
            // than on first use.
            DBOpenHelper db = new DBOpenHelper(context);
            db.getWritableDatabase();
            // initPayway reads the static context for the game version, so it has to come after
            // the assignment above.
            initPayway();
            DaLanSDKPlugin.getInstance().init(context);

            LingLingCpsPlugin.getInstance().init(context);
            LingLingCpsPlugin.getInstance().activateApp(context);
            // Start report for the plugin. user_id is empty because nobody has logged in yet, and
            // start_time is formatted from the current clock.
            HashMap<String,String> param=new HashMap<>();
            param.put("user_id","");
            param.put("c_game_id", SDKManager.getInstance().getAppKey());
            param.put("start_time", Time.formatSTime(new Date().getTime()));
            param.put("device_id", SDKManager.getInstance().getIMEI());
            param.put("mac", SDKManager.getInstance().getMACAddress());
            param.put("ip", SDKManager.getInstance().getIpAddress());
            param.put("adid", SDKManager.getInstance().getAndroidId());
            XinShuCpsPlugin.getInstance().init(context,param);
            //初始化悦玩的 ysdk
            int ysdkStatus = SdkInfo.getInstance().getYsdkStatus(context);
            //第三方sdk状态
            final boolean sdk_status = SDKManager.getInstance().getSdkStatus(context);
            //退出接口信息
            SDKManager.getInstance().getExitNotice(context, "");
            // sdk_status is the value stored by an earlier run, not the answer to the request just
            // sent. When it is true, a ysdk status of 2 hands the init Activity and its launch
            // intent to the third-party SDK, and any other value calls gameInit instead.
            if (sdk_status) {
                if (ysdkStatus == 2) {
                    ThirdPartySDKImpl.getInstance().setYYBSDK(true);
                    ThirdPartySDKImpl.getInstance().onCreate(UnionSDK.getInstance().getInitContext());
                    ThirdPartySDKImpl.getInstance().handleIntent(UnionSDK.getInstance().getInitContext().getIntent());
                } else {
                    ThirdPartySDKImpl.getInstance().gameInit(context);
                }
            }

            final String jh_app_id = SDKManager.getInstance().getAppKey();
            final String key = SdkInfo.getInstance().getJhSign();
            final String timestamp = Time.unixTime();
            final String sdk_version = SDKManager.getInstance().getSdkVersion();
            // The signature is the MD5 of key, app id, SDK version and timestamp, concatenated in
            // that order with no separators. The same version and timestamp are sent as parameters
            // below.
            final String sign = Cryptography.md5(key + jh_app_id + sdk_version + timestamp);

            // A long toast names the non-production interface when the interface URL contains
            // either marker substring. Otherwise nothing is shown.
            if (COMMON_URL.URL_INTERFACE.contains("680game")) {
                Toast.makeText(context, "现在使用的是预发接口", Toast.LENGTH_LONG).show();
            }else if(COMMON_URL.URL_INTERFACE.contains("192.168.")){
                Toast.makeText(context, "现在使用的是测试接口", Toast.LENGTH_LONG).show();
            }
            //请求接口列表
            OkHttpUtils.post().url(COMMON_URL.URL_INTERFACE)
                    .addParams("jh_app_id", jh_app_id)
                    .addParams("sdk_version", sdk_version)
                    .addParams("time_stamp", timestamp)
                    .addParams("is_native", "1")
                    .addParams("sign", sign)
                    .build().execute(new StringCallback() {
                // On a network failure the callback still receives code 64 with an empty object,
                // so the host carries on with whatever URLs COMMON_URL already holds. The bulletin
                // lookup runs only when a callback was passed.
                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFinished(64, new JSONObject());
                        BulletinFragment.getBulletinUrl(context);
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // Only ret 1 updates the URL table. Any other ret keeps the current URLs.
                        if (object.getInt("ret") == 1) {
                            JSONObject content = object.getJSONObject("content");
                            // getString throws on a missing key, and all six reads happen before
                            // any assignment. A response missing one of them therefore leaves
                            // every COMMON_URL field unchanged.
                            String gift_url = content.getString("gift_url");//礼包URL
                            String login_url = content.getString("login_url");//登录url
                            String new_game_url = content.getString("new_game_url");//推荐游戏
                            String payment_url = content.getString("payment_url");//交易记录
                            String personal_url = content.getString("personal_url");//个人中心
                            String customer_url = content.getString("customer_url");//客服url
                            COMMON_URL.URL_LOGIN = login_url;
                            COMMON_URL.URL_PAY = payment_url;
                            COMMON_URL.URL_GIFT = gift_url;
                            COMMON_URL.URL_NEWGAME = new_game_url;
                            COMMON_URL.URL_USER_CNTER = personal_url;
                            COMMON_URL.URL_CUSTOMER = customer_url;
                            // Either login URL prefix marks a non-production environment. Posting
                            // to a main-looper Handler makes sure the dialog is built on the UI
                            // thread.
                            if (COMMON_URL.URL_LOGIN.startsWith("http://172.16.71") || COMMON_URL.URL_LOGIN.startsWith("http://h5.680game")) {
                                final Handler tipsHandler = new Handler(Looper.getMainLooper());
                                tipsHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showTipsDialog(context);
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after success, a non-1 ret or a parse error alike. The callback
                    // therefore gets code 64 once per completed request, whatever the content.
                    if (callback != null) {
                        callback.onFinished(64, new JSONObject());
                        BulletinFragment.getBulletinUrl(context);
                    }
                }
            });
        } else {
            Log.d("SDKManager ：","SDKManager init 不重复初始化");
        }
    }

    /**
     * Chooses the label by the same login URL prefix that triggered the dialog: the first prefix
     * gets one environment label and anything else gets the other. The only button dismisses the
     * dialog.
     */
    private void showTipsDialog(Activity context) {
        String pep = "";
        if (COMMON_URL.URL_LOGIN.startsWith("http://h5.680game")) {
            pep = "  (预发环境h5.680game)";
        } else {
            pep = "  (测试环境 172.16.71)";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("警告!!!");
        builder.setMessage("当前非正式环境!!!" + pep);
        builder.setPositiveButton("朕已阅！", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * 获取第三方sdk状态
     *
     * @param context
     * @return
     */
    public boolean getSdkStatus(final Context context) {
         // Returns the stored value, which defaults to true on a fresh install. The request below
         // only rewrites the preference, so its answer takes effect on the next call, not this
         // one.
         BasePreference basePreference=new BasePreference(context);
        boolean third_sdk_status = basePreference.getBoolean("third_sdk_status",true);
//        第三方sdk状态
        OkHttpUtils.get().url(COMMON_URL.THIRD_SDK_STATUS + "/" + SDKManager.getInstance().getAppKey(context)).build().execute(new StringCallback() {
            // A failed request leaves every stored value as it was.
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jb = new JSONObject(response);
                    int ret = jb.getInt("ret");
                    if (ret == 1) {
                        JSONObject content = jb.getJSONObject("content");
                        String os = content.getString("os");
                        // Only a response whose os is android is applied.
                        if ("android".equals(os)) {
                            // In day-status mode, third_sdk_status is written only once.
                            // is_ysdk_day_status starts true and is cleared here, so later
                            // responses in this mode no longer change it.
                            if (content.optBoolean("use_ysdk_day_status")) {
                                if (basePreference.getBoolean("is_ysdk_day_status",true)) {
                                    int dayStatus = content.optInt("ysdk_day_status");
                                    basePreference.setBoolean("is_ysdk_day_status",false);
                                    // A day status of 0 means enabled: 0 stores true and any other
                                    // number stores false. optInt reads a missing value as 0, so
                                    // that also stores true.
                                    boolean sdk_day_status=dayStatus != 0? false:true;
                                    basePreference.setBoolean("third_sdk_status",sdk_day_status);
                                }
                            } else {
                                // Uses the same mapping for ysdk_status. Here getInt throws when
                                // the key is absent, which also skips the screen_bangs write
                                // below.
                                boolean sdk_status=content.getInt("ysdk_status") != 0? false:true;
                                basePreference.setBoolean("third_sdk_status",sdk_status);
                            }
                            // Stored as 0 when the response omits it.
                            int screen_bangs = content.optInt("screen_bangs");
                            basePreference.setInt("screen_bangs",screen_bangs);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return third_sdk_status;
    }

    /**
     * 退出弹窗请求
     *
     * @param context
     * @param user_id 用户id(未登录为空)
     */
    public void getExitNotice(Context context, String user_id) {
        // The editor comes from preferences reopened on every call, and they replace the shared sp
        // field.
        sp = context.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        OkHttpUtils.post().url(COMMON_URL.EXIT_NOTICE).addParams("appkey", SDKManager.getInstance().getAppKey()).addParams("user_id", user_id).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jb = new JSONObject(response);
                    int ret = jb.getInt("ret");
                    if (ret == 1) {
                        JSONObject content = jb.getJSONObject("content");
                        // optString stores an empty string for each field the server omits. apply
                        // writes asynchronously without blocking this callback.
                        editor.putString("exit_account", content.optString("exit_account"));
                        editor.putString("exit_explain", content.optString("exit_explain"));
                        editor.putString("exit_image", content.optString("exit_image"));
                        editor.apply();
                        String exit_image = content.optString("exit_image");
                        // Fetches the image named in this same response so the saved file matches
                        // the stored exit_image entry; a notice without one has no image to fetch.
                        if (!TextUtils.isEmpty(exit_image)) {
                            getExitImage(exit_image, context);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载退出图片
     *
     * @param url     退出图片url
     * @param context 上下文
     */
    private void getExitImage(String url, final Context context) {
        // Downloads the URL as a Bitmap and hands it to saveImg. A failed download only prints the
        // stack trace, so any file saved earlier stays in place.
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        saveImg(response, context);
                    }
                });
    }

    /**
     * Bitmap=>File (exit)
     *
     * @param bitmap  bitmap图片对象
     * @param context 图片保存的上下文
     */
    private String saveImg(Bitmap bitmap, Context context) {
        try {
            // Writes to one fixed path under the app's internal files directory, so each new image
            // replaces the last one. Returns that absolute path, or null when any step throws.
            String filesDir = context.getFilesDir().getAbsolutePath();
            String dirPath = filesDir + "/exitImage/";
            File floder = new File (dirPath);
            if(!floder.exists()){
                // mkdirs creates the exitImage directory and any missing parent on first use, and
                // does nothing once it exists.
                floder.mkdirs();
            }
            File file = new File(dirPath + "exitImage.png");
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }



    private void infoUpload() {
        sp = context.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
        String appid = SdkInfo.getInstance().getAppKey(); //appid
        String channel_id = getChannelId();
        String imei = AndroidOSInfo.getIMEI(context);//手机标识码（IMEI）
        String ip = IntenetUtil.getLocalIpAddress();
        boolean pad = AndroidOSInfo.isPad(context);
        String is_pad = String.valueOf(pad);
        String mac = getMACAddress();//手机mac地址
        String ENV_KEY_Network = IntenetUtil.getNetwork(context);
        String operators = AndroidOSInfo.getOperator(context);
        Point point = ScreenUtils.getRealResolution(context);
        String resolution = point.x + "*" + point.y;
        String package_name = context.getPackageName();
        String phone_model = AndroidOSInfo.getSystemModel();
        String operating_system = AndroidOSInfo.getAndroidVersion();
        String time = String.valueOf(System.currentTimeMillis());
        String last_user = sp.getString("last_user", "");
        String device_id = getDeviceId();
        String android_id = AndroidOSInfo.getAndroidId(context);
    }

    //初始化支付方式，需要展示哪种支付
    private void initPayway() {
        // Posts the app key and installed game version, then sets the payment-library flags from
        // the thirdLibs list in the answer. Errors are only logged, which leaves the flags
        // untouched.
        OkHttpUtils.post()
                .url(COMMON_URL.SHOW_STATUS)
                .addParams("jh_app_id", SDKManager.getInstance().getAppKey())
                .addParams("game_version", ApkInfo.getApkVersion(context))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        Log.e("error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("wxpay invoke:" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // optInt turns a missing ret into 0, so only an explicit 1 is
                            // processed.
                            int ret = object.optInt("ret");
                            if (ret == 1) {
                                JSONObject content = object.getJSONObject("content");
                                JSONArray thridLib = content.getJSONArray("thirdLibs");
                                // Each entry with libs 1 sets the flag, the price rule and the
                                // init data in turn. getInt throws on an entry without libs, which
                                // ends the loop and skips every entry after it.
                                for (int i = 0; i < thridLib.length(); i++) {
                                    JSONObject tt = thridLib.getJSONObject(i);
                                    int libs = tt.getInt("libs");
                                    if(libs == 1){
                                        ThirdSdkInfo.TTinfo.setTT(true);
                                        try{
                                            // A missing or unparsable price_scope is ignored, so
                                            // setInit below still runs for this entry.
                                            ThirdSdkInfo.TTinfo.setRule(new JSONObject(tt.optString("price_scope")));
                                        }catch (Exception e){
                                        }
                                        // A missing id defaults to 0 and a missing bundle name to
                                        // an empty string.
                                        int uniqueId = tt.optInt("sdk_unique_id");
                                        String packageName = tt.optString("bundle_name");
                                        ThirdSdkInfo.TTinfo.setInit(uniqueId,packageName);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public String getAppKey() {
        return SdkInfo.getInstance().getAppKey();
    }

    public String getAppKey(Context context) {
        return SdkInfo.getInstance().getAppKey(context);
    }

    @Override
    public String getPaySign() {
        return SdkInfo.getInstance().getPaySign();
    }

    /**
     * 采取多渠道打包方式，获取的渠道号
     *
     * @return
     */
    @Override
    public String getChannelId() {
        // Lookup order is the cached value, then the Walle channel read from the APK, then
        // ChannelUtils, then the literal debug. For example, an APK with no channel in either
        // source returns debug, which is non-empty and so stays cached for later calls.
        Log.e("SDKManager>>1 : " + market + " ");
        try {
            if (TextUtils.isEmpty(market)) {
                market = WalleChannelReader.getChannel(context.getApplicationContext(), "");
            }
        } catch (Exception e) {
            // A Walle read error is only logged and leaves market empty for the fallback below.
            e.printStackTrace();
            Log.e("多渠道打包获取渠道号异常>>1 : " + market);
        }
        if (TextUtils.isEmpty(market)) {
            market = ChannelUtils.getChannel(context.getApplicationContext(), "");
            Log.e("SDKManager>>2 : " + market);
        }
        if (TextUtils.isEmpty(market)) {
            market = "debug";
        }
        Log.e("SDKManager>>3 : " + market);
        return market;
    }

    public int getToutiaoAid() {
        return SdkInfo.getInstance().getToutiaoAid();
    }

    public String getToutiaoName() {
        return SdkInfo.getInstance().getToutiaoName();
    }

    /**
     * Reads an extra value packed into the APK alongside the channel. Needs the static context
     * already set by init.
     */
    public String getExtraInfo(String key) {
        return WalleChannelReader.get(context, key);
    }

    public String getDeviceId() {
        // Unlike the getters that use the deviceInfo field, this and getMACAddress call static
        // DeviceInfo methods, so they work before init.
        return DeviceInfo.getDeviceUUID();
    }

    public String getAndroidId() {
        return deviceInfo.getAndroidId();
    }

    public String getIMEI() {
        return deviceInfo.getIMEI();
    }

    public String getApkPackageName() {
        return ApkInfo.getApkPackageName(context);
    }

    public String getApkVersion() {
        return ApkInfo.getApkVersion(context);
    }

    public String getDeviceName() {
        return deviceInfo.getDeviceName();
    }

    public String getLocalIpAddress() {
        return deviceInfo.getLocalIpAddress();
    }

    public String getIpAddress() {
        return deviceInfo.getIpAddress();
    }

    public String getMACAddress() {
        return DeviceInfo.getMACAddress();
    }


    public String getAndroidVersion() {
        return AndroidOSInfo.getAndroidVersion();
    }

    public String getAndroidSDKLevel() {
        // The integer level becomes text through concatenation with an empty string.
        return "" + AndroidOSInfo.getAndroidSDKInt();
    }

    /**
     * Reports the current role together with the logged-in user's id and access token. Callback
     * codes are 0 when ret is 1, 1 for any other ret, and 17 with the exception message for a
     * network or parse failure.
     */
    public void updateRoleInfo(HashMap<String, String> map, final ICallback callback) {
        try {
            Log.d("SDKManager ：","调用updateRoleInfo上报角色信息");
            // If building the request throws, for example when there is no user info, the outer
            // catch only prints it and the callback is never called.
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            OkHttpUtils.post()
                    .url(COMMON_URL.ROLE_UPDATE)
                    .addParams("user_id", userInfo.getUid())
                    .addParams("appkey", SDKManager.getInstance().getAppKey())
                    .addParams("server_id", String.valueOf(map.get("server_id") == null ? "0" : map.get("server_id")))
                    .addParams("server_name", String.valueOf(map.get("server_name") == null ? "0" : map.get("server_name")))
                    .addParams("role_id", String.valueOf(map.get("role_id") == null ? "0" : map.get("role_id")))
                    .addParams("role_name", String.valueOf(map.get("role_name") == null ? "0" : map.get("role_name")))
                    .addParams("role_level", String.valueOf(map.get("level") == null ? "0" : map.get("level")))
                    .addParams("guild", String.valueOf(map.get("guild") == null ? "0" : map.get("guild")))
                    .addParams("money", String.valueOf(map.get("money") == null ? "0" : map.get("money")))
                    .addParams("access_token", userInfo.getAccessToken())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Sends the exception message under msg, so the caller gets some
                            // detail for code 17.
                            JSONObject jb = new JSONObject();
                            try {
                                jb.put("msg", e.getMessage());
                            } catch (JSONException putError) {
                                putError.printStackTrace();
                            }
                            if (callback != null) {
                                callback.onFinished(17, jb);
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                Log.d("SDKManager ：","调用updateRoleInfo上报角色信息返回结果" + response);
                                JSONObject jb = new JSONObject(response);
                                // optInt reads a missing ret as 0, which reports code 1.
                                int ret = jb.optInt("ret");
                                if (ret == 1) {
                                    if (callback != null) {
                                        callback.onFinished(0, jb);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFinished(1, jb);
                                    }
                                }

                            } catch (JSONException e) {
                                // Response text that cannot be parsed gets the same code 17 as a
                                // network failure.
                                e.printStackTrace();
                                JSONObject jb = new JSONObject();
                                try {
                                    jb.put("msg", e.getMessage());
                                } catch (JSONException putError) {
                                    putError.printStackTrace();
                                }
                                if (callback != null) {
                                    callback.onFinished(17, jb);
                                }
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSdkVersion() {
        // The constant logged during init and sent in the signed interface request.
        return SDK_VERSION;
    }
}
