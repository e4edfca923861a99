/*
 * Keeps the library's lasting state in one private SharedPreferences file. It holds the install
 * referrer, the deep link content, the deep link request count, the two newest context report
 * times, the last status report time and the last launch time. Confirmation is only the presence
 * of a key, so a getter returns null until its value is stored. Every write uses apply(), which
 * updates memory at once and disk later. Instances are cheap wrappers over the same preferences,
 * so callers make one per use.
 */
package com.duapps.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvarex.iplclient.basic.IPLLib;

/**
 * The library's store. The install referrer and the deep link content count as confirmed once
 * they are stored, "" included.
 */
public class IplPrefStorage {
    private static final String STORAGE = "iplPrefStorage";
    private static final String INSTALL_REFERRER = "installReferrer";
    private static final String DEEP_LINK = "deepLink";
    private static final String DEEP_LINK_REQUEST_COUNT = "deepLinkRequestCount";
    private static final String CONTEXT_REPORT_TIMES = "contextReportTimes";
    private static final String STATUS_REPORT_TIME = "statusReportTime";
    private static final String LAUNCH_TIME = "launchTime";
    private final SharedPreferences preferences;

    private IplPrefStorage(Context context) {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
    }

    /**
     * A light wrapper: Android already keeps one SharedPreferences per name and process.
     */
    public static IplPrefStorage getInstance(Context context) {
        return new IplPrefStorage(context);
    }

    public InstallReferrer createInstallReferrer(String referrer) {
        // Mapping null to "" means a stored referrer always writes the key and so confirms.
        return new InstallReferrer(referrer == null ? "" : referrer);
    }

    public boolean isInstallReferrerConfirmed() {
        return preferences.contains(INSTALL_REFERRER);
    }

    /**
     * Null until a referrer is confirmed.
     */
    public InstallReferrer getInstallReferrer() {
        String referrer = preferences.getString(INSTALL_REFERRER, null);
        return referrer == null ? null : new InstallReferrer(referrer);
    }

    public void setInstallReferrer(InstallReferrer referrer) {
        // Storing an empty referrer still confirms it, because confirmation only checks that the
        // key exists.
        preferences.edit().putString(INSTALL_REFERRER, referrer.getReferrer()).apply();
    }

    public boolean isDeepLinkConfirmed() {
        return preferences.contains(DEEP_LINK);
    }

    public String getDeepLinkContent() {
        return preferences.getString(DEEP_LINK, null);
    }

    public void setDeepLinkContent(String content) {
        // With SharedPreferences, putString with a null value removes the key, so passing null
        // clears confirmation instead of setting it.
        preferences.edit().putString(DEEP_LINK, content).apply();
    }

    public int getDeepLinkRequestCount() {
        return preferences.getInt(DEEP_LINK_REQUEST_COUNT, 0);
    }

    public synchronized void increaseDeepLinkRequestCount() {
        // Read, then write count plus one; a stored 2 becomes 3, and an absent count becomes 1.
        preferences.edit().putInt(DEEP_LINK_REQUEST_COUNT, getDeepLinkRequestCount() + 1).apply();
    }

    public InstallInfo getInstallInfo(IPLLib.InitParameter parameter) {
        InstallReferrer referrer = getInstallReferrer();
        // Unconfirmed parts stay null, and the install key is not set here.
        return new InstallInfo(getDeepLinkContent(), referrer == null ? null : referrer.getReferrer());
    }

    /**
     * Newest first.
     */
    public long[] getContextReportTimes() {
        String saved = preferences.getString(CONTEXT_REPORT_TIMES, "");
        // An empty string gives no parts instead of one "" part, which parseLong would reject;
        // "300,200" yields [300, 200].
        String[] parts = saved.isEmpty() ? new String[0] : saved.split(",");
        long[] times = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            times[i] = Long.parseLong(parts[i]);
        }
        return times;
    }

    /**
     * Keeps the newest two, all that the daily limit reads.
     */
    public synchronized void recordContextReportTime(long time) {
        long[] times = getContextReportTimes();
        // Only the new time and the previous newest are kept: with "200,100" stored, recording 300
        // saves "300,200".
        String saved = times.length > 0 ? time + "," + times[0] : String.valueOf(time);
        preferences.edit().putString(CONTEXT_REPORT_TIMES, saved).apply();
    }

    /**
     * 0 before the first status report.
     */
    public long getLastStatusReportTime() {
        return preferences.getLong(STATUS_REPORT_TIME, 0);
    }

    public void recordStatusReportTime() {
        preferences.edit().putLong(STATUS_REPORT_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * 0 before the first recorded launch.
     */
    public long getLastLaunchTime() {
        return preferences.getLong(LAUNCH_TIME, 0);
    }

    public void recordLaunch() {
        preferences.edit().putLong(LAUNCH_TIME, System.currentTimeMillis()).apply();
    }
}
