/*
 * Builds flat JSON object strings from a map or a JSONObject with the keys in sorted order, and
 * copies a JSONObject back into a HashMap. Each builder walks the sorted keys, turns every value
 * into text with String.valueOf and quotes it with JSONObject.quote, so numbers, booleans and
 * nested objects all come out as JSON strings. The trailing comma is cut only when at least one
 * pair was written, so an empty input gives "{}".
 */
package com.brivovex.sdk.union.util;

import com.brivovex.sdk.union.common.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import org.json.JSONObject;

public class HttpParam {
    public static String map2JsonString(HashMap<String, Object> map) {
        // TreeSet sorts keys in natural String order and throws NullPointerException on a null
        // key; e.g. {b=2, a=1} gives {"a":"1","b":"2"}, and a null value becomes the quoted text
        // "null".
        Iterator it = new TreeSet(map.keySet()).iterator();
        String json = "{";
        while (it.hasNext()) {
            String key = (String) it.next();
            String value = String.valueOf(map.get(key));
            json += JSONObject.quote(key) + ":" + JSONObject.quote(value) + ",";
        }
        if (!map.isEmpty()) json = json.substring(0, json.length() - 1);
        json += "}";
        return json;
    }

    public static String map2JsonURLEncodeString(HashMap<String, Object> map) {
        Iterator it = new TreeSet(map.keySet()).iterator();
        String json = "{";
        while (it.hasNext()) {
            String key = (String) it.next();
            String value = String.valueOf(map.get(key));
            try {
                // Only the value is URL-encoded as UTF-8 before quoting, the key is not; e.g.
                // value "a b&c" is written as "a+b%26c".
                json += JSONObject.quote(key) + ":" + JSONObject.quote(URLEncoder.encode(value, "UTF-8")) + ",";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (!map.isEmpty()) json = json.substring(0, json.length() - 1);
        json += "}";
        Log.d("XSCPS>>ip地址获取异常 ：", "HttpParam json result: " + json);
        return json;
    }

    /**
     * json排序
     */
    public static String ksort(JSONObject o) {
        // The array is sized to o.length() and filled from keys(), so every key gets one slot.
        String[] a = new String[o.length()];
        int i = 0;
        Iterator<String> keys = o.keys();
        String value = "{";
        while (keys.hasNext()) {
            a[i] = keys.next();
            i++;
        }
        // Sorting ignores case, unlike the TreeSet order above; keys "a" and "B" come out as a, B
        // here but as B, a in map2JsonString.
        Arrays.sort(a, String.CASE_INSENSITIVE_ORDER);
        for (String k : a) {
            // opt returns JSONObject.NULL for a JSON null, which String.valueOf turns into "null".
            value += JSONObject.quote(k) + ":" + JSONObject.quote(String.valueOf(o.opt(k))) + ",";
        }
        if (a.length > 0) value = value.substring(0, value.length() - 1);
        value += "}";
        return value;
    }

    /**
     * Shallow copy: nested JSONObject or JSONArray values and JSONObject.NULL are put into the map
     * as they are, not converted.
     */
    public static HashMap<String, Object> jsonToMap(JSONObject o) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<String> it = o.keys();
        while (it.hasNext()) {
            String key = it.next();
            map.put(key, o.opt(key));
        }
        Log.i("HttpParam json : " + o);
        Log.i("HttpParam map : " + map);
        return map;
    }
}
