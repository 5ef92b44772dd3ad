package com.netease.nusdk.base;

/**
 * Hears the reply of a request: ok with a reader over the reply message, or not ok with a null
 * reader.
 */
public interface IHttpListener {
	void response(boolean ok, IPR reader, String msg);
}
