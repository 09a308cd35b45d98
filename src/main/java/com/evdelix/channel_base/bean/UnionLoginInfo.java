/*
 * Immutable result of the channel login check, built from the session_id, uid and user_name fields
 * of the server's content and handed on to the game.
 */
package com.evdelix.channel_base.bean;

public class UnionLoginInfo {
    private final String session_id;
    private final String uid;
    private final String user_name;

    public UnionLoginInfo(String session_id, String uid, String user_name) {
        this.session_id = session_id;
        this.uid = uid;
        this.user_name = user_name;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getUid() {
        return uid;
    }

    public String getUser_name() {
        return user_name;
    }
}
