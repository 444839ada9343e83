/*
 * Tests TT reporting end to end. A launch from a fresh init turns TT on with the aid and app name
 * asserted below. Each login then polls the user's stored OrderInfo rows: paid orders are reported
 * as purchases and deleted, old orders are deleted, and unpaid recent ones stay. Orders come from
 * rows saved directly with LitePal and from the pay page's getOrdersInfo report. Events are read
 * from PluginRoutes.ttEvents, TeaAgent and AppLogNewUtils. forgetInit resets static init flags by
 * reflection so each launch counts as a first start, and PluginSwitchTest reuses it.
 */
package com.brivovex.sdk.union.plugin;

import static com.brivovex.sdk.union.jsbrdige.BridgeTest.call;
import static com.brivovex.sdk.union.jsbrdige.BridgeTest.open;
import static com.brivovex.sdk.union.jsbrdige.BridgeTest.pageQueue;
import static com.brivovex.sdk.union.jsbrdige.BridgeTest.webOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.brivovex.sdk.MainActivity;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.jsbrdige.BridgeWebView;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.norteria.jsdk.UnionJSDK;
import com.norteria.sdkpubliclib.db.OrderInfo;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.AppLogNewUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.DemoLaunch;
import standin.PluginRoutes;
import standin.UnionRoutes;
import standin.Waits;

/** show_status's thirdLibs turns TT on at init; after login the stored orders are polled. */
@RunWith(RobolectricTestRunner.class)
public class TTReportJobTest {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.destroy();
        }
        forgetInit();
    }

    /** init runs once per JVM and the demo opens once: forget an earlier start, so the next is a first start. */
    static void forgetInit() throws Exception {
        // Each row names a class, a static field and the value to reset it to.
        // UnionSDK.initContext and SDKManager.context are nulled and MainActivity.isFront is set
        // false. A renamed field makes getDeclaredField throw here.
        Object[][] flags = {{UnionSDK.class, "initContext", null}, {SDKManager.class, "context", null}, {MainActivity.class, "isFront", false}};
        for (Object[] flag : flags) {
            Field f = ((Class<?>) flag[0]).getDeclaredField((String) flag[1]);
            f.setAccessible(true);
            f.set(null, flag[2]);
        }
    }

    @Test
    public void showStatusTurnsTtOnThenLoginReportsPaidOrdersAndDropsOldOnes() throws Exception {
        forgetInit();
        // TT is switched off and the current init count is taken, so the wait below needs a new
        // init event from this launch.
        ThirdSdkInfo.TTinfo.setTT(false);
        int ttInits = events("init").size();

        controller = DemoLaunch.toMainScreen();
        Waits.until(() -> events("init").size() > ttInits);
        assertTrue(ThirdSdkInfo.TTinfo.isTtUp());
        assertEquals(164001, TeaAgent.getConfig().aid);
        assertEquals("demo", TeaAgent.getConfig().appName);
        Map<String, String> init = last("init");
        assertEquals("164001", init.get("aid"));
        assertEquals("demo", init.get("tt_name"));

        String uid = "7010";
        // Create times are in seconds. TT-OLD is two days old, so the login poll drops it even
        // though it is never marked paid.
        long now = System.currentTimeMillis() / 1000;
        save(uid, "TT-PAID", now, "6.0", "card_30");
        save(uid, "TT-UNPAID", now, "30.0", "card_90");
        save(uid, "TT-OLD", now - 2 * 86400, "6.0", "card_30");
        // Only TT-PAID is paid on the server. After login it is reported and deleted, which leaves
        // just TT-UNPAID.
        UnionRoutes.markOrderPaid("TT-PAID");
        int purchases = events("purchase").size();

        UnionJSDK.getInstance().initUserInfo("token-7010", uid, "player7010");
        Waits.until(() -> orders(uid).equals(List.of("TT-UNPAID")) && events("purchase").size() > purchases);
        assertEquals(uid, TeaAgent.getUserUniqueID());
        assertEquals(uid, new JSONObject(last("login").get("data")).getString("user_id"));
        JSONObject paid = new JSONObject(last("purchase").get("data"));
        assertEquals("TT-PAID", paid.getString("yw_order_sn"));
        // The saved total_fee of "6.0" comes out as the integer currency_amount 6.
        assertEquals(6, paid.getInt("currency_amount"));
        String tea = AppLogNewUtils.getEvents().get(AppLogNewUtils.getEvents().size() - 1);
        assertTrue(tea, tea.startsWith("purchase ") && tea.contains("\"content_id\":\"card_30\""));

        // The pay page knows the user: the order it reports is kept under the user, polled at the next login.
        PayManager.getInstance().invokePay(controller.get(), new HashMap<>(), (code, data) -> { }, 0);
        BridgeWebView pay = webOf(open(WebActivityContainer.class, new ArrayList<>()));
        Uri page = Uri.parse(shadowOf(pay).getLastLoadedUrl());
        assertEquals("token-7010", page.getQueryParameter("access_token"));
        // The page's getOrdersInfo report is stored as an OrderInfo under the page's uid. Once it
        // is marked paid, the next login reports it as a purchase and removes it, leaving
        // TT-UNPAID again.
        pageQueue(pay, call("getOrdersInfo", new JSONObject().put("uid", page.getQueryParameter("uid")).put("yw_order_sn", "TT-PAGE")
                .put("orderInfo", new JSONObject().put("yw_order_sn", "TT-PAGE").put("total_fee", 600)
                        .put("access_token", "token-7010").put("product", "月卡").put("product_id", "card_30")), null));
        UnionRoutes.markOrderPaid("TT-PAGE");
        UnionJSDK.getInstance().initUserInfo("token-7010", uid, "player7010");
        Waits.until(() -> orders(uid).equals(List.of("TT-UNPAID"))
                && events("purchase").stream().anyMatch(e -> e.get("data").contains("TT-PAGE")));
    }

    /**
     * Filters the recorded TT server events by their event field and keeps them in recorded order.
     */
    private static List<Map<String, String>> events(String event) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> e : PluginRoutes.ttEvents()) {
            if (event.equals(e.get("event"))) {
                found.add(e);
            }
        }
        return found;
    }

    private static Map<String, String> last(String event) {
        List<Map<String, String>> found = events(event);
        // Throws when no event of that name was recorded.
        return found.get(found.size() - 1);
    }

    /**
     * Saves an order row with access token "token-" plus the uid and product 月卡. A false result
     * from save fails the test.
     */
    private static void save(String uid, String orderSn, long createTime, String totalFee, String productId) {
        OrderInfo info = new OrderInfo();
        info.setUid(uid);
        info.setAccess_token("token-" + uid);
        info.setOrder_number(orderSn);
        info.setCreate_time(String.valueOf(createTime));
        info.setTotal_fee(totalFee);
        info.setProduct("月卡");
        info.setProduct_id(productId);
        assertTrue(info.save());
    }

    private static List<String> orders(String uid) {
        List<String> numbers = new ArrayList<>();
        // Returns the order numbers of the user's rows, oldest create_time first.
        for (OrderInfo info : LitePal.where("uid = ?", uid).order("create_time").find(OrderInfo.class)) {
            numbers.add(info.getOrder_number());
        }
        return numbers;
    }
}
