package com.netease.nusdk.base;

import com.netease.nusdk.helper.NECommonApiListener;

/**
 * Forwards common API results to native code, passing index unchanged.
 */
class CommonApiListener implements NECommonApiListener {

	@Override
	public void onResponse(final int index,final String integer,final String customParams) {
		NENativeAdapter.mActionCallback.callback(new Runnable() {
			
			@Override
			public void run() {
				NENativeAdapter.onCommonApiResponse(index, integer, customParams);
				
			}
		});
		
	}
}
