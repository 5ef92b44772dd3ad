/*
 * Checked exception for malformed responses. toString returns only the message, which is empty
 * when the no-argument constructor is used.
 */
package com.netease.nusdk.e;

public final class ProtocolException extends Exception {
	private String message;

	public ProtocolException(String what, Throwable e) {
		super(what, e);
		message = what;
	}

	public ProtocolException(String msg) {
		super(msg);
		message = msg;
	}
	
	public ProtocolException() {
		message = "";
	}
	
	@Override
	public final String toString() {
		return message;
	}
}
