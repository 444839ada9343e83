/*
 * Syncs Toutiao events to the SDK server while ThirdSdkInfo reports Toutiao as on. init stores the
 * aid and name that every later post carries, then sends the init event. Each event method builds
 * a JSON payload and hands it to post. post signs the request and sends it asynchronously, and
 * only logs the result.
 */
package com.brivovex.sdk.union.plugin;

import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.util.Time;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.utils.Cryptography;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头条数据同步到 SDK 服务器：头条开启时（ThirdSdkInfo.TTinfo.isTtUp()），init、login、register、
 * createRole、updateRole、purchase 事件连同头条的 aid / name 发到 COMMON_URL.TT_DATA。
 * sign = md5(APP_SECRECT + jh_app_id + event + time_stamp)。
 */
public class TTUpdateData {

    private static final TTUpdateData instance = new TTUpdateData();

    /**
     * Empty until init, so posts made earlier still go out with blank aid and tt_name.
     */
    private String aid = "";

    private String name = "";

    private TTUpdateData() {
    }

    public static TTUpdateData getInstance() {
        return instance;
    }

    public void init(String aid, String name) {
        this.aid = aid;
        this.name = name;
        // aid and name are set before posting so that the init event itself carries them.
        post("init", new JSONObject());
    }

    /** attributes: user_id、plain_id、imei */
    public void login(HashMap<String, String> attributes) {
        post("login", new JSONObject(attributes));
    }

    /** attributes: user_id、plain_id、imei */
    public void register(HashMap<String, String> attributes) {
        post("register", new JSONObject(attributes));
    }

    public void createRole(String roleId) {
        // These are single-key payloads; for example, createRole("r1") sends data
        // {"role_id":"r1"}.
        post("createRole", put(new JSONObject(), "role_id", roleId));
    }

    public void updateRole(String level) {
        post("updateRole", put(new JSONObject(), "level", level));
    }

    /** data: content_type、content_name、content_id、content_num、payment_channel、currency、is_success、yw_order_sn、currency_amount */
    public void purchase(JSONObject data) {
        post("purchase", data);
    }

    /**
     * Returns the same object, so a payload can be built in a single expression.
     */
    private static JSONObject put(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private void post(final String event, JSONObject data) {
        // The switch is checked on every post, so turning Toutiao off stops sending without
        // clearing aid or name.
        if (!ThirdSdkInfo.TTinfo.isTtUp()) {
            return;
        }
        String jhAppId = SDKManager.getInstance().getAppKey();
        // Both the sign and the time_stamp parameter use this one value; reading the time twice
        // could make them differ.
        String timestamp = Time.unixTime();
        // The sign input is a plain concatenation with no separators. For example, secret S, app
        // id 10, event login and time 123 give the md5 of S10login123.
        String sign = Cryptography.md5(SdkInfo.getInstance().getJhSign() + jhAppId + event + timestamp);
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Before login, uid is sent as an empty string rather than null.
        String uid = userInfo.getUid() == null ? "" : userInfo.getUid();
        // data goes as JSON text in a single form field, and the event name travels both in event
        // and inside the sign.
        OkHttpUtils.post().url(COMMON_URL.TT_DATA)
                .addParams("event", event)
                .addParams("jh_app_id", jhAppId)
                .addParams("aid", aid)
                .addParams("tt_name", name)
                .addParams("channel", SDKManager.getInstance().getChannelId())
                .addParams("uid", uid)
                .addParams("data", data.toString())
                .addParams("time_stamp", timestamp)
                .addParams("sign", sign)
                .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are only logged; nothing retries, and the caller is never told.
                        Log.e("头条数据同步失败 " + event + ": " + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("头条数据同步", event + " " + response);
                    }
                });
    }
}
