package com.telriren.mobrisk;

/**
 * Receives an error code and its message.
 */
public interface TDErrorCodeCallback {
    void onResult(int code, String message);
}
