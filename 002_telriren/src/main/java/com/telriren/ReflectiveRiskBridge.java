/*
 * Calls static methods on an implementation class that is located by name at runtime, so that
 * class is not a compile-time dependency. init resolves the class, builds a parameter map from the
 * TDRiskOption and invokes an initializer with the application context. The other methods reuse
 * the cached implClass, or resolve it themselves if it is still null. Every class name, method
 * name and map key is produced by decode at the moment it is needed. Every failure is caught: init
 * returns false, the trigger methods do nothing, and getBehaviorResult returns a result with code
 * -1.
 */
package com.telriren;

import android.app.Application;
import android.content.Context;

import com.telriren.mobrisk.TDBehaviorResult;
import com.telriren.mobrisk.TDRiskOption;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Accesses the risk implementation reflectively.
 */
public abstract class ReflectiveRiskBridge {
    /**
     * This cache is shared by all the methods and is not synchronized; whichever method runs first
     * fills it.
     */
    public static Class<?> implClass = null;

    public static boolean init(Application application, TDRiskOption option) {
        try {
            // init always resolves the class again and overwrites the cache, even when another
            // method has already filled it.
            implClass = Class.forName(decode(95, "45747a3b227e7f7e7f68797e7262627e793822687e7f75716f677e652402687e5f75716f677e65"));

            Map<String, Object> params = new HashMap<>();
            params.put(decode(0, "563634213d2c30"), option.getPartner());
            params.put(decode(70, "456d7b7a7b676a"), option.getCountry());
            params.put(decode(43, "471d0c372210"), option.getAppKey());
            params.put(decode(125, "445d57534d455c4760665a5e7e675e5270605b"), option.getBehaviorHttpTimeOut());
            // invoke is called with a null receiver, so the target must be a static method taking
            // a Context and a Map. It is given the application context, not the Application object
            // itself.
            Method method = implClass.getDeclaredMethod(decode(60, "4f1c1c06382506073c241f061d1a06"), Context.class, Map.class);
            method.setAccessible(true);
            method.invoke(null, application.getApplicationContext(), params);
            // true is returned only when the invoked method completes. Exceptions thrown inside it
            // arrive wrapped in InvocationTargetException and are caught below.
            return true;
        } catch (Throwable e) {
            StringSupplier message = () -> decode(27, "722c3a1b31352b233a216e753b3b21687a3b3439353d6226") + e;
            return false;
        }
    }

    public static void triggerAction() {
        try {
            if (implClass == null) {
                implClass = Class.forName(decode(76, "45676928316d6c6d6c7b6a6d6171716d6a2b317b6d6c66627c746d7637117b6d4c66627c746d76"));
            }

            Method method = implClass.getDeclaredMethod(decode(18, "5532202633"));
            method.setAccessible(true);
            method.invoke(null);
        } catch (Throwable e) {
            StringSupplier message = () -> decode(126, "72495f7e54504e465f440b0a5e4c4a5f17431c1c4444") + e;
        }

    }

    public static void triggerSecondaryAction() {
        try {
            if (implClass == null) {
                implClass = Class.forName(decode(92, "45777938217d7c7d7c6b7a7d7161617d7a3b216b7d7c76726c647d6627016b7d5c76726c647d66"));
            }

            Method method = implClass.getDeclaredMethod(decode(75, "556b7773"));
            method.setAccessible(true);
            method.invoke(null);
        } catch (Throwable e) {
            StringSupplier message = () -> decode(100, "725345644e4a545c455e111044585c095906065e5e") + e;
        }

    }

    public static TDBehaviorResult getBehaviorResult() {
        try {
            if (implClass == null) {
                implClass = Class.forName(decode(74, "45616f2e376b6a6b6a7d6c6b6777776b6c2d377d6b6a60647a726b7031177d6b4a60647a726b70"));
            }

            Method method = implClass.getDeclaredMethod(decode(90, "45717e7d747b6a"));
            method.setAccessible(true);
            Object result = method.invoke(null);
            // Anything other than a Map, including null, produces the -1 result. The cast is
            // unchecked, so a non-String value only fails when it is read into a String, with a
            // ClassCastException that the catch turns into -1.
            Map<String, String> resultMap = result instanceof Map ? (Map) result : null;
            if (resultMap == null) {
                return new TDBehaviorResult(-1, decode(19, "651837343d32236072333c313d356a2e662322322d2c607d2e677a2f2d34"), null);
            } else {
                // A missing code entry gives -1. A non-numeric code throws NumberFormatException,
                // which the catch also reports as -1.
                int code = resultMap.get(decode(2, "45292e24")) == null ? -1 : Integer.parseInt(resultMap.get(decode(71, "456c6b61")));
                String message = resultMap.get(decode(92, "4b656f"));
                String data = resultMap.get(decode(126, "5648414c5a575c"));
                return new TDBehaviorResult(code, message, data);
            }
        } catch (Throwable e) {
            StringSupplier message = () -> decode(85, "726274557f7b656d746f20317e71727b74653c6837376f6f") + e;
            // The error result appends the exception's message to a fixed prefix.
            return new TDBehaviorResult(-1, decode(37, "652e01020b04155644050a070b035c") + e.getMessage(), null);
        }
    }


    /**
     * Decodes a hex string whose bytes are chained with XOR against the previous byte and a key.
     */
    public static String decode(int seed, String s) {
        try {
            int i;
            // Two hex characters make one byte, and an odd trailing character is ignored. Empty
            // input makes data[0] below throw, so the catch returns "".
            byte[] data = new byte[i = s.length() / 2];
            char[] chars = s.toCharArray();
            for (int j = 0; j < i; j++) {
                // Only lowercase hex digits are recognised; any other character makes indexOf
                // return -1.
                data[j] = (byte) ((("0123456789abcdef".indexOf(chars[j * 2]) << 4) | "0123456789abcdef".indexOf(chars[j * 2 + 1])));
            }

            // Only the low eight bits of the seed matter. For example, seed 95 (0x5F) gives key
            // 0x5F ^ 0x27 = 0x78.
            byte key = (byte) (seed ^ 0x27);

            data[0] = (byte) (data[0] ^ 38);
            // Each byte is XORed with the previous byte after that byte has already been decoded,
            // so this pass has to run from left to right.
            for (int k = 1; k < i; k++) {
                data[k] = (byte) (data[k] ^ data[k - 1] ^ key);
            }
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }


}
