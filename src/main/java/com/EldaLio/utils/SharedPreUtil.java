/*
 * Two stores behind static helpers. Typed get/save pairs work over one private SharedPreferences
 * file and write asynchronously with apply. The list helpers keep Gson-serialized lists in plain
 * files under external storage. Their file paths come from the application context held by
 * LApplication, so LApplication.onCreate must have run first; readListStringFromLocal instead
 * takes a full path and does not use its context.
 */
package com.EldaLio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.EldaLio.common.LApplication;
import com.EldaLio.user.LoginUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The fuse SDK's preferences ("fuse_sdk") and its lists on disk: JSON files in
 * external storage/<package name>/<name>, which outlive a reinstall.
 */
public class SharedPreUtil {
    private static final String PREFERENCES = "fuse_sdk";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // apply returns before the write reaches disk, but a read right after still sees the new
        // value, because the in-memory map is updated at once.
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /** "" when the key was never saved. */
    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void saveInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return preferences(context).getInt(key, defValue);
    }

    /** The saved accounts of the file name, or null when there is none or it cannot be read. */
    public static List<LoginUser> readSwitchUsers(String name) {
        // The anonymous TypeToken subclass keeps the generic ArrayList<LoginUser> type, so Gson
        // builds LoginUser objects instead of maps.
        return read(diskFile(name), new TypeToken<ArrayList<LoginUser>>() {
        }.getType());
    }

    public static void saveSwitchUserListToDisk(List<LoginUser> users, String name) {
        write(diskFile(name), users);
    }

    /** The string list in the file at path, or null when there is none or it cannot be read. */
    public static List<String> readListStringFromLocal(Context context, String path) {
        // path is used exactly as given, unlike the other list helpers, which resolve a bare name
        // through diskFile.
        return read(new File(path), new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public static void saveListStringToDisk(List<String> list, String name) {
        write(diskFile(name), list);
    }

    private static File diskFile(String name) {
        // Resolves to external storage/<package name>/<name>; the package name comes from the
        // context stored by LApplication.onCreate.
        return new File(Environment.getExternalStorageDirectory(), LApplication.getAppContext().getPackageName() + "/" + name);
    }

    private static <T> T read(File file, Type type) {
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The whole file is read into a buffer sized from its length. The loop is needed
            // because a single read may return fewer bytes than asked.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                // If the stream ends early, the loop stops, and only the bytes actually read are
                // decoded.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Gson returns null for empty text, so an empty file also reads as null.
            return new Gson().fromJson(new String(bytes, 0, read, StandardCharsets.UTF_8), type);
        } catch (Exception e) {
            LLog.e("read " + file + " failed: " + e);
            return null;
        }
    }

    private static void write(File file, Object value) {
        // Creates the package folder on first write. If it still cannot be made, the open below
        // throws and the error is only logged.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file is truncated and rewritten whole, so a save replaces the previous list
            // rather than appending to it.
            out.write(new Gson().toJson(value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LLog.e("write " + file + " failed: " + e);
        }
    }
}
