package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brivovex.sdk.MainActivity;
import com.norteria.jsdk.Activity.JSplashScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** Launches the demo app as a user does: MainActivity, its splash to the end, then the splash's result. */
public final class DemoLaunch {
    private DemoLaunch() {
    }

    /** MainActivity after the splash has ended and init() has been called (init's answer may still be on its way). */
    public static ActivityController<MainActivity> toMainScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ShadowActivity.IntentForResult splashRequest = shadowOf(main).getNextStartedActivityForResult();
        Activity splash = Robolectric.buildActivity(JSplashScreenActivity.class, splashRequest.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        if (!splash.isFinishing()) {
            throw new AssertionError("the splash did not end");
        }
        Intent data = shadowOf(splash).getResultIntent();
        shadowOf(main).receiveResult(splashRequest.intent, shadowOf(splash).getResultCode(), data);
        return controller;
    }
}
