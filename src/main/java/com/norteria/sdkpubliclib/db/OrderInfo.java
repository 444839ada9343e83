/*
 * Persists one pending order through LitePal, which maps each private field to a column and
 * supplies save and delete through LitePalSupport. Callers fill a record with setters; getters
 * exist for uid, order number, fee and product fields, and PayParameter.from builds a payment
 * report from a record.
 */
package com.norteria.sdkpubliclib.db;

import org.litepal.crud.LitePalSupport;

/**
 * 本地待核对的订单（LitePal 表 orderinfo）：下单时存入，轮询到已支付或过期后删除。
 * create_time 是秒级时间戳字符串，total_fee 以元计。
 */
public class OrderInfo extends LitePalSupport {
    private String uid;
    private String access_token;
    private String order_number;
    private String create_time;
    /**
     * Kept as text, so any amount arithmetic must parse it first.
     */
    private String total_fee;
    private String product;
    private String product_id;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
}
