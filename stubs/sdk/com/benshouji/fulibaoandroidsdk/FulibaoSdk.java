// Stand-in for the channel's sign-in and payment SDK: no window is drawn; each window answers
// what the player's part (a test or the example) queued for it.
package com.benshouji.fulibaoandroidsdk;

import android.app.Activity;

import com.benshouji.pay.IPayResult;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class FulibaoSdk {

	/** "created", "shown", "hidden" or "destroyed". */
	public static String floatButton;
	/** The calls that leave no other trace: init, closePayWindow, paySuccess, logoff. */
	public static final List<String> calls = new ArrayList<String>();
	/** The parameters of the last pay. */
	public static Map<String, String> lastPay;
	private static final Queue<Object[]> logins = new ArrayDeque<Object[]>();
	private static final Queue<Boolean> exits = new ArrayDeque<Boolean>();
	private static int payCode = 2;
	private static int seq;

	/** What the player types into the next login window. */
	public static void queueLogin(String uid, String token, int code, String message) {
		logins.add(new Object[] {uid, token, code, message});
	}

	/** The player's next choice in the exit dialog: true exits. */
	public static void queueExit(boolean exit) {
		exits.add(exit);
	}

	/** The answer of every later pay; unpaid (2, a failure) until a test sets another. */
	public static void setPayAnswer(int code) {
		payCode = code;
	}

	public static void init(Activity act) {
		calls.add("init");
	}

	public static void createFloatButton(Activity act, BsjFloatWindowCallbackListener listener) {
		floatButton = "created";
	}

	public static void showFloatButton(int x, int y) {
		floatButton = "shown";
	}

	public static void hideFloatButton() {
		floatButton = "hidden";
	}

	public static void destroyFloatButton() {
		floatButton = "destroyed";
	}

	/** Answers the queued login, or -1 (window closed) when none is queued. */
	public static void showLoginWindow(Activity act, ILoginResult result) {
		Object[] login = logins.poll();
		if (login == null) {
			result.onLoginResult(null, null, -1, "closed");
		} else {
			result.onLoginResult((String) login[0], (String) login[1], (Integer) login[2], (String) login[3]);
		}
	}

	public static void closePayWindow() {
		calls.add("closePayWindow");
	}

	public static void pay(Activity act, Map<String, String> params, IPayResult result) {
		lastPay = params;
		result.onPayResult(params.get("orderId"), "seq" + (++seq), payCode, "code " + payCode);
	}

	public static void paySuccess(Activity act) {
		calls.add("paySuccess");
	}

	/** Answers the queued choice, or continue when none is queued. */
	public static void exitSDK(Activity act, BsjSdkExitListener listener) {
		Boolean exit = exits.poll();
		listener.onExit(exit != null && exit);
	}

	public static void logoff(Activity act) {
		calls.add("logoff");
	}
}
