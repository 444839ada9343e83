/*
 * Mutable bean of role fields, all held as strings, which the game fills and LSDK.setExtData
 * copies into a JSON object for the fuse server's log. Nothing is checked or defaulted here. A
 * field never set stays null, and org.json drops a key put with a null value, so that field is
 * simply absent from the report.
 */
package com.EldaLio.common;

/**
 * Role data a game reports through FuseSDK.setExtData. scene_Id names the moment: "createRole",
 * "levelUp" or "enterServer".
 */
public class ExtraDataInfo {
    /**
     * Besides being sent as scene_id, LSDK.setExtData passes this as the log's source, so it also
     * labels the whole report.
     */
    private String scene_Id;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * Kept as text such as "35"; nothing here parses or range-checks it.
     */
    private String level;
    private String balance;
    private String vip;
    private String currency;

    public String getScene_Id() {
        return scene_Id;
    }

    public void setScene_Id(String scene_Id) {
        this.scene_Id = scene_Id;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /** 游戏币余额 */
    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /** 货币数量，升级上报时作为 money 发送 */
    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
