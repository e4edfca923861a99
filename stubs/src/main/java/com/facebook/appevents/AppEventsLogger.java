// Stand-in for the Facebook SDK's app-event logger: the analytics service is not rebuilt, so each
// event goes to the log with its value and parameters.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    public static final String TAG = "AppEventsLogger";
    private final String packageName;

    private AppEventsLogger(Context context) {
        packageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public static void activateApp(Application application) {
        new AppEventsLogger(application).logEvent("fb_mobile_activate_app");
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, packageName + " event: " + eventName + " parameters: " + parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.i(TAG, packageName + " event: " + eventName + " value: " + valueToSum + " parameters: " + parameters);
    }
}
