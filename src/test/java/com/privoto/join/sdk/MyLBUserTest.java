/*
 * Drives MyLBUser the way the host does: setUp starts a fresh loopback GameServer, points LBSDK at
 * it and builds the plug-in. Each test then queues the channel's answers in FulibaoSdk, calls a
 * user method or forwards an activity event through the callback, and idles the main looper. It
 * then checks LBSDK.results, the server's last request per endpoint, toasts and preferences. LBSDK
 * and FulibaoSdk keep static state across tests, so setUp resets what the asserts read.
 */
package com.privoto.join.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.benshouji.fulibaoandroidsdk.FulibaoSdk;
import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.LoginResult;
import com.lb.sdk.bean.PayParams;
import com.lb.sdk.bean.Response;
import com.lb.sdk.bean.SDKParams;
import com.lb.sdk.bean.UserExtraData;
import com.lb.sdk.listener.IActivityCallback;
import com.lb.sdk.utils.SPUtils;

import gameserver.GameServer;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The plug-in as the host runs it: MyLBUser for the game's activity, events through the callback. */
@RunWith(RobolectricTestRunner.class)
public class MyLBUserTest {

	private GameServer server;
	private Activity activity;
	private MyLBUser user;
	private IActivityCallback callback;
	private List<Object> results;

	@Before
	public void setUp() throws Exception {
		// AsyncTask background work runs at once on the thread that starts it, so the HTTP calls
		// have finished when idle() returns; tearDown restores the default with null.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server = new GameServer(0);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The granted permission and this IMEI are what the stored device record and the
		// thirdLogin form later carry.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("865000000000001");
		Map<String, String> config = new HashMap<>();
		config.put("gameID", "7");
		config.put("appID", "3");
		config.put("agent", "a1");
		config.put("serverUrl", server.url());
		// LBSDK outlives each test, so init points it at this test's server and empties results.
		LBSDK.getInstance().init(activity, new SDKParams(config));
		results = LBSDK.getInstance().results;
		// Pay answers go back to 2 (failure) and the call log is emptied, since both carry over
		// from earlier tests.
		FulibaoSdk.setPayAnswer(2);
		FulibaoSdk.calls.clear();
		user = new MyLBUser(activity);
		callback = LBSDK.getInstance().getActivityCallback();
		// Lets work the constructor posted finish first, such as sending stored play time.
		idle();
	}

	@After
	public void tearDown() {
		server.stop();
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void login() {
		FulibaoSdk.queueLogin("1001", "tk", 0, "ok");
		user.login();
		idle();
	}

	/**
	 * Checks only the newest result, so a call that adds nothing leaves the previous one under
	 * test.
	 */
	private void assertResult(int code, String msg) {
		Response result = (Response) results.get(results.size() - 1);
		assertEquals(msg, result.getMsg());
		assertEquals(code, result.getCode());
	}

	private PayParams payParams(String price) {
		PayParams params = new PayParams();
		params.setPrice(price);
		params.setProductName("gems");
		params.setServerName("S1");
		params.setRoleName("hero");
		return params;
	}

	@Test
	public void initStoresTheDeviceAndCreatesTheFloatButton() throws Exception {
		JSONObject device = new JSONObject((String) SPUtils.get(activity, "device", ""));
		assertEquals("865000000000001", device.getString("imei"));
		assertEquals("2", device.getString("device"));
		assertEquals(7, device.getInt("gameid"));
		assertEquals(3, device.getInt("appid"));
		assertEquals("a1", device.getString("agent"));
		assertTrue(device.getString("deviceinfo").startsWith("null||android"));
		assertTrue(device.has("userua"));
		assertTrue(FulibaoSdk.calls.contains("init"));
		assertEquals("created", FulibaoSdk.floatButton);
	}

	@Test
	public void loginPassesOnlyWithTheServersCheck() {
		login();
		LoginResult result = (LoginResult) results.get(0);
		assertEquals(1, result.getCode());
		assertEquals("bsj_1001", result.getUsername());
		assertNotEquals("null", result.getSign());
		assertEquals("bsj_1001", SPUtils.get(activity, "session_username", ""));
		assertEquals("shown", FulibaoSdk.floatButton);
		Map<String, String> sent = server.last.get("thirdLogin");
		assertEquals("tk", sent.get("token"));
		assertEquals("865000000000001", sent.get("imei"));
		assertEquals("1", sent.get("fromflag"));

		// The server refuses an empty token with 401, so even a channel success ends as a failed
		// check.
		FulibaoSdk.queueLogin("1001", "", 0, "ok");
		user.login();
		idle();
		assertResult(0, "服务器校验失败，请重试！");
		FulibaoSdk.queueLogin(null, null, 3, "error");
		user.login();
		idle();
		assertResult(0, "登录失败，请重试！");
		// With nothing queued the login window answers -1 and no result is added, so the count
		// stays at three.
		user.login();
		idle();
		assertEquals(3, results.size());
		// With the server down the post gives an empty map, which yields the same message as a
		// refused check.
		server.stop();
		login();
		assertResult(0, "服务器校验失败，请重试！");
	}

	@Test
	public void payCreatesTheOrderThenPaysInTheChannel() {
		login();
		// Pay answer 2 yields code 0 "支付失败", 1 yields "支付取消", and only 0 yields code 1 with a
		// paySuccess call; the order ID comes from the server's reply, which starts with LB.
		user.pay(payParams("6"));
		idle();
		assertResult(0, "支付失败");
		assertEquals("bsj_1001", server.last.get("thirdPay").get("username"));
		assertEquals("6", server.last.get("thirdPay").get("money"));
		assertTrue(FulibaoSdk.lastPay.get("orderId").startsWith("LB"));
		assertEquals("6", FulibaoSdk.lastPay.get("amount"));
		assertEquals("hero", FulibaoSdk.lastPay.get("userRole"));
		assertFalse(FulibaoSdk.calls.contains("paySuccess"));
		FulibaoSdk.setPayAnswer(1);
		user.pay(payParams("6"));
		idle();
		assertResult(0, "支付取消");
		FulibaoSdk.setPayAnswer(0);
		user.pay(payParams("6"));
		idle();
		assertResult(1, "支付成功");
		assertTrue(FulibaoSdk.calls.contains("paySuccess"));

		FulibaoSdk.lastPay = null;
		// A null price leaves money out of the form, the server answers 400, and the channel's pay
		// is never opened.
		user.pay(payParams(null));
		idle();
		assertResult(0, "服务端异常请稍候重试");
		assertEquals("服务端异常请稍候重试！", ShadowToast.getTextOfLatestToast());
		assertNull(FulibaoSdk.lastPay);
	}

	@Test
	public void roleDataReachesTheServer() {
		login();
		UserExtraData data = new UserExtraData();
		data.setRoleID("r1");
		data.setRoleName("hero");
		data.setServerID("s1");
		user.submitUserData(data);
		idle();
		Map<String, String> sent = server.last.get("submitUserData");
		assertEquals("hero", sent.get("rolename"));
		assertEquals("bsj_1001", sent.get("username"));
		assertTrue(ShadowLog.getLogsForTag("LBSDK").stream().anyMatch(l -> l.msg.equals("=====数据统计成功=====")));
	}

	@Test
	public void logoutNeedsALogin() {
		login();
		user.logout();
		idle();
		assertResult(1, "已登出当前帐号");
		assertTrue(FulibaoSdk.calls.contains("logoff"));
		assertEquals("bsj_1001", server.last.get("logout").get("username"));

		// Already logged out, so logout and pay only toast: results stay at login plus the first
		// logout, and thirdPay never reaches this test's server.
		user.logout();
		user.pay(payParams("6"));
		idle();
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, results.size());
		assertNull(server.last.get("thirdPay"));
	}

