/*
 * Picks a product name and code pair from a flag and hands them to a method of target through
 * reflection. The three recognized flags, each pair, the class name and the method name are hex
 * constants that decode turns into text, chaining XOR the way the launcher's decode does but with
 * different constants.
 */
package com.telriren;

import com.telriren.mobrisk.TDRiskOption;

public abstract class RiskOptionConfigurer {
    public static long lastOptionTime;
    public static TDRiskOption riskOption;
    public static boolean configured;

    public static void configure(
            Object target,
            String flag) {
        String productCode;
        String productName;

        // flag must not be null, since equals is called on it; each comparison decodes its
        // constant again.
        if (flag.equals(decode(84, "4138"))) {
            productCode = decode(13, "616161766d747263232f6e747c76646e35357e64");
            productName = decode(34, "615d4f4f47501700415b53594b411a1a514b01064e1216584b5e4d5153");
        } else if (flag.equals(decode(117, "470b"))) {
            productCode = decode(114, "641d1809120b0d1c5c50110b03091b114a4a011b");
            productName = decode(74, "613527272f387f6829333b312329727239236968346e7e30233625393b");
        } else if (flag.equals(decode(68, "54282f"))) {
            productCode = decode(106, "7406011200110a131504444809131b11030952521903");
            productName = decode(31, "616072727a6d2a3d7c666e64767c27276c763c2e7374292b657663706c6e");
        } else {
            // Any flag matching none of the three values gets this default pair.
            productCode = decode(96, "611b00191f0e4e420319111b090358581309") ;
            productName = decode(54, "61495b5b53440314554f474d5f550e0e455f15024c5f4a594547") ;
        }

        try {
            // The call passes the name before the code, then a fixed 1 for the int parameter; any
            // Throwable, including a missing class or method, is swallowed, so configure fails
            // silently.
            ReflectInvoker.invoke(Class.forName(
                            decode(29, "716967263f636263627564636f7f7f63642528677461726e6c68606e291f75634e626f42477461726e6c")),
                    target,
                    decode(13, "616364445e6d"),
                    new Class<?>[]{String.class, String.class, int.class},
                    new Object[]{productName, productCode, 1}
            );
        } catch (Throwable t) {
            // ignore
        }
    }

    public static String decode(int key, String hex) {
        try {
            int len = (hex.length() / 2);
            char[] chars = hex.toCharArray();
            byte[] buf = new byte[len];
            for (int i = 0; i < len; i++) {
                buf[i] = (byte) (("0123456789abcdef".indexOf(chars[i * 2]) << 4) |
                        ("0123456789abcdef".indexOf(chars[i * 2 + 1])));
            }
            // For example, key 84 gives the mask 84 ^ 0x78 = 44, while the first byte always uses
            // 0x12.
            byte mask = (byte) (key ^ 0x78);
            buf[0] ^= 0x12;
            for (int i = 1; i < buf.length; i++) buf[i] ^= (buf[i - 1] ^ mask);
            return new String(buf,"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
