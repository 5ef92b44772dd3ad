/*
 * Channel hook that answers a named extend request with a text result.
 */
package com.netease.nusdk.base;

import android.content.Context;

import java.util.Map;

public interface IExpand {

	String expand(Context context, String key, Map params);
}
