/*
 * Handles calls on a dynamic proxy by forwarding them to a TDRiskCaptchaCallback. Method names are
 * compared with hex strings decoded by dec. The first three names are answered locally from the
 * proxy's class or identity, without touching the callback. Other names go to onReady, onSuccess
 * or onFailed when the argument count matches, and the two result paths then clear
 * RiskConfig.inProgress.
 */
package com.telriren;

import com.telriren.mobrisk.TDRiskCaptchaCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class CaptchaCallbackHandler implements InvocationHandler {
    /**
     * Can be null. In that case only the three local answers work, and every other call returns
     * null.
     */
    public final TDRiskCaptchaCallback callback;

    public CaptchaCallbackHandler(TDRiskCaptchaCallback callback) {
        this.callback = callback;
    }
    public static String dec(int r, String hexStr) {
        try {
            int size = hexStr.length() / 2;
            char[] chars = hexStr.toCharArray();
            byte[] bytes = new byte[size];
            for (int i = 0; i < size; i++) {
                int j = i * 2;
                bytes[i] = (byte) ((("0123456789abcdef".indexOf(chars[j]) << 4) | "0123456789abcdef".indexOf(chars[j + 1])));
            }

            // The first byte is XORed with 0x43, and later bytes are chained with q = r ^ 0x2c;
            // for example, r = 22 gives 0x16 ^ 0x2c = 0x3a.
            byte b = (byte) (bytes[0] ^ 0x43);
            bytes[0] = b;
            int q = r ^ 0x2c;
            for (int i = 1; i < bytes.length; i++) {
                bytes[i] = (byte) (bytes[i] ^ b ^ q);
                b = bytes[i];
            }
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getName().equals(dec(22, "3721061d3c213d33"))) {
            return proxy.getClass().toString();
        } else if (method.getName().equals(dec(89, "2b7c676e5e597e74"))) {
            return proxy.getClass().hashCode();
        } else if (method.getName().equals(dec(114, "264a5a4a5341"))) {
            // True only when arguments were passed and the first one is this same proxy instance.
            return args != null && proxy == args[0];
        }
        if (callback != null) {
            if (method.getName().equals(dec(21, "2c38050e3d3c24"))) {
                callback.onReady();
            } else if (method.getName().equals(dec(120, "2c5569724254524254")) && args.length == 1) {
                callback.onSuccess(String.valueOf(args[0]));
                //状态重置，允许下一次拉起验证码
                RiskConfig.inProgress = false;
            } else if (method.getName().equals(dec(97, "2c4c656a4548444c")) && args.length == 2) {
                // The first argument is cast to Integer and unboxed for the code, and the second
                // is converted to a string.
                callback.onFailed((Integer) args[0], String.valueOf(args[1]));
                //状态重置，允许下一次拉起验证码
                RiskConfig.inProgress = false;
            }
        }
        // Null is returned for every forwarded or unmatched method.
        return null;
    }
}
