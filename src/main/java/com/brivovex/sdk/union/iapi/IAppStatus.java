/*
 * Entry points the game's main Activity calls into. init receives the screen orientation and a
 * result callback; the other methods pass on each lifecycle event, activity result and new intent.
 */
package com.brivovex.sdk.union.iapi;

import android.app.Activity;
import android.content.Intent;

import com.norteria.sdkpubliclib.isdk.ICallback;

/**
 * 游戏主 Activity 的初始化与生命周期转发。
 */
public interface IAppStatus {
    void init(Activity activity, int orientation, ICallback callBack);

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
