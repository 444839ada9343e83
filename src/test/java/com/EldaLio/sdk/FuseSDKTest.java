/*
 * Drives FuseSDK as a game activity would under Robolectric and judges each flow by the state it
 * leaves behind: the listener's events and logins lists, the UserInfo and AppConfig statics,
 * SharedPreUtil keys, the server's recorded orders and reports, toasts, logs, and the YSDKApi and
 * GDTAction recording lists. FuseSDK is one shared instance, so tearDown resets the YSDK answer,
 * billing flag, GDT switch and login-window flag. Most tests begin with initGame, which clears the
 * union's one-time init fields so init runs afresh.
 */
package com.EldaLio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.common.LApplication;
import com.EldaLio.common.UserApiListenerInfo;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.login.QWLoginActivity;
import com.EldaLio.remote.bean.FuseInitDao;
import com.EldaLio.remote.bean.LoginDao;
import com.EldaLio.remote.bean.PayOrderDao;
import com.EldaLio.utils.ResourceUtil;
import com.EldaLio.utils.SharedPreUtil;
import com.EldaLio.wight.Loading.LoadingDialog;
import com.EldaLio.wight.Loading.OkGameLoadingView;
import com.google.gson.Gson;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.ui.ActivityContainer;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.norteria.jsdk.Model.AppInfo;
import com.norteria.jsdk.Model.UserInfo;
import com.qq.gdt.action.GDTAction;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.FuseRoutes;
import standin.JsdkRoutes;
import standin.StandInDemoApplication;
import standin.StandInServer;
import standin.Waits;

