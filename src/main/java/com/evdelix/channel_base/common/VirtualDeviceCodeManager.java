/*
 * Fetches a code from the server and stores it in the static virtualCode, which every later union
 * request sends; until it arrives, the initial value is sent.
 */
package com.evdelix.channel_base.common;

import android.content.Context;

import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.evdelix.channel_base.play.ChannelRepertory;

import org.json.JSONObject;

import java.util.HashMap;

public class VirtualDeviceCodeManager {
    public static String virtualCode = "";

    public static void requestVirtualCode(Context context, final UnionCallBack<String> callBack) {
        ChannelRepertory.request("virtual_code", new HashMap<String, Object>(), new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject content) {
                // An answer without the key stores optString's default instead of null, replacing
                // any code held before.
                virtualCode = content.optString("virtual_code");
                callBack.onSuccess(virtualCode);
            }

            @Override
            public void onFailure(int code, String msg) {
                callBack.onFailure(code, msg);
            }
        });
    }
}
