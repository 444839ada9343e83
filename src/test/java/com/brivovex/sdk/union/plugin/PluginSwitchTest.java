/*
 * Checks that each reporting plugin (DaLan, JiYou and GDT) stays silent until its app-id key is
 * present in the application's manifest meta-data. Once the key is there, the plugin records to
 * its AdAgent or to GDTAction. It also checks that CpsSDKPlugin loads the class named by
 * CPS_SDK_CLASS just once. Meta-data is edited in place on Robolectric's package info, so the
 * plugins see new keys without a relaunch. tearDown destroys the demo launch and resets the init
 * flags through TTReportJobTest.forgetInit.
 */
package com.brivovex.sdk.union.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.brivovex.sdk.MainActivity;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.model.LogModel;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;
import com.norteria.sdkpubliclib.cps.RoleParameter;
import com.qq.gdt.action.GDTAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import adplatform.AdAgent;
import standin.DemoLaunch;
import standin.Waits;

/** The plugins' on/off rule (the platform's manifest meta-data) and CpsSDKPlugin's loading. */
@RunWith(RobolectricTestRunner.class)
public class PluginSwitchTest {

    /** A CPS SDK a game would name in its manifest. */
    public static class RecordingCps implements CPSSDKInterface {
        /**
         * The SDK builds its own instance from the class name, so calls go into a static list that
         * the test can read and clear.
         */
        static final List<String> calls = new ArrayList<>();

        @Override
        public void init(Application application) {
            calls.add("init " + application.getPackageName());
        }

        @Override
        public void beginGame(String channel, RoleParameter roleParameter) {
            calls.add("beginGame " + channel);
        }
    }

    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.destroy();
            TTReportJobTest.forgetInit();
        }
    }

    private Activity initActivity() {
        // Launches the demo only when no init context is stored. Because tearDown clears that
        // context, each test normally launches once and waits for SDK init.
        if (UnionSDK.getInstance().getInitContext() == null) {
            controller = DemoLaunch.toMainScreen();
            Waits.until(() -> UnionSDK.getInstance().getInitContext() != null);
        }
        return UnionSDK.getInstance().getInitContext();
    }

    private static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        // Returns the live meta-data bundle of the installed package info, so putString on it
        // changes what the app reads afterwards.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /** One ManifestPlugin report, one ManifestPlugin init and GDT's own switch. */
    private static void reportToPlatforms() {
        DaLanSDKPlugin.getInstance().login("u1");
        JiYouCpsPlugin.getInstance().init();
        HashMap<String, String> register = new HashMap<>();
        register.put("user_id", "u1");
        GDTSDKPlugin.getInstance().register(register);
    }

    @Test
    public void eachPlatformReportsOnlyWhileItsSettingIsInTheManifest() {
        initActivity();
        // Each recorder is cleared first, so only the calls made in this test are counted.
        AdAgent[] agents = {AdAgent.DALAN, AdAgent.JIYOU};
        for (AdAgent agent : agents) {
            agent.getEvents().clear();
        }
        GDTAction.getActions().clear();

        reportToPlatforms();
        // Without the keys every call stays silent and GDT stays off.
        assertFalse(GDTSDKPlugin.getInstance().isGDT());
        for (AdAgent agent : agents) {
            assertEquals(List.of(), agent.getEvents());
        }
        assertEquals(List.of(), GDTAction.getActions());

        Bundle meta = metaData();
        for (String name : new String[]{"DALAN_APP_ID", "JIYOU_APP_ID", "GDT_ACTION_ID"}) {
            // Each value is the lower-cased key plus "-1". For example, JIYOU_APP_ID gets
            // jiyou_app_id-1, which the JiYou init event then echoes.
            meta.putString(name, name.toLowerCase() + "-1");
        }
        reportToPlatforms();
        assertTrue(GDTSDKPlugin.getInstance().isGDT());
        assertEquals(List.of("login u1"), AdAgent.DALAN.getEvents());
        assertEquals(List.of("init jiyou_app_id-1"), AdAgent.JIYOU.getEvents());
        assertEquals("gdt_action_id-1", GDTAction.getUserActionSetId());
        assertEquals(1, GDTAction.getActions().size());
        assertTrue(GDTAction.getActions().get(0), GDTAction.getActions().get(0).startsWith("REGISTER {\"user_id\":\"u1\""));
    }

    @Test
    public void cpsSdkIsTheNamedClassLoadedOnceAndNothingRunsWhenNoneLoads() {
        Activity activity = initActivity();
        HashMap<String, String> role = new HashMap<>();
        role.put("server_id", "21");
        role.put("server_name", "s21");
        int[] runs = {0};
        // No callback runs with CPS_SDK_CLASS absent, and none runs when it names a class that
        // does not exist.
        CpsSDKPlugin.getCpsSdkNoEmpty(sdk -> runs[0]++);
        metaData().putString("CPS_SDK_CLASS", "com.example.NoSuchCps");
        CpsSDKPlugin.getCpsSdkNoEmpty(sdk -> runs[0]++);
        assertEquals(0, runs[0]);

        RecordingCps.calls.clear();
        metaData().putString("CPS_SDK_CLASS", RecordingCps.class.getName());
        // Two reports of type 634 reach the CPS SDK. They give one init, with the app's package
        // name, and two beginGame calls with the user's uid. This shows the class is loaded and
        // initialised once.
        LogModel.logReport(634, role, activity);
        LogModel.logReport(634, role, activity);
        String uid = String.valueOf(UserManager.getInstance().getUserInfo().getUid());
        assertEquals(List.of("init com.brivovex.sdk", "beginGame " + uid, "beginGame " + uid), RecordingCps.calls);
    }
}
