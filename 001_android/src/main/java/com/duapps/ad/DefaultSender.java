/*
 * Turns each Sender report into one flat JSON object and posts it to the report server. Each
 * public report method names its kind and hands name, value pairs to send(). send() adds the init
 * parameter's environment and language code and builds the object on the caller's thread. It then
 * queues post() on the TaskRunner worker, so the network call never runs on the caller's thread.
 * TaskRunner.init() must have run before the first report, because send() uses its worker. post()
 * reads IplConfig.reportUrl when it runs, so a change to the address also applies to reports
 * already queued.
 */
package com.duapps.ad;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alvarex.iplclient.basic.IPLLib;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends each report as one JSON object, {"kind": ..., "env": ..., "lc": ..., its values}, by HTTP
 * POST to IplConfig.reportUrl on the TaskRunner worker. Failures are logged, never thrown.
 */
public class DefaultSender implements Sender {
    private static final String TAG = "DefaultSender";
    /**
     * Only reportStatus uses this context, to open the store; reportDeviceStatus uses the context
     * passed to it.
     */
    private final Context context;
    private final IPLLib.InitParameter parameter;

    public DefaultSender(Context context, IPLLib.InitParameter parameter) {
        this.context = context;
        this.parameter = parameter;
    }

    @Override
    public void reportStep(String step) {
        send("step", "step", step);
    }

    @Override
    public void reportInstallReferrer(InstallReferrer referrer) {
        send("install_referrer", "referrer", referrer.getReferrer());
    }

    @Override
    public void reportInstallInfo(InstallInfo info) {
        send("install_info", "deep_link", info.getDeepLink(), "referrer", info.getReferrer(),
                "key", info.getKey());
    }

    @Override
    public void reportActive(ActiveType type) {
        send("active", "type", type.name());
    }

    @Override
    public void reportEvent(String name, String extra) {
        send("event", "name", name, "extra", extra);
    }

    @Override
    public void reportJson(JSONObject object) {
        send("json", "data", object);
    }

    @Override
    public void reportSignDigest(String signDigest) {
        send("sign_digest", "sign", signDigest);
    }

    @Override
    public void reportPeriodStatus() {
        send("period_status", "first_active_time", parameter.firstActiveTime,
                "launch_time", IPLLib.getLaunchTime());
    }

    @Override
    public void reportDeviceStatus(Context context) {
        // net_type carries the enum's lowercase string, such as "wifi", while reportActive sends
        // the enum name itself, such as "LAUNCH".
        send("device_status", "model", Build.MODEL, "sdk", Build.VERSION.SDK_INT,
                "net_type", DeviceInfo.getNetType(context).getValue());
    }

    @Override
    public void reportStatus() {
        IplPrefStorage storage = IplPrefStorage.getInstance(context);
        send("status", "referrer_confirmed", storage.isInstallReferrerConfirmed(),
                "deep_link_confirmed", storage.isDeepLinkConfirmed());
    }

    /**
     * values holds name, value pairs.
     */
    private void send(String kind, Object... values) {
        final JSONObject report = new JSONObject();
        try {
            report.put("kind", kind);
            report.put("env", parameter.environment);
            report.put("lc", parameter.languageCode);
            for (int i = 0; i < values.length; i += 2) {
                // Values are read two at a time, so callers must pass an even count of name, value
                // items. A null value becomes JSONObject.NULL, because put with a plain null
                // removes the key; for example send("event", "name", "x", "extra", null) still
                // yields "extra": null.
                report.put((String) values[i], values[i + 1] == null ? JSONObject.NULL : values[i + 1]);
            }
        } catch (JSONException e) {
            // JSONObject.put throws, for one, on a NaN or infinite double; the report is then
            // dropped and nothing is queued.
            LogHelper.e(TAG, "report not built", e);
            return;
        }
        // The object is complete before it is queued, so the worker only reads it.
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                post(report);
            }
        });
    }

    private void post(JSONObject report) {
        String url = IplConfig.reportUrl;
        if (TextUtils.isEmpty(url)) {
            // A null or empty address drops the report after logging it; nothing keeps it for a
            // later try.
            LogHelper.e(TAG, "No report url set, not sent: " + report);
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 15 second connect and read limits stop one stalled server from holding the single
            // worker thread, which would delay every task queued behind it.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(report.toString().getBytes(StandardCharsets.UTF_8));
            // The body is written and closed before getResponseCode(), which completes the request
            // and reads the status.
            out.close();
            int code = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, is logged as a failure; no
            // report is retried.
            if (code != HttpURLConnection.HTTP_OK) {
                LogHelper.e(TAG, "Report answered %d: %s", code, report);
            }
        } catch (Exception e) {
            // Catching Exception keeps network and URL errors from escaping the worker thread.
            LogHelper.e(TAG, "Report not sent: " + report, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
