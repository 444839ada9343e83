/*
 * Drives the SDK's union core through the demo app under Robolectric. launch() brings MainActivity
 * up and waits for init to reach the server. login() signs in a fresh player, and count() tallies
 * the requests the server recorded by one field. Each test triggers a job through a button click
 * or a direct SDK call, then waits on UnionRoutes' recorded requests or stored roles before
 * asserting. UnionCoreFaultsTest reuses launch(), count() and close(), so close() must run after
 * every test to tear the shared activity down.
 */
package com.brivovex.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.brivovex.sdk.MainActivity;
import com.brivovex.sdk.R;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.Security;
import com.brivovex.sdk.union.util.ThirdSdkUniqueCommon;
import com.norteria.jsdk.Model.JConstants;
import com.norteria.jsdk.UnionJSDK;
import com.norteria.sdkpubliclib.api.COMMON_URL;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.DemoLaunch;
import standin.StandInServer;
import standin.UnionRoutes;
import standin.Waits;

/** The union core's jobs, run from the demo app's buttons and the SDK's public calls. */
@RunWith(RobolectricTestRunner.class)
public class UnionCoreJobsTest {
    /**
     * Static so the static launch() can set it and close() can destroy it, even when close() runs
     * on a fresh instance from another test class.
     */
    private static ActivityController<MainActivity> controller;

    /** Launches the demo app: the splash ends, MainActivity inits the SDK against the stand-in server. */
    static MainActivity launch() {
        controller = DemoLaunch.toMainScreen();
        // Init is asynchronous, so this waits until the init context is set and at least one
        // union.interface request and one union.showStatus request have been recorded.
        Waits.until(() -> UnionSDK.getInstance().getInitContext() != null
                && !UnionRoutes.requests("union.interface").isEmpty() && !UnionRoutes.requests("union.showStatus").isEmpty());
        return controller.get();
    }

    /** Logs a new player in the way login success does: MainActivity trades an authorize code for the token. */
    static String login(MainActivity activity) {
        // UserManager is a singleton that keeps the previous test's user, so a non-null token
        // alone would end the wait at once; the wait below needs a token that differs from this
        // one.
        String before = UserManager.getInstance().getUserInfo().getAccessToken();
        // The nanoTime suffix makes each authorize code unique, so every call signs in a new
        // player.
        activity.accessUserInfo("core" + System.nanoTime());
        Waits.until(() -> UserManager.getInstance().getUserInfo().getAccessToken() != null
                && !UserManager.getInstance().getUserInfo().getAccessToken().equals(before));
        return UserManager.getInstance().getUserInfo().getUid();
    }

