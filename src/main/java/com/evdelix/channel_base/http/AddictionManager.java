/*
 * After login, checkIndulge stores the user and asks the server whether real-name verification is
 * done, showing a warning dialog when it is not; requestIndulge then sends heartbeats for that
 * same stored user. checkIndulge must run before requestIndulge(true), since userParams reads the
 * stored user.
 */
package com.evdelix.channel_base.http;

import android.content.Context;

import com.evdelix.channel_base.bean.UnionUserInfo;
import com.evdelix.channel_base.interfaces.IUnionSdk;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.evdelix.channel_base.play.ChannelRepertory;
import com.evdelix.channel_base.utils.LogUtil;
import com.evdelix.channel_base.view.AntiAddictionDialog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The anti-addiction check after login and the online heartbeat of the user it checked.
 */
public class AddictionManager {
    private static final AddictionManager mInstance = new AddictionManager();
    /**
     * Shared by the check and the heartbeats, and replaced on every check.
     */
    private UnionUserInfo mUserInfo;

    public static AddictionManager getInstance() {
        return mInstance;
    }

    public void checkIndulge(final Context context, UnionUserInfo userInfo, IUnionSdk unionSdk) {
        mUserInfo = userInfo;
        ChannelRepertory.request("indulge/check", userParams(), new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject content) {
                // optInt gives 0 when real_name is missing, so any value other than 1, absence
                // included, shows the dialog.
                if (content.optInt("real_name") != 1) {
                    new AntiAddictionDialog().showDialog(context);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed check shows nothing, so the player carries on without the warning.
                LogUtil.d("checkIndulge fail " + code + ": " + msg);
            }
        });
    }

    public void requestIndulge(boolean isLogin) {
        if (isLogin) {
            ChannelRepertory.request("heartbeat", userParams(), ChannelRepertory.logResult("heartbeat"));
        }
    }

    private Map<String, Object> userParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", mUserInfo.getUnion_user_id());
        params.put("access_token", mUserInfo.getAccess_token());
        return params;
    }
}
