/*
 * Adapts device-info results to a TDRiskCallback by passing on only the black box string, or an
 * empty string when the info is null; a null callback drops the result.
 */
package com.telriren;

import com.telriren.mobrisk.TDDeviceInfo;
import com.telriren.mobrisk.TDDeviceInfoCallbackAdapter;
import com.telriren.mobrisk.TDRiskCallback;

public final class RiskCallbackAdapter implements TDDeviceInfoCallbackAdapter {
    public final TDRiskCallback callback;

    public RiskCallbackAdapter(TDRiskCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(TDDeviceInfo info) {
        TDRiskCallback riskCallback = this.callback;
        if (riskCallback != null) {
            riskCallback.onEvent(info == null ? "" : info.getBlackBox());
        }
    }
}
