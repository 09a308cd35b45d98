/*
 * Static entry points the game calls, each forwarding to one IUnionSdk instance and reporting back
 * through IDispatcherCb with the codes above. Call order matters: onCreate stores the activity and
 * reads the manifest settings, init sets debug logging, login reports the channel account, and
 * onLoginRsp hands over the game server's uid and token. Only after onLoginRsp do isLogined and
 * getUid have state to report. buy packs the order into a UnionPayInfo before paying.
 */
package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;

import com.evdelix.channel_base.bean.UnionLoginInfo;
import com.evdelix.channel_base.bean.UnionPayInfo;
import com.evdelix.channel_base.bean.UnionUserInfo;
import com.evdelix.channel_base.common.UnionSdkInfo;
import com.evdelix.channel_base.interfaces.IUnionSdk;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.evdelix.union.dl_base.adapter.ActionListenerAdapter;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.evdelix.xiaomi_sdk_evdelix.UnionXiaoMiSdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The union SDK facade the game calls; it works through the channel's IUnionSdk.
 * Codes: init, login and buy 0 = success; logout 22 = success; exit 25 = the channel's own exit UI,
 * 26 = none.
 */
public class ChannelInterface {
    /**
     * Fixed to the one channel implementation; every call below goes to it.
     */
    private static final IUnionSdk mUnionSdk = UnionXiaoMiSdk.getInstance();
    /**
     * Set only by onCreate and read by onLoginRsp, so calling onLoginRsp before onCreate passes
     * null to the channel.
     */
    private static Activity mActivity;
    /**
     * Holds the uid from the last onLoginRsp; getUid returns null before then.
     */
    private static String mUid;

    public static void onCreate(Activity activity) {
        mActivity = activity;
        // The manifest settings load here, before the channel sees onCreate, because every request
        // built later reads them.
        UnionSdkInfo.getInstance().initSdk(activity);
        mUnionSdk.onCreate(activity);
    }

    public static void onStop(Activity activity) {
        mUnionSdk.onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        mUnionSdk.onDestroy(activity);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mUnionSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * @param isDebug whether the SDK writes its debug log
     */
    public static void init(Activity activity, boolean isDebug, IDispatcherCb callback) {
        LogUtil.isDebug = isDebug;
        mUnionSdk.init(activity);
        // Success, code 0, is reported as soon as the channel's init call returns.
        callback.onFinished(0, new JSONObject());
    }

    public static String getGameId() {
        return UnionSdkInfo.getInstance().gameId;
    }

    public static String getChannelID() {
        return UnionSdkInfo.getInstance().channelId;
    }

    public static String getGameChannelId() {
        return UnionSdkInfo.getInstance().gameChannelId;
    }

    public static String getGameName() {
        return UnionSdkInfo.getInstance().gameName;
    }

    public static String getGameVersion() {
        return UnionSdkInfo.getInstance().gameVersion;
    }

    public static void login(Activity activity, final IDispatcherCb callback, final ActionListenerAdapter listener) {
        // The logout callback is set again before each login, so a channel-side logout calls the
        // listener passed to the latest login; logout failures are ignored.
        mUnionSdk.setLogoutCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                listener.onAccountLogout();
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        mUnionSdk.login(activity, new UnionCallBack<UnionLoginInfo>() {
            @Override
            public void onSuccess(UnionLoginInfo data) {
                try {
                    // Example answer to the game: code 0 with
                    // {"session_id":...,"uid":...,"user_name":...}; put throws only for a null key
                    // or a non-finite number, and neither can occur here.
                    callback.onFinished(0, new JSONObject().put("session_id", data.getSession_id())
                            .put("uid", data.getUid()).put("user_name", data.getUser_name()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The channel's failure code passes through unchanged, and its message is wrapped
                // as {"msg":...}.
                callback.onFinished(code, message(msg));
            }
        });
    }

    public static boolean isLogined() {
        return mUnionSdk.isSecondLoginSuccess();
    }

    public static String getUid() {
        return mUid;
    }

    /**
     * Takes the game server's answer to the second login: {"code":0,"loginInfo":{"uid","token"}}.
     */
    public static void onLoginRsp(String loginRsp) throws JSONException {
        // The code field is not read. A missing loginInfo or uid throws before anything changes,
        // but a missing token throws after mUid is already set.
        JSONObject loginInfo = new JSONObject(loginRsp).getJSONObject("loginInfo");
        mUid = loginInfo.getString("uid");
        mUnionSdk.onLoginRsp(mActivity, new UnionUserInfo(mUid, loginInfo.getString("token")));
    }

    public static void logout(Activity activity, IDispatcherCb callback) {
        // The channel gets a null callback, and 22 is reported at once without waiting on the
        // channel.
        mUnionSdk.logout(activity, null);
        callback.onFinished(22, new JSONObject());
    }

    public static void buy(Activity activity, String orderId, String roleID, String roleName, String roleLevel,
                           String serverId, String serverName, String productName, String productID, String payInfo,
                           int productCount, int realPayMoney, String notifyUrl, String extraData,
                           final IDispatcherCb callback) {
        // realPayMoney must already be in fen, since it becomes totleChange unchanged; 600 means
        // 6.00 yuan.
        UnionPayInfo unionPayInfo = new UnionPayInfo();
        unionPayInfo.setOutTradeNo(orderId);
        unionPayInfo.setProductName(productName);
        unionPayInfo.setProductDesc(payInfo);
        unionPayInfo.setTotleChange(realPayMoney);
        // Extras are sent in this order, ahead of the four order fields that toParams appends.
        unionPayInfo.put("role_id", roleID);
        unionPayInfo.put("role_name", roleName);
        unionPayInfo.put("role_level", roleLevel);
        unionPayInfo.put("server_id", serverId);
        unionPayInfo.put("server_name", serverName);
        unionPayInfo.put("product_id", productID);
        unionPayInfo.put("product_count", productCount);
        unionPayInfo.put("notify_url", notifyUrl);
        unionPayInfo.put("extra_data", extraData);
        mUnionSdk.pay(activity, unionPayInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Success reports code 0 with a fixed success message, whatever data the channel
                // returns.
                callback.onFinished(0, message("支付成功"));
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFinished(code, message(msg));
            }
        });
    }

    public static void exit(Activity activity, IDispatcherCb callback) {
        // Code 26 is reported as soon as the channel's exit call returns; this method never sends
        // 25.
        mUnionSdk.exit(activity, null);
        callback.onFinished(26, new JSONObject());
    }

    public static void uploadUserData(Activity activity, HashMap<String, Object> params) {
        mUnionSdk.uploadUserData(activity, new JSONObject(params));
    }

    /**
     * Wraps a message as {"msg": msg}; with this literal key, put cannot throw, and a null msg
     * leaves the object empty.
     */
    private static JSONObject message(String msg) {
        try {
            return new JSONObject().put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
