package com.brivovex.sdk.union.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brivovex.sdk.union.util.IntenetUtil;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息，getInstance 保存第一次传入的 context。
 */
public class DeviceInfo {
    /** What the system answers for the MAC address since Android 6. */
    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    private static DeviceInfo instance;
    private static Context context;

    private DeviceInfo(Context context) {
        DeviceInfo.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    /**
     * @return the phone's IMEI when READ_PHONE_STATE is granted and the system hands it out,
     * else ""
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public String getIMEI() {
        try {
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            // Android 10 and later refuse the id to ordinary apps.
            return "";
        }
    }

    public String getAndroidId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getLocalIpAddress() {
        return IntenetUtil.getLocalIpAddress();
    }

    /**
     * @return the Wi-Fi address when connected by Wi-Fi, else the first non-loopback address
     */
    @SuppressLint("MissingPermission")
    public String getIpAddress() {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
            int ip = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
            if (ip != 0) {
                return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return IntenetUtil.getLocalIpAddress();
    }

    /**
     * A stable id for this device and app: built from the hardware fields and the Android id, so
     * it is the same on every call and across reinstalls of the same signed app.
     */
    public static String getDeviceUUID() {
        String hardware = "35" + Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        String androidId = "";
        if (context != null) {
            androidId = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        }
        return new UUID(hardware.hashCode(), (hardware + androidId).hashCode()).toString();
    }

    /**
     * @return the wlan0 hardware address when the system exposes it, else 02:00:00:00:00:00
     */
    public static String getMACAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format(Locale.US, "%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEFAULT_MAC;
    }
}
