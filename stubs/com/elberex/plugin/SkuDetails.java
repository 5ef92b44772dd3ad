// Stand-in for an item's details from Google Play's in-app billing helper (see IabHelper).
package com.elberex.plugin;

public class SkuDetails {
	private final String mJson;

	SkuDetails(String json) {
		mJson = json;
	}

	public String getJsonData() {
		return mJson;
	}

	public String toString() {
		return "SkuDetails:" + mJson;
	}
}
