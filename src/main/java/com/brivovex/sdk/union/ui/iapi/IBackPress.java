/*
 * A callback through which a page asks its host to go back.
 */
package com.brivovex.sdk.union.ui.iapi;

/**
 * 页面内部请求返回（与系统返回键同样处理）
 */
public interface IBackPress {
    void onBackPress();
}
