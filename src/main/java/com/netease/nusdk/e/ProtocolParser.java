/*
 * Parses a response buffer. It checks a 32-bit magic value and reads a message count. For each
 * message it reads the type and size, hands that byte range to the decoder registered for the
 * type, and collects the results in a Response. Types with no decoder are skipped and counted.
 * Malformed input raises ProtocolException, and every throwable leaves parse without being
 * declared.
 */
package com.netease.nusdk.e;

import android.util.SparseArray;

import com.netease.nusdk.base.IPR;

public final class ProtocolParser {
	private SparseArray decoders = new SparseArray();

	/**
	 * A later registration for the same id replaces the earlier decoder.
	 */
	public final void registerDecoder(int messageId, Decoder decoder) {
		decoders.put(messageId, decoder);
	}

	public final Response parse(byte[] data) {
		return parseBytes(data, 0, data.length);
	}
	
	private Response parseBytes(byte[] data, int index, int length) {
		try {
			Response response = new Response();
			
			IPR reader = new IPR(data, index, length);

			// 协议魔数
			if (reader.readI32() != -1610708706) {
				throw new ProtocolException("BM");
			}

			// A count larger than the bytes left is rejected before the loop starts.
			int messageCount = (int) reader.readVU64();
			if (reader.isBad() || messageCount > reader.remain()) {
				throw new ProtocolException("BP");
			}

			int unknownCount = 0;

			for (int i = 0; i < messageCount; i++) {
				int messageType = (int) reader.readVU64();
				int messageSize = reader.readI32();

				// The size is checked before decoding, so a decoder is never given a range past
				// the end. The check also fails when the reader reports isBad after the header
				// reads.
				if (reader.isBad() || messageSize > reader.remain()) {
					throw new ProtocolException("BP");
				}

				Decoder decoder = (Decoder) decoders.get(messageType);
				if (decoder == null) {
					unknownCount += 1;
				} else {
					try {
						// The decoder reads straight from the shared array at the reader's
						// position; only the skip below moves the reader.
						Message message = decoder.decode(data, reader.getPos(), messageSize);
						response.messages.add(message);
						// If a second message has the same id, it replaces the first in
						// messagesById, but both stay in messages.
						response.messagesById.put(message.messageId, message);
					} catch (Exception e) {
						// 解码器可能抛出未声明的 CodecException
						if (e instanceof CodecException) {
							// CodecException is wrapped with code BC; any other exception is
							// rethrown unchanged.
							throw new ProtocolException("BC", e);
						}
						throw e;
					}
				}

				// Skipping by the declared size keeps the reader aligned whether or not a decoder
				// existed or used all the bytes.
				reader.skip(messageSize);
			}

			response.unknownCount = unknownCount;
			return response;
		} catch (Throwable t) {
			// Every Throwable, including the ProtocolExceptions above, is rethrown as it is,
			// without a checked declaration.
			throw sneakyThrow(t);
		}
	}

	// 不声明受检异常而直接重新抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// The unchecked cast lets a checked exception be thrown from a method that declares none;
		// the return type only lets callers write throw.
		throw (T) t;
	}
}
