/*
 * Sends an order's parameters to the union server, either to ask which payment route applies or to
 * place the order, and hands the reply back through the given callback.
 */
package com.evdelix.channel_base.play;

import android.app.Activity;

import com.evdelix.channel_base.bean.UnionPayInfo;
import com.evdelix.channel_base.bean.UnionUserInfo;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.evdelix.channel_base.utils.UiUtil;

import org.json.JSONObject;

public class ChannelPayManager {
    private static final ChannelPayManager mInstance = new ChannelPayManager();
    public UnionCallBack payCallback;

    public static ChannelPayManager getInstance() {
        return mInstance;
    }

    /**
     * Asks the server whether this order goes through the channel's payment, and hides the progress
     * dialog once it answers.
     */
    public void switchPayment(Activity activity, UnionUserInfo userInfo, UnionPayInfo payInfo, final UnionCallBack<String> callBack) {
        // toParams builds a fresh map on each call, so the keys the request adds do not stay in
        // payInfo.
        ChannelRepertory.request("pay/switch", payInfo.toParams(), new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject content) {
                UiUtil.hideProgressDialog();
                // The whole content object goes back as JSON text, so a caller that needs its
                // fields must parse it again.
                callBack.onSuccess(content.toString());
            }

            @Override
            public void onFailure(int code, String msg) {
                UiUtil.hideProgressDialog();
                callBack.onFailure(code, msg);
            }
        });
    }

    public void pay(Activity activity, UnionPayInfo payInfo, UnionCallBack<JSONObject> callBack) {
        ChannelRepertory.request("pay/order", payInfo.toParams(), callBack);
    }
}
