/*
 * Packet of type 81 whose body is text written with writeUTF8WithLength(text, 2).
 */
package com.netease.nusdk.e;

public final class StringPacket extends BodyPacket {
	public StringPacket(String text) {
		super(81);
		getBody().writeUTF8WithLength(text, 2);
	}

	@Override
	public final void fillBody() {
	}
}
