/*
 * Shows a draggable floating button in an overlay window above the host activity, and a tap
 * expands it into a panel of entries that open web pages. getInstance stores the activity and
 * fetches the WindowManager. createFloatView inflates the layout, adds it as an overlay and wires
 * up touch and click handling. The onResume, onStop and onDestroy hooks then show, hide and remove
 * the window. One static instance and static view, activity and URL fields are shared by every
 * caller, so getInstance must run before any other method, and createFloatView must run before
 * show or hide have anything to act on. Dragging moves the window through wmParams, releasing
 * snaps it to the nearer screen edge, and opening the panel resizes that same window.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.ui.NoDoubleClickListener;
import com.brivovex.sdk.union.ui.webview.WebViewActivityManager;

import org.json.JSONObject;

public class FloatDialogService {

    private static final String TAG = "FloatDialogService";

    /**
     * 用于控制在屏幕上添加或移除悬浮窗
     */
    private static WindowManager mWindowManager;
    private static RelativeLayout mFloatLayout;
    /**
     * Layout of the overlay window. With gravity START|TOP, x and y are its offset from the
     * top-left of the screen, and width and height switch between the button alone and the button
     * plus the panel.
     */
    private WindowManager.LayoutParams wmParams;
    private ImageButton mFloatView;
    private static LinearLayout detailView;
    /**
     * True while the panel is expanded. The touch listener ignores drags while it is set, and the
     * click listener reads it to decide whether to open or collapse.
     */
    private static boolean isDetailShowed = false;
    /**
     * Replaced on every getInstance call. Used for resource lookups, the failure toast and the
     * context handed to the web view manager.
     */
    private static Activity mActivity;
    // 该Handler用于自动隐藏浮标
    private static Handler autoHideFloatHandler = new Handler();

    private LinearLayout layoutAccount;
    private LinearLayout layoutWebsite;
    private LinearLayout layoutGift;
    private LinearLayout layoutActivity;
    private LinearLayout layoutNewGame;

    /**
     * Set in createFloatView and again in onResume. The release handler compares the button's
     * position against half of this width to choose an edge.
     */
    private int screenWidth;
    private int screenHeight;

    /*小浮标坐标(x,y)*/
    private float x;
    /**
     * Finger position in raw screen pixels, with y measured from below the status bar.
     */
    private float y;
    /*触屏时位置坐标(mTouchX,mTouchY)*/
    private float mTouchX;
    /**
     * Where the finger landed inside the button at ACTION_DOWN. Subtracting it keeps the grabbed
     * point under the finger instead of jumping the button's corner there.
     */
    private float mTouchY;

    /*起始坐标*/
    private float mStartX;
    /**
     * Finger position at ACTION_DOWN, compared on release to tell a tap from a drag.
     */
    private float mStartY;

    private static String userCenterUrl = "";
    private static String activityUrl = "";
    private static String giftUrl = "";
    private static String homePageUrl = "";

    /**
     * Created eagerly, so every getInstance call returns this same object.
     */
    private static FloatDialogService instance = new FloatDialogService();


    /**
     * Stores the given activity on every call, but fetches the WindowManager only once, from the
     * Application context, so the same manager serves later activities.
     */
    public static FloatDialogService getInstance(Activity activity) {
        mActivity = activity;
        // 获取WindowManager
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        }
        return instance;
    }

    /**
     * Rereads the screen size before showing so edge snapping uses the current dimensions. Needs
     * getInstance to have run first, since mWindowManager is used directly.
     */
    public void onResume() {
        // 获取屏幕宽高
        screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        screenHeight = mWindowManager.getDefaultDisplay().getHeight();
        showFloatView();
    }

    /**
     * Only hides the window; it stays added to the window manager until onDestroy removes it.
     */
    public void onStop() {
        hideFloatView();
    }

    public void onDestroy() {
        destroyFloatView();
    }

    /**
     * 创建悬浮球
     */
    public void createFloatView() {
        // Each call builds fresh params and adds a new overlay window. updateViewPosition,
        // showDetailView and hideDetailView later modify this same wmParams object.
        wmParams = new WindowManager.LayoutParams();
        // 设置window type
        Log.i("mWindowManager--->" + mWindowManager);
        // Android 8.0 (API 26) and later require TYPE_APPLICATION_OVERLAY for app overlay windows;
        // older releases use TYPE_PHONE.
        wmParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_PHONE;
        wmParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
        // 设置Window flag
        wmParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;

        // 调整悬浮窗显示的停靠位置
        Display display = mWindowManager.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // 起始浮动按钮位于屏幕左侧中部
        wmParams.gravity = Gravity.START | Gravity.TOP;
        wmParams.x = 0;
        // Example: on a screen 1920 pixels tall, the button starts at x = 0 on the left edge with
        // its top at y = 960.
        wmParams.y = screenHeight / 2;

        Log.i("screenWidth: " + screenWidth + ", screenHeight: " + screenHeight);

        // 获取浮动窗口视图所在布局
        mFloatLayout = (RelativeLayout) LayoutInflater.from(mActivity.getApplication()).inflate(mActivity.getResources()
                        .getIdentifier("jh_float_widget", "layout", mActivity.getPackageName()),
                null);
        mFloatLayout.setVisibility(View.VISIBLE);

        // 设置悬浮窗口长宽数据
        wmParams.width = LayoutParams.WRAP_CONTENT;
        wmParams.height = LayoutParams.WRAP_CONTENT;
        // 添加mFloatLayout
        // Without the overlay permission the window is refused and the layout stays off screen.
        try {
            mWindowManager.addView(mFloatLayout, wmParams);
        } catch (Exception e) {
            Toast.makeText(mActivity, "悬浮窗打开失败，请在设置或手机管家中打开游戏的悬浮窗权限", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        // Views are looked up by resource name in the host package, so the layout and these ids
        // must exist under exactly these names.
        mFloatView = mFloatLayout.findViewById(mActivity.getResources()
                .getIdentifier("jh_widget_image_btn_float", "id", mActivity.getPackageName()));

        detailView = mFloatLayout.findViewById(mActivity.getResources()
                .getIdentifier("jh_widget_content_layout", "id", mActivity.getPackageName()));

        layoutAccount = (LinearLayout) detailView.findViewById(mActivity.getResources()
                .getIdentifier("yw_jh_widget_content_layout_account", "id", mActivity.getPackageName()));
        layoutGift = (LinearLayout) detailView.findViewById(mActivity.getResources()
                .getIdentifier("yw_jh_widget_content_layout_gift", "id", mActivity.getPackageName()));
        layoutActivity = (LinearLayout) detailView.findViewById(mActivity.getResources()
                .getIdentifier("yw_jh_widget_content_layout_activity", "id", mActivity.getPackageName()));
        layoutWebsite = (LinearLayout) detailView.findViewById(mActivity.getResources()
                .getIdentifier("yw_jh_widget_content_layout_website", "id", mActivity.getPackageName()));
        layoutNewGame = (LinearLayout) detailView.findViewById(mActivity.getResources()
                .getIdentifier("yw_jh_widget_content_layout_new_game", "id", mActivity.getPackageName()));

        // All five entries share one listener, which branches on the id of the clicked view.
        layoutAccount.setOnClickListener(noDoubleClickListener);
        layoutActivity.setOnClickListener(noDoubleClickListener);
        layoutGift.setOnClickListener(noDoubleClickListener);
        layoutWebsite.setOnClickListener(noDoubleClickListener);
        layoutNewGame.setOnClickListener(noDoubleClickListener);

        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        /*小浮标触屏移动监听 Touch-move*/
        mFloatView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // While the panel is open the button cannot be dragged. The touch is still passed
                // on to the click listener, which collapses the panel. Otherwise every touch first
                // restores the normal alpha.
                if (isDetailShowed) {
                    return false;
                } else {
                    // 设置浮标样式为正常样式
                    setFloatViewNormal();
                }

                /*获取屏幕状态栏高度*/
                Rect frame = new Rect();
                // The top of the visible display frame is subtracted from raw y, so positions are
                // measured from below the status bar.
                mFloatView.getWindowVisibleDisplayFrame(frame);
                int statusBarHeight = frame.top;
                x = event.getRawX();
                y = event.getRawY() - statusBarHeight;
                switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    mTouchX = event.getX();
                    mTouchY = event.getY();
                    mStartX = x;
                    mStartY = y;
                    // Returning false here, and at every other exit, leaves the event to the
                    // button's own handling, so the click listener can still fire.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    updateViewPosition();
                    break;
                case MotionEvent.ACTION_UP:
                    // The button's left edge (x - mTouchX) is compared with half the screen width.
                    // Example: on a 1080-pixel screen with mTouchX 30, lifting at 700 gives 670 >
                    // 540, so x becomes 30 + 1080 and the window's x becomes 1080. Lifting at 400
                    // gives 370, so x becomes 30 and the window's x becomes 0.
                    if (x - mTouchX <= (screenWidth / 2)) {
                        x = mTouchX;
                        //小浮标图标吸附在左边
                        Log.d("XSCPS>>ip地址获取异常 ：", "图标icon吸附在左边");
                        // Left edge: the button is aligned to the parent's left and the panel sits
                        // to its right, so the panel opens toward the screen centre.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                mFloatView.getLayoutParams().width, mFloatView.getLayoutParams().height);
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        RelativeLayout.LayoutParams detailParams = new RelativeLayout.LayoutParams(
                                detailView.getLayoutParams().width, detailView.getLayoutParams().height);
                        detailParams.addRule(RelativeLayout.RIGHT_OF, mFloatView.getId());
                        mFloatView.setLayoutParams(params);
                        detailView.setLayoutParams(detailParams);
                    } else {
                        Log.d("XSCPS>>ip地址获取异常 ：", "图标icon吸附在右边");
                        //小浮标图标吸附在右边
                        x = mTouchX + screenWidth;
                        // Right edge mirrors the left case: the button is aligned to the parent's
                        // right and the panel sits to its left.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                mFloatView.getLayoutParams().width, mFloatView.getLayoutParams().height);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        RelativeLayout.LayoutParams detailParams = new RelativeLayout.LayoutParams(
                                detailView.getLayoutParams().width, detailView.getLayoutParams().height);
                        detailParams.addRule(RelativeLayout.LEFT_OF, mFloatView.getId());
                        mFloatView.setLayoutParams(params);
                        detailView.setLayoutParams(detailParams);
                    }
                    // Moves the window to the snapped x and the last y, then clears the grab
                    // offset for the next touch.
                    updateViewPosition();
                    mTouchX = mTouchY = 0;
                    // Compares where the finger lifts with where it landed at ACTION_DOWN, using a
                    // 5-pixel threshold: a tap is left to the button's click listener, a drag
                    // reaches the button as a cancel, so it performs no click.
                    if (Math.abs(event.getRawX() - mStartX) >= 5 || Math.abs(y - mStartY) >= 5) {
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    break;
                }
                return false;
            }
        });

        /*小浮标单击监听 click*/
        mFloatView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Log.d("XSCPS>>ip地址获取异常 ：", "FloatDialogService " + mFloatLayout.getLayoutParams().width);
                // Toggles the panel, using the shared flag as the current state.
                if (!isDetailShowed) {
                    showDetailView();
                } else {
                    hideDetailView();
                }
            }
        });

        // 初始化悬浮窗中默认需要展示哪些功能
        initDefaultSetting();
        initServerSetting();
    }

    // 设置浮标样式为正常样式
    private void setFloatViewNormal() {
        Log.i("setFloatViewNormal");
        //正常状态透明度
        detailView.getBackground().setAlpha(220);
        mFloatView.getBackground().setAlpha(240);
    }

    /**
     * False while a delayed hide is pending, so repeated calls do not queue a second one.
     */
    private boolean isAutoHideFinished = true;

    private void autoHideFloatView() {
        Log.i("autoHideFloatView");
        // 让悬浮球自动隐藏
        if (isAutoHideFinished) {
            isAutoHideFinished = false;
            // After 4000 ms it collapses the panel and fades the button. The next touch restores
            // normal alpha through setFloatViewNormal.
            autoHideFloatHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 折叠悬浮窗
                    hideDetailView();
                    // 设置悬浮窗已隐藏样式
                    mFloatView.getBackground().setAlpha(140);
                    isAutoHideFinished = true;
                }
            }, 4000);
        }

    }

    /**
     * 更新view坐标
     */
    private void updateViewPosition() {
        // Offsets the finger position by the grab point. Example: a finger at (500, 800) that
        // grabbed the button 20 and 30 pixels in puts the window at (480, 770).
        wmParams.x = (int)(x - mTouchX);
        wmParams.y = (int)(y - mTouchY);
        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
    }


    /**
     * Only the account entry shows by default. The others are set to GONE, so they take no space
     * in the panel.
     */
    private void initDefaultSetting() {
        layoutAccount.setVisibility(View.VISIBLE);
        layoutWebsite.setVisibility(View.GONE);
        layoutGift.setVisibility(View.GONE);
        layoutActivity.setVisibility(View.GONE);
        layoutNewGame.setVisibility(View.GONE);
        // 设置浮标样式为正常样式
        setFloatViewNormal();
        // 让悬浮球自动隐藏
        autoHideFloatView();
    }

    private void initServerSetting() {
    }

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int webViewFunctionId = 0;
            String url = "";
            int id = v.getId();
            // Each entry maps to a function id passed to the web view manager: account 65,
            // activity 67, gift 69, website 68.
            if (id == layoutAccount.getId()) {
                Log.i("open user center");
                // 用户中心悬浮窗功能
                webViewFunctionId = 65;
                url = userCenterUrl;
            } else if (id == layoutActivity.getId()) {
                webViewFunctionId = 67;
                url = activityUrl;
            } else if (id == layoutGift.getId()) {
                webViewFunctionId = 69;
                url = giftUrl;
            } else if (id == layoutWebsite.getId()) {
                webViewFunctionId = 68;
                url = homePageUrl;
            }

            // Zero means the clicked view matched none of the mapped entries. The page is started
            // with the application context, and the callback ignores its result.
            if (webViewFunctionId != 0) {
                Log.i("float button call webview");
                // 如果是点击了悬浮球中的功能块
                WebViewActivityManager.getInstance()
                        .startWebViewActivity(mActivity.getApplicationContext(), webViewFunctionId, null, new ICallback() {
                            @Override
                            public void onFinished(int code, JSONObject data) {
                            }
                        });
            }
        }
    };


    /**
     * Each flag shows or removes one entry. GONE is used rather than INVISIBLE so hidden entries
     * leave no gap.
     */
    private void setDetailView(boolean hasAccount, boolean hasGift, boolean hasActivity, boolean hasWebsite, boolean hasNewGame) {
        if (hasAccount) {
            layoutAccount.setVisibility(View.VISIBLE);
        } else {
            layoutAccount.setVisibility(View.GONE);
        }
        if (hasGift) {
            layoutGift.setVisibility(View.VISIBLE);
        } else {
            layoutGift.setVisibility(View.GONE);
        }
        if (hasActivity) {
            layoutActivity.setVisibility(View.VISIBLE);
        } else {
            layoutActivity.setVisibility(View.GONE);
        }
        if (hasWebsite) {
            layoutWebsite.setVisibility(View.VISIBLE);
        } else {
            layoutWebsite.setVisibility(View.GONE);
        }
        if (hasNewGame) {
            layoutNewGame.setVisibility(View.VISIBLE);
        } else {
            layoutNewGame.setVisibility(View.GONE);
        }
    }

    private void disableFloatView() {
        hideFloatView();
    }

    // 展示详细内容
    public void showDetailView() {
        try {
            Log.i("showDetailView");
            // 展开悬浮窗
            if (detailView != null) {
                // The panel starts gone and is never laid out before it shows, so its width is
                // measured here. The height uses the button's width.
                detailView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // Example: a panel measured 400 pixels wide and a button 120 pixels wide give a
                // 520 x 120 window.
                wmParams.width = detailView.getMeasuredWidth() + mFloatView.getWidth();
                wmParams.height = mFloatView.getWidth();
                mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                isDetailShowed = true;
                detailView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 隐藏详细内容
    public void hideDetailView() {
        try {
            Log.i("FloatDialogService hideDetailView");
            if (detailView != null) {
                // Shrinks the window back to a square as wide as the button before the panel is
                // removed.
                wmParams.width = mFloatView.getWidth();
                wmParams.height = mFloatView.getWidth();
                mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                detailView.setVisibility(View.INVISIBLE);
                detailView.setVisibility(View.GONE);
                isDetailShowed = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 隐藏悬浮球
    public void hideFloatView() {
        Log.d("XSCPS>>ip地址获取异常 ：", "hideFloatView....");
        if (mFloatLayout != null) {
            Log.d("XSCPS>>ip地址获取异常 ：", "hideFloatView");
            // 先隐藏详细View
            hideDetailView();
            // INVISIBLE keeps the window added in the window manager, so showFloatView only has to
            // restore visibility.
            mFloatLayout.setVisibility(View.INVISIBLE);
        }
    }

    // 展示悬浮球
    public void showFloatView() {
        Log.d("XSCPS>>ip地址获取异常 ：", "showFloatView....");
        if (mFloatLayout != null) {
            Log.d("XSCPS>>ip地址获取异常 ：", "showFloatView");
            // The panel stays collapsed, as hideFloatView left it.
            mFloatLayout.setVisibility(View.VISIBLE);
            mFloatView.setVisibility(View.VISIBLE);
        }
    }

    // 销毁悬浮球
    public void destroyFloatView() {
        try {
            Log.d("XSCPS>>ip地址获取异常 ：", "destroyFloatView...");
            if (mFloatLayout != null) {
                Log.d("XSCPS>>ip地址获取异常 ：", "destroyFloatView");
                // removeView throws for a view that is not attached, for example when addView
                // failed; the catch absorbs that.
                mWindowManager.removeView(mFloatLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
