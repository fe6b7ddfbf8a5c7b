/*
 * Rebuilds a TDAPISignResult from an object whose class is loaded by name at run time. read looks
 * up three declared methods on that class, makes them accessible, calls each on the given object
 * and packs the three values into a new result. Every class and method name is kept as hex text
 * and restored by decode just before use.
 */
package com.telriren;

import com.telriren.mobrisk.TDAPISignResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通过反射读取签名结果
 */
public abstract class ReflectiveSignReader {
    public static final String TAG = ReflectiveSignReader.decode(89,"147d727f737b32763978757a7b612e3978777a363b6b6360607473343778716b6373");

    /**
     * Reflection failures reach the caller as the declared exceptions; a getter returning
     * something other than String or Integer makes the cast throw ClassCastException.
     */
    public static TDAPISignResult read(Object sign) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> clazz = Class.forName(decode(51,"111c12534a161716170011161a0a0a1611505f1f1a060d161d5a5f01090a0a1e19506a001501090a2a1e192c2706160908"));
        Method signGetter =
                clazz.getDeclaredMethod(decode(81,"01687c7b7d67737565"));
        signGetter.setAccessible(true);  // 确保私有方法可以被访问
        String signValue =
                (String) signGetter.invoke(sign);

        Method codeGetter =
                clazz.getDeclaredMethod(decode(72,"1167606a"));
        codeGetter.setAccessible(true);  // 确保私有方法可以被访问
        Integer code =
                (Integer) codeGetter.invoke(sign);

        Method messageGetter =
                clazz.getDeclaredMethod(decode(70,"1f6d7365776367"));
        messageGetter.setAccessible(true);  // 确保私有方法可以被访问
        String message =
                (String) messageGetter.invoke(sign);
        // A missing code becomes 4002, so the result never holds a null code; signValue and
        // message may still be null.
        if(code == null){
            code = 4002;
        }

        return new TDAPISignResult(signValue, code, message);
    }

    // 十六进制字符串解码后按异或链解密
    public static String decode(int m, String n) {
        try {
            // Each hex pair becomes one byte, for example "a3" gives (10 << 4) | 3 = 163; an odd
            // trailing digit is dropped.
            byte[] bytes = new byte[n.length() / 2];
            char[] chars = n.toCharArray();
            for (int i = 0; i < bytes.length; i++) {
                int hexIndex = i * 2;
                bytes[i] = (byte) (("0123456789abcdef".indexOf(chars[hexIndex]) << 4) | "0123456789abcdef".indexOf(chars[hexIndex + 1]));
            }
            // The first byte is unmasked with a fixed constant, then each later byte is XORed with
            // the already restored byte before it and with b, so every byte depends on all earlier
            // ones.
            byte b = (byte) (m ^ 0x23 );
            int prev = 0;
            bytes[0] = (byte) (bytes[0] ^ 0x72);
            while (prev < bytes.length - 1) {
                int next = prev + 1;
                bytes[next] = (byte) ((bytes[next] ^ bytes[prev]) ^ b);
                prev = next;
            }
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            // Any failure, including the first-byte access on empty input, yields an empty string
            // instead of an exception.
            return "";
        }
    }
}
