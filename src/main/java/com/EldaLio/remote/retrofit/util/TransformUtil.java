package com.EldaLio.remote.retrofit.util;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Turns a parameter map into the signed form body the fuse server takes.
 */
public class TransformUtil {

    /**
     * Keys in ascending order as k=v joined by "&" (null values as ""), then
     * sign = md5(that string + key) in lower-case hex. The returned body has the values URL-encoded
     * and sign last, e.g. a=1&b=x+y&sign=... for {b:"x y", a:1}.
     */
    public static String getParams(Map<String, Object> map, String key) {
        StringBuilder plain = new StringBuilder();
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : new TreeMap<>(map).entrySet()) {
                String value = entry.getValue() == null ? "" : String.valueOf(entry.getValue());
                if (plain.length() > 0) {
                    plain.append('&');
                    body.append('&');
                }
                plain.append(entry.getKey()).append('=').append(value);
                body.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            plain.append(key);
            byte[] digest = MessageDigest.getInstance("MD5").digest(plain.toString().getBytes("UTF-8"));
            body.append(body.length() > 0 ? "&" : "").append("sign=").append(String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return body.toString();
    }
}
