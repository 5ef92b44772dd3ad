/*
 * Sends NPL sign-in, reactivation and ticket requests to the nusdk service. Each method encodes a
 * request body with IPW, sends it through ComReq.request with a paired request/response id, and
 * decodes the reply with IPR inside the IHttpListener callback, in wire order. Results go out as
 * broadcasts or as listener callbacks. doRequestNplAuth replaces the shared SystemInfo user and
 * account, fills that account from the reply, and can then start a CAIS check. doReactivateNpl and
 * getNuUserInfo read that shared account, so they rely on it having been set first.
 */
package com.netease.nusdk.helper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.support.SystemInfo;
import com.netease.nusdk.plugin.cais.CaisCheckCallback;
import com.netease.nusdk.plugin.cais.CaisClient;
import com.netease.nusdk.plugin.cais.CaisManager;
import com.netease.nusdk.plugin.cais.CaisTokenStore;
import com.netease.nusdk.plugin.cais.NeCaisUtils;
import com.netease.nusdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static entry points and constant message ids; it keeps no instance state.
 */
public class NERequestNplAuth {
    static String TAG = "NUSDK_NERequestNplAuth";

    /**
     * Each request id is paired with a response id one above it, and the two are always passed
     * together to ComReq.request.
     */
    private static int GET_CAISTICKET_REQ = 462;
    private static int GET_CAISTICKET_RESP = 463;

    private static int FRIEND_AUTH_REQ = 468;
    private static int FRIEND_AUTH_RESP = 469;

    /**
     * 把玩家信息给npl sdk初始化
     */
    private static int NPL_AUTH_REQ = 470;
    /**
     * This pair is used only by doRequestNplAuth.
     */
    private static int NPL_AUTH_RESP = 471;

    private static int NPL_ACTIVE_REQ = 472;
    private static int NPL_ACTIVE_RESP = 473;

