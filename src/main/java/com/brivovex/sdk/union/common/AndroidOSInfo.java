/*
 * Static helpers that read device facts from Build constants, hidden system properties, Settings
 * and TelephonyManager, and return them as strings, ints or booleans. Values that cannot be read
 * come back as the literal "unknow", or "未知" for the operator label. getIMEI takes an untyped
 * object and dispatches by its runtime type to one of four host-specific helpers. Each helper
 * checks READ_PHONE_STATE, reads directly below API 23, otherwise asks PermissionManager and
 * checks again. Every read made with the permission held goes through grantedDeviceId, so a
 * SecurityException there becomes "unknow" instead of propagating.
 */
package com.brivovex.sdk.union.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norteria.sdkpubliclib.permission.PermissionCallBack;
import com.norteria.sdkpubliclib.permission.PermissionManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 获取当前的android设备信息
 */
public class AndroidOSInfo {

    /**
     * Property keys whose presence, with any value, makes isMIUI answer true; only whether each
     * lookup is non-null matters, never the value itself.
     */
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    /**
     * 获取设备的sdk版本
     *
     * @return 整型的sdk版本 如"19"
     */
    public static int getAndroidSDKInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取设备的Android系统版本
     *
     * @return 字符串的的系统版本 如"4.4.4"
     */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取当前版本的型号
     *
     * @return
     */
    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取当前设备的品牌
     *
     * @return
     */
    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * 是否是小米的miui
     *
     * @return
     */
    public static boolean isMIUI() {
        // Stays false unless the property lookup below succeeds and finds at least one key.
        boolean isXiaomi = false;
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;

        // Exact, case-sensitive match on either field returns at once, without touching system
        // properties.
        if (manufacturer.equals("Xiaomi") || brand.equals("Xiaomi")) {

            return true;
        }
        // Any exception from creating or reading BuildProperties is swallowed, so the answer falls
        // back to false.
        try {
            BuildProperties prop = BuildProperties.newInstance();
            // The null default makes a missing key distinguishable, and any one of the three keys
            // being present is enough for true.
            isXiaomi = prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                        || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                        || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
        } catch (Exception ignored) {
        }
        return isXiaomi;
    }

    public static boolean isMeizuFlymeOS() {

        // getSystemProperty gives null when reflection fails and the empty default when the
        // property is absent; the isEmpty check below rejects both.
        String name = getSystemProperty("ro.build.display.id", "");

        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // find flyme keyword for system version
        return name.contains("flyme") || name.toLowerCase().contains("flyme");
    }

