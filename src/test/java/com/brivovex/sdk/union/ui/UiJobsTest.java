/*
 * Robolectric tests that drive the demo's main screen into the SDK's pages and check what each
 * page reports back: the login web page, the start-switch and quit pages shown in
 * ActivityContainer, and ActivityContainer's dispatch by action number. Each test starts from
 * launchInitialised, which leaves an initialised SDK with nothing pending, then opens a page with
 * open and acts on it. Every controller a test starts is kept in controllers so tearDown can wind
 * them down. UserManager's user and the login-window flag outlive a test, so tests reset them
 * before relying on them.
 */
package com.brivovex.sdk.union.ui;

import static com.brivovex.sdk.union.jsbrdige.BridgeTest.call;
import static com.brivovex.sdk.union.jsbrdige.BridgeTest.open;
import static com.brivovex.sdk.union.jsbrdige.BridgeTest.pageQueue;
import static com.brivovex.sdk.union.jsbrdige.BridgeTest.webOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovex.sdk.MainActivity;
import com.brivovex.sdk.R;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.jsbrdige.BridgeWebView;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.norteria.jsdk.UnionJSDK;
import com.norteria.sdkpubliclib.api.COMMON_URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.DemoLaunch;
import standin.StandInServer;
import standin.Waits;

/** The login page, the start-switch page, the quit page, and the native container's dispatch. */
@RunWith(RobolectricTestRunner.class)
public class UiJobsTest {
    /**
     * Each activity a test opens is added here in the order opened, so tearDown can destroy every
     * one.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private MainActivity main;

    @After
    public void tearDown() {
        // Walked from last to first so pages opened over the main screen are paused, stopped and
        // destroyed before the activity beneath them.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
    }

    /**
     * The demo app on its main screen with the SDK initialised. Init runs once per JVM: when this
     * launch is the first, its INIT_OK opens the login page at once. What the launch started
     * (that page, the permission request) is set aside.
     */
    public static MainActivity launchInitialised(List<ActivityController<?>> controllers) {
        // Read before the launch: a null init context means no earlier launch in this JVM
        // initialised the SDK, so this launch is the one whose init opens the login page.
        boolean firstInit = UnionSDK.getInstance().getInitContext() == null;
        ActivityController<MainActivity> controller = DemoLaunch.toMainScreen();
        controllers.add(controller);
        MainActivity main = controller.get();
        if (firstInit) {
            // Waiting here keeps that first login page from turning up later, in the middle of a
            // test.
            Waits.until(WebActivityContainer::isLoginUIShowed);
        }
        // Pending main-looper tasks run first, so anything they start is already queued when the
        // list of started activities is cleared.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clearNextStartedActivities();
        // The SDK opens no second login window while one is flagged, also one of an earlier test.
        WebActivityContainer.setLoginUIStatus(false);
        return main;
    }

    /**
     * True when any message logged under the demo's tag equals message exactly; a message that
     * only contains it does not count.
     */
    private static boolean demoLogged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ywan DEMO")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The id is resolved by name through UIManager.getID, so a name with no matching resource
     * fails at the lookup, not at the click.
     */
    private static void click(Activity activity, String id) {
        activity.findViewById(UIManager.getID(activity, id)).performClick();
    }

    @Test
    public void loginPageCancelThenLoginReachesInitUserInfo() throws Exception {
        main = launchInitialised(controllers);
        main.findViewById(R.id.btn_login).performClick();
        WebActivityContainer page = open(WebActivityContainer.class, controllers);
        // Backing out is the cancel path: the page finishes and the demo logs its cancel message.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertTrue(demoLogged("union sdk login cancel"));

        // Without this the wait for a token further down could pass at once on a token left from
        // an earlier login.
        UserManager.getInstance().getUserInfo().setAccessToken(null);
        main.findViewById(R.id.btn_login).performClick();
        page = open(WebActivityContainer.class, controllers);
        BridgeWebView web = webOf(page);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(COMMON_URL.URL_LOGIN));

        // Feeds the bridge the script call the page makes once it has verified the account,
        // carrying the account's fields; the container stores them and closes the page.
        pageQueue(web, call("registLoginVerifySuccessFunction", new JSONObject().put("authorize_code", 7001)
                .put("user_name", "player7001").put("uid", "7001").put("password", "secret7001"), "cb_1_page"));
        assertTrue(page.isFinishing());
        assertEquals("player7001", UserManager.getInstance().getStoredUSerInfo(page).getString(UserManager.KEY_USER_NAME));
        // LOGIN_SUCCESS 951 -> accessUserInfo (TOKEN_URL) -> initUserInfo with the server's token.
        Waits.until(() -> UserManager.getInstance().getUserInfo().getAccessToken() != null);
        assertTrue(demoLogged("login success"));
        assertEquals(StandInServer.md5("token:20001:7001"), UserManager.getInstance().getUserInfo().getAccessToken());

