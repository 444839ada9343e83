/*
 * Turns a string into its MD5 digest as lowercase hex, or null if the platform has no MD5.
 */
package com.norteria.sdkpubliclib.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名用的哈希。
 */
public class Cryptography {

    /**
     * 32 位小写十六进制的 MD5（UTF-8 字节）。
     */
    public static String md5(String toDigest) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(toDigest.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking after the shift drops sign extension: byte 0xAB (-85) gives high nibble
                // 0xa and low nibble 0xb, so "ab"; 16 bytes make 32 characters.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
