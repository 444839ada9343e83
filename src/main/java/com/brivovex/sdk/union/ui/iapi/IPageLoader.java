/*
 * A listener for web page load progress and for load completion.
 */
package com.brivovex.sdk.union.ui.iapi;

/**
 * 网页加载进度
 */
public interface IPageLoader {
    /**
     * @param newProgress 0-100
     */
    void onProgressChanged(int newProgress);

    void onPageFinished();
}
