/*
 * Starts the demo app on its main screen through DemoLaunch, then checks that each listed button
 * exists and sends its clicks to MainActivity itself. It then polls the activities MainActivity
 * starts until one is WebActivityContainer, and checks that this start asks for action 33.
 */
package com.brivovex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.brivovex.sdk.union.ui.WebActivityContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.DemoLaunch;
import standin.Waits;

/** The launcher's splash, the main layout, init through NorteriaModel and UnionSDK to 909, then login. */
@RunWith(RobolectricTestRunner.class)
public class DemoAppStartTest {
    /**
     * Kept in a field so tearDown can destroy the activity even when an assertion fails partway
     * through the test.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void splashThenMainLayoutThenInitRequestsLogin() {
        controller = DemoLaunch.toMainScreen();
        MainActivity main = controller.get();
        int[] buttons = {R.id.btn_login, R.id.btn_pay, R.id.btn_sa, R.id.btn_show, R.id.btn_close,
                R.id.btn_enter_chose_server, R.id.btn_enter_create_role, R.id.btn_create_role_success,
                R.id.btn_enter_game, R.id.btn_updata_role};
        for (int id : buttons) {
            Button button = main.findViewById(id);
            assertNotNull(button);
            // Expects MainActivity itself as the listener, so a button wired to any other listener
            // fails.
            assertSame(main, shadowOf(button).getOnClickListener());
        }
        // INIT_OK 909 makes MainActivity ask for the login page (union action 33).
        Intent[] login = new Intent[1];
        // A one-element array lets the lambda hand the matched intent out, since a lambda may only
        // capture effectively final locals.
        Waits.until(() -> {
            // getNextStartedActivity removes each start it returns, so starts of other activities
            // are dropped and polling goes on; once set, login[0] stays set.
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && WebActivityContainer.class.getName().equals(next.getComponent().getClassName())) {
                login[0] = next;
            }
            return login[0] != null;
        });
        // The default of 0 means a start with no TYPE extra fails the check.
        assertEquals(33, login[0].getIntExtra("TYPE", 0));
    }
}
