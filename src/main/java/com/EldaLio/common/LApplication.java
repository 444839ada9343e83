package com.EldaLio.common;

import android.content.Context;

import com.norteria.jsdk.UnionJSDK;
import com.norteria.jsdk.application.JSDKApplication;

/**
 * The application a fuse game declares (or extends): the jsdk's application base, keeping the
 * application context for the SDK's file and report helpers, and starting the jsdk's crash
 * report (Bugly) as a jsdk game's application does.
 */
public class LApplication extends JSDKApplication {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        UnionJSDK.getInstance().initBuglyReport(this);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
