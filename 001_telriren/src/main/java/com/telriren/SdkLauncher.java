/*
 * Starts a class that is loaded by a decoded name and called only through reflection. launch
 * invokes a static one-boolean method with false, then a static method taking Context and two
 * strings with the application and the option's partner and country. init invokes a no-argument
 * static method on a class found the same way. Every failure is caught, so callers never see an
 * exception. decode uses the same rolling XOR as the other decode methods, but with its own
 * constants.
 */
package com.telriren;

import android.app.Application;
import android.content.Context;

import com.telriren.mobrisk.TDRiskOption;

import java.lang.reflect.Method;

public abstract class SdkLauncher {
    public static void launch(Application application, TDRiskOption option) {
        try {
            Class<?> cls = Class.forName(decode(51, "41272968712d2c2d2c3b2a2d2131312d2a6b602d2a2a66511b0a0d2a2a"));
            Method flagMethod = cls.getDeclaredMethod(decode(45, "4b2f0f1232280723"), boolean.class);
            flagMethod.setAccessible(true);
            // The receiver is null because the method is invoked as static; if it were an instance
            // method, invoke would throw and the catch below would absorb it.
            flagMethod.invoke(null, false);
            Method initMethod = cls.getDeclaredMethod(decode(15, "4b10100a"), Context.class, String.class, String.class);
            initMethod.setAccessible(true);
            // option must be non-null; a null option throws NullPointerException here, after the
            // boolean call has already run, and is caught like any other failure.
            initMethod.invoke(null, application, option.getPartner(), option.getCountry());
        } catch (Throwable e) {
            LazyMessage message = new LazyMessage() {
                public String get() {
                    return SdkLauncher.decode(25, "72231c0c06444806061c554706090408005f1b") + e;
                }
            };
        }
    }

    public static void init() {
        try {
            Method declaredMethod = Class.forName(decode(54, "41222c6d74282928293e2f28243434282f6e65282f2f63541e0f082f2f")).getDeclaredMethod(decode(70, "575b425d505b"));
            declaredMethod.setAccessible(true);
            // A missing class or method, or an exception from the called method, ends up in the
            // catch below.
            declaredMethod.invoke(null);
        } catch (Throwable e) {
            LazyMessage message = new LazyMessage() {
                public String get() {
                    return SdkLauncher.decode(50, "720837272d6f7f2f3629242f6e6c2d222f232b7430") + e;
                }
            };
        }
    }

    // Decodes a hex string with a rolling XOR derived from the given key
    public static String decode(int i, String str) {
        try {
            int length = str.length() / 2;
            char[] charArray = str.toCharArray();
            byte[] bytes = new byte[length];
            for (int i2 = 0; i2 < length; i2++) {
                int i3 = i2 * 2;
                bytes[i2] = (byte) (("0123456789abcdef".indexOf(charArray[i3]) << 4) | "0123456789abcdef".indexOf(charArray[i3 + 1]));
            }
            // The mask comes from the key, e.g. key 51 gives 51^24=43 and key 15 gives 23.
            byte b = (byte) (i ^ 24);
            byte prev = (byte) (bytes[0] ^ 34);
            bytes[0] = prev;
            for (int i4 = 1; i4 < length; i4++) {
                prev = (byte) (bytes[i4] ^ prev ^ b);
                bytes[i4] = prev;
            }
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
