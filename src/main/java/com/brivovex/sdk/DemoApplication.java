/*
 * Application entry point that, on process start, runs the SDK base application's setup, installs
 * MultiDex so classes outside the primary dex can load, and hands itself to the UnionJSDK
 * singleton's initBuglyReport. A private helper registers a listener that logs every activity
 * lifecycle step under the tag "demo".
 */
package com.brivovex.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.norteria.jsdk.UnionJSDK;
import com.norteria.jsdk.application.JSDKApplication;

public class DemoApplication extends JSDKApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        UnionJSDK.getInstance().initBuglyReport(this);
    }

    private void registerActivityLifecycleCallbacks(){
        // The call takes an argument, so it resolves to the inherited one-argument Application
        // method rather than to this no-argument helper, and there is no recursion.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Each callback logs the activity's class name relative to the package, followed
                // by the name of the lifecycle step.
                Log.d("demo",activity.getLocalClassName() + " onCreated");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d("demo",activity.getLocalClassName() + " onStarted");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.d("demo",activity.getLocalClassName() + " onResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.d("demo",activity.getLocalClassName() + " onPaused");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.d("demo",activity.getLocalClassName() + " onStopped");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Log.d("demo",activity.getLocalClassName() + " onSaveInstanceState");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.d("demo",activity.getLocalClassName() + " onDestroyed");
            }
        });
    }
}
