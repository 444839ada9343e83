package com.EldaLio.sdk;

import android.widget.Toast;

import com.EldaLio.utils.LLog;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * YSDK login listener. Every outcome except 0 reopens the login page through
 * FuseSDK.showLoginPage.
 */
class FuseSDK$10 implements UserListener {
    final FuseSDK fuseSDK;

    FuseSDK$10(final FuseSDK fuseSDK) {
        this.fuseSDK = fuseSDK;
    }

    public void OnLoginNotify(UserLoginRet userLoginRet) {
        LLog.e("  生命周期 -- ========================================OnLoginNotify=======================================");
        LLog.e("生命周期 -- 返回码  ======》   " + userLoginRet.flag);
        switch (userLoginRet.flag) {
            // Flag 0 goes on to server login only once init has finished. Before that the stored
            // login record is just logged, and no login follows.
            case 0: {
                if (FuseSDK.isInitFinished(this.fuseSDK)) {
                    this.fuseSDK.login(this.fuseSDK.mContext);
                    break;
                } else {
                    final UserLoginRet ret = new UserLoginRet();
                    YSDKApi.getLoginRecord(ret);
                    LLog.e("还未初始化   ret  " + ret.toString());
                    break;
                }
            }
            case 1001: {
                // Toasts use mContext, which init sets, so init must run before any failure flag
                // arrives.
                Toast.makeText(this.fuseSDK.mContext, "您已取消授权", Toast.LENGTH_SHORT).show();
                FuseSDK.showLoginPage(this.fuseSDK);
                break;
            }
            case 1002: {
                Toast.makeText(this.fuseSDK.mContext, "QQ\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff0ccode:" + userLoginRet.flag, Toast.LENGTH_SHORT).show();
                FuseSDK.showLoginPage(this.fuseSDK);
                break;
            }
            case 1003: {
                Toast.makeText(this.fuseSDK.mContext, "QQ\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff0ccode:" + userLoginRet.flag, Toast.LENGTH_SHORT).show();
                FuseSDK.showLoginPage(this.fuseSDK);
                break;
            }
            case 1004: {
                LLog.e("手机未安装手Q，请安装后重试");
                Toast.makeText(this.fuseSDK.mContext, "手机未安装手Q，请安装后重试", Toast.LENGTH_SHORT).show();
                FuseSDK.showLoginPage(this.fuseSDK);
                break;
            }
            case 1005: {
                LLog.e("手机手Q版本太低，请升级后重试");
                Toast.makeText(this.fuseSDK.mContext, "手机手Q版本太低，请升级后重试", Toast.LENGTH_SHORT).show();
                FuseSDK.showLoginPage(this.fuseSDK);
                break;
            }
            case 2000: {
                LLog.e("手机未安装微信，请安装后重试");
                Toast.makeText(this.fuseSDK.mContext, "手机未安装微信，请安装后重试", Toast.LENGTH_SHORT).show();
                FuseSDK.showLoginPage(this.fuseSDK);
                break;
            }
            case 2001: {
                LLog.e("手机微信版本太低，请升级后重试");
                Toast.makeText(this.fuseSDK.mContext, "手机微信版本太低，请升级后重试", Toast.LENGTH_SHORT).show();
                FuseSDK.showLoginPage(this.fuseSDK);
                break;
            }
            case 2002: {
                Toast.makeText(this.fuseSDK.mContext, "微信登录用户取消授权，请重试", Toast.LENGTH_SHORT).show();
                FuseSDK.showLoginPage(this.fuseSDK);
                break;
            }
            case 2003: {
                Toast.makeText(this.fuseSDK.mContext, "微信登录用户拒绝了授权，请重试", Toast.LENGTH_SHORT).show();
                FuseSDK.showLoginPage(this.fuseSDK);
                break;
            }
            case 2004: {
                LLog.e("微信登录失败，请重试");
                Toast.makeText(this.fuseSDK.mContext, "微信登录失败，请重试", Toast.LENGTH_SHORT).show();
                FuseSDK.showLoginPage(this.fuseSDK);
                break;
            }
            // 3100 reopens the login page without a toast, only a log line.
            case 3100: {
                LLog.e("您尚未登录或者之前的登录已过期，请重试");
                FuseSDK.showLoginPage(this.fuseSDK);
                break;
            }
            case 3101: {
                LLog.e("您的账号没有进行实名认证，请实名认证后重试");
                Toast.makeText(this.fuseSDK.mContext, "您的账号没有进行实名认证，请实名认证后重试", Toast.LENGTH_SHORT).show();
                FuseSDK.showLoginPage(this.fuseSDK);
                break;
            }
            // Unlisted flags fall back to the login page.
            default: {
                LLog.e("显示登录界面");
                FuseSDK.showLoginPage(this.fuseSDK);
                break;
            }
        }
    }

    /**
     * Wakeup and relation notifications are ignored.
     */
    public void OnWakeupNotify(final WakeupRet wakeupRet) {
    }

    public void OnRelationNotify(final UserRelationRet userRelationRet) {
    }
}