    static long count(String key, String field, String value) {
        // Calls value.equals, so a recorded request that lacks the field counts as no match
        // instead of throwing.
        return UnionRoutes.requests(key).stream().filter(r -> value.equals(r.get(field))).count();
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            // Nulled so a second close() does nothing.
            controller = null;
        }
    }

    /** UnionSDK.initUserInfo: last_user saved, exit notice asked and anti-addiction polled for the user. */
    @Test
    public void loginStoresLastUserAsksExitNoticeAndStartsAntiAddiction() throws Exception {
        MainActivity activity = launch();
        String uid = login(activity);
        SharedPreferences config = UnionSDK.getInstance().getInitContext().getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
        assertEquals(uid, config.getString("last_user", ""));
        // Both counts must be exactly 1, so a repeated exit-notice or anti-addiction request for
        // this uid also fails the check.
        Waits.until(() -> count("union.exitNotices", "user_id", uid) == 1 && count("union.antiAddiction", "user_id", uid) == 1);
        Map<String, String> poll = UnionRoutes.requests("union.antiAddiction").stream()
                .filter(r -> uid.equals(r.get("user_id"))).findFirst().get();
        assertEquals(UserManager.getInstance().getUserInfo().getAccessToken(), poll.get("access_token"));
    }

    /** The four log buttons; 141 sends no role, so it is refused on the device; a report missing a role field is refused. */
    @Test
    public void logButtonsReportToTheServer() throws Exception {
        MainActivity activity = launch();
        String uid = login(activity);
        activity.findViewById(R.id.btn_enter_chose_server).performClick();
        activity.findViewById(R.id.btn_enter_create_role).performClick();
        // Read straight after this click, before later clicks can replace the latest toast.
        assertEquals("server_id or server_name is null", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_create_role_success).performClick();
        activity.findViewById(R.id.btn_enter_game).performClick();
        // Only three logs are expected because the role-create click is refused; the wait also
        // needs the stored role, since role and log requests are recorded separately.
        Waits.until(() -> count("union.logs", "user_id", uid) == 3 && UnionRoutes.roles().containsKey(uid + "/21/1"));
        List<Map<String, String>> logs = UnionRoutes.requests("union.logs");
        assertTrue(logs.stream().anyMatch(r -> uid.equals(r.get("user_id")) && "serverPage".equals(r.get("log"))));
        assertTrue(logs.stream().anyMatch(r -> uid.equals(r.get("user_id")) && "roleCreateSuccess".equals(r.get("log"))
                && "测试用户名".equals(r.get("role_name")) && "10001".equals(r.get("appkey"))));
        assertTrue(logs.stream().anyMatch(r -> uid.equals(r.get("user_id")) && "enterGame".equals(r.get("log"))
                && "测试服务器名".equals(r.get("server_name"))));
        // Shows that the refused role-create report never reached the server.
        assertEquals(0, logs.stream().filter(r -> uid.equals(r.get("user_id")) && "roleCreate".equals(r.get("log"))).count());

        HashMap<String, String> noVipLevel = new HashMap<>();
        // Every role field except the vip level gets "5", so the missing field is the only reason
        // the report can be refused.
        for (String key : new String[]{"role_id", "role_name", "server_id", "server_name", "level", "balance", "guild"}) {
            noVipLevel.put(key, "5");
        }
        assertFalse(UnionJSDK.getInstance().logReport(activity, JConstants.LogType.ENTER_GAME, noVipLevel));
        assertEquals("日志参数有误，请检查参数", ShadowToast.getTextOfLatestToast());
    }

    /** btn_updata_role keeps the role on the server. */
    @Test
    public void updateRoleButtonKeepsTheRole() throws Exception {
        MainActivity activity = launch();
        String uid = login(activity);
        activity.findViewById(R.id.btn_updata_role).performClick();
        // The role is stored asynchronously, so the test waits for its key before reading its
        // fields.
        Waits.until(() -> UnionRoutes.roles().containsKey(uid + "/123456/111111"));
        Map<String, String> kept = UnionRoutes.roles().get(uid + "/123456/111111");
        assertEquals("test_name", kept.get("role_name"));
        assertEquals("01", kept.get("role_level"));
        assertEquals("公会", kept.get("guild"));
    }

    /** A third-party user is mapped to an account (229 with the DES-decoded password), or refused (447). */
    @Test
    public void thirdPartyUserIsMappedOrRefused() throws Exception {
        MainActivity activity = launch();
        AtomicReference<Object[]> answer = new AtomicReference<>();
        // A nanoTime openid gives the server an id it has not mapped before.
        ThirdSdkUniqueCommon.getInstance().getMapThirdSdk(activity, "openid_" + System.nanoTime(),
                (code, data) -> answer.set(new Object[]{code, data}), "1101");
        Waits.until(() -> answer.get() != null);
        assertEquals(229, answer.get()[0]);
        JSONObject data = (JSONObject) answer.get()[1];
        assertFalse(data.getString("user_name").isEmpty());
        assertEquals(8, data.getString("origncv").length());
        // Ties the decoded 8-character password to the pass field through its MD5, so a bad decode
        // shows up as a mismatch.
        assertEquals(Security.generateMD5String(data.getString("origncv")), data.getString("pass"));

        // Cleared so the wait below sees only the answer to the second call.
        answer.set(null);
        // An empty openid is the case this call refuses.
        ThirdSdkUniqueCommon.getInstance().getMapThirdSdk(activity, "", (code, d) -> answer.set(new Object[]{code, d}), "1101");
        Waits.until(() -> answer.get() != null);
        assertEquals(447, answer.get()[0]);
        assertEquals("第三方用户信息缺失", ShadowToast.getTextOfLatestToast());
    }

    /** SDKManager.init's server answers, SdkInfo and AndroidOSInfo. */
    @Test
    public void initAnswersAndDeviceReads() throws Exception {
        MainActivity activity = launch();
        // start() is read here only for the server's base address; init's answers must point the
        // login and customer pages at it.
        String host = StandInServer.start();
        assertEquals(host + "h5/login", COMMON_URL.URL_LOGIN);
        assertEquals(host + "h5/customer", COMMON_URL.URL_CUSTOMER);
        // Takes the first recorded interface request, the one init made.
        Map<String, String> signed = UnionRoutes.requests("union.interface").get(0);
        assertEquals("3.7.1", signed.get("sdk_version"));
        assertEquals("1.0", UnionRoutes.requests("union.showStatus").get(0).get("game_version"));

        SdkInfo info = SdkInfo.getInstance();
        assertEquals("10001", info.getAppKey());
        assertEquals("demo_pay_sign_key", info.getPaySign());
        assertEquals("demo_app_secret", info.getJhSign());
        assertEquals("demo", info.getToutiaoName());
        assertEquals(1, info.getYsdkStatus(activity));
        assertTrue(SdkInfo.isDebugEnable(activity));
        assertEquals(Build.VERSION.RELEASE, AndroidOSInfo.getAndroidVersion());
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), SDKManager.getInstance().getAndroidSDKLevel());
        assertEquals("未知", AndroidOSInfo.getOperator(activity));
        assertFalse(AndroidOSInfo.isPad(activity));
        assertNotNull(SDKManager.getInstance().getDeviceId());
        // Two reads must agree, so the device id stays stable between calls.
        assertEquals(SDKManager.getInstance().getDeviceId(), SDKManager.getInstance().getDeviceId());
        // requireNonNull makes a null channel id fail at once instead of passing as empty.
        assertFalse(Objects.requireNonNull(SDKManager.getInstance().getChannelId()).isEmpty());
    }
}
