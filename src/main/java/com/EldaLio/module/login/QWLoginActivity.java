/*
 * Picker screen whose layout and two button ids are looked up by name through ResourceUtil, so the
 * host app must ship those resources. Both buttons share one click handler.
 */
package com.EldaLio.module.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.EldaLio.sdk.FuseSDK;
import com.EldaLio.utils.ResourceUtil;
import com.tencent.ysdk.api.YSDKApi;

/**
 * QQ / 微信登录页：点击后向 YSDK 注册 FuseSDK 的登录监听并发起该平台的登录，本页关闭；
 * 登录失败时 FuseSDK 会重新打开本页。
 */
public class QWLoginActivity extends Activity implements View.OnClickListener {
    private View qqLogin;
    private View wxLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "l_activity_qw_login"));
        qqLogin = findViewById(ResourceUtil.getId(this, "l_btn_qq_login"));
        wxLogin = findViewById(ResourceUtil.getId(this, "l_btn_wx_login"));
        qqLogin.setOnClickListener(this);
        wxLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Set before login so YSDK routes this login's result to FuseSDK; it is set again on every
        // tap.
        YSDKApi.setUserListener(FuseSDK.getInstance().getYSDKUserListener());
        // Only the QQ button picks QQ; the other registered view falls through to WX.
        YSDKApi.login(v == qqLogin ? YSDKApi.PLATFORM_QQ : YSDKApi.PLATFORM_WX);
        finish();
    }
}
