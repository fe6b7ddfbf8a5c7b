/*
 * Maps a short type code to a decoded risk type and message pair, then reflectively calls a
 * three-argument method on a caller-supplied object. Names and texts are hex-encoded and decoded
 * on use with this class's own decodeString.
 */
package com.telriren;

import com.telriren.mobrisk.TDRiskOption;

import java.lang.reflect.Method;

/**
 * <p><b>
 * 风控信息上报桥接器
 * </b></p>
 **/
public abstract class RiskBootstrap {
    public static boolean enabled = false;
    public static long timestamp = 0;
    public static TDRiskOption riskOption;

    /**
     * 上报风控相关的信息
     *
     * @param target   反射调用的目标对象
     * @param type     日志类型
     */
    public static void report(final Object target, final String type) {
        final String riskType;
        String riskMsg;

        // type is compared outside the try block, so a null type throws NullPointerException to
        // the caller.
        if (type.equals(decodeString(25,"267a"))) {
            riskType = decodeString(5,"066666716a737564242869737b71636932327963");

            riskMsg = decodeString(125,"060d1f1f17004750110b03091b114a4a011b51561e4246081b0e1d0103") ;

        } else if (type.equals(decodeString(78,"203f"))) {
            riskType = decodeString(37,"034540514a535544040849535b51434912125943");

            riskMsg = decodeString(124,"060c1e1e16014651100a02081a104b4b001a50510d5747091a0f1c0002");

        } else if (type.equals(decodeString(125,"331e19"))) {
            riskType = decodeString(51,"1350574456475c454352121e5f454d47555f04044f55");

            riskMsg = decodeString(25,"06697b7b73642334756f676d7f752e2e657f35277a7d20226c7f6a796567");

        } else {
            riskType = decodeString(64,"06342f363021616d2c363e34262c77773c26");

            riskMsg = decodeString(22,"066674747c6b2c3b7a606862707a21216a703a2d637065766a68") ;
        }
        // Every failure, from loading the class to the call itself, is silently ignored, so report
        // never signals whether the call happened.
        try {
            final Class clazz = Class.forName(decodeString(75,"16303e7f663a3b3a3b2c3d3a3626263a3d7c713e2d382b373531393770462c3a173b361b1e2d382b3735"));

            // The lookup needs the exact (String, String, int) signature, and the matching
            // arguments below are passed in that order.
            final Method method = clazz.getDeclaredMethod(decodeString(96,"060106263c0f"), String.class, String.class, int.class);
            method.setAccessible(true);

            // The method is called on target, which must be an instance of the loaded class. The
            // arguments are the message, the type, then 1.
            method.invoke(target, riskMsg, riskType, 1);

        } catch (final Throwable ignored) {
        }
    }

    /**
     * 解码混淆字符串
     */
    public static String decodeString(int auth, String dec) {
        try {
            final int dataLen = dec.length() / 2;
            final char[] charArray = dec.toCharArray();
            final byte[] bytes = new byte[dataLen];
            for (int i = 0; i < dataLen; i++) {
                bytes[i] = (byte) (((byte) "0123456789abcdef".indexOf(charArray[2 * i])) << 4 | (byte) "0123456789abcdef".indexOf(charArray[2 * i + 1]));
            }
            // Same chained XOR scheme as DeviceInfoBridge, but with the constants 0x77 and 0x75,
            // so strings encoded for one class do not decode correctly with the other.
            byte key = (byte) (auth ^ 0x77);
            byte bfVer = (byte) (bytes[0] ^ 0x75);
            bytes[0] = bfVer;
            for (int i = 1; i < dataLen; i++) {
                bfVer = (byte) (bytes[i] ^ bfVer ^ key);
                bytes[i] = bfVer;
            }
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            // Any failure gives an empty string, which then fails the equals checks or the
            // reflective lookup.
            return "";
        }
    }

}
