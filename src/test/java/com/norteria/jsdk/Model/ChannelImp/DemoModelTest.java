/*
 * Drives the DemoModel instance the way a game would: a plain Robolectric activity calls init,
 * login, account switching, quit and pay. Each callback answer is recorded as a code and its JSON
 * data in two parallel lists. Login and switching start JsdkLoginActivity from the game activity.
 * openLoginScreen builds that screen from the started intent, and login types an account and
 * presses the button, finding both views by resource name.
 */
package com.norteria.jsdk.Model.ChannelImp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.norteria.jsdk.Model.ChannelImp.controller.JsdkLoginActivity;
import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.norteria.jsdk.Model.JConstants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.Waits;

/** The demo channel as a game calls it, from its own activity. */
@RunWith(RobolectricTestRunner.class)
public class DemoModelTest {
    /**
     * codes and data are filled by the same callback, so index i of each list belongs to the same
     * answer.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final List<JSONObject> data = new ArrayList<>();
    private final IJcallBack record = (code, object) -> {
        codes.add(code);
        data.add(object);
    };
    private final DemoModel demo = DemoModel.getInstance();
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared before every test because the switching test sets it, and while it is set
        // switchingAccount answers through it instead of opening the login screen.
        demo.setStartSwitchingAccountCallback(null);
    }

    @Test
    public void initAcceptsOnlyLandscapeAndPortrait() {
        // The two valid orientations answer 909 each. The third value, 6, adds no code and only
        // shows the orientation toast, so exactly two entries are expected.
        demo.init(game, JConstants.LANDSCAPE, record);
        demo.init(game, JConstants.PORTAIT, record);
        demo.init(game, 6, record);
        assertEquals(List.of(909, 909), codes);
        assertEquals("传入方向参数错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginScreenRefusesAnEmptyAccountThenHandsItBack() {
        demo.invokeAction(game, JConstants.ActionType.LOGIN, null, record);
        JsdkLoginActivity login = openLoginScreen();
        // An account of only spaces is refused with a toast and no callback. The padded " tester "
        // is then trimmed before it comes back as authorize_code.
        login(login, "  ");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertTrue(codes.isEmpty());
        login(login, " tester ");
        assertEquals(List.of(951), codes);
        assertEquals("tester", data.get(0).optString("authorize_code"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void backOnTheLoginScreenCancels() {
        demo.invokeAction(game, JConstants.ActionType.LOGIN, null, record);
        JsdkLoginActivity login = openLoginScreen();
        // Back on the login screen answers 24 and finishes the screen rather than leaving it open.
        login.onBackPressed();
        assertEquals(List.of(24), codes);
        assertTrue(login.isFinishing());
    }

    @Test
    public void switchingGoesToTheStartCallbackFirstElseToTheSwitchScreen() {
        List<Integer> loginCodes = new ArrayList<>();
        // The first login reports to loginCodes, and its started login screen is taken off here so
        // that the later openLoginScreen finds the switch screen's intent.
        demo.invokeAction(game, JConstants.ActionType.LOGIN, null, (code, object) -> loginCodes.add(code));
        shadowOf(game).getNextStartedActivity();
        List<Integer> startCodes = new ArrayList<>();
        demo.setSwitchingAccountCallBack(record);
        demo.setStartSwitchingAccountCallback((code, object) -> startCodes.add(code));
        // With a start callback set, switching answers it with 951 and starts no activity, as the
        // null next-activity check confirms.
        demo.switchingAccount(game);
        assertEquals(List.of(951), startCodes);
        assertNull(shadowOf(game).getNextStartedActivity());

        demo.setStartSwitchingAccountCallback(null);
        // Without the start callback, switching opens the login screen with isSwitch true. Its
        // result goes to the switching callback set earlier, and loginCodes from the first login
        // stays empty.
        demo.switchingAccount(game);
        JsdkLoginActivity login = openLoginScreen();
        assertTrue(login.getIntent().getBooleanExtra("isSwitch", false));
        login(login, "second");
        assertEquals(List.of(951), codes);
        assertEquals("second", data.get(0).optString("authorize_code"));
        assertTrue(loginCodes.isEmpty());
    }

    @Test
    public void quitDialogQuitsOnlyWhenConfirmed() {
        demo.invokeAction(game, JConstants.ActionType.QUIT, null, record);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The button click's handling runs on the main looper, so idling it before the check shows
        // that the negative button sends nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(codes.isEmpty());
        demo.invokeAction(game, JConstants.ActionType.QUIT, null, record);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(322), codes);
    }

    @Test
    public void payPostsTheOrderToItsNotifyUrl() {
        HashMap<String, Object> order = new HashMap<>();
        // The nanoTime suffix gives each run a trade number the server has not seen; the second
        // onPay reuses the same number to get the 645 answer.
        order.put("cp_trade_no", "demo-" + System.nanoTime());
        order.put("total_fee", 6);
        order.put("product_id", "month_card");
        order.put("notify_url", JConstants.URL.DEMO_NOTIFY);
        demo.onPay(game, order, record);
        // onPay answers asynchronously, so the test waits for the first callback before reading
        // it.
        Waits.until(() -> codes.size() == 1);
        assertEquals(989, (int) codes.get(0));
        assertEquals(order.get("cp_trade_no"), data.get(0).optString("cp_trade_no"));
        // The game's server takes each order once: the same order again fails.
        demo.onPay(game, order, record);
        Waits.until(() -> codes.size() == 2);
        assertEquals(645, (int) codes.get(1));
    }

    /**
     * Takes the intent the game activity started, checks that it targets JsdkLoginActivity, and
     * sets up that activity from it so extras such as isSwitch are present.
     */
    private JsdkLoginActivity openLoginScreen() {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(JsdkLoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(JsdkLoginActivity.class, intent).setup().get();
    }

    private void login(JsdkLoginActivity login, String account) {
        // Views are looked up by resource name, so renaming jsdk_login_account or jsdk_login_btn
        // in the layout breaks this helper.
        int id = login.getResources().getIdentifier("jsdk_login_account", "id", login.getPackageName());
        ((EditText) login.findViewById(id)).setText(account);
        login.findViewById(login.getResources().getIdentifier("jsdk_login_btn", "id", login.getPackageName())).performClick();
    }
}
