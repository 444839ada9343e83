/*
 * Reports game lifecycle events (server selection, role creation, game entry, level-up) to the
 * SDK's logging endpoints and forwards them to third-party attribution plugins. logReport
 * dispatches on an integer event code and reads the current user id from UserManager. Each
 * per-event helper builds a form POST from the device and app fields that getCommonInfo gathers,
 * plus user and server fields. Requests run asynchronously through OkHttpUtils; errors are only
 * printed and responses are mostly ignored. The user-scoped helpers skip reporting when the user
 * id is null, and those that need a server show a toast and skip when server_id or server_name is
 * empty.
 */
package com.brivovex.sdk.union.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.cps.RoleParameter;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.ApkInfo;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.plugin.CpsSDKPlugin;
import com.brivovex.sdk.union.plugin.DaLanSDKPlugin;
import com.brivovex.sdk.union.plugin.JiYouCpsPlugin;
import com.brivovex.sdk.union.plugin.LingLingCpsPlugin;
import com.brivovex.sdk.union.plugin.TTUpdateData;
import com.brivovex.sdk.union.util.IntenetUtil;
import com.brivovex.sdk.union.util.Time;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;

public class LogModel {
    /**
     * Unknown event codes fall to default and do nothing. Any exception thrown while handling an
     * event is caught and printed, so the calls that follow it for that event are skipped.
     */
    public static void logReport(int eventType, HashMap<String, String> params, Context
            mContext) {
        try {
            // The user id is read once per call and captured by the plugin lambdas, so every
            // reporter for this event gets the same value.
            String mUser_id = UserManager.getInstance().getUserInfo().getUid();
            switch (eventType) {
                case 873:
//				进入区服选择页
                    Log.d("LogModel ：", "进入区服选择页");
                    // The plugin calls below run even when serverPage returns early for a null
                    // user id, because the helper's check does not stop logReport.
                    serverPage(mContext, params, mUser_id);
                    DaLanSDKPlugin.getInstance().serverPage(mUser_id, params);
                    CpsSDKPlugin.getCpsSdkNoEmpty(sdk -> sdk.onSelectServerPage(mUser_id));
                    break;
                case 141:
//				进入角色创建页
                    Log.d("LogModel ：", "进入角色创建页");
                    roleCreate(mContext, params, mUser_id);
                    CpsSDKPlugin.getCpsSdkNoEmpty(sdk -> sdk.onCreateRolePage(mUser_id));
                    break;
                case 353:
//				角色创建成功时
                    Log.d("LogModel ：", "角色创建成功时");
                    // params is passed twice: once to look up server_id and server_name, and once
                    // as extra fields merged into the posted form.
                    roleCreateSuccess(mContext, params, mUser_id, params);
                    // Reporting to the TT SDK is gated on isTtUp. String.valueOf turns a missing
                    // role_id into the text "null" rather than throwing.
                    if (ThirdSdkInfo.TTinfo.isTtUp()) {
                        UnionSDK.getInstance().getTTSDK().createRole(String.valueOf(params.get("role_id")));
                        TTUpdateData.getInstance().createRole(String.valueOf(params.get("role_id")));
                    }

                    SDKManager.getInstance().updateRoleInfo(params, null);
                    DaLanSDKPlugin.getInstance().createRole(mUser_id, params);
                    JiYouCpsPlugin.getInstance().createRole(mUser_id,params);
                    LingLingCpsPlugin.getInstance().createRole(mContext,mUser_id,params);
                    CpsSDKPlugin.getCpsSdkNoEmpty(sdk -> sdk.roleCreateEvent(mUser_id, RoleParameter.create(params)));
                    break;
                case 634:
//				正式开始游戏时
                    Log.d("LogModel ：", "正式开始游戏时");
                    enterGame(mContext, params, mUser_id, params);
                    DaLanSDKPlugin.getInstance().enterGame(mUser_id, params);
                    JiYouCpsPlugin.getInstance().enterGame(mUser_id,params);
                    CpsSDKPlugin.getCpsSdkNoEmpty(sdk -> sdk.beginGame(mUser_id, RoleParameter.create(params)));
                    break;
                case 383:
//				角色升级时
                    Log.d("LogModel ：", "角色升级时");
                    // Example: level "12" parses to 12. A missing level becomes the text "null",
                    // which throws NumberFormatException; the outer catch then skips all level-up
                    // reporting for this call.
                    int lev = Integer.parseInt(String.valueOf(params.get("level")));
                    if (ThirdSdkInfo.TTinfo.isTtUp()) {
                        UnionSDK.getInstance().getTTSDK().updateRole(lev);
                        TTUpdateData.getInstance().updateRole(String.valueOf(params.get("level")));
                    }

                    SDKManager.getInstance().updateRoleInfo(params, null);
                    DaLanSDKPlugin.getInstance().levelUp(mUser_id, params);
                    JiYouCpsPlugin.getInstance().levelUp(mUser_id,params);
                    // lev is captured by the lambda, so each CPS SDK receives the already parsed
                    // integer.
                    CpsSDKPlugin.getCpsSdkNoEmpty(sdk -> sdk.roleUpgradeEvent(lev, mUser_id, RoleParameter.create(params)));
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts only the common device and app fields, with no user id. This is the only helper here
     * that logs the server response.
     */
    public static void loginPageComplete(Context context) {
        HashMap<String, String> commonInfo = getCommonInfo(context);
        PostFormBuilder builder = OkHttpUtils.post().url(COMMON_URL.LOGIN_PAGE_COMPLETE_LOG)
                .params(commonInfo);


        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i(response);
            }
        });
    }

