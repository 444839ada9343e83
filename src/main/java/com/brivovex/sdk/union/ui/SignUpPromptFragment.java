/*
 * Shows a newly registered account name and password on a separate page opened over the game.
 * signUpInfo packs both strings under USER_NAME and PASSWORD and asks ActivityContainer to open
 * ACTION_SIGN_UP_PROMPT from the SDK's init activity. onCreateView reads the same keys from the
 * fragment arguments, so it depends on being opened that way. The OK button closes the page.
 */
package com.brivovex.sdk.union.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.ui.res.UIManager;

/**
 * 注册成功提示：请玩家牢记新注册的账号和密码
 */
public class SignUpPromptFragment extends BaseFragment {
    private static final String USER_NAME = "user_name";
    private static final String PASSWORD = "password";

    /**
     * Opens the prompt over the game (ActivityContainer), so it stays after the login window
     * closes.
     */
    public static void signUpInfo(String name, String password) {
        // The init activity is used, so callers need not supply a context of their own.
        Activity activity = UnionSDK.getInstance().getInitContext();
        Bundle bundle = new Bundle();
        bundle.putString(USER_NAME, name);
        bundle.putString(PASSWORD, password);
        ActivityContainer.invokeAction(activity, ActivityContainer.ACTION_SIGN_UP_PROMPT, bundle, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(UIManager.getLayout(activity, "iyw_fragment_sign_up_prompt"), container, false);
        TextView tvName = (TextView) view.findViewById(UIManager.getID(activity, "yw_sign_up_user_name"));
        TextView tvPassword = (TextView) view.findViewById(UIManager.getID(activity, "yw_sign_up_password"));
        // The labels are added here; the arguments carry only the raw values.
        tvName.setText("账号：" + getArguments().getString(USER_NAME));
        tvPassword.setText("密码：" + getArguments().getString(PASSWORD));
        view.findViewById(UIManager.getID(activity, "yw_sign_up_btn_ok")).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                activity.finish();
            }
        });
        return view;
    }
}
