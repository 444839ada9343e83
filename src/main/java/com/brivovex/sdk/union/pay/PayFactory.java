/*
 * Maps the page's pay-way numbers to payment names through one shared instance.
 */
package com.brivovex.sdk.union.pay;

/**
 * 页面的支付方式编号与名字。
 */
public class PayFactory {
    public static final int ALIPAY = 1;
    public static final int WXPAY = 2;

    private static final PayFactory instance = new PayFactory();

    public static PayFactory getInstance() {
        return instance;
    }

    /**
     * @return 支付方式名，不支持的编号为 null
     */
    public String getPayWay(int payWay) {
        // Only 1 and 2 are known; any other value, including 0, gives null. If that null is passed
        // to PayManager.invokePay as payName, the page is answered with 33.
        switch (payWay) {
            case ALIPAY:
                return "alipay";
            case WXPAY:
                return "wxpay";
            default:
                return null;
        }
    }
}
