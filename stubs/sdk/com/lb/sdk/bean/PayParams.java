// Stand-in for the aggregator SDK's bean: what the game pays for.
package com.lb.sdk.bean;

/**
 * Only price, roleName, serverName and productName can be set here; the other fields stay null.
 */
public class PayParams {

	private String price;
	private String roleId;
	private String roleName;
	private String serverId;
	private String serverName;
	private String productName;
	private String productDesc;
	private String attach;

	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getRoleId() { return roleId; }
	public String getRoleName() { return roleName; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public String getServerId() { return serverId; }
	public String getServerName() { return serverName; }
	public void setServerName(String serverName) { this.serverName = serverName; }
	public String getProductName() { return productName; }
	public void setProductName(String productName) { this.productName = productName; }
	public String getProductDesc() { return productDesc; }
	public String getAttach() { return attach; }
}

