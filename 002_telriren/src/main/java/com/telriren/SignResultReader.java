/*
 * Converts an object from a core class into a TDAPISignResult: read loads that class by a decoded
 * name, calls three declared no-argument methods on the given object, and builds the result from
 * their values. Reflection failures propagate to the caller as checked exceptions. decrypt decodes
 * every class and method name with its own constants, and the static block decodes all constants
 * when the class loads.
 */
package com.telriren;

import com.telriren.mobrisk.TDAPISignResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class SignResultReader {

    public static final int DEFAULT_CODE;

    public static final String SIGN_VALUE_NAME;

    static {
        decrypt(103, "4f4e400118444544455243444858584443020d4d48545f444f080d535b58584c4b02385247535b58784c4b");
        decrypt(74, "4f636d2c35696869687f6e69657575696e2f2060657972696225207e76757561662f157f6a7e7675556166535879697677");
        // Used as the code whenever the core object's code getter returns null.
        DEFAULT_CODE = 4002;
        SIGN_VALUE_NAME = decrypt(59, "4a19161b171f561" +
                "25d1c111e1f054a5d1c131e525f0f070404101750531c150f0717");
    }

    public static TDAPISignResult read(Object sign) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Exceptions are not caught here; a missing class surfaces as ClassNotFoundException to
        // the caller.
        Class<?> resultClass = Class.forName(decrypt(115, "4f5a54150c505150514657" +
                "505c4c4c50571619595c404b505b1c19474f4c4c585f162c4653474f4c6c585f6a6140504f4e"));
        // getDeclaredMethod finds only methods declared on that class itself, not inherited ones.
        // setAccessible allows non-public getters.
        Method getSignMethod = resultClass.getDeclaredMethod(decrypt(82, "5f6d797e7862767060"));
        getSignMethod.setAccessible(true);
        // The argument must be an instance of the loaded class: a null argument makes invoke throw
        // NullPointerException, and an object of another type makes it throw
        // IllegalArgumentException.
        Object rawSignature = getSignMethod.invoke(sign);

        Method getCodeMethod = resultClass.getDeclaredMethod(decrypt(40, "4f01060c"));
        getCodeMethod.setAccessible(true);
        Object rawCode = getCodeMethod.invoke(sign);

        Method getMessageMethod = resultClass.getDeclaredMethod(decrypt(21, "41382630223632"));
        getMessageMethod.setAccessible(true);
        Object rawMessage = getMessageMethod.invoke(sign);
        // Signature and message must be String or null, and code must be Integer or null; any other
        // type throws ClassCastException.
        String signature = (String) rawSignature;
        // A null raw code becomes 4002, while any Integer, 0 included, is kept as is.
        int code = (rawCode == null ? DEFAULT_CODE : (Integer) rawCode);
        return new TDAPISignResult(signature, code,
                (String) rawMessage);
    }

    public static String decrypt(int key, String str) {
        try {
            int count = str.length() / 2;
            String hex = "0123456789abcdef";
            char[] chars = str.toCharArray();
            byte[] bytes = new byte[count];
            for (int i = 0; i < count; i++) {
                bytes[i] = (byte) ((hex.indexOf(chars[i * 2]) << 4) |
                        hex.indexOf(chars[i * 2 + 1]));
            }
            // The constants 0x25 and 0x2C are specific to this class, so only this helper decodes
            // the strings written for it.
            byte sign = (byte) (key ^ 0x25);
            byte last = (byte) (bytes[0] ^ 0x2C);
            bytes[0] = last;
            for (int i = 1; i < count; i++) {
                last = (byte) (bytes[i] ^ last ^ sign);
                bytes[i] = last;
            }
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
