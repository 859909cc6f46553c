// Stand-in for the aggregator SDK's bean: a login result handed to the game.
package com.lb.sdk.bean;

public class LoginResult extends Response {

	private String logintime;
	private String sign;
	private String username;

	public String getLogintime() { return logintime; }
	public void setLogintime(String logintime) { this.logintime = logintime; }
	public String getSign() { return sign; }
	public void setSign(String sign) { this.sign = sign; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
}
