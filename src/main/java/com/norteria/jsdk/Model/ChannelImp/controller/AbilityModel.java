/*
 * Places an order for DemoModel by posting every order entry, as text, to the address held in the
 * order's own notify_url entry. The reply is parsed as JSON and the result goes only to
 * DemoModel.getPayCallback(), which is read when the reply or error arrives. Nothing is returned
 * to the caller of order.
 */
package com.norteria.jsdk.Model.ChannelImp.controller;

import android.content.Context;

import com.norteria.jsdk.Model.ChannelImp.DemoModel;
import com.norteria.jsdk.Model.JConstants;
import com.norteria.jsdk.Model.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * DemoModel 的下单：把订单各项提交到订单里的 notify_url，结果交给 DemoModel.getPayCallback()
 */
public class AbilityModel {

    private AbilityModel() {
    }

    /**
     * 服务器返回 ret 1 -> PAY_SUCCESS（带 content），其他结果或请求出错 -> PAY_FAIL
     */
    public static void order(Context context, HashMap<String, Object> orderData) {
        // Values are turned into text with String.valueOf, so numbers go out as decimal text;
        // notify_url is copied too and posted as a parameter like any other entry.
        HashMap<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : orderData.entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        OkHttpUtils.post()
                .url(String.valueOf(orderData.get(JConstants.PayParams.NOTIFY_URL)))
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport error reports PAY_FAIL, with the exception message wrapped
                        // by Utils.getJsonObj.
                        DemoModel.getPayCallback().onFinished(JConstants.RET.PAY_FAIL, Utils.getJsonObj(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt(JConstants.KEY.RET) == 1) {
                                // On success the game gets the content object itself;
                                // optJSONObject makes it null when content is absent.
                                DemoModel.getPayCallback().onFinished(JConstants.RET.PAY_SUCCESS, jsonObject.optJSONObject(JConstants.KEY.CONTENT));
                            } else {
                                DemoModel.getPayCallback().onFinished(JConstants.RET.PAY_FAIL, Utils.getJsonObj(jsonObject.optString(JConstants.KEY.MSG)));
                            }
                        } catch (Exception e) {
                            // A reply that is not JSON also ends in PAY_FAIL, so every reply path
                            // reports some result.
                            DemoModel.getPayCallback().onFinished(JConstants.RET.PAY_FAIL, Utils.getJsonObj(e.getMessage()));
                        }
                    }
                });
    }
}
