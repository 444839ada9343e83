/*
 * Follows up on orders stored locally with LitePal. A singleton owns one single-thread scheduler;
 * once polling is started, every 60 seconds it reads the user's orders created in the last 30
 * minutes and asks the server about each. When the server reports an order as paid, the purchase
 * is reported to the first active plugin among TT, GDT and KuaiShou and to the CPS plugins, and
 * then the local record is deleted. deleteAll sends the same query for every stored order of the
 * user and removes records created before the start of today.
 */
package com.brivovex.sdk.union.util;

import android.util.Log;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.cps.PayParameter;
import com.norteria.sdkpubliclib.db.OrderInfo;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.plugin.CpsSDKPlugin;
import com.brivovex.sdk.union.plugin.GDTSDKPlugin;
import com.brivovex.sdk.union.plugin.KuaiShouSDKPlugin;
import com.brivovex.sdk.union.plugin.TTUpdateData;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.json.JSONObject;
import org.litepal.LitePal;

public class PollingTTOrder {

    //此方法是获得单例设计模式的方法
    public static PollingTTOrder getInstance() {

        // The holder class is initialised on the first call, so the instance and its scheduler are
        // created lazily, and the JVM's class initialisation makes this thread-safe.
        return PollingTTOrder.SingleHolder.INSTANCE;

    }

    /**
     * 创建线程池
     */
    private ScheduledExecutorService singleThreadScheduledPool;

    //进行单例的静态内部类
    private static class SingleHolder {

        private static PollingTTOrder INSTANCE = new PollingTTOrder();

    }

