package com.telriren.mobrisk;

/**
 * Receives the device info that the host reports.
 */
public interface TDDeviceInfoCallbackAdapter {
    void onResult(TDDeviceInfo deviceInfo);
}
