/*
 * Exchanges a third-party SDK's unique user id for an account. It posts the id, a signed digest
 * and device details to the mapping endpoint. On success it decrypts the returned password, fires
 * register events on several plugins when the server marks the account as new, and passes the user
 * name and passwords to the callback with code 229. Every failure path calls back with code 447
 * and null data, and most of them also show a toast.
 */
package com.brivovex.sdk.union.util;

import android.content.Context;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.Security;
import com.brivovex.sdk.union.common.Utils;
import com.brivovex.sdk.union.plugin.DaLanSDKPlugin;
import com.brivovex.sdk.union.plugin.JiYouCpsPlugin;
import com.brivovex.sdk.union.plugin.LingLingCpsPlugin;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdSdkUniqueCommon {
    /**
     * Created eagerly when the class loads; the private constructor keeps this as the only
     * instance.
     */
    private static ThirdSdkUniqueCommon instance = new ThirdSdkUniqueCommon();

    private ThirdSdkUniqueCommon() {
    }

    public static ThirdSdkUniqueCommon getInstance() {
        return instance;
    }

    public void getMapThirdSdk(Context context, String uniqueId, final ICallback callback,String appId){
        String sdkId = String.valueOf(SdkInfo.getInstance().getYsdkStatus(context));
        String time = String.valueOf(System.currentTimeMillis());
        String appKey = SDKManager.getInstance().getAppKey();
        // Plain concatenation with no separators; e.g. uniqueId "u1", sdkId "2", time
        // "1700000000000" and appKey "k" give "u121700000000000k". The server must rebuild it from
        // the same field values, in the same order.
        String origin = uniqueId + sdkId + time + appKey;
        String jhSign = SdkInfo.getInstance().getJhSign();
        // The signature is MD5(origin + MD5(origin + jhSign) + jhSign), so the time sent as a
        // parameter must be exactly the string used here.
        String sign = Security.generateMD5String(origin + Security.generateMD5String(origin + jhSign) + jhSign);
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("android_sdk_level", SDKManager.getInstance().getAndroidSDKLevel());
            extraData.put("android_version", SDKManager.getInstance().getAndroidVersion());
            extraData.put("device_id", SDKManager.getInstance().getDeviceId());
            extraData.put("device_name", SDKManager.getInstance().getDeviceName());
            extraData.put("imei", SDKManager.getInstance().getIMEI());
            extraData.put("ip_addr", IntenetUtil.getLocalIpAddress());
            extraData.put("os", "Android");
            extraData.put("jh_channel", SDKManager.getInstance().getChannelId());
            extraData.put("sdk_version", SDKManager.getInstance().getSdkVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post()
                .url(COMMON_URL.THIRD_SDK_MAP)
                .addParams("unique_id", uniqueId)
                .addParams("sdk_id", sdkId)
                .addParams("time", time)
                .addParams("appkey", appKey)
                .addParams("sign", sign)
                .addParams("channel", SDKManager.getInstance().getChannelId())
                .addParams("third_app_id",appId)
                .addParams("extra_data", extraData.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure shows the exception message and reports 447.
                        Utils.show(context, "登录失败:" + e.getMessage());
                        callback.onFinished(447,null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // getInt throws when "ret" is missing, which leads to the
                            // JSONException branch: a toast with the raw response and a 447
                            // callback.
                            int ret = json.getInt("ret");
                            if (ret == 1) {
                                JSONObject jsonData = json.getJSONObject("content");
                                String userName = jsonData.getString("a_n");
                                String encryptedPass = jsonData.getString("v_n");
                                //isRegister
                                boolean isRegister = jsonData.optBoolean("is_register",false);
                                if (isRegister) {
                                    DaLanSDKPlugin.getInstance().register();
                                    JiYouCpsPlugin.getInstance().register();
                                    LingLingCpsPlugin.getInstance().uploadData(context,jsonData,"register");
                                }
                                // The DES key is the first 8 characters of the jh sign. A shorter
                                // sign makes substring throw, which the generic catch turns into a
                                // 447 callback with no toast.
                                String pass = DES.decode(encryptedPass, SdkInfo.getInstance().getJhSign().substring(0, 8));
                                JSONObject data = new JSONObject();
                                data.put("user_name", userName);
                                // "pass" gets the value from generatePassword, while "origncv"
                                // keeps the decrypted text as it was.
                                data.put("pass", UserAction.getInstance().generatePassword(pass));
                                data.put("origncv", pass);
                                callback.onFinished(229, data);
                            } else {
                                Utils.show(context, json.getString("msg"));
                                callback.onFinished(447, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.show(context, "登录失败:" + response);
                            callback.onFinished(447, null);
                        } catch (Exception e) {
                            // Catches everything except JSONException, including plugin or
                            // decryption failures, and answers 447 without a toast.
                            e.printStackTrace();
                            callback.onFinished(447, null);
                        }
                    }
                });
    }
}
