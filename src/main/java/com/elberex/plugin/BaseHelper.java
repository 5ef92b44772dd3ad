package com.elberex.plugin;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHelper {
	/**
	 * Turns "k1=v1&k2=v2" (split by the given separator) into a JSON object; a value keeps its
	 * quotes, and only the first '=' of a segment separates key from value.
	 */
	public static JSONObject string2JSON(String src, String split) throws JSONException {
		JSONObject json = new JSONObject();
		for (String item : src.split(split)) {
			int pos = item.indexOf('=');
			if (pos > 0) {
				json.put(item.substring(0, pos), item.substring(pos + 1));
			}
		}
		return json;
	}
}
