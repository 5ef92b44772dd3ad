/*
 * Packet of type 4 whose body, fixed in the constructor, is loginInfo's app_id, sdk_id and
 * sdk_user_id in that order, each written with writeUTF8WithLength(…, 2).
 */
package com.netease.nusdk.e;

import com.netease.nusdk.base.LoginInfo;
import com.netease.nusdk.utils.ByteWriter;

public final class LoginPacket extends BodyPacket {
	private static final int TYPE = 4;

	public LoginPacket(LoginInfo loginInfo) {
		super(TYPE);

		ByteWriter body = getBody();
		body.writeUTF8WithLength(loginInfo.app_id, 2);
		body.writeUTF8WithLength(loginInfo.sdk_id, 2);
		body.writeUTF8WithLength(loginInfo.sdk_user_id, 2);
	}

	@Override
	public final void fillBody() {
	}
}
