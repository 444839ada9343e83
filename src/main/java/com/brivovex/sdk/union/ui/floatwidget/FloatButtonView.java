/*
 * Builds the horizontal strip of shortcut buttons shown by the floating button, and keeps click
 * and VIP flags in a private SharedPreferences file. Constructing it with a Context runs show(),
 * which makes init() build the strip and attach the click handlers, then calls
 * FloatWindowSmallView.hideFloatButton(true). The strip, the context and the location array live
 * in static fields. The static helpers updateUI, getViewWidth, isHasRedIcon and getViewX therefore
 * act on the most recently constructed instance and need the one-argument constructor to have run
 * first. Red dots on the activity and customer-service buttons come from the stored flags and
 * disappear once the button is clicked.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.ui.NoDoubleClickListener;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.ui.webview.WebViewActivityManager;
import com.brivovex.sdk.union.util.DLOG;

import org.json.JSONObject;

public class FloatButtonView extends LinearLayout {

    /**
     * Index-aligned with text_item and image_item. A false entry skips creating that button and
     * leaves its btn_view slot null; here index 1 is skipped.
     */
    private final Boolean[] isShow = {true, false, true, true, true};
    /**
     * The index of each label also fixes its button id (index + 1), which the click handler
     * switches on.
     */
    private final String[] text_item = {"个人", "礼包", "活动", "客服", "新游"};
    private int[] image_item;
    private static LinearLayout.LayoutParams params_view;
    private static LinearLayout view;
    private RedLinearLayout[] btn_view;
    private ImageView[] iv;
    private TextView[] tv;
    private static Context mContext;
    /**
     * Filled only by getViewX, which writes the popup x and y into it.
     */
    private static int[] location;
    private static int width;
    private static boolean isFloatWidgetEnable; //是否启用
    private static int float_widget_width;
    public static final String SP_NAME = "FLOAT_BUTTON_SP_NAME";
    private static String SPKey_Customer_Service_isVIP = "SPKey_Customer_Service_isVIP";
    private static String SPKey_Customer_Service_isVIP_Click = "SPKey_Customer_Service_isVIP_Click";
    private static String SPKey_Action_Click ="SPKey_action_Click";

    private static SharedPreferences getSP(Context context){
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 设置VIP
     */
    public static void setIsVIP(Context context, boolean is){
        SharedPreferences.Editor editor = getSP(context).edit();
        editor.putBoolean(SPKey_Customer_Service_isVIP, is);
        editor.apply();
    }

    /**
     * 查看是否VIP
     */
    public static boolean isVIP(Context context){
        // Returns false when the key was never written, so a fresh install counts as not VIP.
        return getSP(context).getBoolean(SPKey_Customer_Service_isVIP, false);
    }

    /**
     * 设置客服是否被点击
     */
    public static void setIsCSClick(Context context, boolean is){
        SharedPreferences.Editor editor = getSP(context).edit();
        editor.putBoolean(SPKey_Customer_Service_isVIP_Click, is);
        editor.apply();
    }

    /**
     * 查看客服是否被点击
     */
    public static boolean isCSClick(Context context){
        return getSP(context).getBoolean(SPKey_Customer_Service_isVIP_Click, false);
    }

    /**
     * 设置活动是否被点击
     */
    public static void setIsActionClick(Context context, boolean is){
        SharedPreferences.Editor editor = getSP(context).edit();
        editor.putBoolean(SPKey_Action_Click, is);
        editor.apply();
    }

    /**
     * 查看活动是否被点击
     */
    public static boolean isActionClick(Context context){
        // Also defaults to false, so on a fresh install the activity button shows its red dot
        // until it is first clicked.
        return getSP(context).getBoolean(SPKey_Action_Click, false);
    }

    public static void setFloat_widget_width(int float_widget_width){
        FloatButtonView.float_widget_width = float_widget_width;
    }

    public FloatButtonView(Context context) {
        super(context);
        mContext = context;
        // getViewX writes into this array, so it must be allocated before any call to getViewX.
        location = new int[2]; //获取 x y 坐标的数组
        show();
    }

    /**
     * The attribute-set constructor neither builds the strip nor sets the static context.
     */
    public FloatButtonView(Context context, AttributeSet set) {
        super(context, set);
    }

    /**
     * Rounds to the nearest pixel. At density 1.5, 45dp gives 67.5 + 0.5 = 68, and at density 2.0
     * it gives 90.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getViewWidth() {
        // Returns the width from the UNSPECIFIED measure pass at the end of init, so it is
        // meaningful only after init has run.
        return view.getMeasuredWidth();
    }

    /**
     *
     * @return 返回功能栏是否启用
     */
    public static boolean getIsFloatWidgetEnable(){
        return isFloatWidgetEnable;
    }

    /**
     * 获取 x 轴的位置
     * @param popX x 轴的悬浮窗位置
     * @param popY y 轴的悬浮窗位置
     */
    public static void getViewX(final int orientation, final int popX, final int popY) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. Posting defers the update to a later message. Only the x value and the
        // orientation reach updateParams.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                location[0] = popX;
                location[1] = popY;
                DLOG.d("位置测试", "测量的功能栏位置 location : x:" + location[0]  + " y:" + location[1] + " orientation:" + orientation);
                FloatWindowSmallView.getInstance().updateParams(location[0], orientation);
            }
        });
    }

    /**
     * 更新功能栏背景和位置
     */
    public static void updateUI(int type) {
        // init applies type 1, with 45dp padding on the left and 20dp on the right. Any other
        // value swaps in the second background and mirrors the padding. width holds getWidth,
        // which stays 0 until the strip has been laid out.
        if (type == 1) {
            Drawable bg = mContext.getResources().getDrawable(UIManager.getDrawable(mContext, "yw_floatwindow_bg01"));
            view.setBackgroundDrawable(bg);
            view.setPadding(dip2px(mContext, 45), dip2px(mContext, 2), dip2px(mContext, 20), dip2px(mContext, 2));
        } else {
            Drawable bg = mContext.getResources().getDrawable(UIManager.getDrawable(mContext, "yw_floatwindow_bg02"));
            view.setBackgroundDrawable(bg);
            view.setPadding(dip2px(mContext, 20), dip2px(mContext, 2), dip2px(mContext, 45), dip2px(mContext, 2));
        }
        width = view.getWidth();
    }

    /**
     * 是否有需要显示的红点
     */
    public static boolean isHasRedIcon() {
        // The customer-service dot counts only for a VIP who has not clicked it, while the
        // activity dot counts until it is clicked. With empty preferences VIP is false, so csIsRed
        // is false, but the activity click flag is false too, so the result is true.
        boolean csIsRed = (isCSClick(mContext) || !isVIP(mContext)) ? false : true;
        return csIsRed || !isActionClick(mContext);
    }

    /**
     * 加载UI以及逻辑处理
     */
    public void init() {
        // The drawable order must match text_item, because the loop picks image_item[i] by the
        // same index.
        image_item = new int[]{UIManager.getDrawable(mContext, "yw_float_item_account"), UIManager.getDrawable(mContext, "yw_float_item_gift"), UIManager.getDrawable(mContext, "yw_float_item_activity"), UIManager.getDrawable(mContext, "yw_float_item_customer_service"), UIManager.getDrawable(mContext, "yw_float_item_home")} ;
        view = new LinearLayout(mContext);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER);
        Drawable bg = mContext.getResources().getDrawable(UIManager.getDrawable(mContext, "yw_floatwindow_bg01"));

        view.setBackgroundDrawable(bg);
        //设置外层 width, height
        params_view = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(mContext, 45));
        view.setLayoutParams(params_view);
        // The arrays are sized for all five entries, and hidden entries stay null; btn_OnClick
        // relies on that null to skip them.
        btn_view = new RedLinearLayout[text_item.length];
        iv = new ImageView[text_item.length];
        tv = new TextView[text_item.length];
        for (int i = 0; i < text_item.length; i++) {
            if (isShow[i]) {
                btn_view[i] = new RedLinearLayout(mContext);
                switch (i) {
                    // These cases are array indexes, not ids. Index 2 takes its dot from the
                    // activity flag and index 3 from the VIP and click flags. Every other button
                    // never shows a dot.
                    case 2: //活动
                        btn_view[i].setHideRedPoint(isActionClick(mContext));
                        break;
                    case 3: //客服
                        boolean isHide = (isCSClick(mContext) || !isVIP(mContext));
                        btn_view[i].setHideRedPoint(isHide);
                        break;
                    default: //其余情况不显示
                        btn_view[i].setHideRedPoint(true);
                }
                // Buttons get ids 1–5, icons 11–15 and labels 21–25, so the ids never collide. The
                // click switch compares button ids, so index 2 arrives there as case 3.
                btn_view[i].setId(i + 1);
                iv[i] = new ImageView(mContext);
                iv[i].setId(i + 11);
                tv[i] = new TextView(mContext);
                tv[i].setId(i + 21);
                //设置子单元的 size
                LayoutParams btn_params = new LayoutParams(dip2px(mContext, 45), dip2px(mContext, 45));
                btn_view[i].setLayoutParams(btn_params);
                btn_view[i].setGravity(Gravity.CENTER);
                btn_view[i].setOrientation(LinearLayout.VERTICAL);
                btn_view[i].setBackgroundResource(UIManager.getDrawable(mContext, "yw_button_click"));
                LayoutParams iv_params = new LayoutParams(dip2px(mContext, 18), dip2px(mContext, 18));

                Drawable d = mContext.getResources().getDrawable(image_item[i]);
                iv[i].setImageDrawable(d);
                iv[i].setScaleType(ImageView.ScaleType.FIT_XY);
                iv[i].setLayoutParams(iv_params);
                LayoutParams tv_params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dip2px(mContext, 15));
                tv[i].setText(text_item[i]);
                tv[i].setTextColor(Color.WHITE);
                tv[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
                tv[i].setGravity(Gravity.CENTER);
                tv[i].setLayoutParams(tv_params);
                btn_view[i].addView(iv[i]);
                btn_view[i].addView(tv[i]);
                view.addView(btn_view[i]);
            }
        }
        // Sets the type-1 background and padding before the measure pass below, so the measured
        // width includes that padding.
        updateUI(1);

        this.addView(view);
        //上面方法需要一次测量 view 去获取 width 对象，不然此时为 0
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);

        //设置 OnClick 事件
        btn_OnClick();
    }

    /**
     * 设置 返回监听
     */
    public void btn_OnClick() {
        for (int i = 0; i < text_item.length; i++) {
            if (btn_view[i] != null) {
                final int number = i;
                btn_view[i].setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        //先设置红点消失
                        btn_view[number].setHideRedPoint(true);
                        //对客服和活动的点击状态做处理
                        switch (number) {
                            case 2: //活动
                                setIsActionClick(v.getContext(), true);
                                break;
                            case 3: //客服
                                setIsCSClick(v.getContext(), true);
                                break;
                        }
                        //btn_index开始 从 1 开始
                        switch (btn_view[number].getId()) {
                            case 1: { //个人中心
                                Log.i(text_item[number]);
                                // In debug builds a chooser opens. Item 0 starts the web view
                                // through the application context with a callback that does
                                // nothing. Item 1 needs user info before it calls
                                // WebActivityContainer. Outside debug, SDK type 0 takes the web
                                // view path and every other type takes the user-info path.
                                if (SdkInfo.getDebug()) {
                                    new AlertDialog.Builder(mContext)
                                            .setItems(new String[]{"Web版", "Activity版"}, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (which == 0) {
                                                        WebViewActivityManager.getInstance().startWebViewActivity(mContext.getApplicationContext(), 65, null, new ICallback() {
                                                            @Override
                                                            public void onFinished(int code, JSONObject data) {

                                                            }
                                                        });
                                                    } else if (UserManager.getInstance().getUserInfo() == null) {
                                                        Toast.makeText(mContext, "无法获取用户信息，请重新登录", Toast.LENGTH_SHORT).show();
                                                        return;
                                                    } else {
                                                        // The cast requires the Context given to the
                                                        // constructor to be an Activity; the same holds for
                                                        // every invokeAction call below.
                                                        WebActivityContainer.invokeAction((Activity) mContext, 65, null, null);
                                                    }
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                } else if (SdkInfo.getSDKType() == 0) {
                                    WebViewActivityManager.getInstance().startWebViewActivity(mContext.getApplicationContext(), 65, null, new ICallback() {
                                        @Override
                                        public void onFinished(int code, JSONObject data) {

                                        }
                                    });
                                } else {
                                    if (UserManager.getInstance().getUserInfo() == null) {
                                        Toast.makeText(mContext, "无法获取用户信息，请重新登录", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    WebActivityContainer.invokeAction((Activity) mContext, 65, null,  null);
                                }

                            }
                            break;
                            case 2: {//礼包
                                // The gift case only toasts its label and opens nothing.
                                Toast.makeText(getContext(), text_item[number], Toast.LENGTH_SHORT).show();
                            }
                            break;
                            case 3: { //活动
                                WebActivityContainer.invokeAction((Activity) mContext, 69, null, null);
                            }
                            break;
                            case 4: {//客服
                                WebActivityContainer.invokeAction((Activity) mContext, 70, null, null);
                            }
                            break;
                            case 5: {//新游
                                WebActivityContainer.invokeAction((Activity) mContext, 71, null, null);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The strip is fully built and wired before FloatWindowSmallView.hideFloatButton(true) is
     * called.
     */
    public void show() {
        init();
        FloatWindowSmallView.hideFloatButton(true);
    }


}
