// Stand-in for the aggregator SDK's user adapter: the user methods the host calls, empty by default.
package com.lb.sdk.listener.impl;

import com.lb.sdk.bean.PayParams;
import com.lb.sdk.bean.UserExtraData;

public abstract class LBUserAdapter {
	public void login() {}
	public void logout() {}
	public void exit() {}
	public void pay(PayParams payParams) {}
	public void submitUserData(UserExtraData userData) {}
	public boolean isSupportMethod(String methodName) { return false; }
}
