/*
 * Plain mutable settings object: each of the seventeen fields has a getter and a setter that store
 * and return the value as given, with no validation or range checks. A new instance holds null for
 * every text field and 0 for every number, which is the all-unset state the option-map tests build
 * on.
 */
package com.telriren.mobrisk;

/**
 * Options that an app fills before it calls the SDK. Text left null or empty and numbers left at
 * zero count as not set where the bridges read them.
 */
public class TDRiskOption {

    private String partner;
    private String country;
    private String appKey;
    /**
     * The option-map tests compare this with a decoded platform tag, and a match changes the map's
     * contents without changing its size.
     */
    private String platform;
    /**
     * An empty string here counts as not set, just like null: in the option-map tests, clearing it
     * together with httpTimeOut drops a filled map from fixed plus 8 to fixed plus 6 entries.
     */
    private String customUrl;
    private String domain;
    private String appName;
    private String channel;
    private String collectLevel;
    /**
     * Zero counts as not set, and negative values are stored as given since the setter checks
     * nothing.
     */
    private int httpTimeOut;
    private int blackBoxMaxSize;
    private int waitTime;
    private String optionsMask;
    private String customMessage;
    /**
     * Of the two option-map builders, only RiskSdkBridge.buildParams is checked to carry this
     * value.
     */
    private String customHeader;
    /**
     * Like the other int fields, 0 is the default and means not set.
     */
    private int productType;
    /**
     * The option-map tests do not look for this value, so none of their counts depend on it.
     */
    private int behaviorHttpTimeOut;

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCollectLevel() {
        return collectLevel;
    }

    public void setCollectLevel(String collectLevel) {
        this.collectLevel = collectLevel;
    }

    public int getHttpTimeOut() {
        return httpTimeOut;
    }

    public void setHttpTimeOut(int httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
    }

    public int getBlackBoxMaxSize() {
        return blackBoxMaxSize;
    }

    public void setBlackBoxMaxSize(int blackBoxMaxSize) {
        this.blackBoxMaxSize = blackBoxMaxSize;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public String getOptionsMask() {
        return optionsMask;
    }

    public void setOptionsMask(String optionsMask) {
        this.optionsMask = optionsMask;
    }

    public String getCustomMessage() {
        return customMessage;
    }

    public void setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
    }

    public String getCustomHeader() {
        return customHeader;
    }

    public void setCustomHeader(String customHeader) {
        this.customHeader = customHeader;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getBehaviorHttpTimeOut() {
        return behaviorHttpTimeOut;
    }

    public void setBehaviorHttpTimeOut(int behaviorHttpTimeOut) {
        this.behaviorHttpTimeOut = behaviorHttpTimeOut;
    }
}
