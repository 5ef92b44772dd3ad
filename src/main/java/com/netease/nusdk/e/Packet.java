/*
 * Root of outgoing packets: a type plus writeHeader, which writes the type as I32 and the body
 * size as VU64. The no-argument constructor leaves the type at 0.
 */
package com.netease.nusdk.e;

import com.netease.nusdk.utils.ByteWriter;

public abstract class Packet {
	private int type;
	
	public Packet() {
	}
	
	public Packet(int type) {
		this.type = type;
	}

	public final void writeHeader(ByteWriter writer, int size) {
		writer.writeI32(type);
		writer.writeVU64(size);
	}
	
	public void fillBody() {
	}
	
	public void writeTo(ByteWriter writer) {
	}
}
