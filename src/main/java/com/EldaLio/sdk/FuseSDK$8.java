package com.EldaLio.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.EldaLio.common.LApplication;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.login.QWLoginActivity;
import com.EldaLio.remote.bean.LoginDao;
import com.EldaLio.remote.retrofit.progress.SubscriberOnNextListener;
import com.EldaLio.user.LoginUser;
import com.EldaLio.utils.LLog;
import com.EldaLio.utils.ReportLogUtil;
import com.EldaLio.utils.SharedPreUtil;
import com.google.gson.Gson;
import com.qq.gdt.action.GDTAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server reply to a YSDK-based login. The login types, platform and loginAlready are
 * fixed when this object is built.
 */
class FuseSDK$8 implements SubscriberOnNextListener<String> {
    final FuseSDK fuseSDK;
    final Context context;
    final int newLoginPlatformType;
    final int ysdkLoginType;
    final int ysdkLoginTypeSecond;
    final String platform;
    final boolean loginAlready;

    FuseSDK$8(final FuseSDK fuseSDK, final Context context, final int newLoginPlatformType, final int ysdkLoginType, final int ysdkLoginTypeSecond, final String platform, final boolean loginAlready) {
        this.fuseSDK = fuseSDK;
        this.context = context;
        this.newLoginPlatformType = newLoginPlatformType;
        this.ysdkLoginType = ysdkLoginType;
        this.ysdkLoginTypeSecond = ysdkLoginTypeSecond;
        this.platform = platform;
        this.loginAlready = loginAlready;
    }

    @Override
    public void onError(final String e) {
        // On failure the user is sent back to QWLoginActivity through the stored context.
        LLog.e("二登失败");
        Toast.makeText(this.context, "登录失败，请重新登录", Toast.LENGTH_SHORT).show();
        this.context.startActivity(new Intent(this.context, QWLoginActivity.class));
    }

    @Override
    public void onNext(final String dao) {
        LLog.e("登录成功");
        final LoginDao loginDao = new Gson().fromJson(dao, LoginDao.class);
        LSDK.getInstance().send(1001, loginDao);
        Log.e("info", "onNext");
        boolean isAlreadySave = false;
        registerReport:
        {
            // The register event is reported only when the server marks the account as registered
            // (non-zero) and openGdt is on. registerMethod is a constant, so the empty check below
            // always passes.
            if (loginDao.getRegister() != 0 && AppConfig.openGdt) {
                final String registerMethod = "fuse_account_register";
                if (!TextUtils.isEmpty(registerMethod)) {
                    final JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("REGISTER_METHOD", registerMethod);
                        GDTAction.logAction("REGISTER", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // the report log is skipped when the GDT event could not be built
                        break registerReport;
                    }
                    try {
                        final JSONObject reportJson = new JSONObject();
                        reportJson.put("REGISTER", "REGISTER");
                        reportJson.put("registerMethod", registerMethod);
                        new ReportLogUtil().reportLog(LApplication.getAppContext(), reportJson, null, 3, 2, "gdt");
                    } catch (JSONException ex) {
                    }
                }
            }
        }
        // This is written before the branches below, but they read the loginAlready captured in
        // the constructor, not this value.
        SharedPreUtil.saveBoolean(this.context, "loginalready", true);
        boolean isStaticLogin;
        // A login counts as static only when the new type equals both stored types.
        if (this.newLoginPlatformType == this.ysdkLoginType && this.newLoginPlatformType == this.ysdkLoginTypeSecond) {
            isStaticLogin = true;
        } else {
            isStaticLogin = false;
        }
        // Both branches write the same six keys from getLoginRet. Only a static login with
        // loginAlready true keeps the old stored values.
        if (!isStaticLogin) {
            SharedPreUtil.saveString(this.context, "ysdk_open_id", FuseSDK.getLoginRet(this.fuseSDK).open_id);
            SharedPreUtil.saveString(this.context, "ysdk_AccessToken", FuseSDK.getLoginRet(this.fuseSDK).getAccessToken());
            SharedPreUtil.saveString(this.context, "ysdk_platform", this.platform);
            SharedPreUtil.saveString(this.context, "ysdk_PayToken", FuseSDK.getLoginRet(this.fuseSDK).getPayToken());
            SharedPreUtil.saveString(this.context, "ysdk_pf", FuseSDK.getLoginRet(this.fuseSDK).pf);
            SharedPreUtil.saveString(this.context, "ysdk_pf_key", FuseSDK.getLoginRet(this.fuseSDK).pf_key);
        } else if (!this.loginAlready) {
            SharedPreUtil.saveString(this.context, "ysdk_open_id", FuseSDK.getLoginRet(this.fuseSDK).open_id);
            SharedPreUtil.saveString(this.context, "ysdk_AccessToken", FuseSDK.getLoginRet(this.fuseSDK).getAccessToken());
            SharedPreUtil.saveString(this.context, "ysdk_platform", this.platform);
            SharedPreUtil.saveString(this.context, "ysdk_PayToken", FuseSDK.getLoginRet(this.fuseSDK).getPayToken());
            SharedPreUtil.saveString(this.context, "ysdk_pf", FuseSDK.getLoginRet(this.fuseSDK).pf);
            SharedPreUtil.saveString(this.context, "ysdk_pf_key", FuseSDK.getLoginRet(this.fuseSDK).pf_key);
        }
        // The first saved user whose login type equals platform is updated in place. The labelled
        // break stops at that first match.
        List<LoginUser> readSwitchUsers = SharedPreUtil.readSwitchUsers("Q_W_INFO");
        findSavedUser:
        {
            if (readSwitchUsers != null) {
                for (final LoginUser tempUser : readSwitchUsers) {
                    final String tempType = tempUser.getLoginType();
                    if (!TextUtils.isEmpty(tempType) && tempType.equals(this.platform)) {
                        Log.e("for_switch_sdk", "update the saved account param !! ");
                        tempUser.setName(loginDao.getUserName());
                        tempUser.setPsw(FuseSDK.getLast20(loginDao.getUserCode()));
                        tempUser.setLoginType(this.platform);
                        isAlreadySave = true;
                        break findSavedUser;
                    }
                }
            } else {
                readSwitchUsers = new ArrayList<LoginUser>();
            }
        }
        // A new entry is added only when both name and user code are non-empty; otherwise the list
        // is saved unchanged.
        if (!isAlreadySave) {
            Log.e("for_switch_sdk", "to save account to local file, and the platform is " + this.platform);
            final String name = loginDao.getUserName();
            final String userCode = loginDao.getUserCode();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(userCode)) {
                final LoginUser tempUser2 = new LoginUser(name, FuseSDK.getLast20(userCode), this.platform);
                readSwitchUsers.add(tempUser2);
            }
        }
        LLog.e("保存的账号 ： " + readSwitchUsers.size());
        // The list is always written back, even when unchanged. A null read is saved as an empty
        // list.
        SharedPreUtil.saveSwitchUserListToDisk(readSwitchUsers, "Q_W_INFO");
        // platform must be non-null here. Both stored types always get the same value: 0 for "QQ",
        // 1 for any other platform.
        if (this.platform.equals("QQ")) {
            SharedPreUtil.saveInt(this.context, "YSDKloginType", 0);
            SharedPreUtil.saveInt(this.context, "YSDKloginTypeSecond", 0);
        } else {
            SharedPreUtil.saveInt(this.context, "YSDKloginType", 1);
            SharedPreUtil.saveInt(this.context, "YSDKloginTypeSecond", 1);
        }
    }
}
