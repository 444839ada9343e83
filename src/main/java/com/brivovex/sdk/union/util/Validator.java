package com.brivovex.sdk.union.util;

import java.util.regex.Pattern;

/**
 * 账号与密码的字符规则。
 */
public class Validator {
    /** 6-20 位字母、数字或下划线 */
    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z0-9_]{6,20}$");
    /** 6-20 位可见 ASCII 字符（不含空格与中文） */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]{6,20}$");

    public static boolean validateUserName(String userName) {
        return userName != null && USER_NAME.matcher(userName).matches();
    }

    public static boolean validatePassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
