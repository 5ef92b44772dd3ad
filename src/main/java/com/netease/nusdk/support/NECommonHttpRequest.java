/*
 * Turns a finished, encrypted HTTP response into a listener callback. It also offers static
 * helpers that look up app resources by name and that hash a value with SHA-1. Callers set the
 * public protocolId and listener before statuses arrive. onStatusChanged decrypts responseBuffer,
 * parses it for the packet registered under protocolId, and reports an IPR wrapping its bytes or
 * reports failure. The resource helpers store the given context in a static field that
 * getResourceId then reads.
 */
package com.netease.nusdk.support;

import android.content.Context;

import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.download.DownloadStatus;
import com.netease.nusdk.download.DownloadTaskListener;
import com.netease.nusdk.e.ProtocolParser;
import com.netease.nusdk.e.RawPacket;
import com.netease.nusdk.e.RawPacketDecoder;
import com.netease.nusdk.e.Response;
import com.netease.nusdk.utils.ByteCipher;
import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.DownloadTaskManager;
import com.netease.nusdk.utils.LogUtil;

import java.security.MessageDigest;

public final class NECommonHttpRequest implements DownloadTaskListener
{
    /**
     * Set by each public resource helper just before it calls getResourceId.
     */
    private static Context appContext;
    public int protocolId;

    public ByteWriter responseBuffer;
    public IHttpListener listener;

    public DownloadTaskManager taskManager;
    public String logTag;

    public NECommonHttpRequest() {
        this.taskManager = new DownloadTaskManager();
        this.responseBuffer = new ByteWriter();
        this.logTag = "NUSDK_NECommonHttpRequest";
    }

    @Override
    public final void onStatusChanged(final DownloadStatus downloadStatus) {
        if (downloadStatus == DownloadStatus.Started) {
            return;
        }
        if (downloadStatus == DownloadStatus.Canceled || downloadStatus == DownloadStatus.Error || downloadStatus == DownloadStatus.Stopped) {
            this.listener.response(false, null, "");
            return;
        }
        if (downloadStatus == DownloadStatus.Finished) {
            try {
                // The whole body collected in responseBuffer is decrypted at once, which is why
                // this waits for Finished.
                final byte[] decrypted = ByteCipher.decrypt(this.responseBuffer.toByteArray());
                final ProtocolParser protocolParser = new ProtocolParser();
                protocolParser.registerDecoder(this.protocolId, new RawPacketDecoder(this.protocolId));
                final Response response = protocolParser.parse(decrypted);
                if (response != null) {
                    // A ClassCastException here is a Throwable, so it is caught below and reported
                    // as failure.
                    final RawPacket rawPacket = (RawPacket)response.getMessage(this.protocolId);
                    if (rawPacket != null && rawPacket.buffer != null) {
                        final IPR ipr = new IPR(rawPacket.buffer.toByteArray());
                        this.listener.response(true, ipr, "");
                        return;
                    }
                }
            }
            catch (Throwable t) {
                LogUtil.log(this.logTag, t.toString());
                t.printStackTrace();
            }
            // Reached after any caught throwable, or when the response, the packet or its buffer
            // is null.
            this.listener.response(false, null, "");
        }
    }

    private static int getResourceId(final String type, final String name) {
        // getIdentifier returns 0 when no resource of that type and name exists.
        return appContext.getResources().getIdentifier(name, type, appContext.getPackageName());
    }
    
    public static String getStringResource(final Context context, final String name) {
        appContext = context;
        // A missing name gives id 0, which makes getString throw Resources.NotFoundException.
        return context.getResources().getString(getResourceId("string", name));
    }
    
    public static int getLayoutId(final Context context, final String name) {
        appContext = context;
        return getResourceId("layout", name);
    }
    
    public static int getViewId(final Context context, final String name) {
        appContext = context;
        return getResourceId("id", name);
    }
    
    public static String hashWithKey(final Long n, final String s) {
        // Hashes the number's decimal text followed by s, e.g. 12 and "ab" hash "12ab"; a null
        // number becomes the text "null".
        return sha1Hex(n + s);
    }
    
    // Lower-case hex SHA-1 of the UTF-8 bytes, or "" on failure.
    private static String sha1Hex(final String s) {
        final MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA");
        }
        catch (Exception ex) {
            System.out.println(ex.toString());
            ex.printStackTrace();
            return "";
        }
        try {
            final byte[] digest = messageDigest.digest(s.getBytes("UTF-8"));
            final StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; ++i) {
                final int n = digest[i] & 0xFF;
                // Bytes below 16 get a leading zero so each byte gives exactly two hex digits,
                // e.g. 0x0A becomes 0a, and a 20-byte digest becomes 40 characters.
                if (n < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(n));
            }
            return sb.toString();
        }
        catch (Exception ex) {}
        return "";
    }
}
