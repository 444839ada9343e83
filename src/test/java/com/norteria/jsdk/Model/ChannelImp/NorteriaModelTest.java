/*
 * Runs the non-demo channel end to end: UnionJSDK is called from a plain activity and its answers
 * are recorded as codes, while the union SDK below it talks to a local test server whose stored
 * roles the test reads back. unionInit clears two static fields by reflection so the union runs
 * its init again in each test, then returns the first code init answers. The role test points the
 * static COMMON_URL.ROLE_UPDATE at a missing page for one call and restores it in finally, so
 * later tests still reach the real route.
 */
package com.norteria.jsdk.Model.ChannelImp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.common.SdkInfo;
import com.norteria.jsdk.Model.AppInfo;
import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.norteria.jsdk.Model.JConstants;
import com.norteria.jsdk.UnionJSDK;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.tencent.bugly.crashreport.CrashReport;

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
 * Bugly started from DemoApplication.onCreate, and NorteriaModel's mappings the demo's buttons
 * do not reach (portrait, a wrong orientation, role update's 0 / 1 / 16, role upgrade 214 -> 383),
 * driven through UnionJSDK down to UnionSDK and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class NorteriaModelTest {
    private final List<Integer> codes = new ArrayList<>();
    private final IJcallBack record = (code, object) -> codes.add(code);
    private final UnionJSDK jsdk = UnionJSDK.getInstance();
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void demoApplicationStartsBuglyWithTheServersAppId() {
        Application application = RuntimeEnvironment.getApplication();
        // The expected id is looked up from the server's routes by the game id read from the
        // application. The test then waits until CrashReport holds this application as its context
        // before comparing ids.
        String buglyId = JsdkRoutes.buglyIdOf(AppInfo.getJGAMEID(application));
        Waits.until(() -> CrashReport.getContext() == application);
        assertEquals(buglyId, CrashReport.getAppID());
    }

    @Test
    public void initPassesTheOrientationAndAnswersInitOk() throws Exception {
        // Orientation 7 is rejected with the toast and no callback, which is why codes is still
        // empty at the end.
        jsdk.init(game, 7, record);
        assertEquals("传入方向参数错误", ShadowToast.getTextOfLatestToast());
        // After the portrait init the union reports orientation 7, so the channel's portrait value
        // is mapped to the union's own value before it is passed down.
        assertEquals(909, unionInit(JConstants.PORTAIT));
        assertEquals(7, SdkInfo.getInstance().getOrientation());
        assertTrue(codes.isEmpty());
    }

    @Test
    public void roleUpdateResultsAndRoleUpgradeReport() throws Exception {
        unionInit(JConstants.LANDSCAPE);
        // The user id given here, 1_role, is the first part of the role key checked at the end.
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
        // The first update lacks role_id and is expected to answer 1. With role_id added, the
        // second is expected to answer 0. The third, sent to a page that does not exist, is
        // expected to answer 16. Waiting after each call keeps the answers in that order.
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
        assertTrue(jsdk.logReport(game, JConstants.LogType.ROLE_UPGRADE, role));
        // Server roles are keyed as user id, server id and role id joined by slashes; the wait
        // ends once level 13 is stored for this role.
        Waits.until(() -> "13".equals(UnionRoutes.roles().getOrDefault("1_role/1/" + roleId, Map.of()).get("role_level")));
    }

    /** Runs the union's init afresh (its "init once" flags cleared); returns the code init answers. */
    private int unionInit(int orientation) throws Exception {
        set(UnionSDK.class, null, "initContext", null);
        set(SDKManager.class, null, "context", null);
        List<Integer> answers = new ArrayList<>();
        jsdk.init(game, orientation, (code, object) -> answers.add(code));
        Waits.until(() -> !answers.isEmpty());
        // Proves that init really ran again: the context cleared above now holds this test's
        // activity.
        assertSame(game, UnionSDK.getInstance().getInitContext());
        return answers.get(0);
    }

    /**
     * A null target works here because both fields are static; setAccessible allows writing them
     * although they are private.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
