/*
 * Stand-in for the YSDK sign-in and billing service: one login result or login record (flag 0 is a
 * signed-in player; other flags are the service's failure codes).
 */
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int flag = 3100;
    public int platform;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public String accessToken = "";
    public String payToken = "";

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    @Override
    public String toString() {
        return "UserLoginRet{flag=" + flag + ", platform=" + platform + ", open_id=" + open_id + ", pf=" + pf + "}";
    }
}
