/*
 * Decodes a result as an I8 status followed by a string read with readUTF8AsStringWithLength(-1,
 * 2), always tagging it with id 3.
 */
package com.netease.nusdk.e;

import com.netease.nusdk.utils.ByteReader;

public final class ResultDecoder implements Decoder {
	@Override
	public final Message decode(byte[] data, int index, int length) {
		ResultMessage result = new ResultMessage(3);
		ByteReader reader = new ByteReader(data, index, length);
		result.status = reader.readI8();
		result.text = reader.readUTF8AsStringWithLength(-1, 2);
		return result;
	}
}
