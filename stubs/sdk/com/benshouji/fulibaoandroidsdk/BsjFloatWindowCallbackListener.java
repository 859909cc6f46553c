// Stand-in for the channel SDK's listener.
package com.benshouji.fulibaoandroidsdk;

public interface BsjFloatWindowCallbackListener {
	void onOpen();
	void onClose();
}
