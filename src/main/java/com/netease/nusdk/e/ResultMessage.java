/*
 * Decoded result; status defaults to 1 and text to empty until a decoder sets them.
 */
package com.netease.nusdk.e;

public final class ResultMessage extends Message {
    public int status = 1;
    public String text = "";
	
	public ResultMessage(int messageId) {
		super(messageId);
	}
}
