package com.brivovex.sdk.union.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brivovex.sdk.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.DemoLaunch;
import standin.Waits;

@RunWith(RobolectricTestRunner.class)
public class ZzDebugTest {
    @Test
    public void a() throws Exception {
        ActivityController<MainActivity> c = DemoLaunch.toMainScreen();
        MainActivity main = c.get();
        Waits.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Thread.sleep(1000);
        Intent i;
        while ((i = shadowOf(main).getNextStartedActivity()) != null) System.out.println("DEBUG1 " + i + " " + i.getExtras());
        c.destroy();
        TTReportJobTest.forgetInit();
    }
    @Test
    public void b() throws Exception { a(); }
}
