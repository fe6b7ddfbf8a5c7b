package com.telriren.mobrisk;

/**
 * Status of the host call that produced a device-info result.
 */
public class TDDeviceAPIStatus {

    private final int code;
    private final String message;

    public TDDeviceAPIStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
