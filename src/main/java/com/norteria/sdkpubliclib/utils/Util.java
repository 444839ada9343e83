/*
 * Holds one process-wide mutable flag, true each time the class loads.
 */
package com.norteria.sdkpubliclib.utils;

public class Util {
    /** 应用宝是否为首次登录：注销/切换账号后置 true，登录映射成功后置 false。 */
    public static boolean YYB_LOGIN_FIRST = true;
}
