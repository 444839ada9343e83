/*
 * Receives calls from page scripts and forwards them to a QuitInterface for closing and navigation
 * or to a WebPayInterface for payment; a call whose receiver is not set is dropped. invokePay also
 * records the pay type, order number and amount of the latest order in static fields shared by all
 * instances, which the static getters read later. Each new order overwrites them.
 */
package com.brivovex.sdk.union.ui.webview;

import android.webkit.JavascriptInterface;

import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.pay.PayFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面的 JavaScript 接口（页面里为 window.yw_sdk）。这些方法在 WebView 的 JS 线程上被调用。
 * 最近一次 invokePay 的支付方式、订单号和金额留在静态字段里，支付结果回来时读取。
 */
public class JavaInterface {
    public static final String NAME = "yw_sdk";

    /** 页面要求关闭或返回 */
    public interface QuitInterface {
        void onQuit();

        void back2Game();

        void back2LastPage();

        void showPayQuitDialog();
    }

    /** 页面发起支付与通知支付结果 */
    public interface WebPayInterface {
        void invokePay(int payWay, String orderParam);

        /**
         * @param result 1 为成功
         */
        void onPayResult(int result);
    }

    private static String payType;
    private static String transactionId;
    private static float totalFee;

    private QuitInterface quitInterface;
    private WebPayInterface webPayInterface;

    /**
     * The setters are package-private, so only code in this package can wire the receivers.
     */
    void setQuitInterface(QuitInterface quitInterface) {
        this.quitInterface = quitInterface;
    }

    void setWebPayInterface(WebPayInterface webPayInterface) {
        this.webPayInterface = webPayInterface;
    }

    public static String getPayType() {
        return payType;
    }

    public static String getTransactionId() {
        return transactionId;
    }

    /**
     * @return 订单金额（分）
     */
    public static float getTotalFee() {
        return totalFee;
    }

    @JavascriptInterface
    public void quit() {
        if (quitInterface != null) {
            quitInterface.onQuit();
        }
    }

    @JavascriptInterface
    public void back2Game() {
        if (quitInterface != null) {
            quitInterface.back2Game();
        }
    }

    @JavascriptInterface
    public void back2LastPage() {
        if (quitInterface != null) {
            quitInterface.back2LastPage();
        }
    }

    @JavascriptInterface
    public void payQuit() {
        if (quitInterface != null) {
            quitInterface.showPayQuitDialog();
        }
    }

    /**
     * @param payWay     支付方式，见 PayFactory
     * @param orderParam 订单 JSON：yw_order_sn、total_fee（分）、pay_url 等
     */
    @JavascriptInterface
    public void invokePay(int payWay, String orderParam) {
        Log.i("JavaInterface invokePay " + payWay + " " + orderParam);
        // Set before parsing, so it is updated even when the order JSON is invalid.
        payType = PayFactory.getInstance().getPayWay(payWay);
        try {
            JSONObject order = new JSONObject(orderParam);
            // optString gives an empty string for a missing yw_order_sn, and optDouble gives the
            // default 0 for a missing or non-numeric total_fee; for example "600" becomes 600.0.
            transactionId = order.optString("yw_order_sn");
            totalFee = (float) order.optDouble("total_fee", 0);
        } catch (JSONException e) {
            // Invalid JSON clears the order fields, so the previous order's values are not
            // reported for this one.
            transactionId = null;
            totalFee = 0;
        }
        // The raw order string is forwarded whether or not it parsed.
        if (webPayInterface != null) {
            webPayInterface.invokePay(payWay, orderParam);
        }
    }

    @JavascriptInterface
    public void onPayResult(int result) {
        if (webPayInterface != null) {
            webPayInterface.onPayResult(result);
        }
    }
}
