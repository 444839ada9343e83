package com.norteria.sdkpubliclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivovex.sdk.union.util.PollingTTOrder;
import com.norteria.sdkpubliclib.db.OrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The order table's rule that PollingTTOrder rests on: only this user's orders from before today go. */
@RunWith(RobolectricTestRunner.class)
public class PublicLibFaultTest {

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
