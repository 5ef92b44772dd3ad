package com.netease.nusdk.e;

public class Message2 {
	/**
	 * Key in Response.messagesById, so a later message with the same id replaces an earlier one
	 * there.
	 */
	int messageId;
	
	public Message2(int messageId) {
		this.messageId = messageId;
	}
}
