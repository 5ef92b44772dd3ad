/*
 * Serializes one order into the payload of a protocol chunk tagged as order info. All writes go
 * into the inherited packet writer while a constructor runs. Each constructor takes its data from
 * a different source (static order state, an OrderInfo object, or a purchase record) but writes
 * the same field sequence. The purchase-record form adds one extra trailing byte.
 */
package com.netease.npsdk.protocol;

import android.content.Context;

import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.pay.ProductDetails;
import com.netease.npsdk.pay.PurchaseData;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class OrderInfoChunkBuilder extends PacketWriterChunkBuilder {
	
	private static final int TAG = NPSdkProtocol.ORDER_INFO;

	public OrderInfoChunkBuilder(Context context) {
		super(TAG);
		
		LogHelper.log("OrderInfo+++3++++++" + NomOrderInfo.getOrderId());
		
		PacketWriter writer = getPacketWriter();
		
		// The timestamp comes first. The reader relies on this fixed field order, so moving any
		// write changes the wire layout.
		writer.writeU64(System.currentTimeMillis());
		
		writer.writeUTF8WithULEB128Length(NomOrderInfo.getProductName());
		// The int cast keeps only the low 32 bits of the fee before the 32-bit write.
		writer.writeU32((int) NomOrderInfo.getTotalFee());
		
		writer.writeU64(UserInfo.getUserId());
		writer.writeUTF8WithULEB128Length(UserInfo.getExtend());
		
		writer.writeUTF8WithULEB128Length(NomOrderInfo.getOrderId());
		writer.writeUTF8WithULEB128Length(NomOrderInfo.getCallbackUrl());
		writer.writeU8(NomOrderInfo.getOrderType());
		writer.writeUTF8WithULEB128Length(NomOrderInfo.getCallbackInfo());

		writer.writeU64(NomOrderInfo.getGameId());
		writer.writeUTF8WithULEB128Length(NomOrderInfo.getProductId());
		writer.writeUTF8WithULEB128Length(NomOrderInfo.getCurrentcyType());

	}

	/**
	 * Uses the same layout as the first constructor but reads from orderInfo, which must be
	 * non-null because it is dereferenced at once.
	 */
	public OrderInfoChunkBuilder(Context context, OrderInfo orderInfo) {
		super(TAG);
		
		LogHelper.log("OrderInfo+++4++++++" + orderInfo.getOrderId());

		PacketWriter writer = getPacketWriter();
		
		writer.writeU64(System.currentTimeMillis());
		
		writer.writeUTF8WithULEB128Length(orderInfo.getProductName());
		writer.writeU32((int) orderInfo.getTotalFee());
		
		writer.writeU64(UserInfo.getUserId());
		writer.writeUTF8WithULEB128Length(UserInfo.getExtend());
		
		writer.writeUTF8WithULEB128Length(orderInfo.getOrderId());
		writer.writeUTF8WithULEB128Length(orderInfo.getCallbackUrl());
		writer.writeU8(orderInfo.getOrderType());
		writer.writeUTF8WithULEB128Length(orderInfo.getCallbackInfo());

		writer.writeU64(orderInfo.getGameId());
		writer.writeUTF8WithULEB128Length(orderInfo.getProductId());
		writer.writeUTF8WithULEB128Length(orderInfo.getCurrentcyType());
	}
	
	public OrderInfoChunkBuilder(PurchaseData purchaseData){
		super(TAG);

		LogHelper.log("OrderInfoChunkBuilder, orderId ="+purchaseData.getOrderId());

		ProductDetails productDetails = purchaseData.getProductDetails();
		PacketWriter writer = getPacketWriter();

		writer.writeU64(System.currentTimeMillis());

		writer.writeUTF8WithULEB128Length(productDetails.getTitle());
		// The price text must parse as a plain integer. For example, "600" writes 600, while
		// "6.00" makes parseInt throw.
		writer.writeU32(Integer.parseInt(productDetails.getPrice()));

		writer.writeU64(UserInfo.getUserId());
		writer.writeUTF8WithULEB128Length(UserInfo.getExtend());

		writer.writeUTF8WithULEB128Length(purchaseData.getOrderId());
		writer.writeUTF8WithULEB128Length(purchaseData.getCallbackUrl());
		writer.writeU8(purchaseData.getOrderType());
		writer.writeUTF8WithULEB128Length(purchaseData.getCallbackInfo());

		// The game-id slot is filled from IUtils.getMiddleAppid instead of from the order data.
		writer.writeU64(IUtils.getMiddleAppid());
		writer.writeUTF8WithULEB128Length(productDetails.getProductId());
		writer.writeUTF8WithULEB128Length(productDetails.getCurrency());
		// Only this constructor writes this byte, so its payload is one byte longer.
		writer.writeU8(purchaseData.getMakeUpFlag());
	}

	/**
	 * Left empty because the constructors have already written all content.
	 */
	@Override
	public void buildContent() {}
}
