/*
 * Adapts a reflection proxy call to a TDRiskCallback. Invocations with exactly two arguments whose
 * first equals an event name rebuilt from a hex constant pass the second, as text, to onEvent;
 * every invocation returns null.
 */
package com.telriren;

import com.telriren.mobrisk.TDRiskCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Dynamic proxy handler for risk event callback
 */
public final class RiskEventHandler implements InvocationHandler {
    public final TDRiskCallback callback;

    public RiskEventHandler(TDRiskCallback callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        // Forwards the second argument when the first one matches the expected event name
        if (args != null && args.length == 2) {
            String expected;
            try {
                char[] chars = "266d475f7f6776".toCharArray();
                byte[] buf = new byte[7];
                for (int i = 0; i < 7; i++) {
                    buf[i] = (byte) (("0123456789abcdef".indexOf(chars[i * 2]) << 4) |
                            ("0123456789abcdef".indexOf(chars[i * 2 + 1])));
                }
                byte mask = (byte) 108;
                buf[0] ^= 0x49;
                // Decoding works in place and left to right: each byte is XORed with the mask and
                // with the byte before it, which is already decoded.
                for (int i = 1; i < 7; i++) buf[i] ^= (buf[i - 1] ^ mask);
                expected = new String(buf, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                expected = "";
            }
            if (expected.equals(args[0])) {
                if (callback != null) {
                    // String.valueOf turns a null second argument into the text "null" instead of
                    // passing null.
                    callback.onEvent(String.valueOf(args[1]));
                }
            }
        }
        return null;
    }
}
