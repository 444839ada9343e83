/*
 * Hosts the SDK web pages for login, user center, payment, VIP payment, customer service, gifts
 * and new games in one dialog-sized activity. Callers start it through invokeAction or
 * payVipServer, which put an action code under TYPE. onCreate sizes the window from the
 * orientation and that code, then maps the code to a fragment flag, and onFragmentChange swaps in
 * a WebLoginFragment with the matching URL. Much state is static and shared across instances: the
 * login callback, the isLoginUIShowed guard, the latest activity and the last fragment of each
 * kind, which onBackPressed checks to choose the cancel handling. Lifecycle events and activity
 * results are forwarded to ThirdPartySDKImpl.
 */
package com.brivovex.sdk.union.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.ui.floatwidget.ScreenUtils;
import com.brivovex.sdk.union.ui.iapi.IBackPress;
import com.brivovex.sdk.union.ui.iapi.IFragmentChange;
import com.brivovex.sdk.union.ui.iapi.IShowFloatWidget;
import com.brivovex.sdk.union.ui.iapi.IimageChosser;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.ui.webview.AndroidBug5497Workaround;
import com.brivovex.sdk.union.util.FuncUtils;
import com.brivovex.sdk.union.util.IntenetUtil;

public class WebActivityContainer extends Activity implements IFragmentChange,IBackPress,IShowFloatWidget,IimageChosser{
    private static final String ACTION_PARAMS = "ACTION_PARAMS";
    private static final String DIY_URL = "DIY_URL";

    /*登陆的回调*/
    private static ICallback loginCallback;
    /*支付的回调*/
    private static ICallback payICallback;
    private static boolean isFirstTimeShowed = true;
    /**
     * Window size in pixels, computed in onCreate and handed to every fragment through setHAndW.
     */
    private int height,width;

    /**
     * Static, and replaced on every onFragmentChange call, so they refer to the latest transaction
     * only.
     */
    private static FragmentManager fragmentManager;
    private static FragmentTransaction fragmentTransaction;

    /**
     * The last fragment created for each page kind. onBackPressed tests them in a fixed order to
     * decide how back is handled, and because they are static they outlive the activity instance
     * that created them.
     */
    private static WebLoginFragment loginFragment;
    private static WebLoginFragment useCenFragment;
    private static WebLoginFragment cusCenFragment;
    private static ForgetPwdFragment forgetFragment;
    private static WebLoginFragment newGameFragment;
    private static WebLoginFragment payFragment;
    private static WebLoginFragment giftFragment;
    private static AutoLoginFragment autoLoginFragment;
    private static BindPhoneFragment bindPhoneFragment;
    private static QuitFragment quitFragment;
    private static BulletinFragment bulletinFragment;
    private static SignUpPromptFragment screenShotsFragment;
    /**
     * Pending WebView file-chooser callbacks, set through IimageChosser; onActivityResult answers
     * only one of the two, preferring the array form.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Both point at the most recent instance that got past the null-extras check in onCreate.
     */
    private static IimageChosser iimageChosser;
    private static Activity mActivity;

    /**
     * Guards invokeAction against opening a second login screen. onCreate sets it for action 33,
     * and it is reset on back, onBackPress and onDestroy.
     */
    private static boolean isLoginUIShowed = false;
    private static StartSwitchFragment startSwitchFragment;

    /**
     * 支付回调
     */
    public static void setPayCallback(ICallback payCallback) {
        WebActivityContainer.payICallback = payCallback;
    }

    public static IimageChosser getIimageChosser() {
        return iimageChosser;
    }

