// Stand-in for the Cocos2d-x engine's helper: only keeps the running engine activity, which
// Cocos2dxActivity hands it on creation, for the Java code the game's scripts call.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static Activity sActivity = null;

    public static void init(final Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }
}
