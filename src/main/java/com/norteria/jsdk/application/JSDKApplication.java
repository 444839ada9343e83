package com.norteria.jsdk.application;

import android.app.Application;

/**
 * 接入 jsdk 的游戏 Application 的基类；游戏在自己的 onCreate 中调用 UnionJSDK.initBuglyReport(this)
 */
public class JSDKApplication extends Application {
}
