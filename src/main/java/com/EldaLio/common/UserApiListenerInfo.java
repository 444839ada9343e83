package com.EldaLio.common;

/**
 * The game's listener, kept by FuseSDK.setUserListener. LSDK.send hands it the SDK's results; the
 * game overrides the calls it needs.
 */
public class UserApiListenerInfo {

    /** Init result: code 0 success, 1 failure; msg says which. */
    public void onInit(int code, Object msg) {
    }

    /** Login success: data is the server's LoginDao. */
    public void onLogin(Object data) {
    }

    public void onLogout(Object msg) {
    }
}
