/*
 * Process-wide holder for the links to the privacy policy, user agreement, children's privacy
 * policy, third-party SDK list and announcement, plus their versions, the announcement type and
 * several integer switches. Every value is a plain field behind a getter and setter with no
 * checks. Strings start as empty strings and ints as 0, so readers see those defaults until a
 * setter runs.
 */
package com.netease.nusdk.helper;

/**
 * 参数的一些配置
 */
public class NEOnlineAppConfig {

    private static NEOnlineAppConfig instance = null;

    /**
     * Creates the instance on first call; unlike NEExceptionHandler there is no locking or
     * volatile field here.
     */
    public static NEOnlineAppConfig getInstance() {
        if (null == instance) {
            instance = new NEOnlineAppConfig();
        }
        return instance;
    }

    //隐私政策链接
    private String privacyUrl = "";
    //用户协议链接
    private String agreementUrl = "";
    //儿童隐私政策链接
    private String childrenUrl = "";
    //三方SDK链接
    private String thirdSdkListUrl = "";
    //三方SDK开关
    private int thirdSdkListFlag = 0;
    //协议弹窗开关
    private int agreementPopupFlag = 0;
    //注销账号开关，默认是0
    private int closeAccountFlag = 0;
    //隐私政策的版本
    private int privacyVersion = 0;
    //用户协议的版本
    private int agreementVersion = 0;
    //儿童隐私协议版本
    private int childrenVersion = 0;
    //公告版本，默认版本是0
    private int announcementVersion = 0;
    //公告类型，默认为0
    private int announcementType = 0;
    //公告链接
    private String announcementUrl = "";
    //个性化广告开关，默认为0
    private int personalAdFlag = 0;

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    /**
     * Stores the value as given, so a null argument makes getPrivacyUrl return null instead of the
     * empty default.
     */
    public void setPrivacyUrl(String url) {
        this.privacyUrl = url;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setAgreementUrl(String url) {
        this.agreementUrl = url;
    }

    public String getChildrenUrl() {
        return childrenUrl;
    }

    public void setChildrenUrl(String url) {
        this.childrenUrl = url;
    }

    public String getThirdSdkListUrl() {
        return thirdSdkListUrl;
    }

    public void setThirdSdkListUrl(String url) {
        this.thirdSdkListUrl = url;
    }

    public int getThirdSdkListFlag() {
        return thirdSdkListFlag;
    }

    /**
     * Any int is accepted; 0 is the only value this class assigns itself.
     */
    public void setThirdSdkListFlag(int flag) {
        this.thirdSdkListFlag = flag;
    }

    public int getAgreementPopupFlag() {
        return agreementPopupFlag;
    }

    public void setAgreementPopupFlag(int flag) {
        this.agreementPopupFlag = flag;
    }

    public int getCloseAccountFlag() {
        return closeAccountFlag;
    }

    public void setCloseAccountFlag(int flag) {
        this.closeAccountFlag = flag;
    }

    public int getPrivacyVersion() {
        return privacyVersion;
    }

    /**
     * Versions are stored without comparison, so a lower version can overwrite a higher one.
     */
    public void setPrivacyVersion(int version) {
        this.privacyVersion = version;
    }

    public int getAgreementVersion() {
        return agreementVersion;
    }

    public void setAgreementVersion(int version) {
        this.agreementVersion = version;
    }

    public int getChildrenVersion() {
        return childrenVersion;
    }

    public void setChildrenVersion(int version) {
        this.childrenVersion = version;
    }

    public String getAnnouncementUrl() {
        return announcementUrl;
    }

    /**
     * Like the other URL setters, this replaces the empty-string default with whatever is passed,
     * null included.
     */
    public void setAnnouncementUrl(String url) {
        this.announcementUrl = url;
    }

    public int getAnnouncementVersion() {
        return announcementVersion;
    }

    public void setAnnouncementVersion(int version) {
        this.announcementVersion = version;
    }

    public int getAnnouncementType() {
        return announcementType;
    }

    /**
     * The type is kept as a raw int; nothing here limits it to known types.
     */
    public void setAnnouncementType(int type) {
        this.announcementType = type;
    }

    public int getPersonalAdFlag() {
        return this.personalAdFlag;
    }

    /**
     * Any int is kept as is; 0 is the default until this is called.
     */
    public void setPersonalAdFlag(int flag) {
        this.personalAdFlag = flag;
    }
}
