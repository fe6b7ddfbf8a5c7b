/*
 * Robolectric tests for the second module's captcha handler, its captcha language setters and both
 * liveness launchers. They reuse the Apps helpers, so the captcha state checked here is
 * RiskConfig.inProgress. The throttling check runs once per launcher, with both reporting into one
 * recorder.
 */
package com.telriren;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Captcha state and language, liveness. */
@RunWith(RobolectricTestRunner.class)
public class CaptchaAndLivenessTest {

    @Test
    public void captchaOutcomesReachTheAppAndClearTheState() throws Exception {
        // The three names from CaptchaCallbackHandler.dec are the ready, success and failed
        // methods of the generated host interface.
        Apps.assertCaptcha(CaptchaCallbackHandler::new, CaptchaCallbackHandler.dec(21, "2c38050e3d3c24"),
                CaptchaCallbackHandler.dec(120, "2c5569724254524254"), CaptchaCallbackHandler.dec(97, "2c4c656a4548444c"),
                state -> RiskConfig.inProgress = state, () -> RiskConfig.inProgress);
    }

    @Test
    public void captchaLanguageNeedsATypeAndSwallowsHostFailures() {
        // report and both configure methods need a non-null type and throw NullPointerException
        // for null, while the unrecognised "other" must pass quietly.
        assertThrows(NullPointerException.class, () -> RiskBootstrap.report(new Object(), null));
        assertThrows(NullPointerException.class, () -> RiskConfig.configure(new Object(), null));
        assertThrows(NullPointerException.class, () -> RiskOptionConfigurer.configure(new Object(), null));
        RiskBootstrap.report(new Object(), "other");
        RiskConfig.configure(new Object(), "other");
        RiskOptionConfigurer.configure(new Object(), "other");
    }

    @Test
    public void livenessLaunchesAtMostOncePerSecondAndReportsFailures() {
        Apps.Recorder app = new Apps.Recorder();
        // Each launcher is throttled on its own lastLaunchTime, and each takes the second and
        // fifth of the five launches.
        Apps.assertLaunchesOncePerSecond(() -> LivenessLauncher.launch(null, "tx-1", app),
                time -> LivenessLauncher.lastLaunchTime = time, () -> LivenessLauncher.lastLaunchTime);
        Apps.assertLaunchesOncePerSecond(() -> RiskLivenessLauncher.launch(null, "tx-1", app),
                time -> RiskLivenessLauncher.lastLaunchTime = time, () -> RiskLivenessLauncher.lastLaunchTime);
        // Two taken launches per launcher give four error reports, each with code -1 and
        // ClassNotFoundException's name.
        Apps.assertLaunchFailuresReported(app, 4);
    }

    @Test
    public void livenessOutcomesReachTheApp() throws Exception {
        // The decoded names are the success and error methods; the error call passes a null
        // detail, which reaches the app unchanged.
        Apps.assertLivenessOutcomes(LivenessCallbackHandler::new, LivenessCallbackHandler.decode(1, "6e172b300016100016"),
                LivenessCallbackHandler.decode(33, "6e371d01362b2b"));
    }
}
