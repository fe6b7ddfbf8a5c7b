/*
 * Holds a shared Class field and a decoder that turns pairs of lowercase hex digits into bytes,
 * undoes a running XOR chain keyed by an int, and reads the result as UTF-8.
 */
package com.telriren;

public abstract class ClassHolder {

    public static Class holderClass;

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
            // Each byte after the first becomes input XOR previous output XOR sign; with key 0x13
            // sign is zero, so input "4152" gives 0x41^0x11=0x50, then 0x52^0x50=0x02.
            byte sign = (byte) (key ^ 0x13);
            byte last = (byte) (bytes[0] ^ 0x11);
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
