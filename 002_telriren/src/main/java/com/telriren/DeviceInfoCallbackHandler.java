/*
 * Adapts a reflective proxy call into a TDDeviceInfoCallback: invoke acts only on eight-argument
 * calls whose first argument equals a key decoded inside the method, maps arguments one to seven
 * onto onResult and a TDDeviceAPIStatus, and returns null in every case.
 */
package com.telriren;

import com.telriren.mobrisk.TDDeviceAPIStatus;
import com.telriren.mobrisk.TDDeviceInfoCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * 设备信息回调
 */
public final class DeviceInfoCallbackHandler implements InvocationHandler {

    /**
     * May be null; matching calls are then accepted but nothing is reported.
     */
    public final TDDeviceInfoCallback callback;

    public DeviceInfoCallbackHandler(TDDeviceInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object o, Method method, Object[] objects) {
        if (objects != null && objects.length == 8) {
            String mkey;
            try {
                // Decoded with the same hex-then-XOR-chain steps as the decrypt helpers elsewhere,
                // but with fixed constants 10 and 0x4D in place of a key.
                String str = "220b363d1c0c1312";
                String hex = "0123456789abcdef";
                char[] chars = str.toCharArray();
                byte[] bytes = new byte[8];
                for (int i = 0; i < 8; i++) {
                    bytes[i] = (byte) ((hex.indexOf(chars[i * 2]) << 4) |
                            hex.indexOf(chars[i * 2 + 1]));
                }
                byte sign = (byte) 10;
                byte last = (byte) (bytes[0] ^ 0x4D);
                bytes[0] = last;
                for (int i = 1; i < 8; i++) {
                    last = (byte) (bytes[i] ^ last ^ sign);
                    bytes[i] = last;
                }
                mkey = new String(bytes, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                mkey = "";
            }
            // Calls whose first argument differs, or that have any argument count other than
            // eight, are dropped without error.
            if (mkey.equals(objects[0])) {
                if (callback != null) {
                    // Arguments six and four must be Integer or a ClassCastException leaves
                    // invoke; String.valueOf turns null string arguments into the text "null".
                    TDDeviceAPIStatus status = new TDDeviceAPIStatus((Integer) objects[6], String.valueOf(objects[7]));
                    callback.onResult(String.valueOf(objects[1]), String.valueOf(objects[2]), String.valueOf(objects[3])
                            , (Integer) objects[4], status, String.valueOf(objects[5]));
                }
            }
        }
        return null;
    }
}
