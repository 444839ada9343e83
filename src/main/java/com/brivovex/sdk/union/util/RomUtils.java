/*
 * Tells whether the device runs a vendor ROM, using three checks in order: the manufacturer name,
 * MIUI or Flyme detection from AndroidOSInfo, then whether one of several ROM build properties is
 * present.
 */
package com.brivovex.sdk.union.util;

import android.os.Build;

import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.BuildProperties;

/**
 * 国产定制系统识别：这些系统自带悬浮窗权限管理，系统的 AppOps 结果不可单独作准。
 */
public class RomUtils {
    private static final String[] DOMESTIC_MANUFACTURERS = {"xiaomi", "huawei", "honor", "meizu", "oppo", "vivo", "qiku", "360"};
    private static final String[] ROM_PROPERTIES = {"ro.build.version.emui", "ro.build.version.opporom", "ro.vivo.os.version"};

    public static boolean isDomesticSpecialRom() {
        // String.valueOf turns a null MANUFACTURER into "null", which contains none of the listed
        // names.
        String manufacturer = String.valueOf(Build.MANUFACTURER).toLowerCase();
        for (String name : DOMESTIC_MANUFACTURERS) {
            // The test is contains, not equals, so a manufacturer string with a listed name
            // anywhere in it counts.
            if (manufacturer.contains(name)) {
                return true;
            }
        }
        if (AndroidOSInfo.isMIUI() || AndroidOSInfo.isMeizuFlymeOS()) {
            return true;
        }
        try {
            BuildProperties properties = BuildProperties.newInstance();
            for (String property : ROM_PROPERTIES) {
                // One of the properties being set, whatever its value, is enough.
                if (properties.getProperty(property, null) != null) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
