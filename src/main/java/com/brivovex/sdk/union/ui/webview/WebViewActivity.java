/*
 * Hosts a web page, given by URL, inside an activity and links it to the payment layer. onCreate
 * loads the URL from the launching intent and shows a progress dialog, which onProgressChanged
 * dismisses. The page reports back through the quit, page-loader and web-pay interfaces. invokePay
 * passes an order to PayManager and turns each ICallback result code into toasts, a report to the
 * pay callback and usually finish(); a pending result starts an HTTP order check that feeds back
 * into the same callback. onActivityResult forwards results to PayManager and completes pending
 * file-chooser callbacks for request 10000.
 */
package com.brivovex.sdk.union.ui.webview;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.Toast;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.pay.PayFactory;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.plugin.TTUpdateData;
import com.brivovex.sdk.union.ui.NoDoubleClickListener;
import com.brivovex.sdk.union.ui.floatwidget.ScreenUtils;
import com.brivovex.sdk.union.ui.iapi.IPageLoader;
import com.brivovex.sdk.union.util.IntenetUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Webview 展示类
 */
public class WebViewActivity extends Activity implements JavaInterface.QuitInterface, IPageLoader,
        JavaInterface.WebPayInterface {

    private WebViewBase webViewBase;
    public static final String PARAM_URL = "PARAM_URL";
    private String url;

    /**
     * Pending file-chooser callbacks for request code 10000: the single-Uri form or the Uri-array
     * form. onActivityResult delivers a result to whichever one is set and then clears it, so each
     * callback receives exactly one value.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    public ValueCallback<Uri[]> getUploadMessageAboveL() {
        return uploadMessageAboveL;
    }

    public void setUploadMessageAboveL(ValueCallback<Uri[]> uploadMessageAboveL) {
        this.uploadMessageAboveL = uploadMessageAboveL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(SdkInfo.getInstance().getOrientation());

        webViewBase = new WebViewBase(this);
        webViewBase.setPageLoader(this);

        // On API levels 11 to 16 this removes three bridge objects by name, so page script cannot
        // reach them. Any exception is only printed, so a failure here does not stop the page from
        // loading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                webViewBase.removeJavascriptInterface("searchBoxJavaBridge_");
                webViewBase.removeJavascriptInterface("accessibility");
                webViewBase.removeJavascriptInterface("accessibilityTraversal");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The launching intent must carry an extras bundle. If getExtras() returns null, this line
        // throws before anything is shown. A missing PARAM_URL gives a null url, which is then
        // passed straight to loadUrl.
        url = getIntent().getExtras().getString(PARAM_URL);
        webViewBase.loadUrl(url);
        Log.i("webview:" + url);

        // The quit and pay listeners are attached after the load has started. The page's script
        // calls into them through the WebViewBase.
        setContentView(webViewBase);
        webViewBase.setQuitInterface(this);
        webViewBase.setWebPayInterface(this);
        progressDialog = new ProgressDialog(this, 0);
        progressDialog.setMessage("努力加载中...");
        progressDialog.show();
        // mContext is static, so it refers to the most recently created instance. invokePay,
        // onResume and getContext() read it.
        mContext = this;
    }

    ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        Log.i(getClass().getSimpleName() + ", onBackPressed");

        int payUrlLength = COMMON_URL.URL_PAY.length();
        // WebView history is used first, unless the current page is under URL_USER_CNTER; such a
        // page falls through to the next checks even when history exists.
        if (webViewBase.canGoBack() && !webViewBase.getUrl().startsWith(COMMON_URL.URL_USER_CNTER)) {
            webViewBase.goBack();
        } else if (url != null && url.length() > payUrlLength && url.substring(0, payUrlLength).equals(COMMON_URL.URL_PAY)) {
            Log.i(getClass().getSimpleName() + ", on pay webview, back press");
            showPayQuitDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 执行关闭
     */
    @Override
    public void onQuit() {
        finish();
    }

    /**
     * 返回游戏
     */
    @Override
    public void back2Game() {
        Log.i("back2Game");
        finish();
    }

    /**
     * 返回上个页面
     */
    @Override
    public void back2LastPage() {
        // The work is posted to the UI thread because WebView navigation must run there. Nothing
        // happens when there is no history to go back to.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("back2LastPage");
                if (webViewBase.canGoBack()) {
                    webViewBase.goBack();
                }
            }
        });
    }

    @Override
    public void onProgressChanged(int newProgress) {
        // The loading dialog closes once progress passes 60, not at 100. For example, 45 keeps it
        // open and 61 closes it. Later calls dismiss it again, which has no further effect.
        if (newProgress > 60) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPageFinished() {
        Log.i("onPageFinished");
    }

    @Override
    public void invokePay(int payWay, String orderParam) {
        // The static isPay flag lets only one payment run at a time, across all instances. A
        // second call is dropped until closeDialog() clears the flag.
        if (!isPay) {
            isPay = true;
        } else {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("WebViewActivity ：", "WebViewActivity, invokePay");
                try {
                    // The payment dialog cannot be cancelled. closeDialog() is the only place that
                    // dismisses it, and that is also where isPay is reset.
                    pay_dialog = ProgressDialog.show(mContext, null, "努力加载中，请稍候……", true, false);
                    final int iPayWay = payWay;
                    String payName = mapPayType(payWay);
                    // If orderParam is not valid JSON, the outer catch shows an error toast and
                    // calls closeDialog(), which re-arms invokePay.
                    JSONObject json = new JSONObject(orderParam);
                    PayManager.getInstance().invokePay(WebViewActivity.this, payWay, payName, json, new ICallback() {
                        @Override
                        public void onFinished(int what, JSONObject data) {
                            //支付结果通知
                            Log.i("WebViewActivity, pay finished. retCode: " + what + ", data: " + data);

                            switch (what) {
                                // Success path. total_fee is read from PayManager's basic params
                                // and divided by 100: "650" gives money 6.5. A missing key turns
                                // into the string "null", which Float.valueOf rejects with
                                // NumberFormatException.
                                case 32: {
                                    HashMap<String, Object> basicParams = PayManager.getInstance().getBasicParams();
                                    String product = String.valueOf(basicParams.get("product"));
                                    String productId = String.valueOf(basicParams.get("product_id"));
                                    String orderParamsFee = String.valueOf(basicParams.get("total_fee"));
                                    float money = Float.valueOf(orderParamsFee) / 100f;
                                    String payWay = String.valueOf(iPayWay);

                                    // The purchase is reported to the TT SDK, and to TTUpdateData,
                                    // only when ThirdSdkInfo.TTinfo.isTtUp() is true. The amount
                                    // is calculateMoney(money) cast to int, so any fraction is
                                    // dropped.
                                    if (ThirdSdkInfo.TTinfo.isTtUp()) {
                                        int cAmount = (int) ThirdSdkInfo.TTinfo.calculateMoney(money);
                                        UnionSDK.getInstance().getTTSDK().purchase(product, product, productId, 1, payWay, "RMB", true, cAmount);
                                        try {
                                            JSONObject ttjsonObject = new JSONObject();
                                            ttjsonObject.put("content_type", product);
                                            ttjsonObject.put("content_name", product);
                                            ttjsonObject.put("content_id", productId);
                                            ttjsonObject.put("content_num", 1);
                                            ttjsonObject.put("payment_channel", payWay);
                                            ttjsonObject.put("currency", "RMB");
                                            ttjsonObject.put("is_success", true);
                                            ttjsonObject.put("currency_amount", cAmount);
                                            ttjsonObject.put("yw_order_sn", basicParams.get("yw_order_sn"));
                                            TTUpdateData.getInstance().purchase(ttjsonObject);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    Toast.makeText(WebViewActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                                    //支付结果回调
                                    final String payType = JavaInterface.getPayType();
                                    transactionId = JavaInterface.getTransactionId();
                                    final float totalFee = JavaInterface.getTotalFee();
                                    Log.i("orderFinish transactionId:" + transactionId + "   payWay:" + payType + "   totalFee:" + totalFee);
                                    // The game's pay callback receives 32 with {"msg":"支付成功"}, and
                                    // then the activity closes.
                                    PayManager.getInstance().getPayCallback().onFinished(32, jsonData("支付成功"));
                                    finish();
                                    break;
                                }
                                // Failure path. A toast shows the "msg" from data, or a generic
                                // text when data is null. The pay callback receives 33 with data,
                                // or with a built message when data is null.
                                case 33:
                                    if (data != null) {
                                        try {
                                            String msg = data.getString("msg");
                                            Toast.makeText(WebViewActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Toast.makeText(WebViewActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                                    }
                                    PayManager.getInstance().getPayCallback().onFinished(33, data != null ? data : jsonData("支付失败"));
                                    break;
                                // Pending path. The order is checked over HTTP using the
                                // transaction id. Because closeDialog() runs right after this
                                // break, the dialog closes and isPay resets before the check
                                // answers.
                                case 35:
                                    //支付中回调
                                    Toast.makeText(WebViewActivity.this, "支付中..", Toast.LENGTH_SHORT).show();
                                    transactionId = JavaInterface.getTransactionId();
                                    OkHttpUtils.get()
                                            .url(Constants.Pay.CHECKING_ORDER_URL)
                                            .addParams("order_sn", transactionId)
                                            .build()
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onError(Call call, Exception e, int id) {

                                                    // This calls the enclosing ICallback's onFinished,
                                                    // not a method of StringCallback, so a failed
                                                    // request re-enters the switch as code 37.
                                                    onFinished(37, null);
                                                }

                                                @Override
                                                public void onResponse(String s, int i) {
                                                    try {
                                                        //处理检查支付结果
                                                        Log.i("WXPay jsonData:" + s);
                                                        JSONObject jsonObject = new JSONObject(s);
                                                        jsonObject.get("ret").toString();
                                                        String rec = jsonObject.get("content").toString();
                                                        // A "content" value of exactly "1" re-enters the
                                                        // switch as 32, the success path. Any other value
                                                        // re-enters it as 33 with a "支付取消" message. A
                                                        // response that is not JSON, or that lacks "ret" or
                                                        // "content", re-enters it as 37.
                                                        if (rec.equals("1"))
                                                            onFinished(32, null);
                                                        else {
                                                            JSONObject jsonObject1 = jsonData("支付取消");
                                                            onFinished(33, jsonObject1);
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        onFinished(37, null);
                                                    }
                                                }
                                            });

                                    break;
                                // Unknown outcome. A long toast is shown and the activity finishes
                                // without calling the pay callback.
                                case 37:
                                    //查询结果失败,或者未知
                                    Toast.makeText(mContext, "网络请求失败 订单结果未知\n具体结果以游戏币到账为准", Toast.LENGTH_LONG).show();
                                    finish();
                                    break;
                                // In Java the position of default does not affect matching, so
                                // codes 36 and 38 below still reach their own cases. Every code
                                // without a case is reported as 33 with "支付失败".
                                default:
                                    PayManager.getInstance().getPayCallback().onFinished(33, jsonData("支付失败"));
                                    break;
                                case 36:
                                    Toast.makeText(WebViewActivity.this, "网络异常~", Toast.LENGTH_LONG).show();
                                    PayManager.getInstance().getPayCallback().onFinished(33, jsonData("网络异常~"));
                                    break;
                                // The "order" string from data is loaded into the WebView. Only
                                // JSONException is caught, so data must be non-null here.
                                case 38:
                                    try {
                                        String order = data.getString("order");
                                        webViewBase.loadUrl(order);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                            // This runs after every case, including ones that already called
                            // finish().
                            closeDialog();
                        }
                    });
                } catch (Exception e) {
                    Toast.makeText(WebViewActivity.this, "获取订单参数出错", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    Log.e("WebViewActivity, invokePay error: " + e.getMessage());
                    closeDialog();
                }

            }
        });
    }

    private void paymentInfoUpload(String gameName, String merchantUserId, float amount, int channelId) {

        SharedPreferences sp = getSharedPreferences("NorteriaConfig", MODE_PRIVATE);
        String app_key = SdkInfo.getInstance().getAppKey();
        String sdkChannelId = SDKManager.getInstance().getChannelId();
        String imei = AndroidOSInfo.getIMEI(this);
        String inetAddress = IntenetUtil.getLocalIpAddress();
        String isPad = String.valueOf(AndroidOSInfo.isPad(this));
        String macAddressNoColon = SDKManager.getInstance().getMACAddress();
        String nettype = IntenetUtil.getNetwork(this);
        String operator = AndroidOSInfo.getOperator(this);
        Point realResolution = ScreenUtils.getRealResolution(this);
        String resolution = realResolution.x + "*" + realResolution.y;
        String packageName = getPackageName();
        String systemModel = AndroidOSInfo.getSystemModel();
        String androidVersion = String.valueOf(AndroidOSInfo.getAndroidVersion());
        String timestamp = String.valueOf(System.currentTimeMillis());
        String deviceId = SDKManager.getInstance().getDeviceId();
        String androidId = AndroidOSInfo.getAndroidId(this);
        String last_user = sp.getString("last_user", "");
    }

    /**
     * 支付结果通知
     *
     * @param result 支付结果，1 为成功
     */
    @Override
    public void onPayResult(int result) {
        // The result is posted to the UI thread because toasts and finish() need it. A value of 1
        // reports 32; every other value reports 33 with null data. The activity finishes in both
        // cases.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == 1) {
                    Toast.makeText(WebViewActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                    PayManager.getInstance().getPayCallback().onFinished(32, null);
                } else {
                    Toast.makeText(WebViewActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                    PayManager.getInstance().getPayCallback().onFinished(33, null);
                }
                finish();
            }
        });
    }

    private String mapPayType(int payWay) {
        // The numeric pay way is turned into the name that PayManager.invokePay expects, through
        // PayFactory.
        return PayFactory.getInstance().getPayWay(payWay);
    }


    private Dialog dialog;

    @Override
    public void showPayQuitDialog() {
        Log.i(getClass().getSimpleName() + ", pay quit dialog call");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Dialog object is reused across calls, but its layout is inflated again on
                // each call. The layout and button ids are looked up by resource name, and
                // getIdentifier returns 0 when a name is absent.
                if (dialog == null) {
                    dialog = new Dialog(WebViewActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
                }

                String p_ly_pay_quit_dialog = "iyw_dialog_pay_quit";
                int rId = getResources().getIdentifier(p_ly_pay_quit_dialog, "layout", getPackageName());
                View root = LayoutInflater.from(WebViewActivity.this).inflate(rId, null);
                dialog.setContentView(root);


                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.setCancelable(true);

                String p_btn_continue_id = "jh_dialog_pay_quit_btn_continue";
                String p_btn_close_id = "jh_dialog_pay_quit_btn_close";
                int continueId = getResources().getIdentifier(p_btn_continue_id, "id", getPackageName());
                int closeId = getResources().getIdentifier(p_btn_close_id, "id", getPackageName());

                Button btn_Continue = (Button) root.findViewById(continueId);
                Button btn_close = (Button) root.findViewById(closeId);

                btn_Continue.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        // "Continue" only hides the dialog, keeping the object for the next back
                        // press. The page stays open.
                        dialog.dismiss();
                    }
                });

                btn_close.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        // "Close" drops the dialog, reports 34 to the pay callback and closes the
                        // activity.
                        Toast.makeText(WebViewActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        dialog = null;
                        PayManager.getInstance().getPayCallback().onFinished(34, null);
                        finish();
                    }
                });


                dialog.show();
            }
        });
    }

    @Override
    protected void onResume() {
        Log.i("WebViewActivity onResume......");
        super.onResume();
        // PayManager is notified on every resume, using the static mContext set in onCreate.
        PayManager.getInstance().onResume(mContext);
    }

    @Override
    protected void onDestroy() {
        Log.i("WebViewActivity onDestroy......");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.i("WebViewActivity onPause......");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.i("WebViewActivity onStop......");
        super.onStop();
    }

    @Override
    protected void onStart() {
        Log.i("WebViewActivity onStart......");
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PayManager sees every activity result before the file-chooser handling runs.
        PayManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        if (requestCode == 10000) {
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // The result is null when the chooser was cancelled or returned no intent. For
            // example, RESULT_CANCELED with data present still yields null.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // The array-form callback takes priority. When it is set, the single-Uri result
            // computed above is not used.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 10000 || uploadMessageAboveL == null) {
            return;
        }
        // results stays null on cancel or when no intent is returned. null is then passed to the
        // callback.
        Uri[] results = null;
        if (resultCode == android.app.Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // With multiple selection, each ClipData item's Uri fills one slot. When the
                // intent also has a data string, that single Uri replaces the array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        // Clearing the field lets the next chooser request install a fresh callback.
        uploadMessageAboveL = null;
    }

    private ProgressDialog pay_dialog;
    /**
     * isPay is cleared only when pay_dialog exists and is still showing, so the flag's reset
     * depends on the dialog's state.
     */
    public void closeDialog() {
        if (pay_dialog != null && pay_dialog.isShowing()) {
            pay_dialog.dismiss();
            isPay = false;
        }
    }

    private String transactionId;
    private static Context mContext;
    private static boolean isPay = false;

    /**
     * Returns the most recently created instance, held in a static field.
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * The result always holds a "msg" key. For example, jsonData(null) and jsonData("") both give
     * {"msg":""}, while jsonData("支付失败") gives {"msg":"支付失败"}.
     */
    public JSONObject jsonData(String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", "");
            if (!TextUtils.isEmpty(msg)) {
                jsonObject.put("msg", msg);
            }
        } catch (Exception e) {
        }
        return jsonObject;
    }
}
