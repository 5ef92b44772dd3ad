/*
 * Packet of type 1 whose body is built in fillBody: an I32 field count, then numbered fields
 * holding the device model, package name and the values of Utils.getSingInfo, getAppId and
 * getChannelId. The count is written last, into a placeholder at offset 0.
 */
package com.netease.nusdk.e;

import android.content.Context;
import android.os.Build;

import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.Utils;

public final class DeviceInfoPacket extends BodyPacket {
	private static final int TYPE = 1;

	private int fieldCount;
	
	public DeviceInfoPacket() {
		super(TYPE);
	}

	@Override
	public final void fillBody() {
		// Reset so the count covers only the fields added by this call.
		fieldCount = 0;
		
		ByteWriter body = getBody();
		body.writeI32(0); // 占位，稍后填入字段数量

		Context context = Utils.getApplicationContext();

		// 添加字段
		addField(1, Build.MODEL);
		addField(2, context.getPackageName());
		addField(3, Utils.getSingInfo());
		addField(4, Utils.getAppId(context));
		addField(5, Utils.getChannelId(context));
		
		// Overwrites the 0 placeholder at offset 0 with the count, which is 5 here because
		// addField runs five times.
		body.writeI32At(fieldCount, 0); // 填入字段数量
	}

	/**
	 * Appends id as I32, then value via writeUTF8WithLength(…, 2) with null sent as empty, and
	 * bumps fieldCount so the stored count matches.
	 */
	private void addField(int id, String value) {
		fieldCount++;
		
		ByteWriter body = getBody();
		body.writeI32(id);
		body.writeUTF8WithLength(value == null ? "" : value, 2);
	}
}
