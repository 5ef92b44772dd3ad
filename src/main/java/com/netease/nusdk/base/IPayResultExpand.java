/*
 * Channel hook that registers a listener for extended pay results as key/value pairs.
 */
package com.netease.nusdk.base;

import android.app.Activity;

import com.netease.nusdk.helper.NEPayResultExtendListener;

public interface IPayResultExpand {

	void setPayResultExtendListener(Activity activity, NEPayResultExtendListener listener);
}
