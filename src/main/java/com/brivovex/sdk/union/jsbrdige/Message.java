/*
 * Models one bridge message and converts it to and from JSON. toJson writes a single object for
 * the page, and toArrayList parses the page's queued array into messages. Null fields are left out
 * of the output, and missing or JSON-null values are read back as Java null. Requests and
 * responses share this one class and are told apart by which fields are set.
 */
package com.brivovex.sdk.union.jsbrdige;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 桥上的一条消息。请求带 handlerName、data 和可选的 callbackId；应答带 responseId（即请求的
 * callbackId）和 responseData。
 */
public class Message {
    /**
     * The same key names are used for writing and for reading, so renaming one changes the wire
     * format in both directions.
     */
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values. A request with no callbackId therefore has no callbackId
            // key, and a message with only responseId and responseData set serializes with just
            // those two keys.
            json.putOpt(CALLBACK_ID, callbackId);
            json.putOpt(RESPONSE_ID, responseId);
            json.putOpt(RESPONSE_DATA, responseData);
            json.putOpt(DATA, data);
            json.putOpt(HANDLER_NAME, handlerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 页面队列（JSON 数组）转成消息；不是数组时返回空表，数组里不是对象的项跳过。
     * 页面的 data 可以是对象，这时按 JSON 文本交给处理器。
     */
    public static List<Message> toArrayList(String jsonStr) {
        List<Message> list = new ArrayList<Message>();
        try {
            // If jsonStr is not a JSON array, this constructor throws and the method returns an
            // empty list. Nothing after this line throws, so a parse error never leaves the list
            // half-filled.
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject gives null for numbers, strings and nested arrays, so those
                // entries are skipped. For example, [1, {"data":"x"}] yields one message whose
                // data is "x".
                JSONObject json = array.optJSONObject(i);
                if (json == null) {
                    continue;
                }
                Message m = new Message();
                m.setCallbackId(text(json, CALLBACK_ID));
                m.setResponseId(text(json, RESPONSE_ID));
                m.setResponseData(text(json, RESPONSE_DATA));
                m.setData(text(json, DATA));
                m.setHandlerName(text(json, HANDLER_NAME));
                list.add(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static String text(JSONObject json, String key) {
        Object value = json.opt(key);
        // A missing key and an explicit JSON null both become Java null. Other values use
        // toString, so {"data":{"a":1}} gives the text {"a":1} and the number 5 gives "5".
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }
}
