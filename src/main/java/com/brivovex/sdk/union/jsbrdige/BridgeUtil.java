package com.brivovex.sdk.union.jsbrdige;

import android.content.Context;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * yy:// 协议的常量与解析。
 * <p>
 * 页面有消息时加载 "yy://__QUEUE_MESSAGE__/"，Java 侧执行 _fetchQueue()，页面再以
 * "yy://return/_fetchQueue/&lt;消息数组 JSON&gt;" 交回队列；"yy://return/&lt;回调名&gt;/&lt;数据&gt;"
 * 是页面对 Java 侧 loadUrl(jsUrl, callback) 的应答。
 */
public class BridgeUtil {
    public static final String YY_OVERRIDE_SCHEMA = "yy://";
    public static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";
    public static final String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/";
    public static final String SPLIT_MARK = "/";
    /**
     * Filled by callHandler with a counter and the current milliseconds, giving ids such as
     * JAVA_CB_1_<millis>.
     */
    public static final String CALLBACK_ID_FORMAT = "JAVA_CB_%s";
    /**
     * The JSON is inserted inside single quotes. Any backslash or quote in it must be escaped
     * first, which BridgeWebView.dispatchMessage does.
     */
    public static final String JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";
    public static final String JS_FETCH_QUEUE_FROM_JAVA = "javascript:WebViewJavascriptBridge._fetchQueue();";
    public static final String JAVASCRIPT_STR = "javascript:";

    /**
     * "yy://return/_fetchQueue/[...]" -> "[...]"; "yy://return/cb/a/b" -> "a/b"（数据里可以有 "/"）。
     * 没有数据段时返回 null。
     */
    public static String getDataFromReturnUrl(String url) {
        // The fetch-queue prefix is checked first, so everything after it is data, including any
        // "/" in the JSON.
        if (url.startsWith(YY_FETCH_QUEUE)) {
            return url.substring(YY_FETCH_QUEUE.length());
        }
        String temp = url.substring(YY_RETURN_DATA.length());
        int split = temp.indexOf(SPLIT_MARK);
        return split < 0 ? null : temp.substring(split + 1);
    }

    /**
     * "yy://return/_fetchQueue/[...]" -> "_fetchQueue"。
     */
    public static String getFunctionFromReturnUrl(String url) {
        String temp = url.substring(YY_RETURN_DATA.length());
        int split = temp.indexOf(SPLIT_MARK);
        return split < 0 ? temp : temp.substring(0, split);
    }

    /**
     * "javascript:WebViewJavascriptBridge._fetchQueue();" -> "_fetchQueue"：应答按这个名字找回调。
     */
    public static String parseFunctionName(String jsUrl) {
        // If the prefix is absent, nothing is stripped. "javascript:foo()" then gives
        // "javascript:foo", which would not match a name the page answers with.
        String name = jsUrl.replace("javascript:WebViewJavascriptBridge.", "");
        int bracket = name.indexOf('(');
        return bracket < 0 ? name : name.substring(0, bracket);
    }

    /**
     * 把 assets 里的脚本注入当前页面。
     */
    public static void webViewLoadLocalJs(WebView view, String path) {
        String jsContent = assetFile2Str(view.getContext(), path);
        if (jsContent != null) {
            // The whole script is sent as one javascript: URL. When the asset cannot be read,
            // nothing is loaded.
            view.loadUrl(JAVASCRIPT_STR + jsContent);
        }
    }

    public static String assetFile2Str(Context c, String urlStr) {
        InputStream in = null;
        try {
            in = c.getAssets().open(urlStr);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream. The > 0 test stops the loop there.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8 only after the whole file is read, so multi-byte
            // characters split across buffers come out correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
