/*
 * Holds the data for one payment order. GameActivity fills it with Gson from the page's JSON and
 * passes it to K9H5Sdk.pay. All twelve fields are strings, including the amount, so this class
 * keeps exactly what the page sent and parses or checks nothing. Fields that are absent from the
 * JSON stay null.
 */
package com.k9h5.gamesdk.out;

public class PayData {
    /**
     * Kept as text, so "6" and "6.00" remain distinct strings here.
     */
    private String money;//订单金额
    private String orderid;//订单id
    private String goodsid;//商品id
    /**
     * Passed along exactly as set; this class never reads or alters it.
     */
    private String ext;//透传参数
    private String content;//商品名称
    private String gameid;//游戏id
    private String uid;//用户id
    private String roleid;//角色id
    private String rolename;//角色名称
    private String rolelevel;//角色等级
    private String serverid;//区服id
    private String servername;//区服名称

    public String getMoney() {
        return money;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public String getExt() {
        return ext;
    }

    public String getContent() {
        return content;
    }

    public String getGameid() {
        return gameid;
    }

    public String getUid() {
        return uid;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public String getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }

    /**
     * None of the setters validate their input; null and empty strings are stored as given.
     */
    public void setMoney(String money) {
        this.money = money;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order. Null fields print as 'null', so a missing value
        // cannot be told apart from the literal text "null".
        return "PayData{" +
                "money='" + money + '\'' +
                ", orderid='" + orderid + '\'' +
                ", goodsid='" + goodsid + '\'' +
                ", ext='" + ext + '\'' +
                ", content='" + content + '\'' +
                ", gameid='" + gameid + '\'' +
                ", uid='" + uid + '\'' +
                ", roleid='" + roleid + '\'' +
                ", rolename='" + rolename + '\'' +
                ", rolelevel='" + rolelevel + '\'' +
                ", serverid='" + serverid + '\'' +
                ", servername='" + servername + '\'' +
                '}';
    }
}
