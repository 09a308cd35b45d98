/*
 * Adapts the Xiaomi game-center SDK to the shared IUnionSdk contract through one lazily created
 * instance. login runs the Xiaomi login, then trades the returned uid and session for a channel
 * login through ChannelRepertory.authLogin. onLoginRsp stores the user it is given and sets the
 * second-login flag; pay, role uploads and the anti-addiction heartbeat in exit and onStop all
 * read that state, so onLoginRsp has to run before pay can succeed. uploadUserData keeps the last
 * role parameters, which XiaoMiPayManager reads back when it builds the Xiaomi purchase.
 */
package com.evdelix.xiaomi_sdk_evdelix;

import android.app.Activity;
import android.content.Context;

import com.evdelix.channel_base.bean.UnionGameInfo;
import com.evdelix.channel_base.bean.UnionLoginInfo;
import com.evdelix.channel_base.bean.UnionPayInfo;
import com.evdelix.channel_base.bean.UnionUserInfo;
import com.evdelix.channel_base.common.CacheManager;
import com.evdelix.channel_base.common.DeviceInfo;
import com.evdelix.channel_base.common.RoleInfo;
import com.evdelix.channel_base.common.UnionSdkInfo;
import com.evdelix.channel_base.common.VirtualDeviceCodeManager;
import com.evdelix.channel_base.http.AddictionManager;
import com.evdelix.channel_base.interfaces.IUnionSdk;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.evdelix.channel_base.play.ChannelRepertory;
import com.evdelix.channel_base.utils.LogUtil;
import com.evdelix.channel_base.utils.PermissionUtils;
import com.evdelix.xiaomi_sdk_evdelix.pay.XiaoMiPayManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.json.JSONObject;

/**
 * 描述: 小米SDK内部实现类
 */

public class UnionXiaoMiSdk implements IUnionSdk {
    /**
     * Set only by onLoginRsp. While it is null, pay fails with code 20 and uploadUserData skips
     * the role upload.
     */
    private UnionUserInfo mUnionUserInfo;
    /**
     * Registered through setLogoutCallBack. logout does nothing while this is null.
     */
    private UnionCallBack mLogoutCallback;
    /**
     * Holds the last params given to uploadUserData, even when they are null or their action is 4.
     * XiaoMiPayManager.pay reads them.
     */
    private JSONObject userInfoParams;
    /**
     * True from onLoginRsp until logout. It is sent with every anti-addiction heartbeat.
     */
    private boolean isSecondLoginSuccess;
    private static UnionXiaoMiSdk mInstance;

    private UnionXiaoMiSdk() {
    }

