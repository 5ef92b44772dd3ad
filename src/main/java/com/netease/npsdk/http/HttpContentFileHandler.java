/*
 * Downloads an HTTP response body into a target file. It writes to a side file named after the
 * target plus a data suffix and renames that file over the target once the body is fully written,
 * with optional resume. prepareContent must run before handleContent. It derives the side-file
 * names from the task parameters, and when a leftover partial file and a matching info record
 * exist, it adds If-Range and Range headers so the server can send only the missing bytes.
 * handleContent then picks append or fresh-write mode from the status code and records resume
 * information for a fresh 200 reply. It optionally decodes gzip or deflate and copies the stream
 * while currentFileSize grows, so getCurrentSize and getTotalSize can report progress.
 */
package com.netease.npsdk.http;

import com.netease.npsdk.utils.ByteArrayHelper;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.StreamHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

/**
 * Download to a file
 * <p>
 * 下载到文件
 * 
 */
public class HttpContentFileHandler extends AbstractHttpContentHandler {
	/**
	 * 不完整的下载文件信息文件的魔幻字符串
	 */
	private static final String MAGIC = IUtils.bytesToString(new byte[] { (byte) 'S', (byte) 'F', (byte) 'H', (byte) 'T',
			(byte) 'T', (byte) 'P', (byte) 'I', (byte) 'F', (byte) 'I' });

	/**
	 * 目标文件
	 */
	private File targetFile;

	/**
	 * 目标不完整文件
	 */
	private File targetIncompleteFile;

	/**
	 * 目标不完整下载文件信息文件
	 */
	private File targetIncompleteInfoFile;

	/**
	 * 总的文件大小,如果不知道总大小,则为-1
	 */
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
	 * 为false,则不解压缩,直接存储到文件中
	 */
	private boolean decompress;

	/**
	 * {@link #targetFile} 的 后缀,非null,如果不完整的后缀为 ".i"
	 * <p>
	 * parameter{@link DownloadTaskDefinition#PARAM_INCOMPLETE_DATA_SUFFIX}
	 */
	private String incompleteDataSuffix;

	/**
	 * 是否启用断点续传标志
	 * <p>
	 * 为true,则启用断点续传
	 * <p>
	 * parameter{@link DownloadTaskDefinition#PARAM_RESUME}
	 */
	private boolean mayResume;

	/**
	 * {@link #targetFile} 的 下载信息后缀,非null,如果为 ".ii"
	 * <p>
	 * parameter{@link DownloadTaskDefinition#PARAM_RESUME_INFO_SUFFIX}
	 */
	private String infoSuffix;

	/**
	 * 不完整文件的信息 原始URL,只有当当前任务的URL和不完整文件信息一致 并且 不完整文件的ETag/lastModified有效,才进行断点续传
	 */
	class IncompleteFileInfo {
		/**
		 * URL of the download that produced the partial file; prepareContent resumes only when it
		 * equals the current URL.
		 */
		public String originalURL;
		/**
		 * Each Valid flag records whether the matching header was present and non-empty; save
		 * writes an empty string in place of an invalid value, so the record layout stays fixed.
		 */
		public boolean lastModifiedValid;
		public String lastModified;
		public boolean ETagValid;
		public String ETag;
		public boolean contentTypeValid;
		public String contentType;

		/**
		 * Full size taken from the Content-Length of the original 200 reply; a later 206 reply
		 * must report this same total in Content-Range.
		 */
		public long fileSize;

		/**
		 * Writes the marker, the URL, the size and the three flag/string pairs in a fixed order
		 * that load reads back. Any exception deletes the info file so that a half-written record
		 * is not left behind to enable resume.
		 */
		public void save() {
			File infoFile = targetIncompleteInfoFile;
			try {
				PacketWriter pw = new PacketWriter();
				pw.writeUTF8WithULEB128Length(MAGIC);
				pw.writeUTF8WithULEB128Length(originalURL);
				pw.writeI64(fileSize);
				pw.writeI8(contentTypeValid ? 1 : 0);
				pw.writeUTF8WithULEB128Length(contentTypeValid ? contentType : "");
				pw.writeI8(lastModifiedValid ? 1 : 0);
				pw.writeUTF8WithULEB128Length(lastModifiedValid ? lastModified : "");
				pw.writeI8(ETagValid ? 1 : 0);
				pw.writeUTF8WithULEB128Length(ETagValid ? ETag : "");
				ByteArrayHelper.saveByteArrayToFile(pw.toByteArray(), infoFile);
			} catch (Exception e) {
				infoFile.delete();
			}

		}

