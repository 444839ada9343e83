/*
 * Holds the order details for a payment report, either set field by field or built from a stored
 * OrderInfo by from(), which copies uid, product id and product name across.
 */
package com.norteria.sdkpubliclib.cps;

import com.norteria.sdkpubliclib.db.OrderInfo;

/**
 * 支付事件交给 CPS 上报的订单参数。
 */
public class PayParameter {
    private String app_role_id;
    private String product_id;
    private String product;
    private String jh_channel;
    private String user_id;

    /**
     * 由本地订单记录生成：与下单时一样，角色ID处传用户ID；订单记录里没有渠道号。
     */
    public static PayParameter from(OrderInfo orderInfo) {
        PayParameter parameter = new PayParameter();
        parameter.setApp_role_id(orderInfo.getUid());
        parameter.setUser_id(orderInfo.getUid());
        parameter.setProduct_id(orderInfo.getProduct_id());
        parameter.setProduct(orderInfo.getProduct());
        return parameter;
    }

    public void setApp_role_id(String app_role_id) {
        this.app_role_id = app_role_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    /**
     * The only way jh_channel gets a value, since from() leaves it null.
     */
    public void setJh_channel(String jh_channel) {
        this.jh_channel = jh_channel;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
