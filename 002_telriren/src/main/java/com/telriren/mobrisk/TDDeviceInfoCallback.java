package com.telriren.mobrisk;

/**
 * Receives the parts of a device-info result one by one.
 */
public interface TDDeviceInfoCallback {
    void onResult(String fpVersion, String blackBox, String anonymousId, int deviceRiskScore,
                  TDDeviceAPIStatus apiStatus, String sealedResult);
}
