/*
 * Holds an API status, a version string, a black-box string, an anonymous id, an integer risk
 * score and a sealed result, all set once in the constructor because every field is final.
 */
package com.telriren.mobrisk;

public class TDDeviceInfo {

    private final String fpVersion;
    private final String blackBox;
    private final String anonymousId;
    private final int deviceRiskScore;
    private final TDDeviceAPIStatus apiStatus;
    private final String sealedResult;

    /**
     * The status comes first in the parameters; no argument is checked, so nulls reach the getters
     * unchanged.
     */
    public TDDeviceInfo(TDDeviceAPIStatus apiStatus, String fpVersion, String blackBox, String anonymousId, int deviceRiskScore, String sealedResult) {
        this.fpVersion = fpVersion;
        this.blackBox = blackBox;
        this.anonymousId = anonymousId;
        this.deviceRiskScore = deviceRiskScore;
        this.apiStatus = apiStatus;
        this.sealedResult = sealedResult;
    }

    public String getFpVersion() {
        return fpVersion;
    }

    public String getBlackBox() {
        return blackBox;
    }

    public String getAnonymousId() {
        return anonymousId;
    }

    /**
     * The score is returned as given, with no range enforced.
     */
    public int getDeviceRiskScore() {
        return deviceRiskScore;
    }

    public TDDeviceAPIStatus getApiStatus() {
        return apiStatus;
    }

    public String getSealedResult() {
        return sealedResult;
    }
}
