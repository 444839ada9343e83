/*
 * Runs the SDK's two payment paths and keeps their state in one shared instance. The game path
 * stores the order parameters and the game's callback, then opens the pay page in one of two
 * containers. The web path checks the pay way, the network and the order, then either hands a
 * cashier URL back to the page or launches a pay app and remembers the order number. When the
 * player comes back, whichever of onResume and onActivityResult fires first clears the waiting
 * flag and queries the server once.
 */
package com.brivovex.sdk.union.pay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.webview.WebViewActivityManager;
import com.brivovex.sdk.union.util.FuncUtils;
import com.brivovex.sdk.union.util.IntenetUtil;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付入口。
 * <p>
 * 游戏下单：invokePay(activity, params, callback, mode) 保存订单参数与游戏的支付回调，打开支付页
 * （mode 0 为 WebActivityContainer 37，1 为 WebViewActivity）；支付页把结果 32 成功 / 33 失败 /
 * 34 取消交给 getPayCallback()。
 * <p>
 * 页面支付：WebViewActivity 的页面选定支付方式后调 invokePay(activity, payWay, payName, order,
 * callback)。网页收银台（http 地址）回 38 {"order": 地址} 由页面加载；支付应用（weixin://、
 * alipays:// 等）则打开应用，回到页面时（onActivityResult 或 onResume）向服务器查单：已付 32，
 * 未确认 35（支付中），查单失败 37。不支持的方式或订单不全 33，没有网络 36。
 */
public class PayManager {
    /**
     * Request code for launching the pay app; onActivityResult ignores results that carry any
     * other code.
     */
    private static final int REQUEST_CODE_PAY = 0x3A7;
    private static final PayManager instance = new PayManager();

    /**
     * Order parameters from the latest game-side invokePay, read by the pay page through
     * getBasicParams. Each call replaces them.
     */
    private HashMap<String, Object> basicParams;
    private ICallback payCallback;

    /**
     * Web-path state: the callback and order number of the latest page payment, and whether a
     * launched pay app is still waiting for a check. A new invokePay made before the player
     * returns replaces all three.
     */
    private ICallback webPayCallback;
    private String webPayOrderSn;
    private boolean waitingPayApp = false;

    public static PayManager getInstance() {
        return instance;
    }

    public HashMap<String, Object> getBasicParams() {
        return basicParams;
    }

    public ICallback getPayCallback() {
        return payCallback;
    }

    public void invokePay(Activity activity, HashMap<String, Object> params, ICallback callback, int mode) {
        Log.d("PayManager", "invokePay mode " + mode + " " + params);
        basicParams = params;
        payCallback = callback;
        // Any mode other than 1 opens WebActivityContainer, so mode 0 and unknown modes behave the
        // same. Both containers get action 37.
        if (mode == 1) {
            WebViewActivityManager.getInstance().startWebViewActivity(activity, 37, null, callback);
        } else {
            WebActivityContainer.invokeAction(activity, 37, null, callback);
        }
    }

    public void invokePay(Activity activity, int payWay, String payName, JSONObject order, ICallback callback) {
        webPayCallback = callback;
        // Cleared first so that an earlier launch which never returned cannot trigger a check for
        // this payment.
        waitingPayApp = false;
        // The checks run in order, and each one answers once and stops. An unknown way gives 33,
        // no network gives 36, and a missing pay_url or yw_order_sn gives 33.
        if (TextUtils.isEmpty(payName)) {
            callback.onFinished(33, FuncUtils.jsonData("不支持的支付方式"));
            return;
        }
        if (IntenetUtil.NETWORK_NONE.equals(IntenetUtil.getNetwork(activity))) {
            callback.onFinished(36, FuncUtils.jsonData("网络异常~"));
            return;
        }
        String payUrl = order.optString("pay_url");
        // optString returns "" for a missing key, and the empty check below catches it. The order
        // number is stored before validation, so a rejected order still leaves its number here.
        webPayOrderSn = order.optString("yw_order_sn");
        if (TextUtils.isEmpty(payUrl) || TextUtils.isEmpty(webPayOrderSn)) {
            callback.onFinished(33, FuncUtils.jsonData("订单参数错误"));
            return;
        }
        // Any URL starting with http, including https, counts as a web cashier that the page loads
        // itself, so no pay app is awaited. For example, an https cashier URL is answered with 38
        // and that URL under "order".
        if (payUrl.startsWith("http")) {
            JSONObject data = new JSONObject();
            try {
                data.put("order", payUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onFinished(38, data);
            return;
        }
        try {
            // Any other scheme goes to whichever app handles it. The BROWSABLE category limits
            // matches to activities that accept links from a browser.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            activity.startActivityForResult(intent, REQUEST_CODE_PAY);
            // Set only after startActivityForResult returns without throwing. A missing app
            // therefore leaves no check pending and is answered with 33 instead.
            waitingPayApp = true;
        } catch (ActivityNotFoundException e) {
            callback.onFinished(33, FuncUtils.jsonData("未安装" + payName + "对应的应用，请检查"));
        }
    }

    /**
     * 从支付应用回到页面：查单。
     */
    public void onResume(Context context) {
        // The flag makes the check run only once: whichever of onResume and onActivityResult comes
        // first clears it, and the other then does nothing.
        if (waitingPayApp) {
            waitingPayApp = false;
            checkOrder();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results carrying other request codes, or arriving after onResume has already checked,
        // are ignored. resultCode and data are not read; the order's state comes from the server
        // query.
        if (requestCode == REQUEST_CODE_PAY && waitingPayApp) {
            waitingPayApp = false;
            checkOrder();
        }
    }

    private void checkOrder() {
        // The callback is captured now, so the answer goes to the payment that started this check
        // even if a later invokePay replaces webPayCallback before the response arrives.
        final ICallback callback = webPayCallback;
        OkHttpUtils.get()
                .url(Constants.Pay.CHECKING_ORDER_URL)
                .addParams("order_sn", webPayOrderSn)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFinished(37, FuncUtils.jsonData("查询订单失败"));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // Only a content value of "1" counts as paid; optString turns the
                            // number 1 into "1" as well. Any other value or a missing key is
                            // answered with 35, and a body that is not a JSON object is answered
                            // with 37.
                            if ("1".equals(json.optString("content"))) {
                                callback.onFinished(32, FuncUtils.jsonData("支付成功"));
                            } else {
                                callback.onFinished(35, FuncUtils.jsonData("支付中"));
                            }
                        } catch (JSONException e) {
                            callback.onFinished(37, FuncUtils.jsonData("查询订单失败"));
                        }
                    }
                });
    }
}
