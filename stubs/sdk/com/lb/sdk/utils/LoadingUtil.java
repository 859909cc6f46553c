// Stand-in for the aggregator SDK's tool: one loading dialog.
package com.lb.sdk.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingUtil {

	private static ProgressDialog dialog;

	public static void showLoading(Context context) {
		hideLoading();
		dialog = ProgressDialog.show(context, null, "Loading...");
	}

	public static void hideLoading() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
