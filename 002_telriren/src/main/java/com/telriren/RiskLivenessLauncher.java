/*
 * Starts a liveness flow by reflection. It throttles repeated calls, resolves a launcher class and
 * a listener interface from names that decode builds at runtime, and wraps the caller's callback
 * in a dynamic proxy of that interface. It then calls a static method, passing the Activity only
 * when one is given, and routes any exception to onError.
 */
package com.telriren;

import android.app.Activity;
import android.os.SystemClock;

import com.telriren.mobrisk.TDRiskLivenessCallback;

import java.lang.reflect.Proxy;

public abstract class RiskLivenessLauncher {
    public static long lastLaunchTime;

    public static void launch(
            Activity activity,
            String data,
            TDRiskLivenessCallback callback
    ) {
        // Ignore calls made within one second of the previous launch
        long now = SystemClock.elapsedRealtime();
        // The gap is measured with elapsedRealtime, which wall clock changes do not affect; with
        // the last launch at 5000 ms, a call at 6000 is ignored and one at 6001 proceeds.
        if (now - lastLaunchTime <= 1000) {
            return;
        }
        lastLaunchTime = SystemClock.elapsedRealtime();

        try {
            Class<?> launchClass = Class.forName(decode(79, "276a64253c606160617667606c7c7c606726246379756d6d70663b2b723f29777f211c766e4379756d6d7066"));
            Class<?> listenerClass = Class.forName(
                    decode(82, "27777938217d7c7d7c6b7a7d7161617d7a3b397e646870706d7b26366f22346a623c016b6c407c63405e646870706d7b4b59767b75787973")
            );

            Object listener = Proxy.newProxyInstance(
                    launchClass.getClassLoader(),
                    new Class<?>[]{listenerClass},
                    new LivenessCallbackHandler(callback)
            );

            Class<?>[] paramTypes;
            Object[] args;

            // A null Activity selects the two-parameter overload, which takes only the data and
            // the listener.
            if (activity != null) {
                paramTypes = new Class<?>[]{Activity.class, String.class, listenerClass};
                args = new Object[]{activity, data, listener};
            } else {
                paramTypes = new Class<?>[]{String.class, listenerClass};
                args = new Object[]{data, listener};
            }

            // No instance is passed. Reflection failures are printed and reported to the
            // callback's onError with code -1.
            ReflectInvoker.invoke(launchClass, null, decode(36, "37160a153628121e06061b0d"), paramTypes, args);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                // A null exception message reaches the callback as the text "null".
                callback.onError("-1", String.valueOf(e.getMessage()), e.getClass().getName());
            }
        }
    }

    public static String decode(int key, String hex) {
        try {
            int len = (hex.length() / 2);
            char[] chars = hex.toCharArray();
            byte[] buf = new byte[len];
            // Input must be lowercase hex; an odd final character is dropped, and an empty string
            // fails at buf[0] and yields "".
            for (int i = 0; i < len; i++) {
                buf[i] = (byte) (("0123456789abcdef".indexOf(chars[i * 2]) << 4) |
                        ("0123456789abcdef".indexOf(chars[i * 2 + 1])));
            }
            // The key only sets the mask, so key 36 gives 36 ^ 0x29 = 13; the first byte always
            // uses 0x44 instead.
            byte mask = (byte) (key ^ 0x29);
            buf[0] ^= 0x44;
            for (int i = 1; i < buf.length; i++) buf[i] ^= (buf[i - 1] ^ mask);
            return new String(buf,"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
