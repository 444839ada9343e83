/*
 * A callback that asks the host to show the floating widget.
 */
package com.brivovex.sdk.union.ui.iapi;

/**
 * 显示悬浮框
 */
public interface IShowFloatWidget {
    void onShowFloatWidget();
}