    /**
     * Lazily creates the single instance, taking the class lock only while none exists yet.
     */
    public static UnionXiaoMiSdk getInstance() {
        if (mInstance == null) {
            synchronized (UnionXiaoMiSdk.class) {
                if (mInstance == null) {
                    mInstance = new UnionXiaoMiSdk();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void init(Activity activity) {
        //初始化设备信息
        DeviceInfo.getInstance().init(activity);
        //初始化sdk基础参数
        UnionSdkInfo.getInstance().initSdk(activity);
        //请求虚拟设备code
        requestVirtualCode(activity);
    }

    /**
     * Both callbacks are empty, so init never learns how the request turned out.
     */
    private void requestVirtualCode(Context context) {
        VirtualDeviceCodeManager.requestVirtualCode(context, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }

        });
    }

    @Override
    public void login(Context context, final UnionCallBack callBack) {
        // The context is cast to Activity, so login needs an Activity; any other Context throws
        // ClassCastException.
        MiCommplatform.getInstance().miLogin((Activity) context, new OnLoginProcessListener() {
            /**
             * @param code -18006访问码为空，正在进行登录操作
             * -12 用户取消登录
             * -102 登录失败
             * 0 登录成功
             * @param accountInfo 若登录成功，则返回MiAccountInfo类，否则为空
             */
            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                switch (code) {
                    case 0:
                        // On code 0 the Xiaomi uid and session go to the channel login. The
                        // caller's callback then gets that login's result, not the raw Xiaomi
                        // account.
                        String uid = accountInfo.getUid();
                        String session = accountInfo.getSessionId();
                        ChannelRepertory.authLogin(uid, session, new UnionCallBack<UnionLoginInfo>() {
                            @Override
                            public void onSuccess(UnionLoginInfo data) {
                                if (callBack != null) {
                                    callBack.onSuccess(data);
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                if (callBack != null) {
                                    callBack.onFailure(code, msg);
                                }
                            }
                        });
                        break;
                    // Every non-zero code fails with code 10. Unknown codes reuse the -102
                    // message.
                    case -12:
                        callBack.onFailure(10, "取消登录");
                        break;
                    case -102:
                        callBack.onFailure(10, "登录失败");
                        break;
                    case -18006:
                        callBack.onFailure(10, "登录操作正在进行中");
                        break;
                    default:
                        callBack.onFailure(10, "登录失败");
                        break;
                }

            }
        });
    }

    @Override
    public void pay(final Activity context, final UnionPayInfo unionPayInfo, final UnionCallBack callBack) {
        // onLoginRsp must have run first. Otherwise callBack gets a failure.
        if (this.mUnionUserInfo == null) {
            LogUtil.d("pay...... please second login first");
            callBack.onFailure(20, "please second login first");
            return;
        }
        // Attaches the token of the stored user and platform id 6 before XiaoMiPayManager starts
        // the order steps.
        unionPayInfo.setAccessToken(this.mUnionUserInfo.getAccess_token());
        unionPayInfo.setPlatform_id(6);
        // The role upload with action 3 that follows is sent as soon as miPay returns. It does not
        // depend on the payment result.
        XiaoMiPayManager.miPay(context, this.mUnionUserInfo, unionPayInfo, callBack);

        //支付角色上传
        RoleInfo.uploadRoleInfo(mUnionUserInfo.getUnion_user_id(), mUnionUserInfo.getAccess_token(), 3);

    }

    @Override
    public void exit(Activity context, UnionCallBack callBack) {
        // Exit only sends the anti-addiction heartbeat with the current login flag. callBack is
        // never invoked.
        AddictionManager.getInstance().requestIndulge(isSecondLoginSuccess);
    }

    @Override
    public void uploadUserData(Activity context, JSONObject params) {
        // The params are stored before any check, so a null or action-4 call still replaces what
        // the pay flow reads later.
        userInfoParams = params;
        if (params == null) {
            return;
        }
        int action = params.optInt("action");
        // Action 4 stops here, so no game info is cached and no role log is uploaded.
        if (action == 4) {
            return;
        }
        // For example, {"roleID":"7","roleLevel":12} becomes role_id "7" and role_level "12",
        // because optString turns numbers into text. Missing keys become empty strings.
        UnionGameInfo unionGameInfo = new UnionGameInfo();
        LogUtil.d(params + "");
        unionGameInfo.setRole_id(params.optString("roleID"));
        unionGameInfo.setRole_level(params.optString("roleLevel"));
        unionGameInfo.setRole_name(params.optString("roleName"));
        unionGameInfo.setServer_id(params.optString("serverID"));
        unionGameInfo.setServer_name(params.optString("serverName"));
        LogUtil.d("unionGameInfo:" + unionGameInfo.toString());
        //缓存用户角色上传信息
        CacheManager.getInstance().setGameInfo(unionGameInfo);
        // The game info is cached even before onLoginRsp, but the role log goes out only once a
        // user is stored.
        if (mUnionUserInfo != null) {
            //上传角色日志
            RoleInfo.uploadRoleInfo(mUnionUserInfo.getUnion_user_id(), mUnionUserInfo.getAccess_token(), action);
        }
    }

    @Override
    public void onLoginRsp(Context context, UnionUserInfo unionUserInfo) {
        this.mUnionUserInfo = unionUserInfo;
        // Records the login moment in whole seconds. For example, 1700000000123 ms becomes
        // 1700000000.
        RoleInfo.SDK_CAN_RESET_TIME = (int) (System.currentTimeMillis() / 1000);
        isSecondLoginSuccess = true;
        AddictionManager.getInstance().checkIndulge(context, this.mUnionUserInfo, this);
    }

    @Override
    public void onCreate(Activity activity) {
        // Forwards the main activity's creation to the Xiaomi platform. onStart, onResume and
        // onPause forward nothing.
        MiCommplatform.getInstance().onMainActivityCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    /**
     * Each onStop sends an online heartbeat that says whether the second login has succeeded.
     */
    @Override
    public void onStop(Activity activity) {
        //上传在线心跳
        AddictionManager.getInstance().requestIndulge(isSecondLoginSuccess);
    }

    @Override
    public void onDestroy(Activity activity) {
        // Matches the create call in onCreate so the Xiaomi platform sees the activity end.
        MiCommplatform.getInstance().onMainActivityDestory(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results with PermissionUtils.REQUEST_CODE are forwarded, and only while a
        // permission callback is registered.
        if (requestCode == PermissionUtils.REQUEST_CODE) {
            if (PermissionUtils.mPermissionCallback != null) {
                PermissionUtils.mPermissionCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    @Override
    public void setLogoutCallBack(UnionCallBack unionCallBack) {
        if (unionCallBack == null) {
            // A null logout callback is rejected here with a RuntimeException, so logout is
            // skipped only when no callback was ever registered.
            throw new RuntimeException("UnionSDK logout fail," + "UnionCallBack can not be null");
        } else {
            this.mLogoutCallback = unionCallBack;
        }
    }

    @Override
    public void logout(Context context, UnionCallBack callBack) {
        LogUtil.d("logout");
        // Logout clears the login flag but keeps mUnionUserInfo, so pay still works afterwards.
        // The callBack argument is not used; the registered logout callback gets null.
        if (mLogoutCallback != null) {
            //退出后
            isSecondLoginSuccess = false;
            mLogoutCallback.onSuccess(null);
        }
    }


    public JSONObject getUserInfoParams() {
        return userInfoParams;
    }

    @Override
    public boolean isSecondLoginSuccess() {
        return isSecondLoginSuccess;
    }
}
