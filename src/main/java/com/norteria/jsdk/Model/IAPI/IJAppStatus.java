/*
 * Contract a channel implements so it can be initialised with the game's activity, orientation and
 * a result callback, and then receive the lifecycle events, activity results, saved state,
 * configuration changes and back presses the game forwards, each paired with its activity.
 */
package com.norteria.jsdk.Model.IAPI;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 初始化与游戏 Activity 生命周期的转发接口。
 * onCreate(Activity) 与 onNewIntent(Intent) 两种旧形式默认不做任何事，渠道需要时再覆盖。
 */
public interface IJAppStatus {

    void init(Activity activity, int orientation, IJcallBack callBack);

    default void onCreate(Activity activity) {
    }

    /**
     * Abstract, unlike the one-argument form, so every implementation must handle it.
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    default void onNewIntent(Intent intent) {
    }

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onBackPressed(Activity activity);
}
