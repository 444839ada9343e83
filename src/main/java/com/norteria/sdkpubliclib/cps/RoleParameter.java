/*
 * Holds one role's id, name, level and server for a role event report, built from the game's
 * string map by create().
 */
package com.norteria.sdkpubliclib.cps;

import java.util.Map;

/**
 * 角色事件（创建、升级、进入游戏）交给 CPS 上报的角色参数。
 */
public class RoleParameter {
    private String role_id;
    private String role_name;
    private String level;
    private String server_id;
    private String server_name;

    /**
     * 取游戏上报的角色信息（role_id、role_name、level、server_id、server_name），缺的项为 null。
     */
    public static RoleParameter create(Map<String, String> params) {
        RoleParameter parameter = new RoleParameter();
        // Keys must match exactly, case included; a null map throws NullPointerException here.
        parameter.role_id = params.get("role_id");
        parameter.role_name = params.get("role_name");
        parameter.level = params.get("level");
        parameter.server_id = params.get("server_id");
        parameter.server_name = params.get("server_name");
        return parameter;
    }
}
