/*
 * Robolectric tests for the second module's device-info path. DeviceInfoBridge, RiskSdkBridge and
 * MobRiskLauncher are called against a missing host, and their option maps and the transaction id
 * that init adds are checked. DeviceInfoProxyHandler must forward the black box, and
 * RiskSdkBridge.toDeviceInfo must read a host map. A generated host class lets the init test read
 * back the exact map sent, and hostResult builds the host map under RiskSdkBridge's decoded keys.
 */
package com.telriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.telriren.mobrisk.TDDeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Init, device-info callback and device info on demand. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoBridgeTest {

    /** A host result as RiskSdkBridge.toDeviceInfo reads it, under the keys that its decoder gives. */
    static Map<String, Object> hostResult() {
        // The keys follow Apps.hostResult's order: fp version, black box, anonymous id, risk
        // score, status code, status message, sealed result.
        return Apps.hostResult(RiskSdkBridge.decrypt(19, "696a5a5276607b6760"), RiskSdkBridge.decrypt(59, "7b524d47426e64"),
                RiskSdkBridge.decrypt(78, "6e333d3d2b283e263a0611"), RiskSdkBridge.decrypt(82, "7d3b3a3818102c3d37"),
                RiskSdkBridge.decrypt(61, "6c43444e"), RiskSdkBridge.decrypt(34, "624e44"), RiskSdkBridge.decrypt(28, "7c786a63676f585978687776"));
    }

    @Test
    public void initWithFilledOptionReachesTheAbsentHost() {
        Application app = RuntimeEnvironment.getApplication();
        // Each of the three entry points throws IllegalStateException when its host class cannot
        // be reached.
        assertThrows(IllegalStateException.class, () -> DeviceInfoBridge.initialize(app, Apps.filledOption()));
        assertThrows(IllegalStateException.class, () -> RiskSdkBridge.init(app, Apps.filledOption(), "tx-1"));
        assertThrows(IllegalStateException.class, () -> MobRiskLauncher.launch(app, Apps.filledOption()));
    }

    @Test
    public void optionMapsPutSetEntriesAndAlwaysTheFixedOnes() {
        // DeviceInfoBridge's map has 7 fixed entries and RiskSdkBridge's has 8, and each gets 8
        // more from a filled option. Only RiskSdkBridge's map is checked to carry the custom
        // header.
        Apps.assertOptionMap(DeviceInfoBridge::buildOptions, 7, DeviceInfoBridge.decodeString(33, "4208190b"));
        Apps.assertOptionMap(RiskSdkBridge::buildParams, 8, RiskSdkBridge.decrypt(82, "7f312032"));
        assertTrue(RiskSdkBridge.buildParams(Apps.filledOption()).containsValue("header-1"));
    }

    @Test
    public void initPutsTheTransactionIdOnlyWhenSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // riskClass is replaced with a generated host class that has a method of the decoded name
        // taking a Context and a Map. What that method receives is read back from
        // GeneratedHost.received.
        RiskSdkBridge.riskClass = GeneratedHost.hostClass(RiskSdkBridge.decrypt(41, "665c5c46786546477c645f465d5a46"),
                "(Landroid/content/Context;Ljava/util/Map;)V", 1);
        try {
            RiskSdkBridge.init(app, Apps.filledOption(), "tx-1");
            Map<?, ?> sent = (Map<?, ?>) GeneratedHost.received;
            // 17 is the 16 entries a filled option gives (8 fixed plus 8 set) plus the transaction
            // id; an empty id is left out, giving 16.
            assertEquals(17, sent.size());
            assertTrue(sent.containsValue("tx-1"));
            RiskSdkBridge.init(app, Apps.filledOption(), "");
            assertEquals(16, ((Map<?, ?>) GeneratedHost.received).size());
        } finally {
            RiskSdkBridge.riskClass = null;
        }
    }

    @Test
    public void hostCallbackReachesTheAppAsBlackBox() throws Exception {
        List<String> events = new ArrayList<>();
        // BlackBoxCallbackAdapter forwards only the black box text, so the list collects plain
        // event strings.
        DeviceInfoProxyHandler handler = new DeviceInfoProxyHandler(new BlackBoxCallbackAdapter(events::add));
        String tag = DeviceInfoProxyHandler.decode(74, "7018252e0f1f0001");
        // Only the tagged call with a result map is forwarded. A wrong tag and a tagged call with
        // no map are ignored without throwing, so one event arrives.
        assertNull(handler.invoke(null, null, new Object[]{tag, hostResult()}));
        handler.invoke(null, null, new Object[]{"other", hostResult()});
        handler.invoke(null, null, new Object[]{tag});
        assertEquals(List.of("box-1"), events);

        // A null device info is reported as an empty string rather than skipped.
        new BlackBoxCallbackAdapter(events::add).onResult(null);
        assertEquals("", events.get(1));

        // Registering a callback still needs the host, so both bridges throw
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> DeviceInfoBridge.registerCallback(new BlackBoxCallbackAdapter(events::add)));
        assertThrows(IllegalStateException.class, () -> RiskSdkBridge.registerDeviceInfoCallback(new BlackBoxCallbackAdapter(events::add)));
    }

    @Test
    public void deviceInfoIsReadFromTheHostMap() {
        // Asking either bridge for device info with the host absent throws as well.
        assertThrows(IllegalStateException.class, DeviceInfoBridge::getDeviceInfo);
        assertThrows(IllegalStateException.class, RiskSdkBridge::getDeviceInfo);

        // toDeviceInfo needs no host because it reads the given map directly, so every field of
        // hostResult comes through.
        TDDeviceInfo info = RiskSdkBridge.toDeviceInfo(hostResult());
        Apps.assertFromHostResult(info);

        // All three JSON writers must use the blackBox key and nest apiStatus as an object.
        for (String text : new String[]{RiskSdkBridge.toDeviceInfoJson(info), DeviceInfoBridge.describe(info), DeviceInfoProxyHandler.toJson(info)}) {
            assertTrue(text.contains("\"blackBox\":\"box-1\""));
            assertTrue(text.contains("\"apiStatus\":{"));
        }

        Map<String, Object> noScore = hostResult();
        // Without the risk-score entry, toDeviceInfo throws NullPointerException instead of
        // defaulting the score.
        noScore.remove(RiskSdkBridge.decrypt(82, "7d3b3a3818102c3d37"));
        assertThrows(NullPointerException.class, () -> RiskSdkBridge.toDeviceInfo(noScore));
    }

    @Test
    public void reflectionErrorsAreTranslated() {
        // The exception handlers of all three classes go through the same shared check in
        // GeneratedHost.
        GeneratedHost.assertErrorTranslation(DeviceInfoBridge::handleException);
        GeneratedHost.assertErrorTranslation(RiskSdkBridge::handleError);
        GeneratedHost.assertErrorTranslation(MobRiskLauncher::handleException);
    }
}
