/*
 * Bridges the native game code and the YLGameSDK and UC SDK. The public static entry points
 * (login, pay, update, exit, userCenter, logout) do not call the SDK themselves. They post
 * numbered messages to handler, and handler runs the matching do* method on the looper of the
 * thread that first loaded this class. SDK results arrive on bwHandler as a YLMessage code plus a
 * Bundle. There they become small Gson-serialized maps that are handed back through the native
 * callbacks. init must run first, because almost every method reads the static activity, and
 * SDKInit must run before any results can arrive, since it is what registers bwHandler with the
 * SDK.
 */
package com.dalrorio.game.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;

import com.google.gson.Gson;
import com.dalrorio.game.dto.Cocos2dPojo;
import com.belrinix.legend.uc.R;
import com.belrinix.sdk.common.YLMessage;
import com.belrinix.sdk.utils.LogUtil;
import com.belrinix.uc.YLGameSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GameUtil 
{
	private static String TAG = "GameUtil";

	private static Activity activity = null;

	private static final int PLATFORM_UC = 101;	
	
	public static final int getPlatForm()
	{
		return PLATFORM_UC;
	}
	
	/**
	 * Implemented on the native side; bwHandler calls onLoginResult, onPayResult and
	 * onSwitchAccount with a JSON map whose "code" is "1" on success or "-1" on failure, plus a
	 * "msg" text.
	 */
	public static native void onLoginResult(String loginResultJson);
	public static native void onPayResult(String payResultJson);
	public static native void onUpdateResult(String updateResultJson);
	public static native void onSwitchAccount(String switchAccountJson);
	
	/**
	 * 游戏角色信息
	 */
	public static final void extendFunction(String roleJson) {
		// Turns the game's role JSON into the UC "loginGameRole" extend data; int fields become
		// strings, and zoneName is the service code plus the "服" suffix, so service code "12"
		// gives zoneName "12服". Any exception, such as malformed JSON, is swallowed and nothing is
		// submitted.
		try {
			Cocos2dPojo rolePojo = (new Gson()).fromJson(roleJson, Cocos2dPojo.class);

			String roleid = Integer.toString(rolePojo.getRoleid());
			String rolename = rolePojo.getRoleName();

			String rolelevel = Integer.toString(rolePojo.getRolelevel());
			String vlevel = Integer.toString(rolePojo.getVlevel());
			String serverid = rolePojo.getServiceCode();
			String serverName = serverid + "服";

			Log.e("extendFunction AG_LOGIN_GAME" , "roleid:" + roleid);
			Log.e("extendFunction AG_LOGIN_GAME" , "rolename:" + rolename);
			Log.e("extendFunction AG_LOGIN_GAME" , "rolelevel:" + rolelevel);
			Log.e("extendFunction AG_LOGIN_GAME" , "vlevel:" + vlevel);
			Log.e("extendFunction AG_LOGIN_GAME" , "serverid:" + serverid);
			Log.e("extendFunction AG_LOGIN_GAME" , "serverName:" + serverName);

			JSONObject exData = new JSONObject();
			exData.put("roleId",roleid);
			exData.put("roleName",rolename);
			exData.put("roleLevel",rolelevel);
			exData.put("zoneId",serverid);
			exData.put("zoneName",serverName);
			Log.v("TAG", exData.toString());
			UCGameSDK.defaultSDK().submitExtendData("loginGameRole", exData);

		} catch (Exception e) {
		}

	}
	
	/**
	 * Maps message codes to SDK actions: 2 login, 3 pay (obj is the pay JSON), 4 update (obj is
	 * the version JSON), 5 exit, 6 user center, 7 logout; other codes are only logged.
	 */
	private static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			Log.v(TAG, "handler,code="+msg.what);

			switch(msg.what)
			{
			
				case 2:
				{
					doLogin();
				}
				break;
				case 3:
				{
					// msg.obj must be non-null here, so pay must be given a non-null string or
					// toString throws on the handler thread.
					doPay(msg.obj.toString());
				}
				break;
				case 4:
				{
					doUpdate(msg.obj.toString());
				}
				break;
				case 5:
				{
					doExit();
				}
				break;
				case 6:
				{
					openUserCenter();
				}
				break;
				case 7:
				{
					switchAccount();
				}
				break;
			}
			
			
			super.handleMessage(msg);
		}
		
	};
	
	public static void init(Activity activityParam)
	{
		// Must be called before any other method in this class, since the SDK calls, package
		// lookups and dialogs all dereference activity.
		activity = activityParam;
	}
	public static void login()
	{
		handler.obtainMessage(2).sendToTarget();
	}
	public static void pay(String payInfoJson)
	{
		handler.obtainMessage(3, payInfoJson).sendToTarget();
	}
	public static void update()
	{
		try {
			// 获取应用的版本号
			String versionName = "";
			// A missing package or any other exception is printed and no update message is posted.
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			versionName = packageInfo.versionName;

			// Builds the JSON that doUpdate parses back through Cocos2dPojo.getVersion, e.g.
			// versionName 1.2.0 gives {"version":"1.2.0"}.
			String version = "{\"version\":\"" + versionName + "\"}";

			handler.obtainMessage(4, version).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void exit()
	{
		handler.obtainMessage(5).sendToTarget();
	}
	
	public static void userCenter()
	{
		handler.obtainMessage(6).sendToTarget();
	}
	
	public static void logout()
	{
		handler.obtainMessage(7).sendToTarget();
	}
	
	public static void doGameServer()
	{
	}
	
	public static void doLogin()
	{
		YLGameSDK.getInstance().doLogin(activity);
	}
	
	public static void doUpdate(String versionJsonStr)
	{
		// Expects the {"version":...} string built in update, not a raw version name.
		String thisVersion = (new Gson()).fromJson(versionJsonStr, Cocos2dPojo.class).getVersion();
		YLGameSDK.getInstance().doUpdate(thisVersion);
	}
	
	public static void doPay(String payInfoJsonStr)
	{
		
		Cocos2dPojo payPojo = (new Gson()).fromJson(payInfoJsonStr, Cocos2dPojo.class);
		Map<String, String> serverInfoMap = new HashMap<String, String>();
		
		Log.e("DoPay", "Money = " + payPojo.getMoney());
		Log.e("DoPay", "ServiceCode = " + payPojo.getServiceCode());
		Log.e("DoPay", "ExtraData = " + payPojo.getExtraData());
		Log.e("DoPay", "ProductName = " + payPojo.getProductName());
		Log.e("DoPay", "Roleid = " + payPojo.getRoleid());
		
		// Product name and role id are turned into strings by concatenation, so a null product
		// name is sent as the text "null" and role id 7 as "7".
		YLGameSDK.getInstance().doCharge(payPojo.getMoney(),payPojo.getServiceCode(), payPojo.getExtraData(), "" +payPojo.getProductName(),"" + payPojo.getRoleid());
	}
	
	public static void doExit()
	{
		YLGameSDK.getInstance().doSdkExit(new UCCallbackListener<String>() {
			
            @Override
            public void callback(int code, String msg) {
                    // Only code -702 ends the game, by killing this process on the UI thread; -703
                    // and every other code leave it running.
                    switch (code) {
                    case -703:
                            break;
                            
                    case -702:
                            activity.runOnUiThread(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                            android.os.Process.killProcess(android.os.Process.myPid());
                                    }
                            });
                            break;
                    }
            }
    });
	}
	
	public static void openUserCenter()
	{
		try {
            // The callback result is ignored; an exception thrown by the SDK call is printed and
            // the user center simply does not open.
            UCGameSDK.defaultSDK().enterUserCenter(activity,
                                            new UCCallbackListener<String>() {
                                                    @Override
                                                    public void callback(int code, String msg) {
                                                            // 用户中心回调无需处理
                                                    }
                                            });
	    } catch (Exception e) {
	            e.printStackTrace();
	    }	
	}
	
	public static void switchAccount()
	{
		// Only asks the SDK to log out; onSwitchAccount is sent later from bwHandler when a
		// LOGIN_OUT code arrives, not from here.
		YLGameSDK.getInstance().doLogout();
	}
			  
	
	/**
	 * Receives SDK results once SDKInit has registered it; what is a YLMessage code and the Bundle
	 * carries fields such as msg, userid, account, sign and updateUrl. Every Bundle entry is
	 * logged first. tip starts as the Bundle's "msg", each matched branch overwrites it, and only
	 * the final else logs that original text.
	 */
	private static Handler bwHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int code = msg.what;
			Bundle b = msg.getData();
			Log.v(TAG, "bwHandler，code = " + code);

			Iterator<String> i = b.keySet().iterator();
			while (i.hasNext()) {
				String key = i.next();
				Log.v(TAG, "key = " + key + "  values = " + b.get(key));
			}

			String tip = b.getString("msg");

			if (code == YLMessage.CONNECT_TIMEOUT) {//连接超时
				tip = "连接超时";
				Log.e("pay", tip);
			} else if (code == YLMessage.ACTIVATE_SUCCESS) {//激活成功
				tip = "m激活成功";
				Log.e("pay", tip);
			} else if (code == YLMessage.ACTIVATE_FAIL) {//激活失败
				tip = "m激活失败";
				Log.e("pay", tip);
			} else if (code == YLMessage.LOGIN_SUCCESS) {//登录成功
				String userid = b.getString("userid");
				String account = b.getString("account");
				String sign = b.getString("sign");
				tip = "登陆成功;userid = " + userid + ";account:"+account;
				Log.e("pay", tip);
				// Login success reports code "1" with userid, account and sign to the game, then
				// submits role data and starts the version check.
				Map<String, Object> loginResultMap = new HashMap<String, Object>();

				loginResultMap.put("code", "1");
				loginResultMap.put("userid", userid);
				loginResultMap.put("account", account);
				loginResultMap.put("sign", sign);
				loginResultMap.put("msg", "登陆成功");
				GameUtil.onLoginResult((new Gson()).toJson(loginResultMap));

				JSONObject exData = new JSONObject();
				try {
					exData.put("roleId", userid);//userid
					exData.put("roleName", account);
					// roleLevel and zoneId are random values from 0 to 99, because nextDouble is
					// below 1; for example 0.537 gives 53. roleLevel goes in as a string, zoneId
					// as an int.
					exData.put("roleLevel", String.valueOf((int) ((new Random()).nextDouble()*100)));
					exData.put("zoneId", (int) ((new Random()).nextDouble()*100));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				YLGameSDK.getInstance().doSubmitExtendData("loginGameRole",exData);

				// Posts message 4, so the update check always follows a successful login.
				update();

			} else if (code == YLMessage.LOGIN_FAIL) {//登录失败
				tip = "登陆失败";
				Log.e("pay", tip);
				Map<String, Object> loginResultMap = new HashMap<String, Object>();

				// Failure and cancel both report code "-1"; only the msg text tells them apart.
				loginResultMap.put("code", "-1");
				loginResultMap.put("msg", "登陆失败");
				GameUtil.onLoginResult((new Gson()).toJson(loginResultMap));

			} else if (code == 1212) {//登录取消
				tip = "登陆取消";
				Log.e("pay", tip);
				Map<String, Object> loginResultMap = new HashMap<String, Object>();

				loginResultMap.put("code", "-1");
				loginResultMap.put("msg", "登陆取消");
				GameUtil.onLoginResult((new Gson()).toJson(loginResultMap));
			} else if (code == YLMessage.LOGIN_OUT) {//注销用户
				tip = "注销用户";
				Log.e("pay", tip);
				Map<String, Object> loginResultMap = new HashMap<String, Object>();

				loginResultMap.put("code", "1");
				loginResultMap.put("msg", "注销用户");

				GameUtil.onSwitchAccount((new Gson()).toJson(loginResultMap));

			} else if (code == YLMessage.UPDATE) {//游戏有更新
				tip = "发现更新地址";
				Log.e("pay", tip);
				final String url = b.getString("updateUrl");
				LogUtil.i(TAG, "获取更新地址成功,URL: " + url);
				// Both buttons end the process. Update opens updateUrl in a VIEW intent, waits one
				// second, then exits; cancel exits at once, so the game cannot go on without
				// updating.
				new AlertDialog.Builder(activity)
						.setMessage(activity.getResources().getString(R.string.update_notice))
						.setPositiveButton(activity.getResources().getString(R.string.update_update), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface, int i) {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse(url);
								intent.setData(content_url);
								activity.startActivity(intent);
								try {
									Thread.sleep(1000L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								System.exit(0);
							}
						})
						.setNegativeButton(activity.getResources().getString(R.string.update_cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface, int i) {
								System.exit(0);
							}
						})
						.show();

			} else if (code == 1602) {
			} else if (code == YLMessage.PAY_SUCCESS) {//支付成功
				tip = "支付成功";
				Log.e("pay", tip);

				// PAY_SUCCESS reports "1"; PAY_FAIL and ORDER_FAIL both report "-1" and differ
				// only in msg.
				Map<String, Object> payResultMap = new HashMap<String, Object>();

				payResultMap.put("code", "1");
				payResultMap.put("msg", "支付成功");
				GameUtil.onPayResult((new Gson()).toJson(payResultMap));

			} else if (code == YLMessage.PAY_FAIL) {//支付失败
				tip = "支付失败";
				Log.e("pay", tip);
				Map<String, Object> payResultMap = new HashMap<String, Object>();

				payResultMap.put("code", "-1");
				payResultMap.put("msg", "支付失败");
				GameUtil.onPayResult((new Gson()).toJson(payResultMap));

			} else if (code == YLMessage.ORDER_FAIL) {//下单失败
				tip = "平台下单失败";
				Log.e("pay", tip);
				Map<String, Object> payResultMap = new HashMap<String, Object>();

				payResultMap.put("code", "-1");
				payResultMap.put("msg", "平台下单失败");
				GameUtil.onPayResult((new Gson()).toJson(payResultMap));

			}else{
				LogUtil.i(TAG, "else:" + tip);
			}
		}
	};
	public static void SDKInit(){
		try {
			LogUtil.setLogLevel(Log.ERROR);

			//读取配置数据
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			// Integer meta-data is read with Bundle.getInt, which gives 0 for a missing key, so an
			// absent gameId is passed as "0". If the manifest has no meta-data at all, metaData is
			// null, the exception is printed and the SDK is never initialized.
			String gameId = appInfo.metaData.getInt("gameId") + "";// 游戏编号
			String channelId  = appInfo.metaData.getInt("channelId") + "";// 渠道编号
			String cpId = appInfo.metaData.getInt("cpId") + "";
			String ucGameId = appInfo.metaData.getInt("ucGameId") + "";
			String serverId = appInfo.metaData.getInt("serverId") + "";
            String talkingDataId = appInfo.metaData.getString("talkingDataId");// TalkingData编号

            Log.v(TAG, "onCreate() gameId:" + gameId + ";channelId:" + channelId + ";cpId:" + cpId + ";ucGameId:" + ucGameId + ";serverId:" + serverId);

			//UC专用数据
			Map<String, String> paramsMap = new HashMap<String, String>();
			// Only cpId, ucGameId and serverId go into the UC-specific map; gameId, channelId and
			// talkingDataId are passed as separate init arguments.
			paramsMap.put("cpId", cpId);
			paramsMap.put("ucGameId", ucGameId);
			paramsMap.put("serverId", serverId);

			YLGameSDK.getInstance().init(activity,bwHandler,false,gameId,channelId,talkingDataId,true,paramsMap);//第一个参数是activity,不能为空
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