		/**
		 * Reads the fields in the order save wrote them. It returns false when the file cannot be
		 * read, the reader reports an error, or the leading marker differs from MAGIC. On false
		 * the fields may be partly filled, so callers must ignore them.
		 */
		public boolean load() {
			try {
				byte[] data = ByteArrayHelper.loadFileAsByteArray(targetIncompleteInfoFile);
				PacketReader pr = new PacketReader(data);
				String magic = pr.readUTF8AsStringWithULEB128Length();
				originalURL = pr.readUTF8AsStringWithULEB128Length();
				fileSize = pr.readI64();
				contentTypeValid = pr.readI8() == 1;
				contentType = pr.readUTF8AsStringWithULEB128Length();
				lastModifiedValid = pr.readI8() == 1;
				lastModified = pr.readUTF8AsStringWithULEB128Length();
				ETagValid = pr.readI8() == 1;
				ETag = pr.readUTF8AsStringWithULEB128Length();
				if (pr.isBad())
					return false;
				if (magic == null || !magic.equals(MAGIC))
					return false;
				return true;
			} catch (Exception e) {
				return false;
			}

		}
	}

	/**
	 * 不完整文件的信息
	 */
	private IncompleteFileInfo incompleteFileInfo;

	/**
	 * 当前任务中的URL
	 */
	private String url;

	/**
	 * 是否需要继续不完整下载
	 */
	private boolean needResume;

	/**
	 * Only the final path is stored here; the side-file names are built in prepareContent.
	 */
	public HttpContentFileHandler(File filePath) {
		targetFile = filePath;
	}

	@Override
	public void prepareContent(HttpURLConnection connection, DownloadTaskDefinition taskDef,
			URL url) throws Exception {
		this.url = url.toString();
		decompress = taskDef.getParameter(DownloadTaskDefinition.PARAM_DECOMPRESS, Boolean.TRUE);
		incompleteDataSuffix = taskDef.getParameter(DownloadTaskDefinition.PARAM_INCOMPLETE_DATA_SUFFIX, ".i");
		// With the default suffixes, /data/a.zip is downloaded into /data/a.zip.i, and its resume
		// record is /data/a.zip.ii.
		targetIncompleteFile = new File(targetFile.getAbsolutePath() + incompleteDataSuffix);
		mayResume = taskDef.getParameter(DownloadTaskDefinition.PARAM_RESUME, Boolean.FALSE);

		infoSuffix = taskDef.getParameter(DownloadTaskDefinition.PARAM_RESUME_INFO_SUFFIX, ".ii");
		targetIncompleteInfoFile = new File(targetFile.getAbsoluteFile() + infoSuffix);

		// A non-file at the partial path fails with E1. A regular file is either kept for resume
		// or deleted so that the download starts over.
		if (targetIncompleteFile.exists()) {
			if (targetIncompleteFile.isFile()) {// 文件存在,是一个文件

				currentFileSize = targetIncompleteFile.length();// 获取其长度,作为当前文件的长度
				// An empty partial file is checked for resume even when resume is off; in that
				// case the Range header starts at byte 0.
				if (currentFileSize == 0 || mayResume) {// 当前文件的长度为0,或者可能断点续传
					/** 检测 是否满足 断点续传条件 */
					incompleteFileInfo = new IncompleteFileInfo();
					// Resume needs a readable record for the same URL with an ETag or a
					// Last-Modified value to send as If-Range, and ETag is preferred. For example,
					// a 400-byte partial file asks for bytes from 400 onward.
					if (incompleteFileInfo.load() && incompleteFileInfo.originalURL.equals(url.toString())
							&& (incompleteFileInfo.ETagValid || incompleteFileInfo.lastModifiedValid)) {
						/** 文件未完成,继续读取. */
						needResume = true;

						/** 设定If-Range */
						connection.setRequestProperty(IF_RANGE,
								incompleteFileInfo.ETagValid ? incompleteFileInfo.ETag : incompleteFileInfo.lastModified);

						/** 设定范围 */
						connection.setRequestProperty(RANGE, BYTES_ASSIGN + currentFileSize + "-");
					} else {
						/** 不满足断点续传条件,清除信息 */
						incompleteFileInfo = null;
					}
				}

				// The stale partial file is deleted here, and the info file is left for
				// handleContent to replace or delete.
				if (!needResume) {
					/**
					 * 不满足断点续传条件,删除文件 ,重新读取.
					 */
					targetIncompleteFile.delete();
				}
			} else {

				throw new IOException("E1");
			}
		}
	}

	/**
	 * 是否是具有可识别内容的方式,还是压缩的方式,如果为null,则为可识别 ,方式
	 * 
	 * @param ce
	 * @return
	 */
	public boolean isIdentifyContent(String ce) {
		// True for a null encoding or one equal to none of the GZIP, DEFLATE and COMPRESS
		// constants; the match is exact, with no trimming or case folding.
		return (ce == null) || (!ce.equals(GZIP) && !ce.equals(DEFLATE) && !ce.equals(COMPRESS));
	}

