/*
 * Checks a password against one fixed pattern; null fails.
 */
package com.brivovex.sdk.union.util;

import java.util.regex.Pattern;

/**
 * 密码的字符规则（旧密码与新密码同一规则）。
 */
public class Validator {
    /** 6-20 位可见 ASCII 字符（不含空格与中文） */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]{6,20}$");

    public static boolean validatePassword(String password) {
        // Example: "abc123" passes, "abc 12" fails because of the space, and a 21-character string
        // fails on length.
        return password != null && PASSWORD.matcher(password).matches();
    }
}