    /**
     * Lets code that has no reference to the activity close the latest instance; it does nothing
     * before any onCreate has stored one.
     */
    public static void finshActivity() {
        if(mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * Action 33 is dropped while a login screen is showing; otherwise its callback is kept for the
     * login fragment. Action 37 stores the pay callback, and any other code launches with no
     * callback saved. The bundle travels under ACTION_PARAMS.
     */
    public static void invokeAction(Activity activity,int action, Bundle bundle, ICallback callback) {
        switch (action) {
            case 33: //登录
                if(isLoginUIShowed) {
                    return;
                } else {
                    loginCallback = callback;
                }
                break;
            case 37: //支付
                payICallback = callback;
                break;
        }

        Intent intent = new Intent();
        intent.setClass(activity, WebActivityContainer.class);
        intent.putExtra("TYPE", action);
        intent.putExtra(ACTION_PARAMS, bundle);
        activity.startActivity(intent);
    }


    /**
     * 支付VIP页面
     */
    public static void payVipServer(Context activity,String payUrl) {
        // Launches action 72, which onCreate maps to fragment flag 37; that case reads the URL
        // back from DIY_URL.
        Intent intent = new Intent();
        intent.setClass(activity, WebActivityContainer.class);
        intent.putExtra("TYPE", 72);
        intent.putExtra(DIY_URL, payUrl);
        activity.startActivity(intent);
    }

    public static ICallback getLoginCallback() {
        return loginCallback;
    }

    public static boolean isLoginUIShowed() {
        return isLoginUIShowed;
    }

    public static void setLoginUIStatus(boolean status) {
        isLoginUIShowed = status;
    }

    /**
     * Action code from the launching intent, also copied into each fragment's extras under the key
     * type.
     */
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // requestFeature must run before setContentView, or the framework throws, so these calls
        // must stay in this order.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        Log.d("WebActivityContainer"+" >> :", "WebActivityContainer layoutResID is " + getResources().getIdentifier("iyw_activity_web_container", "layout", getPackageName()));
        setContentView(getResources().getIdentifier("iyw_activity_web_container", "layout", getPackageName()));
        // The orientation is forced only below Android O; on O and later this call is skipped.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(SdkInfo.getInstance().getOrientation());
        }

        AndroidBug5497Workaround.assistActivity(this);
        Intent intent = getIntent();
        Bundle params = intent.getExtras();
        // Without extras the activity stays empty: type, mActivity and iimageChosser are not set,
        // and the third-party onCreate and handleIntent calls are skipped.
        if (params == null) {
            return;
        }
        // A missing TYPE falls back to 48, which matches no case in the switch below, so no
        // fragment is shown.
        type = params.getInt("TYPE", 48);
        mActivity = this;
        iimageChosser = this;
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        // Type 70 fills the display; other types use a fraction of it. Portrait 1080x1920 gives
        // height 1920/2.5 = 768 and width 1080/1.3 = 830 after truncation. Landscape 1920x1080
        // gives height 1080/1.3 = 830 and width 1920/1.8 = 1066.
        if (SdkInfo.getInstance().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            // 类型70为全屏显示
            if(type==70) {
                layoutParams.height = h;
                height=h;
                layoutParams.width = w;
                width=w;
            }else{
                layoutParams.height =  height = (int) (h / 2.5);
                layoutParams.width  = width =(int) (w / 1.3);
            }
        } else {
            if(type==70) {
                layoutParams.height = h;
                height=h;
                layoutParams.width = w;
                width=w;
            }else{
                layoutParams.height =  height = (int) (h / 1.3);
                layoutParams.width  = width =(int) (w / 1.8);
            }
        }
        window.setAttributes(layoutParams);
        // Action codes and fragment flags are separate number spaces. Action 33 (login) opens flag
        // 16, while flag 33 is customer service, reached from action 70.
        switch (type) {
            case 33: //登录
                if (isFirstTimeShowed) {
                    isFirstTimeShowed = false;
                }
                // The account data stored from the last login becomes the login fragment's extras.
                onFragmentChange(16, getLoginExtra());
                // Set here so that a later invokeAction(33) returns early until back, onBackPress
                // or onDestroy clears it.
                isLoginUIShowed = true;
                break;
            case 65: //启动用户中心
                onFragmentChange(32,null);
                break;
            case 37: //支付
                onFragmentChange(34,null);
                break;
            case 72: //VIP支付
                onFragmentChange(37,null);
                break;
            case 70: //客服中心
                onFragmentChange(33,null);
                break;
            case 69: //礼包
                onFragmentChange(35,null);
                break;
            case 71: //新游
                onFragmentChange(36,null);
                break;
            default:
                break;
        }
        // Runs for every type that got past the extras check, after the fragment transaction has
        // been requested.
        ThirdPartySDKImpl.getInstance().onCreate(this);
        ThirdPartySDKImpl.getInstance().handleIntent(this.getIntent());
    }
    //基础日志模块
    private void sdkbeginInfoUpload() {
        // Collects the app key, channel, device identifiers, IP, network type, operator, real
        // resolution, system model and version, the current time, the last account from
        // NorteriaConfig and the device id into local strings.
        SharedPreferences sharedPreferences = getSharedPreferences("NorteriaConfig", MODE_PRIVATE);

        //YW_SDK
        String YW_SDK = SdkInfo.getInstance().getAppKey();

        //YW_CHANNEL_ID 渠道号
        String YW_CHANNEL_ID = SDKManager.getInstance().getChannelId();

        //YW_IMIE 设备 imei
        String YW_IMIE = AndroidOSInfo.getIMEI(this);

        //YW_IP设备的 ip地址
        String YW_IP = IntenetUtil.getLocalIpAddress();

        //YW_IS_PAD
        String YW_IS_PAD = String.valueOf(AndroidOSInfo.isPad(this));

        //YW_MAC
        String YW_MAC = SDKManager.getInstance().getMACAddress();

        //YW_NETWORK 设备联网方式
        String YW_MACNETWORK = IntenetUtil.getNetwork(this);

        //YW_OPERATOR 设备运营商
        String YW_OPERATOR = AndroidOSInfo.getOperator(this);

        //YW_RESO_REALHEIGHT
        //YW_RESO_REALWIDTH
        Point size=ScreenUtils.getRealResolution(this);
        // Resolution is written as width*height, for example 1080*1920.
        String YW_SOLUTION = size.x+"*"+size.y;

        //YW_SOURCE
        String YW_SOURCE = getPackageName();

        //YW_SYSTEM
        String YW_SYSTEM = AndroidOSInfo.getSystemModel();

        //YW_SYSTEM_VERSION
        String YW_SYSTEM_VERSION  = AndroidOSInfo.getAndroidVersion();

        //YW_TIME
        String YW_TIME = System.currentTimeMillis() + "";

        //YW_USER_ACCOUNT
        String YW_USER_ACCOUNT = sharedPreferences.getString("last_user","");
        //YW_USER_ID
        String YW_USER_ID = SDKManager.getInstance().getDeviceId();

        //YW_V
        String YW_V = AndroidOSInfo.getAndroidId(this);
    }

