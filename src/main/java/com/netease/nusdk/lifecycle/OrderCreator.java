/*
 * Creates a payment order on the server and reports the outcome to a DoAfter callback. createOrder
 * shows a non-cancelable progress dialog and packs device info, optional extra properties, the pay
 * details, the SDK version and the device id into one protocol request. It encrypts that request
 * and posts it to the order URL as a download task that reports back to this object.
 * onStatusChanged turns the task's end state or the decrypted reply into a call of afterSuccess
 * with the order id or afterFailed with a message, and both dismiss the dialog and forward to the
 * stored callback. createOrder must therefore run first, and a second createOrder while one is
 * pending overwrites the dialog, callback and pay info.
 */
package com.netease.nusdk.lifecycle;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.DoAfter;
import com.netease.nusdk.base.NEChannelConst;
import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.base.NEOrder;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.download.DownloadStatus;
import com.netease.nusdk.download.DownloadTask;
import com.netease.nusdk.download.DownloadTaskListener;
import com.netease.nusdk.e.DeviceIdPacket;
import com.netease.nusdk.e.DeviceInfoPacket;
import com.netease.nusdk.e.PayPacket;
import com.netease.nusdk.e.ProtocolParser;
import com.netease.nusdk.e.ProtocolRequestBuilder;
import com.netease.nusdk.e.Response;
import com.netease.nusdk.e.ResultDecoder;
import com.netease.nusdk.e.ResultMessage;
import com.netease.nusdk.e.SequencePacket;
import com.netease.nusdk.e.StringPacket;
import com.netease.nusdk.utils.ByteCipher;
import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.DownloadTaskManager;
import com.netease.nusdk.utils.Utils;

import java.util.Iterator;
import java.util.Map;