	@Test
	public void exitFinishesOnlyWhenConfirmed() {
		// No queued choice means continue, so the activity keeps running and no logout is sent; a
		// queued true finishes it and sends logout even without a login.
		user.exit();
		idle();
		assertFalse(activity.isFinishing());
		assertNull(server.last.get("logout"));
		FulibaoSdk.queueExit(true);
		user.exit();
		idle();
		assertTrue(activity.isFinishing());
		assertNotNull(server.last.get("logout"));
	}

	@Test
	public void switchAccountLogsOut() {
		login();
		MyLBSDK.getInstance().switchAccount();
		idle();
		assertResult(1, "已登出当前帐号");
		assertTrue(FulibaoSdk.calls.contains("logoff"));
		assertEquals("bsj_1001", server.last.get("logout").get("username"));
		user.logout();
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void activityEventsDriveTheFloatButton() {
		login();
		// The button shows on resume only while logged in and hides on pause; after logout a
		// resume leaves it hidden.
		callback.onResume();
		callback.onPause();
		assertEquals("hidden", FulibaoSdk.floatButton);
		callback.onResume();
		assertEquals("shown", FulibaoSdk.floatButton);
		user.logout();
		callback.onPause();
		callback.onResume();
		assertEquals("hidden", FulibaoSdk.floatButton);
		callback.onPause();
		callback.onStop();
		callback.onDestroy();
		assertEquals("destroyed", FulibaoSdk.floatButton);
		assertEquals("", SPUtils.get(activity, "device", ""));
		FulibaoSdk.queueExit(true);
		callback.onBackPressed();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void playTimeIsKeptUntilTheServerTakesIt() {
		// 90 seconds, then a pause and resume that do not split the session, then 30 more give one
		// session of 120 seconds; the second onStop adds nothing.
		callback.onResume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
		callback.onPause();
		callback.onResume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		callback.onPause();
		callback.onStop();
		callback.onStop();
		assertEquals(120L, SPUtils.get(activity, "session_time", 0L));

		// A new plug-in sends the stored time, but with no login the username is empty, the server
		// answers 400, and the 120 seconds stay.
		new MyLBUser(activity);
		idle();
		assertEquals("120", server.last.get("submitSessionTime").get("time"));
		assertEquals(120L, SPUtils.get(activity, "session_time", 0L));
		login();
		// After login the resume starts a new session and sends again with a username; the 200
		// reply takes the 120 seconds off.
		callback.onResume();
		idle();
		assertEquals("bsj_1001", server.last.get("submitSessionTime").get("username"));
		assertEquals(0L, SPUtils.get(activity, "session_time", 0L));
		callback.onStop();
	}

	@Test
	public void onlyTheFiveUserMethodsAreSupported() {
		// Only these five names are supported; checkVersion and switchAccount give false, although
		// switchAccount works through MyLBSDK.
		for (String method : new String[] {"login", "pay", "submitUserData", "logout", "exit"}) {
			assertTrue(method, user.isSupportMethod(method));
		}
		assertFalse(user.isSupportMethod("checkVersion"));
		assertFalse(user.isSupportMethod("switchAccount"));
	}
}
