package com.EldaLio.user;

/**
 * A saved account for switching: name, password (the last 20 characters of the user code) and the
 * login type it came from ("QQ" or "WX").
 */
public class LoginUser {
    private String name;
    private String psw;
    private String loginType;

    public LoginUser(String name, String psw, String loginType) {
        this.name = name;
        this.psw = psw;
        this.loginType = loginType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
