/*
 * Exposes static methods that the LayaAir JS layer calls to drive the splash dialog and a channel
 * SDK (init, login, logout, purchase, exit, user-data upload), and reports results back through
 * CallBackToJS. UI and SDK work is mostly posted to a main-looper Handler so it runs on the main
 * thread. The methods share static state: mMainActivity has to be set before any SDK call, isInit
 * gates login, and a login requested before init is stored and replayed once init succeeds. A
 * non-null StrServerSignUrl routes a successful SDK login through a server verification request
 * before JS receives the result.
 */
package demo;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evdelix.union.dl_base.adapter.ActionListenerAdapter;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.common.RequestManager;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;
import layaair.game.config.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ClipboardTools;

public class JSBridge{

	private final static String LayaTag = "JunHaiUnityActivity";
	/**
	 * Bound to the main looper, so every Runnable posted here runs on the UI thread whatever
	 * thread the bridge call came from.
	 */
	public static Handler m_Handler = new Handler(Looper.getMainLooper());
	 /**
	  * Starts null and is passed to every SDK, clipboard and metadata call, so it must be assigned
	  * before any of them run.
	  */
	 public static Activity mMainActivity = null;


	 /**
	  * Set to true only in the init success callback and never reset in this class.
	  */
	 private static boolean isInit = false;
	 /**
	  * Server verification URL; null means SDK login results go straight to JS with code 1.
	  */
	 private static String StrServerSignUrl = null;
	 /**
	  * Holds a login payload that arrived before init finished; it is replayed on init success.
	  */
	 private static String StrLoginText = null;

	public static void hideSplash(){
		Log.i(LayaTag, "hideSplash...");
		m_Handler.post(new Runnable() {
			
			@Override
			public void run() {
				MainActivity.mSplashDialog.dismissSplash();
			}
		});
	}

	public static void setFontColor(final String color){
		m_Handler.post(new Runnable() {
			
			@Override
			public void run() {
				// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; any other
				// string throws here on the main thread.
				MainActivity.mSplashDialog.setFontColor(Color.parseColor(color));
			}
		});
	}

