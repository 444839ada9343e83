/*
 * Reads a channel id from the APK's own zip entries: the first entry named META-INF/channel_
 * followed by the id supplies the id. A found id is kept in a static field and returned by later
 * calls without another scan. When no such entry exists or the APK cannot be opened, the caller's
 * default is returned and not cached, so the next call scans again.
 */
package com.brivovex.sdk.union.util;

import android.content.Context;
import android.text.TextUtils;

import com.brivovex.sdk.union.common.Log;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 多渠道包的渠道号：打包时在 APK 的 META-INF 下放一个空文件 channel_渠道号。
 */
public class ChannelUtils {
    private static final String CHANNEL_PREFIX = "META-INF/channel_";
    private static String channel;

    /**
     * @return the channel named in the APK, or defaultChannel when there is none
     */
    public static String getChannel(Context context, String defaultChannel) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        ZipFile apk = null;
        try {
            apk = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // At least one character must follow the prefix; for the entry
                // META-INF/channel_1001 the channel is 1001.
                if (name.startsWith(CHANNEL_PREFIX) && name.length() > CHANNEL_PREFIX.length()) {
                    channel = name.substring(CHANNEL_PREFIX.length());
                    return channel;
                }
            }
        } catch (Exception e) {
            Log.d("ChannelUtils", "no channel file in the APK: " + e.getMessage());
        } finally {
            // The zip is closed in finally, whether or not an entry was found.
            if (apk != null) {
                try {
                    apk.close();
                } catch (Exception ignored) {
                }
            }
        }
        return defaultChannel;
    }
}
