package com.telriren;

import com.telriren.mobrisk.TDRiskOption;

import java.lang.reflect.Method;

public abstract class ReflectionBridge {
    public static boolean initialized;
    public static long startTime;
    public static TDRiskOption riskOption;
    /** Captcha state; CaptchaCallbackHandler clears it when a captcha ends, allowing the next one. */
    public static boolean inProgress;

    /**
     * key must be non-null. Three keys select their own string pair, and any other key falls back
     * to the last pair.
     */
    public static void notifyCallback(Object target, String key) {
        String secondArg;
        String firstArg;
        if (key.equals(decode(90, "483b"))) {
            secondArg = decode(73, "6828283f243d3b2a6a66273d353f2d277c7c372d");
            firstArg = decode(49, "68435151594e091e5f454d47555f04044f551f18500c08465540534f4d");
        } else if (key.equals(decode(126, "4e0d"))) {
            secondArg = decode(118, "6d1411001b020415555918020a00121843430812");
            firstArg = decode(120, "680a181810074057160c040e1c164d4d061c56570b51410f1c091a0604");
        } else if (key.equals(decode(126, "5d1f18"))) {
            secondArg = decode(27, "7d7a7d6e7c6d766f69783834756f676d7f752e2e657f");
            firstArg = decode(1, "68736161697e392e6f757d77656f34347f652f3d60673a38766570637f7d");
        } else {
            secondArg = decode(104, "681e051c1a0b4b47061c141e0c065d5d160c");
            firstArg = decode(19, "686173737b6c2b3c7d676f65777d26266d773d2a647762716d6f");
        }
        try {
            // The method is found by name with the parameters (String, String, int) and invoked on
            // target, so target must be an instance of that class. Failures are swallowed.
            Method declaredMethod = Class.forName(decode(29, "78646a2b326e6f6e6f78696e6272726e6928256a796c7f6361656d632412786e436f624f4a796c7f6361")).getDeclaredMethod(decode(32, "684344647e4d"), String.class, String.class, int.class);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(target, firstArg, secondArg, 1);
        } catch (Throwable e) {
        }
    }

    // Decodes a hex string with a rolling XOR derived from the given key
    public static String decode(int i, String str) {
        // Same scheme as the other decoders, but with key^117 and first-byte mask 27. Strings
        // encoded for another class will not decode here.
        try {
            int length = str.length() / 2;
            char[] charArray = str.toCharArray();
            byte[] bytes = new byte[length];
            for (int i2 = 0; i2 < length; i2++) {
                int i3 = i2 * 2;
                bytes[i2] = (byte) (("0123456789abcdef".indexOf(charArray[i3]) << 4) | "0123456789abcdef".indexOf(charArray[i3 + 1]));
            }
            byte b = (byte) (i ^ 117);
            byte prev = (byte) (bytes[0] ^ 27);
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