    /**
     * Calls the hidden static android.os.SystemProperties.get(String, String) through reflection.
     * Each reflective failure is logged and yields null, not defaultValue, so callers must handle
     * null as well as the default.
     */
    private static String getSystemProperty(String propName, String defaultValue) {

        String value = null;
        Class spClz = null;
        try {
            spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", new Class[]{String.class, String.class});
            // The Class object is passed as the receiver; for a static method, invoke ignores it.
            value = (String) method.invoke(spClz, new Object[]{propName, defaultValue});
        } catch (ClassNotFoundException e) {
            Log.i("SystemUtil=================>" + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.i("SystemUtil=================>" + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.i("SystemUtil=================>" + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.i("SystemUtil=================>" + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.i("SystemUtil=================>" + e.getMessage());
        }
        return value;
    }

    /**
     * 获取设备的主板，制造商等信息
     *
     * @return
     */
    public static String getDeviceInfo() {

        // Builds one newline-separated report of Build fields, each behind a Chinese label.
        // getRadioVersion is the only method call; the rest are static constants read as they
        // stand.
        StringBuffer sb = new StringBuffer();
        sb.append("主板：" + android.os.Build.BOARD);
        sb.append("\n系统启动程序版本号：" + android.os.Build.BOOTLOADER);
        sb.append("\n系统定制商：" + android.os.Build.BRAND);
        sb.append("\ncpu指令集：" + android.os.Build.CPU_ABI);
        sb.append("\ncpu指令集2：" + android.os.Build.CPU_ABI2);
        sb.append("\n设置参数：" + android.os.Build.DEVICE);
        sb.append("\n显示屏参数：" + android.os.Build.DISPLAY);
        sb.append("\n无线电固件版本：" + android.os.Build.getRadioVersion());
        sb.append("\n硬件识别码：" + android.os.Build.FINGERPRINT);
        sb.append("\n硬件名称：" + android.os.Build.HARDWARE);
        sb.append("\nHOST：" + android.os.Build.HOST);
        sb.append("\n修订版本列表：" + android.os.Build.ID);
        sb.append("\n硬件制造商：" + android.os.Build.MANUFACTURER);
        sb.append("\n版本：" + android.os.Build.MODEL);
        sb.append("\n硬件序列号：" + android.os.Build.SERIAL);
        sb.append("\n手机制造商：" + android.os.Build.PRODUCT);
        sb.append("\n描述Build的标签：" + android.os.Build.TAGS);
        sb.append("\nTIME：" + android.os.Build.TIME);
        sb.append("\nbuilder类型：" + android.os.Build.TYPE);
        sb.append("\nUSER：" + android.os.Build.USER);

        return sb.toString();
    }

    /**
     * 获取设备的IMEI码
     *
     * @return 字符串的IMEI码
     */
    public static String getIMEI(Object activity) {
        // The order of these tests matters. FragmentActivity extends Activity, so it must be
        // tested before plain Activity or it would take the Activity path. Any other type,
        // including null, returns "unknow".
        if (activity instanceof Fragment) {
            return getIMEIofFrament((Fragment) activity);
        }
        if (activity instanceof android.app.Fragment) {
            return getIMEIofAppFrament((android.app.Fragment) activity);
        }

        if (activity instanceof FragmentActivity) {
            return getIMEIofActivity((FragmentActivity) activity);
        }
        if (activity instanceof Activity) {
            return getIMEIofAppActivity((Activity) activity);
        }
        return "unknow";
    }

    /**
     * Platform Fragment variant that never requests the permission. It returns the id only when
     * READ_PHONE_STATE is already granted, or below API 23; otherwise it returns "unknow".
     */
    public static String getIMEI2(android.app.Fragment fr) {
        if (fr == null) return "unknow";
        Activity activity = fr.getActivity();
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) return "unknow";

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return grantedDeviceId(tm);
        }

        // Before API 23 there is no runtime permission prompt, so the id is read directly, without
        // grantedDeviceId's exception guard.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return tm.getDeviceId();
        return "unknow";
    }

    /**
     * Activity path in three steps: return the id if the permission is already granted, read
     * directly below API 23, else request through PermissionManager. After the request, a second
     * check alone decides whether the id or "unknow" comes back.
     */
    @SuppressLint("HardwareIds")
    private static String getIMEIofAppActivity(Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) return "unknow";
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return grantedDeviceId(tm);
        }

        //  低于SDK23的版本用  返回imei
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return tm.getDeviceId();

        try {
            // The callbacks are empty, so nothing here reacts to the user's answer; only the state
            // seen by the check below counts. An exception from the request returns "unknow" at
            // once.
            PermissionManager.getInstance().requestPermissions(activity, Manifest.permission.READ_PHONE_STATE, new PermissionCallBack() {
                @Override
                public void accept(String s) {

                }

                @Override
                public void alwaysReject(String s) {

                }

                @Override
                public void reject(String s) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            return "unknow";
        }

        // Second check, made right after the request; the id is returned only if the permission is
        // granted when this line runs.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return grantedDeviceId(tm);
        }

        return "unknow";

    }

    /**
     * Same three-step sequence as the platform Activity helper; getIMEI routes FragmentActivity
     * hosts here before the plain Activity test.
     */
    @SuppressLint("HardwareIds")
    private static String getIMEIofActivity(FragmentActivity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) return "unknow";
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return grantedDeviceId(tm);
        }

        //  低于SDK23的版本用  返回imei
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return tm.getDeviceId();

