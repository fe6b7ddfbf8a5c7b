/*
 * Decodes a lowercase hex string into UTF-8 text with a chained XOR. The first byte is XORed with
 * 0x65, and every later byte with the previous decoded byte and q. Input that cannot be decoded
 * gives an empty string.
 */
package com.telriren;

public abstract class StringDecryptor {
    // 解密方法
    public static String decrypt(int r, String hexStr) {
        try {
            int size = hexStr.length() / 2;
            char[] chars = hexStr.toCharArray();
            byte[] bytes = new byte[size];
            for (int i = 0; i < size; i++) {
                int j = i * 2;
                bytes[i] = (byte) ((("0123456789abcdef".indexOf(chars[j]) << 4) | "0123456789abcdef".indexOf(chars[j + 1])));
            }

            byte b = (byte) (bytes[0] ^ 0x65);
            bytes[0] = b;
            // q is an int, but each result is cast back to a byte. When r = 0x36, q is 0 and only
            // the byte chain remains.
            int q = r ^ 0x36;
            for (int i = 1; i < bytes.length; i++) {
                bytes[i] = (byte) (bytes[i] ^ b ^ q);
                b = bytes[i];
            }
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
