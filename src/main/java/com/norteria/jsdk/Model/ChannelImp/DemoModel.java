/*
 * Acts as a demo channel: one shared instance answers the app-lifecycle and channel calls, and
 * most of those calls do nothing. init reports INIT_OK for either supported orientation. Login and
 * account switching open JsdkLoginActivity, and payment is passed to AbilityModel.order. The
 * login, account-switch and payment callbacks are kept in static fields and exposed through static
 * getters, so other classes can complete those flows; each new registration replaces the one
 * before it.
 */
package com.norteria.jsdk.Model.ChannelImp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.norteria.jsdk.Model.ChannelImp.controller.AbilityModel;
import com.norteria.jsdk.Model.ChannelImp.controller.JsdkLoginActivity;
import com.norteria.jsdk.Model.IAPI.IJAppStatus;
import com.norteria.jsdk.Model.IAPI.IJChannel;
import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.norteria.jsdk.Model.JConstants;
import com.norteria.jsdk.Model.Utils;

import java.util.HashMap;

public class DemoModel implements IJAppStatus, IJChannel {


    /**
     * These fields are static, so only the most recent login, switch and pay callbacks are kept,
     * and every caller shares them.
     */
    private static IJcallBack logincallback;
    private static IJcallBack switchingAccountCallBack;
    private static IJcallBack payCallback;
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to obtain it.
     */
    private static DemoModel demoModel = new DemoModel();
    /**
     * When this is set, switchingAccount reports success to it instead of opening the login
     * screen.
     */
    private static IJcallBack saStartCallback;


    private DemoModel() {

    }


    public static IJcallBack getLogincallback() {
        return logincallback;
    }

    public static IJcallBack getSwitchingAccountCallBack() {
        return switchingAccountCallBack;
    }

    public static IJcallBack getPayCallback() {
        return payCallback;
    }


    public static DemoModel getInstance() {
        return demoModel;
    }



    @Override
    public void onNewIntent(Activity context, Intent intent) {
    }

    @Override
    public void onBackPressed(Activity context) {
    }


    @Override
    public void onSaveInstanceState(Activity context, Bundle outState) {
    }


    @Override
    public void onRestart(Activity context) {
    }



    @Override
    public void onCreate(Activity context, Bundle savedInstanceState) {

    }




    @Override
    public void onPause(Activity context) {
    }

    @Override
    public void onResume(Activity context) {
    }

    @Override
    public void onDestroy(Activity context) {
    }

    @Override
    public void onStop(Activity context) {
    }

    @Override
    public void onStart(Activity context) {
    }

    @Override
    public void onConfigurationChanged(Activity context,Configuration newConfig) {
    }


    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {

    }


    @Override
    public void init(Activity context, int orientation, IJcallBack jcallBack) {
        // Both known orientations report INIT_OK with no data. Any other value only shows a toast
        // and never calls jcallBack, so the caller receives no result.
        switch (orientation) {
            case JConstants.LANDSCAPE:
                jcallBack.onFinished(JConstants.RET.INIT_OK, null);
                break;
            case JConstants. PORTAIT:
                jcallBack.onFinished(JConstants.RET.INIT_OK, null);
                break;
            default:
                Utils.show(context, "传入方向参数错误");
        }

    }

    @Override
    public void initUserInfo(String accessToken, String userID, String userName) {

    }

    @Override
    public void initRoleInfo(HashMap<String, Object> hashMap) {

    }

    @Override
    public void updateRoleInfo(Activity context, HashMap<String, Object> hashMap, IJcallBack iJcallBack) {

    }



    @Override
    public void invokeAction(final Activity context,int actionType, Bundle bundle, IJcallBack jcallBack) {
        switch (actionType) {
            case JConstants.ActionType.QUIT:
                // Quitting is handed entirely to Utils.normalQuit along with the caller's
                // callback.
                Utils.normalQuit(context, jcallBack);
                break;
            case JConstants.ActionType.LOGIN:
                // The callback is stored before the activity starts, so it is already available
                // through getLogincallback once the login screen runs.
                logincallback = jcallBack;
                context.startActivity(new Intent(context,JsdkLoginActivity.class));
                break;
            default:
                // Unknown action types only show a toast; jcallBack is not invoked.
                Utils.show(context, "传入类型错误");
        }
    }

    @Override
    public void onShowFloatWidget(Activity context) {
    }

    @Override
    public void onCloseFloatWidget() {
    }

    @Override
    public void startSplash(Activity context) {
    }

    @Override
    public void logReport(Activity activity, int type, HashMap<String, String> params) {

        // Every listed type lands in an empty branch, so reporting currently has no effect.
        switch (type) {
            case JConstants.LogType.ENTER_GAME:
                //TODO 调用进入游戏
                break;
            case JConstants.LogType.ROLE_CREATE_PAGE:
                //TODO 创角页面
                break;
            case JConstants.LogType.SERVER_PAGE:
                //TODO 选服页面
                break;
            case JConstants.LogType.ROLE_CREATE_SUCCESS:
                //TODO 创角成功
                break;
            case JConstants.LogType.ROLE_UPGRADE:
                //TODO 角色升级
                break;

            default:
                break;

        }
    }

    @Override
    public void setSwitchingAccountCallBack(IJcallBack jcallBack) {
        switchingAccountCallBack = jcallBack;

    }

    @Override
    public void setStartSwitchingAccountCallback(IJcallBack jcallBack) {
        saStartCallback = jcallBack;
    }

    @Override
    public void switchingAccount(Activity context) {
        // A start callback takes priority: it receives LOGIN_SUCCESS with no data, and the login
        // screen is not opened.
        if (saStartCallback != null) {
            saStartCallback.onFinished(JConstants.RET.LOGIN_SUCCESS, null);
        } else {
            // With neither callback set nothing happens. The login screen opens only when a switch
            // callback exists, with the isSwitch extra set to true.
            if (switchingAccountCallBack != null) {
                Intent intent = new Intent(context, JsdkLoginActivity.class);
                intent.putExtra("isSwitch", true);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void initBugReport(Application context){
    }

    @Override
    public void onPay(Activity context, HashMap<String, Object> orderData, IJcallBack payCallback) {

        // The static field is set before ordering, so the result can be reported back through
        // getPayCallback.
        DemoModel.payCallback = payCallback;
        AbilityModel.order(context, orderData);

    }
}
