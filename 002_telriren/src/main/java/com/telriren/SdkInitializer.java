/*
 * Initializes a native SDK in two steps, both through reflection. First it maps a non-empty access
 * key to one of eight encoded values. It passes that value to a static String method, then calls a
 * static setter with the application, the app name and a decoded constant. Class names, method
 * names and the key table are all stored as hex strings and turned back into text with decode just
 * before use. An empty or unmatched key does nothing, and so does any reflection failure.
 */
package com.telriren;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * SDK 初始化入口工具。
 */
public abstract class SdkInitializer {

    /**
     * Keys are matched by String.hashCode first and then confirmed with equals. A different key
     * that shares a case's hash therefore falls through with mappedValue still null. The
     * application and appName arguments are used only by the second reflective call.
     */
    public static void initialize(Application application, String accessKey, String appName) {
        if (!TextUtils.isEmpty(accessKey)) {
            String mappedValue = null;
            switch (accessKey.hashCode()) {
                case 2155:
                    if (accessKey.equals(decode(21, "544a"))) {
                        mappedValue = decode(67, "7f0d1115125804115d1c52551e074f5e00080c015b511a00");
                    }
                    break;
                case 2307:
                    if (accessKey.equals(decode(123, "5f2a"))) {
                        mappedValue = decode(116, "7f3a2622256f33266125606229307869373f3b366c662d37");
                    }
                    break;
                case 2555:
                    if (accessKey.equals(decode(74, "4703"))) {
                        mappedValue = decode(55, "7f796561662c70653a7e23216a733b2a747c78752f256e74");
                    }
                    break;
                case 2644:
                    if (accessKey.equals(decode(27, "445d"))) {
                        mappedValue = decode(112, "7f3e2226216b37227e3668662d347c6d333b3f3268622933");
                    }
                    break;
                case 2676:
                    if (accessKey.equals(decode(67, "430d"))) {
                        mappedValue = decode(66, "7f0c1014135905104b0c55541f064e5f01090d005a501b01");
                    }
                    break;
                case 2718:
                    if (accessKey.equals(decode(97, "4235"))) {
                        mappedValue = decode(66, "7f0c1014135905104a164e541f064e5f01090d005a501b01");
                    }
                    break;
                case 69877:
                    if (accessKey.equals(decode(65, "510700"))) {
                        mappedValue = decode(85, "7f1b0703044e12074c064f4308115948161e1a174d470c16");
                    }
                    break;
                case 2242574:
                    if (accessKey.equals(decode(54, "5e696e6b"))) {
                        mappedValue = decode(126, "7f302c282f65392c6a216568233a72633d35313c666c273d");
                    }
                    break;
            }
            // mappedValue stays null when no case matched, and in that case no class lookup or
            // invocation is attempted.
            if (mappedValue != null) {
                try {
                    // Both targets are invoked with a null receiver, so they must be static
                    // methods. setAccessible allows non-public methods to be called.
                    Method method = Class
                            .forName(
                                    decode(16,
                                            "744e400118444544455243444858584443020d4d48545f444f080e55504957152e75504957"))
                            .getDeclaredMethod(decode(110, "642a2d0b0a3a3b273e191b203b"), String.class);
                    method.setAccessible(true);
                    method.invoke(null, mappedValue);

                    // This runs only if the first invocation returned normally, because any throw
                    // skips straight to the catch below.
                    Method setter = Class
                            .forName(
                                    decode(113,
                                            "742f216079252425243322252939392522636c2c29353e252e696f34312836744f14312836"))
                            .getDeclaredMethod(decode(83, "7e06061c223f1c1d272e141c1e12"), Context.class, String.class,
                                    String.class);
                    setter.setAccessible(true);
                    // The third argument is a decoded constant, not a value supplied by the
                    // caller.
                    setter.invoke(null, application, appName, decode(22, "225f585859595b"));
                } catch (Throwable ignored) {
                    // reflection failures are ignored
                }
            }
        }
    }

    /**
     * Reverses the encoding in three steps. Each pair of lowercase hex digits becomes one byte,
     * for example "0a" gives (0 << 4) | 10 = 10. The first byte is then XORed with 23. Each later
     * byte is XORed with the already decoded previous byte and with index ^ 82; for index 21 that
     * key is 71. An empty code makes bs[0] throw, and a null code throws too; both are caught and
     * return "".
     */
    public static String decode(int index, String code) {
        try {
            int l = code.length();
            int len = l / 2;
            char[] value = code.toCharArray();
            byte[] bs = new byte[len];
            for (int i = 0; i < len; i++)
                bs[i] = (byte) (("0123456789abcdef".indexOf(value[i * 2]) << 4) | "0123456789abcdef"
                        .indexOf(value[i * 2 + 1]));
            byte key = (byte) (index ^ 82);
            bs[0] = (byte) (bs[0] ^ 23);
            for (int i = 1; i < len; i++)
                bs[i] = (byte) (bs[i] ^ bs[i - 1] ^ key);
            // The decoded bytes are read as UTF-8. An odd-length code silently drops its last hex
            // character.
            return new String(bs, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
