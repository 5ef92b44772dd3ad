/*
 * Message that holds a message's undecoded bytes in buffer, filled by RawPacketDecoder.
 */
package com.netease.nusdk.e;

import com.netease.nusdk.utils.ByteWriter;

public final class RawPacket extends Message {
	public ByteWriter buffer;

	public RawPacket(int messageId) {
		super(messageId);
	}
}
