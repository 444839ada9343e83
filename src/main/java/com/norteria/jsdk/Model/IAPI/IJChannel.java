/*
 * Contract for a channel back end: it takes the logged-in user and role data, runs login and quit
 * through invokeAction and payment through onPay, and reports results through IJcallBack, with
 * float widget, splash, log reporting and crash reporting as further entry points.
 */
package com.norteria.jsdk.Model.IAPI;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;

/**
 * 渠道实现需提供的功能：登录/退出、用户与角色信息、支付、日志上报、悬浮窗、切换账号、崩溃上报
 */
public interface IJChannel {

    void initUserInfo(String accessToken, String userID, String userName);

    @Deprecated
    void initRoleInfo(HashMap<String, Object> hashMap);

    void updateRoleInfo(Activity context, HashMap<String, Object> hashMap, IJcallBack callBack);

    /**
     * @param actionType JConstants.ActionType.LOGIN 或 QUIT
     */
    void invokeAction(Activity context, int actionType, Bundle bundle, IJcallBack callBack);

    void onShowFloatWidget(Activity context);

    void onCloseFloatWidget();

    void startSplash(Activity context);

    /**
     * @param type JConstants.LogType 中的日志类型
     */
    void logReport(Activity activity, int type, HashMap<String, String> params);

    void setSwitchingAccountCallBack(IJcallBack callBack);

    void setStartSwitchingAccountCallback(IJcallBack callBack);

    void switchingAccount(Activity context);

    void initBugReport(Application context);

    void onPay(Activity context, HashMap<String, Object> orderData, IJcallBack payCallback);
}
