/*
 * Starts a core component by reflection: launch loads a class whose name is decoded at run time,
 * copies TDRiskOption settings into a map under decoded keys, and calls one of two methods on that
 * class with the application and the map. Every failure goes to handleException, which rethrows
 * reflection lookup failures and the target's own IllegalState or IllegalArgument exceptions as
 * unchecked exceptions and lets everything else pass. decrypt supplies each class name, method
 * name, map key and message.
 */
package com.telriren;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.telriren.mobrisk.TDRiskOption;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * 启动核心类，通过反射调用核心功能
 */
public abstract class MobRiskLauncher {

    /**
     * 将{@link TDRiskOption}中的配置整理为Map，
     * 通过反射调用核心类完成初始化。
     *
     * @param application application
     * @param options     TDRiskOption
     */
    public static void launch(Application application, TDRiskOption options) {
        try {
            // A missing class raises ClassNotFoundException, which handleException turns into an
            // IllegalStateException.
            Class<?> launchClass = Class.forName(
                    decrypt(13, "5f272968712d2c2d2c3b2a2d2131312d2a6b6424213d" +
                            "362d2661763026222b694320270d292031"));
            Map<String, Object> optionsMap = new HashMap<>();
            // Partner, country and app key are put unconditionally, so the map holds these keys
            // even when the values are null or empty.
            optionsMap.put(decrypt(107, "4c5c5e4b5c5a607141464c"), options.getPartner());
            optionsMap.put(decrypt(87, "5f7d6b6a6b777a"), options.getCountry());
            optionsMap.put(decrypt(84, "5d63725d467c6e"), options.getAppKey());
            // equals is called on the decoded string, so a null platform falls to the else branch
            // instead of throwing.
            if (decrypt(8, "4c3f2e3c")
                    .equals(options.getPlatform())) {
                optionsMap.put(decrypt(26, "4c2031292e352123"), decrypt(64, "4c776674"));
            } else {
                optionsMap.put(decrypt(26, "4c2031292e352123"), decrypt(63, "4f0b190b"));
            }
            // TextUtils.isEmpty treats both null and "" as empty, so unset optional strings leave
            // their key out of the map entirely.
            if (!TextUtils.isEmpty(options.getCustomUrl())) {
                optionsMap.put(decrypt(116, "5f44545549506078554c"), options.getCustomUrl());
            }
            if (!TextUtils.isEmpty(options.getDomain())) {
                optionsMap.put(decrypt(42, "58070e00040b"), options.getDomain());
            }
            if (!TextUtils.isEmpty(options.getAppName())) {
                optionsMap.put(decrypt(114, "5d45547b655b585c"), options.getAppName());
            }
            if (!TextUtils.isEmpty(options.getChannel())) {
                optionsMap.put(decrypt(51, "5f1e1c1a151e1c"), options.getChannel());
            }
            if (!TextUtils.isEmpty(options.getCollectLevel())) {
                optionsMap.put(decrypt(40, "5f020d0e070819253d071d1d07"), options.getCollectLevel());
            }
            // Numeric options equal to zero are left out, so zero acts as "not configured" and
            // cannot be passed through.
            if (options.getHttpTimeOut() != 0) {
                optionsMap.put(decrypt(112, "544a5652797d4b525e6c664c57"), options.getHttpTimeOut());
            }
            if (options.getBlackBoxMaxSize() != 0) {
                optionsMap.put(decrypt(114, "5e5a59565c5d59437366584d5f4e474b"), options.getBlackBoxMaxSize());
            }
            if (options.getWaitTime() != 0) {
                optionsMap.put(decrypt(18, "4b223c291f1f29303c"), options.getWaitTime());
            }
            // Mask and custom message are put unconditionally, including null values.
            optionsMap.put(decrypt(25, "53203b22393e0e0d332d27"), options.getOptionsMask());
            optionsMap.put(decrypt(87, "5f6777766a734343796771637773"), options.getCustomMessage());
            // Product type 0 selects the first entry method; any other value, negative included,
            // selects the second, and both take the same (Context, Map) arguments.
            if (options.getProductType() == 0) {
                // null is passed where a receiver object would go.
                ReflectInvoker.invoke(launchClass, null,
                        decrypt(63, "551e1e043a2704053e261d041f1804"), new Class[]{
                                Context.class, Map.class},
                        new Object[]{application, optionsMap});
            } else {
                ReflectInvoker.invoke(launchClass, null,
                        decrypt(89, "5578786258696d41626358407b62797e62"),
                        new Class[]{Context.class, Map.class},
                        new Object[]{application, optionsMap});
            }
        } catch (Throwable e) {
            // Throwable also catches Errors; only the exception types handleException checks are
            // rethrown, so the rest end launch without a trace.
            handleException(e);
        }
    }

    /**
     * 将反射调用中的异常转换为对外抛出的异常，其余异常忽略。
     *
     * @param throwable ex.
     */
    public static void handleException(Throwable throwable) {
        // All three lookup failures collapse into one IllegalStateException with a fixed decoded
        // message, and the original exception is not attached as cause.
        if (throwable instanceof ClassNotFoundException ||
                throwable instanceof IllegalAccessException ||
                throwable instanceof NoSuchMethodException) {
            throw new IllegalStateException(
                    decrypt(49, "481110111043531604081d11525a151c060e1" +
                            "e525e0d445a130d170d101e5e"));
        } else if (throwable instanceof InvocationTargetException) {
            // The invoked method's own exception is unwrapped so callers see IllegalState and
            // IllegalArgument exceptions from the core unchanged.
            Throwable cause = throwable.getCause();
            if (cause instanceof IllegalStateException) {
                throw (IllegalStateException) cause;
            } else if (cause instanceof IllegalArgumentException) {
                throw (IllegalArgumentException) cause;
            } else {
                // Other causes are rethrown as IllegalStateException carrying only the wrapper's
                // message, not the cause itself.
                throw new IllegalStateException(throwable.getMessage());
            }
        }
    }

    public static String decrypt(int key, String str) {
        try {
            int count = str.length() / 2;
            String hex = "0123456789abcdef";
            char[] chars = str.toCharArray();
            byte[] bytes = new byte[count];
            for (int i = 0; i < count; i++) {
                bytes[i] = (byte) ((hex.indexOf(chars[i * 2]) << 4) |
                        hex.indexOf(chars[i * 2 + 1]));
            }
            // The constants 0x26 and 0x3C differ from those in the other decrypt helpers, so a
            // string encoded for this class decodes correctly only here.
            byte sign = (byte) (key ^ 0x26);
            byte last = (byte) (bytes[0] ^ 0x3C);
            bytes[0] = last;
            for (int i = 1; i < count; i++) {
                last = (byte) (bytes[i] ^ last ^ sign);
                bytes[i] = last;
            }
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
