/*
 * Stand-in for the Walle channel reader (com.meituan.android.walle), which no registry here serves.
 * Channel packaging writes a JSON map (its "channel" key and any extra keys) into the installed
 * APK's signing block under id 0x71777777; this reads it back. No APK, no signing block or no such
 * entry gives the default (getChannel) or null (get).
 */
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final long SIGNING_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long SIGNING_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private WalleChannelReader() {
    }

    public static String getChannel(Context context, String defaultChannel) {
        JSONObject info = readChannelInfo(context);
        if (info == null || !info.has("channel")) {
            return defaultChannel;
        }
        return info.optString("channel");
    }

    public static String get(Context context, String key) {
        JSONObject info = readChannelInfo(context);
        if (info == null || !info.has(key)) {
            return null;
        }
        return info.optString(key);
    }

    private static JSONObject readChannelInfo(Context context) {
        if (context == null || context.getApplicationInfo() == null || context.getApplicationInfo().sourceDir == null) {
            return null;
        }
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            byte[] value = findSigningBlockValue(apk, CHANNEL_BLOCK_ID);
            return value == null ? null : new JSONObject(new String(value, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Zip end record -> central directory offset; the APK Signing Block ends just before it with
     * its size and magic. Its body is a list of (uint64 length, uint32 id, value) pairs.
     */
    private static byte[] findSigningBlockValue(RandomAccessFile apk, int id) throws IOException {
        long centralDirectory = centralDirectoryOffset(apk);
        if (centralDirectory < 24) {
            return null;
        }
        ByteBuffer footer = read(apk, centralDirectory - 24, 24);
        long blockSize = footer.getLong(0);
        if (footer.getLong(8) != SIGNING_BLOCK_MAGIC_LO || footer.getLong(16) != SIGNING_BLOCK_MAGIC_HI
                || blockSize < 24 || blockSize > centralDirectory - 8) {
            return null;
        }
        long blockStart = centralDirectory - blockSize - 8;
        ByteBuffer pairs = read(apk, blockStart + 8, (int) (blockSize - 24));
        while (pairs.remaining() >= 12) {
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                return null;
            }
            int pairId = pairs.getInt();
            byte[] value = new byte[(int) length - 4];
            pairs.get(value);
            if (pairId == id) {
                return value;
            }
        }
        return null;
    }

    private static long centralDirectoryOffset(RandomAccessFile apk) throws IOException {
        long fileSize = apk.length();
        if (fileSize < EOCD_MIN_SIZE) {
            return -1;
        }
        int searchSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + 0xffff);
        ByteBuffer tail = read(apk, fileSize - searchSize, searchSize);
        for (int pos = searchSize - EOCD_MIN_SIZE; pos >= 0; pos--) {
            if (tail.getInt(pos) == EOCD_SIGNATURE
                    && (tail.getShort(pos + 20) & 0xffff) == searchSize - EOCD_MIN_SIZE - pos) {
                return tail.getInt(pos + 16) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
