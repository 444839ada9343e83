/*
 * A single init step that takes the starting Activity and reports its outcome through the
 * callback.
 */
package com.brivovex.sdk.union.iapi;

import android.app.Activity;

import com.norteria.sdkpubliclib.isdk.ICallback;

/**
 * SDK 初始化：读取配置、请求服务器，完成后回调 64。
 */
public interface ISDKManager {
    void init(Activity context, ICallback callback);
}
