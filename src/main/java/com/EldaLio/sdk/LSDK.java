package com.EldaLio.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.EldaLio.common.ExitListener;
import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.common.UserApiListenerInfo;
import com.EldaLio.config.AppConfig;
import com.EldaLio.remote.bean.LoginDao;
import com.EldaLio.utils.LLog;
import com.EldaLio.utils.ReportLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fuse SDK's own side: hands results to the game's listener, the exit confirm before init has
 * finished, and the role report to the fuse server.
 */
public class LSDK {
    private static final LSDK instance = new LSDK();

    private LSDK() {
    }

    public static LSDK getInstance() {
        return instance;
    }

    /**
     * Hands a result to the listener of FuseSDK.setUserListener: 0 init success, 1 init failure,
     * 1001 login with its LoginDao (whose user code becomes AppConfig.userCode). Other codes and a
     * missing listener are only logged.
     */
    public void send(int code, Object data) {
        LLog.e("send " + code + " : " + data);
        if (code == 1001 && data instanceof LoginDao) {
            AppConfig.userCode = ((LoginDao) data).getUserCode();
        }
        UserApiListenerInfo listener = FuseSDK.getUserlistenerinfo();
        if (listener == null) {
            return;
        }
        if (code == 0 || code == 1) {
            listener.onInit(code, data);
        } else if (code == 1001) {
            listener.onLogin(data);
        }
    }

    /** Exit before init has finished: a plain confirm; 退出 tells the listener and finishes the activity. */
    public void exit(final Activity activity, final ExitListener exitListener) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exitListener.ExitSuccess("exit");
                        activity.finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Reports the role data of every scene to the fuse server's log (type 1, the scene as source). */
    public static void setExtData(Context context, ExtraDataInfo info) {
        JSONObject role = new JSONObject();
        try {
            role.put("scene_id", info.getScene_Id());
            role.put("role_id", info.getRoleId());
            role.put("role_name", info.getRoleName());
            role.put("server_id", info.getServerId());
            role.put("server_name", info.getServerName());
            role.put("level", info.getLevel());
            role.put("vip", info.getVip());
            role.put("balance", info.getBalance());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new ReportLogUtil().reportLog(context, role, null, 1, 1, info.getScene_Id());
    }
}