        // The next login page gets that account.
        WebActivityContainer.setLoginUIStatus(false);
        main.findViewById(R.id.btn_login).performClick();
        // The stored account reaches the next page as query parameters of the URL that page loads.
        Uri again = Uri.parse(shadowOf(webOf(open(WebActivityContainer.class, controllers))).getLastLoadedUrl());
        assertEquals("player7001", again.getQueryParameter(UserManager.KEY_USER_NAME));
        assertEquals("7001", again.getQueryParameter(UserManager.KEY_UID));
    }

    @Test
    public void startSwitchPageAnswersSwitchThenContinue() {
        main = launchInitialised(controllers);
        List<Integer> codes = new ArrayList<>();
        // Codes are collected in order across both rounds, so the second assertion checks both
        // answers together.
        UnionJSDK.getInstance().setStartSwitchingAccountCallback((code, object) -> codes.add(code));
        // A token set beforehand shows that choosing switch clears it.
        UserManager.getInstance().getUserInfo().setAccessToken("token-before-switch");

        main.findViewById(R.id.btn_sa).performClick();
        ActivityContainer page = open(ActivityContainer.class, controllers);
        click(page, "yw_jh_start_switch_btn_switch");
        assertTrue(page.isFinishing());
        assertEquals(List.of(951), codes);
        assertNull(UserManager.getInstance().getUserInfo().getAccessToken());

        main.findViewById(R.id.btn_sa).performClick();
        page = open(ActivityContainer.class, controllers);
        click(page, "yw_jh_start_switch_btn_continue");
        assertTrue(page.isFinishing());
        // Continue adds its own code after the switch's; the list is never cleared between rounds.
        assertEquals(List.of(951, 24), codes);
    }

    @Test
    public void quitPageShowsSavedExitNoticeAndExitFinishesTheGame() {
        main = launchInitialised(controllers);
        // What init and initUserInfo do: the server's exit text and image are saved for the page.
        SDKManager.getInstance().getExitNotice(main, "");
        File image = new File(main.getFilesDir(), "exitImage/exitImage.png");
        // The image file only appears after the call returns, so the test waits for it before the
        // page can read it.
        Waits.until(image::exists);
        String explain = main.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE).getString("exit_explain", "");
        // A non-empty text is required so the page's text check below cannot pass by comparing two
        // empty strings.
        assertFalse(explain.isEmpty());

        // The back key on the main screen opens the quit page rather than closing the game.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ActivityContainer page = open(ActivityContainer.class, controllers);
        assertEquals(explain, ((TextView) page.findViewById(UIManager.getID(page, "yw_quit_explain"))).getText().toString());
        ImageView picture = page.findViewById(UIManager.getID(page, "yw_quit_image"));
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        click(page, "yw_quit_btn_continue");
        assertTrue(page.isFinishing());
        // Continue closes only the quit page; the game stays open.
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page = open(ActivityContainer.class, controllers);
        click(page, "yw_quit_btn_exit");
        assertTrue(page.isFinishing());
        // Exit finishes the quit page and the main screen with it.
        assertTrue(main.isFinishing());
    }

    @Test
    public void containerDispatchFaults() throws Exception {
        main = launchInitialised(controllers);
        List<Integer> codes = new ArrayList<>();

        // An action with no page closes at once and answers nothing.
        ActivityContainer.invokeAction(main, 99, null, (code, data) -> codes.add(code));
        assertTrue(open(ActivityContainer.class, controllers).isFinishing());
        // An empty list shows that closing the page did not call the callback either.
        assertTrue(codes.isEmpty());

        // Leaving the start-switch page by the back key is "continue", answered once only.
        ActivityContainer.invokeAction(main, ActivityContainer.ACTION_START_SWITCH, null, (code, data) -> codes.add(code));
        ActivityContainer page = open(ActivityContainer.class, controllers);
        page.onBackPressed();
        // The explicit finish after the back key would add a second code if finishing also
        // answered; the list must still hold one.
        page.finish();
        assertEquals(List.of(ActivityContainer.CODE_CONTINUE), codes);

        // A notice on the server: page 35 shows the server's notice page. None: nothing opens.
        StandInServer.get().state.put("notice:10001", "维护公告");
        try {
            BulletinFragment.getBulletinUrl(main);
            Waits.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        } finally {
            StandInServer.get().state.remove("notice:10001");
        }
        // The started intent names the page to show by its ACTION extra.
        assertEquals(35, shadowOf(main).peekNextStartedActivity().getIntExtra("ACTION", 0));
        page = open(ActivityContainer.class, controllers);
        WebView web = page.findViewById(UIManager.getID(page, "yw_bulletin_web"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(StandInServer.start() + "h5/bulletin?appkey=10001"));
        click(page, "yw_bulletin_btn_close");
        assertTrue(page.isFinishing());
        // Second lookup with no notice on the server: the fragment's log line marks that the
        // lookup has finished, and after it no activity may have been started.
        BulletinFragment.getBulletinUrl(main);
        Waits.until(() -> !ShadowLog.getLogsForTag("BulletinFragment ：").isEmpty());
        assertNull(shadowOf(main).peekNextStartedActivity());
    }
}
