/*
 * Wraps one private SharedPreferences file for the SDK's booleans and ints; every write goes
 * through its own editor.
 */
package com.norteria.sdkpubliclib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 自己的 SharedPreferences 开关与数值（第三方SDK状态、刘海屏高度、应用宝登录标记等）。
 */
public class BasePreference {

    private static final String PREFERENCE_NAME = "sdk_public_preference";

    private final SharedPreferences preferences;

    public BasePreference(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // following getBoolean already sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
