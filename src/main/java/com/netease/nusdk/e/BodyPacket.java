/*
 * Packets with a byte body: subclasses build it through getBody, and writeTo calls fillBody, then
 * writes the header with the body's length and then the body. A packet whose body was never
 * requested is written with size 0.
 */
package com.netease.nusdk.e;

import com.netease.nusdk.utils.ByteWriter;

public abstract class BodyPacket extends Packet {
	private ByteWriter body;

	public BodyPacket(int type) {
		super(type);
	}
	
	public final ByteWriter getBody() {
		if (body == null) {
			body = new ByteWriter();
		}
		return body;
	}
	
	@Override
	public final void writeTo(ByteWriter writer) {
		fillBody();

		int bodySize = 0;
		if (body != null) {
			bodySize = body.length();
		}
		writeHeader(writer, bodySize);
		if (body != null) {
			writer.write(body.toByteArray());
		}
	}
}
