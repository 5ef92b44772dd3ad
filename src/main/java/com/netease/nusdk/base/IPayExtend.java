/*
 * Channel hook that carries out one extended payment described by PayExtendInfo.
 */
package com.netease.nusdk.base;

import android.content.Context;

public interface IPayExtend {

	void payExtend(Context context, PayExtendInfo payExtendInfo);
}
