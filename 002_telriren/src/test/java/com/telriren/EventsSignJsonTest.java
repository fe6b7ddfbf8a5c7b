/*
 * Checks, under Robolectric, four areas. The error-code and event handlers pass a host call on
 * only when its first argument is their tag. Three sign-result readers fail with
 * ClassNotFoundException when the host class is absent. Both JSON converters meet the same shared
 * sample's rules.
 */
package com.telriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.telriren.mobrisk.TDDeviceAPIStatus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Error codes and events, sign result, JSON of a result. */
@RunWith(RobolectricTestRunner.class)
public class EventsSignJsonTest {

    @Test
    public void errorCodeReachesTheAppOnlyUnderItsTag() {
        List<String> calls = new ArrayList<>();
        ErrorCodeCallbackHandler handler = new ErrorCodeCallbackHandler((code, message) -> calls.add(code + " " + message));
        // Four calls go in: one tagged with a code and a message, one with the wrong tag, one
        // tagged but lacking the message, and one with a null array. Only the first reaches the
        // callback, and none may throw.
        handler.invoke(null, null, new Object[]{ErrorCodeCallbackHandler.decodeKey(), 12, "message-1"});
        handler.invoke(null, null, new Object[]{"other", 13, "message-2"});
        handler.invoke(null, null, new Object[]{ErrorCodeCallbackHandler.decodeKey(), 14});
        handler.invoke(null, null, null);
        assertEquals(List.of("12 message-1"), calls);
    }

    @Test
    public void eventHandlersIgnoreCallsWithoutTheirTag() {
        List<String> calls = new ArrayList<>();
        new ErrorCodeHandler((code, message) -> calls.add("code")).invoke(null, null, new Object[]{"other", 1, "m"});
        new RiskEventHandler(calls::add).invoke(null, null, new Object[]{"other", "event"});
        new DeviceInfoCallbackHandler((fp, box, anon, score, status, sealed) -> calls.add("info"))
                .invoke(null, null, new Object[]{"other", "a", "b", "c", 1, "d", 2, "e"});
        // A null callback given a one-element, untagged array must also return quietly.
        new ErrorCodeHandler(null).invoke(null, null, new Object[]{"other"});
        assertTrue(calls.isEmpty());
    }

    @Test
    public void signResultNeedsTheHostClass() {
        Object response = new TDDeviceAPIStatus(1, "m");
        // The class these readers load is not on this test's classpath, so each must surface
        // ClassNotFoundException.
        assertThrows(ClassNotFoundException.class, () -> SignResultReader.read(response));
        assertThrows(ClassNotFoundException.class, () -> SignResultBridge.toSignResult(response));
        assertThrows(ClassNotFoundException.class, () -> ReflectiveSignReader.read(response));
        // Pins the fallback code, so a change to it breaks this test.
        assertEquals(4002, SignResultReader.DEFAULT_CODE);
    }

    @Test
    public void jsonConvertersHandleEveryKindOfValue() throws Exception {
        // Both converters run the same assertions, which keeps their output alike.
        JsonSample.assertConverts(JsonConverter::toJsonObject);
        JsonSample.assertConverts(BeanJsonConverter::toJsonObject);
    }
}
