/*
 * Forwards extended pay-result key/value pairs to native onPayResponse through NENativeAdapter's
 * action callback.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEPayResultExtendListener;

class PayResultExtendListener extends NEPayResultExtendListener {

	@Override
	public void onPayResponse(final String key, final String value) {
		NENativeAdapter.mActionCallback.callback(new Runnable() {
			
			@Override
			public void run() {
				NENativeAdapter.onPayResponse(key, value);
				
			}
		});
	}

	
}
