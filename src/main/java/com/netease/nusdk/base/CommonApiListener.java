package com.netease.nusdk.base;

import com.netease.nusdk.helper.NECommonApiListener;

/**
 * Forwards common API results to native code, passing status unchanged.
 */
class CommonApiListener implements NECommonApiListener {

	@Override
	public void onResponse(final int status,final String api,final String result) {
		NENativeAdapter.mActionCallback.callback(new Runnable() {
			
			@Override
			public void run() {
				NENativeAdapter.onCommonApiResponse(status, api, result);
				
			}
		});
		
	}
}
