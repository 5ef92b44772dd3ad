package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.helper.NECommonApiListener;

/**
 * The channel's data calls: role data, key/value data and common APIs that the SDK does not
 * answer itself.
 */
public interface IExtend {

	void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId,
			String zoneName);

	void setData(Context context, String key, Object value);

	String getData(Context context, String key, Object value);

	void callCommonApi(Context context, String apiName, String apiArgs, NECommonApiListener listener);
}
