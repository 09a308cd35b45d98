/*
 * Process-wide holder of the last role info set; RoleInfo reads it, and it stays null until
 * setGameInfo is called, which makes role uploads do nothing.
 */
package com.evdelix.channel_base.common;

import com.evdelix.channel_base.bean.UnionGameInfo;

public class CacheManager {
    private static final CacheManager mInstance = new CacheManager();
    private UnionGameInfo mGameInfo;

    public static CacheManager getInstance() {
        return mInstance;
    }

    public UnionGameInfo getGameInfo() {
        return mGameInfo;
    }

    public void setGameInfo(UnionGameInfo gameInfo) {
        mGameInfo = gameInfo;
    }
}
