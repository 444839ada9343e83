/*
 * Enums passed as arguments to the reporting events.
 */
package com.norteria.sdkpubliclib.cps;

public class CPSType {

    public enum RegisterType {
        mobile, WeChat, QQ, Other
    }

    public enum LoginState {
        Success, Failure, Cancel
    }

    public enum PayType {
        Other, YybPay, HuaweiPay, XiaomiPay,Wechat,Alipay,Bank;

        /**
         * Matches the exact, case-sensitive constant name, so "WeChat" finds nothing (the constant
         * is Wechat), prints a stack trace and returns Other.
         */
        public static PayType get(String type) {
            PayType payType = Other;
            try {
                payType = PayType.valueOf(type);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return payType;
        }
    }

}
