/*
 * Collects packets and serializes them into one request: a magic value, the protocol version, the
 * user id and the packet count, then each packet in the order it was added. Any error while
 * writing is logged and makes toByteArray return null.
 */
package com.netease.nusdk.e;

import android.util.Log;

import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.Utils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class ProtocolRequestBuilder {
	private int protocolVersion = 1;
	private long userId;
	private List packets = new LinkedList();
	
	public ProtocolRequestBuilder() {
		// userId is read once, at construction, and is not refreshed afterwards.
		userId = Utils.getUserInfo();
	}
	
	public final byte[] toByteArray() {
		ByteWriter writer = new ByteWriter();
		try {
			// 协议魔数
			writer.writeVU64(-1610708707);
			writer.writeU16(protocolVersion);
			writer.writeI64(userId);
			writer.writeI32(packets.size());
			// Each packet writes its own header and body; a BodyPacket runs fillBody at this
			// point.
			for (Iterator itor = packets.iterator(); itor.hasNext();) {
				Packet packet = (Packet) itor.next();
				packet.writeTo(writer);
			}
		} catch (Throwable t) {
			Log.e("NUSDK_ProtocolRequestBuilder", "toByteArray exception: " + t.toString());
			t.printStackTrace();
			return null;
		}
		return writer.toByteArray();
	}
	
	public final void addPacket(Packet packet) {
		packets.add(packet);
	}
}
