/*
 * Reads the game's union settings from the application's manifest meta-data, and its versionName,
 * once, into public fields of the single instance that request building and ChannelInterface read.
 */
package com.evdelix.channel_base.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class UnionSdkInfo {
    private static final UnionSdkInfo mInstance = new UnionSdkInfo();
    public String gameId;
    public String channelId;
    public String gameChannelId;
    public String gameName;
    public String serverUrl;
    public String gameVersion;

    public static UnionSdkInfo getInstance() {
        return mInstance;
    }

    public void initSdk(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            Bundle meta = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // String.valueOf turns a missing key into the text "null" rather than a null
            // reference, and numeric meta-data into its decimal text.
            gameId = String.valueOf(meta.get("UNION_GAME_ID"));
            channelId = String.valueOf(meta.get("UNION_CHANNEL_ID"));
            gameChannelId = String.valueOf(meta.get("UNION_GAME_CHANNEL_ID"));
            gameName = String.valueOf(meta.get("UNION_GAME_NAME"));
            serverUrl = String.valueOf(meta.get("UNION_SERVER_URL"));
            gameVersion = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
