// Stand-in for the aggregator SDK (the host that loads this plug-in): only what the plug-in calls and the host's part plays.
package com.lb.sdk;

import android.app.Activity;
import android.util.Log;

import com.lb.sdk.bean.LoginResult;
import com.lb.sdk.bean.Response;
import com.lb.sdk.bean.SDKParams;
import com.lb.sdk.listener.IActivityCallback;

import java.util.ArrayList;
import java.util.List;

public class LBSDK {

	private static LBSDK instance;
	private Activity context;
	private SDKParams sdkParams;
	private IActivityCallback activityCallback;
	/** What reached the game, in order: LoginResult for login, Response for pay and logout. */
	public final List<Object> results = new ArrayList<Object>();

	public static LBSDK getInstance() {
		if (instance == null) {
			instance = new LBSDK();
		}
		return instance;
	}

	/** The host's start: the game's activity and its config. */
	public void init(Activity context, SDKParams sdkParams) {
		this.context = context;
		this.sdkParams = sdkParams;
		results.clear();
	}

	public Activity getContext() {
		return context;
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	public void setActivityCallback(IActivityCallback activityCallback) {
		this.activityCallback = activityCallback;
	}

	/** Where the host forwards the activity's events. */
	public IActivityCallback getActivityCallback() {
		return activityCallback;
	}

	public void runOnMainThread(Runnable runnable) {
		context.runOnUiThread(runnable);
	}

	public void onLoginResult(LoginResult result) {
		toGame("onLoginResult code=" + result.getCode() + " msg=" + result.getMsg() + " username="
				+ result.getUsername() + " logintime=" + result.getLogintime() + " sign=" + result.getSign(), result);
	}

	public void onPayResult(Response result) {
		toGame("onPayResult code=" + result.getCode() + " msg=" + result.getMsg(), result);
	}

	public void onLogout(Response result) {
		toGame("onLogout code=" + result.getCode() + " msg=" + result.getMsg(), result);
	}

	private void toGame(String line, Object result) {
		Log.i("LBSDK", line);
		results.add(result);
	}
}
