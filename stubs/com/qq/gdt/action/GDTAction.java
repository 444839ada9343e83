/*
 * Stand-in for Tencent GDT's user-action reporting SDK (com.qq.gdt.action): an ad service, not
 * rebuilt. Called by the union SDK's GDT plugin and by the fuse SDK (FuseSDK.YsdkLoginResultListener /
 * YsdkPayResultListener); records the actions it is given so a test can read them.
 */
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GDTAction {

    private static final List<String> ACTIONS = new CopyOnWriteArrayList<>();

    private static String userActionSetId;

    public static void init(Context context, String actionSetId) {
        userActionSetId = actionSetId;
    }

    public static void logAction(String type) {
        ACTIONS.add(type);
    }

    public static void logAction(String type, JSONObject params) {
        ACTIONS.add(params == null ? type : type + " " + params);
    }

    /** The action set id given to init, or null. */
    public static String getUserActionSetId() {
        return userActionSetId;
    }

    /** The actions logged, oldest first ("REGISTER {...}", "COMPLETE_ORDER", ...). */
    public static List<String> getActions() {
        return ACTIONS;
    }
}
