/*
 * Sends a role upload request that combines the cached role and server with the user id, the token
 * and an action code.
 */
package com.evdelix.channel_base.common;

import com.evdelix.channel_base.bean.UnionGameInfo;
import com.evdelix.channel_base.play.ChannelRepertory;

import java.util.Map;

public class RoleInfo {
    public static int SDK_CAN_RESET_TIME;

    /**
     * Sends the cached role with the action; without a cached role there is nothing to send.
     */
    public static void uploadRoleInfo(String userId, String token, int action) {
        UnionGameInfo gameInfo = CacheManager.getInstance().getGameInfo();
        if (gameInfo == null) {
            return;
        }
        // toParams gives a new map, so adding the user and action keys leaves the cached role
        // unchanged.
        Map<String, Object> params = gameInfo.toParams();
        params.put("user_id", userId);
        params.put("access_token", token);
        params.put("action", action);
        ChannelRepertory.request("role", params, ChannelRepertory.logResult("role upload"));
    }
}
