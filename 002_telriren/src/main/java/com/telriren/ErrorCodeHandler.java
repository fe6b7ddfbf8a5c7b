/*
 * Adapts a reflection proxy call to a TDErrorCodeCallback. Each invocation with exactly three
 * arguments is checked against an event name rebuilt from a hex constant, a match forwards the
 * rest to the callback, and every invocation returns null.
 */
package com.telriren;

import com.telriren.mobrisk.TDErrorCodeCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Dynamic proxy handler for error code callback
 */
public final class ErrorCodeHandler implements InvocationHandler {
    public final TDErrorCodeCallback callback;

    public ErrorCodeHandler(TDErrorCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        // Forwards code and message when the first argument matches the expected event name
        if (args != null && args.length == 3) {
            String expected;
            try {
                char[] chars = "3e4a777c5d4d5253".toCharArray();
                byte[] buf = new byte[8];
                for (int i = 0; i < 8; i++) {
                    // Each pair of lowercase hex digits forms one byte, so the pair "a3" would
                    // give 10 << 4 | 3 = 0xa3.
                    buf[i] = (byte) (("0123456789abcdef".indexOf(chars[i * 2]) << 4) |
                            ("0123456789abcdef".indexOf(chars[i * 2 + 1])));
                }
                byte mask = (byte) 75;
                buf[0] ^= 0x51;
                for (int i = 1; i < 8; i++) buf[i] ^= (buf[i - 1] ^ mask);
                expected = new String(buf, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                // With an empty expected name, only an empty first argument can match.
                expected = "";
            }
            if (expected.equals(args[0])) {
                if (callback != null) {
                    // The second argument must be an Integer; any other type throws
                    // ClassCastException out of invoke.
                    callback.onResult((Integer) args[1], String.valueOf(args[2]));
                }
            }
        }
        return null;
    }
}
