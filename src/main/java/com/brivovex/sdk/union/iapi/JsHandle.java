/*
 * One method that receives a string the web page sends back to Java.
 */
package com.brivovex.sdk.union.iapi;

/**
 * 接收网页回传的数据（如登录验证成功的用户信息 JSON）。
 */
public interface JsHandle {
    void handle(String data);
}
