package com.norteria.jsdk.Model.ChannelImp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.norteria.jsdk.Model.AppInfo;
import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.norteria.jsdk.UnionJSDK;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.JsdkRoutes;
import standin.StandInServer;
import standin.UnionRoutes;
import standin.Waits;

/**
 * J17 (Bugly started from DemoApplication.onCreate) and NorteriaModel's code mappings, driven
 * through UnionJSDK down to UnionSDK and back from the union's own callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class NorteriaModelTest {
    private final List<Integer> codes = new ArrayList<>();
    private final List<JSONObject> data = new ArrayList<>();
    private final IJcallBack record = (code, object) -> {
        codes.add(code);
        data.add(object);
    };
    private final UnionJSDK jsdk = UnionJSDK.getInstance();
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void demoApplicationStartsBuglyWithTheServersAppId() {
        Application application = RuntimeEnvironment.getApplication();
        String buglyId = JsdkRoutes.buglyIdOf(AppInfo.getJGAMEID(application));
        Waits.until(() -> CrashReport.getContext() == application);
        assertEquals(buglyId, CrashReport.getAppID());
    }

    @Test
    public void initPassesTheOrientationAndAnswersInitOk() throws Exception {
        jsdk.init(game, 7, record);
        assertEquals("传入方向参数错误", ShadowToast.getTextOfLatestToast());
        assertEquals(909, unionInit(611));
        assertEquals(7, SdkInfo.getInstance().getOrientation());
        assertEquals(909, unionInit(183));
        assertEquals(6, SdkInfo.getInstance().getOrientation());
        assertTrue(codes.isEmpty());
    }

    @Test
    public void loginResultsBecomeSuccessCancelOrFail() throws Exception {
        unionInit(183);
        JSONObject user = new JSONObject().put("authorize_code", "20240501").put("user_name", "tester");
        for (int unionCode : new int[]{0, 2, 5}) {
            WebActivityContainer.setLoginUIStatus(false);
            jsdk.invokeAction(game, 355, null, record);
            assertEquals(33, started(WebActivityContainer.class).getIntExtra("TYPE", 0));
            WebActivityContainer.getLoginCallback().onFinished(unionCode, user);
        }
        assertEquals(List.of(951, 24, 83), codes);
        assertEquals("20240501", data.get(0).optString("authorize_code"));
    }

    @Test
    public void payResultsBecomeSuccessFailOrCancel() throws Exception {
        unionInit(183);
        jsdk.initUserInfo("token-1", "1_pay", "tester");
        HashMap<String, Object> order = new HashMap<>();
        order.put("cp_trade_no", "norteria-" + System.nanoTime());
        order.put("total_fee", 1);
        order.put("notify_url", "http://game.example/notify");
        set(UnionJSDK.class, jsdk, "mLastClickTime", 0L); // another test's pay may be under 1 s ago
        jsdk.onPay(game, order, record);
        assertEquals(37, started(WebActivityContainer.class).getIntExtra("TYPE", 0));
        assertTrue(String.valueOf(order.get("notify_url")).contains("j_order_id="));
        for (int unionCode : new int[]{32, 33, 34}) {
            PayManager.getInstance().getPayCallback().onFinished(unionCode, null);
        }
        assertEquals(List.of(989, 645, 867), codes);
    }

    @Test
    public void roleUpdateResultsAndRoleUpgradeReport() throws Exception {
        unionInit(183);
        jsdk.initUserInfo("token-1", "1_role", "tester");
        String roleId = "r" + System.nanoTime();
        HashMap<String, String> role = new HashMap<>();
        role.put("server_id", "1");
        role.put("server_name", "s1");
        role.put("role_name", "tester");
        role.put("level", "12");
        role.put("balance", "0");
        role.put("vip_level", "0");
        role.put("guild", "g");
        jsdk.updateRoleInfo(game, role, record);
        Waits.until(() -> codes.size() == 1);
        role.put("role_id", roleId);
        jsdk.updateRoleInfo(game, role, record);
        Waits.until(() -> codes.size() == 2);
        String roleUpdate = COMMON_URL.ROLE_UPDATE;
        COMMON_URL.ROLE_UPDATE = StandInServer.start() + "jsdk/no-such-page";
        try {
            jsdk.updateRoleInfo(game, role, record);
            Waits.until(() -> codes.size() == 3);
        } finally {
            COMMON_URL.ROLE_UPDATE = roleUpdate;
        }
        assertEquals(List.of(1, 0, 16), codes);

        // 214 (role upgrade) reaches the union as its 383, which sends the new level to the server.
        role.put("level", "13");
        assertTrue(jsdk.logReport(game, 214, role));
        Waits.until(() -> "13".equals(UnionRoutes.roles().getOrDefault("1_role/1/" + roleId, Map.of()).get("role_level")));
    }

    /** Runs the union's init afresh (its "init once" flags cleared); returns the code init answers. */
    private int unionInit(int orientation) throws Exception {
        set(UnionSDK.class, null, "initContext", null);
        set(SDKManager.class, null, "context", null);
        List<Integer> answers = new ArrayList<>();
        jsdk.init(game, orientation, (code, object) -> answers.add(code));
        Waits.until(() -> !answers.isEmpty());
        assertSame(game, UnionSDK.getInstance().getInitContext());
        return answers.get(0);
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** The next activity of the given class started from the game (others, e.g. a notice, skipped). */
    private Intent started(Class<?> type) {
        Intent[] found = new Intent[1];
        Waits.until(() -> {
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
}
