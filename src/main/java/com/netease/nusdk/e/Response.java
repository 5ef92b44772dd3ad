/*
 * Result of a parse: decoded messages in arrival order, the same messages by id, and how many had
 * no decoder. getMessage returns null for an id that was not decoded.
 */
package com.netease.nusdk.e;

import android.util.SparseArray;

import java.util.LinkedList;
import java.util.List;

public final class Response {
	int unknownCount;
	List messages = new LinkedList();
	SparseArray messagesById = new SparseArray();

	public final Message getMessage(int messageId) {
		return (Message) messagesById.get(messageId);
	}
}