	/**
	 * 解析Content Range内容,得到全部文件的大小
	 * 
	 * @param contentRange
	 *            例如 ：Content-Range: bytes 2164165-1002732031/1002732032
	 * @return 如果获取到了总大小,则返回.&nbsp;否则返回-1.
	 */
	public static long parseLengthInContentRange(String contentRange) {
		if (contentRange == null) {
			return -1;
		}
		// Example: "bytes 2164165-1002732031/1002732032" passes the prefix check, and the text
		// after the slash parses to 1002732032. A missing slash, a trailing slash, or a
		// non-numeric total such as "*" gives -1.
		String str = contentRange.trim().toLowerCase(Locale.ENGLISH);
		if (!str.startsWith(BYTES_SPACE)) {
			// 不是"bytes "开头,则返回-1
			return -1;
		}
		int slashPos = str.indexOf("/");
		if ((slashPos < 0) || (slashPos == (str.length() - 1))) {
			return -1;
		}
		String strTotalSize = str.substring(slashPos + 1).trim();
		if (strTotalSize.length() == 0) {
			return -1;
		}
		try {
			return Long.parseLong(strTotalSize);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Uses the needResume flag, the side-file names and the incompleteFileInfo that prepareContent
	 * set. A 206 reply appends: to the partial file when resuming, after checking that the reply
	 * still describes the same content, or otherwise straight to an existing target file. A 200
	 * reply starts the partial file afresh. The data is copied raw or through a decoder, then the
	 * partial file replaces the target and the info file is deleted.
	 */
	@Override
	public void handleContent(HttpURLConnection connection) throws Exception {
		InputStream rawStream = null;// 原始输入流
		FileOutputStream fos = null;// 文件输出流
		InputStream decodedStream = null;// 经过解码后的输入流
		try {

			int responseCode = connection.getResponseCode();
			String contentEncoding = connection.getContentEncoding();
			long contentLength = connection.getContentLength();
			String ETag = connection.getHeaderField(ETAG);
			String contentType = connection.getHeaderField(CONTENT_TYPE);
			String lastModified = connection.getHeaderField(LAST_MODIFIED);
			// Cleared only when appending straight to the target, since there is then no partial
			// file to rename.
			boolean renameTargetFile = true;
			if (responseCode == 206) {
				/** 部分内容 */
				if (!needResume) {
					/**
					 * 第一次,采用追加模式,继续输出到原文件
					 */
					if (targetFile.exists() && targetFile.isFile()) {
						fos = new FileOutputStream(targetFile, true);
						renameTargetFile = false;
						currentFileSize = targetFile.length();
					} else {
						throw new IOException("ECR");
					}
				} else {
					/** 部分内容 */

					boolean sameFile = true;
					/** 解析Content-Range头 */
					String contentRange = connection.getHeaderField(CONTENT_RANGE);
					long totalSize = parseLengthInContentRange(contentRange);
					// Any of these means the reply cannot continue the stored bytes: an encoded
					// body, an unknown length, more bytes than are missing, or a different total,
					// ETag or Content-Type. For example, a record size of 1000 with 400 bytes on
					// disk allows at most 600 bytes in this reply.
					if ((!isIdentifyContent(contentEncoding))// 是否以可识别的格式进行传输
							|| (contentLength < 0)/** 长度未知 */
							|| (contentLength > (incompleteFileInfo.fileSize - targetIncompleteFile.length()))/** 数据部分多余 */
							|| (totalSize != incompleteFileInfo.fileSize)/** 总大小和记录中不一致 */
							/** 如果ETag存在,并且和原来不一样 */
							|| ((ETag != null) && (incompleteFileInfo.ETagValid && (!ETag.equals(incompleteFileInfo.ETag))))
							/** 如果Content-Type存在,并且和原来不一样 */
							|| ((contentType != null) && (incompleteFileInfo.contentTypeValid
									&& (!contentType.equals(incompleteFileInfo.contentType))))
							/** 不是同一个文件 */
					) {
						sameFile = false;
					}

					if (!sameFile) {
						/** 不是同一份文件,删除不完整版本 */
						targetIncompleteInfoFile.delete();
						targetIncompleteFile.delete();
						// Both side files are removed before failing with ER1, so the next attempt
						// starts from scratch.
						throw new IOException("ER1");
					}

					/** 设置总大小 */
					totalFileSize = totalSize;

					/**
					 * 第2次,采用追加模式,继续输出到不完整文件
					 */
					fos = new FileOutputStream(targetIncompleteFile, true);
					currentFileSize = targetIncompleteFile.length();
				}
			} else if (responseCode == 200) {
				/** 常规 */
				if (needResume) {
					// A 200 reply carries the whole resource rather than a range, so the partial
					// data and its record are discarded.
					needResume = false;
					incompleteFileInfo = null;
					// 不满足条件,删除文件 ,重新读取.
					targetIncompleteFile.delete();
					targetIncompleteInfoFile.delete();
				}

				// A record is written only when the body is stored as received, its length is
				// known and positive, and a Last-Modified or ETag value exists; otherwise no new
				// record is written and this download cannot be resumed later.
				if (mayResume) {
					/** 需要断点续传,记录信息 */
					if ((isIdentifyContent(contentEncoding)/** 传输编码是可以识别的 */
							|| (!decompress))/** 或者不解码,通过原始数据流传输 */
							&& (contentLength > 0)/** 长度是已知的 */
							&& ((lastModified != null && lastModified.length() > 0)
									|| (ETag != null && ETag.length() > 0))) {
						/** 最后修改时间或者ETag必须存在,才能够断点续传,否则就不保留信息文件,也就不能断点续传 */
						incompleteFileInfo = new IncompleteFileInfo();
						incompleteFileInfo.originalURL = url;
						incompleteFileInfo.contentTypeValid = ((contentType != null) && (contentType.length() > 0));
						incompleteFileInfo.contentType = contentType;

						incompleteFileInfo.lastModifiedValid = ((lastModified != null) && (lastModified.length() > 0));
						incompleteFileInfo.lastModified = lastModified;

						incompleteFileInfo.ETagValid = ((ETag != null) && (ETag.length() > 0));
						incompleteFileInfo.ETag = ETag;

						incompleteFileInfo.fileSize = contentLength;
						// Saved before any body bytes arrive, so an interrupted copy leaves both
						// the partial file and its record for prepareContent to find.
						incompleteFileInfo.save();
					}
				}

				/**
				 * 第一次,采用新建模式,继续输出到不完整文件
				 */
				fos = new FileOutputStream(targetIncompleteFile);
				currentFileSize = 0;
				// For a 200 reply the total is the Content-Length, or -1 when it is unknown.
				totalFileSize = contentLength;
			}

			/** 获取原始的输入流,可能需要解码 */
			rawStream = connection.getInputStream();
			// A gzip or deflate decoder stream already returned by the connection is used as is.
			// Otherwise a decoder is added only when decompress is on and the encoding is gzip or
			// deflate. An unknown encoding leaves decodedStream null, so the bytes are stored raw.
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
							// InflaterInputStream is created by reflection, and any failure
							// becomes IOException E2.
							@SuppressWarnings("unchecked")
							Class<? extends InputStream> streamClass = (Class<? extends InputStream>) Class
									.forName("java.util.zip.InflaterInputStream");
							Constructor<? extends InputStream> constructor = streamClass.getConstructor(InputStream.class);
							decodedStream = constructor.newInstance(rawStream);
						} catch (Exception e) {
							throw new IOException("E2");
						}

					} else if (contentEncoding.equals(COMPRESS)) {
						/**
						 * compress 不支持
						 */
						throw new IOException("E3");
					} else {
						/**
						 * 未知压缩格式
						 */
					}
				}
			} else {
				decodedStream = rawStream;
			}

