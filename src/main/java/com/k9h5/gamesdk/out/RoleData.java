/*
 * Holds a role event that the page reports through gameK9H5CollectData. GameActivity fills it with
 * Gson and passes it to K9H5Sdk.sendRoleInfo. act is an int that tells which event occurred, and
 * the other nine fields are strings stored as given. When JSON leaves out "act", it stays 0, which
 * matches none of the three constants.
 */
package com.k9h5.gamesdk.out;

public class RoleData {
    /**
     * The values that act is expected to hold: CREATE is 1, LOGIN is 2 and UPGRADE is 3.
     */
    public static final int CREATE = 1;
    public static final int LOGIN = 2;
    public static final int UPGRADE = 3;

    /**
     * Defaults to 0 when the JSON has no "act" key.
     */
    private int act;//1创建角色 2登录角色 3升级角色
    private String roleid;//角色id
    private String rolelevel;//角色等级
    private String rolename;//角色名称
    private String serverid;//区服id
    private String servername;//区服名称
    /**
     * A string, so any number format the page sends is stored unchanged.
     */
    private String balance;//玩家货币余额
    private String vip;//vip等级
    private String gameid;//游戏id
    private String uid;//用户id

    public int getAct() {
        return act;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public String getRolename() {
        return rolename;
    }

    public String getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }

    public String getBalance() {
        return balance;
    }

    public String getVip() {
        return vip;
    }

    public String getGameid() {
        return gameid;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Accepts any int, including values other than the three constants.
     */
    public void setAct(int act) {
        this.act = act;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Prints act as a number and the string fields in quotes, with missing fields shown as
        // 'null'.
        return "RoleData{" +
                "act=" + act +
                ", roleid='" + roleid + '\'' +
                ", rolelevel='" + rolelevel + '\'' +
                ", rolename='" + rolename + '\'' +
                ", serverid='" + serverid + '\'' +
                ", servername='" + servername + '\'' +
                ", balance='" + balance + '\'' +
                ", vip='" + vip + '\'' +
                ", gameid='" + gameid + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}
