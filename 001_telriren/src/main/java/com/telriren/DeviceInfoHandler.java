/*
 * Acts as a reflection proxy handler that reacts to a single kind of call: two arguments whose
 * first equals a decoded key. It turns the second argument, a Map, into a TDDeviceInfo through
 * DeviceInfoBridge and passes it to the adapter. describe renders a device info as a decoded
 * prefix followed by its JSON from JsonConverter, and decode turns the hex constants into strings.
 */
package com.telriren;

import com.telriren.mobrisk.TDDeviceInfo;
import com.telriren.mobrisk.TDDeviceInfoCallbackAdapter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;

public final class DeviceInfoHandler implements InvocationHandler {
    public final TDDeviceInfoCallbackAdapter adapter;

    public DeviceInfoHandler(TDDeviceInfoCallbackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Object invoke(Object obj, Method method, Object[] args) {
        // All four checks must hold, otherwise the call is ignored; invoke always returns null
        // whatever method was proxied.
        if (args != null && args.length == 2 && decode(58, "07516c6746564948").equals(args[0]) && this.adapter != null) {
            // The cast assumes args[1] is a Map; any other type throws ClassCastException out of
            // invoke.
            final TDDeviceInfo fromMap = DeviceInfoBridge.toDeviceInfo((Map) args[1]);
            LazyMessage message = new LazyMessage() {
                public String get() {
                    return DeviceInfoHandler.describe(fromMap);
                }
            };
            this.adapter.onResult(fromMap);
        }
        return null;
    }

    public static String describe(TDDeviceInfo info) {
        return decode(37, "0f4d5e7f6e5c504549636847461a") + JsonConverter.toJsonObject(info).toString();
    }

    // Decodes a hex string with a rolling XOR derived from the given key
    public static String decode(int i, String str) {
        try {
            int length = str.length() / 2;
            char[] charArray = str.toCharArray();
            byte[] bytes = new byte[length];
            for (int i2 = 0; i2 < length; i2++) {
                int i3 = i2 * 2;
                // Each pair of hex characters forms one byte, high nibble first; only lowercase
                // digits are recognised by indexOf.
                bytes[i2] = (byte) (("0123456789abcdef".indexOf(charArray[i3]) << 4) | "0123456789abcdef".indexOf(charArray[i3 + 1]));
            }
            byte b = (byte) (i ^ 106);
            byte prev = (byte) (bytes[0] ^ 104);
            bytes[0] = prev;
            for (int i4 = 1; i4 < length; i4++) {
                // Each byte is XORed with the previous decoded byte and with b, so decoding must
                // run left to right; e.g. with i=0 (b=0x6a) the input bytes 0x10,0x20 become 0x78
                // and then 0x20^0x78^0x6a=0x32.
                prev = (byte) (bytes[i4] ^ prev ^ b);
                bytes[i4] = prev;
            }
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            // An odd trailing character is dropped by length/2, and an empty input fails on
            // bytes[0] and ends up here.
            return "";
        }
    }
}