			// A raw copy with a known length copies exactly contentLength bytes. With a decoder or
			// an unknown length, the stream is read to its end and the total is reset to -1, since
			// Content-Length counts encoded bytes.
			if ((contentLength >= 0) && (decodedStream == null)) {
				/**
				 * 采用原始数据量复制
				 */
				StreamHelper.dumpStreamToStream(rawStream, contentLength, fos, 4096, new StreamHelper.SizeUpdater() {

					@Override
					public void updateSize(long delta) {
						// Each chunk adds its size, so the count rises from the resume offset, or
						// from 0, while the copy runs.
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
				StreamHelper.dumpStreamToStream(decodedStream, fos, 4096, new StreamHelper.SizeUpdater() {

					@Override
					public void updateSize(long delta) {
						currentFileSize += delta;
					}
				});
			}
			/**
			 * 结束输出
			 */
			fos.close();
			// Nulling fos keeps the finally block from closing it a second time.
			fos = null;

			/**
			 * 将临时文件修改成正式文件
			 */
			if (renameTargetFile) {
				// The old target is deleted first so that renameTo can move the partial file into
				// its place.
				targetFile.delete();
				targetIncompleteFile.renameTo(targetFile);
			}
			// Reached only after a complete copy; deleting the record stops a finished download
			// from being treated as resumable.
			targetIncompleteInfoFile.delete();
		} finally {
			if (fos != null) {

				try {
					fos.close();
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
		// Returns -1 while the size is unknown and after a decoded copy.
		return totalFileSize;
	}

	@Override
	public long getCurrentSize() {
		// Counts bytes written so far, including bytes already on disk before a resumed or
		// appended copy.
		return currentFileSize;
	}

}
