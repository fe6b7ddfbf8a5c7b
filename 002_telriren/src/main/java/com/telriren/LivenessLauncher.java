/*
 * Starts a liveness check in an SDK class that is looked up by name at runtime, allowing at most
 * one accepted launch per second. launch resolves the SDK class and its callback interface, and
 * wraps the caller's callback in a LivenessCallbackHandler behind a dynamic proxy. It then calls a
 * static method through ReflectInvoker, with or without the Activity depending on whether one was
 * given. Class and method names are held as hex strings and turned back into text by decrypt. Any
 * exception during lookup or invocation is reported to the callback's onError with code -1.
 */
package com.telriren;

import android.app.Activity;
import android.os.SystemClock;

import com.telriren.mobrisk.TDRiskLivenessCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public abstract class LivenessLauncher {
    /**
     * Holds the elapsedRealtime value of the last accepted launch and is shared by all calls.
     */
    public static long lastLaunchTime = 0L;

    public static void launch(Activity activity,
                              String transactionId,
                              TDRiskLivenessCallback callback) {
        // Calls within 1000 ms of the last accepted launch are dropped. For example, with the last
        // launch at 5000 ms, a call at 5800 ms returns here and a call at 6001 ms proceeds.
        // elapsedRealtime counts from boot, so changing the wall clock does not affect this check.
        if (SystemClock.elapsedRealtime() - lastLaunchTime <= 1000L) {
            return;
        }
        // The timestamp is set before the reflective work, so a launch that then fails still
        // starts a new one-second window.
        lastLaunchTime = SystemClock.elapsedRealtime();

        try {
            Class<?> sdkClass = Class.forName(decrypt(8, "1e070948510d0c0d0c1b0a0d0111110d0a4b490e141800001d0b56461f52441a124c711b032e141800001d0b"));
            Class<?> callbackClass = Class.forName(decrypt(91, "1e545a1b025e5f5e5f48595e5242425e59181a5d474b53534e5805154c011749411f22484f635f40637d474b53534e58687a5558565b5a50"));
            InvocationHandler handler = new LivenessCallbackHandler(callback);
            // The proxy is defined in the SDK class's loader so that the callback interface
            // resolves in the same loader as the SDK.
            Object callbackInstance = Proxy.newProxyInstance(
                    sdkClass.getClassLoader(),
                    new Class<?>[]{callbackClass},
                    handler
            );

            Class[] argTypes;
            Object[] args;
            // A null Activity selects a two-parameter overload. getDeclaredMethod matches
            // parameter types exactly, so each overload must exist with precisely these types.
            if (activity != null) {
                argTypes = new Class[]{
                        Activity.class, String.class, callbackClass
                };
                args = new Object[]{activity, transactionId, callbackInstance};
            } else {
                argTypes = new Class[]{
                        String.class, callbackClass
                };
                args = new Object[]{transactionId, callbackInstance};
            }
            ReflectInvoker.invoke(
                    sdkClass,
                    null,
                    decrypt(6, "0e1e021d3e201a160e0e1305"),
                    argTypes,
                    args
            );
        } catch (Exception e) {
            if (callback != null) {
                callback.onError("-1", String.valueOf(e.getMessage()), e.getClass().getName());
            }
        }
    }

    // 解密方法：十六进制解码后逐字节与前一个明文字节及密钥异或
    public static String decrypt(int r, String hexStr) {
        // Reads two lowercase hex characters per byte, and a trailing odd character is dropped. An
        // empty input fails on bytes[0], and the catch turns that into an empty result.
        try {
            int size = hexStr.length() / 2;
            char[] chars = hexStr.toCharArray();
            byte[] bytes = new byte[size];
            for (int i = 0; i < size; i++) {
                int j = i * 2;
                bytes[i] = (byte) ((("0123456789abcdef".indexOf(chars[j]) << 4) | "0123456789abcdef".indexOf(chars[j + 1])));
            }

            // Only the first byte uses the fixed constant. Every later byte is also XORed with the
            // previous decoded byte and q (for r = 6, q = 6 ^ 3 = 5). Because of this chain,
            // changing one input byte alters every byte after it.
            byte q = (byte) (r ^ 3);
            byte b = (byte) (bytes[0] ^ 0x7d);
            bytes[0] = b;
            for (int i = 1; i < size; i++) {
                bytes[i] = b = (byte) (bytes[i] ^ b ^ q);
            }
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
