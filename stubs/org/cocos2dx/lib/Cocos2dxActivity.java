// Stand-in for the Cocos2d-x engine's activity: a plain Activity that, on creation, becomes the
// engine's context and hands itself to Cocos2dxHelper. No renderer, no game loop, no Lua.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        Cocos2dxHelper.init(this);
    }
}
