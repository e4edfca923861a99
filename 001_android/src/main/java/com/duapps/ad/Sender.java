/*
 * Declares one method per report kind that IPLLib sends, with ActiveType telling a launch from a
 * resume. DefaultSender turns each call into a posted JSON object, and the test suite records the
 * calls through a proxy instead.
 */
package com.duapps.ad;

import android.content.Context;

import org.json.JSONObject;

/**
 * Where IPLLib's reports go. DefaultSender posts them to the report server.
 */
public interface Sender {

    enum ActiveType {
        LAUNCH, RESUME
    }

    void reportStep(String step);

    void reportInstallReferrer(InstallReferrer referrer);

    void reportInstallInfo(InstallInfo info);

    void reportActive(ActiveType type);

    void reportEvent(String name, String extra);

    void reportJson(JSONObject object);

    void reportSignDigest(String signDigest);

    void reportPeriodStatus();

    void reportDeviceStatus(Context context);

    void reportStatus();
}
