package com.brivovex.sdk.union.jsbrdige;

/**
 * 页面按名字调用的 Java 处理器（registerHandler 注册）。
 */
public interface BridgeHandler {
    /**
     * @param data     页面传来的数据
     * @param function 应答页面的回调；页面没有要应答时也不为 null，调用即无效
     */
    void handler(String data, CallBackFunction function);
}
