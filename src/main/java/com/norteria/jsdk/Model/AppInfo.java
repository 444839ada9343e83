/*
 * Reads three values from the application's manifest meta-data through PackageManager on every
 * call, with no caching. Each getter goes through getMetaData, which returns numeric entries as
 * text and returns null when the entry or the whole meta-data is missing.
 */
package com.norteria.jsdk.Model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取清单 application 节点下的 meta-data：JCHANNEL（渠道号）、JGAMEID（游戏 id）、JGAMESECRET（游戏密钥）
 */
public class AppInfo {

    private AppInfo() {
    }

    /**
     * 渠道号；清单中没有时为 0（不是任何渠道）
     */
    public static int getJCHANNEL(Context context) {
        try {
            // A missing entry gives null, and Integer.parseInt(null) throws NumberFormatException,
            // so it also ends as 0; so does a value that is not a number.
            return Integer.parseInt(getMetaData(context, "JCHANNEL"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getJGAMEID(Context context) {
        return getMetaData(context, "JGAMEID");
    }

    public static String getJGAMESECRET(Context context) {
        return getMetaData(context, "JGAMESECRET");
    }

    /**
     * 数字值在清单里会被解析成 Integer，这里统一转为字符串；没有该项时返回 null
     */
    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || metaData.get(name) == null) {
                return null;
            }
            // Example: android:value="123" is stored as the Integer 123 and returned as "123".
            return String.valueOf(metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
