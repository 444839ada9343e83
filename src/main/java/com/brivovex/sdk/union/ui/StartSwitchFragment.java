/*
 * Shows a prompt with two buttons that either keep the current session or start an account switch,
 * and closes the hosting activity in both cases. The layout and button ids are looked up by name
 * in the host package at runtime, and one click listener serves both buttons. Continuing sets the
 * ActivityContainer start-switch flag to false. Switching first clears the canYsdkLogin
 * preference, closes the float widget and drops the stored access token, then sets that flag to
 * true.
 */
package com.brivovex.sdk.union.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norteria.sdkpubliclib.utils.BasePreference;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.account.UserManager;

/**
 * 切换账号提示
 */
public class StartSwitchFragment extends BaseFragment{

    private Button btnContinuGame; //继续游戏按钮
    private Button btnStartSwitch; //切换账号按钮

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getIdentifier returns 0 when a name is not in the host package, so this layout and both
        // button ids must exist there.
        View view = inflater.inflate(getResources().getIdentifier("iyw_fragment_start_switch", "layout", activity.getPackageName()), container, false);
        btnContinuGame = (Button) view.findViewById(getResources().getIdentifier("yw_jh_start_switch_btn_continue", "id", activity.getPackageName()));
        btnStartSwitch = (Button) view.findViewById(getResources().getIdentifier("yw_jh_start_switch_btn_switch", "id", activity.getPackageName()));
        btnContinuGame.setOnClickListener(noDoubleClickListener);
        btnStartSwitch.setOnClickListener(noDoubleClickListener);
        return view;
    }

    /**
     * 点击事件
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // Both buttons share this listener, so the view id picks the branch; a click from any
            // other view does nothing.
            int id = v.getId();
            if(id == btnContinuGame.getId()) {
                ActivityContainer.setIsStartSwitch(false);
                activity.finish();
            } else if(id == btnStartSwitch.getId()) {
                BasePreference basePreference = new BasePreference(getActivity());
                basePreference.setBoolean("canYsdkLogin",false);
                UnionSDK.getInstance().onCloseFloatWidget();
                // The access token is cleared only when a user is loaded; with no user this step
                // is skipped.
                if (UserManager.getInstance().getUserInfo() != null) {
                    UserManager.getInstance().getUserInfo().setAccessToken(null);
                }
                ActivityContainer.setIsStartSwitch(true);
                activity.finish();
            }
        }
    };
}
