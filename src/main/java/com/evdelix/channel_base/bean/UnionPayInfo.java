/*
 * Extra keys go into a private map, and toParams appends the order fields to a copy of it to build
 * a pay request.
 */
package com.evdelix.channel_base.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The game's order as the union server takes it: the fields of ChannelPayInfo and the others put here.
 */
public class UnionPayInfo extends ChannelPayInfo {
    private final Map<String, Object> mParams = new LinkedHashMap<>();

    public void setAccessToken(String accessToken) {
        mParams.put("access_token", accessToken);
    }

    public void setPlatform_id(int platform_id) {
        mParams.put("platform_id", platform_id);
    }

    public void put(String key, Object value) {
        mParams.put(key, value);
    }

    public Map<String, Object> toParams() {
        // Copying keeps mParams unchanged across calls; the four order keys are put after the
        // extras, so they come last and replace any extra put under the same name.
        Map<String, Object> params = new LinkedHashMap<>(mParams);
        params.put("out_trade_no", getOutTradeNo());
        params.put("product_name", getProductName());
        params.put("product_desc", getProductDesc());
        params.put("totle_change", getTotleChange());
        return params;
    }
}
