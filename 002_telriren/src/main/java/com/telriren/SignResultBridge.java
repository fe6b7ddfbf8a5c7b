/*
 * Copies a sign result held in an object of a reflectively loaded class into a TDAPISignResult. It
 * does this by calling three no-argument methods on that object. Names are recovered with this
 * class's own decode, whose constants differ from those in SdkInitializer. Lookup and invocation
 * exceptions are not caught here and go to the caller.
 */
package com.telriren;

import com.telriren.mobrisk.TDAPISignResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class SignResultBridge {

    /**
     * Decoded once, when the class is initialized.
     */
    public static final String SIGN_STRING = decode(97, "59727d707c743d7936777a75746e21367778753934646c6f6f7b7c3b38777e646c7c");

    /**
     * signResult must be an instance of the loaded class, or invoke throws
     * IllegalArgumentException. Return values of other types make the casts throw
     * ClassCastException.
     */
    public static TDAPISignResult toSignResult(Object signResult)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> signClass = Class.forName(decode(59, "5c232d6c75292829283f2e29253535292e6f6020253932292265603e36353521266f553f2a3e3635152126131839293637"));

        Method sign = signClass.getDeclaredMethod(decode(30, "4c100403051f0b0d1d"));
        sign.setAccessible(true);
        String signStr = (String) sign.invoke(signResult);

        Method code = signClass.getDeclaredMethod(decode(49, "5c292e24"));
        code.setAccessible(true);
        Integer signCode = (Integer) code.invoke(signResult);

        Method msg = signClass.getDeclaredMethod(decode(14, "52120c1a081c18"));
        msg.setAccessible(true);
        String signMsg = (String) msg.invoke(signResult);

        // A null code becomes 4002, while null sign and message strings pass through unchanged.
        return new TDAPISignResult(signStr, signCode == null ? 4002 : signCode, signMsg);
    }

    public static String decode(int index, String code) {
        try {
            int l = code.length();
            int len = l / 2;
            char[] value = code.toCharArray();
            byte[] bs = new byte[len];
            for (int i = 0; i < len; i++)
                bs[i] = (byte) (("0123456789abcdef".indexOf(value[i * 2]) << 4) | "0123456789abcdef"
                        .indexOf(value[i * 2 + 1]));
            // Uses the same chained XOR as SdkInitializer.decode, but with key index ^ 20 and
            // first-byte mask 63.
            byte key = (byte) (index ^ 20);
            bs[0] = (byte) (bs[0] ^ 63);
            for (int i = 1; i < len; i++)
                bs[i] = (byte) (bs[i] ^ bs[i - 1] ^ key);
            return new String(bs, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
