/*
 * Checked exception that ProtocolParser wraps in a ProtocolException when a decoder throws it;
 * toString returns only the message field.
 */
package com.netease.nusdk.e;

public final class CodecException extends Exception {
	private String message;

	@Override
	public final String toString() {
		return message;
	}
}
