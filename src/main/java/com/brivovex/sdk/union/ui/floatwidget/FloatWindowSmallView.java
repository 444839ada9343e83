/*
 * Shows a draggable floating button in an application-level window over the host activity, and
 * docks it to a screen edge when it sits idle. Touches on the view move the window; a release that
 * never crossed the drag threshold counts as a tap and toggles a popup menu beside the button.
 * After a drag or an idle spell, a 500 ms timer chain calls stopFloat, which slides the window 30
 * px every 10 ms to the nearer edge and then hands over to startAnimation to shrink it. Dragging
 * onto a bottom prompt hides the widget, and shaking the device toggles its visibility. Most state
 * is static, so the static lifecycle hooks act on the single instance stored by showFloatWindow.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.util.DLOG;
import com.brivovex.sdk.union.util.RomUtils;

import java.lang.reflect.Method;

public class FloatWindowSmallView extends LinearLayout {
    private static View view;
    private static FloatWindowSmallView smallView;
    /**
     * Gate for the idle timer: startTime only posts its next tick, and only starts docking, while
     * this is true. Touches clear it, and releases, closing the menu and resuming set it again.
     */
    private static Boolean is_start_time = true;
    /**
     * A tap toggles the menu only while this is true. The tap clears it, and isHideWindow sets it
     * again 300 ms later, so a second tap within that time does not toggle the menu. External code
     * can also set it through hideFloatButton.
     */
    private static boolean isClick = false;//控制点击显示/隐藏菜单按钮
    /**
     * isHideWindow opens the menu only while this is true and then clears it. The close paths set
     * it back to true. setIsHideRedPoint also reads it, so the red point stays hidden while the
     * menu is open.
     */
    private static boolean ishide = true;//菜单是否处于隐藏状态
    private static boolean isMobileFloat = false;//浮窗是否正在被拖动
    private static Context mContext;
    private static Activity mActivity;
    private static boolean isPause = false;
    private static ShakeListener shake;
    private static PopupWindow popupWindow, hideWindow;
    private static FloatWindowHidePrompt hidePrompt;
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams smallWindowParams;
    /**
     * Changes value only when the finger crosses the edge of the hide zone, so the device vibrates
     * once per crossing. If it is still false on release, hidePromptWindow hides the widget.
     */
    private static boolean isPrompt = true;///拖到隐藏区域提示，true 提示可以隐藏， false 提示可以恢复
    public static final String LogTag = "位置测试";
    private Vibrator vibrator;
    private LinearLayout.LayoutParams linearParams;
    private float xInScreen;//浮窗当前位置绝对X值
    private float yInScreen;//浮窗当前位置绝对Y值
    private float xDownInScreen;//按下时刻的浮窗绝对X值
    private float yDownInScreen;//按下时刻的浮窗绝对Y值
    private float xInView;//相对于浮窗的X坐标
    private float yInView;//相对于浮窗的Y坐标
    /**
     * Goes up by 500 on each timer tick, and docking starts once it reaches 2000. From 0 this
     * takes four 500 ms waits. A start of 1300 goes 1800 and then 2300, so two waits. A start of
     * 2000 docks on the first call.
     */
    private int time = 0;//记录浮窗计时的时间，到2000后自动贴边
    private int float_widget_width, float_widget_height;//浮窗宽高
    private RedImageView float_widget;
    /**
     * False from the start of docking until 500 ms after the docked drawable is swapped in. While
     * false, drags do not move the window and taps do not reach the listener.
     */
    private boolean is_float_mobile = true;//浮窗是否可以拖动，自动贴边期间为false
    private static boolean isScroll = false;//浮窗是否被拖到屏幕边缘而部分隐藏
    /**
     * Once set, stopFloat stops posting its 10 ms steps. startAnimation clears it 800 ms later
     * (300 + 500).
     */
    private boolean animStart = false;//浮窗开始回弹动画的初始化
    private SensorManager mSensorManager = null;
    private Sensor mSensor = null;     //传感器
    private int statusBarHeight;
    private FloatButtonView floatWindowBtn;
    private boolean isSensor = true;
    /**
     * Reused buffer for getLocationOnScreen when placing the menu.
     */
    private int[] location;
    /**
     * 浮窗点击事件回调
     */
    private OnClickListener listener;

    /**
     * The order of steps matters. mContext must be set before checkFloatWindowPermission reads it.
     * floatInit assigns float_widget, which setIsHideRedPoint needs. floatInit also starts the
     * timer before the view has been added to any window.
     */
    public FloatWindowSmallView(Context context, Activity activity) throws Exception {
        super(context);
        mActivity = activity;
        mContext = context;
        checkFloatWindowPermission();
        windowManager = activity.getWindowManager();
        floatWindowBtn = new FloatButtonView(context);
        location = new int[2];
        setClipChildren(false);
        floatInit();
        setIsHideRedPoint();
    }

    /**
     * Returns null before showFloatWindow succeeds and after onDestroy.
     */
    public static FloatWindowSmallView getInstance() {
        return smallView;
    }

    private void setIsHideRedPoint() {
        // The red point is hidden when the menu is open or when FloatButtonView reports no red
        // icon. For example, with the menu closed and a red icon present, setHideRedPoint receives
        // false and the point shows.
        float_widget.setHideRedPoint(!ishide || !FloatButtonView.isHasRedIcon());
    }

    //初始化浮窗设置
    private void floatInit() {
        ShakeCallBack();//摇一摇事件
        vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // Inflates into this LinearLayout. The inner layout, view, is scrolled sideways later to
        // push part of the button off screen at the edges.
        LayoutInflater.from(mContext).inflate(UIManager.getLayout(mActivity, "yw_float_window"), this);
        view = findViewById(UIManager.getID(mActivity, "small_window_layout"));
        float_widget = (RedImageView) findViewById(UIManager.getID(mActivity, "float_widget"));
        linearParams = (LinearLayout.LayoutParams) float_widget.getLayoutParams();
        // Width and height come from the sizes declared in the layout. FloatButtonView also
        // receives the width so the menu can line up with the button.
        float_widget_width = linearParams.width;
        float_widget_height = linearParams.height;
        FloatButtonView.setFloat_widget_width(float_widget_width);

        smallWindowParams = new WindowManager.LayoutParams();
        // The window is added through the activity's WindowManager. FLAG_NOT_TOUCH_MODAL passes
        // touches outside it to the windows behind, and FLAG_NOT_FOCUSABLE keeps key input with
        // the activity.
        smallWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        smallWindowParams.format = PixelFormat.RGBA_8888;
        smallWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //设置为左上角
        smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;

        smallWindowParams.width = view.getLayoutParams().width;
        smallWindowParams.height = view.getLayoutParams().height;
        // This value (status bar height + 20) is used only as the starting x offset. onTouchEvent
        // later overwrites the field without the 20.
        statusBarHeight = ScreenUtils.getStatusBarHeight(mContext) + 20;

        Log.e("状态栏高度>>>", "：" + statusBarHeight);

        //设置在左下角
        smallWindowParams.x = statusBarHeight;
        // Starts near the bottom-left corner, 50 px above the screen height.
        smallWindowParams.y = ScreenUtils.getScreenHeight(mContext) - 50;
        Log.e("屏幕高度Y总值>>>", "：" + ScreenUtils.getScreenHeight(mContext));
        is_start_time = true;
        // stopFloat recomputes y as yInScreen - yInView. Before any touch, yInView is 0, so this
        // keeps the starting height when the first docking runs.
        yInScreen = smallWindowParams.y;//为hide赋值
        startTime();
    }

    //判断浮窗权限相关
    public static boolean checkFloatWindowPermission() {
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(mContext);
        } else if (version >= Build.VERSION_CODES.KITKAT) {
            return checkOps();
        } else {
            //4.4以下没有这项权限，默认就是有的
            return true;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean checkOps() {
        try {
            Object appOpsService = mContext.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsService == null) {
                return false;
            }
            Class opsClass = appOpsService.getClass();
            Class[] paramTypes = new Class[3];
            paramTypes[0] = Integer.TYPE;
            paramTypes[1] = Integer.TYPE;
            paramTypes[2] = String.class;
            // getMethod signals a missing method by throwing, and the catch below turns that into
            // false.
            Method method = opsClass.getMethod("checkOp", paramTypes);
            if (method == null) {
                return false;
            }
            Object[] args = new Object[3];
            args[0] = 24;
            args[1] = Binder.getCallingUid();
            args[2] = mContext.getPackageName();
            int mode = ((Integer) method.invoke(appOpsService, args)).intValue();
            return mode == AppOpsManager.MODE_ALLOWED || !RomUtils.isDomesticSpecialRom();
        } catch (Exception ignore) {
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        statusBarHeight = ScreenUtils.getStatusBarHeight(mContext);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each down event stops the timer and restores the full-size image, so a docked
                // button becomes a normal one as soon as it is touched.
                initFloatSetting();//触摸时，清理一切回弹和透明效果，还原初始状态
                // The touch point inside the view is subtracted in updateViewPosition so the same
                // spot of the button stays under the finger.
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                if (statusBarHeight < 0) {
                    yDownInScreen = event.getRawY();
                } else {
                    yDownInScreen = event.getRawY() - statusBarHeight;
                }
                isPrompt = true;
                break;
            case MotionEvent.ACTION_MOVE:

                // Resetting on every move keeps the timer stopped for the whole drag.
                initFloatSetting();

                xInScreen = event.getRawX();
                if (statusBarHeight < 0) {
                    yInScreen = event.getRawY();
                } else {
                    yInScreen = event.getRawY() - statusBarHeight;
                }
                float deltaX = Math.max(xDownInScreen, xInScreen) - Math.min(xDownInScreen, xInScreen);//浮窗移动X轴的距离
                float deltaY = Math.max(yDownInScreen, yInScreen) - Math.min(yDownInScreen, yInScreen);//浮窗移动Y轴的距离
                // Dragging starts only after a 20 px move on either axis. For example, a down at
                // (100,500) and a move to (112,515) stays a tap, but a move to (125,515) gives
                // deltaX 25 and starts the drag.
                if (!isMobileFloat) {
                    if (deltaX >= 20 || deltaY >= 20) {
                        isMobileFloat = true;
                        updateViewPosition();
                    }
                } else {
                    updateViewPosition();
                    // showPromptWindow creates the prompt only when hideWindow is null, so each
                    // drag shows it once.
                    showPromptWindow();

                    if (hidePrompt != null && hidePrompt.isShown()) {
                        float promptX = hidePrompt.getViewX();
                        float promptY = hidePrompt.getViewY();
                        int promptWidth = hidePrompt.getViewWidth();
                        int promptHeight = hidePrompt.getViewHeight();
                        // Hit test: x must fall within the prompt widened by half the widget width
                        // on each side. For example, with promptX 400, prompt width 280 and widget
                        // width 120, x must be in (340, 740). Y must be greater than promptY minus
                        // the prompt height minus half the widget width.
                        if (xInScreen > (promptX - float_widget_width / 2)
                                && xInScreen < (promptX + promptWidth + float_widget_width / 2)
                                && yInScreen > (promptY - promptHeight - float_widget_width / 2)) {
                            hidePrompt.updateView(true);
                            if (isPrompt) {
                                vibrator.vibrate(60);
                                isPrompt = false;
                            }
                        } else {
                            hidePrompt.updateView(false);
                            if (!isPrompt) {
                                vibrator.vibrate(60);
                                isPrompt = true;
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Runs before the tap check on every release. isPrompt is reset on down, so a
                // plain tap never hides the widget.
                hidePromptWindow();
                float moveX = Math.max(xDownInScreen, xInScreen) - Math.min(xDownInScreen, xInScreen);//浮窗移动X轴的距离
                float moveY = Math.max(yDownInScreen, yInScreen) - Math.min(yDownInScreen, yInScreen);//浮窗移动Y轴的距离
                // A release is a tap only if this gesture never crossed the drag threshold. The
                // distance checks use xInScreen and yInScreen as left by the last move event.
                if (((moveX <= 20 && moveX >= 0) || (moveY <= 20)) && !isMobileFloat) {
                    if (listener != null && is_float_mobile) {
                        listener.click();
                        if (isClick) {
                            isClick = false;
                            // If the touch went down within 30 px of the right screen edge, the
                            // toggle runs after 200 ms; otherwise it runs at once.
                            if (xDownInScreen > ScreenUtils.getScreenWidth(mContext) - 30) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isHideWindow();
                                    }
                                }, 200);
                            } else {
                                isHideWindow();
                            }
                        }
                        // This only sets the timer flag. Ticks resume only when something later
                        // calls startTime.
                        if (!FloatButtonView.getIsFloatWidgetEnable()) {
                            is_start_time = true;
                        }
                    }
                } else {
                    is_start_time = true;
                    // For a release between 250 px and screen width - 250, time stays at the 0 set
                    // by the touch, so the full 2000 ms wait applies. Outside that band, for
                    // example x 200 on a 1080 px screen, time becomes 1300 and docking comes 1000
                    // ms later.
                    if (smallWindowParams.x >= 250 && smallWindowParams.x <= ScreenUtils.getScreenWidth(mContext) - 250) {

                    } else {
                        time = 1300;//靠近屏幕边缘时缩短等待时间，更快贴边
                    }
                    if (isScroll) {
                        //在图标被拖拽的距离已经被隐藏的情况下，设置一个比较大的值，方便在隐藏的时候自动球球变子弹头图标
                        view.setScrollX(0);
                        // When the button was already pushed partly off screen, time is set to
                        // 2000 so the startTime call below docks at once.
                        time = 2000;
                    }
                    startTime();
                }
                isMobileFloat = false;
                break;
        }
        return true;
    }

    /**
     * 更新浮窗的位置，拖到屏幕边缘时让浮窗部分隐藏
     */
    private void updateViewPosition() {
        // Moves are ignored while docking is running.
        if (is_float_mobile) {
            smallWindowParams.x = (int) (xInScreen - xInView);
            smallWindowParams.y = (int) (yInScreen - yInView);
            windowManager.updateViewLayout(this, smallWindowParams);
            try {
                // Moving dismisses an open menu, but leaves popupWindow and ishide as they are.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (smallWindowParams.x <= 0) {
                //拖到屏幕左边
                isScroll = true;
                // num reduces to smallWindowParams.x, which is zero or below here. For example, x
                // = -40 gives setScrollX(40).
                int num = float_widget_width - (float_widget_width - smallWindowParams.x);
                view.setScrollX(-num);
            } else if (smallWindowParams.x >= ScreenUtils.getScreenWidth(mContext) - float_widget_width) {
                //拖到屏幕右边
                isScroll = true;
                // num reduces to screenWidth - widgetWidth - x, which is zero or below here. For
                // example, width 1080, widget 120 and x 1000 give num -40 and setScrollX(-40).
                int num = float_widget_width -
                        (float_widget_width - (ScreenUtils.getScreenWidth(mContext) - float_widget_width - smallWindowParams.x));
                view.setScrollX(num);
            } else {
                isScroll = false;
                view.setScrollX(0);
            }
        }
    }

    /**
     * 浮窗逐步贴向屏幕边缘，到达边缘后开始回弹动画
     */
    private void stopFloat() {
        // Each call moves the window 30 px toward the edge of the half it is in, then posts itself
        // again after 10 ms until the edge is reached. For example, starting at x 100 on the left
        // gives 70, 40, 10, then -20, which is clamped to 0. The right edge is clamped to exactly
        // screenWidth, the value that startAnimation tests for.
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        // Y comes from the last touch coordinates, so the window keeps the height where the drag
        // ended.
        smallWindowParams.y = (int) (yInScreen - yInView);
        if (smallWindowParams.x <= (screenWidth / 2)) {
            smallWindowParams.x = smallWindowParams.x - 30;
            if (smallWindowParams.x < 1) {
                smallWindowParams.x = 0;
                animStart = true;
                startAnimation();
            }
            try {
                windowManager.updateViewLayout(this, smallWindowParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (smallWindowParams.x > (screenWidth / 2)) {
            smallWindowParams.x = smallWindowParams.x + 30;
            if (smallWindowParams.x > screenWidth - 1) {
                smallWindowParams.x = screenWidth;
                animStart = true;
                startAnimation();
            }
            try {
                windowManager.updateViewLayout(this, smallWindowParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!animStart) {  //这个计时好作用就是更新10毫秒一次
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run() {
                    stopFloat();
                    // This keeps the menu closed on every step. Its startTime call does nothing
                    // more, because time is already at least 2000 and is_float_mobile is false.
                    closePopupWindow();
                }
            }, 10);
        }
    }

    /**
     * 初始化浮窗设置
     */
    public void initFloatSetting() {
        // With is_start_time false, any pending tick ends the chain instead of posting another
        // one. Padding and margins set during docking are left as they are.
        is_start_time = false;
        time = 0;
        Resources resources = mContext.getResources();
        Drawable drawable = resources.getDrawable(UIManager.getDrawable(mActivity, "yw_title_floatwindow"));
        float_widget.setImageDrawable(drawable);
        linearParams.width = float_widget_width;
        float_widget.setLayoutParams(linearParams);
        float_widget.setAlpha(1.0f);
    }

    /**
     * 记录浮窗时间状态
     */
    public void startTime() {
        // One tick of a chain that posts itself on the main looper every 500 ms. The chain goes on
        // while is_start_time is true and time is below 2000.
        if (time >= 2000) {
            if (is_start_time && is_float_mobile) {
                // is_float_mobile is cleared so a second tick cannot start docking again while
                // stopFloat and startAnimation run.
                is_float_mobile = false;
                //计时结束，浮窗缩到边缘的子弹头样式
                stopFloat();
                closePopupWindow();//过了两秒浮窗汇到两边，就把按钮View给隐藏了上去
            }
        } else {
            if (is_start_time) {
                time += 500;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startTime();
                    }
                }, 500);
            }
        }
    }

    /**
     * 窗口自动回弹效果
     */
    public void startAnimation() {
        // Works in two phases. First the button slides one width outward over 300 ms. Then it
        // switches to the side-specific logo and slides back in, and when that slide ends its
        // width shrinks. It acts only when x is exactly 0 or exactly screenWidth, the values
        // stopFloat clamps to.
        if (animStart) {
            Animation translateAnimation = null;
            if (smallWindowParams.x == ScreenUtils.getScreenWidth(mContext)) {
                //向右移动一个自身宽度的位置，fromXDelta：起始x偏移； toXDelta：结束x偏移； fromYDelta：起始y偏移：toYDelta：结束y偏移
                translateAnimation = new TranslateAnimation(float_widget.getX(), float_widget.getX() + float_widget_width, float_widget.getY(), float_widget.getY());
            } else if (smallWindowParams.x == 0) {
                translateAnimation = new TranslateAnimation(float_widget.getX(), float_widget.getX() - float_widget_width, float_widget.getY(), float_widget.getY());
            }
            if (translateAnimation != null) {
                translateAnimation.setDuration(300);//时长300毫秒
                float_widget.startAnimation(translateAnimation);
            }
            //动画结束之后，触发回调
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    //动画结束后，做一波形态的调整
                    Drawable drawable;
                    Resources resources = mContext.getResources();
                    // The red point stays hidden while the button is docked.
                    float_widget.setHideRedPoint(true);
                    Animation translateAnimation = null;
                    if (smallWindowParams.x == ScreenUtils.getScreenWidth(mContext)) {
                        drawable = resources.getDrawable(UIManager.getDrawable(mActivity, "yw_float_logo_right"));
                        float_widget.setImageDrawable(drawable);
                        float_widget.setPadding(0, UIManager.dip2px(mContext, 5), UIManager.dip2px(mContext, 6), UIManager.dip2px(mContext, 5));
                        translateAnimation = new TranslateAnimation(float_widget.getX() + float_widget_width, float_widget.getX(), float_widget.getY(), float_widget.getY());
                    } else if (smallWindowParams.x == 0) {
                        drawable = resources.getDrawable(UIManager.getDrawable(mActivity, "yw_float_logo_left"));
                        float_widget.setImageDrawable(drawable);
                        float_widget.setPadding(0, UIManager.dip2px(mContext, 5), 0, UIManager.dip2px(mContext, 5));
                        translateAnimation = new TranslateAnimation(float_widget.getX() - float_widget_width, float_widget.getX(), float_widget.getY(), float_widget.getY());
                        Log.e("悬浮窗位置>>>>:", "fromX: " + (float_widget.getX() - float_widget_width) + "  toX:" + float_widget.getX());
                    }
                    if (translateAnimation != null) {
                        translateAnimation.setDuration(300);//时长300毫秒
                        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // screenHeight / 2 and / 4 use integer division. For a height of
                                // 1920: top = 480 and nextLine = 960. floatY 800 gives marginTop
                                // 335. floatY 1200 gives marginBottom 495. floatY below 480 or
                                // above 1440 leaves both margins at 0.
                                int screenHeight = ScreenUtils.getScreenHeight(mContext);
                                float nextLine = screenHeight / 2;
                                float top = screenHeight / 4;
                                // Uses the last touch Y, not the window's current y.
                                float floatY = yInScreen;
                                Log.d("悬浮窗动画结束后float_widgetY ：", floatY + "");
                                int marginTop = 0;
                                int marginBottom = 0;
                                if ((top <= floatY) && (floatY <= (nextLine + top))) {
                                    if (floatY <= nextLine) {
                                        marginTop = (int) (floatY - top) + 15;
                                    }
                                    if (floatY > nextLine) {
                                        marginBottom = (int) (top + 15);
                                    }
                                }
                                Log.d("悬浮窗动画结束之后坐标位置：", "屏幕高度：" + screenHeight + "  marginTop : " + marginTop + " marbtm: " + marginBottom);
                                // Integer division: a width of 120 becomes 40.
                                linearParams.width = float_widget_width / 3;
                                linearParams.setMargins(0, marginTop, 0, marginBottom);
                                float_widget.setLayoutParams(linearParams);
                                Log.d("悬浮窗 结束Y值：", "...." + float_widget.getY());
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        float_widget.startAnimation(translateAnimation);
                    }
                    // 500 ms after the swap, which is 800 ms after docking reached the edge, drags
                    // and taps work again and a new docking can start.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            is_float_mobile = true;
                            animStart = false;
                        }
                    }, 500);
                }
            }, 300);
        }
    }

    /**
     * 菜单隐藏 / 显示
     */
    public void isHideWindow() {

        // A tap toggles the menu. The popup is created lazily and reused until a close path sets
        // it to null.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(floatWindowBtn, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A colour with alpha 0 gives the popup a fully transparent background.
        ColorDrawable cd = new ColorDrawable(0x000000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.update();
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setTouchable(true);

        //通过最终浮窗的位置来判断，该以什么形式来展示隐藏菜单
        if (smallWindowParams.x < ScreenUtils.getScreenWidth(mContext) / 2) { // 左边菜单

            // Opens only when the menu is not showing and ishide is true; otherwise the tap closes
            // it.
            if (popupWindow != null && !popupWindow.isShowing() && ishide) {
                ishide = false;
                int type = 1;
                FloatButtonView.updateUI(type);
                float_widget.getLocationOnScreen(location);
                DLOG.d(LogTag, "测量的浮窗位置 location : x:" + location[0] + " y:" + location[1]);

                //左边平移拉伸

                ScaleAnimation va = new ScaleAnimation(float_widget.getX() + FloatButtonView.getViewWidth(),
                        float_widget.getX(), 0, 0);
                ScaleAnimation vc = new ScaleAnimation(float_widget.getX(),
                        float_widget.getX() + FloatButtonView.getViewWidth(), 0, 0);
                floatWindowBtn.startAnimation(va);


                // x reduces to location[0], so the menu's left edge lines up with the button's
                // left edge.
                int x = location[0] + float_widget_width - float_widget_width;
                int y = location[1];
                popupWindow.showAtLocation(floatWindowBtn, Gravity.NO_GRAVITY, x, y);
                DLOG.d(LogTag, "popupWindow位置 location : x:" + x + " y:" + y);
                // Passes the side and the final screen position back to the menu view.
                FloatButtonView.getViewX(type, x, y);
            } else {
                closePopupWindow();
            }

        } else {

            //右边菜单
            if (popupWindow != null && !popupWindow.isShowing() && ishide) {
                ishide = false;
                int type = 2;//1 左边弹出  2 右边弹出
                FloatButtonView.updateUI(type);//弹出控件的UI元素更新
                int popupWindow_width = FloatButtonView.getViewWidth();
                float_widget.getLocationOnScreen(location);
                DLOG.d(LogTag, "测量的浮窗位置 location : x:" + location[0] + " y:" + location[1]);
                // Lines the menu's right edge up with the button's right edge. For example,
                // location x 960, menu width 400 and widget width 120 give 680.
                int x = location[0] - popupWindow_width + float_widget_width;
                int y = location[1];

                popupWindow.showAtLocation(floatWindowBtn, Gravity.NO_GRAVITY, x, y);
                DLOG.d(LogTag, "popupWindow位置 location : x:" + x + " y:" + y);
                FloatButtonView.getViewX(type, x, y);
            } else {
                closePopupWindow();
            }
        }

        setIsHideRedPoint();

        //延迟300毫秒后才允许再次点击切换菜单
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isClick = true;
            }
        }, 300);
    }

    /**
     * Besides closing the menu, this restarts the idle timer. It is called from the menu toggle
     * and on each stopFloat step.
     */
    private void closePopupWindow() {
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            popupWindow = null;
            is_start_time = true;
            ishide = true;
            startTime();//再执行一次这个方法，让浮窗继续计时隐藏
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static variant used by the shake handler. It acts only when the menu is showing and does not
     * restart the timer.
     */
    public static void onClosePopupWindow() {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
                is_start_time = true;
                ishide = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示拖动时候弹窗的提示
     */
    public void showPromptWindow() {
        // The prompt is anchored at the bottom centre of the first child of the activity's content
        // view. hidePromptWindow sets hideWindow to null, so each drag builds a new prompt.
        if (hideWindow == null) {
            hidePrompt = new FloatWindowHidePrompt(mContext);
            hideWindow = new PopupWindow(hidePrompt, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ColorDrawable cd = new ColorDrawable(0x000000);
            hideWindow.setBackgroundDrawable(cd);
            hideWindow.update();
            hideWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            hideWindow.setTouchable(true);
            ViewGroup rootViewGroup = (ViewGroup) mActivity.findViewById(android.R.id.content);
            View rootView = rootViewGroup.getChildAt(0);
            hideWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * 隐藏拖动时候弹窗的提示
     */
    public void hidePromptWindow() {
        try {
            if (hideWindow != null && hideWindow.isShowing()) {
                hideWindow.dismiss();
                hideWindow = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A false isPrompt means the last move ended inside the hide zone. The widget is then
        // hidden and the dialog from FloatWindowHideGif is shown.
        if (!isPrompt) {
            hideFloatWindow(true);
            FloatWindowHideGif hideGif = new FloatWindowHideGif(mActivity);
            hideGif.showDialog();
        }
    }

    /**
     * Takes the nested OnClickListener, not View's, so this overloads View.setOnClickListener.
     * onTouchEvent calls the stored callback on a tap.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * 悬浮窗 点击事件回调
     */
    public interface OnClickListener {
        void click();
    }

    /**
     * Works on the static instance. Exceptions are swallowed, so with smallView null this only
     * sets isPause.
     */
    public static void onPause() {
        try {
            isPause = true;
            smallView.setVisibility(GONE);
            // The listener is unregistered and onShake ignores events while shake is null.
            // onResume creates and registers a new listener.
            smallView.mSensorManager.unregisterListener(shake);
            shake = null;
        } catch (Exception e) {
        }
    }

    /**
     * Starts the timer again and registers a new shake listener through ShakeCallBack.
     */
    public static void onResume() {
        try {
            isPause = false;
            is_start_time = true;
            smallView.setVisibility(VISIBLE);
            smallView.startTime();
            smallView.ShakeCallBack();
        } catch (Exception e) {
        }
    }

    /**
     * Removing the window and clearing smallView lets a later showFloatWindow build a new widget.
     * With is_start_time false, any pending timer tick stops.
     */
    public static void onDestroy() {
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
                ishide = true;
            }
            if (smallView != null) {
                is_start_time = false;
                windowManager.removeView(smallView);
                smallView = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 创建悬浮窗
     * 弹出可拖拽的悬浮窗
     */
    public static void showFloatWindow(Activity activity) throws Exception {
        // Only one widget is created. The constructor sets windowManager and smallWindowParams,
        // which addView uses. A failure in either step is reported with a toast, and smallView is
        // cleared so a later call tries again.
        if (smallView == null) {
            try {
                smallView = new FloatWindowSmallView(activity, activity);
                // The tap branch of onTouchEvent runs only when a listener is set, so this empty
                // one still lets taps toggle the menu.
                smallView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void click() {
                    }
                });
                windowManager.addView(smallView, smallWindowParams);
            } catch (Exception e) {
                Toast.makeText(activity, "悬浮窗打开失败，请在设置或手机管家中打开游戏的悬浮窗权限", Toast.LENGTH_LONG).show();
                Log.e("悬浮窗打开失败: ", String.valueOf(e.getMessage()));
                e.printStackTrace();
                smallView = null;
            }
        }
    }

    /**
     * A value of true lets the next tap toggle the menu.
     */
    public static void hideFloatButton(Boolean click) {
        isClick = click;//控制点击显示/隐藏菜单按钮
    }


    /**
     * Each call builds a new ShakeListener, replaces the static shake, and registers it for
     * accelerometer events at the SENSOR_DELAY_GAME rate.
     */
    public void ShakeCallBack() {
        shake = ShakeListener.newInstance(mContext);
        mSensorManager = (SensorManager) mActivity.getSystemService(Activity.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(shake, mSensor, SensorManager.SENSOR_DELAY_GAME);

        shake.setOnShakeListener(new ShakeListener.OnShakeListener() {

            public void onShake() {
                // Shakes are ignored while FloatWindowHideGif.isStart is true, and after onPause
                // has set shake to null.
                if (smallView != null && shake != null && !FloatWindowHideGif.isStart) {
                    if (smallView.getVisibility() == VISIBLE) {
                        // Hiding also closes the menu and stops the timer.
                        smallView.setVisibility(GONE);
                        onClosePopupWindow();
                        is_start_time = false;
                    } else {
                        // Showing restores the full button and restarts the timer with the same
                        // edge rule as a drag release. For example, x 100 on a 1080 px screen sets
                        // time to 1300.
                        smallView.setVisibility(VISIBLE);
                        initFloatSetting();
                        is_start_time = true;
                        if (smallWindowParams.x >= 250 && smallWindowParams.x <= ScreenUtils.getScreenWidth(mContext) - 250) {

                        } else {
                            time = 1300;//靠近屏幕边缘时缩短等待时间，更快贴边
                        }
                        startTime();
                    }
                    vibrator.vibrate(100);
                }


            }
        });
    }

    /**
     * Works on the static smallView, not necessarily on this instance. The show path restarts the
     * timer like onShake does but skips initFloatSetting.
     */
    public void hideFloatWindow(boolean hide) {
        if (hide) {
            smallView.setVisibility(GONE);
            // The hide path clears the timer flag 200 ms after the widget becomes invisible.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    is_start_time = false;
                }
            }, 200);
        } else {
            smallView.setVisibility(VISIBLE);
            is_start_time = true;
            if (smallWindowParams.x >= 250 && smallWindowParams.x <= ScreenUtils.getScreenWidth(mContext) - 250) {

            } else {
                time = 1300;//靠近屏幕边缘时缩短等待时间，更快贴边
            }
            startTime();
        }
    }


    //1 原来菜单在左边， 当前在右边    2.   原来菜单在右边， 当前在左边
    public void updateParams(int x, int orientation) {
        // Orientation 1 uses x as given. Orientation 2 shifts the window so the button's right
        // edge meets the right end of a menu-width span that starts at x. For example, x 300, menu
        // width 400 and widget width 120 give 580.
        if (orientation == 1) {
            //scale动画，平移纠偏
            smallWindowParams.x = x;
        } else {  // 2
            smallWindowParams.x = x + FloatButtonView.getViewWidth() - float_widget_width;
        }
        DLOG.d("位置测试", "更新浮窗的位置 location : smallWindowParams.x:" + smallWindowParams.x + "  orientation:" + orientation);
        windowManager.updateViewLayout(smallView, smallWindowParams);
    }
}
