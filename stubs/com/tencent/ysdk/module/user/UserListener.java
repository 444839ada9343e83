/*
 * Stand-in for the YSDK sign-in and billing service (QQ / WeChat login): the listener the game
 * registers with YSDKApi.setUserListener to hear login results.
 */
package com.tencent.ysdk.module.user;

public interface UserListener {

    void OnLoginNotify(UserLoginRet userLoginRet);

    void OnWakeupNotify(WakeupRet wakeupRet);

    void OnRelationNotify(UserRelationRet userRelationRet);
}
