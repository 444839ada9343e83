/*
 * Decides whether the device looks like an emulator from two independent signs, Build fields and
 * the presence of known qemu files, and returns the verdict as a JSON string for a device report.
 */
package com.norteria.sdkpubliclib.utils;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 模拟器检测，结果随设备信息一起上报。
 */
public class EmulatorUtils {

    private static final String[] QEMU_FILES = {"/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace",
            "/system/bin/qemu-props", "/dev/qemu_pipe", "/dev/socket/qemud"};

    /**
     * 返回 JSON 字符串 {"isEmulator": 系统属性像模拟器或存在 qemu 文件}。
     */
    public static String isEmulator(Context context) {
        // Any one match is enough; the checks are case-sensitive, so "Generic" at the start of
        // FINGERPRINT does not count.
        boolean build = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT) || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
        boolean qemu = false;
        // Stops at the first file that exists.
        for (String path : QEMU_FILES) {
            if (new File(path).exists()) {
                qemu = true;
                break;
            }
        }
        JSONObject result = new JSONObject();
        try {
            result.put("isEmulator", build || qemu);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The string form, e.g. {"isEmulator":false}, is returned rather than the object.
        return result.toString();
    }
}
