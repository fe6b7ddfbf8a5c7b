/*
 * Reflectively starts another class located by name. initSdk first calls a static method that
 * takes a boolean, passing false, then calls a static initializer with the application, partner
 * and country. invokeNoArgMethod calls a single static no-argument method. Names are resolved
 * through this class's own decode, whose constants differ from ReflectiveRiskBridge.decode, so
 * encoded strings cannot be shared between the two classes. Failures are caught and ignored, and
 * nothing is cached.
 */
package com.telriren;

import android.app.Application;
import android.content.Context;

import com.telriren.mobrisk.TDRiskOption;

import java.lang.reflect.Method;

public abstract class RiskSdkInitializer {
    public static void initSdk(Application application, TDRiskOption option) {
        try {
            Class<?> targetClass = Class.forName(decode(30, "16666829306c6d6c6d7a6b6c6070706c6b2a216c6b6b27105a4b4c6b6b"));
            Method flagMethod = targetClass.getDeclaredMethod(decode(27, "1c75554868725d79"), boolean.class);
            flagMethod.setAccessible(true);
            // The flag call comes first; if it throws, the catch skips initialization completely.
            flagMethod.invoke(null, false);

            Method initMethod = targetClass.getDeclaredMethod(decode(80, "1c232339"), Context.class, String.class, String.class);
            initMethod.setAccessible(true);
            // Unlike ReflectiveRiskBridge.init, this passes the Application itself as the Context
            // argument.
            initMethod.invoke(null, application, option.getPartner(), option.getCountry());
        } catch (Throwable e) {
            StringSupplier message = () -> decode(60, "256a55454f0d014f4f551c0e4f404d41491652") + e;
        }
    }

    public static void invokeNoArgMethod() {
        try {
            // The class is resolved again on every call, with no cache shared between the methods.
            final Class<?> targetClass = Class.forName(decode(45, "16555b1a035f5e5f5e49585f5343435f5819125f5858142369787f5858"));
            final Method method = targetClass.getDeclaredMethod(decode(35, "00524b545952"));
            method.setAccessible(true);
            method.invoke(null);
        } catch (Throwable e) {
            StringSupplier message = () -> decode(24, "254e71616b293969706f6269282a6b6469656d3276") + e;
        }
    }

    /**
     * Decodes a hex string whose bytes are chained with XOR against the previous byte and a key.
     */
    public static String decode(int seed, String b) {
        try {
            int n = b.length() / 2;
            byte[] c = new byte[n];
            char[] chars = b.toCharArray();
            for (int i = 0; i < n; i++) {
                c[i] = (byte) (("0123456789abcdef".indexOf(chars[i * 2]) << 4) | "0123456789abcdef".indexOf(chars[i * 2 + 1]));
            }

            // The key constant is 0x74 and the first byte is masked with 117; for example, seed 30
            // (0x1E) gives key 0x1E ^ 0x74 = 0x6A.
            byte key = (byte) (seed ^ 0x74);

            c[0] = (byte) (c[0] ^ 117);
            for (int i = 1; i < n; i++) {
                c[i] = (byte) (c[i] ^ c[i - 1] ^ key);
            }
            return new String(c, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }


}
