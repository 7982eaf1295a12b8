/*
 * Mutable holder for the role data the game reports through FusionSDK.submitExtraData, which hands
 * the object on to the platform plugin. The game fills it with setters, and dataType selects the
 * event as the class comment lists. Only some fields have getters, while toString prints every
 * field.
 */
package com.galsavan.android.fusion.open.parameters;

/**
 * 角色数据上报的参数；dataType：2 创建角色，3 进入游戏，4 角色升级
 */
public class ExtraParameters {

    /**
     * Not checked against the listed event codes; any int is stored, and 0 is the value if it is
     * never set.
     */
    private int mDataType;
    private String mServerId;
    private String mServerName;
    private String mRoleId;
    private String mRoleName;
    /**
     * The level is kept as a string, not a number, like the VIP and guild fields.
     */
    private String mRoleLevel;
    private String mRoleVip;
    private String mRoleSociaty;
    /**
     * Both times are plain longs whose unit this class does not fix; an unset time reads as 0.
     */
    private long mRoleCreateTime;
    private long mRoleLevelUpTime;
    private String mUId;

    public int getDataType() {
        return mDataType;
    }

    public void setDataType(int dataType) {
        mDataType = dataType;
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

    public String getRoleLevel() {
        return mRoleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        mRoleLevel = roleLevel;
    }

    public void setRoleVip(String roleVip) {
        mRoleVip = roleVip;
    }

    public void setRoleSociaty(String roleSociaty) {
        mRoleSociaty = roleSociaty;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        mRoleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        mRoleLevelUpTime = roleLevelUpTime;
    }

    public void setUId(String uId) {
        mUId = uId;
    }

    @Override
    public String toString() {
        // Unset string fields print as null and unset numbers as 0, so the output shows which
        // fields the game filled.
        return "ExtraParameters{dataType=" + mDataType + ", serverId=" + mServerId + ", serverName=" + mServerName
                + ", roleId=" + mRoleId + ", roleName=" + mRoleName + ", roleLevel=" + mRoleLevel
                + ", roleVip=" + mRoleVip + ", roleSociaty=" + mRoleSociaty + ", roleCreateTime=" + mRoleCreateTime
                + ", roleLevelUpTime=" + mRoleLevelUpTime + ", uid=" + mUId + "}";
    }
}
