/*
 * Stand-in for the YSDK sign-in and billing service (QQ / WeChat login and pay), not the real SDK:
 * login answers the registered UserListener on the main thread with a record derived from the
 * platform (flag 0, or the flag a test set with setLoginAnswer); billing records each recharge and
 * answers unpaid, unless a test called setBillingPaid(true).
 */
package com.tencent.ysdk.api;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class YSDKApi {
    public static final int PLATFORM_QQ = 1;
    public static final int PLATFORM_WX = 2;

    /** Each recharge asked for, as "zoneId:saveValue". */
    public static final List<String> recharges = new ArrayList<>();

    private static UserListener userListener;
    private static UserLoginRet record = new UserLoginRet();
    private static int loginAnswer = 0;
    private static boolean billingPaid = false;

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    /** Signs in on the platform; the answer reaches the listener on the main thread. */
    public static void login(int platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = loginAnswer;
        ret.platform = platform;
        if (loginAnswer == 0) {
            String name = platform == PLATFORM_QQ ? "QQ" : "WX";
            ret.open_id = md5("openid:" + name).toUpperCase();
            ret.accessToken = md5("access:" + ret.open_id + System.nanoTime());
            ret.payToken = md5("pay:" + ret.open_id + System.nanoTime());
            ret.pf = platform == PLATFORM_QQ ? "qq_m_qq-2001-android" : "wechat_wx-2001-android";
            ret.pf_key = md5("pfkey:" + ret.open_id + ret.pf);
        }
        record = ret;
        final UserListener listener = userListener;
        final UserLoginRet answer = ret;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.OnLoginNotify(answer));
        }
    }

    /** Copies the last login record into ret and returns its flag (3100: not signed in). */
    public static int getLoginRecord(UserLoginRet ret) {
        ret.flag = record.flag;
        ret.platform = record.platform;
        ret.open_id = record.open_id;
        ret.pf = record.pf;
        ret.pf_key = record.pf_key;
        ret.accessToken = record.accessToken;
        ret.payToken = record.payToken;
        return ret.flag;
    }

    /** Asks the player to pay saveValue game coins on zoneId; true only when the billing state is paid. */
    public static boolean recharge(String zoneId, String saveValue) {
        recharges.add(zoneId + ":" + saveValue);
        return billingPaid;
    }

    /** The billing state, which the stand-in server's pay confirmation also reads. */
    public static boolean isBillingPaid() {
        return billingPaid;
    }

    /** For tests only: the flag the next logins answer (0 is success). */
    public static void setLoginAnswer(int flag) {
        loginAnswer = flag;
    }

    /** For tests only: makes billing answer paid. */
    public static void setBillingPaid(boolean paid) {
        billingPaid = paid;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