    // 调用nusdk服务，进行NPL认证
    public static void doRequestNplAuth(final Context context,
                                        final NEOnlineUser nuUser,
                                        final boolean caisCheck,
                                        final NEOnlineUserListener listener) {
        Log.e(TAG, "doRequestNplAuth>>>");
        final SystemInfo sysInfo = SystemInfo.getInstance();
        sysInfo.user = nuUser;
        // A placeholder account with -1 ids and empty strings is installed before the request, so
        // every failure path still hands the listener a non-null account.
        sysInfo.account = new NEOnlineCurrentAccount(nuUser, -1L, -1L, -1, -1, "", "");
        final NEOnlineCurrentAccount account = sysInfo.account;
        try {
            IPW ipw = new IPW();
            // Fields are written in a fixed order that the reply decoding and the server rely on,
            // and the two empty strings hold fixed slots. Strings here carry ULEB128 length
            // prefixes, whereas doNucaisNplAuth and getNuUserInfo use 2-byte prefixes.
            ipw.writeUTF8WithULEB128Length(nuUser.getChannelUserId()); // 渠道UserId
            ipw.writeUTF8WithULEB128Length("");
            ipw.writeUTF8WithULEB128Length("");
            ipw.writeUTF8WithULEB128Length(nuUser.getToken()); // NUSDK UserToken
            ipw.writeUTF8WithULEB128Length(nuUser.getCaisInfo()); // CAIS信息
            // 是否需要做CAIS认证
            if (caisCheck) {
                ipw.writeU8(1);
            } else {
                ipw.writeU8(0);
            }

            ComReq req = new ComReq();
            req.request(context, ipw, NPL_AUTH_REQ, NPL_AUTH_RESP, new IHttpListener() {
                @Override
                public void response(boolean result, IPR reader, String msg) {
                    if (result) {
                        // The state byte and message always come first; the ids and JSON strings
                        // follow only when the state is 0, so they must be read in exactly this
                        // order.
                        int state = reader.readU8(); //状态码
                        String message = reader.readUTF8AsStringWithULEB128Length(); // 错误描述
                        // Any nonzero state reports -1 to the listener. The account then keeps its
                        // placeholder -1 ids, because the setters below never run.
                        if (state != 0) {
                            Log.e(TAG, "doRequestNplAuth failed: state = " + state
                                    + " message = " + message);
                            if (listener != null) {
                                listener.onResponse(-1, "doRequestNplAuth", account);
                            }
                            return;
                        }

                        long playerId = reader.readI64(); //玩家ID
                        long openId = reader.readI64(); //内部账号OpenID
                        int pubId = reader.readI32(); //渠道ID
                        int launcherId = reader.readI32(); //启动器ID
                        final String playerInfo = reader.readUTF8AsStringWithULEB128Length(); // 玩家信息
                        final String openInfo = reader.readUTF8AsStringWithULEB128Length(); // openInfo

                        Log.e(TAG, "doRequestNplAuth success: openId = " + openId
                                + " playerId = " + playerId
                                + " pubId = " + pubId
                                + " launcherId = " + launcherId
                                + " playerInfo = " + playerInfo
                                + " openInfo = " + openInfo);

                        //昵称、头像优先取openInfo，都为空时取playerInfo
                        String nickName = "";
                        String userAvatar = "";
                        // If openInfo is not valid JSON, both values stay empty and the playerInfo
                        // fallback below is tried. optString yields "" for a missing key.
                        try {
                            JSONObject oriObj = new JSONObject(openInfo);
                            nickName = oriObj.optString("nickname");
                            userAvatar = oriObj.optString("avatar");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // The fallback runs only when both values are empty. For example,
                            // openInfo {"avatar":"a.png"} keeps an empty nickname and does not
                            // consult playerInfo.
                            if (nickName.isEmpty() && userAvatar.isEmpty()) {
                                JSONObject oriObj = new JSONObject(playerInfo);
                                nickName = oriObj.optString("nickname");
                                userAvatar = oriObj.optString("avatar");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        nuUser.setNickName(nickName);
                        nuUser.setUserAvatar(userAvatar);

                        Log.e(TAG, "doRequestNplAuth success: nickName = " + nuUser.getNickName()
                                + " userAvatar = " + nuUser.getUserAvatar());

                        // 保存账号对象
                        account.setOnlineUser(nuUser);
                        // These values overwrite the placeholder ids set before the request, on
                        // the same object that SystemInfo holds.
                        account.setPlayerId(playerId);
                        account.setOpenId(openId);
                        account.setPubId(pubId);
                        account.setLauncherId(launcherId);
                        account.setPlayerInfo(playerInfo);
                        account.setOpenInfo(openInfo);

                        // 广播NPL登录成功结果
                        Log.e(TAG, "doRequestNplAuth sendBroadcast.");
                        // The broadcast is limited to this app's package. Its action has no app-id
                        // or channel suffix, unlike the actions built in doReactivateNpl and
                        // doNucaisNplAuth.
                        Intent intent = new Intent();
                        intent.setAction("nefriend.nplauth");
                        intent.setPackage(context.getPackageName());
                        intent.putExtra("channelUserId", nuUser.getChannelUserId()); // 渠道UserId
                        intent.putExtra("playerId", playerId); // 玩家编号
                        intent.putExtra("openId", openId); // 账号openId
                        intent.putExtra("pubId", pubId); // 账号渠道ID
                        intent.putExtra("launcherId", launcherId); // 启动器ID
                        intent.putExtra("token", nuUser.getToken()); // NUSDK登录token
                        context.sendBroadcast(intent);

                        // 启动CAIS防沉迷Check流程
                        if (caisCheck) {
                            // Success is reported to the listener only after the CAIS branch
                            // decides, so with caisCheck on, the listener is called from here or
                            // from CaisCheckCallback.
                            Log.e(TAG, "doRequestNplAuth caisCheck.");
                            CaisManager manager = CaisManager.getInstance();
                            Log.e(CaisManager.TAG, "caisCheck");
                            CaisManager.context = context;
                            // This is normally the same account object this method installed and
                            // filled above.
                            NEOnlineCurrentAccount current = SystemInfo.getInstance().account;
                            // When CAIS is switched off, the result counts as success: code 0 is
                            // sent with the tag "caisCheck".
                            if (!NeCaisUtils.isCaisTurnOn(context)) {
                                Log.e(CaisManager.TAG, "cais function is not turned on.");
                                if (listener != null) {
                                    listener.onResponse(0, "caisCheck", current);
                                }
                                return;
                            }
                            String caisInfo = current.getOnlineUser().getCaisInfo();
                            String birthday;
                            try {
                                // Malformed caisInfo gives an empty birthday, and that empty
                                // string is what isAdult then receives.
                                birthday = new JSONObject(caisInfo).optString("realBirthday");
                            } catch (JSONException e) {
                                Log.e(CaisManager.TAG, "fail to get birthday info.");
                                e.printStackTrace();
                                birthday = "";
                            }
                            // Users not judged adult take the CaisClient route, and the listener
                            // is handed to CaisCheckCallback rather than called here. Adults fall
                            // through to an immediate code 0.
                            if (!NeCaisUtils.isAdult(birthday)) {
                                // 未成年人走CAIS认证流程
                                Log.e(CaisManager.TAG, "current user is not adult.");
                                // A new CaisClient replaces any earlier one held by the manager.
                                manager.caisClient = new CaisClient(CaisManager.context);
                                CaisClient client = manager.caisClient;
                                Log.e(CaisClient.TAG, "nusdkCais>>>");
                                // The client's static fields and CaisTokenStore are filled from
                                // the account before startCheck, so that call runs with this
                                // user's ids and token.
                                client.account = SystemInfo.getInstance().account;
                                String clientCaisInfo = client.account.getOnlineUser().getCaisInfo();
                                String realBirthday;
                                try {
                                    realBirthday = new JSONObject(clientCaisInfo).optString("realBirthday");
                                } catch (JSONException e) {
                                    Log.e(CaisClient.TAG, "fail to get birthday info.");
                                    e.printStackTrace();
                                    realBirthday = "";
                                }
                                // The flag is true only for a non-empty realBirthday string.
                                CaisClient.hasRealBirthday = !realBirthday.isEmpty();
                                CaisClient.openId = client.account.getOpenId();
                                CaisClient.launcherId = client.account.getLauncherId();
                                CaisClient.pubId = client.account.getPubId();
                                CaisTokenStore.token = client.account.getOnlineUser().getToken();
                                client.startCheck(new CaisCheckCallback(client, listener));
                                return;
                            }
                            if (listener != null) {
                                listener.onResponse(0, "caisCheck", current);
                            }
                        } else {
                            if (listener != null) {
                                listener.onResponse(0, "doRequestNplAuth", account);
                            }
                        }
                    } else {
                        // The request itself failed, so -1 is reported with the placeholder
                        // account.
                        Log.e(TAG, "doRequestNplAuth failed: result = false.");
                        if (listener != null) {
                            listener.onResponse(-1, "doRequestNplAuth", account);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while encoding or sending reports -1. Exceptions thrown later inside
            // the callback are outside this try.
            Log.e(TAG, "doRequestNplAuth failed: " + e.toString());
            e.printStackTrace();
            if (listener != null) {
                listener.onResponse(-1, "doRequestNplAuth", account);
            }
        }
    }

    /**
     * 重新激活NPL，并广播结果
     */
    public static void doReactivateNpl(final Context context) {
        Log.e(TAG, "doReactivateNpl>>>");
        final Intent intent = new Intent();
        // The action carries the app id and the channel id, so receivers can filter by both. The
        // extra "result" is added before sending.
        intent.setAction("nefriend.nplreactivate." + Utils.getAppId(context) + "." + Utils.getChannelId(context));
        try {
            // If no account has been set, the getters below throw a NullPointerException, which
            // the catch turns into a broadcast with result false.
            NEOnlineCurrentAccount account = SystemInfo.getInstance().account;

            //发送 NPL激活请求到云端
            IPW ipw = new IPW();
            // Here the ids use fixed widths, 64-bit for playerId and 32-bit for launcherId,
            // followed by a ULEB128-prefixed token.
            ipw.writeU64(account.getPlayerId()); // playerId
            ipw.writeU32(account.getLauncherId()); // launcherId
            ipw.writeUTF8WithULEB128Length(account.getOnlineUser().getToken()); // token
            ComReq req = new ComReq();
            req.request(context, ipw, NPL_ACTIVE_REQ, NPL_ACTIVE_RESP, new IHttpListener() {
                @Override
                public void response(boolean result, IPR reader, String msg) {
                    if (result) {
                        // This reply's state is 16-bit, while the other replies use 8-bit. The
                        // broadcast result is true only when the state is 0.
                        int state = reader.readU16();// 状态码
                        String message = reader.readUTF8AsStringWithULEB128Length(); // 错误描述
                        Log.e(TAG, "doReactivateNpl failed: state = " + state
                                + " message = " + message);
                        intent.putExtra("result", state == 0);
                        context.sendBroadcast(intent);
                    } else {
                        // Transport failure still broadcasts, with result false.
                        Log.e(TAG, "doReactivateNpl failed: result = false.");
                        intent.putExtra("result", false);
                        context.sendBroadcast(intent);
                    }
                }
            });
        } catch (Exception e) {
            // An exception during setup also broadcasts false, so receivers get an answer on every
            // path this try covers.
            Log.e(TAG, "doReactivateNpl failed: throw exception.");
            e.printStackTrace();
            intent.putExtra("result", false);
            context.sendBroadcast(intent);
        }
    }

    // 调用nusdk服务，进行NUCAIS NPL认证
    public static void doNucaisNplAuth(final Context context,
                                       final String openId,
                                       final String openToken,
                                       final String channelUserId,
                                       final String token) {
        Log.e(TAG, "doNucaisNplAuth>>>");
        try {
            IPW ipw = new IPW();
            // Every string in this request and its reply uses a 2-byte length prefix.
            ipw.writeUTF8WithLength(channelUserId, 2); // 渠道UserId
            ipw.writeUTF8WithLength(openId, 2);
            ipw.writeUTF8WithLength(openToken, 2);
            ipw.writeUTF8WithLength(token, 2);
            ComReq req = new ComReq();
            req.request(context, ipw, FRIEND_AUTH_REQ, FRIEND_AUTH_RESP, new IHttpListener() {
                @Override
                public void response(boolean result, IPR reader, String msg) {
                    if (result) {
                        // A nonzero state is only logged; no broadcast or callback follows, so
                        // callers get no failure signal.
                        int state = reader.readU8(); // 状态码
                        String message = reader.readUTF8AsStringWithLength(2); // 错误描述
                        if (state != 0) {
                            Log.e(TAG, "doNucaisNplAuth failed: state = " + state
                                    + " message = " + message);
                        } else {
                            // The success fields are read in wire order: 64-bit openId, ticket,
                            // three 16-bit ids, 64-bit playerId, then two strings.
                            long openId = reader.readI64();
                            String ticket = reader.readUTF8AsStringWithLength(2);
                            int channelId = reader.readI16();
                            int pubId = reader.readI16();
                            int developerId = reader.readI16();
                            long playerId = reader.readU64();
                            String accToken = reader.readUTF8AsStringWithLength(2);
                            String playerTicket = reader.readUTF8AsStringWithLength(2);

                            Log.e(TAG, "doNucaisNplAuth success: openId = " + openId
                                    + " channelId = " + channelId
                                    + " pubId = " + pubId
                                    + " developerId = " + developerId
                                    + " playerId = " + playerId);

                            // 广播NPL登录成功结果
                            Log.e(TAG, "doNucaisNplAuth sendBroadcast.");
                            Intent intent = new Intent();
                            // The action is suffixed with the app id and channel id, matching the
                            // pattern used for reactivation.
                            intent.setAction("nefriend.nplauth." + Utils.getAppId(context) + "." + Utils.getChannelId(context));
                            intent.setPackage(context.getPackageName());
                            intent.putExtra("openId", openId); // 账号openId
                            intent.putExtra("ticket", ticket); // 账号票据
                            intent.putExtra("channelId", channelId);
                            intent.putExtra("pubId", pubId); // 账号渠道ID
                            intent.putExtra("developerId", developerId);
                            intent.putExtra("playerId", playerId); // 玩家编号
                            intent.putExtra("accToken", accToken); // 账号独有的accToken
                            intent.putExtra("playerTicket", playerTicket);
                            // This token is the caller's argument, echoed back; it is not read
                            // from the reply.
                            intent.putExtra("token", token);
                            context.sendBroadcast(intent);
                        }
                    } else {
                        // A transport failure is only logged; nothing is broadcast.
                        Log.e(TAG, "doNucaisNplAuth failed: result = false.");
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "doNucaisNplAuth failed: throw exception.");
            e.printStackTrace();
        }
    }

    /**
     * 拉取CAISTICKET及用户信息，完成后回调登录或切换账号结果
     */
    public static void getNuUserInfo(final Context context,
                                     final NEOnlineUser user,
                                     final Object param,
                                     final NEOnlineLoginListener listener,
                                     final int loginType) {
        Log.e(TAG, "getNuUserInfo>>>");
        try {
            IPW ipw = new IPW();
            // The body is five 2-byte-prefixed strings, only the channel user id and the token
            // non-empty, then two 16-bit fields written as -1.
            ipw.writeUTF8WithLength("", 2);
            ipw.writeUTF8WithLength(user.getChannelUserId(), 2);
            ipw.writeUTF8WithLength("", 2);
            ipw.writeUTF8WithLength(user.getToken(), 2);
            ipw.writeUTF8WithLength("", 2);
            ipw.writeU16(-1);
            ipw.writeU16(-1);

            ComReq req = new ComReq();
            req.request(context, ipw, GET_CAISTICKET_REQ, GET_CAISTICKET_RESP, new IHttpListener() {
                @Override
                public void response(boolean result, IPR reader, String msg) {
                    // The callback always ends in the listener, whether or not the fetch
                    // succeeded.
                    Log.e(TAG, "getNuUserInfo result: " + result);
                    String openInfo = null, openId = null, openToken = null,
                            ticket = null, accToken = null;
                    // These defaults only matter for values that the branches below leave unread.
                    int channelId = -1, pubId = -1, developerId = -1, caisPop, accNeedCheck = -1;
                    long playerId = -1;
                    if (!result) {
                        Log.e(TAG, "getNuUserInfo failed: result = false.");
                    } else {
                        // caisPop is always the first field of a successful reply, and it is
                        // stored on the user before the account check.
                        caisPop = reader.readU8();
                        user.setIsCAISPop(caisPop);
                        final NEOnlineCurrentAccount account = SystemInfo.getInstance().account;
                        // The account block is consumed only under this condition. When the
                        // condition is false, the next read takes openToken directly, so the reply
                        // layout this code expects depends on the condition.
                        if (account != null && !NeCaisUtils.isNuCaisRetained()) {
                            openId = reader.readUTF8AsStringWithLength(2);
                            ticket = reader.readUTF8AsStringWithLength(2);
                            // Long.parseLong throws NumberFormatException for a non-numeric
                            // openId, and nothing in this callback catches it.
                            account.setOpenId(Long.parseLong(openId));
                            channelId = reader.readI16();
                            pubId = reader.readI16();
                            developerId = reader.readI16();
                            account.setPubId(pubId);
                            playerId = reader.readU64();
                            account.setPlayerId(playerId);
                            // hasPlayer is false only when playerId reads as -1.
                            account.setHasPlayer(playerId != -1);
                            // accNeedCheck is read to keep the stream aligned and for logging; it
                            // is not stored.
                            accNeedCheck = reader.readI8();
                            accToken = reader.readUTF8AsStringWithLength(2);
                            account.setCaisToken(accToken);

                            String playerInfo = reader.readUTF8AsStringWithLength(2);
                            openInfo = reader.readUTF8AsStringWithLength(2);
                            account.setPlayerInfo(playerInfo);
                            account.setOpenInfo(openInfo);
                            Log.e(TAG, "getNuUserInfo openId: " + openId);
                            Log.e(TAG, "getNuUserInfo ticket received.");
                            Log.e(TAG, "getNuUserInfo channelId: " + channelId);
                            Log.e(TAG, "getNuUserInfo pubId: " + pubId);
                            Log.e(TAG, "getNuUserInfo developerId: " + developerId);
                            Log.e(TAG, "getNuUserInfo playerId: " + playerId);
                            Log.e(TAG, "getNuUserInfo accNeedCheck: " + accNeedCheck);
                            Log.e(TAG, "getNuUserInfo accToken received.");
                            Log.e(TAG, "getNuUserInfo playerInfo: " + playerInfo);
                            Log.e(TAG, "getNuUserInfo openInfo: " + openInfo);
                        }
                        // openToken is read on every successful reply and saved on the user.
                        openToken = reader.readUTF8AsStringWithLength(2);
                        user.setISTKToken(openToken);
                        Log.e(TAG, "getNuUserInfo caisPop: " + caisPop);
                        Log.e(TAG, "getNuUserInfo openToken received.");
                    }
                    // Even without a listener, the values decoded above stay on the user and the
                    // account.
                    if (listener == null) {
                        Log.e(TAG, "getNuUserInfo failed: listener is null.");
                        return;
                    }
                    // loginType 0 maps to onLoginSuccess and 1 to onSwitchAccount; any other value
                    // triggers no callback.
                    if (loginType == 0) {
                        Log.e(TAG, "getNuUserInfo onLoginSuccess");
                        listener.onLoginSuccess(user, param);
                    } else if (loginType == 1) {
                        Log.e(TAG, "getNuUserInfo onSwitchAccount");
                        listener.onSwitchAccount(user, param);
                    }
                }
            });
        } catch (Exception e) {
            // A failure while sending still runs the login or switch callback, so the user
            // proceeds without the ticket fields.
            Log.e(TAG, "getNuUserInfo result: get auth ticket exception.");
            e.printStackTrace();
            // 直接进游戏
            if (loginType == 0) {
                listener.onLoginSuccess(user, param);
            } else if (loginType == 1) {
                listener.onSwitchAccount(user, param);
            }
        }
    }
}