    /**
     * 获取上次登录信息
     */
    private Bundle getLoginExtra() {
        // May be null; onFragmentChange then starts from an empty Bundle before adding PARAM_URL
        // and type.
        return UserManager.getInstance().getStoredUSerInfo(this);
    }

    @Override
    public void onFragmentChange(int fragmentFlag, Bundle extra) {
        // Each call takes a fresh transaction. Every case replaces the main frame and adds the
        // change to the back stack, and a flag with no case still leaves an empty transaction
        // uncommitted.
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        switch (fragmentFlag) {
            case 16: //登录
                Log.d("WebActivityContainer" + " ：", "change to LoginFragment");
                loginFragment = new WebLoginFragment();
                loginFragment.setHAndW(height, width);
                // Only the login fragment receives a callback; the other pages are created without
                // one.
                loginFragment.setCallback(loginCallback);
                if (extra == null) {
                    extra = new Bundle();
                }
                // Caller extras are changed in place, and PARAM_URL and type overwrite any
                // existing keys of the same names.
                extra.putString("PARAM_URL", COMMON_URL.URL_LOGIN);
                extra.putInt("type",type);
                loginFragment.setExtra(extra);
                fragmentTransaction.replace(UIManager.getID(this, "yw_container_layout_main_frame"), loginFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case 32: //用户中心
                useCenFragment = new WebLoginFragment();
                useCenFragment.setHAndW(height, width);
                if (extra == null) {
                    extra = new Bundle();
                }
                extra.putString("PARAM_URL", COMMON_URL.getUserCenter());
                extra.putInt("type",type);
                useCenFragment.setExtra(extra);
                fragmentTransaction.replace(UIManager.getID(this, "yw_container_layout_main_frame"), useCenFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case 34: //支付
                payFragment = new WebLoginFragment();
                payFragment.setHAndW(height, width);
                if (extra == null) {
                    extra = new Bundle();
                }
                extra.putString("PARAM_URL", COMMON_URL.URL_PAY);
                extra.putInt("type",type);
                payFragment.setExtra(extra);
                fragmentTransaction.replace(UIManager.getID(this, "yw_container_layout_main_frame"), payFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 35: //礼包
                giftFragment = new WebLoginFragment();
                giftFragment.setHAndW(height, width);
                if (extra == null) {
                    extra = new Bundle();
                }
                extra.putString("PARAM_URL", COMMON_URL.URL_GIFT);
                extra.putInt("type",type);
                giftFragment.setExtra(extra);
                fragmentTransaction.replace(UIManager.getID(this, "yw_container_layout_main_frame"), giftFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 36: //新游
                newGameFragment = new WebLoginFragment();
                newGameFragment.setHAndW(height, width);
                if (extra == null) {
                    extra = new Bundle();
                }
                extra.putString("PARAM_URL", COMMON_URL.URL_NEWGAME);
                extra.putInt("type",type);
                newGameFragment.setExtra(extra);
                fragmentTransaction.replace(UIManager.getID(this, "yw_container_layout_main_frame"), newGameFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case 33: //客服中心
                cusCenFragment = new WebLoginFragment();
                cusCenFragment.setHAndW(height, width);
                if (extra == null) {
                    extra = new Bundle();
                }
                extra.putString("PARAM_URL", COMMON_URL.URL_CUSTOMER);
                extra.putInt("type",type);
                cusCenFragment.setExtra(extra);
                fragmentTransaction.replace(UIManager.getID(this, "yw_container_layout_main_frame"), cusCenFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 37: //VIP支付
                // VIP payment reuses the newGameFragment field, so onBackPressed treats this page
                // like the new-game page and finishes without sending the pay-cancel result.
                newGameFragment = new WebLoginFragment();
                newGameFragment.setHAndW(height, width);
                if (extra == null) {
                    extra = new Bundle();
                }
                // getStringExtra returns null when DIY_URL is absent, which happens unless the
                // activity was started through payVipServer.
                extra.putString("PARAM_URL", getIntent().getStringExtra(DIY_URL));
                extra.putInt("type",type);
                newGameFragment.setExtra(extra);
                fragmentTransaction.replace(UIManager.getID(this, "yw_container_layout_main_frame"), newGameFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
        }
    }


    // 窗口以外的触摸事件直接消费
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch counts as inside only when both coordinates lie strictly between 0 and the decor
        // size. A touch at x = 0 or at x equal to the width is consumed and never reaches super.
        final View decorView = getWindow().getDecorView();
        int w = decorView.getWidth();
        int h = decorView.getHeight();

        int x = (int) event.getX();
        int y = (int) event.getY();

        if (x > 0 && y > 0 && x < w && y < h) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }

    }

    @Override
    public void onBackPressed() {
        Log.e("WebActivityContainer onBackPressed.......................");
        // Cleared first, so a new login can be requested whichever branch below runs.
        isLoginUIShowed = false;
        Log.e("loginFragment != null && loginFragment.isVisible() = "+(loginFragment != null && loginFragment.isVisible()));
        Log.e("quitFragment != null && quitFragment.isVisible() = "+(quitFragment != null && quitFragment.isVisible()));
        Log.e("bindPhoneFragment != null && bindPhoneFragment.isVisible() = "+(bindPhoneFragment != null && bindPhoneFragment.isVisible()));

        // Branches are tried in this order, and the first fragment that is visible (or added, for
        // payment) decides. The static fields may still hold fragments from an earlier instance.
        if(loginFragment != null && loginFragment.isVisible()) {
            Log.e("loginCallback != null = "+(loginCallback != null && loginFragment.isVisible()));
            finish();
            // finish is called before the callback. Result code 2 with null data reports the
            // cancelled login only while the login fragment still reports visible.
            if (loginCallback != null && loginFragment.isVisible()) {
                Toast.makeText(this,"登录取消",Toast.LENGTH_SHORT).show();
                loginCallback.onFinished(2, null);
            }
        } else if (null != useCenFragment && useCenFragment.isVisible()) {
            finish();
        } else if (null != cusCenFragment && cusCenFragment.isVisible()) {
            finish();
        } else if (null != giftFragment && giftFragment.isVisible()) {
            finish();
        } else if (null != newGameFragment && newGameFragment.isVisible()) {
            finish();
        } else if (null != payFragment && payFragment.isAdded()) {
            if(PayManager.getInstance().getPayCallback() != null) {
                PayManager.getInstance().getPayCallback().onFinished(34,FuncUtils.jsonData("取消支付"));
            }
            finish();
        } else {
            // No known page matched, so the default back handling runs.
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPress() {
        isLoginUIShowed = false;
        onBackPressed();
    }

    @Override
    public void onShowFloatWidget() {
        UnionSDK.getInstance().onShowFloatWidget(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset so the next invokeAction(33) is not blocked by a login screen that no longer
        // exists.
        isLoginUIShowed = false;
        ThirdPartySDKImpl.getInstance().onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded through static WebLoginFragment methods, not to a
        // particular fragment instance.
        WebLoginFragment.onGamePause();
        ThirdPartySDKImpl.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebLoginFragment.onGameResume();
        ThirdPartySDKImpl.getInstance().onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ThirdPartySDKImpl.getInstance().handleIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ThirdPartySDKImpl.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ThirdPartySDKImpl.getInstance().onRestart(this);
    }

    @Override
    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    @Override
    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    @Override
    public ValueCallback<Uri[]> getUploadMessageAboveL() {
        return uploadMessageAboveL;
    }

    @Override
    public void setUploadMessageAboveL(ValueCallback<Uri[]> uploadMessageAboveL) {
        this.uploadMessageAboveL = uploadMessageAboveL;
    }
    /**
     * Handles the array form for request 10000. A clip list yields one Uri per item, but a
     * non-null data string then replaces it with a single Uri. A cancelled result or one with no
     * data sends null, and the callback is cleared after use so it is answered only once.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if ( requestCode != 10000 )
            return;
        if ( null == uploadMessageAboveL )
            return;
        Uri [] results = null ;
        if ( resultCode == RESULT_OK && data != null ) {
            String dataString = data.getDataString();
            ClipData clipData = null ;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                clipData = data.getClipData();
            }
            if ( clipData != null ) {
                results = new Uri[ clipData.getItemCount() ];
                for ( int i = 0 ; i < clipData.getItemCount() ; i++) {
                    ClipData.Item item = clipData.getItemAt( i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null )
                results = new Uri[] { Uri. parse(dataString) };
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null ;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result reaches the third-party SDK before the upload checks, whatever its request
        // code.
        ThirdPartySDKImpl.getInstance().onActivityResult(requestCode, resultCode, data);

        if (requestCode != 10000) {
            return;
        }
        if ( null == uploadMessage && null == uploadMessageAboveL ) {
            return ;
        }
        // Null when the picker was cancelled or returned no intent; only the single-Uri callback
        // uses this value.
        Uri result = data == null || resultCode != WebActivityContainer. RESULT_OK ? null : data.getData();
        // The array callback takes priority; when it is set, uploadMessage is left pending and
        // untouched.
        if (uploadMessageAboveL != null ) {
            onActivityResultAboveL( requestCode, resultCode, data);
        } else if (uploadMessage != null ) {
            uploadMessage.onReceiveValue(result );
            uploadMessage = null;
        }
    }
}
