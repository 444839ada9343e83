/*
 * Calls UtilSdk's static entry points while an AppActivity is running. Device and other info come
 * back as JSON strings, and the clipboard, URL and UI calls take effect on the activity once the
 * main looper is idled. The system services these methods read are prepared first through their
 * Robolectric shadows, including a custom ActivityManager shadow for process memory. The device-id
 * test walks the fallback chain of telephony id, Wi-Fi MAC and ANDROID_ID by removing one source
 * at a time.
 */
package com.zalnetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.CellSignalStrengthLte;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;

/** The game's Lua calls UtilSdk's static methods while AppActivity runs the engine. */
@RunWith(RobolectricTestRunner.class)
public class UtilSdkTest {
    private AppActivity activity;
    private Application app;

    @Before
    public void launchGame() {
        // Each test gets a freshly created, started and resumed activity; the clipboard and
        // started-intent checks show that UtilSdk acts on it.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        app = RuntimeEnvironment.getApplication();
    }

    /** Robolectric's activity service answers no process memory: this one reports 2 + 1 + 0.5 MB dirty. */
    @Implements(ActivityManager.class)
    public static class ShadowProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // Returns one MemoryInfo whatever pids are asked for; the private-dirty fields are in
            // kilobytes.
            Debug.MemoryInfo memory = new Debug.MemoryInfo();
            memory.dalvikPrivateDirty = 2048;
            memory.nativePrivateDirty = 1024;
            memory.otherPrivateDirty = 512;
            return new Debug.MemoryInfo[]{memory};
        }
    }

    @Test
    @Config(shadows = ShadowProcessMemory.class)
    public void luaCallsFromTheRunningGame() throws Exception {
        // the flag is static: start this flow as a fresh game does
        Field init = UtilSdk.class.getDeclaredField("bLuaInit");
        init.setAccessible(true);
        // Forced false and checked, so the later true proves that getDeviceInfo is what sets it.
        init.setBoolean(null, false);
        assertFalse(UtilSdk.isLuaInit());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The permission is granted before the id is set, so the telephony read succeeds and wins
        // over the MAC and ANDROID_ID.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("860000000000017");
        JSONObject info = new JSONObject(UtilSdk.getDeviceInfo());
        assertTrue(UtilSdk.isLuaInit());
        assertEquals("860000000000017", info.getString("deviceId"));
        assertEquals(Build.VERSION.RELEASE, info.getString("versionRelease"));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(1, info.getInt("versionCode"));
        assertEquals("1.0", info.getString("versionName"));
        assertEquals(1, info.getInt("isShowOtherInfo"));

        UtilSdk.setClipboard("邀请码 QX7Y");
        // setClipboard and openUrl do their work on the main thread; idling the looper runs it
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 QX7Y", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        UtilSdk.openUrl("https://example.org/forum?id=3");
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/forum?id=3", view.getDataString());

        // The expected value is the sum of the shadow's three fields, 2048 + 1024 + 512 = 3584,
        // compared with zero tolerance.
        assertEquals(3584f, UtilSdk.getMemeryInfo(), 0f);

        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        // getWifiState returns the WifiManager state constant, read again on each call, so
        // toggling Wi-Fi changes the answer.
        wifi.setWifiEnabled(false);
        assertEquals(WifiManager.WIFI_STATE_DISABLED, UtilSdk.getWifiState());
        wifi.setWifiEnabled(true);
        assertEquals(WifiManager.WIFI_STATE_ENABLED, UtilSdk.getWifiState());

        // LTE at -90 dBm RSRP is three bars; the battery at 150 of 200 is half full
        SignalStrength lte = new SignalStrength(null, null, null, null,
                new CellSignalStrengthLte(-60, -90, -10, 100, 10, 1), null);
        // The signal strength is set on the telephony shadow and the battery arrives as a sticky
        // broadcast. Power 50 is level 100 over scale 200 as a percentage.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSignalStrength(lte);
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_SCALE, 200));
        JSONObject other = new JSONObject(UtilSdk.getOtherInfo());
        assertEquals(3, other.getInt("signal"));
        assertEquals(50, other.getInt("power"));

        // The default Robolectric connectivity state counts as available.
        assertTrue(UtilSdk.isNetworkAvailable());

        UtilSdk.hideKingKong();
        shadowOf(Looper.getMainLooper()).idle();
        // Each of the three immersive flags is checked separately by masking the decor view's
        // system UI visibility.
        int ui = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertNotEquals(0, ui & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        assertNotEquals(0, ui & View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertNotEquals(0, ui & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Test
    public void deviceIdFallsBackFromTelephonyToWifiMacToAndroidId() throws Exception {
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        // One connection object is kept so the later steps can change its MAC in place without
        // installing it again.
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setMacAddress("3c:5a:b4:01:02:03");
        shadowOf(wifi).setConnectionInfo(connection);
        // ANDROID_ID is written to the secure settings up front so it is ready as the last
        // fallback.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");

        // no phone permission: the telephony read throws, the Wi-Fi MAC is used
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("3c:5a:b4:01:02:03", new JSONObject(UtilSdk.getDeviceInfo()).getString("deviceId"));

        // permission but an empty telephony id: still the MAC
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("");
        assertEquals("3c:5a:b4:01:02:03", new JSONObject(UtilSdk.getDeviceInfo()).getString("deviceId"));

        // the placeholder MAC every app gets on Android 6 and later: ANDROID_ID
        shadowOf(connection).setMacAddress("02:00:00:00:00:00");
        assertEquals("a1b2c3d4e5f60718", new JSONObject(UtilSdk.getDeviceInfo()).getString("deviceId"));

        // neither telephony nor MAC: ANDROID_ID
        shadowOf(connection).setMacAddress(null);
        assertEquals("a1b2c3d4e5f60718", new JSONObject(UtilSdk.getDeviceInfo()).getString("deviceId"));
    }

    @Test
    public void noNetworkAnswersFalse() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network answers false, and so does a mobile network that is available but
        // only connecting, so the answer needs a connected state, not just a network.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(UtilSdk.isNetworkAvailable());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING));
        assertFalse(UtilSdk.isNetworkAvailable());
    }
}
