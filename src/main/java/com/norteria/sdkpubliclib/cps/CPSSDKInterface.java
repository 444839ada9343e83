/*
 * Contract for a data-reporting backend. Only init must be implemented, and every game event hook
 * (game start, server and role pages, activation, role creation and upgrade, registration, login,
 * logout, payment) has an empty default, so an implementation overrides just the events it
 * reports.
 */
package com.norteria.sdkpubliclib.cps;

import android.app.Application;

import com.norteria.sdkpubliclib.UserParameter;

public interface CPSSDKInterface {

    String Log_Tag = "数据上报";

    /**
     * The static e and d helpers have empty bodies, so calling them logs nothing.
     */
    static void e(String str) {
    }

    static void d(String str) {
    }

    default void exitAPP() {
    }

    /**
     * This is the single abstract method.
     */
    void init(Application application);

    default void beginGame(String channel,RoleParameter roleParameter){}

    default void onSelectServerPage(String serverName){}

    default void onCreateRolePage(String serverName){}

    //激活事件
    default void activateEvent() {
    }

    //角色创建事件
    default void roleCreateEvent(String accountID, RoleParameter parameter) {
    }

    //角色升级事件
    default void roleUpgradeEvent(int level, String accountID, RoleParameter parameter) {
    }

    //注册事件 isSuccess 是否注册成功
    default void registerEvent(boolean isSuccess, CPSType.RegisterType type, String accountID, UserParameter parameter,String username) {
    }

    //登录事件
    default void loginEvent(String accountID, String username,CPSType.LoginState state, LoginParameter parameter) {
    }

    default void logoutEvent() {
    }

    //订单结果 orderID 订单ID isSuccess是否支付成功
    default void payResultEvent(String orderID, boolean isSuccess, double amount, CPSType.PayType payMedium, PayParameter parameter) {
    }

    default void payTrainEvent(double totalPrice, PayParameter parameter) {
    }


}