    private PollingTTOrder() {
        // A single worker thread runs every scheduled poll one after another, so two polls never
        // overlap.
        singleThreadScheduledPool = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * 每60秒 轮询本地时间半小时内的订单到TT接口查询
     * @param uid
     * @param accessToken
     * 第一个参数表示需要定时执行的Runnable任务；
     * 第二个参数表示需要延迟开始的时间，
     * 第三个参数表示每次执行任务的时间间隔，
     * 最后一个参数表示给定时间的单位 秒
     */
    public void polling(final String uid, final String accessToken) {
        // Both guards return without scheduling anything.
        if(singleThreadScheduledPool == null){
            return;
        }
        if(singleThreadScheduledPool.isShutdown()){
            return;
        }
        // Each call adds another periodic task; calling polling twice makes two tasks that each
        // query every order every 60 seconds. The first run starts 60 seconds after the call.
        singleThreadScheduledPool.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                selectOder(uid, accessToken);
            }
            // 每隔60秒执行一次
        }, 60, 60, TimeUnit.SECONDS);
    }

    private void selectOder(String uid, String accessToken) {
        //半小时前的时间戳
        String halfHourAgo = String.valueOf(System.currentTimeMillis() / 1000 - 60 * 30);
        try {
            // Orders come oldest first, and each one is queried.
            List<OrderInfo> list = LitePal.where("create_time > ? and uid = ?", halfHourAgo, uid)
                    .order("create_time").find(OrderInfo.class);

            Log.d("NorteRia - PollingTTOrder", "查询到本地有" + list.size() + "条订单未支付");
            if (list.size() > 0) {
                for (OrderInfo orderInfo : list) {
                    queryOrder(accessToken, orderInfo);
                }
            }
        }catch (Exception e){
            // Catching everything keeps the periodic task alive, because an exception thrown out
            // of a scheduleAtFixedRate task cancels all of its later runs.
            e.printStackTrace();
        }

    }

    /**
     * Asynchronous: the method returns once the request is queued, and the outcome is handled only
     * in the callbacks.
     */
    private void queryOrder(String accessToken, final OrderInfo orderInfo) {
        final String orderNumber = orderInfo.getOrder_number();
        final String uid = orderInfo.getUid();
        String appid = SDKManager.getInstance().getAppKey();
        OkHttpUtils.post()
                .url(COMMON_URL.QUERY_ORDER_RESULTS)
                .addParams("uid", uid)
                .addParams("access_token", accessToken)
                .addParams("jh_app_id", appid)
                .addParams("order_sn", orderNumber)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The error is only logged, and the record stays, so the next poll asks
                        // again while the order is still within the 30-minute window.
                        Log.d("NorteRia - 轮询订单-接口返回错误", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject res = new JSONObject(response);

                            Log.d("NorteRia - 轮询订单-接口返回", res.toString());

                            // optInt returns 0 when "ret" is missing or not a number, so only a
                            // ret of exactly 1 goes on.
                            String ret = res.optInt("ret") + "";
                            if (ret.equals("1")) {
                                JSONObject content = res.getJSONObject("content");
                                if(content == null){
                                    return;
                                }
                                // Any pay_status other than 1 leaves the local record in place for
                                // later polls.
                                String ispay = content.optInt("pay_status") + "";
                                if (ispay.equals("1")) {
                                    //扣费成功,上报TT
                                    String productName = orderInfo.getProduct();
                                    String product_id = orderInfo.getProduct_id();
                                    // The fee is cut to an int, e.g. "12.99" gives 12. A fee that
                                    // is not numeric throws NumberFormatException, which the outer
                                    // catch logs; nothing is reported and the record is kept.
                                    int money = (int) Double.parseDouble(orderInfo.getTotal_fee());
                                    // Only the first active plugin, in the order TT, GDT,
                                    // KuaiShou, gets the purchase; GDT and KuaiShou get the fee as
                                    // text or as a double, not the truncated int.
                                    if (ThirdSdkInfo.TTinfo.isTtUp()) {
                                        UnionSDK.getInstance().getTTSDK().purchase(productName,productName,product_id,1,"1","RMB",true,money);
                                        JSONObject eventData = new JSONObject();
                                        eventData.put("content_type",productName);
                                        eventData.put("content_name",productName);
                                        eventData.put("content_id",product_id);
                                        eventData.put("content_num",1);
                                        eventData.put("payment_channel","1");
                                        eventData.put("currency","RMB");
                                        eventData.put("is_success",true);
                                        eventData.put("yw_order_sn",orderNumber);
                                        eventData.put("currency_amount",money);
                                        TTUpdateData.getInstance().purchase(eventData);
                                    } else if(GDTSDKPlugin.getInstance().isGDT()){
                                        JSONObject extraData = new JSONObject();
                                        extraData.put("total_fee", orderInfo.getTotal_fee());
                                        extraData.put("yw_order_sn", orderInfo.getOrder_number());
                                        extraData.put("product", orderInfo.getProduct());
                                        GDTSDKPlugin.getInstance().purchase(extraData);
                                    } else if(KuaiShouSDKPlugin.getInstance().isKuaiShou()){
                                        JSONObject extraData = new JSONObject();
                                        extraData.put("user_id", orderInfo.getUid());
                                        extraData.put("yw_order_sn", orderInfo.getOrder_number());
                                        extraData.put("product_id", orderInfo.getProduct_id());
                                        extraData.put("jh_channel", SDKManager.getInstance().getChannelId());
                                        double payMoney = Double.parseDouble(orderInfo.getTotal_fee());
                                        KuaiShouSDKPlugin.getInstance().onPay(payMoney, extraData);
                                    }
                                    // The CPS event is sent in every paid case, whichever branch
                                    // above ran, using the full double fee.
                                    CpsSDKPlugin.getCpsSdkNoEmpty(sdk ->
                                            sdk.payTrainEvent(Double.parseDouble(orderInfo.getTotal_fee()),
                                                    PayParameter.from(orderInfo)));

                                    //查询本地数据库 orderNumber 是否存在
                                    List<OrderInfo> list = LitePal.where("order_number = ? and uid = ?", orderNumber, uid)
                                            .order("create_time").find(OrderInfo.class);

                                    // Deleting only after reporting stops the order from being
                                    // reported again by a later poll; if any step above throws,
                                    // the record survives and is retried.
                                    if (list.size() > 0){
                                        //订单处理后删除本地记录
                                        LitePal.deleteAll(OrderInfo.class, "order_number = ? and uid = ?", orderNumber, uid);
                                    }



                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("NorteRia - 轮询订单-接口返回异常", String.valueOf(e.getMessage()));
                        }
                    }
                });
    }

    /**
     * 删除本地订单的铺满缓存
     * @param uid
     * @param accessToken
     */
    public void deleteAll(String uid, String accessToken){
        // Covers all of the user's stored orders regardless of age, unlike the 30-minute window in
        // selectOder.
        List<OrderInfo> list = LitePal.where("uid = ?", uid)
                .order("create_time").find(OrderInfo.class);

        Log.d("NorteRia - PollingTTOrder", "查询该用户所有订单数为" + list.size() + "条订单未支付");
        if (list.size() > 0) {
            for (OrderInfo orderInfo : list) {
                // These queries run asynchronously, so the deletion below runs right after they
                // are sent, not after their answers come back.
                queryOrder(accessToken, orderInfo);
            }
        }
        // Records created before this bound are deleted; the queries above may still be in flight
        // for them.
        String todayStartTime = Time.getTodayStartTime();
        List<OrderInfo> infos = LitePal.where("create_time < ? and uid = ?", todayStartTime,uid)
                .order("create_time").find(OrderInfo.class);
        if(infos.size() > 0){
            //删除今天之前的订单
            LitePal.deleteAll(OrderInfo.class,"create_time < ? and uid = ?", todayStartTime,uid);
        }
    }



}
