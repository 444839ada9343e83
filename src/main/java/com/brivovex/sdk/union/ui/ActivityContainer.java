package com.brivovex.sdk.union.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.util.FuncUtils;

import org.json.JSONObject;

/**
 * Hosts the SDK's native pages (not web pages) in one dialog-sized window: 34 quit, 35 notice,
 * 41 start-switch, and the sign-up prompt. The caller's callback is static, like
 * WebActivityContainer's, and is answered at most once.
 */
public class ActivityContainer extends Activity {
    private static final String ACTION = "ACTION";
    private static final String ACTION_PARAMS = "ACTION_PARAMS";

    /** 退出页面 */
    public static final int ACTION_QUIT = 34;
    /** 公告页面 */
    public static final int ACTION_NOTICE = 35;
    /** 注册成功后的账号密码提示页面 */
    static final int ACTION_SIGN_UP_PROMPT = 40;
    /** 启动切换账号页面 */
    public static final int ACTION_START_SWITCH = 41;

    /** 退出游戏 */
    static final int CODE_QUIT = 322;
    /** 切换账号 / 继续游戏 (the union login codes: success / cancel) */
    static final int CODE_SWITCH = 0;
    static final int CODE_CONTINUE = 2;

    private static ICallback callback;
    /** Set by StartSwitchFragment before it closes the window; false (continue) by default. */
    private static boolean isStartSwitch = false;

    private int action;

    /**
     * Opens the page for the action. The callback replaces any earlier one and the start-switch
     * result is reset to "continue".
     */
    public static void invokeAction(Activity activity, int action, Bundle bundle, ICallback callback) {
        ActivityContainer.callback = callback;
        isStartSwitch = false;
        Intent intent = new Intent();
        intent.setClass(activity, ActivityContainer.class);
        intent.putExtra(ACTION, action);
        intent.putExtra(ACTION_PARAMS, bundle);
        activity.startActivity(intent);
    }

    /**
     * The login page lives in WebActivityContainer, so its flag is kept there.
     */
    public static void setLoginUIStatus(boolean status) {
        WebActivityContainer.setLoginUIStatus(status);
    }

    public static void setIsStartSwitch(boolean isStartSwitch) {
        ActivityContainer.isStartSwitch = isStartSwitch;
    }

    /**
     * Answers the caller once; later results of the same window are dropped.
     */
    static void onResult(int code, JSONObject data) {
        ICallback current = callback;
        callback = null;
        if (current != null) {
            current.onFinished(code, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(UIManager.getLayout(this, "iyw_activity_web_container"));

        // Same window size as WebActivityContainer's pages.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        Display display = getWindowManager().getDefaultDisplay();
        if (SdkInfo.getInstance().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            layoutParams.height = (int) (display.getHeight() / 2.5);
            layoutParams.width = (int) (display.getWidth() / 1.3);
        } else {
            layoutParams.height = (int) (display.getHeight() / 1.3);
            layoutParams.width = (int) (display.getWidth() / 1.8);
        }
        window.setAttributes(layoutParams);

        action = getIntent().getIntExtra(ACTION, 0);
        Bundle params = getIntent().getBundleExtra(ACTION_PARAMS);
        Fragment fragment;
        switch (action) {
            case ACTION_QUIT:
                fragment = new QuitFragment();
                break;
            case ACTION_NOTICE:
                fragment = new BulletinFragment();
                break;
            case ACTION_SIGN_UP_PROMPT:
                fragment = new SignUpPromptFragment();
                break;
            case ACTION_START_SWITCH:
                fragment = new StartSwitchFragment();
                break;
            default:
                // Nothing to show for other actions: close without answering.
                Log.w("ActivityContainer, unknown action " + action);
                finish();
                return;
        }
        fragment.setArguments(params);
        getFragmentManager().beginTransaction()
                .replace(UIManager.getID(this, "yw_container_layout_main_frame"), fragment)
                .commit();
    }

    /**
     * Closing the start-switch page (a button or the back key) tells the caller which way the
     * player chose.
     */
    @Override
    public void finish() {
        super.finish();
        if (action == ACTION_START_SWITCH) {
            if (isStartSwitch) {
                onResult(CODE_SWITCH, FuncUtils.jsonData("切换账号"));
            } else {
                onResult(CODE_CONTINUE, FuncUtils.jsonData("继续游戏"));
            }
        }
    }
}
