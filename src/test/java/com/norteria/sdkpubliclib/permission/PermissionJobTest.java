/*
 * Drives PermissionManager's four request forms: support FragmentActivity, platform Activity,
 * support Fragment and platform Fragment. Each gets the platform's answer, and the callback
 * records accept, reject or alwaysReject with the permission name. Support-library requests appear
 * on the activity as a requested permission, which answerSupport replays through
 * onRequestPermissionsResult. Platform requests start the system permission screen for a result,
 * which answerApp waits for and answers with a result intent. Before each answer, settle makes the
 * granted set and the rationale flag match it. The last test opens the demo's main screen and
 * counts activation reports the local server recorded.
 */
package com.norteria.sdkpubliclib.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivovex.sdk.MainActivity;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.common.SdkInfo;
import com.norteria.sdkpubliclib.api.COMMON_URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.DemoLaunch;
import standin.StandInServer;
import standin.UnionRoutes;
import standin.Waits;

/**
 * PermissionManager's four forms answered by the platform (granted, denied, denied for good),
 * and UnionSDK.init's READ_PHONE_STATE grant sending the first-activation report once.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionJobTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    private final List<String> answers = new ArrayList<>();
    /**
     * Each answer is stored as its kind followed by the permission, so comparing whole lists also
     * shows that no request was answered twice.
     */
    private final PermissionCallBack record = new PermissionCallBack() {
        @Override
        public void accept(String permission) {
            answers.add("accept " + permission);
        }

        @Override
        public void reject(String permission) {
            answers.add("reject " + permission);
        }

        @Override
        public void alwaysReject(String permission) {
            answers.add("alwaysReject " + permission);
        }
    };

    @Test
    public void supportActivityGranted() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionManager.getInstance().requestPermissions(activity, PHONE, record);
        // Granted with no rationale, expecting a single accept.
        answerSupport(activity, PackageManager.PERMISSION_GRANTED, false);
        assertEquals(List.of("accept " + PHONE), answers);
    }

    @Test
    public void appActivityDeniedOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionManager.getInstance().requestPermissions(activity, PHONE, record);
        // Denied while the rationale flag is true counts as an ordinary reject.
        answerApp(activity, PackageManager.PERMISSION_DENIED, true);
        assertEquals(List.of("reject " + PHONE), answers);
    }

    @Test
    public void supportFragmentDeniedForGood() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment host = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        PermissionManager.getInstance().requestPermissions(host, PHONE, record);
        // Denied with the rationale flag false counts as denied for good, so the callback gets
        // alwaysReject.
        answerSupport(activity, PackageManager.PERMISSION_DENIED, false);
        assertEquals(List.of("alwaysReject " + PHONE), answers);
    }

    @Test
    public void appFragmentGrantedWithAndWithoutCallback() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        android.app.Fragment host = new android.app.Fragment();
        activity.getFragmentManager().beginTransaction().add(host, "host").commitNow();
        // AndroidOSInfo asks with no callback; a later request on the same helper still hears its own answer.
        PermissionManager.getInstance().requestPermissions(host, PHONE, null);
        // The callback-less request's screen is taken here and answered only after the second
        // request. Just one accept is expected, so answering the null-callback request reports
        // nothing and does not steal the second request's answer.
        ShadowActivity.IntentForResult silent = shadowOf(activity).getNextStartedActivityForResult();
        PermissionManager.getInstance().requestPermissions(host, PHONE, record);
        answerApp(activity, PackageManager.PERMISSION_GRANTED, false);
        deliverApp(activity, silent, PackageManager.PERMISSION_GRANTED);
        assertEquals(List.of("accept " + PHONE), answers);
    }

    @Test
    public void initGrantSendsTheActivationReportOnce() throws Exception {
        // Reports recorded by earlier tests are counted first, so the checks below look only at
        // reports added here.
        int before = activations().size();
        ActivityController<MainActivity> controller = DemoLaunch.toMainScreen();
        MainActivity main = controller.get();
        // is_upload_init is read below with opposite defaults, false-waiting with default true and
        // true-asserting with default false, so a missing key fails both checks.
        SharedPreferences config = main.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
        // Android 10 and later refuse the device id despite the grant; the first upload fails.
        shadowOf(main.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        String url = COMMON_URL.UPDATE_INIT;
        // The upload goes to a route the server lacks, so it fails and leaves the flag false.
        // finally restores the static URL for later tests.
        COMMON_URL.UPDATE_INIT = StandInServer.start() + "sdk/noSuchRoute";
        try {
            // UnionSDK.init found READ_PHONE_STATE missing and asked through the app-activity form.
            answerApp(main, PackageManager.PERMISSION_GRANTED, false);
            Waits.until(() -> !config.getBoolean("is_upload_init", true));
        } finally {
            COMMON_URL.UPDATE_INIT = url;
        }

        // The next init's grant sends it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PHONE);
        // The permission is taken away first so that init has to ask again, and the grant that
        // follows triggers the upload.
        UnionSDK.getInstance().init(main, SdkInfo.LANDSCAPE, (code, obj) -> { });
        answerApp(main, PackageManager.PERMISSION_GRANTED, false);
        Waits.until(() -> activations().size() == before + 1);
        assertEquals(main.getPackageName(), activations().get(before).get("bundleid"));
        // The expected device_id is the fallback text "unknow" because telephony was set above to
        // refuse the device id.
        assertEquals("unknow", activations().get(before).get("device_id"));

        // Taken away and granted again: upInitInfo runs again but the report is not sent twice.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PHONE);
        UnionSDK.getInstance().init(main, SdkInfo.LANDSCAPE, (code, obj) -> { });
        answerApp(main, PackageManager.PERMISSION_GRANTED, false);
        assertTrue(config.getBoolean("is_upload_init", false));
        // Nothing signals a report that never comes, so the test sleeps and drains the main looper
        // before checking that the count did not grow.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, activations().size());
        controller.destroy();
    }

    /** The support library's request reaches the activity; its answer comes back through it. */
    private void answerSupport(FragmentActivity activity, int result, boolean askAgain) {
        // The result is delivered with that request's own code and names, so the manager can match
        // it to the request it made.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        settle(result, askAgain);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    /** android.app fragments ask by starting the system's permission screen for a result. */
    private void answerApp(Activity activity, int result, boolean askAgain) {
        // The one-element array lets the lambda keep the matching request. Started activities
        // without the permission-request action are taken off and dropped until the request
        // appears, since it may be started asynchronously.
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        Waits.until(() -> {
            request[0] = shadowOf(activity).getNextStartedActivityForResult();
            return request[0] != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request[0].intent.getAction());
        });
        settle(result, askAgain);
        deliverApp(activity, request[0], result);
    }

    private static void deliverApp(Activity activity, ShadowActivity.IntentForResult request, int result) {
        // The result intent carries the request's permission names and one result for them. Idling
        // the main looper then runs the delivery before the caller checks the answers.
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes the platform's state match the answer the user gave. */
    private static void settle(int result, boolean askAgain) {
        // Only a grant changes the granted set. For a denial, the rationale flag alone decides
        // whether the manager sees it as once or for good.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, askAgain);
    }

    private static List<Map<String, String>> activations() {
        return UnionRoutes.requests("union.activations");
    }
}
