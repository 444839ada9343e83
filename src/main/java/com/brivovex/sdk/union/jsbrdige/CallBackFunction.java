package com.brivovex.sdk.union.jsbrdige;

/**
 * 桥的一次应答：Java 处理器把结果交给页面，或页面把结果交回 Java 的 callHandler。
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
