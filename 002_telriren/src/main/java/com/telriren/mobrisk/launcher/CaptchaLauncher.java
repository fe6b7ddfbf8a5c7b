/*
 * Starts a captcha flow in an SDK reached only through reflection. It creates a builder class
 * found by name, copies each TDRiskOption setting into it, and builds a manager object. A session
 * is then created from that manager with a dynamic Proxy, so that the SDK's listener events reach
 * the caller's TDRiskCaptchaCallback through CaptchaCallbackHandler. Every class and method name
 * is computed at run time by decodeString. The static fields lastLaunchTime and launched are
 * shared across calls and throttle repeat launches.
 */
package com.telriren.mobrisk.launcher;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.telriren.mobrisk.TDRiskCaptchaCallback;
import com.telriren.mobrisk.TDRiskOption;
import com.telriren.mobrisk.proxy.CaptchaCallbackHandler;
import com.telriren.mobrisk.reflect.ReflectUtil;

import java.lang.reflect.Proxy;

public class CaptchaLauncher {
    /**
     * Holds milliseconds from SystemClock.elapsedRealtime, which counts from boot and ignores
     * wall-clock changes.
     */
    private static long lastLaunchTime = 0;

    public static void startCaptcha(Activity activity, TDRiskOption riskOption, final TDRiskCaptchaCallback riskCaptchaCallback) {
        // The throttle only applies once a launch has succeeded, because launched must be true.
        // Example: a success at 5000 ms and a retry at 5800 gives 800 <= 1000, so the retry
        // returns; a retry at 6001 proceeds.
        if (launched && SystemClock.elapsedRealtime() - lastLaunchTime <= 1000) { // ignore calls within one second of the last launch
            return;
        }
        // The time is stored before setup runs, so an attempt that later fails still restarts the
        // one-second window while launched is true.
        lastLaunchTime = SystemClock.elapsedRealtime();

        try {
            Class<?> builderClass = Class.forName(decodeString("", 54));
            Object builder = builderClass.newInstance();
            ReflectUtil.invoke(builderClass, builder, decodeString("", 87), riskOption.getPartnerCode());
            ReflectUtil.invoke(builderClass, builder, decodeString("", 14), riskOption.getAppName());

            String language = riskOption.getLanguage();

            // Language is forwarded only as a positive integer. The isDigitsOnly check keeps text
            // such as "en" away from parseInt. A digit string beyond int range still makes
            // parseInt throw, and that lands in the catch below.
            if (!TextUtils.isEmpty(language) && TextUtils.isDigitsOnly(language)) {
                int lang = Integer.parseInt(language);
                if (lang > 0) {
                    ReflectUtil.invoke(builderClass, builder, decodeString("", 86), lang);
                }
            }

            //set switch
            ReflectUtil.invoke(builderClass, builder, decodeString("", 30), riskOption.getOpenLog());
            // ReflectUtil.invoke calls the first declared method whose name matches, so each
            // setter is chosen by name alone and receives the option's value unchanged.
            ReflectUtil.invoke(builderClass, builder, decodeString("", 20), riskOption.getNoFMDevice());
            ReflectUtil.invoke(builderClass, builder, decodeString("", 50), riskOption.getNeedSeqid());
            ReflectUtil.invoke(builderClass, builder, decodeString("", 30), riskOption.getTapToClose());
            ReflectUtil.invoke(builderClass, builder, decodeString("", 74), riskOption.getHideLoadHud());
            ReflectUtil.invoke(builderClass, builder, decodeString("", 15), riskOption.getHideWebCloseButton());
            ReflectUtil.invoke(builderClass, builder, decodeString("", 88), riskOption.getSkipCaptcha());
            ReflectUtil.invoke(builderClass, builder, decodeString("", 31), riskOption.getMfaId());

            Class<?> sessionClass = Class.forName(decodeString("", 112));
            Class<?> listenerClass = Class.forName(decodeString("", 47));
            // The proxy uses the session class's loader so the listener interface and the session
            // resolve in the same loader.
            Object proxy = Proxy.newProxyInstance(sessionClass.getClassLoader(), new Class<?>[]{listenerClass}, new CaptchaCallbackHandler(riskCaptchaCallback));
            // The return value of this no-argument builder call is the object passed into the
            // session factory below.
            Object mtdRiskManager = ReflectUtil.invoke(builderClass, builder, decodeString("", 67));
            // The null instance means the factory is invoked as a static method.
            Object session = ReflectUtil.invoke(sessionClass, null, decodeString("", 66), activity, mtdRiskManager, proxy);
            // The country-based text is applied after the session exists and before the final
            // session call.
            setLanguage(session, riskOption.getCountry());
            ReflectUtil.invoke(sessionClass, session, decodeString("", 22));
            // Reached only when every reflective step above finished without an exception.
            launched = true;
        } catch (Exception e) {
            e.printStackTrace();
            if (riskCaptchaCallback != null) {
                // String.valueOf turns a null exception message into the text "null" instead of
                // passing null.
                riskCaptchaCallback.onFailed(-1, String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * Picks one language and text pair by matching country against three values; any other country
     * takes the last branch. A null country throws NullPointerException, which reaches the catch
     * in startCaptcha.
     */
    private static void setLanguage(Object session, String country) {
        String language;
        String text;
        if (country.equals(decodeString("", 108))) {
            language = decodeString("", 85);
            text = decodeString("", 34);
        } else if (country.equals(decodeString("", 61))) {
            language = decodeString("", 29);
            text = decodeString("", 7);
        } else if (country.equals(decodeString("", 1))) {
            language = decodeString("", 72);
            text = decodeString("", 28);
        } else {
            language = decodeString("", 58);
            text = decodeString("", 86);
        }
        // invokeByName loads the class by name, then calls the first declared method matching the
        // name on the session, passing text, language and the constant 1.
        ReflectUtil.invokeByName(decodeString("", 22), session, decodeString("", 15), text, language, 1);
    }

    // hex-decodes the input and undoes a chained XOR
    private static String decodeString(String encodeString, int offset) {
        try {
            String varString = "";
            char[] ct = encodeString.toCharArray();
            int len = ct.length / 2;
            byte[] bs = new byte[len];
            for (int i = 0; i < len; i++) {
                int begin = i * 2;
                byte high = (byte) varString.indexOf(ct[begin]);
                byte low = (byte) varString.indexOf(ct[begin + 1]);
                bs[i] = (byte) (high << 4 | low);
            }

            // The key depends on offset, so the same input decodes differently for different
            // offsets.
            byte key = (byte) (offset ^ 6);
            bs[0] ^= 98;
            byte last = bs[0];
            for (int i = 1; i < bs.length; i++) {
                // last holds the byte just decoded, so each output byte depends on every byte
                // before it.
                bs[i] = (byte) (bs[i] ^ last ^ key);
                last = bs[i];
            }

            return new String(bs, varString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static boolean launched = false;
}
