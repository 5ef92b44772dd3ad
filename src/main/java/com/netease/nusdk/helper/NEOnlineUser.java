/*
 * Holds one channel user's identity, token and profile. Most fields are fixed by the constructor;
 * only nick name, avatar, the CAIS pop flag and the ISTK token can change later. Nick name, avatar
 * and CAIS info are never null, since null becomes an empty string both in the constructor and in
 * the setters. Every other string keeps null as given.
 */
package com.netease.nusdk.helper;

/**
 * A signed-in user as the channel adapter reports it (INEOnlineUserHoloder.createUser makes it).
 */
public class NEOnlineUser {
    private String productCode;
    private String channelId;
    private String channelUserId;
    private String token;
    private String userName;
    private String nickName;
    private String userAvatar;
    private String caisInfo;
    private String istkToken;
    private String extInfo;
    private int isCAISPop;
    private int userType;
    private int userStatus;

    public NEOnlineUser(String productCode, String channelId, String channelUserId, String token,
                        String userName, String nickName, String userAvatar, String caisInfo,
                        String istkToken, String extInfo, int isCAISPop, int userType, int userStatus) {
        this.productCode = productCode;
        this.channelId = channelId;
        this.channelUserId = channelUserId;
        this.token = token;
        this.userName = userName;
        // Because of this normalization, getNickName callers need no null check. An empty result
        // covers both a null and an empty input.
        this.nickName = nickName == null ? "" : nickName;
        this.userAvatar = userAvatar == null ? "" : userAvatar;
        this.caisInfo = caisInfo == null ? "" : caisInfo;
        // Kept as passed, null included, unlike the three normalized profile strings.
        this.istkToken = istkToken;
        this.extInfo = extInfo;
        this.isCAISPop = isCAISPop;
        this.userType = userType;
        this.userStatus = userStatus;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        // Follows the same null-to-empty rule as the constructor, so the non-null guarantee still
        // holds after an update.
        this.nickName = nickName == null ? "" : nickName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar == null ? "" : userAvatar;
    }

    /** JSON text with the real-name data, e.g. "realBirthday". */
    public String getCaisInfo() {
        return caisInfo;
    }

    public void setIsCAISPop(int isCAISPop) {
        this.isCAISPop = isCAISPop;
    }

    /**
     * Replaces the token from the constructor with the given value, null included.
     */
    public void setISTKToken(String istkToken) {
        this.istkToken = istkToken;
    }
}
