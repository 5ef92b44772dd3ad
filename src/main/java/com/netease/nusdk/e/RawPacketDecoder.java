/*
 * Decoder that wraps the given byte range, unparsed, in a RawPacket. The messageId is fixed at
 * construction and not read from the data.
 */
package com.netease.nusdk.e;

import com.netease.nusdk.utils.ByteWriter;

public final class RawPacketDecoder implements Decoder {
	private int type;

	public RawPacketDecoder(int messageId) {
		type = messageId;
	}

	@Override
	public final Message decode(byte[] data, int index, int length) {
		RawPacket message = new RawPacket(type);
		message.buffer = new ByteWriter();
		message.buffer.write(data, index, length);
		return message;
	}
}
