package com.telriren.mobrisk;

/**
 * Receives a single event text, such as the black box of a device-info result.
 */
public interface TDRiskCallback {
    void onEvent(String event);
}
