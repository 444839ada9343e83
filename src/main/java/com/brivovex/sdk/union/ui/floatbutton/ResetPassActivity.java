/*
 * Shows a dialog-sized screen where the logged-in user changes their password. onCreate first
 * sizes the window from the SDK orientation and reads an optional "pass" extra. It then calls
 * initView, initData and initOnClick in that order, because the other two use the views initView
 * looks up. Pressing send runs a chain of local checks on the three fields. Only when all of them
 * pass does unionChangePassword transform both passwords with UserAction.generatePassword and send
 * them through unionResetPassword. The callback toasts a message for each result code; on success
 * it also stores the new password, hands it back to the caller and closes the screen.
 */
package com.brivovex.sdk.union.ui.floatbutton;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.ui.NoDoubleClickListener;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.util.Validator;

import org.json.JSONObject;

public class ResetPassActivity extends Activity {

    private TextView tv_user_name;
    private Activity mActivity;
    private Button btn_back, btn_send;
    private EditText etx_old_pass, etx_new_pass, etx_new_pass_two;
    /**
     * Starts as an empty string and is replaced by the "pass" extra only when the launching intent
     * carries extras.
     */
    private String oldPass = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // Android requires window features to be requested before setContentView adds content, so
        // this call must stay above the layout inflation.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(UIManager.getLayout(this, "yw_activity_account_reset_pass"));
        setRequestedOrientation(SdkInfo.getInstance().getOrientation());
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 获取屏幕的高和宽
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        
        // In portrait the window spans the full width and two thirds of the screen height, so a
        // 1920-pixel-tall display gives 1280. Every other orientation value takes two thirds of
        // the width and the full height.
        if (SdkInfo.getInstance().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = (int) ((double) height / 1.5);
        } else {
            lp.width = (int) ((double) width / 1.5);
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        window.setAttributes(lp);
        mActivity = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            oldPass = bundle.get("pass").toString();
        }
        // initData and initOnClick dereference the fields filled by initView, so initView has to
        // run first.
        initView();
        initData();
        initOnClick();
    }

    public void initView() {
        tv_user_name = (TextView) findViewById(UIManager.getID(this.mActivity,"yw_float_btn_account_reset_pass_user_name"));
        btn_back = (Button) findViewById(UIManager.getID(this.mActivity,"yw_float_btn_account_back"));
        btn_send = (Button) findViewById(UIManager.getID(this.mActivity,"yw_float_btn_account_reset_pass_send"));
        etx_old_pass = (EditText) findViewById(UIManager.getID(this.mActivity,"yw_float_btn_account_reset_pass_old_pass"));
        etx_new_pass = (EditText) findViewById(UIManager.getID(this.mActivity,"yw_float_btn_account_reset_pass_new_pass"));
        etx_new_pass_two = (EditText) findViewById(UIManager.getID(this.mActivity,"yw_float_btn_account_reset_pass_new_pass_two"));
    }

    public void initData() {
        // This relies on UserManager already holding a user; the label shows getUserName, while
        // the reset request later uses getRealUserName.
        tv_user_name.setText("您的账号：" + UserManager.getInstance().getUserInfo().getUserName());
    }

    public void initOnClick() {
        this.btn_send.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The checks run in a fixed order and only the first failure shows a toast. Both
                // fields must be non-empty. Both old and new must be 6 to 20 characters inclusive.
                // New must differ from old. The confirmation must equal the new value. Last comes
                // validateInput. For example, an old password of "abc12" has 5 characters and
                // stops at the length check, before the comparisons run.
                if (TextUtils.isEmpty(etx_old_pass.getText()) || TextUtils.isEmpty(etx_new_pass.getText())) {
                    Toast.makeText(mActivity, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (etx_old_pass.getText().length() < 6 || etx_new_pass.getText().length() < 6 || etx_old_pass.getText().length() > 20 || etx_new_pass.getText().length() > 20) {
                    Toast.makeText(mActivity, "密码 长度 必须为6-20位", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(etx_old_pass.getText(), etx_new_pass.getText())) {
                    Toast.makeText(mActivity, "新密码和旧密码不能相同", Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.equals(etx_new_pass.getText(), etx_new_pass_two.getText())) {
                    Toast.makeText(mActivity, "输入的两次密码不一致", Toast.LENGTH_SHORT).show();
                } else if (etx_old_pass.getText().length() < 6 || etx_new_pass.getText().length() < 6) {
                } else if (!validateInput()) {
                } else unionChangePassword(etx_old_pass.getText().toString() ,etx_new_pass.getText().toString());
            }
        });

        this.btn_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // No result is set here, so the caller receives Android's default cancelled result
                // rather than RESET_PASSWORD_SUCCESS.
                finish();
            }
        });
    }


    /**
     * Receives the raw text of the two fields from the send handler. The annotation also makes the
     * method callable from JavaScript if this object is registered on a WebView.
     */
    @JavascriptInterface
    public void unionChangePassword(String currentPassword, String newPassword) {
        Log.i("unionChangePassword");

        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        Log.i("userInfo: " + userInfo);

        // Both passwords go through generatePassword before leaving the device. newPwd is final
        // because the success branch of the callback stores it.
        final String currentPwd = UserAction.getInstance().generatePassword(currentPassword);
        final String newPwd = UserAction.getInstance().generatePassword(newPassword);

        UserAction.getInstance().unionResetPassword(userInfo.getRealUserName(), currentPwd, newPwd, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                Log.i("unionChangePassword, retCode: " + code + ", data: " + data);
                // A code that matches none of the four cases produces no toast and leaves the
                // screen open.
                switch (code) {
                    case UserAction.RESET_PASSWORD_ERROR: {
                        // Each toast takes the server's "msg" field when present and otherwise
                        // falls back to the literal text. Toasts use the SDK's init context rather
                        // than this activity.
                        Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "粗错鸟~"), Toast.LENGTH_LONG).show();
                        break;
                    }
                    case UserAction.RESET_PASSWORD_FAIL: {
                        Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "修改密码失败"), Toast.LENGTH_LONG).show();
                        break;
                    }
                    case UserAction.RESET_PASSWORD_SUCCESS: {
                        Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "修改密码成功"), Toast.LENGTH_LONG).show();
                        // The stored UserInfo keeps the generated form of the password, while
                        // storeUserInfo also receives the plain new password as a separate
                        // argument.
                        UserInfo userInfo = UserManager.getInstance().getUserInfo();
                        userInfo.setPassword(newPwd);
                        UserManager.getInstance().storeUserInfo(UnionSDK.getInstance().getInitContext(), userInfo, newPassword);
                        Intent resultData = new Intent();
                        resultData.putExtra("new", newPassword);
                        // The result code is RESET_PASSWORD_SUCCESS rather than RESULT_OK, so the
                        // caller must compare against that constant. The "new" extra carries the
                        // plain new password.
                        setResult(UserAction.RESET_PASSWORD_SUCCESS, resultData);
                        finish();
                        break;
                    }
                    case UserAction.NETWORK_ERROR: {
                        Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "网络出错了啊.."), Toast.LENGTH_LONG).show();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Runs only after the length and equality checks have passed. The trim test therefore catches
     * whitespace-only input: six spaces pass the 6–20 length check but are rejected here. The old
     * password is validated before the new one, so at most one toast appears.
     */
    private boolean validateInput() {
        String oldPassword = etx_old_pass.getText().toString();
        String newPassword = etx_new_pass.getText().toString();
        if (oldPassword == null || oldPassword.trim().isEmpty()
                || newPassword == null || newPassword.trim().isEmpty()) {
            Toast.makeText(this.mActivity, "密码不能为空~", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!Validator.validatePassword(oldPassword)) {
            Toast.makeText(this.mActivity, "旧密码有误或包含非法字符~", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!(Validator.validatePassword(newPassword))) {
            Toast.makeText(this.mActivity, "新密码有误或包含非法字符~", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }
}
