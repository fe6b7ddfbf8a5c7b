/*
 * Bundles a numeric code, a message and a string payload passed to the constructor, and returns
 * each unchanged through a same-named accessor.
 */
package com.telriren.mobrisk;

public class TDBehaviorResult {

    private int code;
    private String msg;
    private String payload;

    public TDBehaviorResult(int code, String msg, String payload) {
        this.code = code;
        this.msg = msg;
        this.payload = payload;
    }

    public String payload() {
        return payload;
    }

    public int code() {
        return code;
    }

    public String msg() {
        return msg;
    }
}
