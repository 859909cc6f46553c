// Stand-in for the aggregator SDK's bean: the game's key/value config.
package com.lb.sdk.bean;

import java.util.Map;

public class SDKParams {

	private final Map<String, String> params;

	public SDKParams(Map<String, String> params) {
		this.params = params;
	}

	public int getInt(String key) {
		return Integer.parseInt(params.get(key));
	}

	public String getString(String key) {
		return params.get(key);
	}
}
