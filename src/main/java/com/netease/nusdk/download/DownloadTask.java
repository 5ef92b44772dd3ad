/*
 * run blocks on network I/O, so it has to run on a worker thread. It opens the connection, applies
 * headers in insertion order, and POSTs the body when one is stored under KEY_BODY. A 2xx reply is
 * then streamed into the sink in 4 KB chunks, and each status reaches the listener through post.
 */
package com.netease.nusdk.download;

import android.os.Handler;

import com.netease.nusdk.utils.ByteWriter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request: a POST of the body bytes (a GET without them) with the given headers. The
 * reply is copied into the sink; Started, then Finished or Error, are posted on the handler.
 */
public class DownloadTask implements Runnable {
	public static final String KEY_BODY = "body";

	private final String url;
	private final ByteWriter sink;
	private final DownloadTaskListener listener;
	private final Handler handler;
	/**
	 * run reads only the KEY_BODY entry of this map.
	 */
	private final Map<String, byte[]> data = new LinkedHashMap<String, byte[]>();
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public DownloadTask(String url, ByteWriter sink, DownloadTaskListener listener, Handler handler) {
		this.url = url;
		this.sink = sink;
		this.listener = listener;
		this.handler = handler;
	}

	public void putData(String key, byte[] value) {
		data.put(key, value);
	}

	public void putHeader(String name, String value) {
		headers.put(name, value);
	}

	@Override
	public void run() {
		post(DownloadStatus.Started);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each give up after 15 s; the exception that follows is
			// reported as Error.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			byte[] body = data.get(KEY_BODY);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// Sets Content-Length to body.length and streams the body without buffering it.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			// Integer division keeps only the status class. 204/100 is 2 and passes; 304/100 is 3,
			// which reports Error without reading the body.
			if (code / 100 != 2) {
				post(DownloadStatus.Error);
				return;
			}
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[4096];
			// Copies until read returns -1 at end of stream. If a later read throws, bytes already
			// written to the sink stay there and Error is reported.
			for (int n; (n = in.read(buf)) > 0;) {
				sink.write(buf, 0, n);
			}
			in.close();
			post(DownloadStatus.Finished);
		} catch (Exception e) {
			post(DownloadStatus.Error);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void post(final DownloadStatus status) {
		Runnable report = new Runnable() {
			@Override
			public void run() {
				listener.onStatusChanged(status);
			}
		};
		// With no handler, the listener runs on the download thread itself.
		if (handler != null) {
			handler.post(report);
		} else {
			report.run();
		}
	}
}
