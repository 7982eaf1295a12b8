/*
 * Mutable payment request that the game fills and passes through FusionSDK.pay to the platform
 * plugin. Price is an int count of fen, so 6 yuan is set as 600. The order id, product, server and
 * role fields identify the purchase. Several fields (description, VIP, callback and notify URLs,
 * the fixed-payments flag) can be set but have no getter here.
 */
package com.galsavan.android.fusion.open.parameters;

/**
 * 支付参数；price 单位为分
 */
public class PaymentParameters {

    private String mCpOrderId;
    private String mProductId;
    private String mProductName;
    private String mProductDesc;
    /**
     * In fen, not yuan, so 6.00 yuan is 600. Being an int caps it at Integer.MAX_VALUE fen, and it
     * is 0 until set.
     */
    private int mPrice;
    private String mServerId;
    private String mServerName;
    private String mRoleId;
    private String mRoleName;
    private String mRoleVip;
    private String mRoleLevel;
    private String mExtension;
    private String mPayCallUrl;
    private String mNotifyUrl;
    /**
     * False until setFixedPayments is called.
     */
    private boolean mFixedPayments;

    public String getCpOrderId() {
        return mCpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        mCpOrderId = cpOrderId;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public void setProductDesc(String productDesc) {
        mProductDesc = productDesc;
    }

    public int getPrice() {
        return mPrice;
    }

    public void setPrice(int price) {
        mPrice = price;
    }

    public String getServerId() {
        return mServerId;
    }

    public void setServerId(String serverId) {
        mServerId = serverId;
    }

    public String getServerName() {
        return mServerName;
    }

    public void setServerName(String serverName) {
        mServerName = serverName;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public void setRoleId(String roleId) {
        mRoleId = roleId;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public void setRoleName(String roleName) {
        mRoleName = roleName;
    }

    public void setRoleVip(String roleVip) {
        mRoleVip = roleVip;
    }

    public String getRoleLevel() {
        return mRoleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        mRoleLevel = roleLevel;
    }

    public String getExtension() {
        return mExtension;
    }

    /**
     * Stored as given; null is accepted.
     */
    public void setExtension(String extension) {
        mExtension = extension;
    }

    public void setPayCallUrl(String payCallUrl) {
        mPayCallUrl = payCallUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        mNotifyUrl = notifyUrl;
    }

    public void setFixedPayments(boolean fixedPayments) {
        mFixedPayments = fixedPayments;
    }
}
