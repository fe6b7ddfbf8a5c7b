/*
 * Passes typed options and results to and from an SDK class loaded by name, always through static
 * methods called via ReflectInvoker. init flattens a TDRiskOption into a string-keyed map through
 * buildParams. getDeviceInfo reads a map back and rebuilds a TDDeviceInfo through toDeviceInfo.
 * Every failure goes to handleError, which turns lookup failures and exceptions wrapped by the SDK
 * into unchecked exceptions and lets others pass. Map keys and member names are hex strings
 * decoded by this file's own decrypt.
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
import java.util.HashMap;
import java.util.Map;

public abstract class RiskSdkBridge {
    /**
     * Cached SDK class, null until the first successful lookup. Whichever of init,
     * registerDeviceInfoCallback or getDeviceInfo runs first resolves it under the class lock, so
     * concurrent first calls perform only one lookup.
     */
    public static Class<?> riskClass;

    public static void init(final Application application, final TDRiskOption tdOption, final String transactionId) {
        try {
            synchronized (RiskSdkBridge.class) {
                if (riskClass == null) {
                    riskClass = Class.forName(decrypt(83, "6c2d23627b272627263120272b3b3b2720616e2e2b373c272c6b7c3a2c282163492a2d07232a3b"));
                }
            }
            HashMap<String, Object> option = buildParams(tdOption);

            // The transaction id is added only when it is non-empty; null and "" both leave it out
            // of the map.
            if (!TextUtils.isEmpty(transactionId)) {
                option.put(decrypt(115, "66061b10161d0e0c404e16130a145559061f"), transactionId);
            }

            ReflectInvoker.invoke(
                    riskClass,
                    null,
                    decrypt(41, "665c5c46786546477c645f465d5a46"),
                    new Class[]{Context.class, Map.class},
                    application,
                    option
            );
        } catch (Throwable t) {
            // handleError rethrows only some failures. For all others, init returns normally
            // without having initialised anything.
            handleError(t);
        }
    }

    public static HashMap<String, Object> buildParams(TDRiskOption tdOption) {
        // The map holds mixed value types: strings as given and numbers from the option getters.
        HashMap<String, Object> option = new HashMap<>();
        option.put(decrypt(88, "7f3b392c3b3d071626212b"), tdOption.getPartner());
        option.put(decrypt(14, "6c706667667a77"), tdOption.getCountry());
        option.put(decrypt(11, "6e6879564d7765"), tdOption.getAppKey());
        // Any platform value other than the encoded one, null included, takes the else branch.
        // decrypt never returns null, so calling equals on its result cannot throw.
        if (decrypt(82, "7f312032").equals(tdOption.getPlatform())) {
            option.put(decrypt(7, "7f697860677c686a"), decrypt(61, "7f5e4f5d"));
        } else {
            option.put(decrypt(4, "7f6a7b63647f6b69"), decrypt(27, "7c7b697b"));
        }
        // TextUtils.isEmpty treats null and "" alike, so empty optional strings are never sent.
        if (!TextUtils.isEmpty(tdOption.getCustomUrl())) {
            option.put(decrypt(2, "6c6676776b72425a776e"), tdOption.getCustomUrl());
        }
        if (!TextUtils.isEmpty(tdOption.getDomain())) {
            option.put(decrypt(3, "6b7a737d7976"), tdOption.getDomain());
        }
        if (!TextUtils.isEmpty(tdOption.getAppName())) {
            option.put(decrypt(81, "6e32230c122c2f2b"), tdOption.getAppName());
        }
        if (!TextUtils.isEmpty(tdOption.getChannel())) {
            option.put(decrypt(69, "6c3c3e38373c3e"), tdOption.getChannel());
        }
        if (!TextUtils.isEmpty(tdOption.getCollectLevel())) {
            option.put(decrypt(58, "6c444b48414e5f637b415b5b41"), tdOption.getCollectLevel());
        }

        // Zero counts as "not set" for the numeric options, and the key is omitted. A timeout of
        // 0, for example, sends no timeout entry at all.
        if (tdOption.getHttpTimeOut() != 0) {
            option.put(decrypt(34, "674c50547f7b4d54586a604a51"), tdOption.getHttpTimeOut());
        }
        if (tdOption.getBlackBoxMaxSize() != 0) {
            option.put(decrypt(71, "6d3b38373d3c38221207392c3e2f262a"), tdOption.getBlackBoxMaxSize());
        }
        if (tdOption.getWaitTime() != 0) {
            option.put(decrypt(1, "78657b6e58586e777b"), tdOption.getWaitTime());
        }

        // These four entries are always written, even when the getter returns null.
        option.put(decrypt(45, "60405b42595e6e6d534d47"), tdOption.getOptionsMask());
        option.put(decrypt(43, "6c4f5f5e425b6b6b514f594b5f5b"), tdOption.getCustomMessage());
        option.put(decrypt(102, "6c0212130f1626231910111503"), tdOption.getCustomHeader());
        option.put(decrypt(4, "7f746b7d6760615d5d7b7f63"), tdOption.getProductType());
        return option;
    }

    public static void registerDeviceInfoCallback(final TDDeviceInfoCallbackAdapter callback) {
        try {
            synchronized (RiskSdkBridge.class) {
                if (riskClass == null) {
                    riskClass = Class.forName(decrypt(83, "6c2d23627b272627263120272b3b3b2720616e2e2b373c272c6b7c3a2c282163492a2d07232a3b"));
                }
            }
            // The SDK method must take exactly one InvocationHandler parameter, which receives the
            // adapter-backed handler.
            ReflectInvoker.invoke(
                    riskClass,
                    null,
                    decrypt(92, "682c3f1e0f3d31242802092627"),
                    new Class[]{InvocationHandler.class},
                    new DeviceInfoProxyHandler(callback)
            );
        } catch (Throwable t) {
            handleError(t);
        }
    }

    public static TDDeviceInfo getDeviceInfo() {
        try {
            synchronized (RiskSdkBridge.class) {
                if (riskClass == null) {
                    riskClass = Class.forName(decrypt(83, "6c2d23627b272627263120272b3b3b2720616e2e2b373c272c6b7c3a2c282163492a2d07232a3b"));
                }
            }

            // The method takes no arguments, so an empty Class array and empty varargs are passed.
            // A non-Map result fails the cast and a null result fails inside toDeviceInfo;
            // handleError rethrows neither, so both cases return null.
            @SuppressWarnings("unchecked")
            Map<String, Object> deviceInfoMap = (Map<String, Object>) ReflectInvoker.invoke(
                    riskClass,
                    null,
                    decrypt(9, "68796a4b5a6864717d575c7372"),
                    new Class[]{}
            );
            final TDDeviceInfo deviceInfo = toDeviceInfo(deviceInfoMap);
            final StringSupplier task = new StringSupplier() {
                @Override
                public String get() {
                    return toDeviceInfoJson(deviceInfo);
                }
            };
            return deviceInfo;
        } catch (Throwable t) {
            handleError(t);
            return null;
        }
    }

    /**
     * ReflectInvoker rethrows reflection failures unwrapped, which is why these instanceof checks
     * can see them. A missing class or method, or blocked access, becomes one
     * IllegalStateException with a fixed message.
     */
    public static void handleError(Throwable t) {
        if (t instanceof ClassNotFoundException
                || t instanceof IllegalAccessException
                || t instanceof NoSuchMethodException) {
            throw new IllegalStateException(
                    decrypt(101, "7b1110111043531604081d11525a151c060e1e525e0d445a130d170d101e5e")
            );
        }
        // An exception thrown inside the SDK arrives wrapped. IllegalStateException and
        // IllegalArgumentException are rethrown as they are, and any other cause is wrapped in a
        // new IllegalStateException. Throwables of any other type fall through, and the method
        // returns normally.
        if (t instanceof InvocationTargetException) {
            Throwable cause = t.getCause();
            if (cause instanceof IllegalStateException) {
                throw (IllegalStateException) cause;
            }
            if (cause instanceof IllegalArgumentException) {
                throw (IllegalArgumentException) cause;
            }
            throw new IllegalStateException(cause);
        }
    }

    public static TDDeviceInfo toDeviceInfo(Map<String, Object> deviceInfoMap) {
        // Values are cast directly. A missing or null risk score or code fails when unboxed, which
        // getDeviceInfo turns into a null result. The string fields may be null.
        String fpVersion = (String) deviceInfoMap.get(decrypt(19, "696a5a5276607b6760"));
        String blackBox = (String) deviceInfoMap.get(decrypt(59, "7b524d47426e64"));
        String anonymousId = (String) deviceInfoMap.get(decrypt(78, "6e333d3d2b283e263a0611"));
        int deviceRiskScore = (Integer) deviceInfoMap.get(decrypt(82, "7d3b3a3818102c3d37"));
        int code = (Integer) deviceInfoMap.get(decrypt(61, "6c43444e"));
        String message = (String) deviceInfoMap.get(decrypt(34, "624e44"));
        String sealedResult = (String) deviceInfoMap.get(decrypt(28, "7c786a63676f585978687776"));
        return new TDDeviceInfo(
                new TDDeviceAPIStatus(code, message),
                fpVersion,
                blackBox,
                anonymousId,
                deviceRiskScore,
                sealedResult
        );
    }

    public static String toDeviceInfoJson(TDDeviceInfo tdDeviceInfo) {
        // An encoded prefix is followed by the JSON of every instance field of the TDDeviceInfo,
        // as built by JsonConverter.
        return decrypt(91, "682b3819083a36232f050e212015033e2470") + JsonConverter.toJsonObject(tdDeviceInfo).toString();
    }

    // 解密方法：十六进制解码后逐字节与前一个明文字节及密钥异或
    public static String decrypt(int r, String hexStr) {
        // Same chained scheme as LivenessLauncher.decrypt but with different constants: the first
        // byte is XORed with 0x0f, and q = r ^ 0x72 (r = 83 gives 0x53 ^ 0x72 = 0x21). A string
        // encoded for one decrypt does not decode correctly with another.
        try {
            int size = hexStr.length() / 2;
            char[] chars = hexStr.toCharArray();
            byte[] bytes = new byte[size];
            for (int i = 0; i < size; i++) {
                int j = i * 2;
                bytes[i] = (byte) ((("0123456789abcdef".indexOf(chars[j]) << 4) | "0123456789abcdef".indexOf(chars[j + 1])));
            }

            byte q = (byte) (r ^ 0x72);
            byte b = (byte) (bytes[0] ^ 0xf);
            bytes[0] = b;
            for (int i = 1; i < size; i++) {
                bytes[i] = b = (byte) (bytes[i] ^ b ^ q);
            }
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
