package com.brivovex.sdk.union.ui.floatwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivovex.sdk.MainActivity;
import com.brivovex.sdk.R;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.webview.WebViewActivity;
import com.norteria.sdkpubliclib.api.COMMON_URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.DemoLaunch;
import standin.Waits;

/** FloatWindowSmallView + FloatButtonView from the demo's buttons, FloatDialogService, and their rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp")
public class FloatWidgetTest {
    private ActivityController<? extends Activity> controller;
    private Activity activity;
    private FloatWindowSmallView small;
    private int statusBar;

    @Before
    public void clearEarlierScreens() throws Exception {
        // static singletons: a widget left by an earlier test's activity is gone with it, and a
        // MainActivity not destroyed by an earlier test would make the next one finish at once
        setStatic(FloatWindowSmallView.class, "smallView", null);
        setStatic(MainActivity.class, "isFront", false);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @After
    public void tearDown() {
        FloatWindowSmallView.onDestroy();
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void floatWidgetFromTheMainScreen() throws Exception {
        ActivityController<MainActivity> mainController = DemoLaunch.toMainScreen();
        controller = mainController;
        MainActivity main = mainController.get();
        activity = main;
        // init has answered once MainActivity asks for the login page
        Waits.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        shadowOf(main).clearNextStartedActivities();
        addAccelerometer();
        FloatButtonView.setIsVIP(main, true);
        // an earlier login in this process may have marked the widget shown: close first, as a player can
        main.findViewById(R.id.btn_close).performClick();
        main.findViewById(R.id.btn_show).performClick();
        idle(0);
        small = FloatWindowSmallView.getInstance();
        statusBar = ScreenUtils.getStatusBarHeight(main);
        assertTrue(windows().contains(small));
        RedImageView icon = small.findViewById(R.id.float_widget);
        assertFalse(redPointHidden(icon));

        tap();
        PopupWindow menu = latestPopup();
        assertTrue(menu.isShowing());
        assertTrue(redPointHidden(icon));
        FloatButtonView bar = (FloatButtonView) menu.getContentView();
        assertNull(bar.findViewById(2));
        View activityEntry = bar.findViewById(3);
        View serviceEntry = bar.findViewById(4);
        assertFalse(redPointHidden(activityEntry));
        assertFalse(redPointHidden(serviceEntry));
        int[][] entries = {{1, 65}, {3, 69}, {4, 70}, {5, 71}};
        for (int[] entry : entries) {
            bar.findViewById(entry[0]).performClick();
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(WebActivityContainer.class.getName(), page.getComponent().getClassName());
            assertEquals(entry[1], page.getIntExtra("TYPE", 0));
        }
        assertTrue(redPointHidden(activityEntry) && redPointHidden(serviceEntry));
        assertTrue(FloatButtonView.isActionClick(main) && FloatButtonView.isCSClick(main));
        idle(300);
        tap();
        assertFalse(menu.isShowing());
        assertTrue(redPointHidden(icon));

        // drag into the hide zone: the widget hides and the hide dialog offers to restore it
        FloatWindowHidePrompt prompt = dragToPrompt();
        float[] at = moveOver(prompt, prompt.getViewWidth() / 2f);
        touch(MotionEvent.ACTION_UP, at[0], at[1]);
        assertEquals(View.GONE, small.getVisibility());
        dialogButton("取消").performClick();
        assertEquals(View.VISIBLE, small.getVisibility());

        shake();
        assertEquals(View.GONE, small.getVisibility());
        idle(1000);
        shake();
        assertEquals(View.VISIBLE, small.getVisibility());

        idle(3000);
        assertEquals(0, params().x);
        assertEquals(dp(50) / 3, icon.getLayoutParams().width);

        // paused and back: a shake still hides the widget, once
        mainController.pause().resume();
        shake();
        assertEquals(View.GONE, small.getVisibility());

        main.findViewById(R.id.btn_close).performClick();
        assertFalse(windows().contains(small));
    }

    @Test
    public void floatDialogServiceWindow() {
        ActivityController<MainActivity> mainController = DemoLaunch.toMainScreen();
        controller = mainController;
        activity = mainController.get();
        Waits.until(() -> shadowOf(activity).peekNextStartedActivity() != null);  // init done
        shadowOf(activity).clearNextStartedActivities();
        FloatDialogService service = FloatDialogService.getInstance(activity);
        service.createFloatView();
        List<View> windows = windows();
        ViewGroup layout = (ViewGroup) windows.get(windows.size() - 1);
        View ball = layout.findViewById(R.id.jh_widget_image_btn_float);
        View panel = layout.findViewById(R.id.jh_widget_content_layout);
        assertEquals(View.GONE, panel.getVisibility());

        idle(0);  // the ball on screen
        // a drag only moves the ball; a tap opens the panel
        touchBall(ball, MotionEvent.ACTION_DOWN, 10, 300);
        touchBall(ball, MotionEvent.ACTION_MOVE, 200, 320);
        touchBall(ball, MotionEvent.ACTION_UP, 200, 320);
        assertEquals(View.GONE, panel.getVisibility());
        touchBall(ball, MotionEvent.ACTION_DOWN, 10, 300);
        touchBall(ball, MotionEvent.ACTION_UP, 10, 300);
        assertEquals(View.VISIBLE, panel.getVisibility());
        View account = panel.findViewById(R.id.yw_jh_widget_content_layout_account);
        assertEquals(View.VISIBLE, account.getVisibility());
        // the window opens wider than the ball, with the account entry inside it
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) layout.getLayoutParams();
        assertTrue(account.getWidth() > 0 && panel.getLeft() + account.getRight() <= window.width);
        int[] hidden = {R.id.yw_jh_widget_content_layout_gift, R.id.yw_jh_widget_content_layout_activity,
                R.id.yw_jh_widget_content_layout_website, R.id.yw_jh_widget_content_layout_new_game};
        for (int id : hidden) {
            assertEquals(View.GONE, panel.findViewById(id).getVisibility());
        }
        panel.findViewById(R.id.yw_jh_widget_content_layout_account).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(WebViewActivity.PARAM_URL).startsWith(COMMON_URL.getUserCenter()));

        idle(4000);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(ball.getWidth(), window.width);
        service.onStop();
        assertEquals(View.INVISIBLE, layout.getVisibility());
        service.onResume();
        assertEquals(View.VISIBLE, layout.getVisibility());
        service.onDestroy();
        assertFalse(windows().contains(layout));
    }

    /** A finger that moves less than 20 px opens the menu; 20 px or more drags the widget instead. */
    @Test
    public void aMoveUnderTwentyPixelsIsStillATap() throws Exception {
        showOnPlainActivity();
        int startX = params().x;
        float x = grabX();
        float y = grabY();
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 19, y);
        touch(MotionEvent.ACTION_UP, x + 19, y);
        assertEquals(startX, params().x);
        assertTrue(latestPopup().isShowing());
        idle(300);
        tap();
        assertFalse(latestPopup().isShowing());

        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 20, y);
        touch(MotionEvent.ACTION_UP, x + 20, y);
        assertEquals(startX + 20, params().x);
        assertFalse(latestPopup().isShowing());
    }

    @Test
    public void onlyAReleaseInsideTheHideZoneHidesTheWidget() throws Exception {
        showOnPlainActivity();
        // the zone reaches half a widget (25 px) beyond each side of the prompt
        FloatWindowHidePrompt prompt = dragToPrompt();
        float[] at = moveOver(prompt, prompt.getViewWidth() + 30);
        assertEquals("拖到这里隐藏悬浮窗", ((TextView) prompt.getChildAt(0)).getText().toString());
        touch(MotionEvent.ACTION_UP, at[0], at[1]);
        assertEquals(View.VISIBLE, small.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        prompt = dragToPrompt();
        at = moveOver(prompt, prompt.getViewWidth() + 20);
        assertEquals("松手隐藏悬浮窗", ((TextView) prompt.getChildAt(0)).getText().toString());
        touch(MotionEvent.ACTION_UP, at[0], at[1]);
        assertEquals(View.GONE, small.getVisibility());
        dialogButton("隐藏").performClick();
        idle(0);
        assertEquals(View.GONE, small.getVisibility());
    }

    /** Released 250 px or more from both edges the widget docks after 2 s, nearer an edge after 1 s. */
    @Test
    public void dockWaitsTwoSecondsAwayFromTheEdgesOneSecondNearThem() throws Exception {
        showOnPlainActivity();
        dragTo(400, 200);
        int middle = params().x;
        idle(1900);
        assertEquals(middle, params().x);
        idle(600);
        assertEquals(0, params().x);
        idle(1500);
        assertEquals(dp(50) / 3, small.findViewById(R.id.float_widget).getLayoutParams().width);

        dragTo(700, 200);
        int nearRightEdge = params().x;
        idle(900);
        assertEquals(nearRightEdge, params().x);
        idle(400);
        assertEquals(ScreenUtils.getScreenWidth(activity), params().x);
    }

    /** Left half: the menu starts at the widget (padding for it on the left); right half: it ends at the widget. */
    @Test
    public void theMenuOpensOnTheWidgetsSide() throws Exception {
        showOnPlainActivity();
        tap();
        View bar = ((ViewGroup) latestPopup().getContentView()).getChildAt(0);
        assertEquals(dp(45), bar.getPaddingLeft());
        assertEquals(params().x, popupX());
        idle(300);
        tap();

        dragTo(600, 200);
        tap();
        bar = ((ViewGroup) latestPopup().getContentView()).getChildAt(0);
        assertEquals(dp(45), bar.getPaddingRight());
        assertEquals(params().x + dp(50), popupX() + FloatButtonView.getViewWidth());
    }

    /** Docked in the screen's top quarter, the icon keeps a top margin of 0 and stays in its window. */
    @Test
    public void dockedNearTheTopTheIconStaysInItsWindow() throws Exception {
        showOnPlainActivity();
        dragTo(100, 80);
        idle(2500);
        assertEquals(0, params().x);
        ViewGroup.MarginLayoutParams icon = (ViewGroup.MarginLayoutParams) small.findViewById(R.id.float_widget).getLayoutParams();
        assertEquals(dp(50) / 3, icon.width);
        assertEquals(0, icon.topMargin);
    }

    /** The widget as UnionSDK shows it, over a plain game screen. */
    private void showOnPlainActivity() throws Exception {
        ActivityController<Activity> plain = Robolectric.buildActivity(Activity.class).setup();
        controller = plain;
        activity = plain.get();
        activity.setContentView(new FrameLayout(activity));
        FloatWindowSmallView.showFloatWindow(activity);
        small = FloatWindowSmallView.getInstance();
        statusBar = ScreenUtils.getStatusBarHeight(activity);
        idle(0);
    }

    private int popupX() {
        return ((WindowManager.LayoutParams) latestPopup().getContentView().getRootView().getLayoutParams()).x;
    }

    /** A drag held 600 ms, as a finger takes, then released at (x, y). */
    private void dragTo(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, grabX(), grabY());
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_MOVE, x, y);
        idle(600);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private View dialogButton(String text) {
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        content.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** Starts a drag; the hide prompt shows from the second move. */
    private FloatWindowHidePrompt dragToPrompt() {
        float x = grabX();
        float y = grabY();
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 30, y - 30);
        touch(MotionEvent.ACTION_MOVE, x + 40, y - 40);
        idle(600);
        return (FloatWindowHidePrompt) latestPopup().getContentView();
    }

    /**
     * The finger over the prompt's row, dx from its left edge. Robolectric leaves a popup at (0, 0)
     * whatever its gravity, so the zone is taken from where the prompt says it is.
     */
    private float[] moveOver(FloatWindowHidePrompt prompt, float dx) {
        float[] at = {prompt.getViewX() + dx, prompt.getViewY() + prompt.getViewHeight() / 2f + statusBar};
        touch(MotionEvent.ACTION_MOVE, at[0], at[1]);
        return at;
    }

    private void addAccelerometer() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    private void shake() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{28f, 12f, 9.8f}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        idle(0);
    }

    /** A finger on FloatDialogService's ball at raw (x, y), 5 px inside the ball wherever its window is. */
    private static void touchBall(View ball, int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        event.offsetLocation(5 - rawX, 5 - rawY);
        ball.dispatchTouchEvent(event);
        event.recycle();
        idle(0);
    }

    private void tap() {
        touch(MotionEvent.ACTION_DOWN, grabX(), grabY());
        touch(MotionEvent.ACTION_UP, grabX(), grabY());
    }

    /**
     * Every touch takes the widget 25 px in and 10 px down: a tap counts only within 20 px (in y) of
     * where the last drag ended, or of the window's top before any drag.
     */
    private float grabX() {
        return params().x + 25;
    }

    private float grabY() {
        return params().y + statusBar + 10;
    }

    /** A finger at raw screen (x, y); the widget's own coordinates are taken from where its window is. */
    private void touch(int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        event.offsetLocation(-params().x, -(params().y + statusBar));
        small.dispatchTouchEvent(event);
        event.recycle();
        idle(0);
    }

    private WindowManager.LayoutParams params() {
        return (WindowManager.LayoutParams) small.getLayoutParams();
    }

    private List<View> windows() {
        ShadowWindowManagerImpl manager = Shadow.extract(activity.getWindowManager());
        return manager.getViews();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The red dot is drawn, not a view of its own: its state is the view's flag. */
    private static boolean redPointHidden(View view) throws Exception {
        Field field = view.getClass().getDeclaredField("hideRedPoint");
        field.setAccessible(true);
        return field.getBoolean(view);
    }
}
