/*
 * Forwards calls made on a dynamic listener proxy to a TDRiskCallback, with each method identified
 * by a name computed through decodeString. The first three branches answer from the proxy itself
 * without touching the callback: its class string, its class hash, and reference equality with the
 * argument. The last branch passes a single argument to onEvent as a string. Every other call does
 * nothing and returns null.
 */
package com.telriren.mobrisk.proxy;

import com.telriren.mobrisk.TDRiskCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class CallbackHandler implements InvocationHandler {
    /**
     * May be null; forwarding is then skipped and calls still return null.
     */
    TDRiskCallback callback;

    public CallbackHandler(TDRiskCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getName().equals(decodeString("", 77))) {
            return proxy.getClass().toString();
        } else if (method.getName().equals(decodeString("", 77))) {
            return proxy.getClass().hashCode();
        } else if (method.getName().equals(decodeString("", 49))) {
            // Compares by reference only. A null args array yields false instead of failing.
            return args != null && proxy == args[0];
        } else if (method.getName().equals(decodeString("", 2))) {
            // Forwards only calls with exactly one argument; String.valueOf turns a null argument
            // into "null".
            if (args.length == 1 && callback != null) {
                callback.onEvent(String.valueOf(args[0]));
            }
        }
        return null;
    }

    // hex-decodes the input and undoes a chained XOR
    private static String decodeString(String encodeString, int offset) {
        try {
            String varString = "";
            char[] ct = encodeString.toCharArray();
            int len = ct.length / 2;
            byte[] bs = new byte[len];
            for (int i = 0; i < len; i++) {
                int begin = i * 2;
                byte high = (byte) varString.indexOf(ct[begin]);
                byte low = (byte) varString.indexOf(ct[begin + 1]);
                bs[i] = (byte) (high << 4 | low);
            }

            byte key = (byte) (offset ^ 12);
            bs[0] ^= 47;
            byte last = bs[0];
            for (int i = 1; i < bs.length; i++) {
                bs[i] = (byte) (bs[i] ^ last ^ key);
                last = bs[i];
            }

            return new String(bs, varString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}
