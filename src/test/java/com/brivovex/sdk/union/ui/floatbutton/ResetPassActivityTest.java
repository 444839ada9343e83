package com.brivovex.sdk.union.ui.floatbutton;

import static com.brivovex.sdk.union.jsbrdige.BridgeTest.call;
import static com.brivovex.sdk.union.jsbrdige.BridgeTest.open;
import static com.brivovex.sdk.union.jsbrdige.BridgeTest.pageQueue;
import static com.brivovex.sdk.union.jsbrdige.BridgeTest.webOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brivovex.sdk.MainActivity;
import com.brivovex.sdk.R;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.ui.UiJobsTest;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.res.UIManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.UnionRoutes;
import standin.Waits;

/** The change password screen, its local checks and the server's answers. */
@RunWith(RobolectricTestRunner.class)
public class ResetPassActivityTest {
    /**
     * Holds the main screen and every reset screen opened, destroyed in reverse order by tearDown.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * The latest screen opened; openScreen replaces it, so send and the assertions always act on
     * the newest.
     */
    private ResetPassActivity screen;
    private MainActivity main;

    @Before
    public void setUp() {
        // The answers' toasts go through the SDK's init activity.
        main = UiJobsTest.launchInitialised(controllers);
        UserInfo user = UserManager.getInstance().getUserInfo();
        user.setUserName("resetter01");
        user.setRealUserName("resetter01");
        // The server gets the password already passed through generatePassword, the same form the
        // first test later expects UserInfo to hold.
        UnionRoutes.registerUser("resetter01", UserAction.getInstance().generatePassword("oldpass1"));
        openScreen("oldpass1");
    }

    private void openScreen(String pass) {
        // setup runs the screen through create, start and resume so its views can be found and
        // clicked at once.
        ActivityController<ResetPassActivity> controller = Robolectric.buildActivity(ResetPassActivity.class,
                new Intent().putExtra("pass", pass)).setup();
        controllers.add(controller);
        screen = controller.get();
    }

    /** The login page's own check on the server, as its script makes it. */
    private static JSONObject verify(String userName, String password) throws Exception {
        // Both values are URL-encoded so a password with a symbol such as # reaches the server
        // whole instead of ending the query.
        URL url = new URL(StandInServer.start() + "h5/verify?user_name=" + URLEncoder.encode(userName, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8"));
        // try-with-resources closes the stream even when the body is not valid JSON and the
        // constructor throws.
        try (InputStream in = url.openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @After
    public void tearDown() {
        // Last opened is destroyed first, so each reset screen goes before the main screen beneath
        // it.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
    }

    /** Types the three fields and taps send; taps are a second apart, as the screen wants. */
    private void send(String oldPass, String newPass, String newPassTwo) {
        // Two seconds of looper time pass before every tap, more than the gap the screen asks for,
        // so sends made back to back in a loop are each accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((EditText) screen.findViewById(UIManager.getID(screen, "yw_float_btn_account_reset_pass_old_pass"))).setText(oldPass);
        ((EditText) screen.findViewById(UIManager.getID(screen, "yw_float_btn_account_reset_pass_new_pass"))).setText(newPass);
        ((EditText) screen.findViewById(UIManager.getID(screen, "yw_float_btn_account_reset_pass_new_pass_two"))).setText(newPassTwo);
        // The tap runs the screen's local checks first; a request goes out only when all of them
        // pass.
        screen.findViewById(UIManager.getID(screen, "yw_float_btn_account_reset_pass_send")).performClick();
    }

    @Test
    public void wrongOldPasswordIsRefusedThenTheChangeIsKept() {
        TextView name = screen.findViewById(UIManager.getID(screen, "yw_float_btn_account_reset_pass_user_name"));
        assertEquals("您的账号：resetter01", name.getText().toString());

        send("oldpass9", "newpass2", "newpass2");
        // The wrong old password passes every local check and is refused by the server, and the
        // screen stays open for another try.
        Waits.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        send("oldpass1", "newpass2", "newpass2");
        Waits.until(screen::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // On success the screen sets result code 26 and returns the new password, in plain form,
        // as the "new" extra.
        assertEquals(26, shadowOf(screen).getResultCode());
        assertEquals("newpass2", shadowOf(screen).getResultIntent().getStringExtra("new"));
        // UserInfo keeps the generated form of the new password, while the stored copy checked
        // next keeps the plain one.
        assertEquals(UserAction.getInstance().generatePassword("newpass2"), UserManager.getInstance().getUserInfo().getPassword());
        // kept through the SDK's init context, as the screen keeps it
        assertEquals("newpass2", UserManager.getInstance().getStoredUSerInfo(UnionSDK.getInstance().getInitContext())
                .getString(UserManager.KEY_ORIGIN_PASS));
    }

    @Test
    public void localChecksStopBeforeAnyRequest() {
        // Each row is old, new, repeat and the toast expected, all sent in turn on one screen.
        // "short" has 5 characters and "newpass2_is_far_too_long" has 24, so both fall outside 6
        // to 20. Six spaces get a different toast from an empty field, and a space inside either
        // password is refused.
        String[][] cases = {
                {"", "newpass2", "newpass2", "密码不能为空"},
                {"oldpass1", "short", "short", "密码 长度 必须为6-20位"},
                {"oldpass1", "newpass2_is_far_too_long", "newpass2_is_far_too_long", "密码 长度 必须为6-20位"},
                {"oldpass1", "oldpass1", "oldpass1", "新密码和旧密码不能相同"},
                {"oldpass1", "newpass2", "newpass3", "输入的两次密码不一致"},
                {"      ", "newpass2", "newpass2", "密码不能为空~"},
                {"old pass1", "newpass2", "newpass2", "旧密码有误或包含非法字符~"},
                {"oldpass1", "new pass2", "new pass2", "新密码有误或包含非法字符~"},
        };
        for (String[] c : cases) {
            send(c[0], c[1], c[2]);
            // Only the latest toast is read, so each row must leave its own message before the
            // next send.
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // None reached the server: the old password still works there.
        send("oldpass1", "newpass4", "newpass4");
        Waits.until(screen::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
    }

    /** A new account from the login page (its password with a symbol) changes it; the login page then takes the new one only. */
    @Test
    public void anAccountFromTheLoginPageChangesItsPassword() throws Exception {
        // Cleared so the wait below can only pass on the token this login produces.
        UserManager.getInstance().getUserInfo().setAccessToken(null);
        main.findViewById(R.id.btn_login).performClick();
        WebActivityContainer page = open(WebActivityContainer.class, controllers);
        // The verify answer's content goes to the page's script call unchanged, standing in for
        // the login page's own check.
        JSONObject verified = verify("reed_warbler", "Tide#4821");
        pageQueue(webOf(page), call("registLoginVerifySuccessFunction", verified.getJSONObject("content"), "cb_1_page"));
        Waits.until(() -> UserManager.getInstance().getUserInfo().getAccessToken() != null);

        // A new screen opened with the symbol password; send now acts on it rather than on the
        // screen from setUp.
        openScreen("Tide#4821");
        send("Tide#4821", "Marsh_2031", "Marsh_2031");
        Waits.until(screen::isFinishing);
        assertEquals(26, shadowOf(screen).getResultCode());
        // After the change the server accepts the new password with ret 1 and refuses the old one
        // as a wrong password.
        assertEquals(1, verify("reed_warbler", "Marsh_2031").getInt("ret"));
        assertEquals("密码错误", verify("reed_warbler", "Tide#4821").getString("msg"));
    }
}
