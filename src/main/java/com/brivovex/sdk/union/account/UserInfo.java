package com.brivovex.sdk.union.account;

/**
 * 当前登录用户。
 */
public class UserInfo {
    private String uid;
    /** Shown to the player; the login account when no other name was set. */
    private String userName;
    /** The login account the server knows. */
    private String realUserName;
    /** The password as generatePassword makes it. */
    private String password;
    private String accessToken;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName == null ? realUserName : userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealUserName() {
        return realUserName;
    }

    public void setRealUserName(String realUserName) {
        this.realUserName = realUserName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        return "UserInfo{uid=" + uid + ", userName=" + getUserName() + ", realUserName=" + realUserName + "}";
    }
}
