/*
 * Game activity that adds one call, setFullScreen, which hides the system bars from any thread by
 * posting the change to the UI thread.
 */
package com.zalnetec;

import android.view.View;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏主界面：引擎的 Cocos2dxActivity，Lua 通过 UtilSdk.hideKingKong 让它全屏。
 */
public class AppActivity extends Cocos2dxActivity {

    //隐藏状态栏和导航栏（沉浸式），Lua 可能在游戏线程调用，所以切到 UI 线程
    public void setFullScreen() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The LAYOUT_* flags lay content out as if the bars were gone, so it does not
                // resize, and IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide
                // again.
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });
    }
}
