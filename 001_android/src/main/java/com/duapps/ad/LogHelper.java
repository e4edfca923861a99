/*
 * Thin wrappers over android.util.Log. The format variant uses Locale.US, so numbers print the
 * same whatever the device language. A third argument that is a Throwable selects the stack trace
 * overload, not the format one.
 */
package com.duapps.ad;

import android.util.Log;

import java.util.Locale;

public class LogHelper {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, String.format(Locale.US, format, args));
    }
}
