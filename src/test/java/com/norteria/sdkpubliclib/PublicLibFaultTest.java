package com.norteria.sdkpubliclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.brivovex.sdk.union.util.PollingTTOrder;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.db.OrderInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import standin.Waits;

/**
 * Faults in what every job's requests and stored orders rest on: HTTP failures reach onError on
 * the main thread, and the order table's where/order/deleteAll rules as PollingTTOrder uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicLibFaultTest {

    @Test
    public void failedRequestsReachOnErrorOnTheMainThread() {
        List<String> heard = new ArrayList<>();
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                heard.add("error " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                heard.add("response " + response);
            }
        };
        // A route the server does not have answers 404; a null value (an unknown SSID) is left out, not thrown on.
        OkHttpUtils.post().url(COMMON_URL.HOST + "no/such/route").addParams("wifiname", null).addParams("a", "1")
                .build().execute(callback);
        OkHttpUtils.get().url(COMMON_URL.HOST + "no/such/page").addParams("order_sn", "s 1").build().execute(callback);
        Waits.until(() -> heard.size() == 2);
        for (String answer : heard) {
            assertTrue(answer, answer.startsWith("error ") && answer.contains("404"));
        }
    }

    @Test
    public void ordersAreFoundInTimeOrderAndDeletedOnlyWhereTheyMatch() {
        long now = System.currentTimeMillis() / 1000;
        save("u1", "late", now);
        save("u1", "early", now - 60);
        save("u1", "it's-quoted", now - 120);
        save("u2", "other", now - 30);

        List<OrderInfo> recent = LitePal.where("create_time > ? and uid = ?", String.valueOf(now - 90), "u1")
                .order("create_time").find(OrderInfo.class);
        assertEquals(2, recent.size());
        assertEquals("early", recent.get(0).getOrder_number());
        assertEquals("late", recent.get(1).getOrder_number());
        assertEquals("12.5", recent.get(1).getTotal_fee());

        // A value with a quote is bound, not spliced into the SQL.
        assertEquals(1, LitePal.where("order_number = ? ", "it's-quoted").order("create_time").find(OrderInfo.class).size());
        LitePal.deleteAll(OrderInfo.class, "order_number = ? and uid = ?", "it's-quoted", "u1");
        assertEquals(0, LitePal.where("order_number = ? ", "it's-quoted").order("create_time").find(OrderInfo.class).size());
        assertEquals(3, LitePal.where("uid = ? or uid = ?", "u1", "u2").order("create_time").find(OrderInfo.class).size());
    }

    @Test
    public void pollingDeleteAllDropsOnlyThisUsersOrdersFromBeforeToday() {
        long now = System.currentTimeMillis() / 1000;
        save("u1", "yesterday", now - 2 * 86400);
        save("u1", "today", now);
        save("u2", "theirs", now - 2 * 86400);

        PollingTTOrder.getInstance().deleteAll("u1", "token-u1");

        List<String> left = new ArrayList<>();
        for (OrderInfo info : LitePal.where("uid = ? or uid = ?", "u1", "u2").order("create_time desc").find(OrderInfo.class)) {
            left.add(info.getUid() + ":" + info.getOrder_number());
        }
        assertEquals(List.of("u1:today", "u2:theirs"), left);
    }

    private static void save(String uid, String orderNumber, long createTime) {
        OrderInfo info = new OrderInfo();
        info.setUid(uid);
        info.setAccess_token("token-" + uid);
        info.setOrder_number(orderNumber);
        info.setCreate_time(String.valueOf(createTime));
        info.setTotal_fee("12.5");
        info.setProduct("元宝");
        info.setProduct_id("p1");
        assertTrue(info.save());
    }
}
