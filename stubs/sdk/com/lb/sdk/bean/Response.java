// Stand-in for the aggregator SDK's bean: a result handed to the game.
package com.lb.sdk.bean;

public class Response {

	private int code;
	private String msg;

	public int getCode() { return code; }
	public void setCode(int code) { this.code = code; }
	public String getMsg() { return msg; }
	public void setMsg(String msg) { this.msg = msg; }
}
