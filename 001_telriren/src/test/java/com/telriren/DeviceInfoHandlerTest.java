/*
 * Robolectric tests for the device-info path. DeviceInfoBridge is called against a missing host
 * and its option map is checked. DeviceInfoHandler turns a host callback map into a TDDeviceInfo
 * for the app, and Apps.assertFromHostResult checks that each field came through.
 * DeviceInfoBridge.handleError is run through the shared reflection-error check in GeneratedHost.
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

/** Init and its option map, device-info callback, device info on demand. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoHandlerTest {

    /** A host result under the keys that DeviceInfoBridge.decrypt gives for toDeviceInfo. */
    static Map<String, Object> hostResult() {
        // The seven decrypted keys are passed in TDDeviceInfo's order (fp version, black box,
        // anonymous id, risk score, status code, status message, sealed result), and
        // Apps.hostResult pairs each with a fixed test value.
        return Apps.hostResult(DeviceInfoBridge.decrypt(94, "3d3909012533283433"), DeviceInfoBridge.decrypt(64, "2f372822270b01"),
                DeviceInfoBridge.decrypt(107, "3a0806061013051d013d2a"), DeviceInfoBridge.decrypt(79, "2938393b1b132f3e34"),
                DeviceInfoBridge.decrypt(119, "3817101a"), DeviceInfoBridge.decrypt(112, "360208"), DeviceInfoBridge.decrypt(2, "28786a63676f585978687776"));
    }

    @Test
    public void initWithFilledOptionReachesTheAbsentHost() {
        Application app = RuntimeEnvironment.getApplication();
        // With the host absent, initialize, registerCallback and getDeviceInfo each throw
        // IllegalStateException rather than returning quietly.
        assertThrows(IllegalStateException.class, () -> DeviceInfoBridge.initialize(app, Apps.filledOption()));
        assertThrows(IllegalStateException.class, () -> DeviceInfoBridge.registerCallback(new RiskCallbackAdapter(null)));
        assertThrows(IllegalStateException.class, DeviceInfoBridge::getDeviceInfo);
    }

    @Test
    public void optionMapPutsSetEntriesAndAlwaysTheFixedOnes() {
        // 7 is the count of entries put for any option. assertOptionMap expects 8 more for a
        // filled option and 6 more once customUrl is empty and httpTimeOut is zero. For the
        // platform tag decoded here it expects a map of the same size as for an empty option but
        // different contents.
        Apps.assertOptionMap(DeviceInfoBridge::buildOptions, 7, DeviceInfoBridge.decrypt(3, "2b7e6f7d"));
    }

    @Test
    public void hostCallbackBecomesDeviceInfoForTheAdapter() {
        List<TDDeviceInfo> infos = new ArrayList<>();
        // infos::add collects each TDDeviceInfo the handler forwards.
        DeviceInfoHandler handler = new DeviceInfoHandler(infos::add);
        String tag = DeviceInfoHandler.decode(58, "07516c6746564948");
        // The tagged call returns null and forwards one device info, while the call tagged "other"
        // is ignored, so exactly one is collected.
        assertNull(handler.invoke(null, null, new Object[]{tag, hostResult()}));
        handler.invoke(null, null, new Object[]{"other", hostResult()});
        assertEquals(1, infos.size());
        TDDeviceInfo info = infos.get(0);
        Apps.assertFromHostResult(info);

        List<String> events = new ArrayList<>();
        // RiskCallbackAdapter passes only the black box on as the event, and a null device info
        // gives an empty string. An adapter with a null callback must not throw when given a
        // device info.
        new DeviceInfoHandler(new RiskCallbackAdapter(events::add)).invoke(null, null, new Object[]{tag, hostResult()});
        new RiskCallbackAdapter(events::add).onResult(null);
        new RiskCallbackAdapter(null).onResult(info);
        assertEquals(List.of("box-1", ""), events);

        // Both describe methods render the device info as JSON that holds the black box under the
        // key blackBox.
        for (String text : new String[]{DeviceInfoBridge.describe(info), DeviceInfoHandler.describe(info)}) {
            assertTrue(text.contains("\"blackBox\":\"box-1\""));
        }
    }

    @Test
    public void reflectionErrorsAreTranslated() {
        // handleError is handed to the shared GeneratedHost check of how reflection exceptions are
        // mapped.
        GeneratedHost.assertErrorTranslation(DeviceInfoBridge::handleError);
    }
}
