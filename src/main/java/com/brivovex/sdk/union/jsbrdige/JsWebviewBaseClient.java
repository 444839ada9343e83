package com.brivovex.sdk.union.jsbrdige;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;

import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.Utils;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.iapi.IPageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class JsWebviewBaseClient extends BridgeWebViewClient {
    private IPageLoader pageLoader;
    private BridgeWebView webView;

    private String prepayId;

    public JsWebviewBaseClient(BridgeWebView webView) {
        super(webView);
        this.webView = webView;
    }


    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        // The URL is percent-decoded before the prefix checks so that encoded bridge URLs still
        // match; if the charset is rejected, the raw URL is used instead.
        String decode_msg_result = null;
        try {
            decode_msg_result = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            decode_msg_result = url;
        }


        if (decode_msg_result.startsWith("yy://return/")) {
            webView.handlerReturnData(decode_msg_result);
            return true;
        } else if (decode_msg_result.startsWith("yy://")) {
            webView.flushMessageQueue();
            return true;
        } else {
            // These checks use the raw url, not the decoded one.
            if (url.startsWith("http") || url.startsWith("https")) {
                return false;
            }

            if (url.startsWith("weixin://wap/pay")) {
                try {
                    prepayId = URLDecoder.decode(url, "utf-8").split("\\?")[1].split("&")[0].split("=")[1];
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                UnionSDK.getInstance().getInitContext().startActivity(intent);
                // The order frame is closed only after the external app has launched without
                // throwing.
                closeOrderFrame(url);
                return true;
            } catch (Exception e) {

                // The launch failed, for example when no installed app handles the scheme. Alipay
                // links return true with no toast and leave the activity open; every other scheme
                // shows a toast and closes the web activity.
                Log.i(e.getMessage());
                if (url.startsWith("mqqwpa://im/chat")) {
                    Utils.show(UnionSDK.getInstance().getInitContext(), "未安装QQ，请检查");
                } else if (url.startsWith("alipays://platformapi/startApp")) {
                    return true;
                } else {
                    Utils.show(UnionSDK.getInstance().getInitContext(), "无法打开超链接，请检查是否安装对应app");
                }
                WebActivityContainer.finshActivity();
                return false;
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
        // The request-based overload does its own routing only on API 24 and above; older versions
        // fall through to the superclass. Unlike the String overload, this branch does not record
        // prepayId.
        if (Build.VERSION.SDK_INT >= 24) {

            final String url = request.getUrl().toString();

            String decode_msg_result = null;
            try {
                decode_msg_result = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                decode_msg_result = url;
            }


            if (decode_msg_result.startsWith("yy://return/")) {
                webView.handlerReturnData(decode_msg_result);
                return true;
            } else if (decode_msg_result.startsWith("yy://")) {
                webView.flushMessageQueue();
                return true;
            } else {
                if (url.startsWith("http") || url.startsWith("https")) {
                    return false;
                }

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    UnionSDK.getInstance().getInitContext().startActivity(intent);
                    closeOrderFrame(url);
                    return true;
                } catch (Exception e) {

                    Log.i(e.getMessage());
                    if (url.startsWith("mqqwpa://im/chat")) {
                        Utils.show(UnionSDK.getInstance().getInitContext(), "未安装QQ，请检查");
                    } else if (url.startsWith("alipays://platformapi/startApp")) {
                        return true;
                    } else {
                        Utils.show(UnionSDK.getInstance().getInitContext(), "无法打开超链接，请检查是否安装对应app");
                    }
                    WebActivityContainer.finshActivity();
                    return false;
                }
            }
        } else {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public void onLoadResource(android.webkit.WebView view, String url) {
        // WeChat pay URLs can also arrive as subresource loads, so they are caught here as well.
        // The app is launched and the page load is stopped; on failure the container is finished
        // before the toast is shown.
        if (url.startsWith("weixin://wap/pay?")) { //微信支付
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                UnionSDK.getInstance().getInitContext().startActivity(intent);
                webView.stopLoading();
            } catch (Exception e) {
                WebActivityContainer.finshActivity();
                Utils.show(UnionSDK.getInstance().getInitContext(), "未安装微信，请检查");
            }
        } else {
            super.onLoadResource(view, url);
        }
    }

    /**
     * For WeChat pay URLs only, the page's JS handler "closeOrderFrame" is called with "1"; its
     * reply is just logged.
     */
    private void closeOrderFrame(String url) {
        if (url.startsWith("weixin://wap/pay")) {
            webView.callHandler("closeOrderFrame", "1", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    Log.d("closeOrderFrame", data);
                }
            });
        }
    }

    @Override
    public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        super.onPageFinished(view, url);
        // The bridge script has to be injected before the startup messages are dispatched, so the
        // JavaScript side exists to receive them. Setting the list to null afterwards stops them
        // from being sent again on later page loads.
        BridgeUtil.webViewLoadLocalJs(view, "yw_WebViewJavascriptBridge.js");
        if (webView.getStartupMessage() != null) {
            for (Message m : webView.getStartupMessage()) {
                webView.dispatchMessage(m);
            }
            webView.setStartupMessage(null);
        }
    }




    public void setPageLoader(IPageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }


}