public final class OrderCreator
implements DoAfter, DownloadTaskListener
{
	private ProgressDialog progressDialog;
	private DoAfter callback;
	private PayInfo payInfo;
	private String tag;
	/**
	 * Receives the encrypted reply body; it is created once in the constructor.
	 */
	private ByteWriter responseBuffer;
	private DownloadTaskManager taskManager;

	public OrderCreator()
	{
		tag = "NUSDK_NEOrderCreator";
		responseBuffer = new ByteWriter();
		taskManager = new DownloadTaskManager();
	}

	public final void createOrder(Context context, DoAfter callback, PayInfo payInfo,
								  String url, String inviter, Map props)
	{
		Log.d(tag, (new StringBuilder("start to createOrder. PayInfo: itemName = ")).append(payInfo.itemName)
				.append(" unitPrice = ").append(payInfo.unitPrice)
				.append(" defaultCount = ").append(payInfo.defaultCount)
				.append(" currencyType = ").append(payInfo.mCurrentcyType)
				.append(" productId = ").append(payInfo.mProductId)
				.append(" callbackUrl = ").append(payInfo.callbackUrl)
				.append(" callbackInfo = ").append(payInfo.callbackInfo)
				.append(" NEConst.ORDER_URL: ").append(NEConst.ORDER_URL).toString());
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Stored for afterSuccess and afterFailed, which run later from onStatusChanged.
		this.callback = callback;
		this.payInfo = payInfo;
		try
		{
			ProtocolRequestBuilder builder = new ProtocolRequestBuilder();
			builder.addPacket(new DeviceInfoPacket());
			// Extra properties go into one SequencePacket. Each entry writes its Integer key as a
			// 32-bit int, then its String value through writeUTF8WithLength, and raises the
			// packet's sequence by one, so three entries raise it by three. A key that is not an
			// Integer or a value that is not a String throws ClassCastException, which the catch
			// below turns into a failure.
			if(props != null)
			{
				SequencePacket seqPacket = new SequencePacket();
				for(Iterator iterator = props.entrySet().iterator(); iterator.hasNext();)
				{
					Map.Entry entry = (Map.Entry)iterator.next();
					Object keyObj = entry.getKey();
					Object valObj = entry.getValue();
					int key = ((Integer)keyObj).intValue();
					String value = (String)valObj;
					seqPacket.sequence++;
					ByteWriter byteWriter = seqPacket.getBody();
					byteWriter.writeI32(key);
					// A null value is written as an empty string.
					if(value == null)
					{
						value = "";
					}
					byteWriter.writeUTF8WithLength(value, 2);
				}
				builder.addPacket(seqPacket);
			}
			builder.addPacket(new PayPacket(payInfo, url, inviter));
			builder.addPacket(new StringPacket(Utils.bytesToString(NEChannelConst.VERSION)));
			builder.addPacket(new DeviceIdPacket());

			byte[] protoData = builder.toByteArray();
			Utils.getRandom();
			// Only the encrypted bytes are sent, as the request body.
			byte encData[] = ByteCipher.encrypt(protoData);
			// The response is collected into responseBuffer, which onStatusChanged decrypts.
			DownloadTask downloadTask = new DownloadTask(NEConst.ORDER_URL, responseBuffer, this, Utils.getMainHandler());
			downloadTask.putData(DownloadTask.KEY_BODY, encData);
			// On a non-null return createOrder leaves the outcome to onStatusChanged. A null
			// return, like an exception above, falls through to afterFailed.
			if(taskManager.startTask(downloadTask, true) != null)
			{
				Log.e(tag, "createOrderAndDo downloadTask is not null.");
				return;
			}
		}
		catch(Exception e)
		{
			Log.e(tag, (new StringBuilder("createOrderAndDo catch exception: ")).append(e.toString()).toString());
			e.printStackTrace();
		}
		afterFailed("createOrderAndDo failed.", null);
	}

	@Override
	public final void afterFailed(String msg, Exception exception)
	{
		// Dismisses and clears the dialog that createOrder showed, so it assumes createOrder ran
		// first and that no earlier outcome has cleared it.
		progressDialog.dismiss();
		progressDialog = null;
		Log.e(tag, "afterFailed");
		callback.afterFailed(msg, exception);
	}

	@Override
	public final void afterSuccess(NEOrder neorder)
	{
		progressDialog.dismiss();
		progressDialog = null;
		Log.e(tag, (new StringBuilder("afterSuccess orderid = ")).append(neorder.orderId).toString());
		// The pay callback, if any, receives the order id before the DoAfter callback does.
		if(payInfo.payCallback != null)
		{
			payInfo.payCallback.onOderNo(neorder.orderId);
		}
		callback.afterSuccess(neorder);
	}

	@Override
	public final void onStatusChanged(DownloadStatus downloadStatus)
	{
		Log.e(tag, (new StringBuilder("createOrderAndDo onDownloadTaskStatusChanged status = ")).append(downloadStatus.toString()).toString());
		// Started changes nothing, and Canceled, Error and Stopped end the order as failed. Only
		// Finished reads the reply; other statuses are ignored.
		if(downloadStatus != DownloadStatus.Started)
		{
			if(downloadStatus == DownloadStatus.Canceled || downloadStatus == DownloadStatus.Error || downloadStatus == DownloadStatus.Stopped)
			{
				afterFailed("onDownloadTaskStatusChanged not started.", null);
			}
		}
		if(downloadStatus == DownloadStatus.Finished)
		{
			try
			{
				// The reply is decrypted, then parsed with a decoder for message id 3, whose
				// status picks the outcome. Status 0 gives success with the text as order id, and
				// 2 and 3 fail with fixed messages (payment closed, invalid currency type).
				// Anything else, including a missing message, fails with an order-creation error.
				byte protoRespData[] = ByteCipher.decrypt(responseBuffer.toByteArray());
				ProtocolParser parser = new ProtocolParser();
				parser.registerDecoder(3, new ResultDecoder());
				Response message = parser.parse(protoRespData);
				if(message != null)
				{
					ResultMessage resultMsg = (ResultMessage)message.getMessage(3);
					if(resultMsg != null && resultMsg.status == 0)
					{
						NEOrder neorder = new NEOrder();
						neorder.orderId = resultMsg.text;
						afterSuccess(neorder);
					}
					else if(resultMsg != null && resultMsg.status == 2)
					{
						afterFailed("支付已关闭", null);
					}
					else if(resultMsg != null && resultMsg.status == 3)
					{
						afterFailed("货币类型不合法", null);
					}
					else
					{
						afterFailed("创建订单失败", null);
					}
				}
				else
				{
					afterFailed("onDownloadTaskStatusChanged protocolData is null.", null);
				}
			}
			catch(Throwable ex)
			{
				// Any throwable from decrypting or parsing is reported as a failure rather than
				// escaping to the handler.
				Log.e(tag, ex.toString());
				ex.printStackTrace();
				afterFailed("onDownloadTaskStatusChanged catch exception.", null);
			}
		}
	}
}
