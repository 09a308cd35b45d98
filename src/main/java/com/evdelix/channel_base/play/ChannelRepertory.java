/*
 * Single gateway to the union server: every call is a form POST to serverUrl plus a path, carrying
 * the game ids, virtual code and device fields on top of the caller's own, and the server's
 * envelope is unwrapped into success or failure. authLogin and logResult are thin wrappers over
 * request.
 */
package com.evdelix.channel_base.play;

import com.evdelix.channel_base.bean.UnionLoginInfo;
import com.evdelix.channel_base.common.DeviceInfo;
import com.evdelix.channel_base.common.UnionSdkInfo;
import com.evdelix.channel_base.common.VirtualDeviceCodeManager;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.evdelix.channel_base.utils.LogUtil;
import com.evdelix.union.dl_common.common.RequestManager;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ChannelRepertory {

    /**
     * Checks the channel's uid and session with the server and turns its content into a
     * UnionLoginInfo; fields missing from the answer come back as optString's default.
     */
    public static void authLogin(String uid, String session, final UnionCallBack<UnionLoginInfo> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("mi_uid", uid);
        params.put("mi_session", session);
        request("login/auth", params, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject content) {
                callBack.onSuccess(new UnionLoginInfo(content.optString("session_id"), content.optString("uid"), content.optString("user_name")));
            }

            @Override
            public void onFailure(int code, String msg) {
                callBack.onFailure(code, msg);
            }
        });
    }

    /**
     * Posts to the union server with the game and device parameters. An answer with ret 1 passes its
     * content on; any other ret fails with that ret and the answer's msg.
     */
    public static void request(String path, Map<String, Object> params, final UnionCallBack<JSONObject> callBack) {
        // The caller's map is changed in place, and these keys replace any the caller set under
        // the same names; UnionSdkInfo.initSdk must have run first, or the ids and server URL are
        // null.
        UnionSdkInfo sdkInfo = UnionSdkInfo.getInstance();
        params.put("game_id", sdkInfo.gameId);
        params.put("channel_id", sdkInfo.channelId);
        params.put("game_channel_id", sdkInfo.gameChannelId);
        params.put("virtual_code", VirtualDeviceCodeManager.virtualCode);
        DeviceInfo.getInstance().putParams(params);
        RequestManager.requestNormal(sdkInfo.serverUrl + path, params, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Example: {"ret":1,"content":{...}} passes content on; {"ret":0,"msg":"x"} fails
                // with 0 and "x"; an answer with no ret reads as 0 and fails; ret 1 with no
                // content passes null.
                int ret = result.optInt("ret");
                if (ret == 1) {
                    callBack.onSuccess(result.optJSONObject("content"));
                } else {
                    callBack.onFailure(ret, result.optString("msg"));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Transport errors arrive from RequestManager with code -1, so callers see them
                // alongside the server's ret codes.
                callBack.onFailure(code, msg);
            }
        });
    }

    /**
     * Builds a callback that only writes the outcome to the debug log, for requests whose result
     * no one waits on, such as heartbeats and role uploads.
     */
    public static UnionCallBack<JSONObject> logResult(final String what) {
        return new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject content) {
                LogUtil.d(what + " success");
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtil.d(what + " fail " + code + ": " + msg);
            }
        };
    }
}
