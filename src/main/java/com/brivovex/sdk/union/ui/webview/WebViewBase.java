/*
 * A WebView for SDK pages that keeps the bridge behaviour of JsWebviewBase and also exposes one
 * JavaInterface object to page scripts under JavaInterface.NAME. The host plugs its quit handler
 * and its pay handler into that object through the two setters. These can be called at any time
 * after construction, because the same registered object is updated.
 */
package com.brivovex.sdk.union.ui.webview;

import android.content.Context;

import com.brivovex.sdk.union.jsbrdige.JsWebviewBase;

/**
 * SDK 页面用的 WebView：桥接（JsWebviewBase）之外，给页面注入 JavaInterface，
 * 页面的关闭、返回与支付请求交给宿主。
 */
public class WebViewBase extends JsWebviewBase {
    private final JavaInterface javaInterface = new JavaInterface();

    public WebViewBase(Context context) {
        super(context);
        addJavascriptInterface(javaInterface, JavaInterface.NAME);
    }

    public void setQuitInterface(JavaInterface.QuitInterface quitInterface) {
        javaInterface.setQuitInterface(quitInterface);
    }

    public void setWebPayInterface(JavaInterface.WebPayInterface webPayInterface) {
        javaInterface.setWebPayInterface(webPayInterface);
    }
}
