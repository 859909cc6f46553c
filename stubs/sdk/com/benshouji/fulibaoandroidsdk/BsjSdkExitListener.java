// Stand-in for the channel SDK's listener.
package com.benshouji.fulibaoandroidsdk;

public interface BsjSdkExitListener {
	void onExit(boolean trueExitOrFalseContinue);
}
