// Stand-in for the aggregator SDK's tool.
package com.lb.sdk.utils;

import android.content.Context;
import android.webkit.WebSettings;

public class SDKTools {

	/** The device's user agent. */
	public static String getUserUa(Context context) {
		return WebSettings.getDefaultUserAgent(context);
	}
}
