/*
 * Immutable pair of union user id and access token, built from the game server's second-login
 * answer; the anti-addiction calls send them as user_id and access_token.
 */
package com.evdelix.channel_base.bean;

public class UnionUserInfo {
    private final String union_user_id;
    private final String access_token;

    public UnionUserInfo(String union_user_id, String access_token) {
        this.union_user_id = union_user_id;
        this.access_token = access_token;
    }

    public String getUnion_user_id() {
        return union_user_id;
    }

    public String getAccess_token() {
        return access_token;
    }
}
