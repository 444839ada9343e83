/*
 * Builds the bridged WebView used for SDK pages. The constructor turns on JavaScript and DOM
 * storage, fits pages to the view width and sets UTF-8. It then installs the bridge client and a
 * chrome client. One IPageLoader, given through setPageLoader, serves both clients, so link events
 * and progress reach the same listener.
 */
package com.brivovex.sdk.union.jsbrdige;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brivovex.sdk.union.ui.iapi.IPageLoader;

/**
 * SDK 网页的桥接 WebView：页面设置、JsWebviewBaseClient（yy:// 协议与外部链接）、加载进度交给
 * IPageLoader（进度到 100 时再报 onPageFinished）。
 */
public class JsWebviewBase extends BridgeWebView {
    private final JsWebviewBaseClient client;
    private IPageLoader pageLoader;

    public JsWebviewBase(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");

        client = new JsWebviewBaseClient(this);
        setWebViewClient(client);
        // Progress updates that arrive before setPageLoader are dropped. Progress 100 reaches the
        // loader twice: once as a progress value and once as a finish.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (pageLoader != null) {
                    pageLoader.onProgressChanged(newProgress);
                    if (newProgress == 100) {
                        pageLoader.onPageFinished();
                    }
                }
            }
        });
    }

    public void setPageLoader(IPageLoader pageLoader) {
        this.pageLoader = pageLoader;
        // The client keeps its own reference to the loader, so both must be updated together.
        // Passing null stops progress reports from the chrome client.
        client.setPageLoader(pageLoader);
    }
}
