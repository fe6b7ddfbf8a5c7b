/*
 * Acts as a proxy handler that forwards three-argument calls to a TDErrorCodeCallback, but only
 * when the first argument equals a fixed string decoded inline. It passes the second argument as
 * an Integer code and the third as text; any other call is ignored, and null is returned.
 */
package com.telriren;

import com.telriren.mobrisk.TDErrorCodeCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class ErrorCodeCallbackHandler implements InvocationHandler {
    public final TDErrorCodeCallback callback;

    public ErrorCodeCallbackHandler(TDErrorCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object invoke(Object obj, Method method, Object[] args) {
        if (args != null && args.length == 3) {
            String str = "";
            try {
                // Hex string decoded with a rolling XOR
                char[] charArray = "012b161d3c2c3332".toCharArray();
                byte[] bytes = new byte[8];
                for (int i = 0; i < 8; i++) {
                    int i2 = i * 2;
                    bytes[i] = (byte) (("0123456789abcdef".indexOf(charArray[i2]) << 4) | "0123456789abcdef".indexOf(charArray[i2 + 1]));
                }
                byte b = (byte) 42;
                byte prev = (byte) (bytes[0] ^ 110);
                bytes[0] = prev;
                for (int i3 = 1; i3 < 8; i3++) {
                    prev = (byte) (bytes[i3] ^ prev ^ b);
                    bytes[i3] = prev;
                }
                str = new String(bytes, "UTF-8");
            } catch (Exception e) {
            }
            if (str.equals(args[0])) {
                TDErrorCodeCallback errorCallback = this.callback;
                if (errorCallback != null) {
                    // A non-Integer second argument throws ClassCastException, and String.valueOf
                    // turns a null third argument into "null".
                    errorCallback.onResult((Integer) args[1], String.valueOf(args[2]));
                }
            }
        }
        return null;
    }
}