/** A fuse game's calls to FuseSDK from its activity, and the faults of their rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FuseSDKTest.FuseGameApplication.class)
public class FuseSDKTest {

    /** A fuse game's application (LApplication), its server settings pointed at the stand-in server. */
    public static class FuseGameApplication extends LApplication {
        @Override
        public void onCreate() {
            // Runs before super.onCreate so LApplication's own start-up, which the first test
            // expects to start Bugly with a server-given id, already uses the redirected server
            // settings.
            StandInDemoApplication.pointAtStandIn();
            super.onCreate();
        }
    }

    /**
     * Listener events as strings such as "init 0", "init 1" and "logout", kept in arrival order so
     * tests can compare whole sequences.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Each LoginDao passed to onLogin; tests know a login has finished by waiting for this list to
     * grow.
     */
    private final List<LoginDao> logins = new ArrayList<>();
    /**
     * One instance shared by every test, so its state carries over; tearDown and initGame reset
     * the parts the tests depend on.
     */
    private final FuseSDK sdk = FuseSDK.getInstance();
    private Activity game;

    @Before
    public void setUp() {
        // A plain activity acts as the game; started() reads the activities it starts back from
        // its shadow.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        FuseSDK.setUserListener(new UserApiListenerInfo() {
            @Override
            public void onInit(int code, Object msg) {
                events.add("init " + code);
            }

            @Override
            public void onLogin(Object data) {
                logins.add((LoginDao) data);
            }

            @Override
            public void onLogout(Object msg) {
                events.add("logout");
            }
        });
    }

    @After
    public void tearDown() {
        // Answer 0 lets the QQ and WeChat page logins succeed; the failure test sets other codes.
        YSDKApi.setLoginAnswer(0);
        YSDKApi.setBillingPaid(false);
        AppConfig.openGdt = false;
        // The union opens no second login window while one is flagged: leave none flagged.
        WebActivityContainer.setLoginUIStatus(false);
    }

    @Test
    public void initLoginPaymentRoleDataExitAndLogout() throws Exception {
        // The game's application (LApplication) has started Bugly with the server's id.
        Waits.until(() -> CrashReport.getContext() == RuntimeEnvironment.getApplication());
        // The Bugly app id must be the one the server maps to this game's JGAMEID.
        assertEquals(JsdkRoutes.buglyIdOf(AppInfo.getJGAMEID(game)), CrashReport.getAppID());
        sdk.onCreate(game);
        // Init without an activity fails; exit before init is LSDK's own confirm.
        sdk.init(null, new FuseInitDao());
        // Only code 1 so far: the init without an activity reports failure and nothing more.
        assertEquals(List.of("init 1"), events);
        Activity early = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> exits = new ArrayList<>();
        // A separate activity takes this exit, since the exiting activity is expected to finish
        // and game is needed again below.
        sdk.exit(early, exits::add);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("exit"), exits);
        assertTrue(early.isFinishing());

        initGame();
        WebActivityContainer.setLoginUIStatus(false);
        sdk.login(game);
        // TYPE 33 marks the page opened for login; the payment below expects 37.
        assertEquals(33, started(WebActivityContainer.class).getIntExtra("TYPE", 0));
        // Calls the login page's callback directly with code 0 and the authorize_code and
        // user_name fields, as a finished page would.
        WebActivityContainer.getLoginCallback().onFinished(0, new JSONObject().put("authorize_code", "777001").put("user_name", "tester"));
        Waits.until(() -> logins.size() == 1);
        LoginDao user = logins.get(0);
        // FuseRoutes.userCodeOf gives the user code the server assigns to that channel code; the
        // same login must also reach UserInfo and AppConfig.
        assertEquals(FuseRoutes.userCodeOf(user.getChannelCode()), user.getUserCode());
        assertEquals(user.getChannelCode(), UserInfo.userId);
        assertEquals(user.getExtInfoDao().getToken(), UserInfo.accessToken);
        assertEquals(user.getUserCode(), AppConfig.userCode);

        // UnionJSDK.onPay drops a call within 1 s of the last one (maybe another test's).
        Thread.sleep(1100);
        // nanoTime keeps the id unique, because the server's order map outlives a single test.
        String orderId = "fuse-" + System.nanoTime();
        sdk.payment(game, order(orderId, "12.50"));
        assertEquals(37, started(WebActivityContainer.class).getIntExtra("TYPE", 0));
        @SuppressWarnings("unchecked")
        Map<String, Map<String, String>> orders = (Map<String, Map<String, String>>) StandInServer.get().state.get("jsdk.orders");
        // Amount "12.50" must reach the server as total_fee "1200": the whole 12 yuan times 100,
        // with the .50 dropped.
        assertTrue(orders.values().stream().anyMatch(o -> orderId.equals(o.get("app_order_id")) && "1200".equals(o.get("total_fee"))));
        // Result codes 32 and 34 each show their own toast, success and cancel.
        PayManager.getInstance().getPayCallback().onFinished(32, null);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        PayManager.getInstance().getPayCallback().onFinished(34, null);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

        // Cleared so logged() sees only what the three role updates produce.
        ShadowLog.clear();
        for (String scene : new String[]{"createRole", "levelUp", "enterServer"}) {
            sdk.setExtData(game, role(scene));
        }
        // The reports and the role update arrive asynchronously, so the test waits for the last
        // scene's report and the success log.
        Waits.until(() -> reported("enterServer") && logged("updateRoleInfo", "UPDATE_ROLEDATA_SUCCESS"));
        assertTrue(reported("createRole") && reported("levelUp"));
        // createRole and enterServer must also produce their LogModel lines.
        assertTrue(logged("LogModel ：", "角色创建成功时") && logged("LogModel ：", "正式开始游戏时"));

        // After init, this exit is expected to open an ActivityContainer quit page instead of the
        // early confirm dialog.
        sdk.exit(game, exits::add);
        // The started intent is built into a real activity so its exit button can be found and
        // clicked.
        ActivityContainer quit = Robolectric.buildActivity(ActivityContainer.class, started(ActivityContainer.class)).setup().get();
        View exit = quit.findViewById(UIManager.getID(quit, "yw_quit_btn_exit"));
        withoutSystemExit(exit::performClick);
        assertEquals(List.of("exit", "exit"), exits);
        assertTrue(game.isFinishing());

        sdk.logout(game);
        // init 1 from the activity-less init, init 0 from initGame, then logout.
        assertEquals(List.of("init 1", "init 0", "logout"), events);
    }

    @Test
    public void qqAndWeChatLoginsStoreTheirKeysAndSavedUsers() throws Exception {
        initGame();
        // A QQ login must store the open id, pay token, platform "QQ" and YSDKloginTypeSecond 0,
        // and set loginalready.
        LoginDao qq = ysdkLogin("l_btn_qq_login");
        UserLoginRet record = FuseSDK.getLoginRet(sdk);
        assertEquals(record.open_id, SharedPreUtil.getString(game, "ysdk_open_id"));
        assertEquals(record.getPayToken(), SharedPreUtil.getString(game, "ysdk_PayToken"));
        assertEquals("QQ", SharedPreUtil.getString(game, "ysdk_platform"));
        assertEquals(0, SharedPreUtil.getInt(game, "YSDKloginTypeSecond", -1));
        assertTrue(SharedPreUtil.getBoolean(game, "loginalready", false));

        // A WeChat login then adds the pf key and YSDKloginType 1.
        LoginDao wx = ysdkLogin("l_btn_wx_login");
        assertEquals(FuseSDK.getLoginRet(sdk).pf_key, SharedPreUtil.getString(game, "ysdk_pf_key"));
        assertEquals(1, SharedPreUtil.getInt(game, "YSDKloginType", -1));
        // Saved users go through Gson to JSON so their fields can be read by name; there is one
        // entry per login type, in login order.
        JSONArray users = new JSONArray(new Gson().toJson(SharedPreUtil.readSwitchUsers("Q_W_INFO")));
        assertEquals(2, users.length());
        JSONObject first = users.getJSONObject(0);
        JSONObject second = users.getJSONObject(1);
        // The QQ entry's psw is the last 20 characters of its user code.
        assertEquals(List.of("QQ", qq.getUserName(), FuseSDK.getLast20(qq.getUserCode())),
                List.of(first.getString("loginType"), first.getString("name"), first.getString("psw")));
        assertEquals(List.of("WX", wx.getUserName()), List.of(second.getString("loginType"), second.getString("name")));
        assertEquals(20, second.getString("psw").length());
    }

    @Test
    public void ysdkPayConfirmationRecordsTheUserReportsToGdtAndDeletesThePayRecord() throws Exception {
        initGame();
        LoginDao user = ysdkLogin("l_btn_wx_login");
        // Both switches on: the GDT report is enabled and YSDK billing answers paid.
        AppConfig.openGdt = true;
        YSDKApi.setBillingPaid(true);
        // GDTAction's list is shared, so only actions after this index count.
        int gdt = GDTAction.getActions().size();
        String orderId = "ysdk-" + System.nanoTime();
        sdk.payment(game, order(orderId, "6.80"));
        // "6.80" becomes "2:60": server id 2 and the whole 6 yuan times 10.
        assertEquals("2:60", YSDKApi.recharges.get(YSDKApi.recharges.size() - 1));
        // The pay record exists as soon as payment starts and must be gone once the order is
        // confirmed.
        assertEquals(1, payRecords(orderId));
        Waits.until(() -> payRecords(orderId) == 0);
        // The isNew list file lives under external storage in a folder named after the package,
        // and must hold this user's code.
        String isNew = new File(Environment.getExternalStorageDirectory(), game.getPackageName() + "/isNew").getPath();
        assertEquals(List.of(user.getUserCode()), SharedPreUtil.readListStringFromLocal(game, isNew));
        // GDT gets the purchase with value 600, the 6 yuan in hundredths, then order completion.
        assertEquals(List.of("PURCHASE {\"value\":600}", "COMPLETE_ORDER"), GDTAction.getActions().subList(gdt, GDTAction.getActions().size()));
    }

    @Test
    public void loadingDialogRunsWhileTheRequestDoesAndClosesOnItsError() throws Exception {
        initGame();
        ysdkLogin("l_btn_qq_login");
        YSDKApi.setBillingPaid(true);
        String orderId = "ysdk-" + System.nanoTime();
        // Amount "0.50" keeps no whole yuan, and this order is expected to end with an
        // order-parameter error toast.
        sdk.payment(game, order(orderId, "0.50"));
        // Checked at once, the latest dialog must be the loading dialog, still showing while the
        // request runs.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog && dialog.isShowing());
        View loadView = dialog.findViewById(ResourceUtil.getId(game, "loadview"));
        assertTrue(loadView instanceof OkGameLoadingView);
        // Once the request ends with its error, the dialog must close and its loading view must
        // leave the window.
        Waits.until(() -> !dialog.isShowing());
        assertFalse(loadView.isAttachedToWindow());
        assertEquals("订单参数有误", ShadowToast.getTextOfLatestToast());
        assertEquals(1, payRecords(orderId));
    }

    @Test
    public void amountParsingKeepsTheWholeYuanAndBadAmountsPayZero() throws Exception {
        initGame();
        ysdkLogin("l_btn_qq_login");
        int from = YSDKApi.recharges.size();
        // Whole yuan times 10: "7" gives 70, while "0.99", "abc" and "" all give 0.
        for (String amount : new String[]{"7", "0.99", "abc", ""}) {
            sdk.payment(game, order("o-" + amount, amount));
            // With billing left unpaid by tearDown, each payment is expected to end with this
            // toast.
            assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(List.of("2:70", "2:0", "2:0", "2:0"), YSDKApi.recharges.subList(from, YSDKApi.recharges.size()));
    }

    /** A game's activity forwarding its lifecycle to FuseSDK, as the README's game does. */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Forwarded after super.onCreate, while onDestroy below is forwarded before
            // super.onDestroy.
            FuseSDK.getInstance().onCreate(this);
        }

        @Override
        protected void onDestroy() {
            FuseSDK.getInstance().onDestroy(this);
            super.onDestroy();
        }
    }

    @Test
    public void aSecondGameActivityFinishesButARecreatedOneStays() {
        sdk.onDestroy(game); // an earlier test's game activity ends
        ActivityController<GameActivity> running = Robolectric.buildActivity(GameActivity.class).setup();
        // The first game activity stays; a second one created while the first lives is expected to
        // finish at once.
        assertFalse(running.get().isFinishing());
        assertTrue(Robolectric.buildActivity(GameActivity.class).setup().get().isFinishing());
        running.recreate(); // a rotation
        // The recreated instance counts as the same game, not a second one, so it must stay.
        assertFalse(running.get().isFinishing());
    }

    @Test
    public void backOnTheLoginPageOpensItAgain() throws Exception {
        initGame();
        // The game activity is passed to onCreate before login, as a game would do.
        sdk.onCreate(game);
        sdk.login(game);
        WebActivityContainer page = Robolectric.buildActivity(WebActivityContainer.class, started(WebActivityContainer.class)).setup().get();
        // Back on the login page is expected to show a failure toast and start a new TYPE 33 page.
        page.onBackPressed();
        assertEquals("登录失败！！", ShadowToast.getTextOfLatestToast());
        assertEquals(33, started(WebActivityContainer.class).getIntExtra("TYPE", 0));
    }

    @Test
    public void unknownSceneIdIsOnlyLsdksReportAndAMissingOneThrows() {
        ShadowLog.clear();
        // "levelDown" gets no special handling: only the server report is expected, with no
        // LogModel or updateRoleInfo lines.
        sdk.setExtData(game, role("levelDown"));
        Waits.until(() -> reported("levelDown"));
        assertTrue(ShadowLog.getLogsForTag("LogModel ：").isEmpty() && ShadowLog.getLogsForTag("updateRoleInfo").isEmpty());
        assertThrows(NullPointerException.class, () -> sdk.setExtData(game, role(null)));
    }

    @Test
    public void ysdkFailureFlagsAndServerRejectionsReopenTheLoginPage() throws Exception {
        initGame();
        // Each YSDK failure code paired with the toast it should show; null means no toast at all,
        // since ShadowToast is reset before each try.
        String[][] flags = {{"1001", "您已取消授权"}, {"1004", "手机未安装手Q，请安装后重试"}, {"2002", "微信登录用户取消授权，请重试"},
                {"3100", null}, {"9999", null}};
        for (String[] flag : flags) {
            ShadowToast.reset();
            YSDKApi.setLoginAnswer(Integer.parseInt(flag[0]));
            clickLogin("l_btn_qq_login");
            // Every failure must reopen the QQ/WeChat login page.
            started(QWLoginActivity.class);
            assertEquals(flag[1], ShadowToast.getTextOfLatestToast());
        }
        YSDKApi.setLoginAnswer(0);
        sdk.logout(game);
        // An app key the server refuses; it is set back to "10001" in finally so later tests can
        // log in.
        AppConfig.appKey = "99999";
        try {
            clickLogin("l_btn_wx_login");
            started(QWLoginActivity.class);
            assertEquals("登录失败，请重新登录", ShadowToast.getTextOfLatestToast());
        } finally {
            AppConfig.appKey = "10001";
        }
        // A refused YSDK login (after a logout ended any earlier one) sends no payment to YSDK.
        int recharges = YSDKApi.recharges.size();
        sdk.payment(game, order("after-refusal", "6"));
        assertEquals(recharges, YSDKApi.recharges.size());
        // Flag 0 before init has finished: no server login.
        sdk.init(null, new FuseInitDao());
        clickLogin("l_btn_qq_login");
        // LSDK logs a line starting "还未初始化" instead of logging in.
        assertTrue(ShadowLog.getLogsForTag("LSDK").stream().anyMatch(item -> item.msg.startsWith("还未初始化")));
        assertTrue(logins.isEmpty());
    }

    @Test
    public void aRepeatedLoginOfTheSameTypeKeepsTheStoredKeysAndUpdatesItsSavedUser() throws Exception {
        initGame();
        ysdkLogin("l_btn_qq_login");
        // The key stored by the first QQ login.
        String token = SharedPreUtil.getString(game, "ysdk_AccessToken");
        ysdkLogin("l_btn_qq_login");
        assertNotEquals(token, FuseSDK.getLoginRet(sdk).getAccessToken());
        // A second QQ login brings a new token but leaves the stored key and the single saved user
        // unchanged.
        assertEquals(token, SharedPreUtil.getString(game, "ysdk_AccessToken"));
        assertEquals(1, SharedPreUtil.readSwitchUsers("Q_W_INFO").size());
        ysdkLogin("l_btn_wx_login");
        ysdkLogin("l_btn_qq_login");
        // With a WeChat login in between, the next QQ login stores its current token, and the list
        // holds one user per type.
        assertEquals(FuseSDK.getLoginRet(sdk).getAccessToken(), SharedPreUtil.getString(game, "ysdk_AccessToken"));
        assertEquals(2, SharedPreUtil.readSwitchUsers("Q_W_INFO").size());
    }

    /** FuseSDK.init from the game, the union's "init once" flags cleared so its 909 comes again. */
    private void initGame() throws Exception {
        for (Class<?> type : new Class<?>[]{UnionSDK.class, SDKManager.class}) {
            // Both are static fields, hence set(null, null); clearing them lets the union treat
            // the next init as its first.
            Field field = type.getDeclaredField(type == UnionSDK.class ? "initContext" : "context");
            field.setAccessible(true);
            field.set(null, null);
        }
        sdk.init(game, new FuseInitDao());
        // events may already hold "init 1" from an earlier init in the same test, so the wait is
        // for "init 0" itself.
        Waits.until(() -> events.contains("init 0"));
    }

    private void clickLogin(String button) {
        // A fresh page for each click; the page must finish after the button, and idling the
        // looper runs what the click posted.
        QWLoginActivity page = Robolectric.buildActivity(QWLoginActivity.class).setup().get();
        page.findViewById(ResourceUtil.getId(page, button)).performClick();
        assertTrue(page.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The QQ / WeChat page's button, YSDK's answer and the server login; the login handed to the game. */
    private LoginDao ysdkLogin(String button) {
        // The index taken before clicking picks out the login this click produces, even when
        // earlier ones are still in the list.
        int before = logins.size();
        clickLogin(button);
        Waits.until(() -> logins.size() > before);
        return logins.get(before);
    }

    /** The next activity of the type started from the game (others skipped). */
    private Intent started(Class<?> type) {
        // A one-slot array, because the lambda can only write through an effectively final
        // reference.
        Intent[] found = new Intent[1];
        Waits.until(() -> {
            // Intents of other types are consumed while searching, so a later call cannot find
            // them.
            for (Intent next; (next = shadowOf(game).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private int payRecords(String orderId) {
        // Counts this order's rows in FuseSDK's pay_info table; try-with-resources closes the
        // cursor.
        try (Cursor cursor = FuseSDK.getPayInfoDao(sdk).getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM pay_info WHERE order_id = ?", new String[]{orderId})) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    private static boolean reported(String scene) {
        // A server report matches on its source field and on log_type "1".
        return FuseRoutes.reports(StandInServer.get()).stream().anyMatch(r -> scene.equals(r.get("source")) && "1".equals(r.get("log_type")));
    }

    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
    }

    private static PayOrderDao order(String orderId, String amount) {
        PayOrderDao order = new PayOrderDao();
        order.setOrderId(orderId);
        // Server id "2" is why recharge entries start with "2:".
        order.setServerId("2");
        order.setRoleId("r7");
        order.setRoleName("tester");
        order.setAmount(amount);
        order.setSubject("60 钻石");
        order.setProductId("p60");
        return order;
    }

    private static ExtraDataInfo role(String scene) {
        ExtraDataInfo info = new ExtraDataInfo();
        info.setScene_Id(scene);
        info.setRoleId("r7");
        info.setRoleName("tester");
        info.setServerId("2");
        info.setServerName("s2");
        info.setLevel("12");
        info.setBalance("30");
        info.setVip("1");
        info.setCurrency("30");
        return info;
    }

    /** Runs a call that ends in FuseSDK's System.exit(0), which is stopped so the test JVM lives on. */
    private static void withoutSystemExit(Runnable call) {
        SecurityManager before = System.getSecurityManager();
        // Allows every permission, so putting the old manager back is not blocked, and turns only
        // System.exit into a SecurityException.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            // The exception thrown by exit ends the click early and is caught below.
            call.run();
        } catch (SecurityException expected) {
            // the game would end here
        } finally {
            System.setSecurityManager(before);
        }
    }
}
