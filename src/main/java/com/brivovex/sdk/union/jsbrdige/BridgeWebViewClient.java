package com.brivovex.sdk.union.jsbrdige;

import android.webkit.WebViewClient;

/**
 * 桥接 WebView 的 WebViewClient 基类。截下 yy:// 地址、页面加载完成时注入页面侧脚本并发出启动前
 * 排队的消息，都由它的子类 JsWebviewBaseClient 完成。
 */
public class BridgeWebViewClient extends WebViewClient {

    public BridgeWebViewClient(BridgeWebView webView) {
    }
}
