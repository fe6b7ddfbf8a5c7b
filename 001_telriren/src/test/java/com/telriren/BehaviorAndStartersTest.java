/*
 * Robolectric tests for the behaviour bridge and the core starters, run with the host SDK class
 * absent so that each reflective lookup fails. They check three things: behaviour calls fall back
 * to false and a -1 result; a generated host class supplies the code and payload; and the start
 * calls let no exception out.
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
public class BehaviorAndStartersTest {

    @Test
    public void behaviourCollectionAnswersFalseAndMinusOneWithTheHostAbsent() {
        Application app = RuntimeEnvironment.getApplication();
        // Both a filled option and a null one must give false, so initialize reports failure
        // instead of throwing when the host is missing.
        assertFalse(BehaviorBridge.initialize(app, Apps.filledOption()));
        assertFalse(BehaviorBridge.initialize(app, null));
        // Start and stop must return without throwing even though initialize failed.
        BehaviorBridge.startBehavior();
        BehaviorBridge.stopBehavior();
        TDBehaviorResult result = BehaviorBridge.getBehaviorResult();
        // -1 is the code the result takes when no host answers, and the payload stays null.
        assertEquals(-1, result.code());
        assertNull(result.payload());
    }

    @Test
    public void behaviourResultTakesTheHostsCodeAndPayload() throws Exception {
        // The four decrypted strings are, in order, the host method name and the code, message and
        // payload keys that assertBehaviorResult fills, and the helper resets implClass to null
        // afterwards.
        Apps.assertBehaviorResult(host -> BehaviorBridge.implClass = host, BehaviorBridge::getBehaviorResult,
                BehaviorBridge.decrypt(65, "4a6966656c6372"), BehaviorBridge.decrypt(12, "4a242329"),
                BehaviorBridge.decrypt(121, "444349"), BehaviorBridge.decrypt(45, "5918111c0a070c"));
    }

    @Test
    public void coreStartAndProviderSwallowEveryFailure() {
        Application app = RuntimeEnvironment.getApplication();
        // No assertion follows, so the test passes only if none of these calls lets an exception
        // escape, including with a null option.
        SdkLauncher.launch(app, Apps.filledOption());
        SdkLauncher.launch(app, null);
        SdkLauncher.init();
        SdkStarter.initialize(app, null);
        SdkStarter.initialize(app, "unknown");
        // Beside null and an unknown key, a key taken from SdkStarter.decrypt is tried, and it too
        // must return quietly.
        SdkStarter.initialize(app, SdkStarter.decrypt(60, "1e39"));
    }
}
