/*
 * Gathers the device id, model, OS version and mobile data network type in init, keeps them in the
 * single instance, and copies them into every union request's parameters through putParams. Until
 * init runs, fields go out as null; while the phone-state permission is not granted, net_type goes
 * out as 0.
 */
package com.evdelix.channel_base.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.evdelix.channel_base.utils.PermissionUtils;

import java.util.Map;

/**
 * The device fields that union requests carry. The network type needs READ_PHONE_STATE: it is asked
 * for when missing and read once granted.
 */
public class DeviceInfo {
    private static final DeviceInfo mInstance = new DeviceInfo();
    private String device_id;
    private String model;
    private String os_version;
    private int net_type;

    public static DeviceInfo getInstance() {
        return mInstance;
    }

    public void init(final Activity activity) {
        device_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        model = Build.MODEL;
        os_version = Build.VERSION.RELEASE;
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            readNetType(activity);
        } else {
            // The answer arrives later through PermissionUtils' stored callback, so net_type is
            // filled only once the permission result reaches PermissionUtils.mPermissionCallback;
            // a denial leaves it at 0.
            PermissionUtils.requestPermission(activity, Manifest.permission.READ_PHONE_STATE, new PermissionUtils.PermissionCallback() {
                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        readNetType(activity);
                    }
                }
            });
        }
    }

    private void readNetType(Context context) {
        // getDataNetworkType returns one of TelephonyManager's NETWORK_TYPE constants, which is
        // sent as a plain int.
        net_type = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDataNetworkType();
    }

    public void putParams(Map<String, Object> params) {
        params.put("device_id", device_id);
        params.put("model", model);
        params.put("os_version", os_version);
        params.put("net_type", net_type);
    }
}
