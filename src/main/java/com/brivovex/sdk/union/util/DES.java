/*
 * Decrypts Base64 text sent by the server and returns it as UTF-8 text; the caller supplies the
 * key. A bad key, bad padding or bad Base64 surfaces as an exception from decode.
 */
package com.brivovex.sdk.union.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 解密：服务器下发的映射账号密码（Base64 文本，DES/CBC/PKCS5Padding，key 兼作 IV，
 * key 为 APP_SECRECT 的前 8 位）。
 */
public class DES {

    public static String decode(String data, String key) throws Exception {
        // DESKeySpec and the IV each read only the first 8 bytes, so the key must encode to at
        // least 8 UTF-8 bytes or their constructors throw.
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(keyBytes, 0, 8));
        byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
