/*
 * Drives the SDK's payment flows under Robolectric. The first test takes the demo's pay button
 * through the web pay page in WebActivityContainer. The second test covers PayManager's mode-1
 * WebViewActivity pay page and its JavaInterface. Each test launches MainActivity through
 * BridgeTest and adds every ActivityController it opens to the shared controllers list. It then
 * plays the web page's side with bridge calls or JavaInterface.invokePay calls. Outcomes are
 * checked through toasts, the demo's log tag, the pay callback's codes list and whether the page
 * finishes. serverOrder fetches real order JSON from StandInServer, so those steps need that
 * server's routes.
 */
package com.brivovex.sdk.union.pay;

import static com.brivovex.sdk.union.jsbrdige.BridgeTest.call;
import static com.brivovex.sdk.union.jsbrdige.BridgeTest.lastToPage;
import static com.brivovex.sdk.union.jsbrdige.BridgeTest.open;
import static com.brivovex.sdk.union.jsbrdige.BridgeTest.pageQueue;
import static com.brivovex.sdk.union.jsbrdige.BridgeTest.webOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.ViewGroup;

import com.brivovex.sdk.MainActivity;
import com.brivovex.sdk.R;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.jsbrdige.BridgeTest;
import com.brivovex.sdk.union.jsbrdige.BridgeWebView;
import com.brivovex.sdk.union.jsbrdige.Message;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.webview.JavaInterface;
import com.brivovex.sdk.union.ui.webview.WebViewActivity;
import com.brivovex.sdk.union.ui.webview.WebViewBase;
import com.norteria.jsdk.Model.UserInfo;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.StandInServer;
import standin.Waits;
import standin.WebRoutes;

