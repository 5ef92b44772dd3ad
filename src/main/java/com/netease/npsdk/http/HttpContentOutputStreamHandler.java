/*
 * Copies an HTTP response body into a caller-supplied OutputStream, decoding gzip or deflate when
 * asked. It uses no side files, no resume and no status-code checks. prepareContent reads the
 * decompress and close-stream task parameters, with the constructor's closeStream as the default.
 * handleContent then streams the body while counting bytes for getCurrentSize. totalFileSize is
 * only ever set to -1, so getTotalSize always reports an unknown size.
 */
package com.netease.npsdk.http;

import com.netease.npsdk.utils.StreamHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

public class HttpContentOutputStreamHandler extends AbstractHttpContentHandler {
	private OutputStream targetOutputStream;
	private boolean closeStream;

	/** 总的文件大小,如果不知道总大小,则为-1 */
	private long totalFileSize = -1;

	/**
	 * 当前获取到的文件的大小
	 */
	private long currentFileSize;

	/**
	 * 解压缩标志
	 * <p>
	 * 为true,则采用解压缩
	 * <p>
	 * 为false,则不解压缩,直接写入输出流中
	 */
	private boolean decompress;

	public HttpContentOutputStreamHandler(OutputStream outs, boolean closeStream) {
		targetOutputStream = outs;
		this.closeStream = closeStream;
	}

	@Override
	public void prepareContent(HttpURLConnection connection, DownloadTaskDefinition taskDef, URL url)
			throws Exception {
		this.decompress = taskDef.getParameter(DownloadTaskDefinition.PARAM_DECOMPRESS, Boolean.TRUE);
		// The task parameter overrides the constructor flag; without the parameter the constructor
		// value stays.
		this.closeStream = taskDef.getParameter(DownloadTaskDefinition.PARAM_CLOSE_STREAM, Boolean.valueOf(closeStream));
	}

	/**
	 * 是否是具有可识别内容的方式,还是压缩的方式,如果为null,则为可识别 ,方式
	 * 
	 * @param ce
	 * @return
	 */
	public boolean isIdentifyContent(String ce) {
		return (ce == null) || (!ce.equals(GZIP) && !ce.equals(DEFLATE) && !ce.equals(COMPRESS));
	}

	@Override
	public void handleContent(HttpURLConnection connection) throws Exception {
		InputStream rawStream = null;// 原始输入流
		InputStream decodedStream = null;// 经过解码后的输入流
		try {

			String contentEncoding = connection.getContentEncoding();
			long contentLength = connection.getContentLength();

			/** 获取原始的输入流,可能需要解码 */
			rawStream = connection.getInputStream();
			// A decoder stream already returned by the connection is reused; otherwise gzip or
			// deflate is wrapped only when decompress is on. The compress encoding fails with E2,
			// and unknown encodings pass through raw.
			if (!(rawStream instanceof GZIPInputStream)
					&& !rawStream.getClass().getName().equals(java_util_zip_DeflaterInputStream)) {
				/** 获取原始的输入流,可能需要解码 */
				if (contentEncoding != null && decompress) {
					contentEncoding = contentEncoding.trim().toLowerCase(Locale.ENGLISH);
					if (contentEncoding.equals(GZIP)) {
						/** gzip解码 */
						decodedStream = new GZIPInputStream(rawStream);
					} else if (contentEncoding.equals(DEFLATE)) {
						/**
						 * deflate 新建输入流
						 */
						try {
							@SuppressWarnings("unchecked")
							Class<? extends InputStream> streamClass = (Class<? extends InputStream>) Class
									.forName("java.util.zip.InflaterInputStream");
							Constructor<? extends InputStream> constructor = streamClass.getConstructor(InputStream.class);
							decodedStream = constructor.newInstance(rawStream);
						} catch (Exception e) {
							throw new IOException("E1");
						}

					} else if (contentEncoding.equals(COMPRESS)) {
						/**
						 * compress 不支持
						 */
						throw new IOException("E2");
					} else {
						/**
						 * 未知压缩格式
						 */
					}
				}
			} else {
				decodedStream = rawStream;
			}

			// A known length with no decoder copies exactly contentLength bytes; otherwise the
			// stream is read to its end.
			if ((contentLength >= 0) && (decodedStream == null)) {
				/**
				 * 采用原始数据量复制
				 */
				StreamHelper.dumpStreamToStream(rawStream, contentLength, targetOutputStream, 4096, new StreamHelper.SizeUpdater() {

					@Override
					public void updateSize(long delta) {
						currentFileSize += delta;
					}
				});
			} else {
				/**
				 * 采用解码数据量复制
				 */
				totalFileSize = -1;// 解码后使用该方法,无法对总的文件大小进行统计
				if (decodedStream == null) {
					decodedStream = rawStream;
				}
				StreamHelper.dumpStreamToStream(decodedStream, targetOutputStream, 4096, new StreamHelper.SizeUpdater() {

					@Override
					public void updateSize(long delta) {
						currentFileSize += delta;
					}
				});
			}

		} finally {

			// The target is closed only when closeStream is set, and then also on failure; a
			// caller that passes false keeps the stream open and closes it itself.
			if (closeStream && (targetOutputStream != null)) {
				try {
					targetOutputStream.close();
				} catch (Exception e) {
				}
			}
			// Closes the decoder if one was built, which also closes the raw stream it wraps;
			// otherwise closes the raw stream.
			if (decodedStream == null) {
				decodedStream = rawStream;
			}
			if (decodedStream != null) {

				try {
					decodedStream.close();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public long getTotalSize() {
		return totalFileSize;
	}

	@Override
	public long getCurrentSize() {
		return currentFileSize;
	}

}
