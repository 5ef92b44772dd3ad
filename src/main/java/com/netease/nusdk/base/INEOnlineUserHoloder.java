/*
 * Static access to the current NEOnlineUser, which is kept in the SystemInfo singleton. createUser
 * builds a user whose id string encodes a timestamp and extInfo. It encrypts that payload,
 * Base64-encodes it and prefixes "_NUV1_". It then installs the result as the current user,
 * replacing any earlier one.
 */
package com.netease.nusdk.base;

import android.content.Context;
import android.util.Base64;

import com.netease.nusdk.support.SystemInfo;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.utils.ByteCipher;
import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.Utils;

public class INEOnlineUserHoloder {
	public static NEOnlineUser getOnlineUser () {
		return SystemInfo.getInstance().user;
	}
	
	public static void setOnlineUser(NEOnlineUser user) {
		SystemInfo.getInstance().user = user;
	}
	
	public static NEOnlineUser createUser (Context context,
            String channelUserId, String token, String extInfo) {
        SystemInfo systemInfo = SystemInfo.getInstance();
        ByteWriter btWriter = new ByteWriter();
        // Payload layout: an 8-byte millisecond timestamp, then extInfo as UTF-8 with a ULEB128
        // length prefix.
        btWriter.writeI64(System.currentTimeMillis());
        btWriter.writeUTF8WithULEB128Length(extInfo);

        byte[] bt = btWriter.toByteArray();
        
        Utils.getRandom();
        
        bt = ByteCipher.encrypt(bt);

        // URL-safe form of the encrypted payload
        String idString = "_NUV1_"
                + Base64.encodeToString(bt, Base64.NO_PADDING)
                .replace("+", "-")
                .replace("/", "_")
                .replace("\r", "")
                .replace("\n", "");

        NEOnlineUser user = new NEOnlineUser(Utils.getAppId(context), Utils.getChannelId(context),
                channelUserId, token, idString,
                "", "","","","", -1, -1,
                -1000);
        
        // Installing the user here means later calls, such as Charger.createOrder, see it through
        // SystemInfo.
        systemInfo.user = user;

        return user;
	} 
}