/** The demo's pay button through the pay page; WebViewActivity's pay page. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Every controller a test opens, in opening order. tearDown destroys them newest first, and
     * payPage destroys finishing ones before each new click.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        // Walks backwards so that pages opened later are torn down before the activity that
        // started them. It skips any controller that payPage or the app has already destroyed.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (!controllers.get(i).get().isDestroyed()) {
                controllers.get(i).pause().stop().destroy();
            }
        }
    }

    /**
     * Collects the messages logged under the demo's tag, in log order. The tests look there for
     * the pay success, fail and cancel lines.
     */
    private static List<String> demoLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ywan DEMO")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** btn_pay -> the jsdk order (PAY_URL) -> the pay page in WebActivityContainer. */
    private WebActivityContainer payPage(MainActivity main) throws Exception {
        Thread.sleep(1100); // UnionJSDK.onPay drops a call within a second of the last one
        // This runs before the click, so the next pay page opens with no half-closed earlier page
        // still alive.
        for (ActivityController<?> controller : controllers) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy(); // as Android ends a finished page
            }
        }
        main.findViewById(R.id.btn_pay).performClick();
        // Waits until MainActivity has asked to start an activity whose TYPE extra is 37. open
        // then builds the container from that request.
        Waits.until(() -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && next.getIntExtra("TYPE", 0) == 37;
        });
        return open(WebActivityContainer.class, controllers);
    }

    @Test
    public void payButtonThroughThePayPageGivesSuccessFailCancel() throws Exception {
        MainActivity main = BridgeTest.launch(controllers);
        UserInfo.userId = null; // no login yet in this run
        // Paying before login only shows the not-initialised toast.
        main.findViewById(R.id.btn_pay).performClick();
        assertEquals("未初始化用户信息", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.btn_login).performClick();
        // Completes the login by having the login page call its success handler with uid 3003. The
        // wait below holds until that uid reaches UserInfo.userId.
        pageQueue(webOf(open(WebActivityContainer.class, controllers)), call("registLoginVerifySuccessFunction",
                new JSONObject().put("authorize_code", 3003).put("user_name", "payer3").put("uid", "3003"), null));
        Waits.until(() -> UserInfo.userId != null);

        // The page gets the order, and reports success.
        BridgeWebView web = webOf(payPage(main));
        // the page's address names the logged-in user, as the page's getOrdersInfo reports it
        assertEquals(UserManager.getInstance().getUserInfo().getUid(),
                Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("uid"));
        // The pay page's first startup message is the order report. It is a JSON whose notify_url
        // carries a j_order_id beginning with J.
        Message report = web.getStartupMessage().get(0);
        assertEquals("registFunReportFunction", report.getHandlerName());
        JSONObject order = new JSONObject(report.getData());
        assertEquals("product_id_test", order.getString("product_id"));
        assertTrue(order.getString("notify_url").contains("j_order_id=J"));
        // The page reports success under callback id cb_1_pay. The SDK answers that callback with
        // responseData "true", and the demo logs success.
        pageQueue(web, call("registFunSuccessReportFunction", new JSONObject().put("uid", UserInfo.userId)
                .put("yw_order_sn", "YW3003").put("total_fee", 1).put("product", "test_月卡_2")
                .put("product_id", "product_id_test").put("pay_type", "").put("vip_link", ""), "cb_1_pay"));
        assertEquals("true", lastToPage(web).getString("responseData"));
        assertTrue(demoLog().contains("union sdk pay success"));

        // Each payPage call sleeps over a second first, so these back-to-back payments are not
        // dropped as repeats.
        pageQueue(webOf(payPage(main)), call("registFunFailFunction", "{}", null));
        assertTrue(demoLog().contains("union sdk pay fail"));

        WebActivityContainer page = payPage(main);
        // Backing out of this pay page finishes it at once, with no quit dialog, and the demo
        // hears a cancel.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertTrue(demoLog().contains("union sdk pay cancel"));
    }

    /** A web order as the pay page creates it (h5/order) for a pay way. */
    private static JSONObject serverOrder(String tradeNo, int payWay) throws Exception {
        // Asks the h5/order route for an order for uid 3003 with fee 600. In this test pay_way 1
        // gives a cashier order with a pay_url and pay_way 2 gives an app order.
        String url = StandInServer.start() + "h5/order?jh_app_id=10001&uid=3003&total_fee=600&product=gem&product_id=g1"
                + "&cp_trade_no=" + tradeNo + "&pay_way=" + payWay;
        // This is a blocking call on the test thread. A failed request or a missing body throws
        // and fails the test. Only the reply's content object is returned.
        String body = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        return new JSONObject(body).getJSONObject("content");
    }

    /** Opens WebViewActivity's pay page the way PayManager does for mode 1 ("Activity版"). */
    private WebViewActivity webPayPage(MainActivity main, List<Integer> codes) {
        // The order is passed as a map, and its cp_trade_no t12 is what the URL check looks for.
        // The callback appends every result code to codes, so the tests can assert the whole
        // sequence.
        HashMap<String, Object> order = new HashMap<>();
        order.put("cp_trade_no", "t12");
        order.put("total_fee", 600);
        order.put("product", "gem");
        order.put("product_id", "g1");
        PayManager.getInstance().invokePay(main, order, (code, data) -> codes.add(code), 1);
        return open(WebViewActivity.class, controllers);
    }

    private static WebViewBase webOfActivity(Activity page) {
        // The page's WebViewBase is taken as the first child of the content view.
        return (WebViewBase) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void webViewActivityPayPageAndItsPayResults() throws Exception {
        MainActivity main = BridgeTest.launch(controllers);
        List<Integer> codes = new ArrayList<>();
        WebViewActivity page = webPayPage(main, codes);
        String url = page.getIntent().getStringExtra(WebViewActivity.PARAM_URL);
        // The URL is URL_PAY followed by a query string that carries the order fields.
        assertTrue(url, url.startsWith(COMMON_URL.URL_PAY + "?") && url.contains("cp_trade_no=t12"));
        WebViewBase web = webOfActivity(page);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // A loading dialog shows from the start. Reporting 80 percent progress to the chrome
        // client hides it.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 80);
        assertFalse(loading.isShowing());

        // Back on the pay page asks first; "continue" keeps the page.
        page.onBackPressed();
        // Back shows a quit dialog instead of leaving. Its continue button closes the dialog and
        // keeps the page.
        Dialog quit = ShadowDialog.getLatestDialog();
        quit.findViewById(R.id.jh_dialog_pay_quit_btn_continue).performClick();
        assertFalse(quit.isShowing() || page.isFinishing());

        JavaInterface js = (JavaInterface) shadowOf(web).getJavascriptInterface(JavaInterface.NAME);
        // Pay way 9 is no PayFactory way, so only the unsupported toast follows.
        js.invokePay(9, "{}");
        assertEquals("不支持的支付方式", ShadowToast.getTextOfLatestToast());

        // The active network is removed only for the WXPAY call and restored right after. So the
        // toast must be the network-error one, and the saved info is put back for later steps.
        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        js.invokePay(PayFactory.WXPAY, serverOrder("t12", 2).toString());
        shadowOf(cm).setActiveNetworkInfo(network);
        assertEquals("网络异常~", ShadowToast.getTextOfLatestToast());

        JSONObject cashier = serverOrder("t12", 1);
        // An ALIPAY cashier order loads its pay_url straight into the same web view. By this point
        // codes holds 33 twice.
        js.invokePay(PayFactory.ALIPAY, cashier.toString());
        assertEquals(cashier.getString("pay_url"), shadowOf(web).getLastLoadedUrl());
        assertEquals(List.of(33, 33), codes);

        // Back from the pay app with the order unpaid: paying (35), the page's own check -> cancelled.
        JSONObject app = serverOrder("t12", 2);
        js.invokePay(PayFactory.WXPAY, app.toString());
        // The started pay activity returns RESULT_CANCELED while the order is still unpaid on the
        // server. The page's own check then adds a third code and shows the cancel toast.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Waits.until(() -> codes.size() == 3);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

        // The pay-quit dialog's close: cancel (34) and the page closes.
        page.onBackPressed();
        // The quit dialog's close button ends the page and delivers 34 as the fourth code.
        ShadowDialog.getLatestDialog().findViewById(R.id.jh_dialog_pay_quit_btn_close).performClick();
        assertTrue(page.isFinishing());
        assertEquals(List.of(33, 33, 33, 34), codes);

        // Paid (the test marks the order paid): 32, the page closes.
        page = webPayPage(main, codes);
        // A new page has a new JavaInterface, so js is fetched again from that page's web view.
        js = (JavaInterface) shadowOf(webOfActivity(page)).getJavascriptInterface(JavaInterface.NAME);
        // Marking the app order paid means the check after RESULT_OK finds it paid, which adds a
        // fifth code, 32.
        WebRoutes.setPaid(app.getString("yw_order_sn"));
        js.invokePay(PayFactory.WXPAY, app.toString());
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Waits.until(() -> codes.size() == 5);
        assertTrue(page.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(32, (int) codes.get(4));

        // The order check failing (37): result unknown, the page closes, the game hears no result.
        WebViewActivity unknown = webPayPage(main, codes);
        js = (JavaInterface) shadowOf(webOfActivity(unknown)).getJavascriptInterface(JavaInterface.NAME);
        String checkUrl = Constants.Pay.CHECKING_ORDER_URL;
        // The order-check URL is a mutable static. Pointing it at an unknown route makes the check
        // fail, and the finally block restores it so later steps and tests use the real route.
        Constants.Pay.CHECKING_ORDER_URL = StandInServer.start() + "pay/noSuchCheck";
        try {
            js.invokePay(PayFactory.WXPAY, app.toString());
            // Pausing and resuming the newest controller acts as the return from the pay app, here
            // with no activity result.
            controllers.get(controllers.size() - 1).pause().resume(); // back from the pay app
            Waits.until(unknown::isFinishing);
        } finally {
            Constants.Pay.CHECKING_ORDER_URL = checkUrl;
        }
        assertEquals("网络请求失败 订单结果未知\n具体结果以游戏币到账为准", ShadowToast.getTextOfLatestToast());
        // Still five codes, because a failed check reports nothing to the game.
        assertEquals(5, codes.size());

        // The page's own result report.
        page = webPayPage(main, codes);
        ((JavaInterface) shadowOf(webOfActivity(page)).getJavascriptInterface(JavaInterface.NAME)).onPayResult(1);
        assertTrue(page.isFinishing());
        assertEquals(32, (int) codes.get(5));
    }
}
