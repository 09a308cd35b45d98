/*
 * Runs a Xiaomi payment in two stages. miPay stores the caller's callback on ChannelPayManager,
 * asks it to switch payment and then to create an order. The order reply's order_sn and
 * callback_url go into a ChannelPayInfo, which pay hands to the Xiaomi unified payment. pay adds
 * role details from the last uploadUserData parameters and maps the Xiaomi result code onto the
 * same callback.
 */
package com.evdelix.xiaomi_sdk_evdelix.pay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.evdelix.channel_base.bean.ChannelPayInfo;
import com.evdelix.channel_base.bean.UnionPayInfo;
import com.evdelix.channel_base.bean.UnionUserInfo;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.evdelix.channel_base.play.ChannelPayManager;
import com.evdelix.channel_base.utils.LogUtil;
import com.evdelix.channel_base.utils.UiUtil;
import com.evdelix.channel_base.view.AntiAddictionDialog;
import com.evdelix.xiaomi_sdk_evdelix.UnionXiaoMiSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONObject;

/**
 * 描述: 小米支付类
 */

public class XiaoMiPayManager {

    /**
     * A static copy of the role parameters, refreshed on every pay call.
     */
    private static JSONObject userDataParams;

    public static void pay(Activity context, ChannelPayInfo unionPayInfo, final UnionCallBack callBack) {
        LogUtil.d("小米玩家参数 = " + UnionXiaoMiSdk.getInstance().getUserInfoParams());
        userDataParams = UnionXiaoMiSdk.getInstance().getUserInfoParams();
        final MiBuyInfo miBuyInfo = new MiBuyInfo();
        // The order number comes from the created order. The fixed "pay_type=38" string set in
        // miPay is sent as the CP user info.
        miBuyInfo.setCpOrderId(unionPayInfo.getOutTradeNo());
        miBuyInfo.setCpUserInfo(unionPayInfo.getAmount());
        miBuyInfo.setAmount(unionPayInfo.getTotleChange() / 100);
        LogUtil.d("星河支付单号 = " + unionPayInfo.getOutTradeNo());
        // Role extras are added only when parameters exist and their last action was not 4.
        // Missing keys become empty strings in the bundle.
        if (UnionXiaoMiSdk.getInstance().getUserInfoParams() != null && userDataParams.optInt("action") != 4) {
            Bundle mBundle = new Bundle();
            mBundle.putString("lv", userDataParams.optString("roleLevel"));
            mBundle.putString("roleName", userDataParams.optString("roleName"));
            mBundle.putString("roleId", userDataParams.optString("roleID"));
            mBundle.putString("serverName", userDataParams.optString("serverName"));
            miBuyInfo.setExtraInfo(mBundle);
        }
        // An exception thrown while the Xiaomi payment starts is caught and dropped, so the
        // callback gets no answer in that case.
        try {
            MiCommplatform.getInstance().miUniPay(context, miBuyInfo, new OnPayProcessListener() {
                //-18003 支付失败，-18004 购买取消,-18006正在进行中
                @Override
                public void finishPayProcess(int code) {
                    // On success the code 0 itself is passed as the data. -18003 and unknown codes
                    // fail with 20. Cancel (-18004) and in-progress (-18006) leave the callback
                    // unanswered.
                    switch (code) {
                        case 0:
                            callBack.onSuccess(code);
                            break;
                        case -18003:
                            callBack.onFailure(20, "支付失败 : " + code);
                            break;
                        case -18004:
                        case -18006:
                            break;
                        default:
                            callBack.onFailure(20, "支付失败 ");
                            break;
                    }
                }
            });
        } catch (Exception e) {

        }

    }

    public static void miPay(final Activity context, UnionUserInfo unionUserInfo, final UnionPayInfo payInfo, final UnionCallBack callBack) {
        UiUtil.showProgressDialog(context);
        // The callback is stored on ChannelPayManager and also passed through both stages, so each
        // failure below reaches it.
        ChannelPayManager.getInstance().payCallback = callBack;
        ChannelPayManager.getInstance().switchPayment(context, unionUserInfo, payInfo, new UnionCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                // The progress dialog is shown again before the order is created, and it is hidden
                // on either outcome.
                UiUtil.showProgressDialog(context);
                ChannelPayManager.getInstance().pay(context, payInfo, new UnionCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        UiUtil.hideProgressDialog();
                        // Missing keys give empty strings, so pay would then run with an empty
                        // order number and callback URL.
                        String order_sn = data.optString("order_sn");
                        String callback_url = data.optString("callback_url");
                        ChannelPayInfo channelPayInfo = new ChannelPayInfo();
                        channelPayInfo.setAmount("pay_type=38");
                        channelPayInfo.setCallBackUrl(callback_url);
                        channelPayInfo.setOutTradeNo(order_sn);
                        channelPayInfo.setProductDesc(payInfo.getProductDesc());
                        channelPayInfo.setProductName(payInfo.getProductName());
                        channelPayInfo.setTotleChange(payInfo.getTotleChange());
                        pay(context, channelPayInfo, callBack);
                    }

                    @Override
                    public void onFailure(int code, final String msg) {
                        UiUtil.hideProgressDialog();
                        LogUtil.d("pay onFailure:下单失败");
                        // The toast runs on the UI thread. A message that contains "未实名" also
                        // opens the anti-addiction dialog.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                if (msg.contains("未实名")) {
                                    AntiAddictionDialog antiAddictionDialog = new AntiAddictionDialog();
                                    antiAddictionDialog.showDialog(context);
                                }
                            }
                        });
                        // The failure is reported with code 20 right away, without waiting for the
                        // UI work posted above.
                        callBack.onFailure(20, msg);

                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure from switchPayment is passed on with its own code and message.
                callBack.onFailure(code, msg);
            }
        });
    }
}
