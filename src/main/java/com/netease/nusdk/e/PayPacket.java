/*
 * Packet of type 2 whose body, fixed in the constructor, holds the callback URL, callback info,
 * total amount, sn, userId, product id and currency type, in that order.
 */
package com.netease.nusdk.e;

import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.utils.ByteWriter;

public final class PayPacket extends BodyPacket {
	private static final int TYPE = 2;

	public PayPacket(PayInfo info, String sn, String userId) {
		super(TYPE);

		ByteWriter body = getBody();
		// A null callback field is sent as an empty string, so the field order stays the same.
		if(info.callbackUrl == null)
			body.writeUTF8WithLength("", 2);
		else
			body.writeUTF8WithLength(info.callbackUrl, 2);
		if(info.callbackInfo == null)
			body.writeUTF8WithLength("", 2);
		else
			body.writeUTF8WithLength(info.callbackInfo, 2);
		// The amount is unit price times count, written as VU64; for example, 600 and 2 give 1200.
		body.writeVU64(info.unitPrice*info.defaultCount);
		body.writeUTF8WithLength(sn, 2);
		body.writeUTF8WithLength(userId, 2);
		body.writeUTF8WithLength(info.mProductId, 2); // productId
        body.writeUTF8WithLength(info.mCurrentcyType, 2);
	}

	@Override
	public final void fillBody() {
	}
}
