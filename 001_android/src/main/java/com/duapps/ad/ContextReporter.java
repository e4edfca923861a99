package com.duapps.ad;

import android.content.Context;

public class ContextReporter {
    private static final String TAG = "ContextReporter";

    /**
     * Runs after each context report attempt, sent or not: logs the newest recorded report time.
     */
    public static void afterReport(Context context) {
        if (IplConfig.debug) {
            long[] times = IplPrefStorage.getInstance(context).getContextReportTimes();
            LogHelper.d(TAG, "last context report at " + (times.length > 0 ? times[0] : 0));
        }
    }
}
