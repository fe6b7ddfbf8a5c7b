/*
 * Decodes hex strings with a chained XOR. The key is index ^ 58 and the first byte is masked with
 * 108. Each later byte is XORed with its decoded predecessor and the key, and any failure yields
 * an empty string.
 */
package com.telriren;

public abstract class StringDecoder {

    public static String decode(int index, String code) {
        try {
            int l = code.length();
            int len = l / 2;
            char[] value = code.toCharArray();
            byte[] bs = new byte[len];
            for (int i = 0; i < len; i++)
                bs[i] = (byte) (("0123456789abcdef".indexOf(value[i * 2]) << 4) | "0123456789abcdef"
                        .indexOf(value[i * 2 + 1]));
            // For index 58 the key is 0, so only the chaining with the previous byte remains.
            byte key = (byte) (index ^ 58);
            bs[0] = (byte) (bs[0] ^ 108);
            for (int i = 1; i < len; i++)
                bs[i] = (byte) (bs[i] ^ bs[i - 1] ^ key);
            return new String(bs, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
