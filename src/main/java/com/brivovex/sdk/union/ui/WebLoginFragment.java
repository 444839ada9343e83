package com.brivovex.sdk.union.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.iapi.JsHandle;
import com.brivovex.sdk.union.jsbrdige.JsWebviewInterface;
import com.brivovex.sdk.union.ui.webview.WebViewActivityManager;
import com.brivovex.sdk.union.ui.webview.WebViewBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One web page of WebActivityContainer (login, user centre, pay, gift, customer service, new
 * games) in the bridge web view. The extra names the page (PARAM_URL) and its type, which picks
 * the JsWebviewInterface handlers the page can call; its other fields (the login page's last
 * account) go to the page in its address, and every other page gets the user there.
 */
public class WebLoginFragment extends BaseFragment {

    /**
     * The interface of the page shown last; WebActivityContainer's pause and resume reach it
     * through the static onGamePause / onGameResume.
     */
    private static JsWebviewInterface jsWebviewInterface;

    private int height, width;
    private ICallback callback;
    private Bundle extra;
    private WebViewBase webView;

    public void setHAndW(int height, int width) {
        this.height = height;
        this.width = width;
    }

    /**
     * 登录回调：登录页收到登录成功数据时回调 0
     */
    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    public void setExtra(Bundle extra) {
        this.extra = extra;
    }

    public static void onGamePause() {
        if (jsWebviewInterface != null) {
            jsWebviewInterface.onGamePause();
        }
    }

    public static void onGameResume() {
        if (jsWebviewInterface != null) {
            jsWebviewInterface.onGameResume();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebViewBase(activity);
        webView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        jsWebviewInterface = new JsWebviewInterface(extra.getInt("type"), this, jsHandle, webView);
        String url = extra.getString("PARAM_URL");
        if (url != null) {
            // 登录页带上上次登录的账号（WebActivityContainer 的 getLoginExtra），其他页面带上当前用户
            Uri.Builder page = extra.getInt("type") == 33 ? Uri.parse(url).buildUpon() : WebViewActivityManager.userPage(url);
            for (String key : extra.keySet()) {
                if (extra.get(key) instanceof String && !"PARAM_URL".equals(key)) {
                    page.appendQueryParameter(key, extra.getString(key));
                }
            }
            url = page.build().toString();
        }
        Log.i("WebLoginFragment load: " + url);
        webView.loadUrl(url);
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.destroy();
    }

    /**
     * 登录验证成功：保存用户，回调 0 与页面数据（authorize_code、user_name、uid ...），关闭登录窗口
     */
    private JsHandle jsHandle = new JsHandle() {
        @Override
        public void handle(String data) {
            try {
                JSONObject json = new JSONObject(data);
                String userName = json.optString("user_name");
                // The password as typed; the user keeps it generated, as ResetPassActivity does.
                String password = json.optString("password");
                if (TextUtils.isEmpty(password)) {
                    password = null;
                }
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                userInfo.setUserName(userName);
                userInfo.setRealUserName(userName);
                userInfo.setUid(json.optString("uid"));
                userInfo.setPassword(password == null ? null : UserAction.getInstance().generatePassword(password));
                UserManager.getInstance().storeUserInfo(activity, userInfo, password);
                if (callback != null) {
                    callback.onFinished(0, json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            activity.finish();
        }
    };
}
