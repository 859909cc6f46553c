// Stand-in for the channel SDK's listener.
package com.benshouji.pay;

public interface IPayResult {
	void onPayResult(String orderId, String sdkOrderSeq, int code, String message);
}
