/*
 * Mutable holder that pairs a channel user with the player and open account ids and their info
 * texts. The constructor fills the user, ids and info strings; hasPlayer stays false and caisToken
 * stays null until their setters run. No method validates its input or copies the references it is
 * given.
 */
package com.netease.nusdk.helper;

/**
 * The current user with the player and open account that NPL auth gives it.
 */
public class NEOnlineCurrentAccount {
    /**
     * Stores the NEOnlineUser reference the caller passed, so later changes to that user object
     * show through this account.
     */
    private NEOnlineUser onlineUser;
    private long playerId;
    private long openId;
    private int pubId;
    private int launcherId;
    private String playerInfo;
    private String openInfo;
    /**
     * Defaults to false; only setHasPlayer changes it.
     */
    private boolean hasPlayer;
    /**
     * Null until setCaisToken is called, because the constructor does not take it.
     */
    private String caisToken;

    public NEOnlineCurrentAccount(NEOnlineUser onlineUser, long playerId, long openId, int pubId,
                                  int launcherId, String playerInfo, String openInfo) {
        this.onlineUser = onlineUser;
        this.playerId = playerId;
        this.openId = openId;
        this.pubId = pubId;
        this.launcherId = launcherId;
        this.playerInfo = playerInfo;
        this.openInfo = openInfo;
    }

    public NEOnlineUser getOnlineUser() {
        return onlineUser;
    }

    public void setOnlineUser(NEOnlineUser onlineUser) {
        this.onlineUser = onlineUser;
    }

    public long getPlayerId() {
        return playerId;
    }

    public void setPlayerId(long playerId) {
        this.playerId = playerId;
    }

    public long getOpenId() {
        return openId;
    }

    public void setOpenId(long openId) {
        this.openId = openId;
    }

    public int getPubId() {
        return pubId;
    }

    public void setPubId(int pubId) {
        this.pubId = pubId;
    }

    public int getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(int launcherId) {
        this.launcherId = launcherId;
    }

    public void setPlayerInfo(String playerInfo) {
        this.playerInfo = playerInfo;
    }

    public void setOpenInfo(String openInfo) {
        this.openInfo = openInfo;
    }

    public void setHasPlayer(boolean hasPlayer) {
        this.hasPlayer = hasPlayer;
    }

    public void setCaisToken(String caisToken) {
        this.caisToken = caisToken;
    }
}
