package com.elberex.plugin;

import android.content.Context;

public class Utils {
	// The id of the app's resource of this type ("string", "drawable", "raw", ...) and name, or 0 if there is none.
	public static int getResourceString(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
