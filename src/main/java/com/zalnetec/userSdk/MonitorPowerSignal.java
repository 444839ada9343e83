/*
 * Two static readers for the game screen, signal bars and battery percent, both using the engine's
 * current context and returning a sentinel instead of throwing when data is missing.
 */
package com.zalnetec.userSdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 手机信号和电量，游戏界面显示用（UtilSdk.getOtherInfo），经引擎的 context 读取。
 */
public class MonitorPowerSignal {

    //手机信号格数 0~4，0 为无信号或取不到
    public static int getSignal() {
        Context context = Cocos2dxActivity.getContext();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager.getSignalStrength exists only from API 28 (P), so older devices report
        // 0.
        if (tm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        SignalStrength signalStrength = tm.getSignalStrength();
        return signalStrength == null ? 0 : signalStrength.getLevel();
    }

    //电量百分比 0~100，取不到电池状态时为 -1
    public static int getPower() {
        Context context = Cocos2dxActivity.getContext();
        // 电池状态是粘性广播，不注册接收器也能取到最近一次的值
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        // Scale defaults to 100, so a missing value leaves the level unchanged as a percentage.
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level < 0 || scale <= 0) {
            return -1;
        }
        // Integer division truncates: level 37 of 50 gives 3700 / 50 = 74, and level 1 of 3 gives
        // 33.
        return level * 100 / scale;
    }
}
