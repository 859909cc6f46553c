/*
 * Acts as the user adapter that LBSDK calls for account and payment actions. The constructor
 * starts the MyLBSDK bridge, and each override delegates to the MyLBSDK singleton before calling
 * the superclass.
 */
package com.privoto.join.sdk;

import android.app.Activity;

import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.PayParams;
import com.lb.sdk.bean.UserExtraData;
import com.lb.sdk.listener.impl.LBUserAdapter;
import com.lb.sdk.utils.Arrays;

public class MyLBUser extends LBUserAdapter {

	/**
	 * isSupportMethod answers true only for these five names.
	 */
	private String[] supportedMethods = {"login","pay","submitUserData","logout","exit"};
	private Activity act;

	public MyLBUser(Activity act) {
		this.act  = act;
		// Constructing this adapter is what initialises the bridge, so it must exist before any
		// login or pay call.
		MyLBSDK.getInstance().initSDK(act, LBSDK.getInstance().getSDKParams());
	}

	@Override
	public void login() {
		// MyLBSDK.login ignores its argument; the login window opens on the activity stored by
		// initSDK.
		MyLBSDK.getInstance().login(LBSDK.getInstance().getContext());
		super.login();
	}

	@Override
	public void pay(PayParams payParams) {
		MyLBSDK.getInstance().pay(act, payParams);
		super.pay(payParams);
	}

	@Override
	public void submitUserData(UserExtraData userData) {
		MyLBSDK.getInstance().submitUserData(userData);
		super.submitUserData(userData);
	}

	@Override
	public void logout() {
		MyLBSDK.getInstance().logout();
		super.logout();
	}

	@Override
	public void exit() {
		MyLBSDK.getInstance().exit();
		super.exit();
	} 

	@Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(supportedMethods, methodName);
	}

}
