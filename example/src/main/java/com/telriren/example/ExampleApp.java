/*
 * Runs, as a Robolectric test, the sequence of SDK calls an app would make. The sequence covers
 * risk init, device-info callbacks, behaviour collection, launching, liveness, error codes, sign
 * result, JSON, version name and reflection. print turns each call into one output line and
 * catches its exception, so a failing call does not stop the later ones. main runs this test
 * through JUnitCore and maps the result to a process exit code.
 */
package com.telriren.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;

import com.telriren.BeanJsonConverter;
import com.telriren.BehaviorBridge;
import com.telriren.BlackBoxCallbackAdapter;
import com.telriren.ErrorCodeHandler;
import com.telriren.LivenessLauncher;
import com.telriren.ReflectInvoker;
import com.telriren.RiskConfig;
import com.telriren.RiskSdkBridge;
import com.telriren.SdkInitializer;
import com.telriren.SdkLauncher;
import com.telriren.SignResultBridge;
import com.telriren.VersionNameCache;
import com.telriren.mobrisk.TDBehaviorResult;
import com.telriren.mobrisk.TDDeviceAPIStatus;
import com.telriren.mobrisk.TDDeviceInfo;
import com.telriren.mobrisk.TDErrorCodeCallback;
import com.telriren.mobrisk.TDRiskLivenessCallback;
import com.telriren.mobrisk.TDRiskOption;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK used the way an app would, one line per call. The host SDK is absent here, so calls that
 * reach it end in the code's own failure path: an exception type, false, or code -1.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    public static void main(String[] args) {
        // Exits with 0 when every test passed and with 1 otherwise.
        System.exit(JUnitCore.runClasses(ExampleApp.class).wasSuccessful() ? 0 : 1);
    }

    static void print(String label, Callable<Object> call) {
        String outcome;
        try {
            Object result = call.call();
            // A null result means a void-style call finished, so it prints "done". Any other value
            // is printed through string concatenation.
            outcome = result == null ? "done" : "returned " + result;
        } catch (Exception e) {
            // Catching Exception keeps the run going, but an Error still ends the test.
            outcome = "threw " + e.getClass().getSimpleName();
        }
        System.out.println(label + ": " + outcome);
    }

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        // The app's version name, as its manifest would give it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        // A device has been up for a while; Robolectric's clock starts near zero.
        SystemClock.sleep(5000);

        // The same option object is shared by init, behaviour init and the core start.
        TDRiskOption option = new TDRiskOption();
        option.setPartner("demo-partner");
        option.setAppKey("demo-key");
        option.setCountry("demo-country");
        option.setAppName("demo-app");
        option.setHttpTimeOut(15000);

        // Void calls are wrapped in a lambda that returns null, so that they fit Callable.
        print("init", () -> { RiskSdkBridge.init(app, option, "order-1"); return null; });
        print("callback registration", () -> { RiskSdkBridge.registerDeviceInfoCallback(new BlackBoxCallbackAdapter(event -> System.out.println("  event " + event))); return null; });
        print("device info", RiskSdkBridge::getDeviceInfo);
        print("behaviour init", () -> BehaviorBridge.initialize(app, option));
        print("behaviour start", () -> { BehaviorBridge.startBehavior(); return null; });
        print("behaviour stop", () -> { BehaviorBridge.stopBehavior(); return null; });
        print("behaviour result code", () -> {
            TDBehaviorResult result = BehaviorBridge.getBehaviorResult();
            // If getBehaviorResult gives null, this throws NullPointerException, and print reports
            // that in place of a code.
            return result.code();
        });
        print("core SDK start", () -> { SdkLauncher.launch(app, option); return null; });
        print("provider by platform", () -> { SdkInitializer.initialize(app, "demo", "demo-app"); return null; });
        print("captcha language", () -> { RiskConfig.configure(new Object(), "demo"); return null; });
        TDRiskLivenessCallback liveness = new TDRiskLivenessCallback() {
            @Override
            public void onSuccess(String result) {
                System.out.println("  liveness success");
            }

            @Override
            public void onError(String code, String message, String detail) {
                System.out.println("  liveness error " + code);
            }
        };
        print("liveness launch taken", () -> {
            LivenessLauncher.launch(null, "order-1", liveness);
            // Robolectric's clock moves only when advanced, so the values are equal only if launch
            // recorded the time during this call. In that case this prints true.
            return LivenessLauncher.lastLaunchTime == SystemClock.elapsedRealtime();
        });
        print("error codes let through for an untagged host call", () -> {
            int[] calls = {0};
            // The printed count is how many times the callback ran for an argument array whose
            // first element is not the handler's tag.
            new ErrorCodeHandler((code, message) -> calls[0]++).invoke(null,
                    TDErrorCodeCallback.class.getMethod("onResult", int.class, String.class), new Object[]{"demo-event", 7, "demo-message"});
            return calls[0];
        });
        print("sign result", () -> SignResultBridge.toSignResult(new Object()));
        TDDeviceInfo info = new TDDeviceInfo(new TDDeviceAPIStatus(0, "demo"), "demo-version", "demo-box", "demo-id", 10, null);
        // Prints how many top-level keys the converter produced for the device info.
        print("JSON keys of a device info", () -> BeanJsonConverter.toJsonObject(info).length());
        print("version name", () -> VersionNameCache.getVersionName(app));
        // Calls the public Integer.parseInt through the helper, a path that needs no host SDK and
        // should return 42.
        print("reflection helper", () -> ReflectInvoker.invoke(Integer.class, null, "parseInt", new Class[]{String.class}, "42"));
        // Feeds the adapter directly, without registration, to show what it hands to its listener.
        print("adapter fed a device info", () -> { new BlackBoxCallbackAdapter(event -> System.out.println("  event " + event)).onResult(info); return null; });
    }
}
