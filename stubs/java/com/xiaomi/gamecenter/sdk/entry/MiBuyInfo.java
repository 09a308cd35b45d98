package com.xiaomi.gamecenter.sdk.entry;

import android.os.Bundle;

/**
 * Stand-in for the Xiaomi game SDK's order; the stand-in pay reads none of it.
 */
public class MiBuyInfo {

    /**
     * These setters keep nothing, unlike the SDK's MiBuyInfo, which stores each value.
     */
    public void setCpOrderId(String cpOrderId) {
    }

    public void setCpUserInfo(String cpUserInfo) {
    }

    public void setAmount(int amount) {
    }

    public void setExtraInfo(Bundle extraInfo) {
    }
}
