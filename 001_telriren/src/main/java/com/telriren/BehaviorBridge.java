/*
 * Forwards behavior calls to an implementation class that is found by name at runtime and driven
 * only through reflection. initialize resolves that class, packs four TDRiskOption values into a
 * map and passes it to a static method together with the application context. startBehavior,
 * stopBehavior and getBehaviorResult reuse the cached implClass and look it up again only while it
 * is still null. Each class name, method name and map key is held as a hex string and turned into
 * text by decrypt just before use. Every Throwable is caught at each entry point, so callers get
 * false, a fallback result, or nothing instead of an exception.
 */
package com.telriren;

import android.app.Application;
import android.content.Context;

import com.telriren.mobrisk.TDBehaviorResult;
import com.telriren.mobrisk.TDRiskOption;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class BehaviorBridge {
    /**
     * Cached implementation class shared by all four entry points; the methods other than
     * initialize fill it only when it is still null, so later calls skip Class.forName.
     */
    public static Class implClass;

    public static boolean initialize(Application application, TDRiskOption option) {
        try {
            // initialize always looks the class up again and overwrites any cached value.
            implClass = Class.forName(decrypt(48, "4a1816574e121312130415121e0e0e1215544e041213191d030b1209486e041233191d030b1209"));
            // Raw map whose keys are decoded strings and whose values come straight from the
            // option getters; it is passed as the Map parameter of the target method.
            HashMap options = new HashMap();
            options.put(decrypt(50, "590705100c1d01"), option.getPartner());
            options.put(decrypt(43, "4a031514150904"), option.getCountry());
            options.put(decrypt(37, "4810013a2f1d"), option.getAppKey());
            options.put(decrypt(35, "4b000a0e1018011a3d3b0703233a030f2d3d06"), option.getBehaviorHttpTimeOut());
            // getDeclaredMethod also finds non-public methods, but only those declared on that
            // class itself, which is why setAccessible follows.
            Method method = implClass.getDeclaredMethod(decrypt(81, "40727268564b6869524a7168737468"), Context.class, Map.class);
            method.setAccessible(true);
            // The null receiver means the target method is static; the application context is
            // passed, not the Application itself.
            method.invoke(null, application.getApplicationContext(), options);
            return true;
        } catch (Throwable e) {
            LazyMessage message = () -> {
                return decrypt(39, "7d1305240e0a141c051e514a04041e5745040b060a025d19") + e;
            };
            // Lookup failures, getter failures and exceptions thrown inside the target (wrapped in
            // InvocationTargetException) all end here as false.
            return false;
        }
    }

    public static void startBehavior() {
        try {
            if (implClass == null) {
                implClass = Class.forName(decrypt(104, "4a404e0f164a4b4a4b5c4d4a4656564a4d0c165c4a4b41455b534a5110365c4a6b41455b534a51"));
            }

            // Parameterless static method; whatever it returns is ignored.
            Method method = implClass.getDeclaredMethod(decrypt(41, "5a0a181e0b"));
            method.setAccessible(true);
            method.invoke(null);
        } catch (Throwable e) {
            LazyMessage message = () -> {
                return decrypt(17, "7d253312383c222a33286766322026337b2f70702828") + e;
            };
        }
    }

    public static void stopBehavior() {
        try {
            if (implClass == null) {
                implClass = Class.forName(decrypt(112, "4a5856170e525352534455525e4e4e5255140e445253595d434b5249082e445273595d434b5249"));
            }

            Method method = implClass.getDeclaredMethod(decrypt(54, "5a15090d"));
            method.setAccessible(true);
            method.invoke(null);
        } catch (Throwable e) {
            LazyMessage message = () -> {
                return decrypt(84, "7d6076577d79676f766d2223776b6f3a6a35356d6d") + e;
            };
        }
    }

    public static TDBehaviorResult getBehaviorResult() {
        try {
            if (implClass == null) {
                implClass = Class.forName(decrypt(8, "4a202e6f762a2b2a2b3c2d2a2636362a2d6c763c2a2b21253b332a3170563c2a0b21253b332a31"));
            }

            Method method = implClass.getDeclaredMethod(decrypt(65, "4a6966656c6372"));
            method.setAccessible(true);
            // A return value that is not a Map, including null, takes the fallback branch with
            // code -1.
            Object result = method.invoke(null);
            Map values = result instanceof Map ? (Map) result : null;
            if (values != null) {
                // A missing code entry yields -1; otherwise the code is parsed from its string form.
                int code;
                if (values.get(decrypt(12, "4a242329")) == null) {
                    code = -1;
                } else {
                    // The value is cast to String before parsing, so a non-String value or
                    // non-numeric text throws, and the catch below returns code -1.
                    code = Integer.parseInt((String) values.get(decrypt(101, "4a4d4a40")));
                }
                // The other two fields are read as String; a missing key gives null.
                return new TDBehaviorResult(code, (String) values.get(decrypt(121, "444349")), (String) values.get(decrypt(45, "5918111c0a070c")));
            } else {
                return new TDBehaviorResult(-1, decrypt(38, "6a2e01020b04155644050a070b035c18501514041b1a564b18514c191b02"), null);
            }
        } catch (Throwable e) {
            LazyMessage message = () -> {
                return decrypt(119, "7d4355745e5a444c554e01105f50535a55441d4916164e4e") + e;
            };
            // getMessage may be null, which string concatenation appends as the text "null".
            return new TDBehaviorResult(-1, decrypt(11, "6a032c2f2629387b6928272a262e71") + e.getMessage(), null);
        }
    }

    // Decodes a hex string whose bytes are XOR-chained with the given key.
    public static String decrypt(int key, String encoded) {
        try {
            // Two hex digits make one byte; with an odd length, the last character is dropped by
            // integer division.
            byte[] bytes = new byte[encoded.length() / 2];
            char[] chars = encoded.toCharArray();

            for(int i = 0; i < bytes.length; ++i) {
                // Only lowercase hex digits are recognized; for any other character indexOf gives
                // -1, so "A5" becomes 0xF5, because -1 << 4 | 5 masked with 255 is 245.
                bytes[i] = (byte)(("0123456789abcdef".indexOf(chars[i * 2]) << 4 | "0123456789abcdef".indexOf(chars[i * 2 + 1])) & 255);
            }

            // Mask for the whole string, e.g. key 0 gives mask 36.
            byte mask = (byte)(key ^ 36);
            int index = 0;
            // Only the first byte uses a fixed constant instead of the mask; an empty input has no
            // byte 0, so this throws and an empty string is returned.
            bytes[index] = (byte)(bytes[index] ^ 41);

            for(index = 1; index < bytes.length; ++index) {
                // bytes[index - 1] has already been decoded in place, so each output byte is input
                // ^ previous output ^ mask, and decoding must run left to right.
                bytes[index] = (byte)(bytes[index] ^ bytes[index - 1] ^ mask);
            }

            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            // Any failure yields an empty string instead of an exception.
            return "";
        }
    }
}