	public static void setTips(final JSONArray tips){
		m_Handler.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Copies the JSON array element by element; if any element can't be read, the
					// catch is taken and no tips are set.
					String[] tipsArray = new String[tips.length()];
					for(int i = 0; i < tips.length(); ++i){
						tipsArray[i] = tips.getString(i);
					}

					MainActivity.mSplashDialog.setTips(tipsArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void bgColor(final String color){
		m_Handler.post(new Runnable() {
			
			@Override
			public void run() {
				MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(color));
			}
		});
	}

	public static void loading(final double percent){
		m_Handler.post(new Runnable() {
			
			@Override
			public void run() {
				// The cast truncates toward zero, so 45.9 becomes 45.
				MainActivity.mSplashDialog.setPercent((int)percent);
			}
		});
	}

	public static void showTextInfo(final boolean isVisible){
		m_Handler.post(new Runnable() {
			
			@Override
			public void run() {
				MainActivity.mSplashDialog.showTextInfo(isVisible);
			}
		});
		
	}

	 //JS桥函数  begin

	    //直接调用JS方法
	    public static void CallBackToJS(String strFuncName, String strData){
	        // Every _onBack helper ends here; the Laya runtime calls the JS function named
	        // strFuncName with strData.
	        ExportJavaFunction.CallBackToJS(JSBridge.class, strFuncName, strData);
	    }

	    //获取软件缓存目录
	    public static String bridge_getPackageCachePath(String strData){
	        // The argument is ignored; the path comes from the Laya config key "cacheRoot".
	        return config.GetInstance().getProperty("cacheRoot");
	    }

	    //设置粘贴板内容
	    public static void bridge_setClipboard(String strData){
	        try
	        {
	            // Any exception is swallowed, so JS gets no signal when copying fails.
	            ClipboardTools.copyTextToClipboard(mMainActivity, strData);
	        }
	        catch (Exception e)
	        {
	        }
	    }

	//关闭闪屏
	public static void bridge_hideSplash(String strData){
		hideSplash();
	}

	    //获取游戏全局配置
	    public static String bridge_getGameConfig(String strData){
        	try
        	{
	            JSONObject jsData = new JSONObject();
	            // Builds one flat JSON object; each flag below is true only when the config string
	            // is exactly "true", so a missing value or "TRUE" gives false.
	            jsData.put("callback_gameId", ChannelInterface.getGameId());
				jsData.put("callback_channelId", ChannelInterface.getChannelID());
				jsData.put("callback_gameChannelId", ChannelInterface.getGameChannelId());
				jsData.put("callback_gameName", ChannelInterface.getGameName());

	            jsData.put("callback_isTestServer", "true".equals(config.GetInstance().getProperty("isTestServer")));
				jsData.put("callback_isWanNet", "true".equals(config.GetInstance().getProperty("isWanNet")));
				jsData.put("callback_isUseSdk", "true".equals(config.GetInstance().getProperty("isUseSdk")));
	            return jsData.toString();
        	}
        	catch (JSONException e)
        	{
            	Log.i(LayaTag, "getgameconfig error:" + e.toString());
        	}
        	// Reached only when building the JSON throws; JS then receives an empty string.
        	return "";
	    }

	    //初始化sdk
        public static void bridge_initSdk(){
			Log.i(LayaTag, "SDK init start");
        	ChannelInterface.init(mMainActivity, true, new IDispatcherCb() {
				@Override
				public void onFinished(int i, JSONObject jsonObject) {
					// Code 0 is the only success value; on failure isInit stays false and later
					// logins keep being stored instead of run.
					if (i == 0) {
						isInit = true;
						Log.i(LayaTag, "SDK init success");
						// Replays the login JS asked for before init completed.
						if(StrLoginText != null)
						{
							bridge_login(StrLoginText);
						}
					}else{
						Log.i(LayaTag, "SDK init fail");
					}
				}
			});
        }

	//登录
	//流程:弹出sdk登录界面 -> 成功后返回value -> 如果有配置二层签名 -> 进行二层签名请求 -> 把请求结果返回给JS
	public static void bridge_login(final String strData) {
		Log.i(LayaTag, "bridge_login:" + isInit);
		if (isInit) {
			try {
				// Already logged in: reports code 1 with the current uid and empty user name,
				// without showing any SDK UI.
				if(ChannelInterface.isLogined())//当前有login成功过
				{
					_onBackSecondLogin(1, "", ChannelInterface.getUid(), "");
				}else{
					// Malformed strData throws into the catch, which only logs, so JS gets no
					// login callback.
					JSONObject jsonData = new JSONObject(strData);
					boolean wantSecondLogin = "true".equals(config.GetInstance().getProperty("wantSecondLogin"));
					
					if(wantSecondLogin) //判断是否有配置二层服务器登录地址
					{
						// A missing "send_strUrl" aborts the login in the catch; when
						// wantSecondLogin is off, StrServerSignUrl keeps whatever value it already
						// had.
						StrServerSignUrl = jsonData.getString("send_strUrl");
					}
					m_Handler.post(new Runnable() {
						@Override
						public void run() {
							_onBridge_login();
						}
					});
				}
				

			}catch (Exception e){
				Log.i(LayaTag, "login error:" + e.toString());
			}
		}
		else
		{
			// Each call before init overwrites the stored payload, so only the latest one is
			// replayed.
			StrLoginText = strData;
		}
		
	}

	private static void _onBridge_login()
	{
		// Checked again because this runs later, from a posted Runnable.
		if(isInit){
			Log.i(LayaTag, "SDK start login");
			ChannelInterface.login(mMainActivity, new IDispatcherCb() {
				@Override
				public void onFinished(int i, JSONObject content) {
					if (i == 0) {
						// A non-null URL selects server verification; otherwise the SDK uid and
						// user name go to JS with code 1.
						if(StrServerSignUrl != null ) {
							_secondLogin(
									content.optString("session_id"),
									content.optString("uid"),
									content.optString("user_name")
							);
						}else{
							_onBackSecondLogin(1, "", content.optString("uid"), content.optString("user_name"));
						}
					}else{
						Log.i(LayaTag, "SDK login fail");
						_onBackSecondLogin(3, "msg_channelLoginFail", "", "");
					}
				}
			},new ActionListenerAdapter() {
				@Override
				public void onAccountLogout() {
					Log.i(LayaTag, "SDK logout success");
					try {
						JSONObject jsData = new JSONObject();
						// With org.json, putting a null value leaves the key out of the object.
						jsData.put("send_strUrl", StrServerSignUrl);
						bridge_login(jsData.toString());
						_onBackSecondLogin(3, "bridge_logout", "", "");
					} catch (JSONException e) {
						Log.e(JSBridge.LayaTag, e.toString());
					}
				}
			});
		}else {
			Log.i(LayaTag, "please call init method first");
		}

	}

	//二次登录
	private static void _secondLogin(String session, final String uid, final String strUserName){

		Map<String,Object> map = new HashMap<>();
		map.put("game_id", ChannelInterface.getGameId());
		map.put("channel_id", ChannelInterface.getChannelID());
		map.put("game_channel_id", ChannelInterface.getGameChannelId());
		map.put("game_name", ChannelInterface.getGameName());
		map.put("game_ver",  ChannelInterface.getGameVersion());
		map.put("session_id", session);
		map.put("uid", uid);

		Log.i(LayaTag, "secondLoginUrl: " + StrServerSignUrl);
		// Only the parameter names are logged, not their values.
		Log.i(LayaTag, "secondLoginMapData: " + map.keySet());

		RequestManager.requestNormal(StrServerSignUrl, map, new HttpCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject s) {
				// optInt gives 0 when "ret" is absent; only 1 counts as success, and any other
				// value is passed to JS unchanged with an error message.
				int ret = s.optInt("ret");
				Log.i(LayaTag, "second login success: ret=" + ret);
				String uid = "";
				String strErrMsg = "";
				JSONObject contentJson = s.optJSONObject("content");
				if(ret == 1) {
					try {
						JSONObject resp = new JSONObject();
						JSONObject result = new JSONObject();
						uid = contentJson.optString("user_id");
						resp.put("uid", uid);
						resp.put("token", contentJson.optString("access_token"));
						result.put("code", 0);
						result.put("loginInfo", resp);
						// Hands the server's user_id and access_token back to the SDK as code 0
						// with a loginInfo object.
						ChannelInterface.onLoginRsp(result.toString());
						resp.put("user_name", strUserName);
					}catch (JSONException e){
						Log.i(LayaTag, e.toString());
						strErrMsg = e.toString();
					}
				}else{
					strErrMsg = "second login result error !";
					Log.w(LayaTag, "second login result error !!!");
				}
				// On success JS receives the server's user_id as uid, not the SDK uid, together
				// with the SDK user name.
				_onBackSecondLogin(ret, strErrMsg, uid, strUserName);
			}

			@Override
			public void onFail(int i, String s) {
				LogUtil.d("onFail 二次校验失败:" + s);
				// A failed HTTP request maps to code 2 with a message key instead of text.
				_onBackSecondLogin(2, "msg_serverLoginFail", "", "");
			}
		});

	}

	/**
	 * Every login result reaches JS "bridge_login" through here; codes used are 1 success, 2
	 * request failure, 3 SDK failure or logout, or the server's ret value.
	 */
	private static void _onBackSecondLogin(int ret, String msg, String uid, String user_name)
        {
        	try
        	{
	            JSONObject objBack = new JSONObject();
	            objBack.put("callback_intCode", ret);                    //是否成功
	            objBack.put("callback_strMsg", msg);                    //提示语
	            objBack.put("callback_strUID", uid);                    //uid
	            objBack.put("callback_strUserName", user_name); 	//用户名
	            CallBackToJS("bridge_login", objBack.toString());
	        }
	        catch (JSONException e)
	        {
	            Log.e(LayaTag, "_onBackSecondLogin error:" + e.toString());
	        }
	    }

	     //注销
	public static void bridge_logout(String strData){
		Log.i(LayaTag, "SDK start logout");
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				_onBridge_logout();
			}
		});

	}

	private static void _onBridge_logout(){
		ChannelInterface.logout(mMainActivity, new IDispatcherCb() {
			@Override
			public void onFinished(int i, JSONObject content) {
				// For logout the SDK signals success with 22, not 0; JS gets 1 for 22 and 0 for
				// anything else.
				if (22 == i) {
					Log.i(LayaTag, "SDK logout success");
					_onBackLoginOut(1, "");
				} else {
					Log.i(LayaTag, "SDK logout fail");
					_onBackLoginOut(0, "");
				}
			}
		});
	}

	private static void _onBackLoginOut(int ret, String msg){
		try {
			JSONObject objBack = new JSONObject();
			objBack.put("callback_intCode", ret);                    //是否成功
			objBack.put("callback_strMsg", msg);                    //提示语
			// A JSON error is swallowed, and JS then gets no logout callback.
			CallBackToJS("bridge_logout", objBack.toString());
		}
		catch (JSONException e) {

		}
	}

	     //充值
	public static void bridge_buy(final String strData){
		Log.i(LayaTag, "SDK start buy");
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				_onBridge_buy(strData);
			}
		});

	}

	private static void _onBridge_buy(final String strData){
		try {
			JSONObject jsonData = new JSONObject(strData);
			// The config prefix is prepended to the JS product id, e.g. "p_" and "1001" give
			// "p_1001".
			String shopPrefix =  config.GetInstance().getProperty("shopPrefix");  //商品ID前缀

			String orderId = jsonData.getString("send_order_id");
			String roleID = jsonData.getString("send_role_uid");
			String roleName = jsonData.getString("send_role_name");
			String serverId = jsonData.getString("send_server_id");
			// productName and serverName are both read from "send_server_name".
			String productName = jsonData.getString("send_server_name");
			String productID = shopPrefix +  jsonData.getString("send_product_id");
			String payInfo = jsonData.getString("send_pay_info");
			// getInt and getString throw on a missing or mistyped field, aborting the purchase
			// with only a log and no JS callback.
			int productCount = jsonData.getInt("send_product_count");
			int realPayMoney = jsonData.getInt("send_real_pay_money");
			String notifyUrl = jsonData.getString("send_notify_url");
			String roleLevel = jsonData.getString("send_role_level");
			String serverName = jsonData.getString("send_server_name");

			// The raw product id, without the shop prefix.
			String extraData =  jsonData.getString("send_product_id");

			ChannelInterface.buy(mMainActivity,
					orderId,   //(eg:"20160113121427text20160113121520517")
					roleID,   //(eg:"testForcp-1000901123")
					roleName,   //(eg:"testForcp")
					roleLevel,   //(eg:"1")
					serverId,   //(eg:"20001")
					serverName,   //(eg:"旅行者服务器")
					productName,    //(eg:"testForcp")
					productID,   //(eg:"gl.100000001.c_5001")渠道商品id
					payInfo,   //(eg: "扩展信息")
					productCount,   //(eg: 1)
					realPayMoney,   //实际的金额
					notifyUrl, //需要获取支付通知的地址
					extraData,//额外参数
					new IDispatcherCb() {
						@Override
						public void onFinished(int i, JSONObject content) {
							// Both outcomes forward the SDK's whole content object as a string in
							// callback_strMsg.
							if(i == 0){
								Log.i(LayaTag, "SDK buy success");
								_onBackBuy(1, content.toString());
							}
							else
							{
								Log.i(LayaTag, "SDK buy fail");
								_onBackBuy(0, content.toString());
							}
						}
					});
		}catch (JSONException e){
			Log.i(LayaTag, e.toString());
		}
	}

	private static String getMetaInfo(String key) {
		try {
			ApplicationInfo appInfo = mMainActivity.getPackageManager()
					.getApplicationInfo(mMainActivity.getPackageName(),
							PackageManager.GET_META_DATA);
			// A missing key gives the string "null" via String.valueOf; a missing metaData bundle
			// throws and yields "".
			return String.valueOf(appInfo.metaData.get(key));
		} catch (Exception e) {
			Log.d(LayaTag, "Meta info get error : " + e.toString());
			return "";
		}
	}
	private static void _onBackBuy(int ret, String msg){
		try {
			JSONObject objBack = new JSONObject();
			objBack.put("callback_intCode", ret);                    //是否成功
			objBack.put("callback_strMsg", msg);                    //提示语
			CallBackToJS("bridge_buy", objBack.toString());
		}
		catch (JSONException e) {

		}
	}

	//退出
	public static void bridge_exit(final String strData)
	{
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				_onBridge_exit(strData);
			}
		});
	}

	public static void _onBridge_exit(final String strData)
	{
		//"true"时直接退出，否则交给渠道的退出流程
		if("true".equals(strData))
		{
			mMainActivity.finish();
			// finish() alone would leave the process alive; System.exit(0) ends it.
			System.exit(0);
		}else {
			ChannelInterface.exit(mMainActivity, new IDispatcherCb() {
				@Override
				public void onFinished(int retCode, JSONObject data) {
					switch (retCode) {
						case 25://渠道方有自己的退出框
							Log.d(JSBridge.LayaTag, "channel has exit ui");
							// When the channel shows its own dialog, "content" of 33 (also the
							// default if absent) means the player chose to stay.
							int exit_game = data.optInt("content", 33);
							if (exit_game == 33) {
								Log.d(JSBridge.LayaTag, "continue game");
							} else {
								Log.d(JSBridge.LayaTag, "quit game");
								mMainActivity.finish();
								System.exit(0);
							}
							break;
						case 26:
							//cp的退出界面
							Log.d(JSBridge.LayaTag, "channel has not exit ui");
							// Code 26 means the game must show its own exit UI, so JS
							// "bridge_exit" is called with empty data.
							CallBackToJS("bridge_exit", "");
							break;
						default:
							break;
					}
				}
			});
		}
	}
	     //上传用户信息
        public static void bridge_uploadUserData(String strData){
			try {
				HashMap<String, Object> params = new HashMap<String,Object>();
				JSONObject jsonData = new JSONObject(strData);
				int intUpdateType = jsonData.getInt("send_intUpdateType");
				// Types 1 to 3 map to the same action value; any other type leaves "action" out
				// but the upload still goes ahead.
				switch (intUpdateType)
				{
					case 1:
						params.put("action", 1);
						break;
					case 2:
						params.put("action", 2);
						break;
					case 3:
						params.put("action", 3);
						break;
					default:
						break;
				}

				params.put("serverID", jsonData.getString("send_server_id"));
				params.put("serverName", jsonData.getString("send_server_name"));
				params.put("roleID", jsonData.getString("send_role_uid"));
				params.put("roleName", jsonData.getString("send_role_name"));
				// Levels and balance must be ints and the times longs; any missing or mistyped
				// field throws and nothing is uploaded.
				params.put("roleLevel", jsonData.getInt("send_role_level"));
				params.put("vipLevel", jsonData.getInt("send_vip_level"));
				params.put("balance", jsonData.getInt("send_balance"));
				params.put("partyName", jsonData.getString("send_party_name"));
				params.put("role_create_time", jsonData.getLong("send_role_create_time"));
				params.put("role_update_time", jsonData.getLong("send_role_update_time"));
				// Unlike the other SDK calls this is not posted, so it runs on the calling thread.
				ChannelInterface.uploadUserData(mMainActivity, params);
			}catch (JSONException e){
				Log.i(LayaTag, "uploadUserData:" + e.toString());
			}
        }
	//JS桥函数  end
}
