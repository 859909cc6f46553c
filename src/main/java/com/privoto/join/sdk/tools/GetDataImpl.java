/*
 * Sends the plug-in's game-server calls through one shared instance: each public method names only
 * its endpoint, and post builds the form body, waits on the HTTP round trip and turns the reply
 * into a map. Each call blocks until the server answers, so callers run it off the main thread, as
 * SessionUtil's task does.
 */
package com.privoto.join.sdk.tools;

import android.content.Context;

import com.lb.sdk.LBSDK;
import com.lb.sdk.utils.JsonUtil;
import com.lb.sdk.utils.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * The game server's calls. Each posts its map as form fields to the endpoint of its name, under the
 * address the game's SDK params give as "serverUrl", and gives back the JSON answer as a map; a
 * server or network error gives an empty map.
 */
public class GetDataImpl {

	private static GetDataImpl instance = null;
	private Context mContext;

	public static GetDataImpl getInstance(Context context) {
		if (instance == null) {
			instance = new GetDataImpl();
		}
		// Replaced on every getInstance call, so post logs through the context of whichever caller
		// asked last.
		instance.mContext = context;
		return instance;
	}

	public Map<String, Object> thirdLogin(Map<String, Object> params) {
		return post("thirdLogin", params);
	}

	public Map<String, Object> thirdPay(Map<String, Object> params) {
		return post("thirdPay", params);
	}

	public Map<String, Object> submitUserData(Map<String, Object> params) {
		return post("submitUserData", params);
	}

	public Map<String, Object> logout(Map<String, Object> params) {
		return post("logout", params);
	}

	public Map<String, Object> submitSessionTime(Map<String, Object> params) {
		return post("submitSessionTime", params);
	}

	private Map<String, Object> post(String api, Map<String, Object> params) {
		try {
			StringBuilder body = new StringBuilder();
			// Entries with a null value are left out, so the server sees that field as missing:
			// {uid=1001, token=null} sends only uid=1001.
			for (Map.Entry<String, Object> e : params.entrySet()) {
				if (e.getValue() != null) {
					body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
				}
			}
			// A missing serverUrl gives a URL without a protocol; that exception, a timeout or an
			// HTTP error status from getInputStream all end in the catch and its empty map.
			String server = LBSDK.getInstance().getSDKParams().getString("serverUrl");
			HttpURLConnection conn = (HttpURLConnection) new URL(server + "/" + api).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// The \A delimiter reads the whole reply as one token; an empty reply gives an empty
			// string instead of a thrown exception.
			Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			String answer = in.hasNext() ? in.next() : "";
			in.close();
			Logger.msg(mContext, api + " => " + answer);
			return JsonUtil.jsonToMap(answer);
		} catch (Exception e) {
			Logger.msg(mContext, api + " 请求失败==>" + e);
			return new HashMap<String, Object>();
		}
	}
}
