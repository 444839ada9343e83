/*
 * Holds app settings read from the manifest application meta-data, caching each one after its
 * first read. initSdk must run first with a non-null Context; it stores that context once in a
 * static field and ignores later calls. Until then, most getters return null, 0 or an empty
 * string. getYsdkStatus and the one-argument getAppKey use the context they are given instead.
 * Orientation is a separate static setting that defaults to LANDSCAPE.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.brivovex.sdk.union.SDKManager;

/**
 * sdk 一般信息 容器
 *
 */
public class SdkInfo {
    public static final String SDK_VERSION = "sdk_version";

    /**
     * Meta-data key names; each getter below reads exactly one of them.
     */
    private final static String XML_yw_APP_KEY = "YW_APPKEY";
    private final static String XML_yw_PAY_SIGN = "YW_PAYSIGN";
    private final static String XML_yw_CHANNEL = "YW_CHANNEL";
    private final static String XML_yw_DEBUG = "YW_DEBUG";
    private final static String XML_yw_YSDK_STATUS = "SDK_STATUS"; //分游，接游标志
    private final static String XML_JH_STATICSTICS_ID = "JH_STATISTICS_ID"; //聚合统计id
    private final static String XML_tt_aid = "TT_AID"; //头条 aid
    private final static String XML_tt_name = "TT_NAME"; //头条 name
    private final static String XML_yw_JH_SIGN = "APP_SECRECT"; //聚合sign

    /**
     * context
     */
    private static Context context;
    /**
     * Eagerly created singleton; the constructor is private, so the instance fields below exist
     * once, on this object.
     */
    private static SdkInfo instance = new SdkInfo();
    private static String appId;
    private static String paySign;
    private static String xmlChannel;
    /**
     * Starts as LANDSCAPE (6) and changes only through setOrientation.
     */
    private static int SCREEN_ORIENTATION = SdkInfo.LANDSCAPE;

    /**
     * Zero means not yet read. getYsdkStatus caches the parsed value here and stores 1 when
     * parsing fails.
     */
    private int status_id = 0;
    private int toutiaoAid;
    private String toutiaoName;
    private String jhSign;

    private SdkInfo() {
    }

    public static SdkInfo getInstance() {
        return instance;
    }

    public void initSdk(Context context) {
        if (null == context) {
            Log.e(getClass().getSimpleName() + ", context is null");
            return;
        }

        // Only the first non-null context is kept; a later call with another context leaves the
        // stored one in place.
        if (SdkInfo.context == null) {
            Log.d("XSCPS>>ip地址获取异常 ：",getClass().getSimpleName() + ", init common sdk info");
            SdkInfo.context = context;
            Log.d("XSCPS>>ip地址获取异常 ：",getClass().getSimpleName() + ", version: " + SDKManager.getInstance().getSdkVersion());
        } else {
            Log.d("XSCPS>>ip地址获取异常 ：","SdkInfo 只初始化一次, 忽略重复调用");
        }
    }

    /**
     * 从xml配置中
     * 获取YW_APPKEY字符串
     *
     * @return
     */
    public String getAppKey() {

        try {
            if (appId != null) {
                return appId;
            }
            if(context == null){
                Log.e("context is null");
                return null;
            }
            // String.valueOf turns a missing key into the text "null". That text is non-null, so
            // it is cached and returned on every later call.
            appId = String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_yw_APP_KEY));
            return appId;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Same lookup as getAppKey(), but through the given context. Both share the static appId
     * cache, so whichever runs first fixes the value.
     */
    public String getAppKey(Context context) {

        try {
            if (appId != null) {
                return appId;
            }
            if(context == null){
                Log.e("context is null");
                return null;
            }
            appId = String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_yw_APP_KEY));
            return appId;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取聚合统计的签名
     * @return
     */
    public  String getJhSign() {
        try {
            if (jhSign != null) {
                return jhSign;
            }
            if(context == null){
                Log.e("context is null");
                return null;
            }
            // Same String.valueOf caching as the app key: a missing key is cached as the text
            // "null".
            jhSign = String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_yw_JH_SIGN));
            return jhSign;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取分游接游标志
     * @param context
     * @return
     */
    public int getYsdkStatus(Context context) {

        // A stored value of 0 looks unread, so it is fetched again on each call.
        if (status_id != 0)
            return status_id;

        try {
            // A missing key becomes "null", which fails parseInt; the catch then sets and returns
            // 1.
            status_id = Integer.parseInt(String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_yw_YSDK_STATUS)));
            return status_id;
        } catch (Exception e) {
            status_id = 1;
            e.printStackTrace();
        }
        return status_id;
    }


    /**
     * 获取头条 aid
     * @return
     */
    public  int getToutiaoAid() {
        try {
            // Zero is both the unread marker and the failure result. A missing or non-numeric
            // value throws NumberFormatException into the general catch, so the field stays 0 and
            // the next call reads again.
            if (toutiaoAid!= 0) {
                return toutiaoAid;
            }
            if(context == null){
                Log.e("context is null");
                return 0;
            }
            toutiaoAid =  Integer.parseInt(String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_tt_aid)));
            return toutiaoAid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }catch (Exception e){

        }
        return 0;
    }

    /**
     * 获取头条name
     * @return
     */
    public  String getToutiaoName() {
        try {
            if (toutiaoName != null) {
                return toutiaoName;
            }
            if(context == null){
                Log.e("context is null");
                return "";
            }
            // A missing key is cached as the text "null"; without a context the method returns an
            // empty string and caches nothing.
            toutiaoName = String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_tt_name));
            return toutiaoName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 获取YW_PAYSIGN字符串
     *
     * @return
     */
    public String getPaySign() {

        try {
            if (paySign != null) {
                return paySign;
            }

            // getString gives null when the value is missing or not stored as a string; null is
            // not cached, so the lookup repeats on the next call.
            paySign = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(XML_yw_PAY_SIGN);
            return paySign;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    public String getChannelFromXML() {
        try {
            if (xmlChannel != null) {
                return xmlChannel;
            }
            // toString on a missing key throws; the general catch turns that into the "debug"
            // fallback without caching it.
            xmlChannel = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_yw_CHANNEL).toString();

            return xmlChannel;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("XSCPS>>ip地址获取异常 ：","new version getChannelFromXML, NameNotFoundException. " + e.getMessage());
        }
        return "debug";
    }

    public static boolean isDebugEnable(Context context) {

        try {

            // getBoolean yields false when the key is missing.
            return context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean(XML_yw_DEBUG);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Constant false, independent of the meta-data flag read by isDebugEnable.
     */
    public static boolean getDebug() {
        return false;
    }

    public static int getSDKType() {
        return 1;
    }

    public void setOrientation(int orientation) {
        SCREEN_ORIENTATION = orientation;
    }

    public int getOrientation() {
        return SCREEN_ORIENTATION;
    }

    /**
     * Orientation codes for setOrientation and getOrientation; LANDSCAPE is the default.
     */
    public static final int WEB =0;  //web

    public static final int ACTIVITY = 1; // 普通的androidActivity

    public static final int SENSOR =4;   // android 添加的传感器方向的activity
    public static final int LANDSCAPE = 6 ; // android 添加的 横屏 ，主要禁止180度的旋转
    public static final int PORTRAIT = 7 ; // android 添加的 坚屏 ，主要禁止180度的旋转

}
