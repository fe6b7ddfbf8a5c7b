/*
 * Starts a liveness check in an SDK reached only through reflection. It fills a builder found by
 * name from TDRiskOption, builds a configuration object, and registers it with a static launcher
 * call together with the SdkInfo singleton. It then launches with a Proxy listener wrapping the
 * caller's TDRiskLivenessCallback, choosing one of two overloads depending on whether an Activity
 * was given. lastLaunchTime is shared across calls and suppresses launches closer than one second.
 * Setup failures are printed and reported through onError.
 */
package com.telriren.mobrisk.launcher;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.telriren.mobrisk.TDRiskLivenessCallback;
import com.telriren.mobrisk.TDRiskOption;
import com.telriren.mobrisk.proxy.LivenessCallbackHandler;
import com.telriren.mobrisk.reflect.ReflectUtil;
import com.telriren.mobrisk.reflect.SdkInfo;

import java.lang.reflect.Proxy;

public class LivenessLauncher {
    private static long lastLaunchTime = 0;

    public static void startLiveness(TDRiskOption riskOption, String jsonString, TDRiskLivenessCallback riskLivenessCallback) {
        // Passes a null activity, which selects the launch overload without an Activity parameter.
        startLiveness(riskOption, null, jsonString, riskLivenessCallback);
    }

    public static void startLiveness(TDRiskOption riskOption, Activity activity, String jsonString, TDRiskLivenessCallback riskLivenessCallback) {
        // Unlike the captcha launcher, this throttle has no success flag. Any call, even one that
        // failed, blocks the calls that follow for one second.
        if (SystemClock.elapsedRealtime() - lastLaunchTime <= 1000) { // ignore calls within one second of the last launch
            return;
        }
        lastLaunchTime = SystemClock.elapsedRealtime();

        try {
            Class<?> builderClass = Class.forName(decodeString("", 13));
            Object builder = builderClass.newInstance();
            ReflectUtil.invoke(builderClass, builder, decodeString("", 123), riskOption.getPartnerCode());
            ReflectUtil.invoke(builderClass, builder, decodeString("", 30), riskOption.getPartnerKey());
            // The environment setter is skipped for null or empty values.
            if (!TextUtils.isEmpty(riskOption.getEnv())) {
                ReflectUtil.invoke(builderClass, builder, decodeString("", 70), riskOption.getEnv());
            }
            String language = riskOption.getLanguage();
            // The inverse of the captcha rule: only a non-numeric language string, such as "en",
            // is forwarded here, and "2" is ignored.
            if (!TextUtils.isEmpty(language) && !TextUtils.isDigitsOnly(language)) {
                ReflectUtil.invoke(builderClass, builder, decodeString("", 25), riskOption.getLanguage());
            }
            ReflectUtil.invoke(builderClass, builder, decodeString("", 73), riskOption.getCountry());
            //set switch
            ReflectUtil.invoke(builderClass, builder, decodeString("", 117), riskOption.isShowReadyPage());
            ReflectUtil.invoke(builderClass, builder, decodeString("", 34), riskOption.isPlayAudio());
            ReflectUtil.invoke(builderClass, builder, decodeString("", 21), riskOption.isShowSuccessResultPage());
            ReflectUtil.invoke(builderClass, builder, decodeString("", 73), riskOption.isShowFailResultPage());
            // The threshold is always sent, unlike the timeouts below.
            ReflectUtil.invoke(builderClass, builder, decodeString("", 107), riskOption.getlivenessDetectionThreshold());
            // set timeout
            if (riskOption.getLivenessHttpTimeOut() >= 0)
                ReflectUtil.invoke(builderClass, builder, decodeString("", 67), riskOption.getLivenessHttpTimeOut());
            // Each timeout is sent only when it is zero or more, so a negative value leaves that
            // builder setting untouched.
            if (riskOption.getFaceMissingInterval() >= 0)
                ReflectUtil.invoke(builderClass, builder, decodeString("", 87), riskOption.getFaceMissingInterval());
            if (riskOption.getPrepareStageTimeout() >= 0)
                ReflectUtil.invoke(builderClass, builder, decodeString("", 101), riskOption.getPrepareStageTimeout());
            if (riskOption.getActionStageTimeout() >= 0)
                ReflectUtil.invoke(builderClass, builder, decodeString("", 49), riskOption.getActionStageTimeout());

            Class<?> launcherClass = Class.forName(decodeString("", 55));
            Class<?> listenerClass = Class.forName(decodeString("", 9));

            Object proxy = Proxy.newProxyInstance(launcherClass.getClassLoader(), new Class<?>[]{listenerClass}, new LivenessCallbackHandler(riskLivenessCallback));

            // The value returned by this no-argument builder call is the configuration passed to
            // the static call below.
            Object liveness = ReflectUtil.invoke(builderClass, builder, decodeString("", 25));


            // Registers the SdkInfo singleton and the configuration before launching; the launch
            // calls below depend on this order.
            ReflectUtil.invoke(launcherClass, null, decodeString("", 9), SdkInfo.getInstance(), liveness);
            if (activity != null) {
                // invokeExact resolves by exact parameter types because both launch forms share
                // one name, and a lookup by name alone could bind to the wrong one.
                ReflectUtil.invokeExact(launcherClass, null, decodeString("", 61), new Class<?>[]{Activity.class, String.class, listenerClass}, new Object[]{activity, jsonString, proxy});
            } else
                ReflectUtil.invokeExact(launcherClass, null, decodeString("", 61), new Class<?>[]{String.class, listenerClass}, new Object[]{jsonString, proxy});
        } catch (Exception e) {
            e.printStackTrace();
            if (riskLivenessCallback != null) {
                // Errors are reported with code "-1", the message as text, and the exception's
                // class name.
                riskLivenessCallback.onError("-1", String.valueOf(e.getMessage()), e.getClass().getName());
            }
        }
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

            byte key = (byte) (offset ^ 69);
            bs[0] ^= 35;
            byte last = bs[0];
            for (int i = 1; i < bs.length; i++) {
                bs[i] = (byte) (bs[i] ^ last ^ key);
                last = bs[i];
            }

            return new String(bs, varString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}
