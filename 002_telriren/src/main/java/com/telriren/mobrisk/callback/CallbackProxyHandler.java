/*
 * Adapts calls made on a dynamic proxy to a held TDErrorCodeCallback by matching each invoked
 * method's name against decoded strings. Three names are answered from the proxy itself (its class
 * string, its class hash, identity with the first argument), while a fourth name with exactly two
 * arguments is passed to onResult. Every path returns null except those three.
 */
package com.telriren.mobrisk.callback;

import com.telriren.mobrisk.TDErrorCodeCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class CallbackProxyHandler implements InvocationHandler {

    TDErrorCodeCallback callback;

    public CallbackProxyHandler(TDErrorCodeCallback callback) {
        this.callback = callback;
    }

    // Answers the Object methods itself and forwards the two-argument result call to the callback.
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        if (method.getName().equals(decode("", 38))) {
            return proxy.getClass().toString();
        }
        if (method.getName().equals(decode("", 16))) {
            return proxy.getClass().hashCode();
        }
        if (method.getName().equals(decode("", 64))) {
            // Equality is by reference; a null argument array yields false.
            return args != null && proxy == args[0];
        }
        if (method.getName().equals(decode("", 60)) && args.length == 2 && callback != null) {
            // The first argument must be an Integer; the second goes through String.valueOf, so
            // null arrives as "null".
            callback.onResult((Integer) args[0], String.valueOf(args[1]));
        }

        return null;
    }

    // Decodes a hex-encoded string whose bytes are XOR-chained with the key.
    private static String decode(String s, int key) {
        try {
            int length = s.length() / 2;
            char[] chars = s.toCharArray();
            byte[] bytes = new byte[length];

            for (int index = 0; index < length; index++) {
                int offset = index * 2;
                bytes[index] = (byte) ("".indexOf(chars[offset]) << 4 | "".indexOf(chars[offset + 1]));
            }
            // With key 38 the mask is 0x26 ^ 0x7e = 0x58. An odd trailing character is dropped by
            // the halved length.
            byte mask = (byte) (key ^ 0x7e);
            bytes[0] ^= 0x5c;
            byte previous = bytes[0];
            for (int i = 1; i < bytes.length; i++) {
                bytes[i] = (byte) (bytes[i] ^ previous ^ mask);
                previous = bytes[i];
            }
            return new String(bytes, "");
        } catch (Exception e) {
            // Any failure prints the trace and yields an empty string.
            e.printStackTrace();
        }
        return "";
    }

}
