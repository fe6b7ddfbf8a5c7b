/*
 * Adapts calls on a dynamic proxy to a TDRiskCaptchaCallback by matching each invoked method's
 * name against decoded strings. Three names are answered from the proxy itself; three others are
 * forwarded to the wrapped callback, and forwarding a success or failure also clears the shared
 * RiskConfig.inProgress flag.
 */
package com.telriren.mobrisk.callback;

import com.telriren.RiskConfig;
import com.telriren.mobrisk.TDRiskCaptchaCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * 用于java代理处理，可以使任何类型的接口转换到验证码接口。
 */
public class CallbackInvocationHandler implements InvocationHandler {
    TDRiskCaptchaCallback callback;

    public CallbackInvocationHandler(TDRiskCaptchaCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // These checks run before the null test on the callback, so they answer even without one.
        if (method.getName().equals(decodeString("", 96))) {
            return proxy.getClass().toString();
        }

        if (method.getName().equals(decodeString("", 85))) {
            return proxy.getClass().hashCode();
        }

        if (method.getName().equals(decodeString("", 5))) {
            // Compares identity with the first argument; a null argument array gives false.
            return args != null && proxy == args[0];
        }

        if (callback != null) {
            if (method.getName().equals(decodeString("", 84))) {
                callback.onReady();
            } else if (method.getName().equals(decodeString("", 10)) && args.length == 1) {
                // Reached only for one-argument calls; the flag is cleared after the callback
                // returns.
                callback.onSuccess(String.valueOf(args[0]));
                RiskConfig.inProgress = false;
            } else if (method.getName().equals(decodeString("", 48)) && args.length == 2) {
                // The code argument is cast to Integer, so any other type throws to the proxy's
                // caller.
                callback.onFailed((Integer) args[0], String.valueOf(args[1]));
                RiskConfig.inProgress = false;
            }
        }
        return null;
    }

    // Hex-decodes the input, then undoes a chained XOR keyed by the given value.
    private static String decodeString(String s, int key) {
        try {
            byte[] buf = new byte[s.length()/2];
            char[] b = s.toCharArray();
            for (int i = 0; i < buf.length; i++) {
                int high = "".indexOf(b[2 * i]) << 4;
                int low = "".indexOf(b[(2 * i) + 1]);
                buf[i] = (byte) (high | low);
            }

            byte k1 = (byte)(0x6d ^ key);
            byte k2 = 0x1b;
            buf[0] = (byte) (buf[0] ^ k2);
            byte d1 = buf[0];
            // Each byte is unmasked with the previous decoded byte and the key-derived mask, so
            // bytes decode strictly in order.
            for (int i = 1; i < buf.length; i++) {
                byte d2 = (byte) (buf[i] ^ d1 ^ k1);
                d1 = d2;
                buf[i] = d2;
            }
            return new String(buf, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
