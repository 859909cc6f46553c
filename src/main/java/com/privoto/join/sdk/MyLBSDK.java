/*
 * Bridges the LBSDK game layer to the FulibaoSdk channel SDK. initSDK stores the game, app and
 * agent ids, caches device details as JSON in shared preferences under "device", starts session
 * tracking, hooks the activity lifecycle and creates the channel float button. login, pay,
 * submitUserData, logout and exit each move to the main thread through LBSDK.runOnMainThread. The
 * methods that contact the server do so from an AsyncTask through GetDataImpl, and outcomes go
 * back through LBSDK callbacks. The isLogin flag and username set by a verified login gate pay and
 * logout and are sent with later requests, so initSDK must run first and login before pay.
 */
package com.privoto.join.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.benshouji.fulibaoandroidsdk.BsjFloatWindowCallbackListener;
import com.benshouji.fulibaoandroidsdk.BsjSdkExitListener;
import com.benshouji.fulibaoandroidsdk.FulibaoSdk;
import com.benshouji.fulibaoandroidsdk.ILoginResult;
import com.benshouji.pay.IPayResult;
import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.LoginResult;
import com.lb.sdk.bean.PayParams;
import com.lb.sdk.bean.Response;
import com.lb.sdk.bean.SDKParams;
import com.lb.sdk.bean.UserExtraData;
import com.lb.sdk.listener.IActivityCallback;
import com.lb.sdk.utils.JsonUtil;
import com.lb.sdk.utils.LoadingUtil;
import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.SDKTools;
import com.lb.sdk.utils.SPUtils;
import com.lb.sdk.utils.T;
import com.privoto.join.sdk.tools.GetDataImpl;
import com.privoto.join.sdk.tools.SessionUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyLBSDK {

	/**
	 * Created on the first getInstance call and kept for the process, so every field below is
	 * shared by all callers.
	 */
	private static MyLBSDK instance = null;
	/**
	 * Activity passed to initSDK; channel calls, preference access and finish() on exit all use
	 * it, so it stays null until initSDK runs.
	 */
	private Activity mContext = null;
	/**
	 * Set true only after the server confirms a login; pay and logout stop early while it is
	 * false, and onResume shows the float button again only when it is true.
	 */
	private boolean isLogin = false;
	/**
	 * gameId, appId and agent come from SDKParams in parseSDKParams and are sent with every server
	 * request and session call.
	 */
	private int gameId;
	private int appId;
	private String agent;
	/**
	 * Account name returned by the server on login; sent with pay, user-data and logout requests,
	 * and keeps its last value after logout.
	 */
	private String username;
	
	public static MyLBSDK getInstance() {
		if (instance == null) {
			instance = new MyLBSDK();
		}
		return instance;
	}

	private MyLBSDK() {

	}


	/**
	 * 初始化SDK
	 */
	public void initSDK(final Activity act, final SDKParams sdkParams) {
		// Order matters: the ids must be parsed before initDevice and commitSessionTime read them,
		// and the lifecycle callback is registered before the channel SDK is initialised.
		this.mContext = act;
		parseSDKParams(sdkParams);
		initDevice(act);
        SessionUtil.getInstance().commitSessionTime(act, gameId, appId, agent); 
		initSDK(act);
		
		init();
	}

	private void parseSDKParams(SDKParams sdkParams) {
		// These keys are mixed-case, unlike the lowercase keys used in the request maps built
		// later.
		gameId = sdkParams.getInt("gameID");
		appId = sdkParams.getInt("appID");
		agent = sdkParams.getString("agent");
	}

	/**
	 * 初始化渠道SDK并创建悬浮按钮
	 */
	private void init() {

        FulibaoSdk.init(mContext);
        // Both listener methods are empty, so opening or closing the float window does nothing
        // here.
        FulibaoSdk.createFloatButton(mContext, new BsjFloatWindowCallbackListener() {
			@Override
			public void onClose() {

			}
			@Override
			public void onOpen() {
			}
		});

	}

	/**
	 * 获取设备以及其他信息
	 * 
	 */
	private void initDevice(Activity act) {
		// Any exception, such as a SecurityException from the telephony calls, is only logged, and
		// the "device" preference is then not written by this call.
		try {
			TelephonyManager tm = (TelephonyManager) act
					.getSystemService(Context.TELEPHONY_SERVICE);
			JSONObject deviceJson = new JSONObject();
			deviceJson.put("imei", tm.getDeviceId());
			// A null line number prints as "null", so a device on release 9 with no number gives
			// "null||android9".
			deviceJson.put("deviceinfo", tm.getLine1Number() + "||android"
					+ Build.VERSION.RELEASE);
			deviceJson.put("device", "2");
			deviceJson.put("userua", SDKTools.getUserUa(act));
			deviceJson.put("appid", appId);
			deviceJson.put("gameid", gameId);
			deviceJson.put("agent", agent);

			Logger.msg(mContext, "==initDevice=设备信息===>" + deviceJson.toString());

			// Stored as one JSON string so the login, pay, user-data and logout requests can read
			// imei, device and deviceinfo back without querying TelephonyManager again.
			SPUtils.put(act, "device", deviceJson.toString());
		} catch (Exception e) {
			Logger.msg(mContext, "获取设备信息失败==>" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	private void initSDK(final Activity act) {

		// Every lifecycle event of the game activity reaches this callback; only stop, resume,
		// pause, destroy and back press do more than log.
		LBSDK.getInstance().setActivityCallback(new IActivityCallback() {

			@Override
			public void onStop() {
				Logger.msg(mContext, "==========onStop===========");
				SessionUtil.getInstance().stopSession(act);
			}

			@Override
			public void onStart() {
				Logger.msg(mContext, "==========onStart===========");
			}

			@Override
			public void onResume() {
				Logger.msg(mContext, "==========onResume===========");
				// startSession runs on every resume, including the first, and pairs with
				// stopSession in onStop and onDestroy.
				SessionUtil.getInstance().startSession(act, gameId, appId, agent);
				if(isLogin) {
					// Uses the same position, 20,55, as the button shown after a verified login.
					FulibaoSdk.showFloatButton(20,55);
				}
			}

			@Override
			public void onRestart() {
				Logger.msg(mContext, "==========onRestart===========");
			}

			@Override
			public void onPause() {
				Logger.msg(mContext, "==========onPause===========");
				SessionUtil.getInstance().setNotLeave();
				FulibaoSdk.hideFloatButton();
			}

			@Override
			public void onNewIntent(Intent newIntent) {
				Logger.msg(mContext, "==========onNewIntent===========");
			}

			@Override
			public void onDestroy() {
				Logger.msg(mContext, "==========onDestroy===========");
				SessionUtil.getInstance().stopSession(act);
				// Removing the cached device JSON means later requests read the empty default
				// until initSDK runs again.
				SPUtils.remove(mContext, "device");
				FulibaoSdk.destroyFloatButton();
			}

			@Override
			public void onCreate() {
				Logger.msg(mContext, "==========onCreate===========");
			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {
				Logger.msg(mContext, "==========onConfigurationChanged===========");
			}

			@Override
			public void onBackPressed() {
				Logger.msg(mContext, "==========onBackPressed===========");
				// A back press shows the channel exit dialog through exit().
				MyLBSDK.this.exit();
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				Logger.msg(mContext, "==========onActivityResult===========");
			}
		});

	}

	/**
	 * 登陆接口：在主线程显示渠道登录界面，登录结果经服务器校验后回调到onLoginResult
	 */
	public void login(final Activity act) {

		LBSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				// Called from the main thread because it shows UI; the result listener may then
				// start a background verification task.
				FulibaoSdk.showLoginWindow(mContext, new ILoginResult() {
					
					@Override
					public void onLoginResult(final String sdkUid, final String sdkToken, int code,String message) {
						Logger.msg(mContext, "uid="+sdkUid+",code="+code+",message="+message);
						// Code 0 means only that the channel accepted the login; uid and token
						// still go to the server through thirdLogin before the game is told.
						if(code==0){//登录成功
							LoadingUtil.showLoading(mContext);
							new AsyncTask<Void, Void, Map<String, Object>>() {
								@SuppressLint("DefaultLocale")
								@Override
								protected Map<String, Object> doInBackground(Void... params) {
									Map<String, Object> map = new HashMap<String, Object>();
									// Device fields come from the JSON cached by initDevice; if it
									// was never written, the empty-string default is parsed
									// instead.
									Map<String, Object> dm = JsonUtil.jsonToMap((String)SPUtils.get(mContext, "device", ""));
									map.put("uid", sdkUid);
									map.put("token", sdkToken);
									
									map.put("device", dm.get("device"));
									map.put("imei", dm.get("imei"));
									map.put("deviceinfo", dm.get("deviceinfo"));
									
									map.put("gameid", gameId);
									map.put("agent", agent);
									map.put("appid", appId);
									map.put("fromflag", "1");
									return GetDataImpl.getInstance(mContext).thirdLogin(map);
								}

								@Override
								protected void onPostExecute(Map<String, Object> result) {
									super.onPostExecute(result);
									LoadingUtil.hideLoading();
									LoginResult loginRes = new LoginResult();
									// Success needs a non-empty map whose "code" prints as "200",
									// so both the string "200" and the integer 200 pass; a null
									// result reports a verification failure.
									if (result != null&&!result.isEmpty()&&"200".equals(String.valueOf(result.get("code")))) {
										
										isLogin = true;
										// The cast expects "data" to be a nested map holding
										// username, time and sign.
										Map<String, Object> res = (Map<String, Object>)result.get("data");
										username = String.valueOf(res.get("username"));
										String time = String.valueOf(res.get("time"));
										String sign = String.valueOf(res.get("sign"));
										
										SPUtils.put(mContext, "session_username", username);
										 
										FulibaoSdk.showFloatButton(20,55);
										
										// The game sees code 1 for success and 0 for any failure,
										// the reverse of the channel's 0-for-success code.
										loginRes.setCode(1);
										loginRes.setMsg("登录成功");
										loginRes.setLogintime(time);
										loginRes.setSign(sign);
										loginRes.setUsername(username);
										LBSDK.getInstance().onLoginResult(loginRes);
										
									}else{
										isLogin = false;
										loginRes.setCode(0);
										loginRes.setMsg("服务器校验失败，请重试！");
										LBSDK.getInstance().onLoginResult(loginRes);
									}
								}

							}.execute();

							
							
						}else if(code==-1){//取消登录
						}else{//登录失败
							// Any code other than 0 or -1 reports failure; on -1 (cancel) the game
							// receives no login result at all.
							isLogin = false;
							LoginResult loginRes = new LoginResult();
							loginRes.setCode(0);
							loginRes.setMsg("登录失败，请重试！");
							LBSDK.getInstance().onLoginResult(loginRes);
						}
					}
				});

			}

		});
	}

	/**
	 * 支付接口：先向服务器下单，再调起渠道支付，结果回调到onPayResult
	 * 
	 * @param act
	 *            游戏主activity
	 * @param payParams
	 *            支付参数
	 */
	public void pay(final Activity act, final PayParams payParams) {

		LBSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				
				// Checked before any loading UI or request, so a user who is not logged in gets
				// only a toast and no onPayResult callback.
				if(!isLogin){//判断是否登录
					T.showShort(mContext, "请先登录！");
					return;
				}
				
				LoadingUtil.showLoading(mContext);
				new AsyncTask<PayParams, Void, Map<String, Object>>() {
					@SuppressLint("DefaultLocale")
					@Override
					protected Map<String, Object> doInBackground(PayParams... params) {
						Map<String, Object> map = new HashMap<String, Object>();
						Map<String, Object> dm = JsonUtil.jsonToMap((String)SPUtils.get(mContext, "device", ""));
						map.put("paytype", "benshouji");
						// params[0] is the same PayParams passed to execute, so it matches the
						// payParams read in onPostExecute.
						map.put("money", params[0].getPrice());
						map.put("username", username);
						map.put("roleid", params[0].getRoleId());
						map.put("serverid", params[0].getServerId());
						
						map.put("gameid", gameId);
						map.put("imei", dm.get("imei"));
						map.put("appid", appId);
						map.put("agent", agent);
						
						map.put("productname", params[0].getProductName());
						map.put("productdesc", params[0].getProductDesc());
						map.put("attach", params[0].getAttach());
						return GetDataImpl.getInstance(mContext).thirdPay(map);
					}

					@Override
					protected void onPostExecute(Map<String, Object> result) {
						super.onPostExecute(result);
						LoadingUtil.hideLoading();
						if (result != null&&!result.isEmpty()&&"200".equals(String.valueOf(result.get("code")))) {
							// The server order id is passed to the channel as orderId, tying the
							// channel payment to the server order.
							String orderId = String.valueOf(result.get("orderid"));
							Logger.msg(mContext, "orderId ="+orderId);
							
							Map<String,String> param = new HashMap<String,String>();
							param.put("orderId", orderId);
							param.put("amount", payParams.getPrice());//金额
							// The server id and role grade sent to the channel are fixed at "1"
							// and "0", not taken from payParams.
							param.put("gameServerId", "1");//游戏区服id
							param.put("productName", payParams.getProductName());//游戏商品名
							param.put("gameServerName", payParams.getServerName());//游戏区服名
							param.put("userRole", payParams.getRoleName());//用户角色
							param.put("userGrade", "0");//游戏角色等级
							
							// Any pay window still open is closed before a new payment starts.
							FulibaoSdk.closePayWindow();
							FulibaoSdk.pay(mContext, param, new IPayResult() {
								@Override
								public void onPayResult(String orderId, String sdkOrderSeq, int code,String message) {
									String subMessage = "支付订单号："+orderId+" sdk流水号："+sdkOrderSeq;
									Response res = new Response();
									// Channel code 0 is success and 1 is cancel, and anything else
									// is failure; the game gets code 1 only on success and 0 for
									// both cancel and failure.
									if(code==0){//成功
										FulibaoSdk.paySuccess(mContext);
										Logger.msg(mContext, "支付成功 "+subMessage);
										res.setCode(1);
										res.setMsg("支付成功");
									}
									else if(code==1){//取消支付
										Logger.msg(mContext, "支付取消 "+subMessage);
										res.setCode(0);
										res.setMsg("支付取消");
									}
									else{//失败
										Logger.msg(mContext, "支付失败 "+subMessage);
										res.setCode(0);
										res.setMsg("支付失败");
									}
									LBSDK.getInstance().onPayResult(res);
								}
							});
						}else{
							// A rejected or failed order request both shows a toast and reports
							// code 0 to the game, so the game is always answered once the request
							// was sent.
							T.showShort(mContext, "服务端异常请稍候重试！");
							Response res = new Response();
							res.setCode(0);
							res.setMsg("服务端异常请稍候重试");
							LBSDK.getInstance().onPayResult(res);
						}
						
					}
				}.execute(payParams);
			}

		});
	}

	/**
	 * 提交角色数据，用于数据统计
	 * 
	 * @param userData
	 *            游戏角色数据
	 */
	public void submitUserData(final UserExtraData userData) {
		Logger.msg(mContext, "========调用数据统计==========");
		LBSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				
				LBSDK.getInstance().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						// The AsyncTask is created on the main thread, where its onPostExecute
						// also runs.
						new AsyncTask<Void, Void, Map<String, Object>>() {
							@SuppressLint("DefaultLocale") 
							@Override
							protected Map<String, Object> doInBackground(Void... params) {
								Map<String, Object> map = null;
								// Exceptions while building or sending the request are caught, so
								// null is returned and onPostExecute logs a failure; the game is
								// not notified either way.
								try {
									Map<String, Object> dm = JsonUtil.jsonToMap((String)SPUtils.get(mContext, "device", ""));
									
									Map<String, Object> dataMap = new HashMap<String, Object>();                  
									dataMap.put("uid",  userData.getUid());
									dataMap.put("roleid",  userData.getRoleID());
									dataMap.put("datatype", userData.getDataType());
									dataMap.put("rolename", userData.getRoleName());
									dataMap.put("rolelevel", userData.getRoleLevel());
									dataMap.put("serverid", userData.getServerID());
									dataMap.put("servername", userData.getServerName());
									dataMap.put("moneynum", userData.getMoneyNum());
									dataMap.put("username", username);
									dataMap.put("attach", userData.getAttach());
									
									dataMap.put("device", dm.get("device"));
									dataMap.put("gameid", gameId);
									dataMap.put("imei", dm.get("imei"));
									dataMap.put("agent", agent);
									dataMap.put("appid", appId);
									dataMap.put("deviceinfo", dm.get("deviceinfo"));

									map = GetDataImpl.getInstance(mContext).submitUserData(dataMap);
								} catch (Exception e) {
									Logger.msg(mContext, "数据统计，提交服务器异常"+e.getMessage());
									e.printStackTrace();
								}
								return map;
							}
							@Override
							protected void onPostExecute(Map<String, Object> result) {
								Logger.msg(mContext, "数据统计接口回参：result = "+result);
								super.onPostExecute(result);
								if (result != null&&!result.isEmpty()&&"200".equals(String.valueOf(result.get("code")))) {
									Logger.msg(mContext, "=====数据统计成功=====");
								}else{
									Logger.msg(mContext, "=====数据统计异常=====");
								}
							}
						 }.execute();
						
					}
				});
							
			}
		});
	}

	/**
	 * 向服务器提交登出日志
	 */
	public void submitLogoutInfo() {
		Logger.msg(mContext, "========调用登出日志接口==========");
		LBSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				// Like submitUserData, the result is only logged and no callback reaches the game.
				new AsyncTask<Void, Void, Map<String, Object>>() {
					@SuppressLint("DefaultLocale") 
					@Override
					protected Map<String, Object> doInBackground(Void... params) {
						Map<String, Object> map = null;
						try {
							Map<String, Object> dm = JsonUtil.jsonToMap((String)SPUtils.get(mContext, "device", ""));
							Map<String, Object> dataMap = new HashMap<String, Object>();                  
							dataMap.put("username",  username);
							
							dataMap.put("appid", appId);
							dataMap.put("gameid", gameId);
							dataMap.put("agent", agent);
							
							dataMap.put("device", dm.get("device"));
							dataMap.put("imei", dm.get("imei"));
							dataMap.put("deviceinfo", dm.get("deviceinfo"));
							// Called from logout, switchAccount and a confirmed exit, each time
							// with the username left by the last login.
							map = GetDataImpl.getInstance(mContext).logout(dataMap);
						} catch (Exception e) {
							Logger.msg(mContext, "调用登出日志接口，提交服务器异常"+e.getMessage());
							e.printStackTrace();
						}
						return map;
					}
					@Override
					protected void onPostExecute(Map<String, Object> result) {
						Logger.msg(mContext, "调用登出日志接口回参：result = "+result);
						super.onPostExecute(result);
						if (result != null&&!result.isEmpty()&&"200".equals(String.valueOf(result.get("code")))) {
							Logger.msg(mContext, "=====调用登出日志接口成功=====");
						}else{
							Logger.msg(mContext, "=====调用登出日志接口异常=====");
						}
					}
					
				 }.execute();
			}
		});
		
	}
	
	/**
	 * 检查版本更新
	 */
	public void checkVersion() {

		LBSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	/**
	 * 退出；弹出渠道的退出界面，确认退出时提交登出日志并关闭activity，否则继续游戏
	 */
	public void exit() {
		LBSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				// When the flag is false the game simply keeps running and nothing else happens.
				FulibaoSdk.exitSDK(mContext, new BsjSdkExitListener() {
					@Override
					public void onExit(boolean trueExitOrFalseContinue) {
						if (trueExitOrFalseContinue) {
							// The logout log request runs on its own AsyncTask and is not awaited
							// before finish() closes the activity.
							submitLogoutInfo();
							mContext.finish();
						}
					}
				});
			}
		});
	}

	/**
	 * 登出接口
	 */
	public void logout() {
		LBSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {

				if(!isLogin){//判断是否登录
					T.showShort(mContext, "请先登录！");
					return;
				}
				// Order: channel logoff, server logout log, local flag cleared, then the game is
				// notified with code 1.
				FulibaoSdk.logoff(mContext);
				submitLogoutInfo();
				
				isLogin = false;
				
				Response res = new Response();
				res.setCode(1);
				res.setMsg("已登出当前帐号");
				LBSDK.getInstance().onLogout(res);
			}

		});
	}

	/**
	 * 切换账号：登出当前帐号并通知游戏
	 */
	public void switchAccount() {
		LBSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				// Unlike logout there is no login check, so this logs off and reports code 1 even
				// when no account is logged in.
				FulibaoSdk.logoff(mContext);
				
				submitLogoutInfo();
				
				isLogin = false;
				
				Response res = new Response();
				res.setCode(1);
				res.setMsg("已登出当前帐号");
				LBSDK.getInstance().onLogout(res);
			}

		});
	}

}
