/*
 * Reads the game's own package name and versionName through the PackageManager. When the version
 * is missing or the package cannot be found, it returns "".
 */
package com.brivovex.sdk.union.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 游戏包信息
 */
public class ApkInfo {

    /**
     * @return versionName of the game's package, "" when it cannot be read
     */
    public static String getApkVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none, so null is turned into "".
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getApkPackageName(Context context) {
        return context.getPackageName();
    }
}
