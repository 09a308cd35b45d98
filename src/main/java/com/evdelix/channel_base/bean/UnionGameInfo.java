/*
 * Holds the player's current role and server and turns them into the ordered parameter map that
 * role uploads send.
 */
package com.evdelix.channel_base.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class UnionGameInfo {
    private String role_id;
    private String role_level;
    private String role_name;
    private String server_id;
    private String server_name;

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    /**
     * Each call builds a fresh LinkedHashMap, so callers may add keys without touching this
     * object, and the keys keep this order in the request body; unset fields go in as null values.
     */
    public Map<String, Object> toParams() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("role_id", role_id);
        params.put("role_level", role_level);
        params.put("role_name", role_name);
        params.put("server_id", server_id);
        params.put("server_name", server_name);
        return params;
    }

    @Override
    public String toString() {
        return "UnionGameInfo" + toParams();
    }
}
