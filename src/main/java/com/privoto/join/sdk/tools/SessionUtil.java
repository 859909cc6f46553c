package com.privoto.join.sdk.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.lb.sdk.utils.JsonUtil;
import com.lb.sdk.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Play time. A session runs from a resume after the player left (or the first resume) to the next
 * stop; a pause alone does not end it. Each session's seconds are added to "session_time" with
 * SPUtils and sent to the server later, and cleared once the server takes them.
 */
public class SessionUtil {

	private static final String KEY = "session_time";
	private static SessionUtil instance = null;
	private boolean leave = true;
	private long start;

	public static SessionUtil getInstance() {
		if (instance == null) {
			instance = new SessionUtil();
		}
		return instance;
	}

	/** Sends the stored play time, if any, and takes off what the server took. */
	@SuppressLint("StaticFieldLeak")
	public void commitSessionTime(final Context context, final int gameId, final int appId, final String agent) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				long time = (Long) SPUtils.get(context, KEY, 0L);
				if (time <= 0) {
					return null;
				}
				Map<String, Object> dm = JsonUtil.jsonToMap((String) SPUtils.get(context, "device", ""));
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username", SPUtils.get(context, "session_username", ""));
				map.put("time", time);
				map.put("gameid", gameId);
				map.put("appid", appId);
				map.put("agent", agent);
				map.put("device", dm.get("device"));
				map.put("imei", dm.get("imei"));
				map.put("deviceinfo", dm.get("deviceinfo"));
				Map<String, Object> result = GetDataImpl.getInstance(context).submitSessionTime(map);
				if ("200".equals(String.valueOf(result.get("code")))) {
					add(context, -time);
				}
				return null;
			}
		}.execute();
	}

	/** After the player left: commits what is stored and starts a new session. */
	public void startSession(Context context, int gameId, int appId, String agent) {
		if (leave) {
			leave = false;
			start = SystemClock.elapsedRealtime();
			commitSessionTime(context, gameId, appId, agent);
		}
	}

	/** Paused, not left: the running session goes on at the next resume. */
	public void setNotLeave() {
		leave = false;
	}

	/** Ends the running session and stores its seconds. */
	public void stopSession(Context context) {
		if (!leave) {
			leave = true;
			add(context, (SystemClock.elapsedRealtime() - start) / 1000);
		}
	}

	/** The stored time changes on the main thread and in commitSessionTime's task. */
	private synchronized void add(Context context, long seconds) {
		SPUtils.put(context, KEY, (Long) SPUtils.get(context, KEY, 0L) + seconds);
	}
}
