/*
 * Maps a product-platform string to an encoded provider class name and, when one matches, hands
 * that name to a static method found by reflection. A second reflected static method is then
 * called with the application, a zero, a fixed decoded string and the app's version name from
 * VersionNameCache. A null or empty platform, or one that matches none of the five literals,
 * leaves providerClass null and does nothing.
 */
package com.telriren;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

public abstract class SdkStarter {

    public static void initialize(Application application, String productPlatform) {
        String providerClass = null;
        if (!TextUtils.isEmpty(productPlatform)) {
            // The literals are compared with equals in this order, so matching is case-sensitive
            // and the first match wins.
            if (productPlatform.equals(decrypt(60, "1e39"))) {
                providerClass = decrypt(46, "25233f3b3c762a3f632b757b302961702e26222f757f342e");
            } else if (productPlatform.equals(decrypt(17, "1806"))) {
                providerClass = decrypt(68, "25495551561c40550f530b115a430b1a444c48451f155e44");
            } else if (productPlatform.equals(decrypt(6, "041a1d18"))) {
                providerClass = decrypt(110, "25637f7b7c366a7f3972363b706921306e66626f353f746e");
            } else if (productPlatform.equals(decrypt(37, "0b2027"))) {
                providerClass = decrypt(32, "252d3135327824317a3079753e276f7e20282c217b713a20");
            } else if (productPlatform.equals(decrypt(69, "0e59"))) {
                providerClass = decrypt(54, "253b2723246e32276b2a646328317968363e3a376d672c36");
            }

            // Reflection runs only when a platform matched.
            if (providerClass != null) {
                try {
                    Method providerMethod = Class.forName(decrypt(13, "2e101e5f461a1b1a1b0c1d1a1606061a1d5c5313160a011a1156500b0e17094b702b0e1709")).getDeclaredMethod(decrypt(20, "3e1314323303021e0720221902"), String.class);
                    providerMethod.setAccessible(true);
                    // The null receiver means the target method is static; it receives the chosen
                    // provider class name as a String.
                    providerMethod.invoke(null, providerClass);

                    // Runs only after the first call succeeded; if that call throws, this step is
                    // skipped.
                    Method contextMethod = Class.forName(decrypt(53, "2e2826677e222322233425222e3e3e2225646b2b2e323922296e6833362f31734813362f31")).getDeclaredMethod(decrypt(40, "243e3e241a0724251f162c24262a"), Context.class, int.class, String.class, String.class);
                    contextMethod.setAccessible(true);
                    contextMethod.invoke(null, application, 0, decrypt(101, "786f68686a"), VersionNameCache.getVersionName(application));
                } catch (Throwable e) {
                    // Any lookup or invocation failure ends initialize silently, with nothing
                    // reported to the caller.
                    return;
                }
            }

        }
    }

    // Decodes a hex string whose bytes are XOR-chained with the given key.
    public static String decrypt(int key, String encoded) {
        try {
            byte[] bytes = new byte[encoded.length() / 2];
            char[] chars = encoded.toCharArray();

            for(int i = 0; i < bytes.length; ++i) {
                bytes[i] = (byte)(("0123456789abcdef".indexOf(chars[i * 2]) << 4 | "0123456789abcdef".indexOf(chars[i * 2 + 1])) & 255);
            }

            // Same chained-XOR decoding, with mask key ^ 17 and a first-byte constant of 77.
            byte mask = (byte)(key ^ 17);
            int index = 0;
            bytes[index] = (byte)(bytes[index] ^ 77);

            for(index = 1; index < bytes.length; ++index) {
                bytes[index] = (byte)(bytes[index] ^ bytes[index - 1] ^ mask);
            }

            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
