// Stand-in for the aggregator SDK's tool: log lines.
package com.lb.sdk.utils;

import android.content.Context;
import android.util.Log;

public class Logger {

	public static void msg(Context context, String msg) {
		Log.i("LBSDK", msg);
	}
}
