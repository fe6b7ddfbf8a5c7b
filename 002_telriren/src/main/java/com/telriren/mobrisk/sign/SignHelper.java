/*
 * Builds a TDAPISignResult by calling a method through ReflectInvoker with the Context and input
 * string, then reading three fields off the returned object. A null return gives an empty sign
 * with the default code and message.
 */
package com.telriren.mobrisk.sign;

import android.content.Context;

import com.telriren.mobrisk.TDAPISignResult;
import com.telriren.mobrisk.context.ReflectInvoker;

public class SignHelper {

    private static final String tagKey = decode("", 113);
    private static final String nameKey = decode("", 17);

    /**
     * Code 4002 is used both for the null-return fallback and when the returned object has no code
     * value.
     */
    private static int errorCode = 4002;
    private static String message = decode("", 4);




    public static TDAPISignResult sign(Context context, String s) {

        Object object = ReflectInvoker.invokeMethod(
                decode("", 48),
                null, decode("", 35),
                new Class[]{Context.class, String.class},
                new Object[]{context, s});

            // A null from the reflective call means the target was unavailable or failed, so no
            // fields are read.
            if(object == null){
                return fallbackResult();
            }

            return parseResult(object);

    }



    private static TDAPISignResult parseResult(Object response){
        Object sign = ReflectInvoker.getValue(decode("", 38), response, decode("", 81));
        Object code = ReflectInvoker.getValue(decode("", 53), response, decode("", 71));
        Object msg = ReflectInvoker.getValue(decode("", 76), response, decode("", 89));
        // Sign and message are cast directly, so a non-String value throws ClassCastException; a
        // present code must be an Integer.
        return new TDAPISignResult(
                (String) sign,
                code == null ? errorCode : (Integer) code,
                (String) msg);
    }

    private static TDAPISignResult fallbackResult(){
        return new TDAPISignResult("", errorCode, message);
    }

    // Decodes a hex-encoded string whose bytes are XOR-chained with the key.
    private static String decode(String s, int key) {
        try {
            int length = s.length() / 2;
            char[] chars = s.toCharArray();
            byte[] bytes = new byte[length];

            for (int index = 0; index < length; index++) {
                int offset = index * 2;
                bytes[index] = (byte) ("".indexOf(chars[offset]) << 4 | "".indexOf(chars[offset + 1]));
            }
            // With key 113 the mask is 0x71 ^ 0x3d = 0x4c; each later byte is XORed with the
            // previously decoded byte and this mask.
            byte mask = (byte) (key ^ 0x3d);
            bytes[0] ^= 0xe;
            byte previous = bytes[0];
            for (int i = 1; i < bytes.length; i++) {
                bytes[i] = (byte) (bytes[i] ^ previous ^ mask);
                previous = bytes[i];
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
