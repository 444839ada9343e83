/*
 * A callback through which a page asks its host to switch pages.
 */
package com.brivovex.sdk.union.ui.iapi;

import android.os.Bundle;

/**
 * 容器内切换页面：fragmentFlag 选页面，extra 为传给页面的参数
 */
public interface IFragmentChange {
    void onFragmentChange(int fragmentFlag, Bundle extra);
}