    /**
     * Only the user id is added to the common fields; no server fields are required for this
     * event.
     */
    public static void serverPage(Context context, HashMap<String, String> params, String mUser_id) {
        if (mUser_id == null) {
            return;
        }
        HashMap<String, String> commonInfo = getCommonInfo(context);
        PostFormBuilder builder = OkHttpUtils.post().url(COMMON_URL.SERVER_PAGE_LOG)
                .params(commonInfo).addParams("user_id", mUser_id);

        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
    }

    public static void roleCreate(Context context, HashMap<String, String> params, String mUser_id) {
        if (mUser_id == null) {
            return;
        }
        String mServer_id = params.get("server_id");
        String mServer_name = params.get("server_name");
        Log.d("LogModel>>roleCreate:", params.toString());
        // A TextUtils check treats both null and "" as missing. The toast reports the problem and
        // no request is sent.
        if (TextUtils.isEmpty(mServer_id) || TextUtils.isEmpty(mServer_name)) {
            Toast.makeText(context, "server_id or server_name is null", Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, String> commonInfo = getCommonInfo(context);
        PostFormBuilder builder = OkHttpUtils.post().url(COMMON_URL.ROLE_CREATE_LOG)
                .params(commonInfo).addParams("user_id", mUser_id)
                .addParams("server_id", mServer_id)
                .addParams("server_name", mServer_name);


        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
    }


    public static void roleCreateSuccess(Context context, HashMap<String, String> params, String mUser_id, HashMap<String, String> mParmas) {
        if (mUser_id == null) {
            return;
        }
        String mServer_id = params.get("server_id");
        String mServer_name = params.get("server_name");
        Log.d("LogModel>>roleCreaSu:", params.toString());
        if (TextUtils.isEmpty(mServer_id) || TextUtils.isEmpty(mServer_name)) {
            Toast.makeText(context, "server_id or server_name is null", Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, String> commonInfo = getCommonInfo(context);
        // Caller fields overwrite common fields that share a key. For example, an "os" entry in
        // params would replace "android".
        commonInfo.putAll(mParmas);


        PostFormBuilder builder = OkHttpUtils.post().url(COMMON_URL.ROLE_CREATE_SUCCESS_LOG)
                .params(commonInfo).addParams("user_id", mUser_id)
                .addParams("server_id", mServer_id)
                .addParams("server_name", mServer_name);


        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
    }


    public static void enterGame(Context context, HashMap<String, String> params, String mUser_id, HashMap<String, String> mParmas) {
        if (mUser_id == null) {
            return;
        }
        String mServer_id = params.get("server_id");
        String mServer_name = params.get("server_name");
        Log.d("LogModel>>enterGame:", params.toString());
        if (TextUtils.isEmpty(mServer_id) || TextUtils.isEmpty(mServer_name)) {
            Toast.makeText(context, "server_id or server_name is null", Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, String> commonInfo = getCommonInfo(context);
        // The merge works as in roleCreateSuccess: caller fields overwrite common fields with the
        // same key before the user and server fields are added.
        commonInfo.putAll(mParmas);

        PostFormBuilder builder = OkHttpUtils.post().url(COMMON_URL.ENTER_GAME_LOG)
                .params(commonInfo).addParams("user_id", mUser_id)
                .addParams("server_id", mServer_id)
                .addParams("server_name", mServer_name);


        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
    }


    /**
     * A new map is built on every call, so callers can putAll into it without changing other
     * requests. Values are read fresh each time, including device_time, which is taken from the
     * current clock.
     */
    private static HashMap<String, String> getCommonInfo(Context context) {
        HashMap<String, String> commonMap = new HashMap<>();
        commonMap.put("device_id", DeviceInfo.getInstance(context).getIMEI());
        commonMap.put("device_id_second", AndroidOSInfo.getAndroidId(context));
        commonMap.put("device_type",
                AndroidOSInfo.getSystemModel());
        commonMap.put("network", IntenetUtil.getNetwork(context));
        commonMap.put("op", AndroidOSInfo.getOperator(context));
        commonMap.put("os", "android");
        commonMap.put("osversion", AndroidOSInfo.getAndroidVersion());
        commonMap.put("device_time", Time.formatSTime(new Date().getTime()));
        commonMap.put("appkey", SDKManager.getInstance().getAppKey());
        commonMap.put("game_version", ApkInfo.getApkVersion(context));
        commonMap.put("sdk_version", SDKManager.getInstance().getSdkVersion());
        return commonMap;
    }
}
