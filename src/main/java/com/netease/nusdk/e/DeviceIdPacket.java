/*
 * Packet of type 0xF7 whose body is fixed in the constructor: IMEI, IMSI and an empty string, each
 * written with writeUTF8WithLength(…, 2). A null id is sent as an empty string.
 */
package com.netease.nusdk.e;

import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.Utils;

public final class DeviceIdPacket extends BodyPacket {
	private static final int TYPE = 0xF7;
	
	public DeviceIdPacket() {
		super(TYPE);

		ByteWriter body = getBody();
		String IMEI = Utils.getIMEI();
		String IMSI = Utils.getIMSI();
		body.writeUTF8WithLength(IMEI == null ? "" : IMEI, 2); // IMEI
		body.writeUTF8WithLength(IMSI == null ? "" : IMSI, 2); // IMSI
		body.writeUTF8WithLength("", 2);
	}

	@Override
	public final void fillBody() {
	}
}
