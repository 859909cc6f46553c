// Stand-in for the aggregator SDK's bean: the game's role data.
package com.lb.sdk.bean;

/**
 * Only roleID, roleName and serverID can be set; the other fields stay null or zero.
 */
public class UserExtraData {

	private String uid;
	private String roleID;
	private int dataType;
	private String roleName;
	private String roleLevel;
	private String serverID;
	private String serverName;
	private int moneyNum;
	private String attach;

	public String getUid() { return uid; }
	public String getRoleID() { return roleID; }
	public void setRoleID(String roleID) { this.roleID = roleID; }
	public int getDataType() { return dataType; }
	public String getRoleName() { return roleName; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public String getRoleLevel() { return roleLevel; }
	public String getServerID() { return serverID; }
	public void setServerID(String serverID) { this.serverID = serverID; }
	public String getServerName() { return serverName; }
	public int getMoneyNum() { return moneyNum; }
	public String getAttach() { return attach; }
}

