/*
 * Turns the length bytes starting at index in data into one Message; ProtocolParser picks one
 * decoder per message type.
 */
package com.netease.nusdk.e;

public interface Decoder {
	Message decode(byte[] data, int index, int length);
}
