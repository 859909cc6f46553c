// Stand-in for the channel SDK's listener.
package com.benshouji.fulibaoandroidsdk;

public interface ILoginResult {
	void onLoginResult(String uid, String token, int code, String message);
}
