/*
 * Builds the order-check address from COMMON_URL.HOST, so it follows any sdk.host override.
 */
package com.norteria.sdkpubliclib.api;

public class Constants {
    public static class Pay {
        public static String CHECKING_ORDER_URL = COMMON_URL.HOST + "pay/checkOrder";
    }
}
