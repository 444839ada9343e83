/*
 * Holds the web file chooser's pending result callback in two forms, a single Uri and an Uri
 * array, each with its own getter and setter.
 */
package com.brivovex.sdk.union.ui.iapi;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * 网页选择图片（文件选择器）的回调，旧版单个 Uri，5.0 以上为 Uri 数组
 */
public interface IimageChosser {
    ValueCallback<Uri> getUploadMessage();

    void setUploadMessage(ValueCallback<Uri> uploadMessage);

    ValueCallback<Uri[]> getUploadMessageAboveL();

    void setUploadMessageAboveL(ValueCallback<Uri[]> uploadMessageAboveL);
}
