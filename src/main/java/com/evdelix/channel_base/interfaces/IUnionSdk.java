/*
 * Contract each channel implementation fulfils: setup, login, pay, exit, logout and lifecycle
 * forwarding, with results reported through raw UnionCallBack instances.
 */
package com.evdelix.channel_base.interfaces;

import android.app.Activity;
import android.content.Context;

import com.evdelix.channel_base.bean.UnionPayInfo;
import com.evdelix.channel_base.bean.UnionUserInfo;

import org.json.JSONObject;

public interface IUnionSdk {
    void init(Activity activity);

    void login(Context context, UnionCallBack callBack);

    void pay(Activity context, UnionPayInfo unionPayInfo, UnionCallBack callBack);

    void exit(Activity context, UnionCallBack callBack);

    void uploadUserData(Activity context, JSONObject params);

    /**
     * ChannelInterface calls this with the uid and token parsed from the game server's login
     * answer.
     */
    void onLoginRsp(Context context, UnionUserInfo unionUserInfo);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * ChannelInterface.login sets this to a callback whose onSuccess tells the game the account
     * logged out.
     */
    void setLogoutCallBack(UnionCallBack unionCallBack);

    void logout(Context context, UnionCallBack callBack);

    /**
     * ChannelInterface.isLogined returns this directly.
     */
    boolean isSecondLoginSuccess();
}
