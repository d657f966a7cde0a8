/*
 * Plain holder for one purchase, with a getter and setter for each field except creteTime, which
 * has only a setter. Strings start as "" and numbers as 0, so a field the game never sets reads as
 * empty or zero rather than null. Setters store whatever they are given, null included, with no
 * checks on range or format.
 */
package cn.bravoto.framework.bean;

/**
 * One purchase as the game hands it to DWSDK.pay. The order id and pay type are filled in once an
 * order is created.
 */
public class DWPayParam {
    private String orderID = "";
    /**
     * Stored as a float, so amounts with cents may not be exact: for example, 0.1f is not exactly
     * one tenth. Format or round it before comparing or sending it.
     */
    private float price = 0f;
    private String productId = "";
    private String productName = "";
    private String productDesc = "";
    private String cpBill = "";
    private String extension = "";
    /**
     * DWHttpUtil.payOfficeOrderId fills this with the signed-in user's id only while it is still
     * empty, so a value the game sets here is kept.
     */
    private String userid = "";
    private String roleId = "";
    private String roleName = "";
    /**
     * An int here, while DWHttpUtil.jsonParam takes the role level as text, so a caller passing it
     * there converts it first.
     */
    private int roleLevel = 0;
    private String serverId = "";
    private String serverName = "";
    private String payType = "";
    private long creteTime = 0;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getCpBill() {
        return cpBill;
    }

    public void setCpBill(String cpBill) {
        this.cpBill = cpBill;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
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

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setCreteTime(long creteTime) {
        this.creteTime = creteTime;
    }
}
