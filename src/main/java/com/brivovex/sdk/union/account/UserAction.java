/*
 * A singleton that MD5-hashes passwords and posts a signed password-change request with
 * OkHttpUtils. The server's JSON reply is mapped to one of four result codes, which are handed to
 * the caller's ICallback together with a JSON object.
 */
package com.brivovex.sdk.union.account;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.Security;
import com.brivovex.sdk.union.util.FuncUtils;
import com.brivovex.sdk.union.util.Time;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号操作：密码生成与修改密码。
 */
public class UserAction {
    /** 修改成功 */
    public static final int RESET_PASSWORD_SUCCESS = 26;
    /** 服务器拒绝（原密码错误等），带服务器的 msg */
    public static final int RESET_PASSWORD_FAIL = 25;
    /** 服务器其他答复或无法解析 */
    public static final int RESET_PASSWORD_ERROR = 240;
    /** 网络错误 */
    public static final int NETWORK_ERROR = 170;

    /**
     * Created eagerly when the class loads, so every getInstance call returns this same object.
     */
    private static final UserAction instance = new UserAction();

    private UserAction() {
    }

    public static UserAction getInstance() {
        return instance;
    }

    /**
     * The password as it goes to the server: never the typed text itself, but its MD5.
     */
    public String generatePassword(String password) {
        return Security.generateMD5String(password);
    }

    /**
     * Asks the server to change the password; both passwords as generatePassword makes them.
     * The callback gets 26 (changed), 25 (refused), 240 (any other answer) or 170 (network
     * error), each with a "msg".
     */
    public void unionResetPassword(String userName, String currentPassword, String newPassword, final ICallback callback) {
        String appKey = SDKManager.getInstance().getAppKey();
        String time = Time.unixTime();
        // The sign covers these five values in exactly this order. Reordering or adding a field
        // changes the digest.
        String origin = userName + currentPassword + newPassword + time + appKey;
        String jhSign = SdkInfo.getInstance().getJhSign();
        // The digest is nested. The inner MD5 of origin+jhSign is placed between origin and
        // jhSign, and that whole string is hashed again.
        String sign = Security.generateMD5String(origin + Security.generateMD5String(origin + jhSign) + jhSign);
        OkHttpUtils.post()
                .url(COMMON_URL.RESET_PASSWORD)
                .addParams("user_name", userName)
                .addParams("password", currentPassword)
                .addParams("new_password", newPassword)
                .addParams("time", time)
                .addParams("appkey", appKey)
                .addParams("sign", sign)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.w("unionResetPassword: " + e.getMessage());
                        // Any transport failure becomes 170. The message is wrapped by
                        // FuncUtils.jsonData, because the callback expects a JSON object.
                        callback.onFinished(NETWORK_ERROR, FuncUtils.jsonData("网络出错了啊.."));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject json;
                        try {
                            json = new JSONObject(response);
                        } catch (JSONException e) {
                            // A body that is not JSON gives 240, and the callback receives
                            // jsonData(null) instead of the response.
                            callback.onFinished(RESET_PASSWORD_ERROR, FuncUtils.jsonData(null));
                            return;
                        }
                        // A reply without "ret" is treated as an unknown answer (240). The parsed
                        // JSON is still passed on.
                        if (!json.has("ret")) {
                            callback.onFinished(RESET_PASSWORD_ERROR, json);
                        } else if (json.optInt("ret", -1) == 1) {
                            callback.onFinished(RESET_PASSWORD_SUCCESS, json);
                        } else if (json.optInt("ret", -1) == 0) {
                            callback.onFinished(RESET_PASSWORD_FAIL, json);
                        } else {
                            callback.onFinished(RESET_PASSWORD_ERROR, json);
                        }
                    }
                });
    }
}
