package com.telriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.telriren.mobrisk.TDBehaviorResult;
import com.telriren.mobrisk.TDDeviceInfo;
import com.telriren.mobrisk.TDRiskCaptchaCallback;
import com.telriren.mobrisk.TDRiskLivenessCallback;
import com.telriren.mobrisk.TDRiskOption;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** Test helper: what an app fills in and receives, and the checks that both modules' bridges share. */
public final class Apps {

    public static TDRiskOption filledOption() {
        TDRiskOption option = new TDRiskOption();
        option.setPartner("partner-1");
        option.setCountry("country-1");
        option.setAppKey("key-1");
        option.setPlatform("platform-1");
        option.setCustomUrl("url-1");
        option.setDomain("domain-1");
        option.setAppName("app-1");
        option.setChannel("channel-1");
        option.setCollectLevel("level-1");
        option.setHttpTimeOut(3001);
        option.setBlackBoxMaxSize(3002);
        option.setWaitTime(3003);
        option.setOptionsMask("mask-1");
        option.setCustomMessage("message-1");
        option.setCustomHeader("header-1");
        option.setProductType(3004);
        option.setBehaviorHttpTimeOut(3005);
        return option;
    }

    /** Records every callback call as one line. */
    public static class Recorder implements TDRiskCaptchaCallback, TDRiskLivenessCallback {
        public final List<String> calls = new ArrayList<>();

        @Override
        public void onReady() {
            calls.add("ready");
        }

        @Override
        public void onSuccess(String token) {
            calls.add("success " + token);
        }

        @Override
        public void onFailed(int code, String message) {
            calls.add("failed " + code + " " + message);
        }

        @Override
        public void onError(String code, String message, String detail) {
            calls.add("error " + code + " " + message + " " + detail);
        }
    }

    /** A host's device-info result with test values under the given keys, in TDDeviceInfo's order. */
    public static Map<String, Object> hostResult(String fpVersion, String blackBox, String anonymousId, String riskScore,
                                                 String code, String message, String sealedResult) {
        Map<String, Object> map = new HashMap<>();
        map.put(fpVersion, "fp-1");
        map.put(blackBox, "box-1");
        map.put(anonymousId, "anon-1");
        map.put(riskScore, 42);
        map.put(code, 7);
        map.put(message, "msg-1");
        map.put(sealedResult, "sealed-1");
        return map;
    }

    /** Checks that a device info holds the values of hostResult. */
    public static void assertFromHostResult(TDDeviceInfo info) {
        assertEquals("fp-1", info.getFpVersion());
        assertEquals("box-1", info.getBlackBox());
        assertEquals("anon-1", info.getAnonymousId());
        assertEquals(42, info.getDeviceRiskScore());
        assertEquals(7, info.getApiStatus().getCode());
        assertEquals("msg-1", info.getApiStatus().getMessage());
        assertEquals("sealed-1", info.getSealedResult());
    }

    /**
     * Checks an option map builder: set entries are put, text only when non-empty and numbers only
     * when non-zero, the fixed entries always, and each platform branch one entry of its own.
     */
    public static void assertOptionMap(Function<TDRiskOption, Map<?, ?>> build, int fixed, String platformTag) {
        Map<?, ?> full = build.apply(filledOption());
        assertEquals(fixed + 8, full.size());
        for (Object value : new Object[]{"partner-1", "country-1", "key-1", "url-1", "domain-1", "app-1", "channel-1", "level-1", 3001, 3002, 3003, "mask-1", "message-1", 3004}) {
            assertTrue(String.valueOf(value), full.containsValue(value));
        }
        Map<?, ?> empty = build.apply(new TDRiskOption());
        assertEquals(fixed, empty.size());
        TDRiskOption blank = filledOption();
        blank.setCustomUrl("");
        blank.setHttpTimeOut(0);
        assertEquals(fixed + 6, build.apply(blank).size());

        TDRiskOption matched = new TDRiskOption();
        matched.setPlatform(platformTag);
        Map<?, ?> chosen = build.apply(matched);
        assertEquals(fixed, chosen.size());
        assertNotEquals(empty, chosen);
    }

