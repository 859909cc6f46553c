// Stand-in for the aggregator SDK's tool: one SharedPreferences file.
package com.lb.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Longs stay longs; any other value is stored as its String.valueOf text, in file lb_sdk.
 */
public class SPUtils {

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("lb_sdk", Context.MODE_PRIVATE);
	}

	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = sp(context).edit();
		if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		editor.commit();
	}

	/** Gives back the default's type: Long or String. */
	public static Object get(Context context, String key, Object defaultValue) {
		if (defaultValue instanceof Long) {
			return sp(context).getLong(key, (Long) defaultValue);
		}
		return sp(context).getString(key, (String) defaultValue);
	}

	public static void remove(Context context, String key) {
		sp(context).edit().remove(key).commit();
	}
}
