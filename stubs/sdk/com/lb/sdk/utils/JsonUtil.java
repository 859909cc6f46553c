// Stand-in for the aggregator SDK's tool: a JSON object as a map, nested objects as maps.
package com.lb.sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonUtil {

	/** An empty map for text that is no JSON object. */
	public static Map<String, Object> jsonToMap(String json) {
		try {
			return toMap(new JSONObject(json));
		} catch (JSONException e) {
			return new HashMap<String, Object>();
		}
	}

	private static Map<String, Object> toMap(JSONObject object) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (Iterator<String> keys = object.keys(); keys.hasNext();) {
			String key = keys.next();
			Object value = object.opt(key);
			map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value);
		}
		return map;
	}
}