    /**
     * Drives a captcha handler as the host would: the three outcomes reach the app, the two results
     * clear the captcha state, and the Object methods are answered without a callback.
     */
    public static void assertCaptcha(Function<TDRiskCaptchaCallback, InvocationHandler> handlerFor, String ready, String success, String failed,
                                     Consumer<Boolean> setState, BooleanSupplier state) throws Exception {
        Class<?> host = GeneratedHost.hostInterface(ready, "()V", success, GeneratedHost.VOID_STRING, failed, "(ILjava/lang/String;)V");
        Recorder app = new Recorder();
        InvocationHandler handler = handlerFor.apply(app);
        setState.accept(true);
        GeneratedHost.call(host, handler, ready);
        assertTrue(state.getAsBoolean());
        GeneratedHost.call(host, handler, success, "token-1");
        assertFalse(state.getAsBoolean());
        setState.accept(true);
        GeneratedHost.call(host, handler, failed, 9, "message-1");
        assertFalse(state.getAsBoolean());
        assertEquals(List.of("ready", "success token-1", "failed 9 message-1"), app.calls);

        Object proxy = Proxy.newProxyInstance(host.getClassLoader(), new Class<?>[]{host}, handlerFor.apply(null));
        assertTrue(proxy.equals(proxy));
        assertEquals(proxy.getClass().hashCode(), proxy.hashCode());
        assertEquals(proxy.getClass().toString(), proxy.toString());
    }

    /** Drives a liveness handler as the host would: success and error reach the app. */
    public static void assertLivenessOutcomes(Function<TDRiskLivenessCallback, InvocationHandler> handlerFor, String success, String error) throws Exception {
        Class<?> host = GeneratedHost.hostInterface(success, GeneratedHost.VOID_STRING, error, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
        Recorder app = new Recorder();
        InvocationHandler handler = handlerFor.apply(app);
        GeneratedHost.call(host, handler, success, "result-1");
        GeneratedHost.call(host, handler, error, "c", "m", null);
        assertEquals(List.of("success result-1", "error c m null"), app.calls);
    }

    /** Launches at set offsets from a launch just taken and checks that only those over a second later are taken. */
    public static void assertLaunchesOncePerSecond(Runnable launch, Consumer<Long> setLastLaunch, LongSupplier lastLaunch) {
        setLastLaunch.accept(SystemClock.elapsedRealtime());
        StringBuilder taken = new StringBuilder();
        for (long step : new long[]{0, 2000, 500, 500, 1}) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(step));
            long before = lastLaunch.getAsLong();
            launch.run();
            taken.append(lastLaunch.getAsLong() != before && lastLaunch.getAsLong() == SystemClock.elapsedRealtime() ? 'y' : 'n');
        }
        assertEquals("nynny", taken.toString());
    }

    /** Checks that each launch taken with the host absent told the app so, with code -1 and the failure's type. */
    public static void assertLaunchFailuresReported(Recorder app, int taken) {
        assertEquals(taken, app.calls.size());
        for (String call : app.calls) {
            assertTrue(call.startsWith("error -1 ") && call.endsWith(" " + ClassNotFoundException.class.getName()));
        }
    }

    /**
     * Sets a host class whose method answers a map of the test's own values, and checks that the
     * result takes its code and payload from the right entries, and -1 for a code that is no number.
     */
    public static void assertBehaviorResult(Consumer<Class<?>> setHostClass, Supplier<TDBehaviorResult> result, String method,
            String codeKey, String messageKey, String payloadKey) throws Exception {
        Map<String, String> values = new HashMap<>();
        values.put(codeKey, "7");
        values.put(messageKey, "test-message");
        values.put(payloadKey, "test-payload");
        GeneratedHost.answer = values;
        setHostClass.accept(GeneratedHost.returning(method));
        try {
            TDBehaviorResult taken = result.get();
            assertEquals(7, taken.code());
            assertEquals("test-payload", taken.payload());
            values.put(codeKey, "seven");
            assertEquals(-1, result.get().code());
        } finally {
            setHostClass.accept(null);
            GeneratedHost.answer = null;
        }
    }

    public static void setVersionName(Application app, String versionName) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }

    /** Checks a version-name cache: a failed lookup gives "" and is tried again, a found name stays. */
    public static void assertVersionNameCached(Function<Context, String> versionName, Supplier<String> cache) {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("", versionName.apply(app));
        assertNull(cache.get());
        setVersionName(app, "2.5");
        assertEquals("2.5", versionName.apply(app));
        setVersionName(app, "3.0");
        assertEquals("2.5", versionName.apply(app));
    }
}
