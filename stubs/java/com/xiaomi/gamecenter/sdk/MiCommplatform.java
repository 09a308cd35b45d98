package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

/**
 * Stand-in for the Xiaomi game SDK's sign-in and billing service. Login signs in one stand-in account
 * with a fresh session; pay answers unpaid (-18003). Only a test's own call sets another code.
 * Both answer on the main thread.
 */
public class MiCommplatform {
    private static final MiCommplatform mInstance = new MiCommplatform();
    public static int loginCode = 0;
    public static int payCode = -18003;
    public Activity mainActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static MiCommplatform getInstance() {
        return mInstance;
    }

    public void onMainActivityCreate(Activity activity) {
        mainActivity = activity;
    }

    public void onMainActivityDestory(Activity activity) {
        mainActivity = null;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code = loginCode;
        final MiAccountInfo info = code == 0 ? new MiAccountInfo("mi10001", UUID.randomUUID().toString()) : null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, info);
            }
        });
    }

    /**
     * Reports payCode at once on the main thread without any payment screen, whereas the SDK's
     * miUniPay runs Xiaomi's payment flow and reports the user's result.
     */
    public void miUniPay(Activity activity, MiBuyInfo info, final OnPayProcessListener listener) {
        final int code = payCode;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }
}
