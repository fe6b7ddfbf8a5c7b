package com.telriren.mobrisk;

/**
 * Receives the states of a captcha.
 */
public interface TDRiskCaptchaCallback {
    void onReady();

    void onSuccess(String token);

    void onFailed(int code, String message);
}
