/*
 * Base of decoded messages; messageId is the key under which Response indexes the message.
 */
package com.netease.nusdk.e;

public class Message {
	int messageId;
	
	public Message(int messageId) {
		this.messageId = messageId;
	}
}
