/*
 * Packet of type 6 whose body is one I32 placeholder. fillBody writes sequence into it at each
 * write, so a change made before sending is picked up.
 */
package com.netease.nusdk.e;

import com.netease.nusdk.utils.ByteWriter;

public final class SequencePacket extends BodyPacket {
	private static final int TYPE = 6;
	
	public int sequence = 0;
	
	public SequencePacket() {
		super(TYPE);
		getBody().writeI32(0);
	}

	@Override
	public final void fillBody() {
		ByteWriter body = getBody();
		body.writeI32At(sequence, 0);
	}
}
