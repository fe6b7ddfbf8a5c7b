/*
 * Adapts a device-info result to a single-string callback by forwarding its black box value.
 */
package com.telriren;

import com.telriren.mobrisk.TDDeviceInfo;
import com.telriren.mobrisk.TDDeviceInfoCallbackAdapter;
import com.telriren.mobrisk.TDRiskCallback;

public final class BlackBoxCallbackAdapter implements TDDeviceInfoCallbackAdapter {

    public final TDRiskCallback callback;

    public BlackBoxCallbackAdapter(TDRiskCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(TDDeviceInfo deviceInfo) {
        // A null callback drops the result, and a null deviceInfo is reported as the empty string.
        TDRiskCallback riskCallback = this.callback;
        if (riskCallback != null) {
            riskCallback.onEvent(deviceInfo == null ? "" : deviceInfo.getBlackBox());
        }
    }
}
