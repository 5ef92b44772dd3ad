/*
 * Packet with a caller-given type whose body is the bytes of data, appended once in the
 * constructor.
 */
package com.netease.nusdk.e;

import com.netease.nusdk.utils.ByteWriter;

public final class EchoPacket extends BodyPacket {
	public EchoPacket(int messageType, ByteWriter data) {
		super(messageType);

		ByteWriter body = getBody();
		byte[] bytes = data.toByteArray();
		body.write(bytes);
	}

	@Override
	public final void fillBody() {
	}
}
