/*
 * Plain holder for a role's identity, level and server. Strings default to "" and the level to 0,
 * and every setter keeps whatever it is given. A field the game leaves unset is therefore passed
 * on as an empty string or zero, never as a missing value.
 */
package cn.bravoto.framework.bean;

/**
 * The game's role, handed in by createRole, enterGame and roleUpLevel.
 */
public class DWRoleParam {
    private String roleId = "";
    private String roleName = "";
    /**
     * An int, unlike roleCreateTime, which is held as text and must be parsed by whoever needs a
     * number.
     */
    private int roleLevel = 0;
    private String serverId = "";
    private String serverName = "";
    /** Seconds since the epoch, as text (the UC channel parses it as a long). */
    private String roleCreateTime = "";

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

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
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

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }
}
