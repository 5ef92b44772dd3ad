/*
 * Builds one framed, encrypted protocol request from an IPW payload and sends it as a DownloadTask
 * through a single NECommonHttpRequest that the ComReq owns. Packets go in this order: device
 * info, SDK version string, device id (left out for type 516), then an echo packet carrying the
 * type and payload. The request type picks the endpoint URL and the x-neshpt-api header. The
 * listener and protocolId are stored on the shared sender, which is also the task's callback
 * target. Any failure reaches the listener as response(false, null, "").
 */
package com.netease.nusdk.base;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.download.DownloadTask;
import com.netease.nusdk.e.DeviceIdPacket;
import com.netease.nusdk.e.DeviceInfoPacket;
import com.netease.nusdk.e.EchoPacket;
import com.netease.nusdk.e.ProtocolRequestBuilder;
import com.netease.nusdk.e.StringPacket;
import com.netease.nusdk.support.NECommonHttpRequest;
import com.netease.nusdk.usercenter.ResourceUtils;
import com.netease.nusdk.utils.ByteCipher;
import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.Utils;

import java.util.UUID;

public class ComReq {

	private NECommonHttpRequest request;
	
	public ComReq() {
		request = new NECommonHttpRequest();
	}

	public void request(Context context, IPW writer, int reqType, int protocolId, IHttpListener listener) {
		ByteWriter payload = new ByteWriter();
		payload.write(writer.toByteArray());
		NECommonHttpRequest sender = request;
		try {
			// These are set before the task starts because the sender, passed to DownloadTask
			// below, is what later reports to this listener.
			sender.listener = listener;
			sender.protocolId = protocolId;
			ProtocolRequestBuilder builder = new ProtocolRequestBuilder();
			builder.addPacket(new DeviceInfoPacket());
			builder.addPacket(new StringPacket(Utils.bytesToString(NEChannelConst.VERSION)));
			// Request type 516 is sent without the device id packet.
			if (reqType != 516) {
				builder.addPacket(new DeviceIdPacket());
			}
			builder.addPacket(new EchoPacket(reqType, payload));
			String url;
			String api;
			// Example: type 468 sends to ORDER_URL with "order" replaced by "bs" and uses api
			// "/fs/bs". Type 769 uses STATS_URL unchanged. Type 771 swaps "heartbeat" for "init".
			// Any unlisted type goes to ORDER_URL with "/fs/order".
			switch (reqType) {
				case 462:
				case 468:
				case 470:
				case 472:
				case 516:
				case 518:
				case 520:
				case 529:
				case 531:
				case 537:
					url = NEConst.ORDER_URL.replace("order", "bs");
					api = "/fs/bs";
					break;
				case 769:
					url = NEConst.STATS_URL;
					api = "/online/time/heartbeat";
					break;
				case 771:
					url = NEConst.STATS_URL.replace("heartbeat", "init");
					api = "/online/time/init";
					break;
				default:
					url = NEConst.ORDER_URL;
					api = "/fs/order";
					break;
			}
			Log.e(sender.logTag, "requestUrl = " + url);
			// Gives 32 uppercase hex characters from a random UUID with the dashes removed, then
			// "-0".
			String requestId = UUID.randomUUID().toString().replace("-", "").toUpperCase() + "-0";
			// Example: type 462 gives "0x01ce", zero-padded to four lowercase hex digits.
			String apiTag = "0x" + String.format("%04x", reqType);
			byte[] body = builder.toByteArray();
			// Utils.getRandom() is called right before ByteCipher.encrypt, the same order
			// INEOnlineUserHoloder.createUser uses.
			Utils.getRandom();
			byte[] encrypted = ByteCipher.encrypt(body);
			DownloadTask task = new DownloadTask(url, sender.responseBuffer, sender, Utils.getMainHandler());
			task.putData(DownloadTask.KEY_BODY, encrypted);
			task.putHeader("x-neshpt-api", api);
			task.putHeader("x-neshpt-api-tag", apiTag);
			task.putHeader("x-neshpt-sdkver", NEConst.NUSDK_VERSION);
			task.putHeader("x-neshpt-appid", Utils.getAppId(context));
			task.putHeader("x-neshpt-os", "aos");
			task.putHeader("x-neshpt-device", Utils.getNEDeviceId(context));
			task.putHeader("x-neshpt-ts", Long.toString(System.currentTimeMillis()));
			task.putHeader("x-neshpt-rid", requestId);
			task.putHeader("x-neshpt-lang", ResourceUtils.getLocaleLanguage());
			// A non-null result from startTask ends the call. A null result, like any exception
			// above, falls through to the failure response.
			if (sender.taskManager.startTask(task, true) != null) {
				Log.e(sender.logTag, "request downloadTask is not null.");
				return;
			}
		} catch (Exception e) {
			Log.e(sender.logTag, e.toString());
			e.printStackTrace();
		}
		listener.response(false, null, "");
	}

}
