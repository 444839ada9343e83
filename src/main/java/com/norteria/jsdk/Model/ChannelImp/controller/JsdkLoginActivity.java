/*
 * Shows a login form whose single account field is the whole login: the button sends the trimmed
 * text back as both authorize code and user name with LOGIN_SUCCESS, and the back key answers
 * LOGIN_CANCEL. The DemoModel callback that hears the result is chosen on each call from the
 * launching intent's isSwitch extra, so the same page serves first login and account switching.
 */
package com.norteria.jsdk.Model.ChannelImp.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norteria.jsdk.Model.ChannelImp.DemoModel;
import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.norteria.jsdk.Model.JConstants;
import com.norteria.jsdk.Model.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DemoModel 的登录页：输入的账号作为 authorize_code 交给登录回调；
 * 以 isSwitch=true 启动时交给切换账号回调。返回键为取消登录。
 */
public class JsdkLoginActivity extends Activity {

    private EditText etAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are found by name in the running package, so the page needs no
        // generated R class.
        setContentView(getResources().getIdentifier("jsdk_activity_login", "layout", getPackageName()));
        etAccount = (EditText) findViewById(getResources().getIdentifier("jsdk_login_account", "id", getPackageName()));
        Button btnLogin = (Button) findViewById(getResources().getIdentifier("jsdk_login_btn", "id", getPackageName()));
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        String account = etAccount.getText().toString().trim();
        // Empty input only shows a toast; the page stays open and no callback fires.
        if (account.isEmpty()) {
            Utils.show(this, "请输入账号");
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put(JConstants.KEY.AUTHORIZE_CODE, account);
            result.put(JConstants.KEY.USER_NAME, account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        finish();
        getCallBack().onFinished(JConstants.RET.LOGIN_SUCCESS, result);
    }

    private IJcallBack getCallBack() {
        if (getIntent().getBooleanExtra("isSwitch", false)) {
            return DemoModel.getSwitchingAccountCallBack();
        }
        return DemoModel.getLogincallback();
    }

    @Override
    public void onBackPressed() {
        finish();
        // The cancel payload is built by Utils.getJsonObj.
        getCallBack().onFinished(JConstants.RET.LOGIN_CANCEL, Utils.getJsonObj("取消登录"));
    }
}
