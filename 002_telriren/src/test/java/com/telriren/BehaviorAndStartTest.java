/*
 * Robolectric tests for the second module's behaviour bridges, core initialisers and platform
 * provider, run with the host classes absent so each reflective step fails. RiskSdkBridge2 and
 * ReflectiveRiskBridge must answer false and a -1 result, and must take code and payload from a
 * generated host class. The initialisers and the provider must let no exception out.
 */
package com.telriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.telriren.mobrisk.TDBehaviorResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Behaviour collection, core SDK start and provider by platform. */
@RunWith(RobolectricTestRunner.class)
public class BehaviorAndStartTest {

    @Test
    public void behaviourCollectionAnswersFalseAndMinusOneWithTheHostAbsent() {
        Application app = RuntimeEnvironment.getApplication();
        // init gives false with a filled option, and release and reset after it must not throw.
        assertFalse(RiskSdkBridge2.init(app, Apps.filledOption()));
        RiskSdkBridge2.release();
        RiskSdkBridge2.reset();
        TDBehaviorResult result = RiskSdkBridge2.getBehaviorResult();
        assertEquals(-1, result.code());
        assertNull(result.payload());

        // ReflectiveRiskBridge follows the same pattern, and its failed init leaves implClass
        // null.
        assertFalse(ReflectiveRiskBridge.init(app, Apps.filledOption()));
        ReflectiveRiskBridge.triggerAction();
        ReflectiveRiskBridge.triggerSecondaryAction();
        result = ReflectiveRiskBridge.getBehaviorResult();
        assertEquals(-1, result.code());
        assertNull(result.payload());
        assertNull(ReflectiveRiskBridge.implClass);
    }

    @Test
    public void behaviourResultTakesTheHostsCodeAndPayload() throws Exception {
        // Each call passes the host method name and the code, message and payload keys from that
        // bridge's own decoder. The setter lambda lets the helper install the generated host and
        // reset it to null afterwards.
        Apps.assertBehaviorResult(host -> RiskSdkBridge2.bridgeClass = host, RiskSdkBridge2::getBehaviorResult,
                RiskSdkBridge2.decode(22, "7c707f7c757a6b"), RiskSdkBridge2.decode(61, "7c5b5c56"),
                RiskSdkBridge2.decode(18, "72666c"), RiskSdkBridge2.decode(91, "6f202924323f34"));
        Apps.assertBehaviorResult(host -> ReflectiveRiskBridge.implClass = host, ReflectiveRiskBridge::getBehaviorResult,
                ReflectiveRiskBridge.decode(90, "45717e7d747b6a"), ReflectiveRiskBridge.decode(2, "45292e24"),
                ReflectiveRiskBridge.decode(92, "4b656f"), ReflectiveRiskBridge.decode(126, "5648414c5a575c"));
    }

    @Test
    public void coreStartSwallowsEveryFailure() {
        Application app = RuntimeEnvironment.getApplication();
        // There are no assertions, so passing means init, initSdk and the no-argument calls
        // swallow the failures of the missing host, including with a null option.
        RiskInitializer.init(app, Apps.filledOption());
        RiskInitializer.init(app, null);
        RiskInitializer.callStaticMethod();
        RiskSdkInitializer.initSdk(app, Apps.filledOption());
        RiskSdkInitializer.initSdk(app, null);
        RiskSdkInitializer.invokeNoArgMethod();
    }

    @Test
    public void providerByPlatformRunsOnlyForAKnownKeyAndSwallowsFailures() {
        Application app = RuntimeEnvironment.getApplication();
        // The calls cover a null key, an unknown key and one from SdkInitializer.decode, and each
        // must return without throwing.
        SdkInitializer.initialize(app, null, "app");
        SdkInitializer.initialize(app, "unknown", "app");
        SdkInitializer.initialize(app, SdkInitializer.decode(21, "544a"), "app");

        // LOOKUP must hold exactly eight entries. loadComponent is then called with an empty and a
        // non-empty second argument and must not throw.
        assertEquals(8, ComponentLoader.LOOKUP.size());
        ComponentLoader.loadComponent(app, "", "initial");
        ComponentLoader.loadComponent(app, "required", "initial");
    }
}