        try {
            PermissionManager.getInstance().requestPermissions(activity, Manifest.permission.READ_PHONE_STATE, new PermissionCallBack() {
                @Override
                public void accept(String s) {

                }

                @Override
                public void alwaysReject(String s) {

                }

                @Override
                public void reject(String s) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            return "unknow";
        }

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return grantedDeviceId(tm);
        }

        return "unknow";

    }

    /**
     * Platform Fragment helper. It reads the host through getActivity() at each step, and its
     * request passes a null callback rather than an empty one.
     */
    private static String getIMEIofAppFrament(android.app.Fragment fragment) {
        TelephonyManager tm = (TelephonyManager) fragment.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) return "unknow";
        if (ActivityCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return grantedDeviceId(tm);
        }

        //  低于SDK23的版本用  返回imei
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return tm.getDeviceId();

        try {
            PermissionManager.getInstance().requestPermissions(fragment, Manifest.permission.READ_PHONE_STATE, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "unknow";
        }

        if (ActivityCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return grantedDeviceId(tm);
        }

        return "unknow";

    }

    /**
     * Support Fragment helper: the permission is checked against the host activity, but the
     * request is made through the fragment itself.
     */
    private static String getIMEIofFrament(Fragment fragment) {
        TelephonyManager tm = (TelephonyManager) fragment.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) return "unknow";
        if (ActivityCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return grantedDeviceId(tm);
        }

        //  低于SDK23的版本用  返回imei
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return tm.getDeviceId();

        try {
            PermissionManager.getInstance().requestPermissions(fragment, Manifest.permission.READ_PHONE_STATE, new PermissionCallBack() {
                @Override
                public void accept(String s) {

                }

                @Override
                public void alwaysReject(String s) {

                }

                @Override
                public void reject(String s) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            return "unknow";
        }

        if (ActivityCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return grantedDeviceId(tm);
        }

        return "unknow";

    }

    /**
     * The id read with READ_PHONE_STATE granted. Android 10 and later still refuse it to ordinary
     * apps with a SecurityException: that gives "unknow".
     */
    @SuppressLint("HardwareIds")
    private static String grantedDeviceId(TelephonyManager tm) {
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return "unknow";
        }
    }

    /**
     * Android 平台下特定的唯一标识。Android ID 一般不会保持不变。当设备被 wipe 后该ID便会被重置，不能保证绝
     * 对稳定不变。Android 8.0之后每个app都不同
     *
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {

        // Returns the raw resolver string for the ANDROID_ID key, with no fallback value when the
        // lookup gives null.
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取手机卡的ICCID
     *
     * @param context
     * @return
     */
    public static String getIccid(Context context) {

        // Reads the SIM serial straight from TelephonyManager. This method neither checks nor
        // requests the phone-state permission, so the caller must hold it.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        return telephonyManager.getSimSerialNumber();
    }

    /**
     * 获取手机卡IMSI
     *
     * @param context
     * @return
     */
    public static String getIMSI(Context context) {

        // Same direct read as getIccid, returning the subscriber id.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        return telephonyManager.getSubscriberId();
    }

    /**
     * 获取运营商
     *
     * @param context
     * @return
     */
    public static String getOperator(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Default label, kept when the operator code is null or matches none of the prefixes.
        String str = "未知";

        String providersName = telephonyManager.getNetworkOperator();

        if (providersName != null) {

            // Prefix match on the operator numeric code: 46000 or 46002 select the first label,
            // 46001 the second, 46003 the third. For example, "46001" yields the second label and
            // "46011" keeps the default.
            if (providersName.startsWith("46000") || providersName.startsWith("46002")) {

                // 中国移动
                str = "中国移动";

            } else if (providersName.startsWith("46001")) {

                // 中国联通
                str = "中国联通";

            } else if (providersName.startsWith("46003")) {

                // 中国电信
                str = "中国电信";

            }

        }

        return str;
    }

    public static boolean isPad(Context context) {
        // Masks screenLayout down to its size bits and treats LARGE and above as a tablet; a
        // NORMAL size compares below LARGE and gives false.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
