/*
 * Keeps role data and game-set values in one in-memory map per instance and returns them as text
 * by key; every common API call is answered at once with status -1.
 */
package com.netease.nusdk.npsdk.stub;

import android.content.Context;

import com.netease.nusdk.base.IExtend;
import com.netease.nusdk.helper.NECommonApiListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the role data and the values the game sets, and gives them back by key. The npsdk has no
 * common APIs of its own.
 */
public class ExtendImpl implements IExtend {
    public static final int API_NOT_SUPPORTED = -1;

    private final Map<String, Object> data = new HashMap<>();

    @Override
    public void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId,
                            String zoneName) {
        // Role fields share the map with setData keys, so setData("roleId", x) replaces the role
        // id and the reverse.
        data.put("roleId", roleId);
        data.put("roleName", roleName);
        data.put("roleLevel", roleLevel);
        data.put("zoneId", zoneId);
        data.put("zoneName", zoneName);
    }

    @Override
    public void setData(Context context, String key, Object value) {
        data.put(key, value);
    }

    @Override
    public String getData(Context context, String key, Object value) {
        Object stored = data.get(key);
        // The value argument is unused; an absent key gives null, and a stored Integer 5 gives
        // "5".
        return stored == null ? null : String.valueOf(stored);
    }

    @Override
    public void callCommonApi(Context context, String apiName, String apiArgs, NECommonApiListener listener) {
        if (listener != null) {
            listener.onResponse(API_NOT_SUPPORTED, apiName, "");
        }
    }
}
