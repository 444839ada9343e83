/*
 * Wraps JDK hashing and RSA encryption behind static helpers. md5 and sha256 encode the input as
 * UTF-8, digest it with MessageDigest and return lowercase hex, or null if the algorithm or the
 * encoding is unavailable. The nested Crypt class holds the RSA helpers and Hash holds the digest
 * code; each is a single shared instance kept in a static field.
 */
package com.norteria.jsdk.Model;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * Cryptography是一套安全加密的封装类、MD5哈希、sha256哈希、RSA公钥加密
 *{
 * 引用方式--->Cryptography.方法名
 *
 * }
 */
public class Cryptography {
    private static Hash hash = new Hash();
    private static Crypt crypt = new Crypt();

    /**
     * Returns 32 hex characters, since MD5 yields 16 bytes. A null input throws
     * NullPointerException from getBytes, which neither catch handles.
     */
    public static String md5(String toDigest) {
        return hash.md5(toDigest);
    }

    /**
     * Returns 64 hex characters from the 32-byte SHA-256 digest.
     */
    public static String sha256(String toDigest) {
        return hash.sha256(toDigest);
    }



    //加密模块
    private static class Crypt {
        public PublicKey loadPublicKey(String data) {
            return null;
        }

        public byte[] sign(String data, PublicKey publicKey) {
            return new byte[0];
        }

        /**
         * Encrypts the platform-default byte encoding of data with the plain "RSA" transformation,
         * leaving mode and padding to the provider. Any failure is printed and yields null.
         */
        public byte[] encrypt(String data, PublicKey publicKey) {
            byte[] cipherText = null;
            try {
                final Cipher cipher = Cipher.getInstance("RSA");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                cipherText = cipher.doFinal(data.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return cipherText;
        }

    }



    //哈希模块
    private static class Hash {

        public String md5(final String s) {
            final String MD5 = "MD5";
            try {
                // Create MD5 Hash
                MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
                digest.reset();
                digest.update(s.getBytes("UTF-8"));//此处用utf-8编码
                byte[] messageDigest = digest.digest();
                // Create Hex String
                return bytesToHex(messageDigest);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }

        public String sha256(final String s) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                md.reset();
                md.update(s.getBytes("UTF-8"));
                byte[] digest = md.digest();
                return bytesToHex(digest);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }




        private final static char[] hexArray = "0123456789abcdef".toCharArray();
        /**
         * Writes each byte as two characters, high nibble first. Masking with 0xFF stops negative
         * bytes from sign-extending, so -1 becomes 255 and prints "ff", while 10 prints "0a". The
         * output is always twice the input length.
         */
        public static String bytesToHex(byte[] bytes) {
            char[] hexChars = new char[bytes.length * 2];
            for ( int j = 0; j < bytes.length; j++ ) {
                int v = bytes[j] & 0xFF;
                hexChars[j * 2] = hexArray[v >>> 4];
                hexChars[j * 2 + 1] = hexArray[v & 0x0F];
            }
            return new String(hexChars);
        }

    }
}
