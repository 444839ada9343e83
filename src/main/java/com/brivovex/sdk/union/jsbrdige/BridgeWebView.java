/*
 * A WebView that exchanges JSON messages with its page. It keeps three pieces of state: waiting
 * Java callbacks keyed by callback id or JS function name, named handlers, and a startup list that
 * holds outgoing messages while it is non-null. Outgoing messages pass through queueMessage, which
 * either buffers them or escapes them into a _handleMessageFromNative call on the main thread.
 * Incoming traffic arrives through handlerReturnData. flushMessageQueue registers a callback under
 * _fetchQueue, and each message in the returned array is either a reply to callHandler, matched by
 * responseId, or a call to a registered handler. A handler's answer is queued back under the
 * caller's callbackId.
 */
package com.brivovex.sdk.union.jsbrdige;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.brivovex.sdk.union.common.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 与页面通过 yy:// 协议互发消息的 WebView。
 * <p>
 * Java -> 页面：callHandler 的消息在页面加载完成前存入 startupMessage，之后由
 * dispatchMessage 以 WebViewJavascriptBridge._handleMessageFromNative(json) 交给页面。
 * 页面 -> Java：页面要发消息时加载一个 yy:// 地址，JsWebviewBaseClient 调 flushMessageQueue 取回页面的
 * 队列，再按 handlerName 交给 registerHandler 注册的处理器；带 callbackId 的消息，处理器的应答以
 * responseId 发回页面；带 responseId 的消息是页面对 callHandler 的应答。
 */
public class BridgeWebView extends WebView {
    private static final String TAG = "BridgeWebView";

    /**
     * Keys are either ids made by callHandler or names from parseFunctionName. Each entry is
     * removed when it is first used.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    /**
     * While this is non-null, queueMessage appends here and keeps the call order. Once it is set
     * to null, messages are dispatched at once.
     */
    private List<Message> startupMessage = new ArrayList<Message>();
    /**
     * The counter is joined with the current time, so two calls in the same millisecond still get
     * distinct ids.
     */
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
    }

    public List<Message> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<Message> startupMessage) {
        this.startupMessage = startupMessage;
    }

    /**
     * 页面以 "yy://return/&lt;回调名&gt;/&lt;数据&gt;" 应答 loadUrl(jsUrl, callback)；回调只用一次。
     */
    public void handlerReturnData(String url) {
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        // remove makes the callback one-shot. A second answer under the same name finds nothing
        // and is only logged.
        CallBackFunction f = responseCallbacks.remove(functionName);
        if (f == null) {
            Log.w(TAG + ": no callback waits for " + functionName);
            return;
        }
        f.onCallBack(BridgeUtil.getDataFromReturnUrl(url));
    }

    /**
     * 页面有消息排队：让页面交出队列（yy://return/_fetchQueue/...），再逐条处理。
     */
    public void flushMessageQueue() {
        loadUrl(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                // An empty or null queue means there is nothing to handle.
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                for (Message m : Message.toArrayList(data)) {
                    handlePageMessage(m);
                }
            }
        });
    }

    private void handlePageMessage(Message m) {
        String responseId = m.getResponseId();
        // A non-empty responseId marks the page's reply to an earlier callHandler, not a new
        // request.
        if (!TextUtils.isEmpty(responseId)) {
            // 页面对 callHandler 的应答
            CallBackFunction function = responseCallbacks.remove(responseId);
            if (function == null) {
                Log.w(TAG + ": no callback waits for " + responseId);
            } else {
                function.onCallBack(m.getResponseData());
            }
            return;
        }
        final String callbackId = m.getCallbackId();
        // The page gets an answer only if it sent a callbackId. Otherwise this function does
        // nothing, so handlers can always call it.
        CallBackFunction responseFunction = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (TextUtils.isEmpty(callbackId)) {
                    return;
                }
                Message responseMsg = new Message();
                responseMsg.setResponseId(callbackId);
                responseMsg.setResponseData(data);
                queueMessage(responseMsg);
            }
        };
        // A missing or unknown handler name is logged. Any callback the page attached then never
        // gets a reply.
        BridgeHandler handler = m.getHandlerName() == null ? null : messageHandlers.get(m.getHandlerName());
        if (handler == null) {
            Log.w(TAG + ": no handler for " + m.getHandlerName());
            return;
        }
        handler.handler(m.getData(), responseFunction);
    }

    /**
     * 执行一段页面脚本，页面以 "yy://return/&lt;函数名&gt;/..." 应答时回调。
     */
    public void loadUrl(String jsUrl, CallBackFunction returnCallback) {
        // The callback is stored under the JS function name. A second call with the same name
        // before the page answers replaces the waiting callback.
        loadUrl(jsUrl);
        responseCallbacks.put(BridgeUtil.parseFunctionName(jsUrl), returnCallback);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    /**
     * 调用页面注册的处理器；页面应答时回调 callBack（可为 null）。
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        Message m = new Message();
        // Empty or null data is not set on the message.
        if (!TextUtils.isEmpty(data)) {
            m.setData(data);
        }
        if (callBack != null) {
            // For example, the first call with a callback gets "JAVA_CB_1_<millis>", which the
            // page returns as responseId.
            String callbackId = String.format(BridgeUtil.CALLBACK_ID_FORMAT, ++uniqueId + "_" + System.currentTimeMillis());
            responseCallbacks.put(callbackId, callBack);
            m.setCallbackId(callbackId);
        }
        m.setHandlerName(handlerName);
        queueMessage(m);
    }

    private void queueMessage(Message m) {
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    /**
     * 把消息交给页面。JSON 放进 JS 单引号字符串，所以转义 \ 和 '；javascript: 地址会按百分号
     * 解码一次，所以 % 写成 %25。
     */
    public void dispatchMessage(Message m) {
        // Backslashes are escaped first; otherwise the backslash added before a quote would be
        // doubled. With backslashes first, it's becomes it\'s. In the reverse order it would
        // become it\\'s, which ends the JS string early.
        String messageJson = m.toJson()
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("%", "%25");
        final String javascriptCommand = String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA, messageJson);
        // WebView calls must run on the main thread. Calls from other threads are posted to the
        // main looper and run later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl(javascriptCommand);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(javascriptCommand);
                }
            });
        }
    }
}
