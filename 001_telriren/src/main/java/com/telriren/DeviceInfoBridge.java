/*
 * Bridges device-information calls to an implementation class that is loaded by name and invoked
 * through reflection. Each entry point resolves implClass while holding a lock on
 * DeviceInfoBridge.class if it is still null, so concurrent first calls look it up once.
 * initialize turns a TDRiskOption into a settings map through buildOptions. registerCallback hands
 * over a DeviceInfoHandler that wraps the caller's adapter, and getDeviceInfo converts the
 * returned map into a TDDeviceInfo with toDeviceInfo. Unlike the behavior bridge, errors go to
 * handleError, which rethrows lookup and invocation failures as unchecked exceptions. Names and
 * keys are decoded by this class's own decrypt, whose two constants differ from the other copies.
 */
package com.telriren;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.telriren.mobrisk.TDDeviceAPIStatus;
import com.telriren.mobrisk.TDDeviceInfo;
import com.telriren.mobrisk.TDDeviceInfoCallbackAdapter;
import com.telriren.mobrisk.TDRiskOption;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class DeviceInfoBridge {

    public static Class implClass;

    public static void initialize(Application application, TDRiskOption option) {
        try {
            synchronized(DeviceInfoBridge.class) {
                // The null check runs inside the lock, so only one thread performs the lookup.
                if (implClass == null) {
                    implClass = Class.forName(decrypt(75, "382b25647d212021203726212d3d3d21266768282d313a212a6d7a3c2a2e27654f2c2b01252c3d"));
                }
            }

            HashMap options = buildOptions(option);
            Method method = implClass.getDeclaredMethod(decrypt(82, "323939231d00232219013a23383f23"), Context.class, Map.class);
            method.setAccessible(true);
            // Here the Application itself is passed, not its application context.
            method.invoke(null, application, options);
        } catch (Throwable e) {
            handleError(e);
        }
    }

    public static void registerCallback(TDDeviceInfoCallbackAdapter adapter) {
        try {
            synchronized(DeviceInfoBridge.class) {
                if (implClass == null) {
                    implClass = Class.forName(decrypt(75, "382b25647d212021203726212d3d3d21266768282d313a212a6d7a3c2a2e27654f2c2b01252c3d"));
                }
            }

            Method method = implClass.getDeclaredMethod(decrypt(26, "3c7467465765697c705a517e7f"), InvocationHandler.class);
            method.setAccessible(true);
            // The wrapper is passed where the target method declares an InvocationHandler
            // parameter.
            method.invoke(null, new DeviceInfoHandler(adapter));
        } catch (Throwable e) {
            handleError(e);
        }
    }

    public static TDDeviceInfo getDeviceInfo() {
        try {
            synchronized(DeviceInfoBridge.class) {
                if (implClass == null) {
                    implClass = Class.forName(decrypt(75, "382b25647d212021203726212d3d3d21266768282d313a212a6d7a3c2a2e27654f2c2b01252c3d"));
                }
            }

            Method method = implClass.getDeclaredMethod(decrypt(69, "3c2b3819083a36232f050e2120"));
            method.setAccessible(true);
            // If the target returns something other than a Map, the cast throws
            // ClassCastException, and if it returns null, toDeviceInfo fails on get; handleError
            // ignores both, so this method returns null.
            TDDeviceInfo info = toDeviceInfo((Map) method.invoke(null));
            LazyMessage message = () -> describe(info);
            return info;
        } catch (Throwable e) {
            handleError(e);
            // Reached only when handleError returned normally, that is, for errors other than the
            // reflection and invocation failures it rethrows.
            return null;
        }
    }

    public static String describe(TDDeviceInfo info) {
        return decrypt(74, "3c2437160735392c200a012e2f1a0c312b7f") + JsonConverter.toJsonObject(info).toString();
    }

    public static HashMap buildOptions(TDRiskOption option) {
        HashMap result = new HashMap();
        // Partner, country and app key are always put, even when a getter returns null, since
        // HashMap accepts null values.
        result.put(decrypt(81, "2b2c2e3b2c2a100131363c"), option.getPartner());
        result.put(decrypt(104, "38081e1f1e020f"), option.getCountry());
        result.put(decrypt(108, "3a11002f340e1c"), option.getAppKey());
        // The literal is on the left of equals, so a null platform takes the else branch instead
        // of throwing.
        if (decrypt(3, "2b7e6f7d").equals(option.getPlatform())) {
            // Each branch puts exactly one entry whose value is a fixed decoded literal.
            result.put(decrypt(34, "2b52435b5c475351"), decrypt(62, "2b435240"));
        } else {
            result.put(decrypt(38, "2b56475f58435755"), decrypt(68, "283a283a"));
        }

        // TextUtils.isEmpty treats null and "" alike, so each optional string is added only when
        // it has content.
        if (!TextUtils.isEmpty(option.getCustomUrl())) {
            result.put(decrypt(31, "3865757468714159746d"), option.getCustomUrl());
        }

        if (!TextUtils.isEmpty(option.getDomain())) {
            result.put(decrypt(58, "3f5d545a5e51"), option.getDomain());
        }

        if (!TextUtils.isEmpty(option.getAppName())) {
            result.put(decrypt(18, "3a6f7e514f717276"), option.getAppName());
        }

        if (!TextUtils.isEmpty(option.getChannel())) {
            result.put(decrypt(6, "386163656a6163"), option.getChannel());
        }

        if (!TextUtils.isEmpty(option.getCollectLevel())) {
            result.put(decrypt(106, "380a05060f00112d350f15150f"), option.getCollectLevel());
        }

        // For numeric options 0 means "not set": zero is left out, and any other value, including
        // a negative one, is stored boxed.
        if (option.getHttpTimeOut() != 0) {
            result.put(decrypt(113, "33011d193236001915272d071c"), option.getHttpTimeOut());
        }

        if (option.getBlackBoxMaxSize() != 0) {
            result.put(decrypt(118, "391417181213170d3d28160311000905"), option.getBlackBoxMaxSize());
        }

        if (option.getWaitTime() != 0) {
            result.put(decrypt(0, "2c7a64714747716864"), option.getWaitTime());
        }

        // These three entries are always added, whatever their values.
        result.put(decrypt(8, "347b60796265555668767c"), option.getOptionsMask());
        result.put(decrypt(93, "382737362a330303392731233733"), option.getCustomMessage());
        result.put(decrypt(1, "2b6f70667c7b7a4646606478"), option.getProductType());
        return result;
    }

    public static TDDeviceInfo toDeviceInfo(Map values) {
        // The casts expect Integer or String at each key; a value of another type throws
        // ClassCastException, which reaches getDeviceInfo's catch.
        return new TDDeviceInfo(new TDDeviceAPIStatus((Integer) values.get(decrypt(119, "3817101a")), (String) values.get(decrypt(112, "360208"))), (String) values.get(decrypt(94, "3d3909012533283433")), (String) values.get(decrypt(64, "2f372822270b01")), (String) values.get(decrypt(107, "3a0806061013051d013d2a")), (Integer) values.get(decrypt(79, "2938393b1b132f3e34")), (String) values.get(decrypt(2, "28786a63676f585978687776")));
    }

    // Reflection failures become IllegalStateException; exceptions thrown by the target are rethrown.
    public static void handleError(Throwable error) {
        // Lookup failures (class, access or method) skip the inner block and end in the
        // fixed-message IllegalStateException at the bottom.
        if (!(error instanceof ClassNotFoundException) && !(error instanceof IllegalAccessException) && !(error instanceof NoSuchMethodException)) {
            // Any other error that is not an InvocationTargetException is swallowed here, and the
            // caller picks its own result.
            if (!(error instanceof InvocationTargetException)) {
                return;
            }

            // The cause is the exception thrown inside the reflected method itself.
            Throwable cause = error.getCause();
            // IllegalStateException and IllegalArgumentException are rethrown unchanged so callers
            // see the target's own exception type.
            if (cause instanceof IllegalStateException) {
                throw (IllegalStateException) cause;
            }

            if (cause instanceof IllegalArgumentException) {
                throw (IllegalArgumentException) cause;
            }

            // Every other cause, whether checked exception or Error, is wrapped in an
            // IllegalStateException.
            throw new IllegalStateException(cause);
        }

        throw new IllegalStateException(decrypt(40, "2f42434243100045575b4e420109464f555d4d010d5e1709405e445e434d0d"));
    }

    // Decodes a hex string whose bytes are XOR-chained with the given key.
    public static String decrypt(int key, String encoded) {
        try {
            byte[] bytes = new byte[encoded.length() / 2];
            char[] chars = encoded.toCharArray();

            for(int i = 0; i < bytes.length; ++i) {
                bytes[i] = (byte)(("0123456789abcdef".indexOf(chars[i * 2]) << 4 | "0123456789abcdef".indexOf(chars[i * 2 + 1])) & 255);
            }

            // Same chained-XOR scheme as the other copies, but with mask key ^ 108 and a
            // first-byte constant of 91.
            byte mask = (byte)(key ^ 108);
            int index = 0;
            bytes[index] = (byte)(bytes[index] ^ 91);

            for(index = 1; index < bytes.length; ++index) {
                bytes[index] = (byte)(bytes[index] ^ bytes[index - 1] ^ mask);
            }

            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
