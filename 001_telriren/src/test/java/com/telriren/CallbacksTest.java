/*
 * Robolectric tests for the proxy handlers that turn host callbacks into app callbacks, and for
 * the liveness launcher. Captcha outcomes must reach the app and clear
 * ReflectionBridge.inProgress. Liveness launches are throttled to one per second. The error-code
 * handler acts only on its own tag.
 */
package com.telriren;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Captcha state and language, liveness, error codes. */
@RunWith(RobolectricTestRunner.class)
public class CallbacksTest {

    @Test
    public void captchaOutcomesReachTheAppAndClearTheState() throws Exception {
        // The three decoded names are the ready, success and failed methods of the generated host
        // interface, and the last two lambdas let assertCaptcha set and read
        // ReflectionBridge.inProgress.
        Apps.assertCaptcha(CaptchaCallbackHandler::new, CaptchaCallbackHandler.decode(99, "07605d5665647c"),
                CaptchaCallbackHandler.decode(94, "075d617a4a5c5a4a5c"), CaptchaCallbackHandler.decode(110, "076d444b6469656d"),
                state -> ReflectionBridge.inProgress = state, () -> ReflectionBridge.inProgress);
        // notifyCallback needs a non-null type: null gives NullPointerException, while the
        // unrecognised "other" on the next line must pass without any exception.
        assertThrows(NullPointerException.class, () -> ReflectionBridge.notifyCallback(new Object(), null));
        ReflectionBridge.notifyCallback(new Object(), "other");
    }

    @Test
    public void livenessLaunchesAtMostOncePerSecondAndReportsOutcomes() throws Exception {
        Apps.Recorder app = new Apps.Recorder();
        // The five launches come at offsets of 0, 2000, 500, 500 and 1 ms. Only the second (2000
        // ms) and the fifth (1001 ms after it) come more than a second after the last taken
        // launch, so only those update lastLaunchTime; exactly 1000 ms is not enough.
        Apps.assertLaunchesOncePerSecond(() -> LivenessLauncher.launch(null, "order-1", app),
                time -> LivenessLauncher.lastLaunchTime = time, () -> LivenessLauncher.lastLaunchTime);
        // With the host class absent, each of those two taken launches reported an error to app,
        // with code -1 and ClassNotFoundException's name.
        Apps.assertLaunchFailuresReported(app, 2);
        Apps.assertLivenessOutcomes(LivenessCallbackHandler::new, LivenessCallbackHandler.decode(73, "1f4f7368584e48584e"),
                LivenessCallbackHandler.decode(25, "1f1f35291e0303"));
    }

    @Test
    public void errorCodeHandlerIgnoresCallsWithoutItsTag() {
        List<String> calls = new ArrayList<>();
        // The callback records any call at all, so an empty list proves the handler forwarded
        // nothing.
        ErrorCodeCallbackHandler handler = new ErrorCodeCallbackHandler((code, message) -> calls.add("code"));
        // Each case lacks the handler's tag: a wrong tag with full arguments, a wrong tag alone,
        // and a null argument array. None of them may throw.
        handler.invoke(null, null, new Object[]{"other", 1, "m"});
        handler.invoke(null, null, new Object[]{"other"});
        handler.invoke(null, null, null);
        assertTrue(calls.isEmpty());
    }
}
