package com.brivovex.sdk.union;

import static com.brivovex.sdk.union.UnionCoreJobsTest.count;
import static com.brivovex.sdk.union.UnionCoreJobsTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.brivovex.sdk.MainActivity;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.common.Security;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.util.AntiAddiction;
import com.brivovex.sdk.union.util.ThirdSdkUniqueCommon;
import com.norteria.sdkpubliclib.api.COMMON_URL;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.UnionRoutes;
import standin.Waits;

/** Faults in the rules, branches and error paths the union core's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UnionCoreFaultsTest {

    @After
    public void close() {
        new UnionCoreJobsTest().close();
    }

    /** A path the stand-in server has no route for: it answers 404, which the client takes as an error. */
    private static String broken() {
        return StandInServer.start() + "sdk/noSuchRoute";
    }

    /** A server error maps no account (447, "登录失败:"). */
    @Test
    public void thirdPartyMapServerError() throws Exception {
        MainActivity activity = launch();
        String map = COMMON_URL.THIRD_SDK_MAP;
        COMMON_URL.THIRD_SDK_MAP = broken();
        AtomicReference<Integer> code = new AtomicReference<>();
        try {
            ThirdSdkUniqueCommon.getInstance().getMapThirdSdk(activity, "openid_x", (c, data) -> code.set(c), "1101");
            Waits.until(() -> code.get() != null);
        } finally {
            COMMON_URL.THIRD_SDK_MAP = map;
        }
        assertEquals(447, (int) code.get());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录失败:"));
    }

    /** An exit notice naming no image: its text is saved and no image is fetched. */
    @Test
    public void exitNoticeWithoutAnImage() throws Exception {
        MainActivity activity = launch();
        SharedPreferences config = activity.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
        StandInServer.get().state.put("exitImage:10001", "");
        try {
            SDKManager.getInstance().getExitNotice(activity, "quitter9");
            Waits.until(() -> config.getString("exit_account", "").equals("账号 quitter9"));
        } finally {
            StandInServer.get().state.remove("exitImage:10001");
        }
        assertEquals("", config.getString("exit_image", null));
    }

    /** Ranges are low <= money < high; a rate below 1 scales, 1 or more replaces; no match or no rule keeps it. */
    @Test
    public void calculateMoneyRanges() throws Exception {
        try {
            ThirdSdkInfo.TTinfo.setRule(new JSONObject("{\"0-6\":\"1\",\"6-100\":\"0.8\"}"));
            assertEquals(1f, ThirdSdkInfo.TTinfo.calculateMoney(0f), 0.001f);
            assertEquals(1f, ThirdSdkInfo.TTinfo.calculateMoney(5.9f), 0.001f);
            assertEquals(4.8f, ThirdSdkInfo.TTinfo.calculateMoney(6f), 0.001f);
            assertEquals(79.2f, ThirdSdkInfo.TTinfo.calculateMoney(99f), 0.001f);
            assertEquals(100f, ThirdSdkInfo.TTinfo.calculateMoney(100f), 0.001f);
            ThirdSdkInfo.TTinfo.setRule(null);
            assertEquals(60f, ThirdSdkInfo.TTinfo.calculateMoney(60f), 0.001f);
        } finally {
            // The demo game's rule as show_status gives it.
            ThirdSdkInfo.TTinfo.setRule(new JSONObject("{\"0-6\":\"1\",\"6-100\":\"0.8\"}"));
        }
    }

    private static Object[] reset(String name, String current, String next) {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        UserAction.getInstance().unionResetPassword(name, Security.generateMD5String(current),
                Security.generateMD5String(next), (code, data) -> answer.set(new Object[]{code, data}));
        Waits.until(() -> answer.get() != null);
        return answer.get();
    }

    /** Password change answers beyond the screen's 25 / 26: 240 for any other answer, 170 for a network error. */
    @Test
    public void resetPasswordAnswers() throws Exception {
        launch();
        String name = "reset" + System.nanoTime();
        assertEquals(240, reset("", "newpass1", "newpass2")[0]);
        String url = COMMON_URL.RESET_PASSWORD;
        COMMON_URL.RESET_PASSWORD = broken();
        try {
            assertEquals(170, reset(name, "newpass1", "newpass2")[0]);
        } finally {
            COMMON_URL.RESET_PASSWORD = url;
        }
    }

    /** When the server says play must stop, its message is shown and the only button leaves the game. */
    @Test
    public void antiAddictionStopShowsTheServerMessage() throws Exception {
        MainActivity activity = launch();
        String uid = "minor" + System.nanoTime();
        UnionRoutes.limitPlay(uid);
        AntiAddiction.getInstance().polling(activity, uid, "token_" + uid);
        String message = "根据防沉迷规定，您今日的游戏时间已用完，请注意休息";
        Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(activity::isFinishing);
        assertEquals(1, count("union.antiAddiction", "user_id", uid));
    }
}
